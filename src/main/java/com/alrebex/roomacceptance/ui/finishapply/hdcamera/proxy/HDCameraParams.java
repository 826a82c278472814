/*
 * Holds the camera options that one screen hands to another as a Serializable intent extra. Every
 * field has a default, so a bare new instance can be used as is. HdVideoRecordActivity reads it
 * under PARAMS_EXTRA_KEY and falls back to new HDCameraParams() when the extra is missing. It
 * copies the editing, shoot-mode, front-camera, album, take-count, video-length and watermark
 * values into the camera builder, and logs the object through toString.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy;

import com.alrebex.sdk.camera.EGCamera;

import java.io.Serializable;

/**
 *
 功能：高清相机参数设置实体类
 */

public class HDCameraParams implements Serializable {

    /**
     * The no-argument constructor leaves every field at its declared default, which the recording
     * screen depends on when no extra was passed.
     */
    public HDCameraParams() {
    }

    private boolean editAble = true;// 是否可以编辑
    private boolean shootMode = true;// 拍摄模式
    private boolean showTimestamp = true;// 是否显示时间戳
    private boolean showWeather = true;// 是否显示天气
    private boolean useFrontCamera = true;// 是否使用前置摄像头
    private boolean fromPhotoAlbum = true;// 是否允许从相册选择
    /**
     * Defaults to 3 and goes to the builder's maximum take count unchanged; the setter does no
     * range check, so zero or negative values reach the camera as given.
     */
    private int maxPhotoCount = 3;// 最大可拍摄数
    /**
     * Kept as text in width-to-height form such as "4:3", not as two numbers.
     */
    private String len2wid = "4:3";
    /**
     * Has no initializer, so it is 0 until setRecordVideoMaxTime is called; the recording screen
     * forwards it as is.
     */
    private int recordVideoMaxTime;
    /**
     * Starts as an empty string rather than null, so the getter returns a non-null value unless a
     * caller sets null.
     */
    private String recordVideoWaterMark = "";

    /**
     * Defaults to photo mode; the recording screen sets the builder's mode to RECORD_VIDEO itself
     * rather than reading it from here.
     */
    private EGCamera.CAMERA_MODE cameraMode = EGCamera.CAMERA_MODE.TAKE_PHOTO;


    public String getRecordVideoWaterMark() {
        return recordVideoWaterMark;
    }

    public void setRecordVideoWaterMark(String recordVideoWaterMark) {
        this.recordVideoWaterMark = recordVideoWaterMark;
    }

    public int getRecordVideoMaxTime() {
        return recordVideoMaxTime;
    }

    public void setRecordVideoMaxTime(int recordVideoMaxTime) {
        this.recordVideoMaxTime = recordVideoMaxTime;
    }

    public EGCamera.CAMERA_MODE getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(EGCamera.CAMERA_MODE cameraMode) {
        this.cameraMode = cameraMode;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public boolean isShootMode() {
        return shootMode;
    }

    public void setShootMode(boolean shootMode) {
        this.shootMode = shootMode;
    }

    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public boolean isShowWeather() {
        return showWeather;
    }

    public void setShowWeather(boolean showWeather) {
        this.showWeather = showWeather;
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public boolean isFromPhotoAlbum() {
        return fromPhotoAlbum;
    }

    public void setFromPhotoAlbum(boolean fromPhotoAlbum) {
        this.fromPhotoAlbum = fromPhotoAlbum;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public void setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
    }

    public String getLen2wid() {
        return len2wid;
    }

    public void setLen2wid(String len2wid) {
        this.len2wid = len2wid;
    }

    /**
     * Lists every field and wraps the two strings in single quotes, so an empty watermark shows as
     * '' in the startRecord debug log.
     */
    @Override
    public String toString() {
        return "HDCameraParams{" +
                "editAble=" + editAble +
                ", shootMode=" + shootMode +
                ", showTimestamp=" + showTimestamp +
                ", showWeather=" + showWeather +
                ", useFrontCamera=" + useFrontCamera +
                ", fromPhotoAlbum=" + fromPhotoAlbum +
                ", maxPhotoCount=" + maxPhotoCount +
                ", len2wid='" + len2wid + '\'' +
                ", recordVideoMaxTime=" + recordVideoMaxTime +
                ", recordVideoWaterMark='" + recordVideoWaterMark + '\'' +
                ", cameraMode=" + cameraMode +
                '}';
    }
}
