/*
 * Runs a capture screen that takes photos with a CameraView, stamps each with its capture time,
 * and saves it under a directory built from intent extras. It hands the kept and deleted photo
 * lists back to the caller. onCreate sizes the preview, builds the views, reads the extras into
 * takenPhotos and wires the buttons. onResume starts the camera and sets cameraReady, which the
 * shutter needs. A capture goes through onPictureTaken on a background pool into saveCapturedPhoto
 * and saveRotatedBitmap, then becomes a new PhotoInterface added to takenPhotos before
 * TuYaPhotoListActivity opens. That screen's result replaces takenPhotos, and finishing or going
 * back returns takenPhotos and deletedPhotos under resultCode.
 */
package com.alrebex.roomacceptance.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.adpater.TreeAdapter;
import com.alrebex.hengdatreetecyclertiew.factory.TreeBuilder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.PhotoInterface;
import com.alrebex.roomacceptance.ui.common.item.PhotoImageItem;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StorageUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.sdk.camera.widget.cameraview.CameraView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own permission callback, as the click listener for the flash, shutter, facing and
 * finish buttons, and as the listener for delete and tap on each thumbnail in the strip.
 */
public class CameraActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, PhotoImageItem.OnPhotoClickListener {
    private static final String TAG = CameraActivity.class.getName();

    public static final String KEY_TIS_STRING = "tisString";//提示语句
    public static final String KEY_ROOT_PATH = "rootPath";//存储的 根目录路径，指的是文件夹的名称，不是完整的路径
    public static final String KEY_SUB_PATH = "subPath";//存储的文件夹的路径，是根目录下的一层或者多层子目录路径，不是完整的路径
    public static final String KEY_PHOTO_NAME_PREFIX = "photoNamePrefix";//照片名称的前缀名
    /**
     * When this extra is absent or negative, onClick skips the limit check entirely, so any number
     * of photos can be taken.
     */
    public static final String KEY_MAX_TAKE_PHOTO_COUNT = "maxTakePhotoCount";//最大拍照限制数
    /**
     * Read only when no photo list is passed under KEY_PASS_EXIST_PHOTOS; with a list, initData
     * uses that list's size instead.
     */
    public static final String KEY_OUTSIDE_EXIST_PHOTO_COUNT = "outsideExistPhotoCount";//外部已有的拍照图片的数目，用于最大拍照数限制
    public static final String KEY_RESULT_CODE = "result_code";//外部传入的，最后的结果码
    public static final String KEY_NEED_ZOOM_VIEW = "needZoomView";//是否需要放大查看
    public static final String KEY_NEED_DELETE_FROM_LOCAL = "needDeleteFromLocal";//是否需要从本地删除
    public static final String KEY_PASS_EXIST_PHOTOS = "passExistPhotos";//传入的已有照片列表
    public static final String KEY_PHOTOS = "photos";//返回的列表数据
    public static final String KEY_DELETE_PHOTOS = "deletePhotos";//返回的删除列表的数据
    public static final String KEY_CLONE_OBJECT = "clone_object";//clone需要的数据Object
    public static final String KEY_IS_IMAGE_PROGRESS = "is_image_progress";//存在时照片按序号命名

    /**
     * Marks an int extra that was not given; resultCode left at this value is passed as-is to
     * setResult, where -1 is the value of Activity.RESULT_OK.
     */
    public static final int UNSET = -1;

    /**
     * 是否需要放大查看
     */
    private boolean needZoomView = true;

    /**
     * Nothing in this class sets it to true; it is only forwarded as the isPad extra to
     * TuYaPhotoListActivity.
     */
    private boolean isPad = false;

    /**
     * 外部传入的照片列表
     */
    private ArrayList<? super PhotoInterface> passExistPhotos;

    private Context context;
    private Activity activity;
    private TextView tipsView;

