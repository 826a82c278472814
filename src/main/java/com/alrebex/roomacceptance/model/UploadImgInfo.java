/*
 * Links an uploaded image's URL to the photo object it came from; the photo is set through its
 * setter, while url has only a getter.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.Serializable;

public class UploadImgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private PhotoInterface originalPhotoObj;

    private String url;

    public PhotoInterface getOriginalPhotoObj() {
        return originalPhotoObj;
    }

    public String getUrl() {
        return url;
    }

    public void setOriginalPhotoObj(PhotoInterface originalPhotoObj) {
        this.originalPhotoObj = originalPhotoObj;
    }

}
