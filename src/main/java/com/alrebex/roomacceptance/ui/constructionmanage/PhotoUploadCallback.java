/*
 * Handles the outcome of one OSS download for one photo: it updates the shared {total, succeeded,
 * failed} counters, releases its batch latch and pushes progress through the owning
 * PhotoUploadTask.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.util.OSSAppUtil;

import java.util.concurrent.CountDownLatch;

class PhotoUploadCallback implements OSSAppUtil.TransferCallback {

    final CountDownLatch latch;
    final int[] infoList;
    final PhotoUploadTask uploadTask;
    final QmCheckPhoto downloadData;
    final String imgPath;

    PhotoUploadCallback(PhotoUploadTask task, QmCheckPhoto data, String imgPath, int[] infoList, CountDownLatch latch) {
        this.uploadTask = task;
        this.downloadData = data;
        this.imgPath = imgPath;
        this.infoList = infoList;
        this.latch = latch;
    }

    @Override
    public void onSuccess4(String filePath) {
        // The row gets the requested target path rather than the filePath argument; the batch wait
        // in runUploads ends only after every download in it has called one of these two methods.
        downloadData.setImgpath(imgPath);
        infoList[1]++;
        latch.countDown();
        uploadTask.deliverProgress(infoList);
    }

    @Override
    public void onError() {
        infoList[2]++;
        latch.countDown();
        uploadTask.deliverProgress(infoList);
    }
}
