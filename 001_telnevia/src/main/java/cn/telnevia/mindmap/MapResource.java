package cn.telnevia.mindmap;

import cn.telnevia.mindmap.model.ElementStore;

public interface MapResource {
    String getFileName();

    void setFileName(String fileName);

    String getRawFileName();

    ElementStore getStorage();

    MapConstants.FileType getFileType();
}
