/*
 * Streams an HTTP response body into a file and reports download progress and speed. OkHttpUtils
 * calls parseNetworkResponse, which goes through downloadFile to saveResponse. saveResponse writes
 * the body in 2 KB chunks and posts progress to the library's delivery handler at most about every
 * 200 ms. The outcome is routed to the subclass hooks onFinish, onFailure and onProgress. A paused
 * flag, set by pause and cleared by resume, is checked after each chunk and stops the copy loop.
 */
package com.alrebex.roomacceptance.util.http;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.utils.OkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class DownloadCallback extends AbsCallback<File> {

    public static final int DOWNLOAD_ERROR_CODE = -999;
    /**
     * The subfolder appended to the external storage root when no directory is given.
     */
    public static final String DOWNLOAD_SUBDIR = File.separator + "download" + File.separator;
    /**
     * 保存下载文件的目标目录
     */
    private String targetDir;

    private String fileName;
    private boolean paused;

    /**
     * Saves into the download subfolder of external storage, keeping the given file name.
     */
    public DownloadCallback(String fileName) {
        this(Environment.getExternalStorageDirectory() + DOWNLOAD_SUBDIR, fileName);
    }

    public DownloadCallback(@NonNull String targetDir, @NonNull String fileName) {
        this.targetDir = targetDir;
        this.fileName = fileName;
    }

    public File downloadFile(Response response) throws Exception {
        return saveResponse(response);
    }

    private File saveResponse(Response response) throws IOException {
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 最终下载的保存文件
        File file = new File(dir, fileName);
        // Any earlier file with the same name is deleted, so old bytes never mix with the new
        // download.
        if (file.exists()) {
            file.delete();
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] buffer = new byte[2048];//缓冲数组2kB
        int len;
        try {
            inputStream = response.body().byteStream();
            final long contentLength = response.body().contentLength();
            fileOutputStream = new FileOutputStream(file);
            long current = 0;
            long speed = 0;
            // This starts at zero, so on the first chunk the elapsed time is huge and a progress
            // update is sent straight away.
            long lastRefreshUiTime = 0;
            long lastWriteBytes = 0;
            while ((len = inputStream.read(buffer)) > 0) {

                current += len;
                fileOutputStream.write(buffer, 0, len);

                //下载速度计算
                long currentTime = System.currentTimeMillis();
                long time = currentTime - lastRefreshUiTime;
                // An update is sent after at least 200 ms, or when the byte count reaches the
                // declared length, so the final 100 percent update is not skipped.
                if (time >= 200 || current == contentLength) {
                    //毫秒换算为秒，不足一秒按一秒计
                    long s = time / 1000;
                    // Whole seconds are used and anything under a second counts as one. Example:
                    // 40960 bytes in 200 ms gives s = 0, which becomes 1, so the speed reported is
                    // 40960 bytes per second.
                    if (s == 0) {
                        s += 1;
                    }
                    //每秒钟的平均
                    speed = (current - lastWriteBytes) / s;

                    final long finalSpeed = speed;
                    final long finalCurrent = current;
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadCallback.this.downloadProgress(finalCurrent, contentLength, finalCurrent * 1.0f / contentLength, finalSpeed);
                        }
                    });
                    //重置每次下载的字节数
                    lastWriteBytes = current;
                    //重置当前系统时间毫秒数
                    lastRefreshUiTime = System.currentTimeMillis();
                }
                // Pausing ends the loop after the current chunk. The partly written file is then
                // flushed, closed and returned like a finished one.
                if (paused) {
                    break;
                }
            }
            fileOutputStream.flush();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    OkLogger.e(e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    OkLogger.e(e);
                }
            }
        }

        return file;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        return downloadFile(response);
    }

    /** The saved file of a successful download; passes it to onFinish. */
    @Override
    public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
        // This path always passes success as true.
        onFinish(true, file, request, response);
    }

    /** A download that ended with the file saved. */
    public void onFinish(boolean success, File file, Request request, @Nullable Response response) {
    }

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        // The superclass handler runs first, then the failure hook.
        super.onError(isFromCache, call, response, e);
        onFailure(isFromCache, call, response, e);
    }

    /** The download failed: no response, an error status, or the file could not be written. */
    public void onFailure(boolean inUiThread, Call call, @Nullable Response response, @Nullable Exception e) {
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        onProgress(currentSize, totalSize, progress, networkSpeed);
    }

    /** Progress while the body is saved: bytes so far, total bytes, fraction done, bytes a second. */
    public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /**
     * Clearing the flag does not restart a stopped copy; it only affects a loop that is still
     * running.
     */
    public void resume() {
        this.paused = false;
    }

    public void pause() {
        this.paused = true;
    }

    /**
     * 下载任务是否是暂停状态
     */
    public boolean isPaused() {
        return paused;
    }
}
