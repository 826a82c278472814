// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Callback that saves the response body as destFileDir/destFileName and reports download
 * progress about every 200 ms; its result is the saved file.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private static final long REFRESH_TIME = 200;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        if (file.exists()) {
            file.delete();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            long sum = 0;
            long lastRefresh = 0;
            long lastSum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                long now = System.currentTimeMillis();
                if (now - lastRefresh >= REFRESH_TIME || sum == total) {
                    long seconds = Math.max(1, (now - lastRefresh) / 1000);
                    final long current = sum;
                    final long speed = (sum - lastSum) / seconds;
                    final float progress = total > 0 ? current * 1.0f / total : 0f;
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(current, total, progress, speed);
                        }
                    });
                    lastRefresh = now;
                    lastSum = sum;
                }
            }
            fos.flush();
            return file;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
