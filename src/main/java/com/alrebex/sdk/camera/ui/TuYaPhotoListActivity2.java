/*
 * Captures photos through the system camera and stamps each with a weather and timestamp overlay.
 * It then lets the user draw and place text stickers on the photo, saves and compresses the
 * result, and returns the collected list. onCreate prepares a temp directory, reads the launch
 * extras and wires the views. It then either opens an existing photo for editing or requests
 * permissions, and granted permissions start the camera. onActivityResult turns each capture into
 * a new file in saveDir; the OK button saves the drawing on a pool thread, compresses it, and
 * reopens the camera until the photo limit is reached. selectedPhotos, existingPhotos and
 * deletedPhotos are shared by the thumbnail callbacks and finishWithResults, while location and
 * weather callbacks fill weatherInfo for later captures.
 */
package com.alrebex.sdk.camera.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.base.BaseActivity;
import com.alrebex.sdk.camera.dialog.TextInputDialog;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.executor.ExecutorPools;
import com.alrebex.sdk.camera.location.LocationService;
import com.alrebex.sdk.camera.model.PhotoBean;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.model.WeatherInfo;
import com.alrebex.sdk.camera.ui.adapter.PhotoThumbnailAdapter;
import com.alrebex.sdk.camera.utils.BitmapUtil;
import com.alrebex.sdk.camera.utils.CommonUtils;
import com.alrebex.sdk.camera.utils.FileUtils;
import com.alrebex.sdk.camera.utils.ImageCompressor;
import com.alrebex.sdk.camera.utils.ImageUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;
import com.alrebex.sdk.camera.weather.WeatherListener;
import com.alrebex.sdk.camera.weather.WeatherService;
import com.alrebex.sdk.camera.widget.HorizontialListView;
import com.alrebex.sdk.camera.widget.TextStickerView;
import com.alrebex.sdk.camera.widget.TuyaView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * Single click handler for every toolbar button; onClick dispatches on the view id.
 */
