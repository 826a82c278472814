/*
 * Runs a batch of OSS uploads or downloads on a thread pool and reports progress and outcome
 * through a TransferListener. Each item is wrapped in a TransferTask. The task reads the local
 * path, object key and optional bucket from the item's type, makes a synchronous transfer, then
 * records the item in successList or failList and any exception in errors, keyed by object key.
 * upload blocks its caller while waitForCompletion polls the futures, whereas download passes that
 * same polling to a MonitorThread and returns at once. Polling ends when the tasks finish or the
 * summed wait passes timeoutMillis; the pool is then shut down and the listener gets onResult,
 * then onSuccess or onFailure.
 */
package com.alrebex.roomacceptance.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.model.CIProblemImage;
import com.alrebex.roomacceptance.model.SignImage;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BatchTransfer<T> {
    /**
     * Round number, used only in the progress and timeout messages built in waitForCompletion.
     */
    private int round;//第几次上传

    /**
     * Thread counts picked by createExecutor; core and maximum are set equal, so each pool has a
     * fixed size.
     */
    private int highPoolSize = 3;
    private int lowPoolSize = 1;

    /**
     * Neither count is changed by the tasks here; waitForCompletion only reads them to print
     * "doneCount + successCount / totalCount".
     */
    private int totalCount; //总上传图片数量
    private int doneCount; //已上传图片数量

    /**
     * Unbounded queue shared by every executor this instance creates. With core equal to maximum,
     * tasks beyond the thread count wait here, and the timeout branch clears it so that queued
     * tasks never start.
     */
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;

    /**
     * Milliseconds waited so far, added in 500 ms steps by the polling loop. timeoutMillis is 10 *
     * 60000 = 600000 ms, which is ten minutes.
     */
    private int elapsedTime;
    private int timeoutMillis = 10 * 60000;

    /**
     * Callable that transfers one item on a pool thread. Every exception from the transfer is
     * caught inside call, so failures appear only in failList and errors, never as an exception
     * from the Future.
     */
    class TransferTask implements Callable<T> {
        T item;
        boolean download;

        /**
         * @param download 标明是否是下载图片
         * */
        public TransferTask(T item, boolean download) {
            this.item = item;
            this.download = download;
        }

        /**
         * Item types are handled per direction. Uploads read SignImage, AttachmentInfo or
         * CIProblemImage; downloads read SignImage, AttachmentInfo or OssUploadItem. Only
         * AttachmentInfo and OssUploadItem supply a bucket. Any other type keeps the empty key and
         * path, and they are passed on as they are.
         */
        @Override
        public T call() throws Exception {  //上传/下载核心代码
            String objectKey = "";
            String localPath = "";
            String bucketName = "";
            if (!download){//上传
                if (item instanceof SignImage){
                    SignImage signImage = (SignImage) item;
                    localPath = signImage.getLocalPath();
                    objectKey = signImage.getObjectKey();
                }else if (item instanceof AttachmentInfo){
                    AttachmentInfo signImage = (AttachmentInfo) item;
                    localPath = signImage.getSavePath();
                    objectKey = signImage.getOssKey();
                    bucketName = signImage.getBucketName();
                }else if (item instanceof CIProblemImage){
                    CIProblemImage signImage = (CIProblemImage) item;
                    localPath = signImage.getObjectPath();
                    objectKey = signImage.getObjectName();
                }
            }else {//下载
                if (item instanceof SignImage){
                    SignImage signImage = (SignImage) item;
                    localPath = signImage.getLocalPath();
                    objectKey = signImage.getObjectKey();
                }else if (item instanceof AttachmentInfo){
                    AttachmentInfo signImage = (AttachmentInfo) item;
                    localPath = signImage.getSavePath();
                    objectKey = signImage.getOssKey();
                    bucketName = signImage.getBucketName();
                }else if(item instanceof OssHelper.OssUploadItem) {
                    OssHelper.OssUploadItem signImage = (OssHelper.OssUploadItem) item;
                    localPath = signImage.getLocalSavePath();
                    objectKey = signImage.getOssKey();
                    bucketName = signImage.getBucketName();
                }
            }

            try {
                // An empty bucket, including every SignImage and CIProblemImage item, falls back
                // to AppSettings.getBucket().
                if(TextUtils.isEmpty(bucketName)){
                    bucketName = AppSettings.getBucket();
                }
                if (download){
                    GetObjectRequest request = OSSAppUtil.downloadObjectSync(UiUtils.getContext(), bucketName, objectKey, localPath);
                    // The item counts as a success as soon as the synchronous call returns without
                    // throwing, whether or not the returned request is null.
                    successList.add(item);
                    // Re-reads the key from the SignImage so that the log line below names it.
                    if (request != null && item instanceof SignImage){
                        SignImage signImage = (SignImage) item;
                        signImage.getLocalPath();
                        objectKey = signImage.getObjectKey();
                    }
                }else {
                    PutObjectRequest request = OSSAppUtil.uploadObjectSync(UiUtils.getContext(), bucketName, objectKey, localPath);
                    successList.add(item);
                    if (request != null && item instanceof SignImage){
                        SignImage signImage = (SignImage) item;
                        signImage.getLocalPath();
                        objectKey = signImage.getObjectKey();
                    }
                }
                //上传/下载成功
                Logger.debug("OSS请求：" + objectKey + "，状态：OK");
            } catch (FileNotFoundException e) {
                // Each catch below does the same two steps: add the item to failList and store the
                // exception under its object key. Two items with the same key share one entry in
                // errors, so the later failure replaces the earlier one.
                failList.add(item);
                errors.put(objectKey, e);
                Logger.debug("OSS请求：" + objectKey + "，状态：FileNotFoundException");
            } catch (ClientException e) {
                e.printStackTrace();
                failList.add(item);
                errors.put(objectKey, e);
                Logger.debug("OSS请求：" + objectKey + "，状态：ClientException"+ e);
            } catch (ServiceException e) {
                failList.add(item);
                errors.put(objectKey, e);
                Logger.debug("OSS请求：" + objectKey + "，状态：ServiceException");
            }catch (Exception e){
                failList.add(item);
                errors.put(objectKey, e);
                Logger.debug("OSS请求：" + objectKey + "，状态：Exception");
            }
            // The item is returned in every case, success or failure alike.
            return item;
        }

    }

    /**
     * Wraps the item as an upload task on the current executor; the executor must already exist,
     * which upload ensures.
     */
    @SuppressLint("NewApi")
    private Future<T> submitUpload(T item) {
        return executor.submit(new TransferTask(item, false));
    }   //执行上传的任务

    /**
     * Several pool threads add to these at once, hence the synchronized lists and the concurrent
     * map.
     */
    private List<T> successList = Collections.synchronizedList(new ArrayList<T>());
    private List<T> failList = Collections.synchronizedList(new ArrayList<T>());
    private Map<String, Exception> errors = new ConcurrentHashMap<>();
    /**
     * Blocks the calling thread for at least one second plus the polling time, up to the timeout,
     * and calls the listener on that same thread.
     */
    public void upload(List<T> items, @NonNull TransferListener<T> transferListener) {
        // A new pool is made for each call, but it reuses the shared workQueue.
        executor = createExecutor();

        List<Future<T>> taskList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            taskList.add(submitUpload(items.get(i)));   //将要上传的任务放进集合中
        }
        // waitForCompletion stops once no task is running or pending. The delay gives the pool time
        // to start tasks, so the wait does not end before any task has run.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        waitForCompletion(items, taskList, transferListener);
    }

    /**
     * Same as submitUpload with the download flag set.
     */
    @SuppressLint("NewApi")
    private Future<T> submitDownload(T item) {
        return executor.submit(new TransferTask(item, true));
    }   //执行下载的任务

    /**
     * Returns right after queuing the tasks; all listener callbacks come later from the
     * MonitorThread, not from the caller's thread.
     */
    public void download(List<T> items, @NonNull TransferListener<T> transferListener) {
        executor = createExecutor();

        List<Future<T>> taskList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            taskList.add(submitDownload(items.get(i)));
        }

        MonitorThread monitorThread = new MonitorThread(items, taskList, transferListener);
        monitorThread.start();
    }

    /**
     * The 20 minute keep-alive only affects threads beyond the core size, and there are none here
     * because core equals maximum.
     */
    private ThreadPoolExecutor createExecutor(){
        int networkType = NetworkUtils.getNetworkType(UiUtils.getContext());
        // Only NETWORK_WIFI (4) gets highPoolSize threads; any other value gets lowPoolSize.
        if (networkType == NetworkUtils.NETWORK_WIFI){//网络类型为4时使用多线程
            return new ThreadPoolExecutor(highPoolSize, highPoolSize, 20L, TimeUnit.MINUTES, workQueue);
        }
        return new ThreadPoolExecutor(lowPoolSize, lowPoolSize, 20L, TimeUnit.MINUTES, workQueue);
    }

    /**
     * Loops while a thread is busy, or while the pool is still open and some future is not done.
     * After the timeout shuts the pool down, the second clause is false, so only running tasks
     * keep the loop going.
     */
    private void waitForCompletion(List<T> items, List<Future<T>> taskList, TransferListener<T> transferListener) {
        // Polls every 500 ms until no task is running or pending.
        while (executor.getActiveCount() > 0 || (!executor.isShutdown() && hasPending(taskList))) { //如果正在执行的任务大于0证明任务未完成
            // elapsedTime must exceed the limit, so with 500 ms steps this first fires at 600500
            // ms, after 1201 sleeps. The errors map is replaced by a single TimeoutException under
            // an empty key, which forces onFailure at the end.
            if (elapsedTime > timeoutMillis && !executor.isShutdown()) {
                workQueue.clear();
                executor.shutdown();
                transferListener.onProgress(String.format("第%1$d次图片上传/下载任务超时", round));
                errors.clear();
                errors.put("", new TimeoutException("上传/下载图片超时，请检查网络。"));
                continue;
            }

            // get() does not block here because isDone was checked first. Every finished task
            // returns its non-null item, so this counts finished tasks.
            int successCount = 0;
            for (Future<T> future : taskList) { //循环检测存在集合中任务的执行情况
                if (future.isDone()) {
                    try {
                        T t = future.get();
                        if (t != null) {
                            successCount++; //则完成成功就自加一
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }

            transferListener.onProgress(String.format("检查照片第%1$d次上传/下载中....    %2$d/%3$d", round, doneCount + successCount, totalCount));

            try {//休眠一会
                long time = 500;
                Thread.sleep(time);
                elapsedTime += time;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Shuts down the pool after normal completion, when the timeout branch has not already
        // done so.
        if (!executor.isShutdown()) {
            executor.shutdown();
        }

        // The listener gets the shared synchronized list itself, not a snapshot.
        transferListener.onResult(successList);

        // Example: 5 items that all succeed give 5 + 0 == 5 and an empty error map, so onSuccess
        // runs. One failure adds an entry to errors, so onFailure runs.
        if ((successList.size() + failList.size()) == items.size() && errors.size() <= 0) {
            transferListener.onSuccess();
        } else {
            transferListener.onFailure();
        }
    }

    /**
     * Returns true as soon as any future is unfinished; an empty list gives false.
     */
    private boolean hasPending(List<Future<T>> taskList) {
        for (Future<T> future : taskList) {
            if (!future.isDone()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the polling for download off the caller's thread, after the same one second start-up
     * delay that upload uses.
     */
    class MonitorThread extends Thread {

        List<T> items;
        List<Future<T>> taskList;
        TransferListener<T> transferListener;

        public MonitorThread(List<T> items, List<Future<T>> taskList, TransferListener<T> transferListener) {
            this.items = items;
            this.taskList = taskList;
            this.transferListener = transferListener;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waitForCompletion(items, taskList, transferListener);
        }
    }

    /**
     * Callbacks run on whichever thread runs waitForCompletion. onProgress fires once per poll,
     * then onResult once, followed by exactly one of onSuccess or onFailure.
     */
    public interface TransferListener<T> {

        void onSuccess();

        void onProgress(String progressHint);

        void onResult(List<T> successList);

        void onFailure();

    }
}
