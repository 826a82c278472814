/*
 * Takes one photo with the system camera app, stamps it with the time and/or the weather, saves it
 * under a configured folder and returns it as a PhotoInterface list to the caller. onCreate sets
 * up the temp folder, reads the intent extras and asks for permissions; capture only starts from
 * onPermissionsReady, which may first start a weather lookup (cached weather, else location and
 * then a weather fetch). onActivityResult then either sends the list to an editing screen and
 * passes its result on, or returns the list directly. weatherInfo is filled in by a listener as
 * results arrive, so the stamp uses whatever value is set when the photo comes back.
 */
package com.alrebex.sdk.camera.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.base.BaseActivity;
import com.alrebex.sdk.camera.location.LocationService;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.utils.ImageUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.weather.WeatherListener;
import com.alrebex.sdk.camera.weather.WeatherService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <des>调用系统级相机拍照</des>
 */
public class SysCameraActivity extends BaseActivity {

    public SysCameraActivity() {
    }

    /**
     * Request codes that tell the camera return apart from the editor return in onActivityResult.
     */
    private final int requestCapture = 100;
    private final int requestEdit = 101;

    /**
     * Built in prepareCacheDir as the external storage root plus "temp_storage"; the camera writes
     * its output here, and it is the default savePath.
     */
    private String cacheDir;
    /**
     * One fixed temp name, so each capture overwrites the temp image of the last one.
     */
    private final String tempFileName = "temp.jpg";

    private ImageView previewView;

    // 照片实体类型的样例对象，用于创建新的照片实例
    private Object photoClass;
    /**
     * Photos passed in plus the new capture; sent to the editor or returned to the caller.
     */
    private ArrayList<PhotoInterface> photos;
    /**
     * Uri of the temp file, given to the camera as its output and read back when the result
     * arrives.
     */
    private Uri photoUri;
    private String savePath;
    /**
     * photoName is computed once in readIntentExtras, so it names the saved file for this whole
     * activity.
     */
    private String photoName, photoNamePrefix;
    private boolean editable, showTimestamp, showWeather;
    /**
     * Defaults to 3 and is only forwarded to the editing screen.
     */
    private int maxPhotoCount = 3;

    /*--------------- 百度定位 --------------*/
    private LocationService locationService;
    /**
     * Turns a location fix into a city name and then asks for that city's weather.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // city stays empty when there is no location or the server reported an error, which
            // leads to the stored fallback below.
            String city = "";
            if (bdLocation != null) {
                if (bdLocation.getLocType() != BDLocation.TypeServerError) {
                    city = bdLocation.getCity();
                }
            }

            // 是否拿到定位信息？如果没拿到，就从本地取最后一次的定位信息
            if (!TextUtils.isEmpty(city)) {
                // Remember the newest city so a later failed fix can still look up weather.
                SharedPrefsHelper.putValue(activity, "key_location_city", city);
            } else {
                city = (String) SharedPrefsHelper.getValue(activity, "key_location_city", "");
            }

            // The weather result arrives in weatherListener.
            WeatherService.fetchWeather(activity, weatherListener, city);
        }
    };


    /*---------- 获取天气 -------*/
    private WeatherListener weatherListener = new WeatherListener() {
        @Override
        public void onWeatherLoaded(WeatherInfo weatherInfo) {
            LogUtils.logDebugWithTag(tag, "获取天气信息返回：" + weatherInfo.toString());
            // Stored on the activity; the capture handler reads it when drawing the overlay.
            SysCameraActivity.this.weatherInfo = weatherInfo;
        }

        @Override
        public void onWeatherFailed(String msg) {
            // Failure is only logged, so weatherInfo keeps its earlier value.
            LogUtils.logErrorWithTag(tag, "获取天气信息失败：" + msg);
        }
    };

