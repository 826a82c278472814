/*
 * Shows a popup of photo sources and hands a photo list back to the caller. The launching intent
 * supplies the storage root and sub-folder, a name prefix, the photos already attached, and a cap
 * on the total. On creation the activity uses cached weather if there is any; otherwise it starts
 * a location lookup whose callback fetches the weather and keeps it for image overlays. The two
 * camera buttons hand everything to EGCamera and pass its result back unchanged. Picked file paths
 * go through processSelectedPhotos, which scales, optionally stamps and saves copies on a
 * background task, appends them to the existing list and finishes with that list under
 * RETURN_PHOTOS.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StatusBarHelper;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.location.LocationService;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.GalleryActivity;
import com.alrebex.sdk.camera.utils.ImageUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.weather.WeatherListener;
import com.alrebex.sdk.camera.weather.WeatherService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImageProgressPhotosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 调用拍照请求码
     */
    public static final int REQUEST_TAKE_PHOTO = 0x65;

    /**
     * Request code for the file selector; its SELECT_FILES paths are processed with the weather
     * overlay drawn on each image.
     */
    public static final int REQUEST_PICK_PHOTO = 0x66;

    /**
     * Request code whose result carries a photo_list of paths, which are processed without the
     * overlay.
     */
    public static final int REQUEST_GALLERY_PHOTOS = 0x68;

    private Button takePhotoButton;

    private Button takePhoto2Button;

    private Button pickPhotoButton;

    private Button cancelButton;

    private Button appPhotoButton;

    /**
     * Root folder for saved copies; when empty, the external storage directory plus temp_storage
     * is used instead.
     */
    private String rootPath;

    /**
     * Appended under the root when not empty, adding a separator only if the root lacks a trailing
     * one.
     */
    private String subPath;

    private String photoNamePrefix;

    /**
     * Photos already attached, passed in by the caller. New photos are appended to this same list,
     * it is returned as RETURN_PHOTOS, and its size counts against maxPhotoCount.
     */
    private ArrayList<PhotoInterface> existPhotos;

    /**
     * Chooses which PhotoInterface implementation is created: IPNewOpenProjectImage when true,
     * otherwise MWeeklyAccessory.
     */
    private  boolean isSwitchNewOpen;

    /**
     * Created only when no cached weather exists, which is why onDestroy checks it for null before
     * stopping it.
     */
    private LocationService locationService;

    /**
     * Request code whose result extra tuYaPhotoLists holds photos that are copied into the target
     * folder before returning.
     */
    private final int REQUEST_TUYA_PHOTOS = 0x67;

    /**
     * Size bound passed to decodeSampledBitmap when scaling each picked image before it is saved.
     */
    private  final  int MAX_IMAGE_SIZE = 1500;

    /**
     * Cap on the total photo count; it is replaced by the maxTakePhotoCount extra, which also
     * falls back to 15.
     */
    private  int maxPhotoCount = 15;

    /**
     * Written by the weather callbacks and read on the background task in processSelectedPhotos,
     * hence volatile. It starts as an empty WeatherInfo so the overlay always receives an object,
     * even before any weather arrives.
     */
    private volatile WeatherInfo weatherInfo = new WeatherInfo();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attach_pop);
        // A translucent status bar needs API 19, so the flag and the tint are applied only from
        // KitKat up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper statusBarTintHelper = new StatusBarHelper(this);
            statusBarTintHelper.setStatusBarTintEnabled(true);
            statusBarTintHelper.setStatusBarTintResource(R.color.colorPrimary);//设置状态栏颜色
        }
        readIntentExtras();
        initViews();
        loadWeatherInfo();
    }

    /**
     * If a cached weather entry exists it is used as is; otherwise the location lookup runs, and
     * its callback later fills the weatherInfo field asynchronously.
     */
    private void loadWeatherInfo() {
        WeatherInfo weatherInfo = WeatherService.getCachedWeather(mContext);
        if (weatherInfo == null) {
            startLocation();
        } else {
            this.weatherInfo = weatherInfo;
        }
    }

    /**
     * Registers the listener and applies the default option before starting the service; onDestroy
     * later unregisters the listener and stops the service.
     */
    private void startLocation() {
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(locationListener);
        LocationClientOption option = locationService.getDefaultOption();
        locationService.setOption(option);
        locationService.start();
    }

    /**
     * Resolves a city name for the weather request. A city from a fix without a server error is
     * cached in shared prefs, while an empty or failed result falls back to the last cached city,
     * which may itself be empty.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String locationCity;
            if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {

                locationCity = bdLocation.getCity();

            } else {
                locationCity = "";
            }
            com.alrebex.roomacceptance.util.Logger.info("百度定位结果结果:" + locationCity);
            if (!TextUtils.isEmpty(locationCity)) {
                //缓存定位结果
                SharedPrefsHelper.putValue(mContext, "key_location_city", locationCity);
            } else {
                locationCity = (String)SharedPrefsHelper.getValue(mContext, "key_location_city", "");
            }
            com.alrebex.roomacceptance.util.Logger.info("缓存位置：" + locationCity);
            // Chooses the production or test weather endpoint and stores it in the global
            // CameraSettings.WEATHER_URL before fetching.
            String serverUrl = com.alrebex.roomacceptance.util.EnvUtils.isProductionEnv(BaseApplication.getInstance()) ? "https://weather.example:443/whdproject/mobile/weather/weather.do" :
                    "http://10.100.173.40:6300/whdproject/mobile/weather/weather.do";
            CameraSettings.WEATHER_URL = serverUrl;
            WeatherService.fetchWeather(mContext, weatherCallback, locationCity);

        }
    };

    /**
     * Only success replaces weatherInfo; a failure is just logged, so the earlier value (empty or
     * cached) stays in use for overlays.
     */
    private WeatherListener weatherCallback = new WeatherListener() {
        @Override
        public void onWeatherLoaded(WeatherInfo info) {
            weatherInfo = info;
        }

        @Override
        public void onWeatherFailed(String Message) {
            Logger.errorWithTag(TAG, "获取天气信息失败：" + Message);
        }
    };


    /**
     * Reads the launch extras. The path and prefix extras may be absent, but existPhotos is later
     * used with size() and addAll without a check, so callers are expected to pass
     * PASSEXISTPHOTOS.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        rootPath = intent.getStringExtra("ROOTPATH");//初始根目录
        subPath = intent.getStringExtra("SUBPATH");//第二层路径
        photoNamePrefix = intent.getStringExtra("PHOTONAMEPREFIX");//图片名称前缀
        existPhotos = (ArrayList<PhotoInterface>) intent.getSerializableExtra("PASSEXISTPHOTOS");//已经存在的照片
        isSwitchNewOpen = intent.getBooleanExtra("isSwitchNewOpen",false);
        maxPhotoCount = intent.getIntExtra("maxTakePhotoCount",15);
    }

    protected void initViews() {
        takePhoto2Button = (Button) findViewById(R.id.btn_take_photo2);
        appPhotoButton = (Button) findViewById(R.id.btn_app_photo);
        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // The file-picker button is hidden, so REQUEST_PICK_PHOTO is started only if that button
        // is made visible again.
        pickPhotoButton.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.pop_layout);
        // The empty listener makes the popup body clickable, so taps on it are consumed and never
        // reach onTouchEvent, which would close the activity.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        appPhotoButton.setOnClickListener(this);
        takePhoto2Button.setOnClickListener(this);
    }

    /**
     * Any touch that no view consumes, such as one outside the popup body, closes the activity
     * without setting a result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * 使状态栏透明
     * <p>
     * 兼容到android 4.4
     *
     * @param on
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes, then reapplies them
        // with setAttributes so the change takes effect.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so one burst of taps cannot open two camera or picker
        // screens.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Editable camera at 4:3 with timestamp and weather stamping, started through
                // startPhotoList; its result returns under REQUEST_TAKE_PHOTO.
                String serverUrl = com.alrebex.roomacceptance.util.EnvUtils.isProductionEnv(BaseApplication.getInstance()) ? "https://weather.example:443/whdproject/mobile/weather/weather.do" :
                        "http://10.100.173.40:6300/whdproject/mobile/weather/weather.do";
                EGCamera.from(this).apply(new EGCamera.Builder()
                        .setEditable(true)
                        .setShootMood(true)
                        .setTimestamp(true)
                        .setWeather(true)
                        .setUseFrontCamera(true)
                        .setMaxTakePhotoCount(maxPhotoCount)
                        .setFromPhotoAlbum(true)
                        .setAspectRatio(4,3)
                        .setPaths(rootPath, subPath, photoNamePrefix)
                        .setPassExistPhotos(existPhotos)
                        .setPassPhotosClass(isSwitchNewOpen?new IPNewOpenProjectImage() : new MWeeklyAccessory())
                        .setServerUrl(serverUrl)).startPhotoList(REQUEST_TAKE_PHOTO);


                break;
            case R.id.btn_pick_photo:
                Intent intent = new Intent(mContext, FileSelectorActivity.class);
                intent.putExtra("isOnlyPicture", true);
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
                break;
            case R.id.btn_app_photo:
                openGallery();
                break;
            case R.id.btn_take_photo2: {
                String serverUrl1 = com.alrebex.roomacceptance.util.EnvUtils.isProductionEnv(BaseApplication.getInstance()) ? "https://weather.example:443/whdproject/mobile/weather/weather.do" :
                        "http://10.100.173.40:6300/whdproject/mobile/weather/weather.do";
                // Same camera setup, but not editable, at 16:9 and started with start(). It shares
                // REQUEST_TAKE_PHOTO, so both camera results are passed back the same way.
                EGCamera.from(this).apply(new EGCamera.Builder()
                        .setEditable(false)
                        .setShootMood(true)
                        .setTimestamp(true)
                        .setWeather(true)
                        .setUseFrontCamera(true)
                        .setMaxTakePhotoCount(maxPhotoCount)
                        .setFromPhotoAlbum(true)
                        .setAspectRatio(16, 9)
                        .setPaths(rootPath, subPath, photoNamePrefix)
                        .setPassExistPhotos(existPhotos)
                        .setPassPhotosClass(isSwitchNewOpen?new IPNewOpenProjectImage() : new MWeeklyAccessory())
                        .setServerUrl(serverUrl1))
                        .start(REQUEST_TAKE_PHOTO);

            }
            break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    private void openGallery() {
        // Remaining allowance, for example a cap of 15 with 12 existing photos gives 3; it is
        // negative if the existing count already exceeds the cap.
        int maxPhotoSize = maxPhotoCount - existPhotos.size();
        // Gallery selections arrive through this callback on the shared CameraLauncher rather than
        // through onActivityResult, because the gallery is started without a request code. They
        // are processed without the overlay.
        CameraLauncher.getInstance().setCallback(new PathsCallback() {
            @Override
            public void onPathsSelected(List<String> pathList) {
                processSelectedPhotos(pathList, false);
            }
        });

        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("is_module", true);
        intent.putExtra("max_select_count", maxPhotoSize);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results with no extras, are ignored, and the popup stays open.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // Camera results already hold the final photo list, so the data intent is passed
                // straight back to the caller.
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == REQUEST_PICK_PHOTO) {
                ArrayList<String> selectPhotoList = data.getStringArrayListExtra("SELECT_FILES");
                processSelectedPhotos(selectPhotoList, true);
            } else if (REQUEST_GALLERY_PHOTOS == requestCode) {
                ArrayList<String> list = data.getStringArrayListExtra("photo_list");
                processSelectedPhotos(list, false);

            } else if (requestCode == REQUEST_TUYA_PHOTOS) {
                ArrayList<PhotoInterface> photos = (ArrayList<PhotoInterface>) data.getSerializableExtra("tuYaPhotoLists");
                // The target folder follows the same root and subPath rules as
                // processSelectedPhotos, for example an empty root with subPath a/b gives
                // <external storage>/temp_storage/a/b.
                String tempRootPath;
                if (!TextUtils.isEmpty(rootPath)) {
                    tempRootPath = rootPath;
                } else {
                    String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!extr.endsWith(File.separator)) {
                        extr = extr + File.separator;
                    }
                    tempRootPath = extr + "temp_storage";
                }

                if (!TextUtils.isEmpty(subPath)) {
                    if (!tempRootPath.endsWith(File.separator)) {
                        tempRootPath += File.separator;
                    }
                    tempRootPath += subPath;
                }
                if (photos.size() >= 1) {
                    for (PhotoInterface photoInterface : photos) {
                        String oldPath = photoInterface.getPhotoPath();
                        // Keeps the name after the last separator, so /x/y/p.jpg is copied into
                        // the target folder as p.jpg. When the copy fails, the photo keeps its old
                        // path and name.
                        String photoName = oldPath.substring(oldPath.lastIndexOf(File.separator) + 1, oldPath.length());
                        File file = new File(tempRootPath, photoName);
                        String currPath = file.getAbsolutePath();
                        if (ImageUtils.copyFile(oldPath, currPath)) {
                            photoInterface.setPhotoPath(currPath);
                            photoInterface.setPhotoName(photoName);
                        }
                    }
                    // Every returned photo is appended, whether or not its copy succeeded.
                    existPhotos.addAll(photos);
                }
                Intent result = new Intent();
                result.putExtra("RETURN_PHOTOS", existPhotos);
                setResult(RESULT_OK, result);
                finish();

            }
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns file paths into saved PhotoInterface entries on a background task, then returns them
     * together with the existing photos; drawOnImage adds the weather overlay.
     */
    private void processSelectedPhotos(final List<String> photos, final boolean drawOnImage) {

        // The buttons are disabled while the work runs and enabled again in onComplete, so a
        // second selection cannot start on top of the first.
        takePhotoButton.setClickable(false);
        pickPhotoButton.setClickable(false);
        appPhotoButton.setClickable(false);
        cancelButton.setClickable(false);

        final ResultCallback<String> errCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String err) {
                showMessage(err);
            }
        };


        // A null result (empty selection or too many photos) only re-enables the buttons and keeps
        // the popup open. Any non-null list, even an empty one, is appended, returned and ends the
        // activity.
        CompletionCallback<ArrayList<PhotoInterface>> callback = new CompletionCallback<ArrayList<PhotoInterface>>() {
            @Override
            public void onComplete(ArrayList<PhotoInterface> result) {
                takePhotoButton.setClickable(true);
                pickPhotoButton.setClickable(true);
                appPhotoButton.setClickable(true);
                cancelButton.setClickable(true);
                if (result != null) {
                    existPhotos.addAll(result);
                    Intent intent = new Intent();
                    intent.putExtra("RETURN_PHOTOS", existPhotos);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };

        new AsyncCallback<ArrayList<PhotoInterface>>(callback) {

            @Override
            public ArrayList<PhotoInterface> compute() {

                // An empty or null selection shows an error and returns null, so the popup stays
                // open.
                if (photos == null || photos.size() == 0) {
                    deliverResult("未选择图片", errCallback);
                    return null;
                }

                // For example, a cap of 15 with 10 existing photos and 7 picked gives 17 > 15, and
                // the message offers 5 more; maxCount is clamped to 0 if the existing photos
                // already exceed the cap.
                if (existPhotos.size() + photos.size() > maxPhotoCount) {
                    int maxCount = maxPhotoCount - existPhotos.size();
                    if (maxCount < 0) {
                        maxCount = 0;
                    }
                    deliverResult("照片总数不能超过" + maxPhotoCount + "张,最多还能选择" + maxCount + "张", errCallback);
                    return null;
                }

                String tempRootPath;
                if (!TextUtils.isEmpty(rootPath)) {
                    tempRootPath = rootPath;
                } else {
                    String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!extr.endsWith(File.separator)) {
                        extr = extr + File.separator;
                    }
                    tempRootPath = extr + "temp_storage";
                }

                if (!TextUtils.isEmpty(subPath)) {
                    if (!tempRootPath.endsWith(File.separator)) {
                        tempRootPath += File.separator;
                    }
                    tempRootPath += subPath;
                }
                // If the folder cannot be created, an error is shown but an empty list is
                // returned, so onComplete still finishes with only the existing photos.
                File filterFile = new File(tempRootPath);
                if (!filterFile.exists()) {
                    boolean created = filterFile.mkdirs();
                    if (!created) {
                        deliverResult("选择图片失败", errCallback);
                        return new ArrayList<PhotoInterface>(1);
                    }
                }

                ArrayList<PhotoInterface> dataList = new ArrayList<PhotoInterface>(photos.size());
                for (String filepath : photos) {
                    PhotoInterface photo = isSwitchNewOpen ? new IPNewOpenProjectImage() : new MWeeklyAccessory();
                    photo.setOperateType(1);
                    //使用新的照片名
                    String fileNameNoExt = StringUtils.generateFileName();
                    String fileNameWithExt = fileNameNoExt + ".jpg";

                    //对图片进行缩放
                    Bitmap image = BitmapUtil.decodeSampledBitmap(filepath, MAX_IMAGE_SIZE);
                    // Files that cannot be decoded are skipped without a message, so the returned
                    // list can be shorter than the selection.
                    if (image == null) {
                        continue;
                    }
                    com.alrebex.roomacceptance.util.Logger.info("压缩后图片大小 ， width：" + image.getWidth() + " ,height:" + image.getHeight());
                    if (drawOnImage) {
                        // The overlay produces a new bitmap, so the scaled source is recycled and
                        // replaced by it.
                        Bitmap labelBitmap = ImageUtils.drawWeatherOverlay(mContext, image, weatherInfo, true);
                        image.recycle();
                        image = labelBitmap;
                    }
                    String fileNewPath = new File(tempRootPath, fileNameWithExt).getAbsolutePath();
                    // Saved at quality 100. The bitmap is recycled whether or not the save
                    // succeeded, and only saved files are added to the list.
                    boolean saved = BitmapUtil.saveBitmapWithQuality(image, 100, fileNewPath);
                    image.recycle();
                    if (saved) {
                        photo.setPhotoPath(fileNewPath);
                        photo.setPhotoName(fileNameWithExt);
                        dataList.add(photo);
                    }
                }
                return dataList;
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Non-null only when startLocation ran, that is, when no cached weather was found.
        if (locationService != null) {
            locationService.unregisterListener(locationListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onDestroy();
    }
}
