/*
 * Uploads a batch of local photos to object storage in parallel and reports the outcome to an
 * OssTaskListener. runUploads submits one UploadCallable per map entry to a fixed pool, checks
 * progress once a second until no worker is active or the time budget runs out, and returns a
 * result code. Workers fill successMap, failedMap and the inherited exception maps. onPreExecute
 * may build a progress dialog, which showProgress reveals on each update and handleResult
 * dismisses before calling exactly one listener callback.
 */
package com.alrebex.roomacceptance.tasks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.garnodex.android.oss.a.OssObject;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OSSUploadAsyncTask<T extends OssObject> extends OssActionAsyncTask {

    protected Map<String, T> successMap = new ConcurrentHashMap<String, T>();
    protected Map<String, T> failedMap = new ConcurrentHashMap<String, T>();
    protected OssTaskListener<T> listener;
    /**
     * When false, or when onPreExecute runs off the main thread, no dialog is built and progress
     * updates go only to the superclass.
     */
    private boolean showDialog = true;

    public OSSUploadAsyncTask(Context context) {
        this(context, true);
    }

    public OSSUploadAsyncTask(Context context, boolean showDialog) {
        super(context);
        this.showDialog = showDialog;
    }

    @Override
    @SuppressLint("NewApi")
    protected String doInBackground(Object... params) {
        return runUploads(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showProgress(values);
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    protected String runUploads(Object... params) {
        // Same five-element argument order as the download task: the item map keyed by object key,
        // round index, total count, done count, then the listener.
        Map<String, T> downTaskItem = (Map<String, T>) params[0];
        roundIndex = (Integer) params[1];
        totalCount = (Integer) params[2];
        doneCount = (Integer) params[3];
        listener = (OssTaskListener<T>) params[4];

        // 网络类型为4时使用较大的线程池
        int poolSize = (NetworkUtils.getNetworkType(context) == 4) ?
                       fastThreadCount : slowThreadCount;

        List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
        // Uses the executor's default rejection policy; the shared queue is unbounded, so
        // submissions made before shutdown are queued, not rejected.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 20, TimeUnit.MINUTES, taskQueue);
        for (String objectKey : downTaskItem.keySet()) {
            T item = downTaskItem.get(objectKey);
            UploadCallable task = new UploadCallable(context, objectKey, item);
            results.add(executor.submit(task));
        }

        // Gives the workers time to start before getActiveCount() is first read, since a zero
        // reading would end the wait loop at once.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (executor.getActiveCount() > 0) {
            // The budget counts only the one-second sleeps, so the default 600000 ms allows 600
            // polling passes.
            if (elapsedMillis <= timeoutMillis) {
                int completedCount = 0;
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
                // For example, round 2 with doneCount 10, 5 uploads finished now and totalCount 40
                // shows round 2 and 15/40.
                publishProgress(String.format("检查照片第%1$d次上传中....    %2$d/%3$d", roundIndex,
                        doneCount + completedCount, totalCount));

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
            publishProgress(String.format("第%1$d次图片上传任务超时", roundIndex));
            // A single timeout entry under the empty key forces SWITCH_END; this path has no
            // sleep, so it repeats each pass until the active uploads finish.
            exceptions.clear();
            exceptions.put("", new TimeoutException("上传图片超时，请检查网络。"));
        }

        if (!executor.isShutdown()) {
            executor.shutdown();
        }

        // SWITCH_START needs every item to be in successMap or failedMap with no fatal exception;
        // note that successMap is keyed by the key the upload request returns, not the input key.
        return (successMap.size() + failedMap.size() == downTaskItem.size() && exceptions.size() <= 0)?
               C.TaskResult.SWITCH_START : C.TaskResult.SWITCH_END;
    }

    @Override
    protected void onPreExecute() {
        // Creating the Dialog is limited to the main thread; anywhere else progressDialog stays
        // null and no progress is shown.
        if (showDialog && Looper.myLooper() == Looper.getMainLooper()) {
            progressDialog = new Dialog(context, R.style.dialog_default);
            dialogView = View.inflate(context, R.layout.dialog_progress, null);
            progressText = (TextView) dialogView.findViewById(R.id.progressMsg);
            progressDialog.setContentView(dialogView);
            // The dialog can't be cancelled, and it first appears on the first progress update,
            // not here.
            progressDialog.setCancelable(false);
        }
        super.onPreExecute();
    }

    protected void handleResult(String result) {
        // Dismissed before any listener callback runs, whatever the result.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result.equals(C.TaskResult.SWITCH_START)) {
            int okSize = successMap.size();
            int errSize = failedMap.size();

            // 当超过2成图片上传失败时算错误
            if (((float) errSize / (okSize + errSize)) > 0.2) {
                exceptions.clear();
                exceptions.put("", new RuntimeException("网络状况不佳，图片上传失败。"));
                Map<String, Exception> errors = new HashMap<String, Exception>();
                errors.putAll(exceptions);
                // Per-item exceptions overwrite general ones that share a key.
                errors.putAll(failureExceptions);
                listener.onFinishedWithErrors(this, successMap, failedMap, errors);
            } else {
                listener.onFinished(this, successMap, failedMap);
            }
        } else {
            Map<String, Exception> errors = new HashMap<String, Exception>();
            errors.putAll(exceptions);
            errors.putAll(failureExceptions);
            listener.onFinishedWithErrors(this, successMap, failedMap, errors);
        }

        super.onPostExecute(result);
    }

    protected void showProgress(String... values) {
        if (progressDialog != null) {
            // show() is called on every update, and the first call is what makes the dialog
            // visible.
            progressDialog.show();
            progressText.setText(values[0]);
        }
        super.onProgressUpdate(values);
    }

    /**
     * Uploads one item and records the result in the outer task's shared maps; the Boolean only
     * feeds the progress count.
     */
    class UploadCallable implements Callable<Boolean> {

        private Context context;
        private String objectKey;
        private T item;
        private String localPath;

        public UploadCallable(Context context, String objectKey, T item) {
            this.context = context;
            this.objectKey = objectKey;
            this.item = item;
        }

        @Override
        public Boolean call() throws Exception {
            return upload();
        }

        public Boolean upload() throws Exception {

            localPath = item.getLocalPath();

            // For a PhotoInterface item, the photo path replaces the generic local path.
            if (item instanceof PhotoInterface) {
                PhotoInterface p = (PhotoInterface) item;
                localPath = p.getPhotoPath();
            }

            try {
                // Reads the bucket from shared preferences under the key "bunket", defaulting to
                // empty, so every item in a run uses whatever bucket is stored there.
                String bucket = SharedPrefsUtils.getValue(context.getApplicationContext(), "bunket", "");
                PutObjectRequest put = OSSAppUtil.uploadObjectSync(context, bucket, objectKey, localPath);
                // 自动更新成功上传后的OSS存储地址到对应的图片对象
                item.setOssBucketName(put.getBucketName());
                // Keyed by the object key the request returns rather than the key passed in.
                successMap.put(put.getObjectKey(), item);

                return true;

            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();
                // Client errors are recorded per item, so the round can still return SWITCH_START,
                // and they count toward the failure ratio.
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
                // After the service's diagnostic fields are logged, the item is recorded per item,
                // the same as a client error.
                failedMap.put(objectKey, item);
                failureExceptions.put(objectKey, e);
                reportException(e, false);
                return false;

            } catch (Exception e) {
                // Any other error, including a missing file, stops the pool from accepting new
                // work and goes to exceptions rather than failedMap, which makes runUploads return
                // SWITCH_END.
                executor.shutdown();

                exceptions.put(objectKey, e);
                reportException(e, false);
                return false;
            }
        }
    }
}
