/*
 * Static helpers around taking a photo: getFileUri hands a camera app a Uri to write into and
 * records the file behind it in a shared map, which getFilePath reads to turn that Uri back into a
 * path. The rest load, save and copy image files and draw the time and weather text onto a bitmap
 * before it is saved.
 */
package com.alrebex.sdk.camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alrebex.sdk.camera.model.WeatherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 拍照用的图片工具：相机输出 Uri、读写图片、复制文件、时间与天气水印。
 */
public class ImageUtils {

    /** Files behind the content Uris handed out by getFileUri, for getFilePath. */
    private static final Map<Uri, File> uriFiles = new HashMap<>();

    /**
     * A Uri for a camera app to write dir/fileName into: a FileProvider Uri (authority
     * packageName + ".fileProvider") on Android 7 and later when the provider is declared, a file
     * Uri otherwise.
     */
    public static Uri getFileUri(Context context, String dirPath, String fileName) {
        // The folder is created if missing; whether mkdirs succeeds is not checked.
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileProvider";
            // Checks whether the app declares a provider under that authority, so an undeclared
            // provider falls back to a file Uri instead of calling FileProvider without one.
            ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
            if (info != null) {
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                synchronized (uriFiles) {
                    // Recorded so getFilePath can map this content Uri straight to its file
                    // without asking a content resolver; the map is shared across threads, hence
                    // the lock.
                    uriFiles.put(uri, file);
                }
                return uri;
            }
        }
        // Below Android 7, or with no provider, a plain file Uri is returned.
        return Uri.fromFile(file);
    }

    /**
     * The file path behind uri: a file Uri's path, a Uri from getFileUri, or the media store's
     * DATA column. Null when none is known.
     */
    public static String getFilePath(Uri uri, Context context) {
        if (uri == null) return null;
        // File Uris carry the path themselves.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        synchronized (uriFiles) {
            File file = uriFiles.get(uri);
            if (file != null) return file.getAbsolutePath();
        }
        Cursor cursor = null;
        try {
            // Other Uris are asked for the media store DATA column; query errors are logged and
            // give null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without that column gives index -1 and falls through to null.
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Decodes the full-size image with no sampling; null when the stream cannot be opened or the
     * data is not an image.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves bitmap as a JPEG at path; false when it cannot be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100; the result of compress is returned, so a failed encode also gives
            // false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean copyFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        // A missing source or a directory gives false before anything is created.
        if (!from.isFile()) return false;
        File to = new File(toPath);
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Copies in 8 KB chunks; the target is overwritten if present.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The search keyword as typed, without surrounding blanks.
     */
    public static String escapeSqlPattern(String keyword) {
        // Null gives an empty string; no characters are escaped.
        return keyword == null ? "" : keyword.trim();
    }

    /**
     * Draws the watermark in the lower left corner of a copy of source: the time
     * (yyyy-MM-dd HH:mm) when showTimestamp is set, and the weather (city, weather, temperature)
     * when weatherInfo holds a city. Text size follows the picture width.
     */
    public static Bitmap drawWeatherOverlay(Context context, Bitmap source, WeatherInfo weatherInfo, boolean showTimestamp) {
        if (source == null) return null;
        // A mutable source is drawn on directly and returned, so the caller's bitmap changes; an
        // immutable one is copied as ARGB_8888.
        Bitmap bitmap = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        float textSize = Math.max(12f, bitmap.getWidth() / 25f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        // The dark shadow keeps the white text readable on light areas.
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float x = textSize / 2;
        float y = bitmap.getHeight() - textSize / 2;
        if (weatherInfo != null && !TextUtils.isEmpty(weatherInfo.getCity())) {
            // A missing weather or temperature leaves its separating blanks inside the text; trim
            // only removes blanks at the ends.
            String weather = weatherInfo.getCity() + "  " + nullToEmpty(weatherInfo.getWeather()) + "  " + nullToEmpty(weatherInfo.getTemp1());
            canvas.drawText(weather.trim(), x, y, paint);
            // The weather line sits lowest; the time goes 1.3 text heights above it, or on the
            // bottom line when there is no city.
            y -= textSize * 1.3f;
        }
        if (showTimestamp) {
            // The time is when the overlay is drawn, formatted in the device's default locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            canvas.drawText(time, x, y, paint);
        }
        return bitmap;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