    /**
     * Filled once in onCreate from the screen size and the 16:9 aspect; saveRotatedBitmap later
     * divides the image size by these to scale the timestamp text.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Include the navigation bar height on the side it occupies, so they describe the whole
     * display and not only the usable area.
     */
    private int screenWidth;
    private int screenHeight;
    private RecyclerView contentRecycler;

    private String rootPath;// 存储的 根目录路径，指的是文件夹的名称，不是完整的路径
    private String subPath;//存储的文件夹的路径，是根目录下的一层或者多层子目录路径，不是完整的路径(传外边传入的)
    private String photoNamePrefix;//照片名称的前缀名称

    /**
     * Built on the first refreshPhotoList call; later calls only replace its items, and onDestroy
     * drops it.
     */
    private TreeAdapter adapter;

    /**
     * When true, a confirmed delete also removes the photo's record and its file; when false, the
     * photo only leaves the lists.
     */
    private boolean needDeleteFromLocal;

    private int maxTakePhotoCount = UNSET;//外面传入的最大拍照数

    private int outsideExistPhotoCount = UNSET;//外部已存的数目

    private int resultCode = UNSET;//最后回调给结果的code

    /**
     * onActivityResult does not compare against this code; it accepts any returned intent that
     * carries the tuYaPhotoLists extra.
     */
    private int requestTuYaCode = 101;

    /**
     * With aspectHeight, gives the long preview side from the short one, e.g. 1080 * 16 / 9 =
     * 1920.
     */
    private int aspectWidth = 16;

    private int aspectHeight = 9;

    /**
     * Checked in onRequestPermissionsResult so that only this camera request is handled there.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private CameraView cameraView;

    private boolean firstResume = true;//是否是第一次进入

    /**
     * Cleared just before takePicture so further shutter taps are dropped; the save work in
     * onPictureTaken sets it again once the photo is handled or has failed.
     */
    private boolean cameraReady = false;//相机是否初始化好了

    private ArrayList<? super PhotoInterface> photoList = new ArrayList<>();//本次拍摄的图片列表

    /**
     * Sent back under KEY_DELETE_PHOTOS; a photo is added here on every confirmed delete, whether
     * or not its file was removed.
     */
    private ArrayList<? super PhotoInterface> deletedPhotos = new ArrayList<>();//已经删除的图片列表

    /**
     * This is the list returned under KEY_PHOTOS and shown in the strip. It is written from the
     * background pool in onPictureTaken and from the main thread everywhere else.
     */
    private ArrayList<? super PhotoInterface> takenPhotos = new ArrayList<>();//当前的图片列表（含传入的）

    private ImageView flashButton;

    private static final String DIALOG_TAG = "dialog";

    // 闪光模式：自动、开启、常亮、关闭
    private static final int[] FLASH_MODES = {
            3,
            1,
            2,
            0,
    };

