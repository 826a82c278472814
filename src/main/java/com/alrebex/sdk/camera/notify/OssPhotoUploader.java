/*
 * Uploads lists of photos on one lazily built thread pool, one SinglePhotoUploadCall per photo,
 * and reports each list once. uploadPhotos marks every photo status 5, submits it, records its
 * Future in pendingFutures and pendingPhotos, and starts an UploadWaitThread. That thread polls
 * until the pool is idle, collects results, calls the listener and publishes them through
 * PhotoListObservable. cancelUnfinished cancels whatever is still tracked. The remaining public
 * methods pass a single photo straight to OssManager's asynchronous calls.
 */
package com.alrebex.sdk.camera.notify;

import android.content.Context;

import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.OssPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OssPhotoUploader<T> {
    private static OssPhotoUploader instance;
    private static OssPhotoManager dbHelper;

    private volatile ThreadPoolExecutor executor;

    /**
     * Unbounded queue shared with the executor; UploadWaitThread drains it directly on timeout.
     */
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    private int FAST_MAX_THREADS = 3;
    private int SLOW_MAX_THREADS = 1;

    /**
     * 10 × 60 × 1000 = 600000 ms of polling before queued work is cancelled.
     */
    private int MAX_WAIT_MILLIS = 10 * 60 * 1000;

    /**
     * One counter shared by all wait threads; each thread resets it when it starts polling.
     */
    private int waitedMillis;

    private List<Future<OssPhoto>> pendingFutures = new ArrayList<>();

    private Map<Future<OssPhoto>, OssPhoto> pendingPhotos = new HashMap<>();

    /**
     * dbHelper is created once, together with the instance.
     */
    public static OssPhotoUploader getInstance() {
        if (instance == null) {
            synchronized (OssPhotoUploader.class) {
                if (instance == null) {
                    instance = new OssPhotoUploader();
                    dbHelper = new OssPhotoManager();
                }
            }
        }
        return instance;
    }

    public interface UploadListener {
        void onUploaded(List<OssPhoto> photos);
    }

    /**
     * The caller's list is published once, after all photos are submitted, and each photo is
     * tracked until its wait thread or cancelUnfinished untracks it.
     */
    public void uploadPhotos(Context context, List<OssPhoto> photos, final UploadListener listener) {
        List<Future<OssPhoto>> uploadingFutures = new ArrayList<>();
        for (OssPhoto photo : photos) {
            SinglePhotoUploadCall uploadCall = new SinglePhotoUploadCall(photo, context);
            photo.setDataStatus(5);
            Future<OssPhoto> uploadingFuture = getExecutor(context).submit(uploadCall);
            uploadingFutures.add(uploadingFuture);
            pendingPhotos.put(uploadingFuture, photo);
        }
        pendingFutures.addAll(uploadingFutures);
        PhotoListObservable.getInstance().notifyChanged(photos);
        new UploadWaitThread(context, uploadingFutures, listener).start();

    }

    /**
     * Finished futures are left alone. Unfinished ones are cancelled with interruption and their
     * photos reset to status 0. Every tracked photo is then published and all tracking is cleared.
     */
    public void cancelUnfinished() {
        if (pendingFutures != null) {
            List<OssPhoto> cancelledPhotos = new ArrayList<>();
            for (Future<OssPhoto> future : pendingFutures) {
                OssPhoto photo = pendingPhotos.get(future);
                if (!future.isDone()) {
                    future.cancel(true);
                    photo.setDataStatus(0);
                }
                cancelledPhotos.add(photo);
            }
            PhotoListObservable.getInstance().notifyChanged(cancelledPhotos);
            pendingFutures.clear();
            pendingPhotos.clear();
        }
    }

    private Future<OssPhoto> submitPhoto(Context context, OssPhoto photo) {
        return getExecutor(context).submit(new SinglePhotoUploadCall(photo, context));
    }

    /**
     * Goes straight to OssManager's async upload, bypassing the pool and the tracking lists.
     */
    public void uploadWithListener(Context context, OssPhoto photo, BasePhotoTask listener) {
        OssManager.getInstance().uploadFileAsync(context, photo.getBucketName(), photo.getObjKey(), photo.getLocalPath(), listener);
    }

    public void uploadWithStartCallback(Context context, OssPhoto photo, PhotoStartCallback callback) {
        OssManager.getInstance().downloadPhotoAsync(context, photo, callback);
    }

    /**
     * The thread count is fixed at first call: 3 on network type TYPE_NONE, otherwise 1. The
     * keep-alive has no effect because core equals max and core threads do not time out.
     */
    private ThreadPoolExecutor getExecutor(Context context) {
        if (executor != null) {
            return executor;
        }
        if (NetworkTypeUtil.getNetworkType(context.getApplicationContext()) == NetworkTypeUtil.TYPE_NONE) {
            executor = new ThreadPoolExecutor(FAST_MAX_THREADS, FAST_MAX_THREADS, 20, TimeUnit.MINUTES, workQueue);
        } else {
            executor = new ThreadPoolExecutor(SLOW_MAX_THREADS, SLOW_MAX_THREADS, 20, TimeUnit.MINUTES, workQueue);
        }
        return executor;
    }


    /**
     * withStart true routes the photo through downloadPhotoAsync; otherwise it goes through
     * uploadFileAsync.
     */
    private class PhotoTransferTask implements Runnable {
        private Context context;
        private OssPhoto photo;
        private OssManager.TransferListener listener;
        private boolean withStart;

        public PhotoTransferTask(Context context, boolean withStart, OssPhoto photo, OssManager.TransferListener listener) {
            this.context = context;
            this.withStart = withStart;
            this.photo = photo;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (withStart) {
                OssManager.getInstance().downloadPhotoAsync(context, photo, listener);
            } else {
                OssManager.getInstance().uploadFileAsync(context, photo.getBucketName(), photo.getObjKey(), photo.getLocalPath(), listener);
            }
        }
    }

    class UploadWaitThread extends Thread {
        List<Future<OssPhoto>> futures;
        UploadListener listener;
        private Context context;

        public UploadWaitThread(Context context, List<Future<OssPhoto>> futures, UploadListener listener) {
            this.context = context;
            this.futures = futures;
            this.listener = listener;
        }

        /**
         * Waits on the activity of the whole pool, not only this list's futures, so overlapping
         * lists delay each other's report. Polling starts after a 1 s sleep and checks every 500
         * ms.
         */
        @Override
        public void run() {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            waitedMillis = 0;
            while (getExecutor(context).getActiveCount() > 0) {
                // After 600000 ms, each pass drains queued, not running, work and cancels it
                // without interrupting; the loop still ends only when no thread is active.
                if (waitedMillis > MAX_WAIT_MILLIS) {
                    List<Runnable> queued = new ArrayList<>();
                    workQueue.drainTo(queued);
                    for (Runnable task : queued) {
                        ((Future<?>) task).cancel(false);
                    }
                } else {
                    try {
                        Thread.sleep(500);
                        waitedMillis += 500;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            List<OssPhoto> uploadedPhotos = new ArrayList<>();
            for (Future<OssPhoto> uploadedFuture : futures) {
                try {
                    // Cancelled futures throw CancellationException and are skipped. With 4 photos
                    // and 1 cancelled, the listener receives 3.
                    uploadedPhotos.add(uploadedFuture.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (CancellationException e) {
                    e.printStackTrace();
                }
            }
            listener.onUploaded(uploadedPhotos);
            PhotoListObservable.getInstance().notifyChanged(uploadedPhotos);
            // Untracks only this list's futures, leaving other lists' entries in place.
            pendingFutures.removeAll(futures);
            pendingPhotos.keySet().removeAll(futures);
            futures.clear();
        }
    }


    class SinglePhotoUploadCall implements Callable<OssPhoto> {
        private OssPhoto photo;

        private Context context;

        private int originalStatus;

        public SinglePhotoUploadCall(OssPhoto photo, Context context) {
            this.photo = photo;
            this.context = context;
            originalStatus = photo.getDataStatus();
        }

        @Override
        public OssPhoto call() throws Exception {
            return uploadPhoto();
        }

        /**
         * Never throws; on failure the status taken at construction is restored. When the call is
         * created from uploadPhotos, that status is the one held before the photo was marked 5.
         */
        public OssPhoto uploadPhoto() {
            try {
                OssManager.getInstance().putObjectSync(context, photo.getBucketName(), photo.getObjKey(), photo.getLocalPath());
                photo.setDataStatus(1);
            } catch (Exception e) {
                photo.setDataStatus(originalStatus);
            }
            return photo;
        }

    }
}
