/*
 * Ties a photo's stored status to a single transfer. Constructing the task marks the photo as
 * transferring. The success or failure callback from OssManager then writes the final state to the
 * database and, when sync is on, to PhotoListObservable. Subclasses still have to supply
 * onProgress2.
 */
package com.alrebex.sdk.camera.notify;

import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.OssPhoto;

public abstract class BasePhotoTask implements OssManager.TransferListener {

    protected OssPhoto photo;
    protected boolean syncEnabled;
    private OssPhotoManager database;
    protected int originalStatus;

    public BasePhotoTask(OssPhoto photo, OssPhotoManager database){
        this(photo,database,true);
    }

    /**
     * The constructor has side effects: the photo is marked as transferring and persisted at once,
     * before any transfer starts.
     */
    public BasePhotoTask(OssPhoto photo, OssPhotoManager database, boolean needSyncProgress){
        this.syncEnabled = needSyncProgress;
        this.photo = photo;
        this.database = database;
        // Kept so that onFailure4 can put the photo back to the status it had before this task.
        originalStatus = photo.getDataStatus();
        // 5: 传输中
        photo.setDataStatus(5);

        if(syncEnabled) {
            PhotoListObservable.getInstance().savePhoto(photo);
        }

        database.insertOrReplace(photo);
    }

    @Override
    public void onSuccess5(String objectKey, String localPath) {
        // 1: 已完成
        photo.setDataStatus(1);
        photo.setLocalPath(localPath);

        if(syncEnabled) {
            PhotoListObservable.getInstance().savePhoto(photo);
            PhotoListObservable.getInstance().removePhoto(photo);
        }
        database.insertOrReplace(photo);
    }

    @Override
    public void onFailure4(String objectKey, String message) {
        photo.setDataStatus(originalStatus);

        if(syncEnabled) {
            PhotoListObservable.getInstance().savePhoto(photo);
            PhotoListObservable.getInstance().removePhoto(photo);
        }
        database.insertOrReplace(photo);
    }

}
