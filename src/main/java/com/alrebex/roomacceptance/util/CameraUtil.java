/*
 * Starts the system camera to write a photo to filePath and return the result to the calling
 * activity under requestCode. The file's parent directory is created first. The output Uri comes
 * from the file itself below Android 7.0, or from a MediaStore insert on 7.0 and later. When
 * external storage is not mounted, only a toast is shown and no activity starts.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 调用系统拍摄工具类
 */

public class CameraUtil {

    /**
     * 启动系统摄像头拍照，照片保存到指定路径，结果回调到传入的Activity
     */
    public static void startImageCapture(Context context, String filePath, int requestCode){
        int versionCode = Build.VERSION.SDK_INT;
        //启动系统拍照Activity
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdCardState = Environment.getExternalStorageState();
        if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
            //组织文件路径
            File file = new File(filePath);
            File dir = file.getParentFile();
            // A failed mkdirs is only logged; the capture still starts.
            if (!dir.exists() && !dir.mkdirs()) {
                Logger.warn("\u76ee\u5f55\uff1a" + dir.getAbsolutePath() + " \u521b\u5efa\u5931\u8d25\u3002");
            }

            // From Android 7.0 a file Uri passed to another app throws FileUriExposedException, so
            // a MediaStore content Uri is used instead, with its DATA column pointing at filePath.
            if(versionCode<Build.VERSION_CODES.N) {
                //通过文件Uri作为拍照保存URI
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else  { // 7.0 及以上
                ContentResolver contentResolver = UiUtils.getAppContext().getContentResolver();
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            //获得确定摄像是否完成后的回调
            ((Activity)context).startActivityForResult(intent, requestCode);

        } else {
            Toast.makeText(context, "SD\u5361\u4e0d\u5b58\u5728\uff0c\u8bf7\u68c0\u67e5\uff01", Toast.LENGTH_SHORT).show();
        }
    }

}
