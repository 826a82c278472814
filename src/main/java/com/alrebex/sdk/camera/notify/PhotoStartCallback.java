/*
 * BasePhotoTask variant that adds onStart, which OssPhotoHttpManager posts to the main thread
 * before a transfer begins. onProgress2 is left empty, so subclasses need not handle progress.
 */
package com.alrebex.sdk.camera.notify;

import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.OssPhoto;

public abstract class PhotoStartCallback extends BasePhotoTask {


    public PhotoStartCallback(OssPhoto photo, OssPhotoManager dbHelper) {
        super(photo, dbHelper);
    }

    public PhotoStartCallback(OssPhoto photo, OssPhotoManager dbHelper, boolean updateData) {
        super(photo, dbHelper, updateData);
    }


    public abstract void onStart();

    @Override
    public void onProgress2(String objKey, long percent, long localCachedPath) {

    }

}
