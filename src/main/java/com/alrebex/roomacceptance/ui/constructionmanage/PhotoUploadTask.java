/*
 * Downloads the queued photos from OSS in batches of five, waiting for each batch before starting
 * the next, then batch-inserts all of them so that updated image paths are saved. The infoList
 * counters are shared with every PhotoUploadCallback, which update them and report progress
 * through deliverProgress.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.util.OSSAppUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 每5张一批从OSS下载图片，全部完成后写入数据库
 */
class PhotoUploadTask extends AsyncCallback<int[]> {

    final ResultCallback progressCallback;
    final List photos;
    final PhotoSyncManager photoSyncManager;

    PhotoUploadTask(PhotoSyncManager manager, CompletionCallback callback, List photos, ResultCallback progressCallback) {
        super(callback);
        this.photoSyncManager = manager;
        this.photos = photos;
        this.progressCallback = progressCallback;
    }

    @Override
    public int[] compute() {
        return runUploads();
    }

    public int[] runUploads() {
        final int[] infoList = new int[]{photos.size(), 0, 0};// total, success, failed
        // For example, 12 photos give batches of 5, 5 and 2, so no more than five downloads run at
        // once.
        final List<List<QmCheckPhoto>> partitions = ConstructionCheckUtil.partition(photos, 5);
        CountDownLatch latch2 = new CountDownLatch(partitions.size());
        CountDownLatch countLatch;
        String imgPath;
        for (final List<QmCheckPhoto> subPhotos : partitions) {
            countLatch = new CountDownLatch(subPhotos.size());
            for (final QmCheckPhoto downloadData : subPhotos) {
                imgPath = photoSyncManager.buildPhotoPath(downloadData);
                OSSAppUtil.downloadObjectAsync(BaseApplication.getInstance(), downloadData.getBucketName(),
                        downloadData.getZobject_name(), imgPath, new PhotoUploadCallback(this,
                                downloadData, imgPath, infoList, countLatch));
            }
            try {
                // An interrupted wait is only logged, and the loop moves on to the next batch.
                countLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            latch2.countDown();
        }
        try {
            latch2.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr();
        // Every photo is written, failed ones still with their old image path, and the counters
        // are returned as the task's result.
        photoMgr.insertBatch(photos);
        return infoList;//total, successCount, failedCount
    }

    void deliverProgress(int[] infoList) {
        deliverResult(infoList, progressCallback);
    }
}