    /**
     * Indexed in step with FLASH_MODES and FLASH_LABELS, so one flashIndex value selects the mode,
     * icon and label together.
     */
    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_on,
            R.drawable.ic_flash_light_on,
            R.drawable.ic_flash_off,
    };

    private static final int[] FLASH_LABELS = {
            R.string.flash_auto,
            R.string.flash_on,
            R.string.flash_torch,
            R.string.flash_off,
    };

    /**
     * Starts at 0, so initData shows the first icon; the camera's flash mode is only set when the
     * flash button is clicked.
     */
    private int flashIndex = 0;

    private boolean unusedFlag = false;

    /**
     * Enabled in onResume and disabled in onPause; while enabled it keeps orientationDegrees up to
     * date.
     */
    private OrientationEventListener orientationListener;

    /**
     * Used only when the adapter is first built; after that refreshPhotoList builds fresh item
     * lists from takenPhotos.
     */
    private List<TreeItem> treeItems = new ArrayList<>();

    /**
     * Only the class of this object is used in onPictureTaken; if it is null, photos are still
     * written to disk but never added to the lists.
     */
    private Object cloneObject;//用于创建照片对象的模板对象

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        // getWidth and getHeight leave out the navigation bar, so its height is added to the width
        // in landscape and to the height in portrait. Other orientations leave both sizes at 0.
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            int navBarHeight = getNavigationBarHeight();
            screenWidth = w.getDefaultDisplay().getWidth() + navBarHeight;
            screenHeight = w.getDefaultDisplay().getHeight();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            int navBarHeight = getNavigationBarHeight();
            screenHeight = w.getDefaultDisplay().getHeight() + navBarHeight;
            screenWidth = w.getDefaultDisplay().getWidth();
        }

        // The short screen side becomes one preview side, and the other side comes from the 16:9
        // ratio with integer division. Portrait 1080x2340 gives previewHeight 1080 and
        // previewWidth 1080 * 16 / 9 = 1920. Landscape 2340x1080 gives previewWidth 1080 and
        // previewHeight 1080 * 9 / 16 = 607.
        if (screenWidth < screenHeight) {
            if (previewHeight == 0) {
                previewHeight = screenWidth;
            }
            if (previewWidth == 0) {
                previewWidth = previewHeight * aspectWidth / aspectHeight;
            }
        }else {
            if (previewWidth == 0) {
                previewWidth = screenHeight;
            }
            if (previewHeight == 0) {
                previewHeight = previewWidth * aspectHeight / aspectWidth;
            }
        }

        // This order matters: initData writes into tipsView, flashButton and contentRecycler, so
        // initViews must create them first.
        initViews();
        initData();
        initListeners();
    }

    //获取虚拟按键的高度
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's own dimension by name; a resource id of 0 means the device
        // defines none, and the height is then taken as 0.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    protected void initViews() {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        if (cameraView != null) {
            // cameraListener is a field initializer, so it already exists here even though it is
            // declared further down.
            cameraView.addCallback(cameraListener);
        }

        contentRecycler = (RecyclerView) findViewById(R.id.rl_content);
        // Horizontal strip of thumbnails, one PhotoImageItem per photo.
        contentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        flashButton = (ImageView) findViewById(R.id.camera_flash);
        tipsView = (TextView) findViewById(R.id.tips);
    }

    @SuppressWarnings("unchecked")
    protected void initData() {
        Intent intent = getIntent();
        String tipsString = intent.getStringExtra(KEY_TIS_STRING);
        rootPath = intent.getStringExtra(KEY_ROOT_PATH);
        subPath = intent.getStringExtra(KEY_SUB_PATH);
        photoNamePrefix = intent.getStringExtra(KEY_PHOTO_NAME_PREFIX);
        maxTakePhotoCount = intent.getIntExtra(KEY_MAX_TAKE_PHOTO_COUNT, UNSET);
        needDeleteFromLocal = intent.getBooleanExtra(KEY_NEED_DELETE_FROM_LOCAL, true);//默认为true
        needZoomView = intent.getBooleanExtra(KEY_NEED_ZOOM_VIEW, true);//默认为true
        // Defaults to the current value, UNSET, when the caller passes no code.
        resultCode = intent.getIntExtra(KEY_RESULT_CODE, resultCode);
        cloneObject = intent.getSerializableExtra(KEY_CLONE_OBJECT);
        // Unchecked cast; the elements are tested one by one below.
        passExistPhotos = (ArrayList<? super PhotoInterface>) intent.getSerializableExtra(KEY_PASS_EXIST_PHOTOS);
        // Every passed photo is counted in outsideExistPhotoCount and shown in the strip. Only
        // elements that are a PhotoInterface are marked saved and copied into takenPhotos.
        if (passExistPhotos != null) {
            outsideExistPhotoCount = passExistPhotos.size();
            for(Object photo : passExistPhotos){
                if(photo instanceof PhotoInterface){
                    ((PhotoInterface)photo).setSave(true);

                    takenPhotos.add((PhotoInterface) photo);
                }
            }
        } else {
            passExistPhotos = null;
            // Without a passed list, the count of outside photos comes from this extra and
            // defaults to 0; onClick adds it to takenPhotos.size() for the limit.
            outsideExistPhotoCount = intent.getIntExtra(KEY_OUTSIDE_EXIST_PHOTO_COUNT, 0);//外边的传值
        }

        // A null prefix would otherwise put the text "null" in front of every generated file name.
        if (photoNamePrefix == null) {
            photoNamePrefix = "";
        }

        tipsView.setText(tipsString);
        flashButton.setImageResource(FLASH_ICONS[flashIndex]);

        // The first call builds the adapter from passExistPhotos.
        refreshPhotoList();
    }

    protected void initListeners() {
        flashButton.setOnClickListener(this);
        findViewById(R.id.camera_photo).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.camera_flash).setOnClickListener(this);
        findViewById(R.id.iv_camera_change).setOnClickListener(this);

        // Stores the raw degrees reported by the sensor. When the device lies flat this is
        // OrientationEventListener.ORIENTATION_UNKNOWN (-1), which saveRotatedBitmap treats like
        // any value outside its bands.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                //保存当前方向
                orientationDegrees = orientation;
            }
        };
    }

    /**
     * 刷新照片列表
     */
    private void refreshPhotoList() {
        // The first call builds items from passExistPhotos, while later calls rebuild them from
        // takenPhotos. Either way each item gets this activity as its listener, and the cast
        // assumes TreeBuilder created PhotoImageItem instances.
        if (adapter == null) {
            adapter = new TreeAdapter();

            if(passExistPhotos != null){
                treeItems.addAll(TreeBuilder.createItems(passExistPhotos, PhotoImageItem.class,null));
            }

            for(TreeItem item : treeItems){
                ((PhotoImageItem)item).setListener(this);
            }

            adapter.setItems(treeItems);
            contentRecycler.setAdapter(adapter);
        } else {
            List<TreeItem> list = TreeBuilder.createItems(takenPhotos, PhotoImageItem.class, null);

            for(TreeItem item : list){
                ((PhotoImageItem)item).setListener(this);
            }

            adapter.getItemManager().replaceAllItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each click moves to the next mode in the order 0, 1, 2, 3, 0, but only while the
            // camera is open; the icon and the camera mode change together.
            case R.id.camera_flash:
                if (cameraView != null && cameraView.isCameraOpened()) {
                    flashIndex = ++flashIndex;
                    flashIndex = flashIndex % FLASH_MODES.length;
                    flashButton.setImageResource(FLASH_ICONS[flashIndex]);
                    cameraView.setFlash(FLASH_MODES[flashIndex]);
                }
                break;
            case R.id.camera_photo:
                if (cameraReady && cameraView.isCameraOpened()) {
                    // With a passed list, takenPhotos already holds those photos, so max 5 with 3
                    // passed allows 2 more. Without a list, outsideExistPhotoCount 3 plus
                    // takenPhotos.size() reaching 5 blocks after 2.
                    if (maxTakePhotoCount >= 0 && (takenPhotos.size() >=
                            maxTakePhotoCount || (passExistPhotos == null && outsideExistPhotoCount + takenPhotos.size() >= maxTakePhotoCount))) {
                        ToastUtils.showShort(context, "已达拍照最大上限" + maxTakePhotoCount + "张");
                        break;
                    }

                    // The flag is cleared before the call. If takePicture throws, it is restored
                    // and the error dialog is shown.
                    cameraReady = false;
                    try {
                        cameraView.takePicture();
                    } catch (Exception e) {
                        cameraReady = true;
                        showCameraErrorDialog();
                    }
                }
                break;

            case R.id.iv_camera_change:
                if (cameraView != null && cameraView.isCameraOpened()) {
                    // 0 为后置，1 为前置
                    if (cameraView.getFacing() == 0) {
                        cameraView.setFacing(1);
                    } else {
                        cameraView.setFacing(0);
                    }
                }
                break;

            case R.id.tv_finish:
                finishWithResult();
                break;

            default:
                break;
        }
    }



    /**
     * One-button dialog whose button closes the activity through finish, not finishWithResult, so
     * no result intent is set from here.
     */
    public void showCameraErrorDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("相机拍照异常，请重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButtonVisibility(View.GONE);
        builder.setDividerVisibility(View.GONE);
        CustomDialog customDialog = builder.create();
        customDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera is started only here, so after the permission is granted it starts on the
        // next resume; without permission the request is made and cameraReady stays false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraView.start();
                //M1822 机型首次进入时延迟切换一次摄像头
                if("M1822".equals(Build.MODEL)){
                   if(firstResume){
                       firstResume = false;
                       //使handler运行在主线程内
                       Handler handler=new Handler(Looper.getMainLooper());
                       //创建Runnable
                       Runnable runnable=new Runnable() {
                           @Override
                           public void run() {
                               if (cameraView.getFacing() == 0) {
                                   cameraView.setFacing(1);
                               } else {
                                   cameraView.setFacing(0);
                               }

                               cameraReady = true;
                           }
                       };
                       handler.postDelayed(runnable,50);
                   }else {
                       cameraReady = true;
                   }
                }else{
                    cameraReady = true;
                }
            }catch (Exception e){
                Toast.makeText(this, "系统相机服务已断开，请重启手机！", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
        // Enabled whether or not the camera started, so orientationDegrees keeps tracking while
        // the permission request is pending.
        if(orientationListener != null){
            orientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        // A failure in stop is ignored so that super.onPause and disabling the listener still run.
        try {
            cameraView.stop();
        }catch (Exception e){

        }
        super.onPause();
        if(orientationListener != null){
            orientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the finish button.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Packs takenPhotos and deletedPhotos into the result intent, marks each PhotoInterface in
     * takenPhotos as saved, and finishes with resultCode.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_PHOTOS, takenPhotos);
        for(Object photo : takenPhotos){
            if(photo instanceof PhotoInterface){
                ((PhotoInterface)photo).setSave(true);
            }
        }
        intent.putExtra(KEY_DELETE_PHOTOS, deletedPhotos);

        setResult(resultCode, intent);
        finish();
    }

    /**
     * Only onPictureTaken does work; the open and close callbacks just log.
     */
    private CameraView.CameraListener cameraListener = new CameraView.CameraListener() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // The JPEG bytes are handed to the heavy pool so that file writing and bitmap work run
            // off the thread that delivered them.
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    String photoId = StringUtils.newId();
                    String dirPath;
                    String photoName;
                    String subPathName;
                    // Only the presence of this extra is checked, not its value, and in this
                    // branch rootPath is not used. subPath must contain a slash. For example,
                    // "a/b//c" becomes "a/b/c", the name stem "/c" keeps its slash, and dirPath is
                    // "a/b". A countFiles result of 2 gives photoName "/c0003.jpg" and subPathName
                    // "a/b/c0003.jpg" after "//" is collapsed.
                    if(getIntent().hasExtra(KEY_IS_IMAGE_PROGRESS)){//按目录中已有数目的序号命名
                        String originPath = subPath.replace("//","/");
                        String fileName = originPath.substring(originPath.lastIndexOf("/"), originPath.length());
                        dirPath = originPath.substring(0, originPath.lastIndexOf("/"));
                        photoName = fileName+
                                String.format("%04d",(RoomAcceptanceUtils.countFiles(dirPath) + 1)) +".jpg";
                        subPathName = dirPath+"/"+photoName;
                        subPathName = subPathName.replace("//", "/");
                    }else{
                        dirPath = rootPath + "/" + subPath;
                        dirPath = dirPath.replace("//", "/");
                        photoName = photoNamePrefix + photoId + ".jpg";
                        subPathName = subPath + "/" + photoName;
                        subPathName = subPathName.replace("//", "/");
                    }


                    // The same Date feeds the timestamp drawn on the image and the date stored on
                    // the photo object, so the two match.
                    Date date = new Date();
                    File file = saveCapturedPhoto(data, dirPath, photoName, date);

                    if (file != null && cloneObject != null) {
                        try {
                            // Only the class of cloneObject is used, not its field values. That
                            // class needs an accessible no-argument constructor. If the new
                            // instance is not a PhotoInterface, nothing is added and cameraReady
                            // is set again.
                            Object object = cloneObject.getClass().newInstance();
                            if (object instanceof PhotoInterface) {
                                ((PhotoInterface)object).setLocalPath(file.getAbsolutePath());
                                ((PhotoInterface)object).setPhotoData(DateUtils2.formatDateTime(date));
                                ((PhotoInterface)object).setObjectName(subPathName);
                                ((PhotoInterface)object).setPhotoId(photoId);
                                ((PhotoInterface)object).setPhotoName(photoName);

                                // Both lists are changed on the pool thread; cameraReady and the
                                // launch of the list screen are posted back to the UI thread.
                                takenPhotos.add((PhotoInterface)object);
                                photoList.add((PhotoInterface)object);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        cameraReady = true;

                                        Intent intent = new Intent(context, TuYaPhotoListActivity.class);
                                        // The new photo is the last element, so the list screen
                                        // opens on it.
                                        intent.putExtra("position", takenPhotos.size() - 1);
                                        intent.putExtra("isPad", isPad);
                                        intent.putExtra("tuYaPhotoLists", takenPhotos);
                                        intent.putExtra("needZoomView", needZoomView);
                                        ((Activity) context).startActivityForResult(intent,
                                                requestTuYaCode);
                                    }
                                });
                            } else {
                                cameraReady = true;
                            }
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            cameraReady = true;
                            ToastUtils.showShort(context, "拍照失败！");
                        } catch (IllegalAccessException e) {
                            cameraReady = true;

                            ToastUtils.showShort(context, "拍照失败！");
                        }
                    } else {
                        cameraReady = true;
                    }
                }
            });
        }
    };

    /**
     * Written by the orientation listener on the main thread and read by saveRotatedBitmap on the
     * pool thread.
     */
    private int orientationDegrees = 0;

    /**
     * Returns null for empty data or an empty directory. Without external storage the directory
     * goes under the app cache dir. Otherwise a dirPath already starting with the storage root is
     * used as-is, and any other is joined to it, so "R/S" becomes "<root>/R/S".
     */
    private File saveCapturedPhoto(byte[] data, String dirPath, String fileName, Date date) {
        if (data == null || data.length <= 0 || TextUtils.isEmpty(dirPath)) {
            return null;
        }

        File appDir;

        if (!StorageUtils.isExternalStorageMounted()) {
            appDir = new File(UiUtils.getAppContext().getCacheDir() + File.separator + dirPath);
        } else {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (dirPath.startsWith(sdcardPath)) {
                appDir = new File(dirPath);
            } else {
                appDir = new File(sdcardPath + File.separator + dirPath);
            }
        }

        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        return saveRotatedBitmap(data, appDir + File.separator + fileName, date);
    }

    /**
     * Maps the EXIF orientation tag to degrees; any other tag value, including mirrored ones, and
     * any read error give 0.
     */
    private int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            //获取图片的旋转方向，最后一个参数是获取失败时的默认值
            int rotationAngle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotationAngle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The raw bytes are written to the target path first, so readExifRotation can read the EXIF
     * tag from that file. The image is then decoded, rotated or mirrored, stamped with the time,
     * and written back over the same path as JPEG. A failure in the first write is only logged.
     */
    private File saveRotatedBitmap(byte[] data, String file, Date date) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //获取原图大小
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // 设置true,那么BitmapFactory.decodeFile(String path, Options opt)并不会真的返回一个Bitmap给你 ,
        // 它仅仅会把它的宽，高取回来给你
        opts.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels; originWidth
        // feeds the mirror translation below.
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        //原图大小
        int originWidth = opts.outWidth;

        // 设置为false,解析bitmap对象加入到内存内中
        opts.inJustDecodeBounds = false;

        Matrix matrix = new Matrix();

        Bitmap sourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Landscape bands of the orientation angle: above 325 or up to 45 gives 90; 46 to 135
        // gives 180; 136 to 224 gives 270; anything else, including -1, gives 0. For example, 100
        // rotates by 180.
        if(isLandscape()){//当前屏幕方向是横屏
            if(orientationDegrees > 325 || orientationDegrees <= 45){
                matrix.setRotate(90);
            }else if(orientationDegrees > 45 && orientationDegrees <= 135){
                matrix.setRotate(180);
            }else if(orientationDegrees > 135 && orientationDegrees < 225){
                matrix.setRotate(270);
            }else{
                matrix.setRotate(0);
            }
        }else{
            //不同的手机拍照方向不同，需要根据不同的手机机型来设置不同的拍照角度
            if (cameraView.getFacing() == 1) {//前置摄像头，水平镜像
                matrix.setValues(new float[]{
                        -1, 0, 0,
                        0, 1, 0,
                        0, 0, 1});
                matrix.postTranslate(originWidth * 2,0);
                if ("MI 6".equals(Build.MODEL) || "ONEPLUS A5000".equals(Build.MODEL)
                        || "MIX 2S".equals(Build.MODEL) || "Redmi 5 Plus".equals(Build.MODEL)
                        || "MX4 Pro".equals(Build.MODEL) || "SM-G9350".equals(Build.MODEL)
                        || "16th".equals(Build.MODEL) || "MI 8 SE".equals(Build.MODEL)
                        || "MI 8".equals(Build.MODEL) || "MI 9".equals(Build.MODEL)
                        || "Redmi Note 7".equals(Build.MODEL) || "SM-A5108".equals(Build.MODEL)
                        || "TA-1099".equals(Build.MODEL) || "Redmi Note 5".equals(Build.MODEL)
                        || "V1813BA".equals(Build.MODEL) || "PBDM00".equals(Build.MODEL)
                        || "ONEPLUS A5010".equals(Build.MODEL)) {
                    if(orientationDegrees > 325 || orientationDegrees <= 45){
                        matrix.postRotate(90);
                    }else if(orientationDegrees > 45 && orientationDegrees <= 135){
                        matrix.postRotate(180);
                    }else if(orientationDegrees > 135 && orientationDegrees < 225){
                        matrix.postRotate(270);
                    }else{
                        matrix.postRotate(360);
                    }
                }
            }  else {
                // The rear camera in portrait takes its rotation from the EXIF tag of the file
                // written above.
                matrix.setRotate(readExifRotation(file));
            }
        }
        // Applies the matrix without filtering.
        Bitmap sampleBitmap = Bitmap .createBitmap(sourceBitmap,0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight(),matrix,false);

        // 复制为可修改的 RGB_565 位图
        Bitmap mutableBitmap = sampleBitmap.copy(Bitmap.Config.RGB_565, true);

        //利用Canvas绘制
        Canvas canvas = new Canvas(mutableBitmap);
        //Bitmap的Paint
        Paint paintBitmap = new Paint();
        //抖动,启用或禁用dithering。
        paintBitmap.setDither(true);
        //当这个标志被设置时，bitmap就是使用双线性采样
        paintBitmap.setFilterBitmap(true);
        //画图
        canvas.drawBitmap(mutableBitmap, 0, 0, paintBitmap);

        // The text is scaled by an integer ratio of image size to preview size. A 3000x4000 image
        // with preview 1920x1080 takes the height branch: 4000 / 1080 = 3, so the text size is 45
        // * 3 = 135.
        int ratio = 1;
        if (previewWidth > 0 && previewHeight > 0) {
            if (previewWidth > previewHeight) {
                ratio = mutableBitmap.getHeight() / previewHeight;
            } else {
                ratio = mutableBitmap.getWidth() / previewWidth;
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(45 * ratio);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.GREEN);

        String timeStr = "拍摄于：" + DateUtils3.formatTime(date);

        // Right-aligned 40 pixels from the right edge, with its baseline 20 pixels above the
        // bottom.
        canvas.drawText(timeStr, mutableBitmap.getWidth() - paint.measureText(timeStr) - 40, mutableBitmap.getHeight() - 20, paint);

        BufferedOutputStream bos2 = null;
        try {
            // Overwrites the raw capture at the same path with the stamped image at JPEG quality
            // 60.
            bos2 = new BufferedOutputStream(new FileOutputStream(file));
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos2);

            bos2.flush();


            if (mutableBitmap != null && !mutableBitmap.isRecycled()) {
                mutableBitmap.recycle();
                System.gc();
            }

            // Reached only when compression and flush did not throw; otherwise the method falls
            // through to return null, and onPictureTaken then adds nothing.
            File savedFile = new File(file);
            return savedFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos2 != null) {
                    bos2.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked. Any returned intent carrying
        // tuYaPhotoLists replaces takenPhotos wholesale, so changes made in that screen become the
        // list this activity returns.
        if (data != null) {
            List photoInterfaceList = (List) data.getSerializableExtra("tuYaPhotoLists");

            if (photoInterfaceList != null) {
                takenPhotos.clear();
                takenPhotos.addAll(photoInterfaceList);

                refreshPhotoList();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request with empty arrays is ignored. Any other result than exactly
            // one permission with exactly one grant value throws and ends the app.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            // A denial shows a toast and closes the screen; a grant needs no action here because
            // onResume starts the camera.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.camera_permission_not_granted,
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Reads the current configuration at the time of the call; saveRotatedBitmap calls it from the
     * pool thread.
     */
    private boolean isLandscape(){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A thumbnail's delete button goes through a confirmation dialog before anything is removed.
     */
    @Override
    public void onDelete(PhotoInterface photo) {
        confirmDeletePhoto(photo);
    }

    /**
     * Opens the list screen on the tapped position with the whole current takenPhotos list; its
     * result comes back through onActivityResult.
     */
    @Override
    public void onImageClick(PhotoInterface photo,int position) {
        Intent intent = new Intent(context, TuYaPhotoListActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("isPad", isPad);
        intent.putExtra("tuYaPhotoLists", takenPhotos);
        intent.putExtra("needZoomView", needZoomView);
        ((Activity) context).startActivityForResult(intent,
                requestTuYaCode);
    }

    /**
     * 确认删除照片
     * @param photo 照片
     */
    public void confirmDeletePhoto(final PhotoInterface photo) {
        // On confirm, a local delete first removes the stored record by photo id and then the
        // file, with a toast if the file is already gone. The photo then leaves both lists, which
        // remove only its first equal element, and is added to deletedPhotos. Cancel does nothing.
        CustomDialogHelper.showTwoButtonDialog(context, "温馨提示","是否确认删除该图片","确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (needDeleteFromLocal) {
                    QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(context);
                    qmCheckPhotoMgr.removeByJavaId(photo.getPhotoId());

                    File file = new File(photo.getLocalPath());
                    if(file.exists()){
                        file.delete();
                    }else{
                        Toast.makeText(context, "图片已不存在", Toast.LENGTH_SHORT).show();
                    }
                }

                photoList.remove(photo);
                takenPhotos.remove(photo);
                deletedPhotos.add(photo);

                // Rebuilds the strip from the updated takenPhotos.
                refreshPhotoList();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }
}
