package com.alrebex.sdk.camera.model;

/**
 * One picture file of the local album: its path, file name and whether it is selected.
 */
public class AlbumDetail {

    private String path;
    private String fileName;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
