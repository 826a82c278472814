package com.alrebex.sdk.camera.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One date folder of the local album (name in yyyy-MM-dd form) with its pictures, and whether the
 * whole group is selected.
 */
public class AlbumGroup {

    private String name;
    private List<AlbumDetail> pictures = new ArrayList<>();
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AlbumDetail> getPictures() {
        return pictures;
    }

    public void setPictures(List<AlbumDetail> pictures) {
        this.pictures = pictures;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
