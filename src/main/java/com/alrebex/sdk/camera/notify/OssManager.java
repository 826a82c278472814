/*
 * Wraps one shared OSS client for uploading and downloading objects, both blocking and
 * asynchronous. Each call that talks to the server first calls initClient, which builds the static
 * client once from the credentials and configuration the constructor stored in static fields.
 * Asynchronous results arrive on an OSS worker thread and are posted through a shared Handler to a
 * TransferListener. Downloads that save a file go through writeStreamToFile, prepareFile and
 * createFile. The two photo downloads refuse keys that resolve outside the gallery directory.
 */
package com.alrebex.sdk.camera.notify;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.GalleryHelper;
import com.alrebex.sdk.camera.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OssManager {

    private static final String TAG = "c";
    /**
     * Created lazily by getInstance. The constructor is public, though, and each direct call
     * rebuilds the static credential and configuration fields.
     */
    private static OssManager instance;
    /**
     * Built once by initClient from whatever credentialProvider and clientConfig hold at that
     * moment; later changes to those fields do not reach it.
     */
    private static OSS oss;
    /**
     * Created on the thread of the first uploadFileAsync or downloadPhotoAsync call that needs it,
     * so that thread must have a Looper, and later listener posts from both methods run on it.
     */
    private static Handler handler;

    private static OSSCredentialProvider credentialProvider;
    private static ClientConfiguration clientConfig;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each building a manager.
     */
    public static OssManager getInstance(){
        if(instance == null){
            synchronized (OssManager.class){
                if(instance == null){
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads CameraSettings.config, so that config must be set before the first getInstance call;
     * the OSS client itself is not built until a transfer needs it.
     */
    public OssManager(){

        //oss
        credentialProvider = new OSSPlainTextAKSKCredentialProvider(CameraSettings.config.getAccessKeyId(), CameraSettings.config.getAccessKeySecret());
        // Timeouts are in milliseconds: 30 s to connect and 45 s per socket read, with at most 5
        // requests in flight and one retry after a failed attempt.
        clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(30 * 1000);
        clientConfig.setSocketTimeout(45 * 1000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(1);
        // An endpoint given by IP address is addressed path style and needs its Host header.
        clientConfig.setIpWithHeader(android.net.Uri.parse(String.valueOf(CameraSettings.config.getEndpoint())).getEncodedAuthority());

        // Turns on the OSS SDK's own logging.
        OSSLog.enableLog();
    }

    /**
     * The application context is passed because the client lives in a static field and would
     * otherwise hold the caller's context alive.
     */
    private void initClient(Context context){
        if(oss == null){
            oss = new OSSClient(context.getApplicationContext(), CameraSettings.config.getEndpoint(), credentialProvider, clientConfig);
        }
    }


    /**
     * 异步上传文件
     *
     * @param bucketName    bucketName
     * @param objectKey     服务器端的key
     * @param filePath      本地路径
     * @param listener      监听
     */
    public void uploadFileAsync(final Context context, final String bucketName, final String objectKey, final String filePath,
                                final TransferListener listener){

        initClient(context);
        if(handler == null){
            handler = new Handler();
        }

        // The progress callback fires on an OSS worker thread, so each update is reposted to the
        // handler and the listener runs on the handler's thread.
        final PutObjectRequest uploadRequest = new PutObjectRequest(bucketName, objectKey, filePath);
        uploadRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                Log.d(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize);
                // A null listener or context drops the update silently, but the upload itself
                // still runs.
                if(listener != null && context != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress2(request.getObjectKey(), currentSize, totalSize);
                        }
                    });
                }
            }
        });

        oss.asyncPutObject(uploadRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "UploadSuccess");
                Log.d(TAG, result.getETag());
                Log.d(TAG, result.getRequestId());
                if(listener != null && context != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reports the caller's local file path, not a server address, and
                            // BasePhotoTask stores that path as the photo's local path.
                            listener.onSuccess5(request.getObjectKey(), filePath);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String message = "";
                // When both exceptions are present, the service message wins because it is
                // assigned last; when neither is present, the listener gets an empty message.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    message = clientExcepion.getMessage();
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    message = serviceException.getMessage();
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

                if(listener != null && context != null) {
                    final String finalMessage = message;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure4(request.getObjectKey(), finalMessage);
                        }
                    });
                }
            }
        });

    }

    /**
     * 同步上传文件
     * @param bucketName    bucketName
     * @param objectKey     服务器端的key
     * @param filePath      本地路径
     */
    public PutObjectRequest putObjectSync(Context context, String bucketName, String objectKey, String filePath) throws ClientException, ServiceException {
        // Blocks the calling thread until the upload ends; failures surface as the thrown
        // ClientException or ServiceException rather than through a listener.
        PutObjectRequest uploadRequest = null;
        initClient(context);


        uploadRequest = new PutObjectRequest(bucketName, objectKey, filePath);
        oss.putObject(uploadRequest);
        return uploadRequest;
    }


    /**
     * @param bucketName 文件上传空间
     * @param objKey 文件上传到bucket中的地址将要保存在云端哪里
     * @param filePath 文件本地地址
     */
    public PutObjectRequest putObject(Context context, String bucketName, String objKey,String filePath) throws ClientException, ServiceException {
        // Behaves the same as putObjectSync: it blocks, throws on failure and returns the request
        // it built.
        initClient(context);

        PutObjectRequest put = new PutObjectRequest(bucketName, objKey, filePath);

        oss.putObject(put);

        return put;
    }

    //同步下载
    public GetObjectRequest downloadSync(Context context, String bucketName, String objectKey,String localPath) throws Exception {

        // Blocks until the whole object stream has been written to disk, or throws.
        initClient(context);
        GetObjectRequest getObject = new GetObjectRequest(bucketName, objectKey);

        GetObjectResult getResult = oss.getObject(getObject);
        Log.d("Content-Length", "" + getResult.getContentLength());

        // With no local path, the file goes into a per-day folder in the gallery. The name keeps
        // its leading slash, so key a/b/c.jpg gives /c.jpg. A key with no slash makes
        // substring(-1) throw.
        if (TextUtils.isEmpty(localPath)){
            String fileName = objectKey.substring(objectKey.lastIndexOf("/"), objectKey.length());
            localPath = GalleryHelper.getGalleryDir(context) + File.separator + GalleryHelper.getDailyDir() + File.separator + fileName;
            LogUtils.logInfoLong(TAG,"下载本地地址:"+localPath);
        }


        // 获取文件流
        if (writeStreamToFile(localPath,getResult.getObjectContent()) == null) {
            // writeStreamToFile returns null on any write error; this line turns that into an
            // IOException so the caller sees the failure.
            throw new IOException("Failed to save file: " + localPath);
        }

        Log.i("getObject", "UploadSuccess");
        Log.i("getObject", "filename=" + localPath);

        return  getObject;
    }

    //异步下载照片
    public void downloadPhotoAsync(final Context context, OssPhoto photo, final TransferListener listener) {
        // onStart fires synchronously before any check, even when the key or bucket turns out
        // empty and nothing further is reported.
        if (listener instanceof PhotoStartCallback) {
            ((PhotoStartCallback) listener).onStart();
        }
        String objKey = photo.getObjKey();
        String bucketName = photo.getBucketName();
        // With an empty key or bucket, the method returns without calling the listener again.
        if (!TextUtils.isEmpty(objKey) && !TextUtils.isEmpty(bucketName)) {
            initClient(context);
            if (handler == null) {
                handler = new Handler();
            }
            // Everything from the first slash is kept, so subfolders survive: key photos/2x/a.jpg
            // gives /2x/a.jpg, saved as galleryDir/2x/a.jpg. A key without a slash makes
            // substring(-1) throw.
            String fileName = objKey.substring(objKey.indexOf("/"), objKey.length());
            String galleryDir = GalleryHelper.getGalleryDir(context);
            final String localPath = galleryDir + fileName;
            LogUtils.logInfoLong(TAG, "下载本地地址:" + localPath);
            // A key such as x/../../a.jpg resolves outside the gallery root, so it is reported as
            // a failure without sending any request.
            if (!isWithinDirectory(galleryDir, localPath)) {
                // Like the existing-file case below, this result reaches the listener directly on
                // the calling thread, not through the handler, and skips the context check.
                if (listener != null) {
                    listener.onFailure4(objKey, "Invalid object key: " + objKey);
                }
                return;
            }
            // 本地已存在则直接回调
            if (new File(localPath).exists()) {
                if (listener != null) {
                    listener.onSuccess5(objKey, localPath);
                }
                return;
            }
            final GetObjectRequest getObject = new GetObjectRequest(bucketName, objKey);
            oss.asyncGetObject(getObject, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // This runs on an OSS worker thread. The file is written before anything is
                    // posted, so the listener learns the outcome only once the bytes are on disk
                    // or the write has failed.
                    InputStream inputStream = result.getObjectContent();
                    final File written = writeStreamToFile(localPath, inputStream);
                    if (listener != null && context != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (written != null) {
                                    listener.onSuccess5(getObject.getObjectKey(), localPath);
                                } else {
                                    listener.onFailure4(getObject.getObjectKey(), "Failed to save file: " + localPath);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    String message = "";
                    // As in uploadFileAsync, a service exception's message overrides a client
                    // exception's message.
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        message = clientException.getMessage();
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        message = serviceException.getMessage();
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }

                    if (context != null && listener != null) {
                        final String finalMessage = message;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure4(request.getObjectKey(), finalMessage);
                            }
                        });
                    }
                }
            });
        }
    }

    //同步下载
    public GetObjectRequest downloadPhotoSync(Context context, OssPhoto photo) throws ClientException, ServiceException {
        LogUtils.logInfoLong(TAG,"原地址:"+photo.getLocalPath());
        int bucketDirSplitIndex = photo.getObjKey().indexOf("/");
        String fileName = photo.getObjKey().substring(bucketDirSplitIndex, photo.getObjKey().length());
        String galleryDir = GalleryHelper.getGalleryDir(context);
        String localPath = galleryDir + fileName;
        // An out-of-gallery key throws before the photo is changed.
        if (!isWithinDirectory(galleryDir, localPath)) {
            throw new ClientException("Invalid object key: " + photo.getObjKey());
        }
        // The path is set before downloading, so the photo keeps it even when the download below
        // throws.
        photo.setLocalPath(localPath);
        LogUtils.logInfoLong(TAG,"下载本地地址:"+localPath);
        // An existing file skips the network entirely: a fresh request is returned and initClient
        // is not called.
        if (new File(localPath).exists()){
            LogUtils.logInfoLong(TAG,"本地图片存在");
            return new GetObjectRequest(photo.getBucketName(), photo.getObjKey());
        } else {
            initClient(context);
            GetObjectRequest getObject = new GetObjectRequest(photo.getBucketName(), photo.getObjKey());

            GetObjectResult getResult = oss.getObject(getObject);
            Log.d("Content-Length", "" + getResult.getContentLength());


            // 获取文件流
            if (writeStreamToFile(localPath,getResult.getObjectContent()) == null) {
                // A failed write has already deleted the partial file; here it surfaces as a
                // ClientException.
                throw new ClientException("Failed to save file: " + localPath);
            }

            return getObject;
        }
    }

    //异步下载
    public void downloadAsync(Context context, String bucketName, String objKey,String localPath, OSSCompletedCallback<GetObjectRequest,GetObjectResult> callback) {

        // Only starts the request. The callback receives the raw result on the OSS worker thread;
        // nothing is written to disk and no handler is used.
        initClient(context);
        GetObjectRequest getObject = new GetObjectRequest(bucketName, objKey);

        oss.asyncGetObject(getObject,callback);
    }

    /**
     * Synchronized on this instance, so only one download writes at a time. A null stream returns
     * null; on an exception the partly written file is deleted and null is returned.
     */
    private synchronized File writeStreamToFile(String outputPath, InputStream inputStream) {
        if (inputStream == null){
            return null;
        }
        File result = null;
        FileOutputStream outputStream = null;
        try {
            result = prepareFile(outputPath);
            outputStream = new FileOutputStream(result);
            int read = 0;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Closed here on success and again in finally; a second close on a FileOutputStream
            // has no effect.
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If the failure came after prepareFile created the file, the file is removed so the
            // caller sees null. If prepareFile itself threw, result is already null.
            if (result != null) {
                result.delete();
                result = null;
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The separator appended to the base stops sibling folders from matching: base /data/gallery
     * accepts /data/gallery/a.jpg but rejects /data/gallery2/a.jpg and the base itself. Any
     * IOException while resolving a path counts as outside.
     */
    private static boolean isWithinDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The result of mkdirs is ignored. If the folder cannot be made, the later createNewFile
     * throws inside writeStreamToFile's try block.
     */
    private File createDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private File prepareFile(String downloadFilePath) throws Exception {
        // 根据下载到本地时设置的文件路径创建目录
        int pos = downloadFilePath.lastIndexOf(File.separator);
        // Splits at the last separator, so /g/2x/a.jpg gives folder /g/2x and name a.jpg. A path
        // with no separator makes substring(0, -1) throw, which writeStreamToFile turns into a
        // null result.
        String folderPath = downloadFilePath.substring(0, pos);
        createDirectory(folderPath);
        // 目录下创建下载本地文件
        String fileName = downloadFilePath.substring(pos + 1);
        return createFile(folderPath, fileName);
    }

    private File createFile(String folder, String fileName) throws Exception {
        File file = new File(folder, fileName);
        // The return value is ignored, so an existing file is reused and the FileOutputStream then
        // truncates it.
        file.createNewFile();
        return file;
    }

    /**
     * Each transfer ends in either onSuccess5 or onFailure4. Only uploadFileAsync calls
     * onProgress2. Results from uploadFileAsync and from downloadPhotoAsync's OSS callbacks arrive
     * on the handler's thread.
     */
    public interface TransferListener {
        void onProgress2(String objectKey, long currentSize, long totalSize);
        void onSuccess5(String objectKey, String filePath);
        void onFailure4(String objectKey, String message);
    }
}
