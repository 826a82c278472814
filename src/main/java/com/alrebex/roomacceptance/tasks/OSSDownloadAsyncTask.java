/*
 * Downloads a batch of stored objects in parallel on a fixed thread pool, shows progress in a
 * dialog the caller supplies, and reports the outcome to an OssTaskListener. doInBackground passes
 * the argument array to runDownloads. That method submits one DownloadCallable per map entry,
 * checks the futures once a second until no worker is active or the time budget runs out, then
 * picks a result code. Worker threads put each item into successMap or failedMap and each error
 * into the inherited exception maps. handleResult then reads those shared maps on the UI thread to
 * choose which listener callback to call.
 */
package com.alrebex.roomacceptance.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmImage;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OSSDownloadAsyncTask<T> extends OssActionAsyncTask {

    /**
     * Set from params[4] in runDownloads and stays null until then, so handleResult relies on
     * runDownloads having run.
     */
    protected OssTaskListener<T> listener;

    /**
     * Worker threads write to these maps at the same time, hence the concurrent maps; keys are the
     * object keys from the input map.
     */
    protected Map<String, T> successMap = new ConcurrentHashMap<String, T>();
    protected Map<String, T> failedMap = new ConcurrentHashMap<String, T>();
    /**
     * The caller supplies this dialog; this class only sets its message and never shows or
     * dismisses it.
     */
    private MyDialog progressDialog2;

    public OSSDownloadAsyncTask(Context context,MyDialog dialog) {
        super(context);
        progressDialog2 = dialog;
    }

    @Override
    @SuppressLint("NewApi")
    protected String doInBackground(Object... params) {
        return runDownloads(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showProgress(values);
    }

    /**
     * params must be, in order: a Map<String,T> from object key to item, an Integer round index,
     * an Integer total count, an Integer count already done, and an OssTaskListener<T>. A shorter
     * array or wrong types throw before any download starts.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    protected String runDownloads(Object... params) {
        Map<String, T> downTaskItem = (Map<String, T>) params[0];
        roundIndex = (Integer) params[1];
        totalCount = (Integer) params[2];
        doneCount = (Integer) params[3];
        listener = (OssTaskListener<T>) params[4];

        // 网络类型为4时使用较大的线程池
        int poolSize = (NetworkUtils.getNetworkType(context) == 4) ?
                fastThreadCount : slowThreadCount;

        List<Future<Boolean>> results = new ArrayList<>();
        // Core and maximum size are equal, so the pool never grows past poolSize; the inherited
        // taskQueue is unbounded, so while the pool runs each submission is queued rather than
        // rejected.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 20, TimeUnit.MINUTES, taskQueue, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        });
        for (String objectKey : downTaskItem.keySet()) {
            T item = downTaskItem.get(objectKey);
            DownloadCallable task = new DownloadCallable(context, objectKey, item);
            results.add(executor.submit(task));
        }

        // The loop below ends once getActiveCount() reads zero, which can happen before the
        // workers pick up their first task; this pause gives them time to start.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (executor.getActiveCount() > 0) {

            // elapsedMillis grows only by the one-second sleeps, so the default 600 * 1000 budget
            // allows about 600 polling passes.
            if (elapsedMillis <= timeoutMillis) {
                int completedCount = 0;
                // Counts futures that finished with true; get() is only called after isDone, so it
                // does not block here, and failed items return false and are not counted.
                for (Future<Boolean> result : results) {
                    try {
                        if (result.isDone() && result.get()) {
                            completedCount++;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                // For example, with doneCount 30 from earlier rounds, 4 items finished here and
                // totalCount 50, the message shows 34/50.
                publishProgress(String.format("正在下载图片：%1$d/%2$d", doneCount + completedCount, totalCount));

                try {
                    Thread.sleep(1000);
                    elapsedMillis += 1000;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            // 超时：清空等待队列并停止线程池，直到活动任务结束
            taskQueue.clear();
            executor.shutdown();
            publishProgress(String.format("第%1$d次图片下载任务超时", roundIndex));
            // A single timeout entry under the empty key replaces the recorded errors, which makes
            // the method return SWITCH_END; this branch has no sleep, so it repeats on each pass
            // until the running tasks finish.
            exceptions.clear();
            exceptions.put("", new TimeoutException("下载图片超时，请检查网络。"));
        }

        // Covers the normal exit, where neither a timeout nor a worker error has shut the pool
        // down yet.
        if (!executor.isShutdown()) {
            executor.shutdown();
        }

        // SWITCH_START needs every input item to be in successMap or failedMap and no fatal
        // exception recorded; items caught by the file-not-found or generic handler are in neither
        // map, so they also force SWITCH_END.
        return (successMap.size() + failedMap.size() == downTaskItem.size() && exceptions.size() <= 0)?
                C.TaskResult.SWITCH_START : C.TaskResult.SWITCH_END;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void handleResult(String result) {
        // A SWITCH_START round can still be reported as failed when too many items failed;
        // SWITCH_END always goes to onFinishedWithErrors with both exception maps merged.
        if (result.equals(C.TaskResult.SWITCH_START)) {

            int okSize = successMap.size();
            int errSize = failedMap.size();

            // 当超过2成图片下载失败时算错误
            if (((float) errSize / (okSize + errSize)) > 0.2) {
                exceptions.clear();
                exceptions.put("", new RuntimeException("网络状况不佳，图片下载失败。"));
                Map<String, Exception> errors = new HashMap<>();
                errors.putAll(exceptions);
                // Per-item exceptions are added last, so on a shared key the per-item entry wins.
                errors.putAll(failureExceptions);
                listener.onFinishedWithErrors(this, successMap, failedMap, errors);
            } else {
                listener.onFinished(this, successMap, failedMap);
            }
        } else {
            Map<String, Exception> errors = new HashMap<>();
            errors.putAll(exceptions);
            errors.putAll(failureExceptions);
            listener.onFinishedWithErrors(this, successMap, failedMap, errors);
        }

        super.onPostExecute(result);
    }

    protected void showProgress(String... values) {
        super.onProgressUpdate(values);
        // values[0] is the message built in runDownloads; without a dialog the update is dropped.
        if (progressDialog2 != null) {
            progressDialog2.setMessage(values[0]);
        }
    }

    /**
     * Finds the bucket and local file for one item, fetches it, and records the outcome in the
     * outer task's shared maps; its Boolean result only feeds the progress count.
     */
    class DownloadCallable implements Callable<Boolean> {
        private Context context;
        private String objectKey;
        private T item;
        private String bucket;
        private String localPath;

        public DownloadCallable(Context context, String objectKey, T item) {
            this.context = context;
            this.objectKey = objectKey;
            this.item = item;
        }

        @Override
        public Boolean call() throws Exception {
            return download();
        }

        /**
         * The bucket and local path come from different getters depending on the item's concrete
         * type; for any other type both stay null when the download is called.
         */
        public Boolean download() throws Exception {
            if (item instanceof QmImage) {
                QmImage p = (QmImage) item;
                localPath = p.getLocalPath();
                bucket = p.getBucket();
            } else if (item instanceof QmCheckPhoto) {
                QmCheckPhoto p = (QmCheckPhoto) item;
                localPath = p.getImgpath();
                bucket = p.getZbucket();
            } else if (item instanceof QmMYImage) {
                QmMYImage p = (QmMYImage) item;
                localPath = p.getLocalPath();
                // For a QmMYImage whose type matches neither string, bucket stays null, so nothing
                // is fetched below.
                if ("lcimage".equals(p.getIamgeType())) {
                    bucket = p.getLcOv();
                } else if ("hximage".equals(p.getIamgeType())) {
                    bucket = p.getHxOv();
                }
            }

            try {
                // 先在对象存储里取出文件
                if(item instanceof QmMYImage){
                    // With an empty bucket no download is attempted, yet the item is still put in
                    // successMap and counted as done.
                    if(!TextUtils.isEmpty(bucket)) {
                        ImageLoader.downloadFile(localPath, bucket);
                    }
                }else {
                    OSSAppUtil.downloadObjectSync(context, bucket, objectKey, localPath);
                }
                successMap.put(objectKey, item);

                return true;
            } catch (FileNotFoundException e) {
                // A missing file ends the round: the pool stops accepting new work, and the entry
                // goes to exceptions rather than failedMap, so runDownloads returns SWITCH_END.
                executor.shutdown();

                exceptions.put(objectKey, e);
                reportException(e, false);
                return false;
            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();
                // Client-side errors are recorded per item in failedMap and failureExceptions, so
                // the round can still return SWITCH_START, and handleResult counts them in the
                // failure ratio.
                failedMap.put(objectKey, item);
                failureExceptions.put(objectKey, e);
                reportException(e, false);
                return false;
            } catch (ServiceException e) {
                // 服务异常
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
                // After the service's diagnostic fields are logged, the item is recorded as a
                // per-item failure, the same as a client error.
                failedMap.put(objectKey, item);
                failureExceptions.put(objectKey, e);
                reportException(e, false);
                return false;
            } catch (Exception e) {
                // Any other error ends the round the same way a missing file does.
                executor.shutdown();

                exceptions.put(objectKey, e);
                reportException(e, false);
                return false;
            }
        }
    }
}
