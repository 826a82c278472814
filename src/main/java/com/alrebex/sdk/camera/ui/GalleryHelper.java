/*
 * Builds local storage paths and the upload records for camera photos and galleries. Photos are
 * saved under the app's gallery directory in a {user}/{date} subfolder. createPhoto, createPhotos
 * and createPhotoFromFile cut the local path down to the part from "gallery" or "album" onward to
 * use as the object key, then pass it to buildPhoto, which fills an OssPhoto from the current
 * CameraSettings config and the given Gallery. createGallery fills a Gallery from the same config.
 * isUploadAllowed decides from a stored preference and the network state whether uploads may run.
 */
package com.alrebex.sdk.camera.ui;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.ProjectInfo;
import com.alrebex.sdk.camera.notify.NetworkTypeUtil;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.utils.CommonUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.widget.GallerySettingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相册工具类
 */
public class GalleryHelper {

    public static final String GALLERY_DIR = "gallery";
    public static final String ALBUM_DIR = "album";

    /**
     * These formatters are shared by every caller in the process and use the default locale.
     * dateTimeFormat gives the create and update times written on photos, and dateFormat names the
     * daily folder.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * 重定位文件路径
     *
     * @param targetDir 目标目录{@link #getAlbumDir} {@link #getGalleryDir}
     * @param path      文件路径
     * @return 重定位路径
     */
    public static String rebasePath(String targetDir, String path) {
        // Keeps everything from the first occurrence of the current user id and puts targetDir in
        // front of it. Example: targetDir "/d/gallery", user "u1" and path
        // "/old/album/u1/day/p.jpg" give "/d/gallery/u1/day/p.jpg". The path comes back unchanged
        // if it is empty, already starts with targetDir, or holds the user id only at index 0 or
        // not at all.
        String createUser = CameraSettings.getConfig().getUserId();
        if (!TextUtils.isEmpty(path) && !path.startsWith(targetDir)) {
            int index = path.indexOf(createUser);
            if (index > 0) {
                // targetDir + "/{user}/..."
                return targetDir + "/" + path.substring(index);
            }
        }
        return path;
    }

    /**
     * 获取本地相册目录
     *
     * @param context 上下文
     * @return /storage/emulated/0/Android/data/{package name}/files/album
     */
    public static String getAlbumDir(Context context) {
        File externalFilesDir = context.getExternalFilesDir(ALBUM_DIR);
        if (externalFilesDir != null) {
            return externalFilesDir.getAbsolutePath();
        }
        // This fallback is used when the app-specific directory is unavailable. It only builds a
        // path string and does not create the directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                context.getPackageName() + File.separator + ALBUM_DIR;
    }

