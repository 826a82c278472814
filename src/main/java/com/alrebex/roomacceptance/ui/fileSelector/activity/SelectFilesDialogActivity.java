/*
 * Shows a dialog-style activity with several ways to add files: two configurations of the camera
 * SDK, the SDK gallery, a file selector and the system photo picker. It returns the combined list
 * of paths to the caller under RETURN_FILES_KEY. Intent extras supply the target folder, the name
 * prefix, the already chosen paths and a count limit. passExistPhotos is the shared list: it is
 * seeded from the caller, replaced by camera results or extended by handleSelectedFiles, and then
 * handed back. handleSelectedFiles copies or recompresses each chosen file into rootPath/subPath
 * under a unique name. Weather is taken from cache, or fetched after a location lookup, so images
 * from the file selector or system picker can be stamped with it.
 */
package com.alrebex.roomacceptance.ui.fileSelector.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.bean.MyFile;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.UriUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.StatusBarHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.location.LocationService;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.ui.GalleryActivity;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.utils.ImageUtils;
import com.alrebex.sdk.camera.weather.WeatherListener;
import com.alrebex.sdk.camera.weather.WeatherService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件列表
 */
public class SelectFilesDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which the result Intent carries the ArrayList<String> of paths, whether the paths
     * came from the camera branch or from handleSelectedFiles.
     */
    public static final String RETURN_FILES_KEY = "return_files";
    /**
     * Request codes matched in onActivityResult; REQUEST_CAMERA is shared by both camera buttons,
     * so their results are handled identically.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_SELECT_FILES = 102;
    public static final int REQUEST_PHOTO_LIST = 103;
    public static final int REQUEST_SYSTEM_PHOTO = 104;

    /**
     * rootPath may be empty, in which case handleSelectedFiles falls back to a temp_storage folder
     * under external storage; a non-empty subPath is appended below either root.
     */
    private String rootPath, subPath;  //文件根路径和子路径
    private String photoNamePrefix;//照片名前缀
    /**
     * Not null after readIntentExtras; every accepted batch is added to it and the whole list is
     * returned, so the caller receives old plus new paths.
     */
    private ArrayList<String> passExistPhotos;
    private Button btnAppPhoto;
    private Button btnTakePhoto;
    private  Button btnTakePhoto2;
    private Button btnPickPhoto;
    private Button btnSystemPhoto;
    private Button btnCancel;
    private View fillView;
    /**
     * Longest edge in pixels that images are decoded down to before they are saved again.
     */
    private final int maxImageEdge = 1500;
    /**
     * Limit on existing plus newly added files; readIntentExtras overwrites this initializer with
     * the extra maxTakePhotoCount, defaulting to 15.
     */
    private int maxSelectCount = 150000;
    private boolean isSelectFile = true;
    private boolean isShowMaxPhotoTips = true;
    private boolean isSelectPhoto = false;//是否启用系统相册选择图片

    private LocationService locationService;
    /**
     * Volatile because the weather callback replaces it while the compute step of
     * handleSelectedFiles reads it; it starts as an empty WeatherInfo, so the watermark call
     * always has an object.
     */
    private volatile WeatherInfo weatherInfo = new WeatherInfo();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attach_pop);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setTintEnabled(true);
            tintManager.setTintResource(R.color.colorPrimary);
        }
        // Must run before initViews, which reads isSelectFile and isSelectPhoto to decide which
        // buttons are visible.
        readIntentExtras();
        initViews();
        loadWeather();
    }

    /**
     * 加载天气信息
     */
    private void loadWeather() {
        // 1. 尝试读取缓存的天气信息
        WeatherInfo cached = WeatherService.getCachedWeather(mContext);
        // A cached result ends here without starting location, so locationService stays null and
        // onDestroy has nothing to stop.
        if (cached != null) {
            weatherInfo = cached;
            return;
        }

        // 2. 无缓存则启动定位
        startLocation();
    }

    /**
     * 启动百度定位
     */
    private void startLocation() {

        // Kept in a field so onDestroy can unregister locationListener and stop the service.
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(locationListener);
        locationService.setOption(locationService.getDefaultOption());
        locationService.start();
    }

    /**
     * 百度定位结果回调
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            String city = "";
            // Only a non-null location whose type code is not 167 yields a city; any other result
            // leaves city empty and falls through to the cached value below.
            if (location != null && location.getLocType() != 167) {
                city = location.getCity();
            }
            Logger.info("百度定位结果结果:" + city);
            // A fresh city is saved under key_location_city; otherwise the last saved city is read
            // back, or an empty string if none was ever saved.
            if (!TextUtils.isEmpty(city)) {
                SharedPrefsHelper.putValue(mContext, "key_location_city", (Object) city);
            } else {
                city = (String) SharedPrefsHelper.getValue(mContext, "key_location_city", "");
            }
            Logger.info("缓存位置："+city);
            // The shared WEATHER_URL is set to the server's weather address before every fetch.
            CameraSettings.WEATHER_URL = C.ConstructApiUrls.getWeatherUrl();
            // The result arrives through weatherCallback; the fetch is started even when no city
            // could be found.
            WeatherService.fetchWeather(mContext, weatherCallback, city);
        }
    };


    /**
     * 获取天气回调
     */
    private WeatherListener weatherCallback = new WeatherListener() {
        @Override
        public void onWeatherLoaded(WeatherInfo info) {
            // Images processed after this point use the new weather in their watermark; earlier
            // ones used whatever weatherInfo held then.
            weatherInfo = info;
        }

        @Override
        public void onWeatherFailed(String error) {
            // On failure weatherInfo keeps whatever it held before, possibly the empty initial
            // object.
            Logger.errorWithTag(TAG,"获取天气信息失败："+error);
        }
    };

    private void readIntentExtras() {
        Intent intent = getIntent();
        rootPath = intent.getStringExtra("ROOTPATH");
        subPath = intent.getStringExtra("SUBPATH");
        photoNamePrefix = intent.getStringExtra("PHOTONAMEPREFIX");  //照片前缀
        passExistPhotos = intent.getStringArrayListExtra("PASSEXISTPHOTOS");
        isSelectFile = intent.getBooleanExtra("isSelectFile", true);
        isShowMaxPhotoTips = intent.getBooleanExtra("isShowMaxPhotoTips", true);
        isSelectPhoto = intent.getBooleanExtra("isSelectPhoto", false);//是否启用系统相册选择图片
        // The limit comes from the extra maxTakePhotoCount, not from a key named after
        // maxSelectCount.
        maxSelectCount = intent.getIntExtra("maxTakePhotoCount", 15);
        // A missing extra becomes an empty list, so later code can size, iterate and clear it
        // without null checks.
        if (passExistPhotos == null) {
            passExistPhotos = new ArrayList<>();
        }
    }

    protected void initViews() {
        fillView = findViewById(R.id.vi_fill);
        btnAppPhoto = (Button) findViewById(R.id.btn_app_photo);
        btnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        btnTakePhoto2 = (Button) findViewById(R.id.btn_take_photo2);
        btnPickPhoto = (Button) findViewById(R.id.btn_pick_photo);
        btnSystemPhoto = (Button)findViewById(R.id.btn_system_photo );
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        // The file selector and system picker buttons are shown only when their flags are set; the
        // other buttons always stay visible.
        btnPickPhoto.setVisibility(isSelectFile ? View.VISIBLE : View.GONE); //启用文件选择
        btnSystemPhoto.setVisibility(isSelectPhoto ? View.VISIBLE:View.GONE);
        // 拦截弹窗内容区域的点击，避免触发外部关闭
        ((LinearLayout) findViewById(R.id.pop_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // All six buttons route to onClick, which dispatches on the view id.
        btnCancel.setOnClickListener(this);
        btnPickPhoto.setOnClickListener(this);
        btnSystemPhoto.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnTakePhoto2.setOnClickListener(this);
        btnAppPhoto.setOnClickListener(this);
    }

    /**
     * A touch that no view consumes, such as one outside the pop_layout panel, cancels and closes
     * the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, with OR or AND-NOT, leaving other
     * window flags intact, then writes the attributes back to the window.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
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
        // Taps that ViewUtils2.isFastClick judges too close together are ignored, so one gesture
        // cannot launch two screens.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Results come back through the CameraLauncher callback, not onActivityResult.
            case R.id.btn_app_photo:   //照片墙
                 openGallery();
                 break;

            // Editable camera session with album import at 4:3, launched by startPhotoList;
            // existing paths and the count limit are passed in so the camera can account for them.
            case R.id.btn_take_photo: {        //高级拍照
                String url = C.ConstructApiUrls.getWeatherUrl();

                ArrayList<PhotoInterface> existingPhotos = buildExistingPhotos();
                EGCamera.from(this)
                        .apply(new EGCamera.Builder()
                                .setEditable(true)
                                .setShootMood(true)
                                .setTimestamp(true)
                                .setWeather(true)
                                .setUseFrontCamera(true)
                                .setMaxTakePhotoCount(maxSelectCount)
                                .setFromPhotoAlbum(true)
                                .setAspectRatio(4,3)
                                .setPaths(rootPath , subPath, photoNamePrefix)
                                .setPassExistPhotos(existingPhotos)
                                .setPassPhotosClass(new MyFile())
                                .setServerUrl(url)
                                .setShowMaxPhotoNumTips(isShowMaxPhotoTips))
                        .startPhotoList(REQUEST_CAMERA);
                break;
            }
            // Same setup but not editable, no album import, 16:9, and launched through start; the
            // result still comes back as REQUEST_CAMERA.
            case R.id.btn_take_photo2:{
                String url = C.ConstructApiUrls.getWeatherUrl();

                ArrayList<PhotoInterface> existingPhotos = buildExistingPhotos();
                EGCamera.from(this)
                        .apply(new EGCamera.Builder()
                                .setEditable(false)
                                .setShootMood(true)
                                .setTimestamp(true)
                                .setWeather(true)
                                .setUseFrontCamera(true)
                                .setMaxTakePhotoCount(maxSelectCount)
                                .setFromPhotoAlbum(false)
                                .setAspectRatio(16,9)
                                .setPaths(rootPath,  subPath, photoNamePrefix)
                                .setPassExistPhotos(existingPhotos)
                                .setPassPhotosClass(new MyFile())
                                .setServerUrl(url)
                                .setShowMaxPhotoNumTips(isShowMaxPhotoTips))
                        .start(REQUEST_CAMERA);
                break;
            }
            case R.id.btn_pick_photo: {
                // Allows all file types, not only pictures; chosen paths come back under
                // SELECT_FILES.
                Intent intent = new Intent(mContext, FileSelectorActivity.class);
                intent.putExtra("isOnlyPicture", false);
                startActivityForResult(intent, REQUEST_SELECT_FILES);
                break;
            }
            case R.id.btn_system_photo:{//启动系统相册选择照片
                // The picker returns a content Uri, which onActivityResult resolves to a file
                // path.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,REQUEST_SYSTEM_PHOTO);
                break;
            }
            case R.id.btn_cancel: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
        }
    }

    private void openGallery() {
        // Remaining room for the gallery; for example, a limit of 15 with 4 existing paths lets 11
        // be picked.
        int maxPickCount = this.maxSelectCount
                - (this.passExistPhotos == null ? 0 : this.passExistPhotos.size());
        // The callback is registered on the singleton before the gallery starts; its paths skip
        // the weather watermark.
        CameraLauncher.getInstance().setCallback(new PathsCallback() {
            @Override
            public void onPathsSelected(List<String> paths) {
                handleSelectedFiles(paths, false);
            }
        });
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("is_module", true);
        intent.putExtra("max_select_count", maxPickCount);
        startActivity(intent);
    }

    /**
     * 将已存在的照片路径转换为 PhotoInterface 列表
     */
    private ArrayList<PhotoInterface> buildExistingPhotos() {
        // Wraps each path in a MyFile with a random id, the path, the text from the last separator
        // onward (for "/a/b.jpg" that is "/b.jpg") and 0.
        ArrayList<PhotoInterface> existingPhotos = new ArrayList<>();
        for (String path : passExistPhotos) {
            MyFile file = new MyFile(
                    StringUtils.randomId(),
                    path,
                    path.substring(path.lastIndexOf(File.separator), path.length()),
                    0
            );
            existingPhotos.add(file);
        }
        return existingPhotos;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This branch needs extras, because every result it handles is read from extras.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if (requestCode == REQUEST_CAMERA) {

                // The camera returns the full photo set, so the list is rebuilt from RETURN_PHOTOS
                // instead of appended to, and returned at once without copying or watermarking.
                passExistPhotos.clear();
                ArrayList<PhotoInterface> inputPhotoList = (ArrayList<PhotoInterface>) data.getSerializableExtra("RETURN_PHOTOS");
                for (PhotoInterface file : inputPhotoList) {
                    // 操作类型为 2 的照片不返回
                    if (file.getOperateType()==2){
                        continue;
                    }
                    passExistPhotos.add(file.getPhotoPath());
                }
                Intent intent = new Intent();
                intent.putExtra(RETURN_FILES_KEY, passExistPhotos);
                setResult(RESULT_OK, intent);
                finish();

            } else if (requestCode == REQUEST_SELECT_FILES) {
                // File selector results are watermarked, since isFromFileManager is true.
                List<String> selectedFiles = data.getStringArrayListExtra("SELECT_FILES");
                handleSelectedFiles(selectedFiles, true);
            } else if (REQUEST_PHOTO_LIST == requestCode) {
                List<String> selectedFiles = data.getStringArrayListExtra("photo_list");
                handleSelectedFiles(selectedFiles, false);
            }
        }

        // Checked on its own because the picker reports its choice through getData, not extras;
        // the DATA column gives a file path, and a Uri copy is the fallback when that column is
        // null.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_SYSTEM_PHOTO){//系统相册返回的照片
            String field[] = {MediaStore.Images.Media.DATA};//字段
            String path = null;
            ArrayList<String> selectedFiles = new ArrayList<>();
            Cursor cursor = getContentResolver().query(data.getData(), field, null, null, null);
            if(cursor!=null && cursor.moveToFirst()){
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(index);
                if(path==null){//查不到路径时，通过Uri复制到本地获取路径
                    path = UriUtils.copyUriToFilesDir(getApplicationContext(), data.getData());
                }
            }
            Logger.errorLong("==================photo path is:"+path);
            if(cursor!=null){
                cursor.close();
            }
            // A blank path is dropped; an empty list still reaches handleSelectedFiles, which then
            // reports that nothing was selected.
            if(path!=null && !(path.trim().length()==0))//忽略空路径
                selectedFiles.add(path);
            handleSelectedFiles(selectedFiles, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理选中的文件
     */
    private void handleSelectedFiles(final List<String> selectedFiles, final boolean isFromFileManager) {
        // Copied into a final local so the compute step can read it.
        final String pathTemp = this.rootPath;
        showLoadDialog();
        // The UI is locked while files are processed: the fill view is hidden and five buttons
        // stop taking clicks.
        fillView.setVisibility(View.GONE);
        btnTakePhoto.setClickable(false);
        btnPickPhoto.setClickable(false);
        btnSystemPhoto.setClickable(false);
        btnAppPhoto.setClickable(false);
        btnCancel.setClickable(false);

        // A non-null result is appended to passExistPhotos and returned with RESULT_OK; null
        // restores the buttons and fill view so the user can try again.
        AsyncCallback<ArrayList<String>> asyncCallback = new AsyncCallback<ArrayList<String>>(new CompletionCallback<ArrayList<String>>() {
            @Override
            public void onComplete(ArrayList<String> result) {
                // An empty list is still non-null, so in that case the dialog closes and returns
                // the existing paths unchanged.
                if (result != null) {
                    passExistPhotos.addAll(result);
                    Intent intent = new Intent();
                    intent.putExtra(RETURN_FILES_KEY, passExistPhotos);
                    setResult(RESULT_OK, intent);
                    closeLoadDialog();
                    finish();
                } else {
                    btnTakePhoto.setClickable(true);
                    btnPickPhoto.setClickable(true);
                    btnSystemPhoto.setClickable(true);
                    btnAppPhoto.setClickable(true);
                    btnCancel.setClickable(true);
                    fillView.setVisibility(View.VISIBLE);
                    closeLoadDialog();
                }
            }
        }) {
            @Override
            public ArrayList<String> compute() {
                // Error text goes to showMessage through deliverResult.
                ResultCallback<String> errorCallback = new ResultCallback<String>() {
                    @Override
                    public void onResult(String errorMessage) {
                        showMessage(errorMessage);
                    }
                };
                int maxCount;
                // A null or empty selection returns null, which keeps the dialog open.
                if (selectedFiles == null || selectedFiles.size() <= 0) {
                    deliverResult("未选择图片", errorCallback);
                    return null;
                }
                // Example: a limit of 15 with 12 existing and 5 selected gives 17 > 15, so
                // maxCount is 3; it is clamped to 0 when the existing paths already exceed the
                // limit.
                if (passExistPhotos.size() + selectedFiles.size() > maxSelectCount) {
                    maxCount = maxSelectCount - passExistPhotos.size();
                    if (maxCount < 0) {
                        maxCount = 0;
                    }
                    deliverResult("文件总数不能超过" + maxSelectCount + "个,最多还能选择" + maxCount + "个", errorCallback);
                    return null;
                }
                // Builds the target folder; for example, rootPath "/data/x" with subPath "img"
                // gives "/data/x/img", with separators added only where missing.
                String saveRootPath;
                if (!TextUtils.isEmpty(pathTemp)) {
                    saveRootPath = pathTemp;
                } else {
                    saveRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!saveRootPath.endsWith(File.separator)) {
                        saveRootPath = saveRootPath + File.separator;
                    }
                    saveRootPath = saveRootPath + "temp_storage";
                }
                if (!TextUtils.isEmpty(subPath)) {
                    if (!saveRootPath.endsWith(File.separator)) {
                        saveRootPath = saveRootPath + File.separator;
                    }
                    saveRootPath = saveRootPath + subPath;
                }
                File fileDir = new File(saveRootPath);
                // Tries to create the folder only when it is absent; a failed mkdirs reports an
                // error and returns an empty list.
                if (!fileDir.exists() && !fileDir.mkdirs()) {
                    deliverResult("选择图片失败", errorCallback);
                    return new ArrayList<>();
                }
                ArrayList<String> paths = new ArrayList<>(selectedFiles.size());
                for (String filePath : selectedFiles) {
                    // Each file is written before the next name is chosen, so duplicate names
                    // within one batch still get distinct suffixes.
                    String destFileName = generateUniqueFileName(saveRootPath, filePath);
                    // Images are decoded down-sampled to maxImageEdge; one that cannot be decoded
                    // is skipped without a message.
                    if (FileUtils.isImageFile(filePath)) {//处理图片
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(filePath, maxImageEdge);//按最大边长压缩解码
                        if (bitmap == null) {
                            continue;
                        }
                        Logger.info("压缩后图片大小 ，" + " width：" + bitmap.getWidth() + " ,height:" + bitmap.getHeight());
                        // The source bitmap is recycled and replaced by the overlay result, which
                        // is then saved.
                        if (isFromFileManager) {//来自文件选择器或系统相册时绘制天气水印
                            Bitmap watermarked = ImageUtils.drawWeatherOverlay(mContext, bitmap, weatherInfo, true);
                            bitmap.recycle();
                            bitmap = watermarked;
                        }
                        File destFile = new File(saveRootPath, destFileName);
                        String destFilePath = destFile.getAbsolutePath();
                        // Saved at quality 100; only successful saves are returned, and the bitmap
                        // is recycled either way.
                        boolean r = BitmapUtil.saveBitmapWithQuality(bitmap, 100, destFilePath);
                        bitmap.recycle();
                        if (r) {
                            paths.add(destFilePath);
                        }
                    } else {
                        // Non-image files are copied with FileUtils.copyFile under the unique
                        // name; failed copies are left out.
                        String destFilePath = (new File(saveRootPath, destFileName)).getAbsolutePath();
                        if (FileUtils.copyFile(filePath, destFilePath)) {
                            paths.add(destFilePath);
                        }
                    }
                }
                // May be shorter than the selection, because files that failed to decode, save or
                // copy are skipped.
                return paths;
            }
        };
    }

    /**
     * Takes the name after the last separator, removes its suffix, and checks only regular files
     * in the folder; if photo.jpg and photo(1).jpg exist, it returns photo(2).jpg.
     */
    public static String generateUniqueFileName(String folderPath, String filePath) {
        String preSuffix = FileUtils.getFileSuffix(filePath);
        int startIndex = filePath.lastIndexOf(File.separator) + 1;
        String fileName = filePath.substring(startIndex, filePath.length());
        String fileOriName = fileName.replaceAll("." + preSuffix, "");
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        List<String> fileNames = new ArrayList<>();
        for (File f : files) {
            if (f.isFile()) {
                fileNames.add(f.getName());
            }
        }
        int index = 0;
        // 重名时依次尝试 name(1).ext、name(2).ext ...
        while (fileNames.contains(fileName)) {
            index++;
            fileName = fileOriName + "(" + index + ")." + preSuffix;
        }
        return fileName;
    }

    /**
     * Location runs only when no cached weather existed, so the service is released only in that
     * case.
     */
    @Override
    protected void onDestroy() {
        // 反注册定位监听，停止定位
        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
        super.onDestroy();
    }
}
