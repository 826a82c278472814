package com.alrebex.sdk.camera.model;

import java.util.List;

/**
 * The gallery photos taken on one date (yyyy-MM-dd), as the photo lists group them.
 */
public class OssPhotoGroup {

    private String date;
    private List<OssPhoto> photos;

    public OssPhotoGroup(String date, List<OssPhoto> photos) {
        this.date = date;
        this.photos = photos;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OssPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<OssPhoto> photos) {
        this.photos = photos;
    }
}
