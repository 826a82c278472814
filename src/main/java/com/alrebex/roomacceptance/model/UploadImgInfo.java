package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class UploadImgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalPhotoObj;

    private String url;

    public String getOriginalPhotoObj() {
        return originalPhotoObj;
    }

    public String getUrl() {
        return url;
    }

}
