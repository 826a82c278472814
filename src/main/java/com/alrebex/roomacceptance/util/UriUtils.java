/*
 * Turns a Uri from a system picker into a filesystem path. getPath handles file Uris directly. It
 * reads the _data column through MediaStore for media and downloads document Uris, and straight
 * from the Uri for other content Uris. When no path results, it copies the content into the app's
 * files directory and returns the copy's path. queryData and copyUriToFilesDir close their cursors
 * and turn failures into null.
 */
package com.alrebex.roomacceptance.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.InputStream;

/**
 * 由系统选择器返回的 Uri 得到本地文件路径。
 */
public class UriUtils {

    /** 本地文件的路径；读不到时把内容复制到应用目录后返回副本的路径，都失败时为 null。 */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // Only the scheme is checked, and the path is returned without checking that the file
            // exists.
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.providers.media.documents".equals(authority)) {
                // The code reads docId as type:id, so "image:42" queries the images table with _id
                // 42. An unknown type or a docId without ':' leaves path null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = queryData(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The downloads docId must be a number. Anything else throws
                    // NumberFormatException, which is swallowed so that the copy fallback runs.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    path = queryData(context, contentUri, null, null);
                } catch (NumberFormatException ignored) {
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryData(context, uri, null, null);
        }
        if (path == null) {
            // Reached whenever every lookup failed or returned a null _data, including Uris from
            // document providers not handled above.
            path = copyUriToFilesDir(context, uri);
        }
        return path;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the column is absent, and only the first row is
                // read.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.errorWithTag("UriUtils", "queryData " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                // Runs on every path, including after the early return above.
                cursor.close();
            }
        }
        return null;
    }

    /** 把 Uri 的内容复制到应用的 files 目录（用原文件名），返回副本的路径，失败时为 null。 */
    public static String copyUriToFilesDir(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name != null) {
            // Keeps only the last path segment, so a display name like "a/b.jpg" is written as
            // b.jpg directly inside the files directory.
            name = new File(name).getName();
        }
        if (StringUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            // When the provider gives no usable name, the current millisecond count becomes the
            // file name.
            name = String.valueOf(System.currentTimeMillis());
        }
        File target = new File(context.getFilesDir(), name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // Success depends on FileUtils.writeStreamToFile returning true. A null stream or a
            // false result falls through to null.
            if (in != null && FileUtils.writeStreamToFile(target.getAbsolutePath(), in)) {
                return target.getAbsolutePath();
            }
        } catch (Exception e) {
            Logger.errorWithTag("UriUtils", "copyUriToFilesDir " + uri + ": " + e);
        }
        return null;
    }
}