    /**
     * 获取本地文件夹下相册目录
     *
     * @param context 上下文
     * @return /storage/emulated/0/Android/data/{package name}/files/gallery
     */
    public static String getGalleryDir(Context context) {
        // Same scheme as getAlbumDir, with "gallery" as the last segment and the same string-only
        // fallback.
        File externalFilesDir = context.getExternalFilesDir(GALLERY_DIR);
        if (externalFilesDir != null) {
            return externalFilesDir.getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                context.getPackageName() + File.separator + GALLERY_DIR;
    }

    /**
     * 获取相册每日目录
     *
     * @return {user}/{date}
     */
    public static String getDailyDir() {
        // The folder name is today's date in the default time zone, so photos taken after midnight
        // go to a new folder. The user id is read from the static config field.
        String userDir = CameraSettings.config.getUserId();
        String dateDir = GalleryHelper.dateFormat.format(new Date());
        return userDir + File.separator + dateDir;
    }

    /**
     * Adds the same date suffix as getDailyDir, but to a directory the caller supplies instead of
     * the configured user id.
     */
    public static String joinDailyDir(String userDir) {
        String dateDir = GalleryHelper.dateFormat.format(new Date());
        return userDir + File.separator + dateDir;
    }

    /**
     * 生成本地文件路径
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return /storage/emulated/0/Android/data/{package name}/files/gallery/{user}/{date}/{fileName}
     */
    public static String getLocalFilePath(Context context, String fileName) {
        // This only builds the string, so the {user}/{date} folders must exist before anything is
        // written there.
        String galleryDir = getGalleryDir(context);
        String dailyDir = getDailyDir();
        String filePath = galleryDir + File.separator + dailyDir + File.separator + fileName;
        return filePath;
    }

    public static String trimToGalleryPath(String path) {
        // Keeps the path from the first "gallery" substring onward, wherever that substring
        // appears. Example: "/s/files/gallery/u1/day/a.jpg" gives "gallery/u1/day/a.jpg". A path
        // without the substring, or one that starts with it, is returned as given.
        int findPos = path.indexOf(GALLERY_DIR);
        if (findPos > 0) {
            return path.substring(findPos);
        }
        return path;
    }

    public static OssPhoto createPhoto(String filePath, Gallery gallery) {
        // The key is the path relative to the gallery root, and the create time is now.
        String key = trimToGalleryPath(filePath);
        String createDate = dateTimeFormat.format(new Date());
        return buildPhoto(filePath, gallery, key, createDate);
    }

    public static List<OssPhoto> createPhotos(List<String> filePaths, Gallery gallery) {
        List<OssPhoto> photos = new ArrayList<>();
        // Timestamps start one second per file in the past and step forward one second per photo.
        // They are therefore distinct and in list order, and the last one falls one second before
        // now. Example: three paths at 10:00:00 get 09:59:57, 09:59:58 and 09:59:59. An empty list
        // gives an empty result.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, -filePaths.size());
        for (String filePath : filePaths) {
            String key = trimToGalleryPath(filePath);
            String createDate = dateTimeFormat.format(calendar.getTime());
            OssPhoto ossPhoto = buildPhoto(filePath, gallery, key, createDate);
            photos.add(ossPhoto);
            calendar.add(Calendar.SECOND, 1);
        }
        return photos;
    }

    /**
     * 由文件创建{@link OssPhoto}
     *
     * @param photoFile 图片文件
     * @param gallery   相册实例
     * @return 图片对象{@link OssPhoto}
     */
    public static OssPhoto createPhotoFromFile(File photoFile, Gallery gallery) {
        String filePath = photoFile.getAbsolutePath();

        // The key runs from the first "album" substring onward, the same way trimToGalleryPath
        // works for "gallery".
        int findPos = filePath.indexOf(ALBUM_DIR);
        String key;
        if (findPos > 0) {
            key = filePath.substring(findPos);
        } else {
            key = filePath;
        }
        // The create time is the file's last-modified time. File.lastModified returns 0 when the
        // file does not exist, which gives the epoch.
        long lastModified = photoFile.lastModified();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastModified);

        String createDate;
        try {
            createDate = dateTimeFormat.format(calendar.getTime());
        } catch (Exception e) {
            createDate = dateTimeFormat.format(new Date());
        }
        OssPhoto ossPhoto = buildPhoto(filePath, gallery, key, createDate);
        // Only photos built from existing files are marked as default; createPhoto and
        // createPhotos leave this flag unset.
        ossPhoto.setDefault(true);
        return ossPhoto;
    }

