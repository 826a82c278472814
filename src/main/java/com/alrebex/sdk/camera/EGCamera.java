/*
 * Launches the camera, video recorder or photo-list screen with a set of capture options. A caller
 * gets an instance for an Activity or a support Fragment through from or with. It copies a
 * Builder's or Options' values in with apply or setOptions, then calls start, startCamera or
 * startPhotoList with a request code. The screen opens through startActivityForResult on the
 * fragment when one was given, and otherwise on the activity, so the result returns to that
 * caller. A non-empty weather URL from the builder is also written into the static
 * CameraSettings.WEATHER_URL, which all later builders and launches share.
 */
package com.alrebex.sdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.CameraActivity;
import com.alrebex.sdk.camera.ui.TuYaPhotoListActivity2;
import com.alrebex.sdk.camera.videoCamera.activity.RecordedActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EGCamera {

    /**
     * Intent extra keys under which startCamera and startPhotoList put each option. A receiving
     * screen must read them by these same string values.
     */
    public static class Extras {
        public static final String EXTRA_CAMERA_MODE = "CAMERA_MODE";
        public static final String EXTRA_FOCUS_MODE = "FOCUS_MODE";
        public static final String EXTRA_FLASH_MODE = "FLASH_MODE";
        public static final String EXTRA_EDITABLE = "EDITALBE";
        public static final String EXTRA_LEN2WID = "LEN2WID";
        public static final String EXTRA_USE_FRONT_CAMERA = "USE_FRONT_CAMERA";
        public static final String EXTRA_FROM_PHOTO_ALBUM = "FROM_PHOTO_ALBUM";
        public static final String EXTRA_SHOOT_MOOD = "SHOOT_MOOD";
        public static final String EXTRA_ROOT_PATH = "ROOTPATH";
        public static final String EXTRA_SUB_PATH = "SUBPATH";
        public static final String EXTRA_COPYABLE = "COPYABLE";
        public static final String EXTRA_TIMESTAMP = "TIMESTAMP";
        public static final String EXTRA_WEATHER = "WEATHER";
        public static final String EXTRA_WEATHER_URL = "WEATHER_URL";
        public static final String EXTRA_MAX_TAKE_PHOTO_COUNT = "MAXTAKEPHOTOCOUNT";
        public static final String EXTRA_NEED_ZOOM_VIEW = "NEEDZOOMVIEW";
        public static final String EXTRA_PHOTO_NAME_PREFIX = "PHOTONAMEPREFIX";
        public static final String EXTRA_PASS_EXIST_PHOTOS = "PASSEXISTPHOTOS";
        public static final String EXTRA_PASS_PHOTOS_CLASS = "PASS_PHOTOS_CLASS";
        public static final String EXTRA_RETURN_PHOTOS = "RETURN_PHOTOS";
        public static final String EXTRA_SHOW_MAX_PHOTO_NUM_TIPS = "SHOW_MAX_PHOTO_NUM_TIPS";
        public static final String EXTRA_RECORD_VIDEO_MAX_TIME = "RECORD_VIDEO_MAX_TIME";
        public static final String EXTRA_RECORD_VIDEO_WATER_MARK = "RECORD_VIDEO_WATER_MARK";
        public static final String EXTRA_RETURN_VIDEOS = "RETURN_VIDEOS";
    }

    /**
     * Only one of activity and fragment is ever set, by whichever private constructor from chose;
     * the other stays null.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * Until apply runs, these fields hold Java defaults (false, 0, null), not the Builder
     * defaults. A launch without apply therefore sends nulls and zeros; for example,
     * maxTakePhotoCount is sent as 0.
     */
    private boolean editable;
    //"4:3"
    private String aspectRatio;
    //是否使用前置摄像头
    private boolean useFrontCamera;
    //是允许拍照有氛围
    private boolean shootMood;
    //是否打时间戳
    private boolean timestamp;
    //是否打天气情况
    private boolean weather;
    //是否需要从照片册拍照
    private boolean fromPhotoAlbum;
    //拍照最多张数
    private int maxTakePhotoCount;
    //拍照是否需要放大
    private boolean needZoomView;
    //拍照是否需要复制图片
    private boolean copyable;
    private String rootPath;
    private String subPath;
    //照片前缀
    private String photoNamePrefix;
    //已经存在的照片列表
    private ArrayList<PhotoInterface> passExistPhotos;
    /**
     * Sent as a Serializable extra, so a non-null value must implement Serializable, or the cast
     * in startCamera and startPhotoList throws ClassCastException.
     */
    private Object passPhotosClass;

    /**
     * Value from Builder.setRecordVideoMaxTime. A value of 0 means it was never set, and
     * startCamera substitutes 10000.
     */
    private int recordVideoMaxTime;
    //视频水印
    private String recordVideoWaterMark;

    private FLASH_MODE flashMode;
    private FOCUS_MODE focusMode;
    private CAMERA_MODE cameraMode;
    /**
     * Copied from Builder.serverUrl. When it is non-empty, it overwrites the global
     * CameraSettings.WEATHER_URL at launch.
     */
    private String weatherUrl;
    private boolean showMaxPhotoNumTips;

    public static EGCamera from(@NonNull Activity activity) {
        return new EGCamera(activity);
    }

    public static EGCamera from(@NonNull Fragment fragment) {
        return new EGCamera(fragment);
    }

    /** Same as from(activity), for use with setOptions and startForResult. */
    public static EGCamera with(@NonNull Activity activity) {
        return from(activity);
    }

    /** Same as apply(options). */
    public EGCamera setOptions(Options options) {
        return apply(options);
    }

    /** Same as start(requestCode). */
    public void startForResult(int requestCode) {
        start(requestCode);
    }

    private EGCamera(@NonNull Activity activity) {
        this.activity = activity;
    }

    private EGCamera(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies every Builder field and returns this for chaining. The passExistPhotos list is shared
     * by reference, not copied, so a later setPassExistPhotos on the same builder changes what
     * this instance sends.
     */
    public EGCamera apply(Builder builder) {
        cameraMode = builder.cameraMode;
        flashMode = builder.flashMode;
        focusMode = builder.focusMode;
        editable = builder.editable;
        aspectRatio = builder.aspectRatio;
        useFrontCamera = builder.useFrontCamera;
        shootMood = builder.shootMood;
        timestamp = builder.timestamp;
        weather = builder.weather;
        fromPhotoAlbum = builder.fromPhotoAlbum;
        maxTakePhotoCount = builder.maxTakePhotoCount;
        needZoomView = builder.needZoomView;
        copyable = builder.copyable;
        rootPath = builder.rootPath;
        subPath = builder.subPath;
        photoNamePrefix = builder.photoNamePrefix;
        passExistPhotos = builder.passExistPhotos;
        passPhotosClass = builder.passPhotosClass;
        recordVideoMaxTime = builder.recordVideoMaxTime;
        recordVideoWaterMark = builder.recordVideoWaterMark;
        weatherUrl = builder.serverUrl;
        showMaxPhotoNumTips = builder.showMaxPhotoNumTips;
        return this;
    }

    /**
     * Opens TuYaPhotoListActivity2, unless the photos passed in already reach the limit.
     */
    public void startPhotoList(int requestCode){
        // For example, with maxTakePhotoCount 3 and 3 existing photos, 3 >= 3, so a toast says the
        // count cannot exceed 3 and nothing launches. A null list skips this check entirely.
        if (passExistPhotos != null && passExistPhotos.size() >= maxTakePhotoCount){
            Activity activity = null;
            // The toast needs a Context. A fragment with no activity yields null, so no toast
            // shows, but the method still returns without launching.
            if (this.fragment != null){
                activity = fragment.getActivity();
            }else if (this.activity != null){
                activity = this.activity;
            }
            if (activity != null){
                Toast.makeText(activity,"图片不能超过" + maxTakePhotoCount + "张", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // Only a non-empty URL replaces the global one; an empty or null builder value leaves the
        // previous setting in place.
        if (!TextUtils.isEmpty(weatherUrl)){
            CameraSettings.WEATHER_URL = weatherUrl;
        }

        // The photo list receives storage, naming, limit and watermark options, but no camera
        // hardware options such as flash, focus or aspect ratio.
        Intent i = new Intent();
        i.putExtra(Extras.EXTRA_EDITABLE, editable);
        i.putExtra(Extras.EXTRA_TIMESTAMP, timestamp);
        i.putExtra(Extras.EXTRA_WEATHER,weather);
        i.putExtra(Extras.EXTRA_ROOT_PATH, rootPath);
        i.putExtra(Extras.EXTRA_SUB_PATH, subPath);
        i.putExtra(Extras.EXTRA_PHOTO_NAME_PREFIX, photoNamePrefix);
        i.putExtra(Extras.EXTRA_PASS_EXIST_PHOTOS, passExistPhotos);
        i.putExtra(Extras.EXTRA_PASS_PHOTOS_CLASS,(Serializable) passPhotosClass);
        i.putExtra(Extras.EXTRA_MAX_TAKE_PHOTO_COUNT, maxTakePhotoCount);
        i.putExtra(Extras.EXTRA_SHOW_MAX_PHOTO_NUM_TIPS, showMaxPhotoNumTips);

        if (fragment != null) {
            FragmentActivity fa = fragment.getActivity();
            // A fragment not attached to an activity gives no Context to build the Intent, so the
            // launch is dropped without notice.
            if (fa == null) return;
            i.setClass(fa, TuYaPhotoListActivity2.class);
            fragment.startActivityForResult(i, requestCode);
        } else if (this.activity != null) {
            i.setClass(this.activity, TuYaPhotoListActivity2.class);
            this.activity.startActivityForResult(i, requestCode);
        }
    }

    public void start(int requestCode) {
        startCamera(requestCode);
    }

    /**
     * Puts the extras both screens share first, then chooses the target class by camera mode and
     * adds that mode's extras.
     */
    public void startCamera(int requestCode){
        if (!TextUtils.isEmpty(weatherUrl)){
            CameraSettings.WEATHER_URL = weatherUrl;
        }

        Intent i = new Intent();
        i.putExtra(Extras.EXTRA_FOCUS_MODE, focusMode);
        i.putExtra(Extras.EXTRA_FLASH_MODE, flashMode);
        i.putExtra(Extras.EXTRA_EDITABLE, editable);
        i.putExtra(Extras.EXTRA_LEN2WID, aspectRatio);
        i.putExtra(Extras.EXTRA_USE_FRONT_CAMERA, useFrontCamera);
        i.putExtra(Extras.EXTRA_SHOOT_MOOD, shootMood);
        i.putExtra(Extras.EXTRA_FROM_PHOTO_ALBUM, fromPhotoAlbum);
        i.putExtra(Extras.EXTRA_ROOT_PATH, rootPath);
        i.putExtra(Extras.EXTRA_SUB_PATH, subPath);
        i.putExtra(Extras.EXTRA_COPYABLE, copyable);

        Class clz;

        // RECORD_VIDEO opens RecordedActivity. Any other mode opens CameraActivity, including a
        // null cameraMode when apply was never called.
        if (cameraMode == CAMERA_MODE.RECORD_VIDEO){
            clz = RecordedActivity.class;
            // An unset time of 0 becomes 10000; for example, a default builder sends 10000, while
            // setRecordVideoMaxTime(15) sends 15.
            i.putExtra(Extras.EXTRA_RECORD_VIDEO_MAX_TIME, recordVideoMaxTime == 0 ? 10000 : recordVideoMaxTime);
            i.putExtra(Extras.EXTRA_RECORD_VIDEO_WATER_MARK, recordVideoWaterMark);
        }else {
            clz = CameraActivity.class;
            i.putExtra(Extras.EXTRA_TIMESTAMP, timestamp);
            i.putExtra(Extras.EXTRA_WEATHER,weather);
            i.putExtra(Extras.EXTRA_MAX_TAKE_PHOTO_COUNT, maxTakePhotoCount);
            i.putExtra(Extras.EXTRA_NEED_ZOOM_VIEW, needZoomView);
            i.putExtra(Extras.EXTRA_PHOTO_NAME_PREFIX, photoNamePrefix);
            i.putExtra(Extras.EXTRA_PASS_EXIST_PHOTOS, passExistPhotos);
            i.putExtra(Extras.EXTRA_PASS_PHOTOS_CLASS,(Serializable) passPhotosClass);
        }

        if (fragment != null) {
            FragmentActivity fa = fragment.getActivity();
            if (fa == null) return;
            i.setClass(fa, clz);
            fragment.startActivityForResult(i, requestCode);
        } else if (this.activity != null) {
            i.setClass(this.activity, clz);
            this.activity.startActivityForResult(i, requestCode);
        }
    }

    /* 追踪FLASH模式 */
    public enum FLASH_MODE {
        FLASH_OFF, FLASH_AUTO, FLASH_ON
    }

    public enum FOCUS_MODE {
        AUTO_FOCUS, MANUAL_FOCUS
    }

    public enum CAMERA_MODE {
        TAKE_PHOTO, RECORD_VIDEO
    }

    /**
     * Collects options for apply, starting from these defaults: photo mode, auto flash and focus,
     * a 4:3 ratio, every boolean option true, and at most 3 photos. Paths, prefix, existing photos
     * and the video settings start null or 0.
     */
    public static class Builder {

        private CAMERA_MODE cameraMode = CAMERA_MODE.TAKE_PHOTO;
        private FLASH_MODE flashMode = FLASH_MODE.FLASH_AUTO;
        private FOCUS_MODE focusMode = FOCUS_MODE.AUTO_FOCUS;
        private boolean editable = true;
        private String aspectRatio = "4:3";
        private boolean useFrontCamera = true;
        private boolean shootMood = true;
        private boolean timestamp = true;
        private boolean weather = true;
        private boolean fromPhotoAlbum = true;
        private int maxTakePhotoCount = 3;
        private boolean needZoomView = true;
        private boolean copyable = true;
        private String rootPath;
        private String subPath;
        private String photoNamePrefix;
        private ArrayList<PhotoInterface> passExistPhotos;
        private Object passPhotosClass;
        /**
         * Read when the Builder is created, so it captures whatever CameraSettings.WEATHER_URL
         * holds at that moment, including a value written by an earlier launch.
         */
        private String serverUrl = CameraSettings.WEATHER_URL;
        private boolean showMaxPhotoNumTips = true;
        private int recordVideoMaxTime;
        private String recordVideoWaterMark;

        public Builder setCameraMode(CAMERA_MODE cameraMode) {
            this.cameraMode = cameraMode;
            return this;
        }

        public Builder setFlashMode(FLASH_MODE flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setFocusMode(FOCUS_MODE focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        //"4:3"
        public Builder setAspectRatio(int width,int height) {
            // Stored as text; for example, (16, 9) gives "16:9", which is sent under
            // EXTRA_LEN2WID.
            this.aspectRatio = width + ":" + height;
            return this;
        }

        public Builder setUseFrontCamera(boolean useFrontCamera) {
            this.useFrontCamera = useFrontCamera;
            return this;
        }

        public Builder setShootMood(boolean shootMood) {
            this.shootMood = shootMood;
            return this;
        }

        public Builder setTimestamp(boolean timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setWeather(boolean weather){
            this.weather = weather;
            return this;
        }

        public Builder setServerUrl(String serverUrl){
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setFromPhotoAlbum(boolean fromPhotoAlbum) {
            this.fromPhotoAlbum = fromPhotoAlbum;
            return this;
        }

        public Builder setMaxTakePhotoCount(int maxTakePhotoCount) {
            this.maxTakePhotoCount = maxTakePhotoCount;
            return this;
        }

        public Builder setNeedZoomView(boolean needZoomView) {
            this.needZoomView = needZoomView;
            return this;
        }

        public Builder setShowMaxPhotoNumTips(boolean showMaxPhotoNumTips) {
            this.showMaxPhotoNumTips = showMaxPhotoNumTips;
            return this;
        }

        public Builder setCopyable(boolean copyable) {
            this.copyable = copyable;
            return this;
        }

        public Builder setPaths(String rootPath, String subPath, String photoNamePrefix) {
            this.rootPath = rootPath;
            this.subPath = subPath;
            this.photoNamePrefix = photoNamePrefix;
            return this;
        }

        public Builder setPassExistPhotos(List<PhotoInterface> photos) {
            // The builder owns this list: each call clears it and copies the given elements in, so
            // a second call replaces the first rather than adding to it. A null argument makes
            // addAll throw NullPointerException.
            if (this.passExistPhotos == null){
                this.passExistPhotos = new ArrayList<>();
            }
            this.passExistPhotos.clear();
            this.passExistPhotos.addAll(photos);
            return this;
        }

        public Builder setPassPhotosClass(Object photosClass) {
            this.passPhotosClass = photosClass;
            return this;
        }

        public Builder setRecordVideoMaxTime(int second){
            // Values of 0 or less throw, which keeps 0 free to mean "not set" for startCamera's
            // 10000 default.
            if (second <= 0) throw new RuntimeException("录制时间不能小于0");

            this.recordVideoMaxTime = second ;
            return this;
        }

        public Builder setRecordVideoWaterMark(String waterMark){
            this.recordVideoWaterMark = waterMark;
            return this;
        }

    }

    /**
     * The capture options under the names the app's screens use; each sets the matching Builder
     * option. The photo screens always compress, never crop, and keep photos in the given folder,
     * so setCompress, setCrop, setSaveToAlbum, setSaveLocal and setSourceType leave nothing to
     * change.
     */
    public static class Options extends Builder {

        public Options setTakePhoto(boolean takePhoto) {
            // Passing false selects RECORD_VIDEO, which makes startCamera open RecordedActivity
            // instead of CameraActivity.
            setCameraMode(takePhoto ? CAMERA_MODE.TAKE_PHOTO : CAMERA_MODE.RECORD_VIDEO);
            return this;
        }

        public Options setAutoFocus(boolean autoFocus) {
            setFocusMode(autoFocus ? FOCUS_MODE.AUTO_FOCUS : FOCUS_MODE.MANUAL_FOCUS);
            return this;
        }

        /** The time and weather watermark. */
        public Options setWatermark(boolean watermark) {
            setTimestamp(watermark);
            setWeather(watermark);
            return this;
        }

        public Options setShowGallery(boolean showGallery) {
            setFromPhotoAlbum(showGallery);
            return this;
        }

        public Options setFrontCamera(boolean frontCamera) {
            setUseFrontCamera(frontCamera);
            return this;
        }

        public Options setMaxCount(int maxCount) {
            setMaxTakePhotoCount(maxCount);
            return this;
        }

        @Override
        public Options setAspectRatio(int width, int height) {
            super.setAspectRatio(width, height);
            return this;
        }

        /** Folder (root and sub path) and the start of the photo file names. */
        public Options setOutput(String rootPath, String subPath, String photoName) {
            // photoName becomes the photo file-name prefix.
            setPaths(rootPath, subPath, photoName);
            return this;
        }

        /**
         * Identical to setOutput.
         */
        public Options setSavePath(String rootPath, String subPath, String photoName) {
            setPaths(rootPath, subPath, photoName);
            return this;
        }

        /** An object of the class the returned photos are made of. */
        public Options setPhotoModel(Object photoModel) {
            setPassPhotosClass(photoModel);
            return this;
        }

        public Options setCompress(boolean compress) {
            return this;
        }

        public Options setCrop(boolean crop) {
            return this;
        }

        public Options setSaveToAlbum(boolean saveToAlbum) {
            return this;
        }

        public Options setSaveLocal(boolean saveLocal) {
            return this;
        }

        public Options setSourceType(int sourceType) {
            return this;
        }
    }

}
