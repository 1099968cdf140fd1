/*
 * Declares a named resource with its Branch storage and FileType, with getter and setter for the
 * name.
 */
package cn.telnevia.mindmap;

import cn.telnevia.model.class_.Branch;

public interface MapResource {
    String getFileName();

    void setFileName(String fileName);

    String getFileNameValue();

    Branch getStorage();

    MapConstants.FileType getFileType();
}