    /**
     * 创建图片对象
     *
     * @param filePath   图片本地路径
     * @param gallery    相册实例
     * @param key        图片在OSS上的路径
     * @param createDate 创建日期
     * @return {@link OssPhoto}
     */
    public static OssPhoto buildPhoto(String filePath, Gallery gallery, String key, String createDate) {
        // Each call makes a new random id, so building twice from the same file gives two distinct
        // records. The user fields are read from CameraSettings.config at call time, and gallery
        // must not be null.
        String photoId = CommonUtils.randomUuidWithoutDash();
        OssPhoto photo = new OssPhoto();
        photo.setId(photoId);
        photo.setBucketName(CameraSettings.config.getBucketName());
        photo.setObjKey(key);
        photo.setLocalPath(filePath);
        photo.setCreateDate(createDate);
        photo.setCreateUser(CameraSettings.config.getUserId());
        photo.setCreateUserName(CameraSettings.config.getUserName());
        photo.setUpdateDate(createDate);
        photo.setUpdateUser(CameraSettings.config.getUserId());
        photo.setGalleryInfoId(gallery.getId());
        photo.setExt1(gallery.getProjectCode());
        photo.setExt2(CameraSettings.config.getUserId());
        // File.length returns 0 for a file that does not exist, so the size only holds once the
        // image is written. The file type is the text after the last dot, e.g. "jpg" for
        // "a/b.jpg".
        photo.setFileSize(new File(filePath).length());
        String fileType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        photo.setFileType(fileType);
        photo.setDeleted(false);
        photo.setDataStatus(0);
        return photo;
    }


    /**
     * 创建相册对象
     *
     * @param albumName   相册名
     * @param projectInfo 项目实例
     * @param isDefault   是否为默认相册
     * @return {@link Gallery}
     */
    public static Gallery createGallery(String albumName, ProjectInfo projectInfo, boolean isDefault) {
        // Uses its own formatter with the same pattern as dateTimeFormat, and one timestamp for
        // both the create and update dates.
        String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
        String galleryId = CommonUtils.randomUuidWithoutDash();
        Gallery gallery = new Gallery();
        gallery.setId(galleryId);
        gallery.setGalleryName(albumName);
        // With a null project, the project code and name stay unset.
        if (projectInfo != null) {
            gallery.setProjectCode(projectInfo.getProjectCode());
            gallery.setProjectName(projectInfo.getProjectName());
        }
        gallery.setSystem(CameraSettings.config.getSystem());
        gallery.setCreateDate(createDate);
        gallery.setUpdateDate(createDate);
        gallery.setCreateUser(CameraSettings.config.getUserId());
        gallery.setCreateUserName(CameraSettings.config.getUserName());
        gallery.setUpdateUser(CameraSettings.config.getUserId());
        gallery.setDeleted(false);
        gallery.setDataStatus(0);
        gallery.setDefault(isDefault);
        gallery.setExt1(CameraSettings.config.getUserId());
        return gallery;
    }

    /**
     * 检测指定文件夹内是否有文件
     *
     * @param dir 文件夹路径
     * @return 有文件返回true, 否则false
     */
    public static boolean hasFiles(File dir) {
        // Depth-first search that stops at the first regular file. A path that is not a directory,
        // or a tree that holds only empty folders, gives false.
        if (dir == null) return false;

        boolean hasFile = false;
        File[] files = dir.listFiles();
        if (dir.isDirectory() && files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // 发现文件
                    hasFile = true;
                    break;
                } else {
                    // 递归查找文件夹内文件
                    hasFile = hasFiles(file);
                    if (hasFile) break;
                }
            }
        }
        return hasFile;
    }

    /**
     * 检查用户设置的网络是否允许上传
     *
     * @param context 上下文
     * @return true表示可上传, false表示不可
     */
    public static boolean isUploadAllowed(Context context) {
        // Stored setting: UPLOAD_NEVER never uploads, UPLOAD_ANY_NETWORK uploads on any network,
        // and any other value (default UPLOAD_WIFI_ONLY) uploads on Wi-Fi only. With no network it
        // is always false.
        if (NetworkTypeUtil.isNetworkAvailable(context)) {
            int uploadType = (int) SharedPrefsHelper.getValue(context,
                    "gallery_setting_upload_type",
                    Integer.valueOf(GallerySettingDialog.UPLOAD_WIFI_ONLY));
            if (uploadType == GallerySettingDialog.UPLOAD_NEVER) return false;
            else if (uploadType == GallerySettingDialog.UPLOAD_ANY_NETWORK || NetworkTypeUtil.isWifiConnected(context)) return true;
        }
        return false;
    }


}
