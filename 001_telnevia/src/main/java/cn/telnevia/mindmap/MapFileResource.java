/*
 * Backs a map resource with a file name and a lazily built Branch store, tagged with the FileType
 * fixed at construction. The plain and Value-suffixed accessors read and write the same name
 * field.
 */
package cn.telnevia.mindmap;

import cn.telnevia.connection.BaseObject;
import cn.telnevia.model.class_.ElementGroup;
import cn.telnevia.model.class_.Branch;

public class MapFileResource extends BaseObject implements MapResource {
    private String fileName;
    private Branch storage = null;
    private MapConstants.FileType fileType;

    protected MapFileResource(MapConstants.FileType type) {
        this.fileType = type;
    }

    public MapConstants.FileType getFileType() {
        return this.fileType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileNameValue() {
        return this.fileName;
    }

    public void setFileNameValue(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Built on the first call from the current name, so "a.xmap" gives the path "a.xmap/markers";
     * later renames do not rebuild it, so set the name before the first call.
     */
    public Branch getStorage() {
        if (this.storage == null) {
            this.storage = new ElementGroup(
                    null, this.getFileNameValue() + "/markers", this.getFileName());
        }

        return this.storage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Disposes and drops the store before the superclass runs, so a later getStorage would build a
     * new one.
     */
    @Override
    public void dispose() {
        if (this.storage != null) {
            this.storage.dispose();
            this.storage = null;
        }

        super.dispose();
    }
}
