/*
 * A contract for objects that pair a local file path with a file id, each read and written through
 * a getter and setter.
 */
package com.alrebex.roomacceptance.model;

public interface FileInterface {
    String getLocalPath();

    void setLocalPath(String path);

    String getFileId();

    void setFileId(String fileId);
}