public class TuYaPhotoListActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the camera's result.
     */
    private final int captureRequestCode = 100;

    /**
     * Cleared by any touch on the drawing view and set back to true after a save or a discard;
     * while false, showPhoto refuses to load another photo and shows a toast instead.
     */
    private volatile boolean canSave = true;
    /**
     * Built on the first confirmExit call and reused afterwards.
     */
    private AlertDialog exitDialog;

    private TuyaView tuyaView;
    private ImageButton okButton;
    private ImageButton clearButton;
    private HorizontialListView photoListView;

    /**
     * Passed to the camera as EXTRA_OUTPUT; onActivityResult resolves it back to a file path.
     */
    private Uri captureUri;

    /**
     * Photo being edited; it stays null until the first capture or until onlyEdit picks an
     * existing photo, and saveAndReturn opens the camera instead of saving while it is null.
     */
    private PhotoInterface currentPhoto;
    /**
     * When non-null, a new instance of its runtime class is created for each capture in place of
     * PhotoBean.
     */
    private Object photoClass;
    /**
     * Prepended to the millisecond timestamp when naming saved captures.
     */
    private String photoNamePrefix;

    private Context context;
    private ImageView editButton;
    private FrameLayout photoContainer;
    private ImageView backButton;

    private WeatherInfo weatherInfo;
    private LocationService locationService;

    /**
     * Decode target reused across captures through BitmapUtil.decodeReusing; recycled in
     * onDestroy.
     */
    private Bitmap cachedBitmap;

    private boolean zoomEnabled = false;

    /**
     * Temp directory for the camera's output file, ending in "temp_storage".
     */
    private String rootDir;
    /**
     * Destination for stamped and edited photos: ROOTPATH (or rootDir when empty), plus SUBPATH if
     * given.
     */
    private String saveDir;
    private final String tempFileName = "temp.jpg";
    /**
     * Photos passed in by the caller; only these can end up in deletedPhotos.
     */
    private ArrayList<PhotoInterface> existingPhotos = new ArrayList<>();
    private ArrayList<PhotoInterface> deletedPhotos = new ArrayList<>();
    private PhotoThumbnailAdapter adapter;
    /**
     * Index into existingPhotos to edit when onlyEdit is set; -1 selects nothing.
     */
    private int position = -1;
    /**
     * Limit checked after each save; -1 disables it.
     */
    private int maxPhotoCount = 3;
    /**
     * List backing the thumbnail adapter; it starts as a copy of existingPhotos and gains each
     * saved capture.
     */
    private ArrayList<PhotoInterface> selectedPhotos = new ArrayList<>();

    private boolean onlyEdit = false;
    private boolean showWeather;
    private boolean showTimestamp;
    private boolean editable;
    private boolean showMaxTips = true;

    /**
     * The same list instance is handed to tuyaView through setmTextList, so adds and removes here
     * are visible to the view.
     */
    private List<TextStickerView> textStickers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hdcamera_activity_tuya_sysphoto_list);

        context = this;

        // Must run before readIntent, because saveDir falls back to rootDir when ROOTPATH is
        // empty.
        prepareCacheDir();
        readIntent();
        initViews();
        initData();
        setupTouchListener();
    }

    private void readIntent() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra is replaced by an empty list so that later addAll and contains calls
        // work.
        existingPhotos = (ArrayList<PhotoInterface>) intent.getSerializableExtra("PASSEXISTPHOTOS");
        if(existingPhotos == null){
            existingPhotos = new ArrayList<>();
        }
        position = intent.getIntExtra("position", -1);

        onlyEdit = intent.getBooleanExtra("isOnlyEdit", false);
        showTimestamp = intent.getBooleanExtra("TIMESTAMP",true);
        showWeather = intent.getBooleanExtra("WEATHER",true);
        editable = intent.getBooleanExtra("EDITALBE",true);
        String rootPath = intent.getStringExtra("ROOTPATH");
        String subPath = intent.getStringExtra("SUBPATH");
        // Example: ROOTPATH "/a" with SUBPATH "b" gives "/a/b"; an empty ROOTPATH gives
        // ".../temp_storage/b".
        if (!TextUtils.isEmpty(rootPath)){
            saveDir = rootPath;
        }else {
            saveDir = rootDir;
        }
        if (!TextUtils.isEmpty(subPath)){
            if (!saveDir.endsWith(File.separator)){
                saveDir += File.separator;
            }
            saveDir += subPath;
        }
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()){
            saveDirFile.mkdirs();
        }
        photoNamePrefix = intent.getStringExtra("PHOTONAMEPREFIX");

        // Defaults to 3 photos per session.
        maxPhotoCount = intent.getIntExtra("MAXTAKEPHOTOCOUNT",3);
        photoClass = intent.getSerializableExtra("PASS_PHOTOS_CLASS");
        // When true, saveEditedPhoto writes the edit to a new file and repoints the photo;
        // otherwise it overwrites the photo's existing file.
        copyable = intent.getBooleanExtra("copyable", false);

        showMaxTips = intent.getBooleanExtra("SHOW_MAX_PHOTO_NUM_TIPS", true);
    }

    private void prepareCacheDir() {
        // getExternalFilesDir can return null when storage is unavailable, which leads to the
        // external storage root fallback below.
        File cacheDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (cacheDir != null) {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                LogUtils.logErrorLong("------创建文件夹失败：" + cacheDir.getAbsolutePath());
            }
            rootDir = cacheDir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(rootDir)){
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // Example: ".../Pictures" becomes ".../Pictures/temp_storage".
        if (!rootDir.endsWith(File.separator)) {
            rootDir += File.separator;
        }

        rootDir += "temp_storage";

        File file = new File(rootDir);
        if (!file.exists() && !file.mkdirs()) {
            LogUtils.logInfoLong("系统拍照", "拍照缓存路径创建失败。");
            // Without a writable cache directory the camera has nowhere to put its output, so the
            // activity is closed.
            finish();
            return;
        }

        LogUtils.logInfoLong("系统拍照", "拍照缓存路径:" + rootDir);
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        okButton = (ImageButton) findViewById(R.id.ib_ok);
        clearButton = (ImageButton) findViewById(R.id.ib_clear);
        photoListView = (HorizontialListView) findViewById(R.id.photo_listview);
        tuyaView = (TuyaView) findViewById(R.id.ty_view);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        photoContainer = (FrameLayout) findViewById(R.id.rl_photo);
        backButton = (ImageView) findViewById(R.id.iv_back);
        tuyaView.setNeedTuYaTime(false);
        // The view shares the textStickers list so it can include the stickers when it saves.
        tuyaView.setmTextList(textStickers);

        setListeners();
    }

    public void setListeners() {
        okButton.setOnClickListener(this);
        setClickListenerById(R.id.btn_undo);
        editButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        RadioGroup colorRadioGroup = (RadioGroup) findViewById(R.id.rg_color);
        colorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_red) {
                    // Red maps to pen colour index 0 and blue to 1 in TuyaView.
                    tuyaView.setPenColor(0);
                } else if (checkedId == R.id.rb_blue) {
                    tuyaView.setPenColor(1);
                }
            }

        });
    }

    private void setClickListenerById(int id) {
        View view = findViewById(id);
        if(view != null){
            view.setOnClickListener(this);
        }
    }


    protected void initData() {

        // The thumbnails show the caller's photos alongside the new ones.
        selectedPhotos.addAll(existingPhotos);
        setupAdapter();

        // Edit-only mode skips permissions and the camera; an out-of-range position leaves
        // currentPhoto null, so the OK button then opens the camera.
        if (onlyEdit){
            if (position >= 0 && position < existingPhotos.size()) {
                currentPhoto = existingPhotos.get(position);
                // Marked INSERT on entry; saveAndReturn changes it to UPDATE when the photo
                // already has an id.
                currentPhoto.setOperateType(PhotoInterface.OperateType.INSERT);
                showPhoto(false,currentPhoto);
            }
        }else{
            requestPermissions();
        }

        tuyaView.setNeedZoomView(zoomEnabled);
    }

    private void requestPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        }
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // The outcome arrives in onPermissionsReady or onPermissionsDenied below.
        requestPermissions(permissions);
    }

    private void setupAdapter() {
        // The adapter holds the selectedPhotos reference, so mutating that list and calling
        // notifyDataSetChanged refreshes the strip.
        adapter = new PhotoThumbnailAdapter(context, selectedPhotos, false, true, false, false, true, photoClickListener, deleteListener);
        photoListView.setAdapter(adapter);
    }

    PhotoThumbnailAdapter.ResultCallback deleteListener = new PhotoThumbnailAdapter.ResultCallback<PhotoInterface>() {
        @Override
        public void onResult(boolean isDeleteConfirmed, PhotoInterface data) {
            // Only caller-supplied photos are kept with a DELETE marker for the result; a photo
            // taken in this session is simply dropped.
            if (existingPhotos.contains(data)){
                data.setOperateType(PhotoInterface.OperateType.DELETE);
                deletedPhotos.add(data);
            }
            selectedPhotos.remove(data);
            adapter.notifyDataSetChanged();
        }
    };

    private PhotoThumbnailAdapter.ItemClickHandler photoClickListener = new PhotoThumbnailAdapter.ItemClickHandler() {
        @Override
        public void onItemClick(List<PhotoInterface> list, PhotoInterface item, int position) {

            // Paths are collected in adapter order, so the clicked position indexes the same photo
            // in the preview.
            String[] urls = new String[adapter.getCount()];
            for(int i = 0; i < adapter.getCount();i++){
                PhotoInterface bean = adapter.getItem(i);
                urls[i] = bean.getPhotoPath();
            }
            Intent intent = new Intent(activity, PicturePreviewActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("pictures", urls);
            startActivity(intent);
        }

        @Override
        public boolean isConfirmRequired() {
            return true;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    protected void setupTouchListener() {
        tuyaView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch marks the drawing as unsaved; returning false leaves the touch to
                // TuyaView for drawing.
                canSave = false;
                return false;
            }
        });
    }


    /**
     * 添加文字贴纸并弹出输入框
     */
    private void addTextSticker() {
        TextStickerView textStickerView = new TextStickerView(this, null);
        textStickers.add(textStickerView);
        // The sticker takes the drawing view's measured size and is centred over it in the
        // container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tuyaView.getMeasuredWidth(), tuyaView.getMeasuredHeight());
        params.gravity = Gravity.CENTER;
        textStickerView.setLayoutParams(params);
        textStickerView.setCurrentColor(tuyaView.getCurrentColor());
        photoContainer.addView(textStickerView);
        editTextSticker(textStickerView);
    }

    private void editTextSticker(final TextStickerView textStickerView) {
        textStickerView.setShowHelpBox(true);
        TextInputDialog.Builder builder = new TextInputDialog.Builder(this);
        builder.setOnConfirmListener(new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onConfirm(String text) {
                textStickerView.setText(text);
            }
        });

        TextInputDialog dialog = builder.create();
        final EditText editText = builder.getInputField();
        editText.setText(textStickerView.getmText());
        editText.setSelection(editText.getText().toString().length());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Only a sticker still showing the hint text, which is a new one, gets its input blanked
        // and its listeners attached; later edits keep that listener.
        if (textStickerView.getmText().equals(getResources().getString(R.string.input_hint))) {
            editText.setText("");
            textStickerView.setOnEditClickListener(new TextStickerView.OnEditClickListener() {
                @Override
                public void onEdit(View view) {
                    editTextSticker(textStickerView);
                }

                @Override
                public void onDelete(TextStickerView view) {
                    // Removing the sticker from the shared list keeps it out of later clears and
                    // saves.
                    for (int i = 0; i < textStickers.size(); i++) {
                        if (textStickers.get(i) == view) {
                            textStickers.remove(i);
                        }
                    }
                }
            });
        }

        dialog.show();
        // Set after show() so the dialog's window exists; the keyboard is forced open and the
        // layout pans.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }


    public void showPhoto(boolean isOperate, PhotoInterface bean) {
        // A photo without a path is ignored.
        if (TextUtils.isEmpty(bean.getPhotoPath())){
            return;
        }
        if (!canSave) {
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setText("请先保存照片！");
            toast.show();

        } else {
            // decodeFile returns null for a missing or undecodable file, and the activity then
            // finishes with RESULT_CANCELED.
            Bitmap bitmap = BitmapFactory.decodeFile(bean.getPhotoPath());
            if (isOperate){
                bean.setOperateType(PhotoInterface.OperateType.UPDATE);
            }
            if (bitmap != null) {
                tuyaView.setmBitmap(bitmap);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_clear) {
            // Clear removes the strokes and every sticker view, from both the container and the
            // shared list.
            tuyaView.clearDrawing();
            for (TextStickerView stickerView : textStickers) {
                photoContainer.removeView(stickerView);
            }
            textStickers.clear();
        } else if (v.getId() == R.id.btn_undo) {
            tuyaView.undo();
        } else if (v.getId() == R.id.ib_ok) {
            saveAndReturn();
        } else if (v.getId() == R.id.iv_edit) {
            addTextSticker();
        } else if (v.getId() == R.id.iv_back) {
            confirmExit();
        }
    }

    private void saveAndReturn() {
        // With no photo yet there is nothing to save, so the camera opens directly.
        if (currentPhoto != null) {
            saveEditedPhoto(currentPhoto, new Runnable() {
                @Override
                public void run() {
                    LogUtils.logInfo("最后图片路径: " + currentPhoto.getPhotoPath());
                    canSave = true;
                    // A photo that already has an id becomes UPDATE; a new one stays INSERT.
                    if (!CommonUtils.isBlank(currentPhoto.getPhotoId())){
                        currentPhoto.setOperateType(PhotoInterface.OperateType.UPDATE);
                    }
                    // Guards against duplicate thumbnails when the same photo is saved twice.
                    if (!selectedPhotos.contains(currentPhoto)) {
                        selectedPhotos.add(currentPhoto);
                    }

                    adapter.notifyDataSetChanged();

                    if(onlyEdit){
                        finishWithResults();
                    }else{
                        int count = selectedPhotos.size();
                        // Example: with a limit of 3, the third save makes the count 3 and the
                        // session ends; with -1 the camera always reopens.
                        if(maxPhotoCount != -1 && count >= maxPhotoCount){

                            if (showMaxTips){
                                Toast toast = Toast.makeText(activity, "已达到最大拍照张数", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            finishWithResults();
                        }else{
                            launchCamera();
                        }
                    }
                }
            });
        } else {
            launchCamera();
        }
    }

    private boolean copyable = false;

    public void saveEditedPhoto(final PhotoInterface photo, final Runnable callback) {

        ExecutorPools.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {

                // The generated name is only used when copyable is set.
                String fileName = "file_"+System.currentTimeMillis() + ".jpg";
                String filePath = new File(saveDir,fileName).getAbsolutePath();
                if(copyable){
                    // The path is repointed before saving, so compression and the result list use
                    // the new file.
                    photo.setPhotoPath(filePath);
                    tuyaView.saveToFile(filePath);
                }else{
                    tuyaView.saveToFile(photo.getPhotoPath());
                }

                // Compresses whichever file was just written, then runs the caller's continuation.
                compressImage(photo.getPhotoPath(), new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                    }
                });
            }
        });
    }

    @Override
    protected void onPermissionsReady() {
        if (showWeather){
            // Location is only started when no cached weather exists; it fills weatherInfo later
            // through the listeners.
            weatherInfo = WeatherService.getCachedWeather(activity);
            if (weatherInfo == null){
                startLocation();
            }
        }
        // The camera opens without waiting for weather, so a capture uses whatever weatherInfo
        // holds at that moment.
        launchCamera();
    }

    @Override
    protected void onPermissionsDenied(String[] deniedPermissions) {
        Toast toast = Toast.makeText(activity, "部分权限被禁止，请到[设置]界面授权", Toast.LENGTH_SHORT);
        toast.show();
        // The 500 ms delay lets the toast appear before the activity closes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener is not called after destruction.
        if (locationService != null){
            locationService.unregisterListener(locationListener);
            locationService.stop();

            weatherListener = null;
        }

        // Frees the reused decode buffer.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()){
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.onDestroy();
    }

    private void startLocation() {
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(locationListener);
        /*
         * 设置定位参数
         */
        locationService.setOption(locationService.getDefaultOption());
        locationService.start();// 定位SDK
    }

    /**
     * 启动摄像头
     */
    private void launchCamera() {
        // Stickers belonging to the previous photo are removed before the next capture.
        for (TextStickerView stickerView : textStickers) {
            photoContainer.removeView(stickerView);
        }
        textStickers.clear();

        String cameraDir = rootDir;
        // temp.jpg is overwritten by every capture; onActivityResult writes the stamped copy to a
        // uniquely named file in saveDir.
        captureUri = ImageUtils.getFileUri(context,cameraDir,tempFileName);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A hint, honoured by some camera apps, to return without a confirmation screen.
        intent.putExtra(("android.intent.extra.quickCapture"), true);
        startActivityForResult(intent, captureRequestCode);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否保存并返回?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discards the edit: it resets canSave and clears the strokes, then either
                    // returns the results or takes another photo.
                    dialog.dismiss();
                    canSave = true;
                    tuyaView.clearDrawing();
                    if (onlyEdit){
                        finishWithResults();
                    } else{
                        launchCamera();
                    }
                }
            });

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    saveAndReturn();
                }
            });

            exitDialog = builder.create();
        }
        exitDialog.show();
    }

    private void finishWithResults() {

        // Appending the deleted photos makes the returned list carry kept and DELETE entries
        // together, told apart by operate type; CameraLauncher receives the same list.
        selectedPhotos.addAll(deletedPhotos);
        CameraLauncher.getInstance().notifyPhotos(selectedPhotos);
        Intent intent = new Intent();
        intent.putExtra("RETURN_PHOTOS", selectedPhotos);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result ends the session and returns what has been collected so far.
        if (resultCode == RESULT_CANCELED){
            finishWithResults();
            return;
        }

        if (requestCode == captureRequestCode) {

            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = null;
                Bitmap outputBitmap = null;
                try {
                    // Drops a recycled buffer so it is not passed back into decodeReusing.
                    if (cachedBitmap != null && cachedBitmap.isRecycled()) {
                        LogUtils.logInfo("bitmap回收了");
                        cachedBitmap = null;
                    }

                    String path = ImageUtils.getFilePath(captureUri,TuYaPhotoListActivity2.this);
                    cachedBitmap = BitmapUtil.decodeReusing(getApplicationContext(), path, cachedBitmap);

                    // Turns the decoded image upright according to the file's EXIF orientation.
                    int rotation = BitmapUtil.readExifRotation(path);
                    bitmap = BitmapUtil.rotateBitmap(rotation, cachedBitmap);

                    outputBitmap = ImageUtils.drawWeatherOverlay(activity, bitmap, weatherInfo, showTimestamp);
                    File file = new File(saveDir);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    // Example: prefix "IMG_" gives "IMG_" followed by the current milliseconds and
                    // ".jpg".
                    String fileName = photoNamePrefix + System.currentTimeMillis() + ".jpg";
                    File imageFile = new File(saveDir,fileName);
                    ImageUtils.saveBitmap(imageFile.getAbsolutePath(), outputBitmap);

                    // Without a supplied class, PhotoBean is used.
                    if (photoClass == null){
                        currentPhoto = new PhotoBean();
                    }else{
                        try {
                            currentPhoto = (PhotoInterface) photoClass.getClass().newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    currentPhoto.setPhotoPath(imageFile.getAbsolutePath());
                    currentPhoto.setPhotoName(fileName);
                    currentPhoto.setOperateType(PhotoInterface.OperateType.INSERT);

                    // An editable capture is shown for drawing and waits for OK; otherwise it is
                    // compressed, appended, and the session returns at once.
                    if (editable){
                        showPhoto(false, currentPhoto);
                    }else{
                        //将图片压缩后添加到列表中，并返回
                        compressImage(imageFile.getAbsolutePath(), new Runnable() {
                            @Override
                            public void run() {
                                selectedPhotos.add(currentPhoto);
                                finishWithResults();
                            }
                        });
                    }

                } finally {
                    // The rotated and overlaid bitmaps are freed once saved, since showPhoto
                    // decodes the file again; cachedBitmap is kept for reuse.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    if (outputBitmap != null && !outputBitmap.isRecycled()) {
                        outputBitmap.recycle();
                    }
                }

            } else {
                finishWithResults();
            }
        }
    }


    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    /**
     * Static nested class holding a WeakReference, so a pending weather request does not keep the
     * activity alive.
     */
    private WeatherListener weatherListener = new WeatherCallback(this);

    private static class WeatherCallback implements WeatherListener{

        private WeakReference<TuYaPhotoListActivity2> activityRef;

        public WeatherCallback(TuYaPhotoListActivity2 activity) {
            activityRef = new WeakReference<TuYaPhotoListActivity2>(activity);
        }

        @Override
        public void onWeatherLoaded(WeatherInfo weatherInfo) {
            LogUtils.logDebugWithTag("callback", "获取天气信息返回：" + (weatherInfo != null? weatherInfo.toString() : "null"));
            TuYaPhotoListActivity2 activity = activityRef.get();
            if (activity != null){
                activity.setWeatherInfo(weatherInfo);
            }
        }

        @Override
        public void onWeatherFailed(String message) {
            LogUtils.logErrorWithTag("callback", "获取天气信息失败："+message);
        }
    }

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = "";
            // Locations of type 167 are treated as having no city.
            if (location != null && location.getLocType() != 167){
                city = location.getCity();
            }

            // A found city is stored in preferences; otherwise the last stored city, possibly
            // empty, is used for the weather request.
            if (!TextUtils.isEmpty(city)){
                SharedPrefsHelper.putObject(activity,"key_location_city",city);
            }else {
                city = (String) SharedPrefsHelper.getValue(activity, "key_location_city", "");
            }
            WeatherService.fetchWeather(activity,weatherListener,city);
        }
    };


    /**
     * Compresses photoPath through ImageCompressor (Luban); on error it falls back to a
     * screen-sized decode written by compressToFile with 80 and 250. Both the success and error
     * paths run the callback, so the caller's chain continues either way.
     */
    private void compressImage(final String photoPath, final Runnable callback) {
        ImageCompressor.getInstance().compressImage(getApplicationContext(), photoPath, new OnCompressListener() {
            @Override
            public void onStart() {
                LogUtils.logErrorWithTag("鲁班压缩前大小为", FileUtils.formatFileSize(new File(photoPath).length()) + "");
            }

            @Override
            public void onSuccess(File file) {
                LogUtils.logErrorWithTag("鲁班压缩后大小为", FileUtils.formatFileSize(file.length()) + "");
                callback.run();
            }

            @Override
            public void onError(Throwable e) {
                Bitmap bitmap = BitmapUtil.decodeForScreen(context.getApplicationContext(), photoPath);
                BitmapUtil.compressToFile(bitmap, photoPath, 80, 250);
                callback.run();
            }
        });
    }
}
