/*
 * Schedules single-photo transfers and batch photo-list transfers on two fixed-size thread pools
 * held in static fields, and hands results to listeners on the main thread. A batch is submitted
 * as a PhotoListUploadCall to the list pool. Its Future is wrapped in an OssPhotoTask on the task
 * pool, which blocks on that Future and then posts onPhotosReady. A single upload or download
 * becomes an OssPhotoTask that calls OssManager directly and posts onSuccess5 or onFailure4. Each
 * finished task frees its running slot, starts waiting batches and drains waiting tasks.
 * getInstance must be called first, because the constructor creates the running deques and the
 * executor getters lock on instance.
 */
package com.alrebex.sdk.camera.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OssPhotoHttpManager {

    private static OssPhotoHttpManager instance;
    private static Context appContext;
    private static Handler mainHandler;
    private static int maxConcurrent;
    private static ExecutorService taskExecutor;
    private static ExecutorService listExecutor;
    /**
     * Tasks waiting for a slot on the task pool, started in FIFO order by drainPendingTasks.
     */
    private static Deque<OssPhotoTask> pendingTasks = new ArrayDeque<>();
    /**
     * Tasks handed to the task pool and not yet finished; each task removes itself in its finally
     * block.
     */
    private static Deque<OssPhotoTask> runningTasks;
    /**
     * Batches waiting because runningLists was full; onListFinished starts them.
     */
    private static Deque<PhotoListUploadCall> pendingLists = new ArrayDeque<>();
    /**
     * Futures of batches submitted to the list pool, removed by onListFinished when their wrapping
     * task ends.
     */
    private static Deque<Future> runningLists;

    private final static String TAG = "OssPhotoHttp";


    private final static int MAX_POOL_SIZE_HIGH = 8;
    private final static int MAX_POOL_SIZE_LOW = 3;

    /**
     * The application context is kept rather than the caller's, so the static field never holds an
     * Activity. The limit is fixed here once: network type TYPE_NONE gives 8, anything else gives 3.
     * Later network changes do not resize the pools or deques.
     */
    private OssPhotoHttpManager(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        if (NetworkTypeUtil.getNetworkType(appContext) == NetworkTypeUtil.TYPE_NONE) {
            maxConcurrent = MAX_POOL_SIZE_HIGH;
        } else {
            maxConcurrent = MAX_POOL_SIZE_LOW;
        }
        runningTasks = new ArrayDeque<>(maxConcurrent);
        runningLists = new ArrayDeque<>(maxConcurrent);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static OssPhotoHttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OssPhotoUploader.class) {
                if (instance == null) {
                    instance = new OssPhotoHttpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the task pool lazily with maxConcurrent core and maximum threads and an unbounded
     * queue, so extra work queues instead of being rejected. Locking on instance throws
     * NullPointerException if getInstance has not run yet.
     */
    private static ExecutorService getTaskExecutor() {
        if (taskExecutor == null) {
            synchronized (instance) {
                if (taskExecutor == null) {

                    taskExecutor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent,
                            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(), new QueueRetryHandler());
                }
            }

        }
        return taskExecutor;
    }

    /**
     * Batches run on this pool while their OssPhotoTask waits on the task pool, so a waiting task
     * never holds a thread its own batch needs.
     */
    private static ExecutorService getListExecutor() {
        if (listExecutor == null) {
            synchronized (instance) {
                if (listExecutor == null) {

                    listExecutor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent,
                            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(), new QueueRetryHandler());
                }
            }

        }
        return listExecutor;
    }


    /**
     * Adapter with empty TransferListener methods, so a subclass only implements onPhotosReady,
     * which arrives on the main thread 300 ms after the batch ends.
     */
    public abstract static class PhotoListCallback<T> implements OssManager.TransferListener {

        @Override
        public void onProgress2(String observerId, long uploadedBytes, long totalBytes) {
        }

        public abstract void onPhotosReady(List<T> photos);

        @Override
        public void onSuccess5(String objKey, String localPATH) {
        }

        @Override
        public void onFailure4(String objKey, String errorMsg) {
        }
    }

    // 批量上传或下载
    public <T extends OssPhoto> void submitPhotoList(List<T> photos, PhotoListCallback callback) {
        // The class lock guards the four deques; drainPendingTasks and onListFinished are static
        // synchronized and so take this same lock.
        synchronized (OssPhotoHttpManager.class) {
            // uploadMode is false, so PhotoListUploadCall sends every photo through putObject.
            PhotoListUploadCall<T> listTask = new PhotoListUploadCall<>(false, callback, photos);
            // With maxConcurrent 3 and three batches running, a fourth waits in pendingLists until
            // onListFinished runs.
            if (runningLists.size() >= maxConcurrent) {
                pendingLists.add(listTask);
            } else {
                Future<List<T>> listFuture = submitListTask(listTask);
                runningLists.add(listFuture);
                scheduleListTask(callback, listFuture);
            }
        }
    }

    private static <T extends OssPhoto> Future<List<T>> submitListTask(Callable<List<T>> listTask) {
        return getListExecutor().submit(listTask);
    }

    /**
     * The wrapping task has no photo, and its non-null Future selects batch mode in run(). The
     * test is '>', so with maxConcurrent 3 a task still starts when 3 are running, giving 4.
     */
    private static <T extends OssPhoto> void scheduleListTask(final PhotoListCallback callback, Future<List<T>> listFuture) {
        final OssPhotoTask ossTask = OssPhotoTask.obtain(false, null, callback, listFuture);
        if (runningTasks.size() > maxConcurrent) {
            pendingTasks.add(ossTask);
        } else {
            runningTasks.add(ossTask);
            getTaskExecutor().execute(ossTask);
        }
    }

    /**
     * obtain runs outside the class lock because the recycled pool has its own POOL_LOCK. run()
     * sends isUpload-true tasks through downloadPhotoSync.
     */
    public <T extends OssPhoto> void enqueueUpload(T photo, PhotoStartCallback callback) {
        OssPhotoTask<T> ossTask = OssPhotoTask.obtain(true, photo, callback, null);
        synchronized (OssPhotoHttpManager.class) {
            if (runningTasks.size() > maxConcurrent) {
                pendingTasks.add(ossTask);
            } else {
                runningTasks.add(ossTask);
                getTaskExecutor().execute(ossTask);
            }
        }
    }

    /**
     * isUpload is false here, so run() sends this task through putObject.
     */
    public <T extends OssPhoto> void enqueueDownload(T photo, PhotoStartCallback callback) {
        OssPhotoTask<T> ossTask = OssPhotoTask.obtain(false, photo, callback, null);
        synchronized (OssPhotoHttpManager.class) {
            if (runningTasks.size() > maxConcurrent) {
                pendingTasks.add(ossTask);
            } else {
                runningTasks.add(ossTask);
                getTaskExecutor().execute(ossTask);
            }
        }
    }

    /**
     * Runnable for either one photo or one batch Future; a non-null uploadFuture selects batch
     * mode. Instances are reused through obtain and recycle.
     */
    public static class OssPhotoTask<T extends OssPhoto>
            implements Runnable {

        /**
         * Head of a singly linked free list chained through nextRecycled, holding at most
         * MAX_RECYCLED entries and guarded by POOL_LOCK.
         */
        private static OssPhotoTask recycledHead;
        private static final int MAX_RECYCLED = 20;
        private static final Object POOL_LOCK = new Object();
        private static int recycledCount = 0;

        OssPhotoTask nextRecycled;

        boolean isUpload;
        T photo;
        OssManager.TransferListener callback;
        Future<List<T>> uploadFuture;

        public OssPhotoTask(boolean upload, T photo, OssManager.TransferListener callback, Future<List<T>> uploadFuture) {
            isUpload = upload;
            this.photo = photo;
            this.callback = callback;
            this.uploadFuture = uploadFuture;
        }

        /**
         * Sequence: post onStart, then block on the batch Future or run the synchronous transfer,
         * then deliver. Any exception, including ExecutionException from the Future, becomes a
         * failure delivery. The finally block runs even when callback is null, so the slot is
         * always freed and waiting work restarts.
         */
        @Override
        public void run() {
            LogUtils.logInfoLong(TAG, "thread - " + Thread.currentThread().getName());
            try {
                if (callback != null) {
                    notifyStart();
                    // Stays null for single-photo tasks; deliverResult ignores it in that mode.
                    List<T> results = null;
                    if (uploadFuture != null) {
                        // Blocks this task-pool thread until the batch finishes on the list pool.
                        results = uploadFuture.get();
                    } else {
                        if (isUpload) {
                            OssManager.getInstance().downloadPhotoSync(appContext, photo);
                        } else {
                            OssManager.getInstance().putObject(appContext, photo.getBucketName(), photo.getObjKey(), photo.getLocalPath());
                        }
                    }

                    deliverResult(true, "", results);
                }
            } catch (Exception e) {
                e.printStackTrace();
                deliverResult(false, e.getMessage(), null);
            } finally {
                synchronized (OssPhotoHttpManager.class) {
                    runningTasks.remove(this);
                }
                // Single-photo tasks pass null here, so only the pending batches are restarted.
                onListFinished(uploadFuture);
                drainPendingTasks();
            }
        }

        /**
         * Only a PhotoStartCallback gets onStart. It is posted, not called, so it may run after
         * the transfer has begun.
         */
        private void notifyStart() {
            if (callback instanceof PhotoStartCallback) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            ((PhotoStartCallback) callback).onStart();
                        }
                    }
                });
            }
        }

        /**
         * Batch mode posts onPhotosReady after 300 ms, and only for a PhotoListCallback; success
         * and msg are unused there, and a failed batch reports a null list. Single mode calls
         * onSuccess5 or onFailure4 with the photo's key and path. Every path that notifies ends in
         * recycle.
         */
        private void deliverResult(final boolean success, final String msg, final List<T> results) {
            if (uploadFuture != null) {
                if (callback instanceof PhotoListCallback) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                LogUtils.logInfoLong(TAG, "任务成功返回");
                                ((PhotoListCallback<T>) callback).onPhotosReady(results);
                            }
                            // Recycling comes after the callback because recycle clears callback
                            // and photo.
                            recycle();
                        }
                    }, 300);
                }
            } else {
                LogUtils.logInfoLong(TAG, "runnable 回调之前，当前线程" + Thread.currentThread().getName());
                if (callback == null || null == callback) {
                    LogUtils.logInfoLong(TAG, "callback 为空");
                    recycle();
                    return;
                }
                // deliverResult is called only from run(), which executes on a task-pool thread,
                // so the posted branch below is the one taken there.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    LogUtils.logInfoLong(TAG, "runnable 回调，本来就在主线程");
                    if (callback != null) {
                        if (success) {
                            LogUtils.logInfoLong(TAG, "成功上传或下载" + photo.getLocalPath());
                            callback.onSuccess5(photo.getObjKey(), photo.getLocalPath());
                        } else {
                            LogUtils.logInfoLong(TAG, "失败上传或下载" + photo.getLocalPath());
                            callback.onFailure4(photo.getObjKey(), msg);
                        }
                    } else {
                        LogUtils.logInfoLong(TAG, "callback 还是为空");
                    }
                    recycle();
                } else {
                    LogUtils.logInfoLong(TAG, "runnable 回调，子线程");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback && callback != null) {
                                if (success) {
                                    LogUtils.logInfoLong(TAG, "成功上传或下载" + photo.getLocalPath());
                                    callback.onSuccess5(photo.getObjKey(), photo.getLocalPath());
                                } else {
                                    LogUtils.logInfoLong(TAG, "失败上传或下载" + photo.getLocalPath());
                                    callback.onFailure4(photo.getObjKey(), msg);
                                }
                            } else {
                                LogUtils.logInfoLong(TAG, "callback 还是为空");
                            }
                            recycle();
                        }
                    };
                    // The callback runs on the main thread 300 ms later, and the object is
                    // recycled only then.
                    mainHandler.postDelayed(runnable, 300);
                }
            }

        }

        // 优先复用回收池中的任务对象
        public static <T extends OssPhoto> OssPhotoTask obtain(boolean upload, T photo, OssManager.TransferListener callback, Future<List<T>> uploadFuture) {
            synchronized (POOL_LOCK) {
                if (recycledHead != null) {
                    OssPhotoTask ret = recycledHead;
                    recycledHead = recycledHead.nextRecycled;
                    // Detaches the popped node so it keeps no link into the free list.
                    ret.nextRecycled = null;
                    ret.uploadFuture = uploadFuture;
                    ret.isUpload = upload;
                    ret.callback = callback;
                    ret.photo = photo;
                    recycledCount--;
                    return ret;
                }
            }
            return new OssPhotoTask<T>(upload, photo, callback, uploadFuture);
        }

        /**
         * References are cleared before pooling so a pooled object keeps no photo, callback or
         * Future alive. With 20 already pooled, the object is simply dropped.
         */
        void recycle() {
            LogUtils.logInfoLong(TAG, "回收成功");
            this.photo = null;
            this.callback = null;
            this.uploadFuture = null;
            synchronized (POOL_LOCK) {
                if (recycledCount < MAX_RECYCLED) {
                    this.nextRecycled = recycledHead;
                    recycledHead = this;
                    recycledCount += 1;
                }
            }
        }

        /**
         * Unlinks nodes one at a time until recycledHead is null.
         */
        public static void clearPool() {
            while (recycledHead != null) {
                OssPhotoTask next = recycledHead.nextRecycled;
                recycledHead = null;
                recycledHead = next;
            }
        }
    }

    /**
     * Instead of discarding, blocks until the rejected Runnable is placed on the executor's own
     * queue. If interrupted, it prints the trace and the Runnable is lost.
     */
    private static class QueueRetryHandler
            implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            try {
                executor.getQueue().put(r);
                LogUtils.logInfoLong(TAG, "拒绝策略执行了。。。。。。。。。。");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Callable run on the list pool. It holds its callback through a SoftReference, and
     * isUploadMode picks downloadPhotoSync or putObject for every photo.
     */
    public static class PhotoListUploadCall<T extends OssPhoto>
            implements Callable<List<T>> {

        private final boolean isUploadMode;

        private final SoftReference<PhotoListCallback> callbackRef;

        private final List<T> photos;


        public PhotoListUploadCall(boolean uploadMode, PhotoListCallback callback, List<T> photos) {
            isUploadMode = uploadMode;
            callbackRef = new SoftReference<>(callback);
            this.photos = photos;
        }

        @Override
        public List<T> call() throws Exception {
            return uploadPhotos();
        }

        public List<T> uploadPhotos() {
            // Returns null without touching any photo once the callback is gone; that null becomes
            // the result list given to onPhotosReady.
            if (callbackRef == null || null == callbackRef.get()) {
                return null;
            }

            List<T> uploadedPhotos = new ArrayList<>(photos.size());

            for (final T photo : photos) {
                // The prior status is kept as a string in ext6 so a failure can restore it with
                // Integer.valueOf. Status 5 is then published through savePhoto before the
                // transfer starts.
                photo.setExt6("" + photo.getDataStatus());
                photo.setDataStatus(5);
                PhotoListObservable.getInstance().savePhoto(photo);
                try {
                    if (isUploadMode) {
                        OssManager.getInstance().downloadPhotoSync(appContext, photo);
                    } else {
                        OssManager.getInstance().putObject(appContext, photo.getBucketName(), photo.getObjKey(), photo.getLocalPath());
                    }
                    photo.setDataStatus(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The add below runs for failures too, so the result holds every input photo.
                    // With three photos where the second fails, all three come back, with statuses
                    // 1, the restored value and 1.
                    uploadedPhotos.remove(photo);
                    photo.setDataStatus(Integer.valueOf(photo.getExt6()));
                }
                uploadedPhotos.add(photo);
            }
            return uploadedPhotos;
        }

    }

    /**
     * Moves tasks from the front of pendingTasks into runningTasks until the count reaches
     * maxConcurrent. For example, with limit 3, 1 running and 5 pending, it starts 2 and leaves 3
     * waiting.
     */
    private synchronized static void drainPendingTasks() {

        if (runningTasks.size() < maxConcurrent && !pendingTasks.isEmpty()) {
            do {
                // A fresh iterator each pass takes the current head, so tasks start in FIFO order.
                Iterator<OssPhotoTask> pendingIterator = pendingTasks.iterator();
                if (!pendingIterator.hasNext()) {
                    break;
                }
                OssPhotoTask ossTask = pendingIterator.next();
                pendingIterator.remove();
                runningTasks.add(ossTask);
                getTaskExecutor().execute(ossTask);
                LogUtils.logInfoLong(TAG, "准备队列执行");
            } while (runningTasks.size() < maxConcurrent);
        }


    }

    /**
     * Drops the finished Future, then starts waiting batches. The loop runs while either pool is
     * below maxConcurrent and stops only on the break when pendingLists is empty. If a soft
     * reference was cleared, the new task gets a null callback, and run() then skips start and
     * result delivery.
     */
    private synchronized static <T extends OssPhoto> void onListFinished(Future listFuture) {

        if (listFuture != null && runningLists.contains(listFuture)) {
            runningLists.remove(listFuture);
        }
        if (!pendingLists.isEmpty()) {
            do {

                Iterator<PhotoListUploadCall> pendingListIterator = pendingLists.iterator();
                if (!pendingListIterator.hasNext()) {
                    break;
                }
                PhotoListUploadCall listTask = pendingListIterator.next();
                pendingListIterator.remove();
                Future nextListFuture = submitListTask(listTask);
                runningLists.add(nextListFuture);
                scheduleListTask((PhotoListCallback) listTask.callbackRef.get(), nextListFuture);
            } while (runningLists.size() < maxConcurrent || runningTasks.size() < maxConcurrent);
        }

    }

}