    private WeatherInfo weatherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hdcamera_activity_sys_camera);

        // 创建缓存路径
        prepareCacheDir();

        // May finish the activity or throw if the required extras are absent.
        readIntentExtras();
        previewView= (ImageView)findViewById(R.id.iv_preview);

        LogUtils.logInfo("-------- 可以空间：" + activity.getFilesDir().getUsableSpace());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }

        requestPermissions(
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }
        );
    }

    private void prepareCacheDir() {
        // For example "/storage/emulated/0" becomes "/storage/emulated/0/temp_storage".
        cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!cacheDir.endsWith(File.separator)) cacheDir += File.separator;
        cacheDir += "temp_storage";

        File tempDir = new File(cacheDir);

        // 创建目录
        if (!tempDir.exists()){
            // On failure the activity finishes, but the return only leaves this method, so
            // onCreate still goes on to read extras.
            if (!tempDir.mkdirs()) {
                LogUtils.logInfoLong("系统拍照", "拍照缓存路径创建失败。");
                finish();
                return;
            }
        }

        LogUtils.logInfoLong("系统拍照", "拍照缓存路径:" + cacheDir);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to work with, so the screen closes.
        if (extras == null) {
            finish();
            return;
        }

        // The extra must be present and be a PhotoInterface; it serves as the prototype whose
        // class is instantiated for each new photo.
        if (!extras.containsKey("PASS_PHOTOS_CLASS"))
            throw new RuntimeException("missing parameter ->PASS_PHOTOS_CLASS");

        if (!(extras.getSerializable("PASS_PHOTOS_CLASS") instanceof PhotoInterface))
            throw new RuntimeException("wrong parameter type ->PASS_PHOTOS_CLASS");

        // All three flags default to true when absent.
        editable = intent.getBooleanExtra("EDITALBE", true);
        showTimestamp = intent.getBooleanExtra("TIMESTAMP", true);
        showWeather = intent.getBooleanExtra("WEATHER", true);
        photos = (ArrayList<PhotoInterface>) intent.getSerializableExtra("PASSEXISTPHOTOS");
        // A fresh list when none is passed in; the capacity is only an initial size.
        if (photos == null) {
            photos = new ArrayList<>(10);
        }else{
            // 现有照片不再操作
            for (PhotoInterface p : photos) {
                // Photos passed in get operate type NONE, so only the new capture carries INSERT.
                p.setOperateType(PhotoInterface.OperateType.NONE);
            }
        }

        String rootPath = intent.getStringExtra("ROOTPATH");
        String subPath = intent.getStringExtra("SUBPATH");
        photoNamePrefix = intent.getStringExtra("PHOTONAMEPREFIX");
        photoName = photoNamePrefix;

        // 初始化路径
        savePath = (!TextUtils.isEmpty(rootPath) ? rootPath : cacheDir);
        if (!TextUtils.isEmpty(subPath)) {
            if (!savePath.endsWith(File.separator)) savePath += File.separator;
            savePath += subPath;
        }

        // 处理下文件名
        if (TextUtils.isEmpty(photoName)) {
            // The name gets the current time in milliseconds in front, with or without the prefix.
            photoName = System.currentTimeMillis() + "_temp.jpg";
        } else {
            photoName = System.currentTimeMillis() + "_" + photoName;
        }

        // 确保后缀合法
        if (!photoName.endsWith(".jpg") && !photoName.endsWith(".png")) {
            photoName += System.currentTimeMillis() + ".jpg";
        }

        // Kept as the prototype; Class.newInstance later needs its class to have an accessible
        // no-argument constructor.
        photoClass = intent.getSerializableExtra("PASS_PHOTOS_CLASS");
        maxPhotoCount = intent.getIntExtra("MAXTAKEPHOTOCOUNT", 3);

        // Zero or negative counts fall back to 3.
        if (maxPhotoCount < 1) {
            maxPhotoCount = 3;
        }
    }

    @Override
    protected void onDestroy() {
        // -----------location config ------------
        if (locationService != null) {
            // The listener is removed before stopping so no fix arrives after the activity is
            // gone.
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
        super.onDestroy();
    }

    /**
     * Location is only started when weather is wanted and none is cached.
     */
    private void startLocation() {
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(locationListener);
        locationService.setOption(locationService.getDefaultOption());
        locationService.start();
    }

    @Override
    protected void onPermissionsReady() {
        // A cached weather entry skips the location and network round trip.
        if (showWeather) {
            // 先查看有没有本地缓存天气信息
            weatherInfo = WeatherService.getCachedWeather(activity);
            if (weatherInfo == null) {
                // 本地没有缓存信息，则拉取最新天气
                startLocation();
            }
        }
        // The camera opens at once without waiting for the weather lookup to finish.
        launchCamera();
    }

    private void launchCamera() {

        // Uri pointing at cacheDir/temp.jpg, where the camera app writes the full-size image.
        photoUri = ImageUtils.getFileUri(activity, cacheDir, tempFileName);

        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置照相机保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write to and read from the Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result comes back to onActivityResult under requestCapture.
        activity.startActivityForResult(intent, requestCapture );
    }

    @Override
    protected void onPermissionsDenied(String[] deniedPermissions) {
        Toast.makeText(activity, "部分权限被禁止，请到[设置]界面授权", Toast.LENGTH_SHORT).show();

        // The activity closes after 500 ms rather than at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancel from either the camera or the editor closes the screen here without setting a
        // result.
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }

        switch (requestCode){
            case requestCapture:
                if (resultCode == RESULT_OK) {

                    try {
                        // Reads the full image the camera wrote to the temp file.
                        Bitmap bmp = ImageUtils.loadBitmap(activity, photoUri);
                        // 如果需要绘制天气和/或时间
                        if(showTimestamp || showWeather) {
                            // weatherInfo may still be null if the lookup has not finished.
                            bmp = ImageUtils.drawWeatherOverlay(activity, bmp, weatherInfo, showTimestamp);
                        }

                        // The stamped image goes to savePath/photoName.
                        File photoFile = new File(savePath, photoName);
                        // 保存照片
                        ImageUtils.saveBitmap(photoFile.getAbsolutePath(), bmp);
                        previewView.setImageBitmap(bmp);

                        // A new object of the same class as the prototype, filled with the saved
                        // file's details.
                        PhotoInterface photoItem = (PhotoInterface) photoClass.getClass().newInstance();
                        photoItem.setPhotoPath(photoFile.getAbsolutePath());
                        photoItem.setPhotoName(photoName);
                        // INSERT marks the fresh capture, unlike the passed-in photos set to NONE.
                        photoItem.setOperateType(PhotoInterface.OperateType.INSERT);

                        // 如果可以编辑，则进入标注界面
                        if (editable) {
                            // Added last, so the editor opens on index photos.size() - 1.
                            photos.add(photoItem);

                            Intent intent = new Intent(activity, TuYaPhotoListActivity2.class);
                            intent.putExtra("PASSEXISTPHOTOS", photos);
                            intent.putExtra("position", photos.size() - 1);
                            intent.putExtra("TIMESTAMP", showTimestamp);
                            intent.putExtra("WEATHER", showWeather);
                            intent.putExtra("savePath", savePath);
                            intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
                            intent.putExtra("MAXTAKEPHOTOCOUNT", maxPhotoCount);

                            intent.putExtra("isPad", false);
                            intent.putExtra("needZoomView", false);
                            intent.putExtra("copyable", true);
                            intent.putExtra("isFromPhotoAlbum", true);

                            // The prototype was checked earlier and came from
                            // getSerializableExtra, so it passes on as Serializable.
                            intent.putExtra("PASS_PHOTOS_CLASS", (Serializable) photoClass);
                            startActivityForResult(intent, requestEdit);

                        } else {

                            String fromFile = photoItem.getPhotoPath();
                            String newPath = new File(savePath, photoName).getAbsolutePath();
                            if (ImageUtils.copyFile(fromFile, newPath)) {
                                photoItem.setPhotoPath(newPath);
                                photoItem.setPhotoName(photoName);
                            }

                            photos.add(photoItem);

                            // 将结果返回给主界面
                            Intent data1 = new Intent();
                            // Returns the passed-in photos (NONE) followed by the new one
                            // (INSERT).
                            data1.putExtra("RETURN_PHOTOS", photos);
                            setResult(RESULT_OK, data1);
                            finish();

                        }
                    } catch (Exception e) {
                        // Any failure while loading, drawing, saving or instantiating ends with a
                        // cancel result.
                        e.printStackTrace();
                        finishCanceled();
                    }
                } else {
                    finishCanceled();
                }
                break;

            case requestEdit:
                if (resultCode == RESULT_OK) {
                    // 拿到标注界面返回的数据
                    ArrayList<PhotoInterface> photoList = (ArrayList<PhotoInterface>) data.getSerializableExtra("tuYaPhotoLists");
                    // 将结果继续返回给主界面
                    Intent data1 = new Intent();
                    data1.putExtra("RETURN_PHOTOS", photoList);
                    setResult(RESULT_OK, data1);
                    finish();

                } else {
                    finishCanceled();
                }
                break;
        }
    }

    /**
     * Sets an explicit cancel result before closing, unlike the plain finish used on a cancel from
     * the camera or editor.
     */
    private void finishCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
