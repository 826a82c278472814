/*
 * Downloads files into a shared cache directory and copies files on disk. A lazily created
 * singleton holds the application context. downloadPicture fetches a URL through HttpUtils and,
 * inside the HTTP callback's parseNetworkResponse, streams the body into savePath/fileId.type and
 * reports the File or a reason through DownloadCallback. downloadDocument fetches an object
 * through OSSAppUtil into the same path scheme. savePath is a static field set when the singleton
 * is constructed, so the paths are valid only after getInstance has run once.
 */
package com.alrebex.roomacceptance.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 抄送文件下载相关工具类
 */

public class CcFileUtil {
    private static final String TAG = "CcFileUtil";

    /**
     * Public and static, assigned in the constructor; it is null until getInstance is first
     * called.
     */
    public static String savePath;                  //文件保存目录
    private static CcFileUtil instance;
    private Context context;

    /**
     * Holds the callback of the most recent downloadPicture call; the public three-argument
     * writeResponseToFile reports to it.
     */
    private DownloadCallback callback;


    /**
     * The application context of the first caller is kept for the singleton's lifetime, and
     * later contexts are ignored.
     */
    public static CcFileUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CcFileUtil.class) {
                if (instance == null) {
                    instance = new CcFileUtil(context);
                }
            }
        }
        return instance;
    }

    private CcFileUtil(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        savePath = C.ACCEPTANCE_IMG_CACHE_DIR;
    }


    //复制文件
    public static void copyFile(String srcFileName, String destFileName) {
        File srcFile = new File(srcFileName);
        File destFile = new File(destFileName);

        // A missing source returns silently; an existing destination is overwritten from its
        // start, because FileOutputStream truncates it.
        if (!srcFile.exists()) {//如果文件不存在
            return;
        }


        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);

            // Copies in 200-byte chunks until read returns -1.
            byte[] buffer = new byte[200];

            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same path that writeResponseToFile and downloadDocument write to, for example
     * savePath/123.jpg for fileId 123 and type jpg.
     */
    public String getFilePath(String fileId,String type){
       return savePath+"/"+fileId+ "."+type;
    }


    /**
     * 将图片保存到指定目录
     *
     * @param fileId        id
     * @param type          文件类型
     * @param url           请求url
     * @param callback      回调函数
     */
    @SuppressLint("NewApi")
    public void downloadPicture(final String fileId, final String type,String url,
                                DownloadCallback callback) {
        // The callback is also stored on the shared instance; this download's results are reported
        // to the callback passed here.
        this.callback=callback;
        // Captured as a final local so that the anonymous callback reports to this call's
        // callback, even if a later call replaces the field.
        final DownloadCallback downloadCallback = callback;
        if (context == null) {
            Log.i(TAG, "savePicture: context\u4e3a\u7a7a\u56fe\u7247\u4e0b\u8f7d\u5931\u8d251\uff1aid="+fileId);
            return;
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            ToastUtils.showShort(context,"\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u63a8\u51fa\u5f53\u524d\u9875\u9762\u91cd\u65b0\u540c\u6b65");
            this.callback.onFailure("0","\u4e0b\u8f7d\u5931\u8d25");
            return;
        }
        HttpUtils.getAsync(context,url,new com.lzy.okhttputils.callback.AbsCallback() {
            @Override
            public void onResponse(boolean b, Object o, Request request, @Nullable Response response) {
            }

            // Results reach the caller only through this download's DownloadCallback, which
            // writeResponseToFile calls.
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                return writeResponse(response);
            }

            public File writeResponse(Response response){
                return writeResponseToFile(fileId,type, response, downloadCallback);
            }
        });

    }

    //response写入文件
    public File writeResponseToFile(String fileId,String type,Response response){
        // Reports to whichever callback the latest downloadPicture call stored in the field.
        return writeResponseToFile(fileId, type, response, callback);
    }

    /**
     * Returns the File on success and null when storage is unmounted. After an exception it
     * returns the File object anyway, with the file possibly partly written, if the exception came
     * after the File was created.
     */
    private File writeResponseToFile(String fileId,String type,Response response,DownloadCallback callback){
        FileOutputStream fos;
        InputStream is;
        File thumbnail=null;
        try {

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                Log.i(TAG, "savePicture: context\u4e3a\u7a7a\u56fe\u7247\u4e0b\u8f7d\u5931\u8d252\uff1aid="+fileId);
                if (callback!=null){
                    callback.onFailure(fileId,"SD\u5361\u4e0d\u5b58\u5728\u6216\u8005\u4e0d\u53ef\u8bfb\u5199");
                }
                return null;
            }

            File thumbnailDir = new File(savePath);
            //检查目录是否存在，不存在就建一个
            if (!thumbnailDir.exists()) {
                thumbnailDir.mkdirs();
            }
            //打开文件
            String fileSave =savePath + "/" + fileId + "." + type;
            thumbnail = new File(fileSave);
            if (!thumbnail.exists()) {
                thumbnail.createNewFile();
            }

            fos = new FileOutputStream(thumbnail);
            is = response.body().byteStream();
            byte[] b = new byte[200];
            int len = 0;
            //开始读入
            while ((len = is.read(b)) != -1) {
                //写入到文件
                fos.write(b, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();

            // onSuccess runs only after both streams are closed, so the file is complete when the
            // callback reads it.
            if(callback!=null){
                callback.onSuccess(thumbnail);
            }
        } catch (Exception e) {
            Log.i(TAG, "savePicture: context\u4e3a\u7a7a\u56fe\u7247\u4e0b\u8f7d\u5931\u8d253\uff1a"+e.getMessage()+"id="+fileId);
            if(callback!=null){
                callback.onFailure(fileId,e.getMessage());
            }
        }
        return thumbnail;
    }

    /**
     * 文件下载接口
     */
    public interface DownloadCallback {
        void onSuccess(File file);
        void onFailure(String fileId, String reason);
    }

    /**
     * 通过OSS下载文档文件
     */
    public void downloadDocument(Context context, final CcDocumentFileModel ccDocumentFile, final DownloadCallback callback) {
        // Passes this method's context argument to OSSAppUtil, not the stored application context,
        // and writes to the same savePath/id.type path as getFilePath.
        String downloadFile = savePath + "/" + ccDocumentFile.getId() + "." + ccDocumentFile.getFileType();
        OSSAppUtil.downloadObjectAsync(context, ccDocumentFile.getBucketName(), ccDocumentFile.getOssKey()
                , downloadFile, new OSSAppUtil.TransferCallback() {
                    @Override
                    public void onSuccess4(String checkFile) {
                        if (callback != null) {
                            File file = new File(checkFile);
                            callback.onSuccess(file);
                        }
                    }

                    @Override
                    public void onError() {
                        // Here onFailure receives the file name as its first argument, whereas
                        // failures from writeResponseToFile pass the file id.
                        callback.onFailure(ccDocumentFile.getFileName(), "\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff1a"
                                + ccDocumentFile.toString());
                    }
                });
    }

}
