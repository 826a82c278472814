/*
 * Shows the photos of one gallery grouped by day in an expandable list, and lets the user select,
 * delete, upload, move and take photos, or, when started with the module extra, pick photos and
 * hand their local paths back through CameraLauncher. Loading starts in initDate: a gallery that
 * is not the default one is first merged from the server into the local database, then a ScanTask
 * reads the database on the single executor. A ScanResultTask on the main thread then either asks
 * about many missing local files or queues grouping, which ends in refreshList rebuilding
 * photosByDate, the map the adapter reads. The adapter is handed this activity as its
 * PhotoActionListener, whose callbacks toggle a photo's selection, open the detail screen or enter
 * edit mode, and PhotoListObservable triggers redraws when known photos change. Moving and
 * deleting end by queuing another scan, while newly taken photos are inserted into the list in
 * place.
 */
package com.alrebex.sdk.camera.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.base.HeaderActivity;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.callback.PhotoActionListener;
import com.alrebex.sdk.camera.callback.ValueCallback2;
import com.alrebex.sdk.camera.database.dao2.GalleryManager;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.executor.ExecutorPools;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.notify.OssPhotoHttpManager;
import com.alrebex.sdk.camera.notify.PhotoListObservable;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.adapter.PhotoListAdapter;
import com.alrebex.sdk.camera.utils.FileUtils;
import com.alrebex.sdk.camera.utils.JsonUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.ObjectCache;
import com.alrebex.sdk.camera.volley.CameraApi;
import com.alrebex.sdk.camera.volley.ResponseCallback;
import com.alrebex.sdk.camera.widget.TipsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so PhotoListObservable can notify it; registration happens in onResume and
 * removal only in onDestroy, so updates still arrive while paused and are then deferred through
 * pendingRefresh.
 */
public class PictureListActivity extends HeaderActivity implements PhotoActionListener, Observer {
    private static final String TAG = "PictureListActivity";
    /**
     * 外部Intent传入数据 是否从拍照模块中启动
     */
    public static final String EXTRA_IS_MODULE = "is_module";
    /**
     * 传入最大照片选择数
     */
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";

    /**
     * 当前图库数据
     */
    public static final String EXTRA_GALLERY = "gallery";

    /**
     * 拍照模块中启动,返回结果标识
     */
    public static final String EXTRA_OUT_PHOTO = "extra_out_photo";

    /**
     * file类型请求值
     */
    private static final String FILE_TYPE = "file";
    /**
     * Request code for the detail screen started in onClick(OssPhoto); onActivityResult rescans
     * only when an OK result comes back with this code.
     */
    public final int REQUEST_CODE = 546;
    private boolean isModule = false;//默认false
    /**
     * Any value of zero or below means no limit, because every check tests maxSelectCount > 0
     * before comparing it with selectedPhotos.size().
     */
    private int maxSelectCount = -1;//默认不限制
    private Gallery gallery;
    /**
     * The same map instance is handed to PhotoListAdapter in initAdapter, so it is cleared and
     * refilled in place; assigning a new map to this field would leave the adapter reading the old
     * one.
     */
    private ArrayMap<String, List<OssPhoto>> photosByDate = new ArrayMap<>();
    /**
     * Overwritten by initViews before the adapter is built: false outside module mode, true inside
     * it.
     */
    private boolean isEditMode = true; //当前编辑状态
    private String savePath;
    private String ossPath;
    private String todayDate;
    /**
     * Photos currently ticked, in the order they were ticked; entries are added only by selectAll
     * and onDownloaded, which also set each photo's selected flag.
     */
    private List<OssPhoto> selectedPhotos = new ArrayList<>();
    /**
     * The part of the selection with data status 0 that does not belong to the default gallery;
     * selectAll and onDownloaded enable the middle button when this list is not empty and disable
     * it otherwise, and the upload dialog submits this list.
     */
    private List<OssPhoto> unuploadedSelected = new ArrayList<>();
    /**
     * Photos of the latest scan, with newly taken photos inserted at the front; ScanTask replaces
     * the whole list from the executor thread, and refreshList groups from it.
     */
    private List<OssPhoto> allPhotos = new ArrayList<>();
    private TextView defaultTip;
    /**
     * Set only when photos are confirmed in module mode; finish returns RESULT_OK with the result
     * intent when it is true and RESULT_CANCELED otherwise.
     */
    private boolean photosChanged = false;

    private ExpandableListView listView;
    private TextView bottomLeftButton;
    private TextView bottomMiddleButton;
    private TextView bottomRightButton;
    private PhotoListAdapter adapter;
    private ScanTask scanTask;
    private PhotoGroupTask groupTask;
    private TipsDialog uploadDialog;
    private TipsDialog downloadDialog;
    private TipsDialog deleteDialog;
    private List<Gallery> galleries;
    private ProgressBar loadingProgress;
    private OssPhotoManager photoDao;
    private GalleryManager galleryDao;
    /**
     * Read by ScanTask on the executor thread and cleared by groupPhotosAsync on the main thread;
     * while it is true a scan also tallies photos whose local file is missing.
     */
    private boolean loadAll = true;
    private PickerCallback pickerCallback;
    /**
     * Cleared when the user declines the download question; from then on every scan drops photos
     * whose local file does not exist.
     */
    private boolean continueDownload = true;
    /**
     * Follows onResume and onPause; update reads it to choose between redrawing right away and
     * setting pendingRefresh, which onResume then consumes.
     */
    private boolean resumed = false;
    /**
     * Main-looper handler that update posts delayed redraws to; onDestroy removes everything still
     * pending on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pendingRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcamera_activity_picture_list);
        readIntentExtras();//首先读取传入的数据
        // initViews needs gallery from readIntentExtras for the title and the creator check,
        // bindListeners2 needs the views it finds, and initViews sets isEditMode, which
        // initAdapter then passes to the adapter, so these calls keep this order.
        initViews();
        bindListeners2();
        initAdapter();//注册适配器
        bindListeners();
        // Runs last because it can start the server merge, whose background work writes through
        // photoDao from bindListeners, and the scan, whose result fills the adapter built by
        // initAdapter.
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // java.util.Observable ignores an observer that is already registered, so registering on
        // every resume still adds this activity once.
        PhotoListObservable.getInstance().addObserver(this);
        // A change reported while paused is redrawn here; the flag stays set if the adapter is not
        // built yet.
        if (pendingRefresh) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                pendingRefresh = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer stays registered while paused; update then only sets pendingRefresh.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);//移除handler避免activity无法被回收
        mainHandler = null;
        PhotoListObservable.getInstance().deleteObserver(this);
        pickerCallback = null;
        photosByDate.clear();
        selectedPhotos.clear();
        unuploadedSelected.clear();
        allPhotos.clear();

        // ScanTask and PhotoGroupTask hold this activity only through a WeakReference, so a run
        // still queued on the executor returns early once the activity has been collected.
        if (scanTask != null) {
            scanTask.scanResultTask = null;
            scanTask = null;
        }
        if (groupTask != null) {
            groupTask.refreshTask = null;
            groupTask = null;
        }
    }

    private void bindListeners() {
        // Creates the two DAOs; the scan, move, delete and pick paths call this again whenever
        // photoDao is still null.
        photoDao = new OssPhotoManager();
        galleryDao = new GalleryManager();
    }

    private void findViews() {
        // One ScanTask object is created once and resubmitted for every scan; it hands each result
        // to the main thread through ScanResultTask.
        if (scanTask == null) {
            scanTask = new ScanTask(this);
        }

        ExecutorPools.getSingleExecutor().execute(scanTask);
    }

    /**
     * Runs on the main thread, called by UiRefreshTask after the first grouping or directly by
     * ScanResultTask for every later scan.
     */
    private void refreshList() {
        // The groups are rebuilt here, on the main thread the adapter reads them on, from the photos
        // the last scan or grouping left in allPhotos.
        photosByDate.clear();
        if (allPhotos != null) {
            for (OssPhoto photo : allPhotos) {
                addPhotoToGroup(photo);
            }
        }
        // Every group is expanded after the data change because onGroupClick consumes group
        // clicks, so the user cannot open a group by tapping it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        }
        // A scan that got null from the database leaves allPhotos null; the fresh list here lets
        // addPickedPhotos and the selection code use it without a null check.
        if (allPhotos == null || allPhotos.size() == 0) {
            allPhotos = new ArrayList<>();
        }
    }

    /**
     * 将图片分组
     */
    private void addPhotoToGroup(OssPhoto photo) {
        // Groups by the first ten characters of the update date: a "yyyy-MM-dd HH:mm:ss" value
        // keeps its "yyyy-MM-dd" part, while null or empty dates collect under the empty-string
        // key and dates of ten characters or fewer are used whole.
        String updateDate = photo.getUpdateDate();
        if (TextUtils.isEmpty(updateDate)) {
            updateDate = "";
        }

        if (updateDate.length() > 10) {
            updateDate = updateDate.substring(0, 10);
        }
        // Within a group, photos keep the order in which allPhotos delivers them.
        if (photosByDate.keySet().contains(updateDate)) {
            List<OssPhoto> photos = photosByDate.get(updateDate);
            photos.add(photo);
        } else {
            List<OssPhoto> photos = new ArrayList<>();
            photos.add(photo);
            photosByDate.put(updateDate, photos);
        }
    }

    /**
     * 将图片异步分组
     */
    private void groupPhotosAsync(List<OssPhoto> photos) {
        // From now on every scan goes straight to refreshList, which groups it. The missing-file
        // check and download prompt only happen on the first load.
        loadAll = false;
        // One PhotoGroupTask is created lazily and resubmitted for each grouping.
        if (groupTask == null) {
            groupTask = new PhotoGroupTask(this);
        }
        groupTask.setPhotos(photos);
        // Uses the same executor as ScanTask, so its refresh comes after any scan queued before it.
        ExecutorPools.getSingleExecutor().execute(groupTask);
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        // todayDate uses the same yyyy-MM-dd form as the group keys made by addPhotoToGroup, so
        // addPickedPhotos can find or create today's group by this key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        todayDate = sdf.format(calendar.getTime());
        // A gallery that is not the default one merges server photos into the database before its
        // first scan; the default gallery shows its tip and goes straight to a scan.
        if (!gallery.isDefault()) {
            //线上图库根目录
            savePath = GalleryHelper.getGalleryDir(this);
            defaultTip.setVisibility(View.GONE);
            syncRemotePhotos();
        } else {
            //默认图库根目录
            savePath = GalleryHelper.getAlbumDir(this);
            defaultTip.setVisibility(View.VISIBLE);
            findViews();
        }
        // ossPath and savePath are passed together to every camera entry in onClick(View).
        ossPath = GalleryHelper.getDailyDir();
    }

    /**
     * 首先从服务器加载图片信息
     */
    private void syncRemotePhotos() {
        // Database work for the response is moved onto the primary pool; success and error are not
        // read, so the JSON is parsed whatever the outcome of the call.
        CameraApi.loadOssPhotos(this, gallery.getId(), new ResponseCallback() {
            @Override
            public void onResult(boolean success, final String json, String error) {
                //服务器数据异步插入数据库
                ExecutorPools.getPrimaryPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // When parsing yields null or an empty list nothing is written, but
                        // findViews below still queues the scan, so the list then loads from
                        // whatever the database already holds.
                        List<OssPhoto> ossPhotos = JsonUtils.fromJsonList(json, OssPhoto.class);
                        if (ossPhotos != null && ossPhotos.size() > 0) {
                            for (OssPhoto photo : ossPhotos) {
                                // Each server photo is stamped with the current user id in ext2
                                // before being saved.
                                photo.setExt2(CameraSettings.config.getUserId());
                                // Server photos flagged deleted are stored with status 4 and the
                                // rest with status 2.
                                if (photo.isDeleted()) {
                                    photo.setDataStatus(4);
                                } else {
                                    photo.setDataStatus(2);
                                }
                                OssPhoto photoExist = photoDao.findByKey(photo.getId());
                                if (photoExist != null) {
                                    // A stored row with status 3 keeps its status, update date,
                                    // user, local path, gallery id and deleted flag; move and
                                    // delete set status 3 and only a successful uploadPhotos call
                                    // sets it back to 2, so a local change whose upload has not
                                    // gone through survives the server copy.
                                    if (photoExist.getDataStatus() == 3) {
                                        photo.setDataStatus(photoExist.getDataStatus());
                                        photo.setUpdateDate(photoExist.getUpdateDate());
                                        photo.setUpdateUser(photoExist.getUpdateUser());
                                        photo.setLocalPath(photoExist.getLocalPath());
                                        photo.setGalleryInfoId(photoExist.getGalleryInfoId());
                                        photo.setDeleted(photoExist.isDeleted());
                                    }
                                    //如果即将更新的图片本身就存在,转移状态
                                }
                            }
                            // The whole parsed batch is written, including rows merged with local
                            // values above.
                            photoDao.insertOrReplaceAll(ossPhotos);
                        }

                        findViews();
                    }
                });
            }
        });
    }

    private void bindListeners2() {
        // rightTitleView and rightOtherView come from HeaderActivity; all five views route their
        // clicks to onClick(View), which tells them apart by view id.
        bottomLeftButton.setOnClickListener(this);
        bottomMiddleButton.setOnClickListener(this);
        bottomRightButton.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        rightOtherView.setOnClickListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so tapping a group header neither collapses nor
            // expands it; refreshList and addPickedPhotos keep every group open.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The scroll state constant is stored in adapter.highlightIndex on every change,
                // and the list is redrawn only when scrolling comes back to idle.
                if (adapter != null && adapter.highlightIndex != scrollState) {
                    adapter.highlightIndex = scrollState;
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initAdapter() {
        // The adapter gets the shared photosByDate map, the edit mode chosen in initViews and this
        // activity as its PhotoActionListener.
        adapter = new PhotoListAdapter(this, photosByDate, isEditMode, this);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        // A gallery with no name gets the fixed default title.
        titleView.setText(gallery.getGalleryName() == null ? "默认图库" : gallery.getGalleryName());
        listView = (ExpandableListView) findViewById(R.id.list_view);
        bottomLeftButton = (TextView) findViewById(R.id.tv_bottom_left);
        bottomMiddleButton = (TextView) findViewById(R.id.tv_bottom_middle);
        bottomRightButton = (TextView) findViewById(R.id.tv_bottom_right);
        defaultTip = (TextView) findViewById(R.id.tv_default_tip);
        //数据加载进度条
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        // The progress bar stays visible until the first ScanResultTask run hides it.
        loadingProgress.setVisibility(View.VISIBLE);
        rightOtherView.setVisibility(View.VISIBLE);
        rightOtherView.setText("其他");

        //非外部调用拍照模块
        if (!isModule) {
            //默认状态
            isEditMode = false;
            bottomLeftButton.setText("选择");
            bottomMiddleButton.setText("连拍");
            bottomRightButton.setText("拍照");
            //非图库创建者无法操作
            if (!CameraSettings.getConfig().getUserId().equals(gallery.getCreateUser())) {
                // Outside module mode, a user other than the gallery creator gets all three bottom
                // buttons disabled and the extra camera entry hidden.
                bottomLeftButton.setEnabled(false);
                bottomMiddleButton.setEnabled(false);
                bottomRightButton.setEnabled(false);
                rightOtherView.setVisibility(View.GONE);
            }
        } else {
            //外部调用
            isEditMode = true;
            // In module mode the left button toggles select all, the middle one is blank and the
            // right one confirms the pick; the extra camera entry is hidden.
            bottomLeftButton.setText("全选");
            bottomLeftButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_circle_check), null, null, null);
            bottomMiddleButton.setText("");
            bottomRightButton.setText("确认");
            rightOtherView.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        // Missing extras keep the field defaults, not module mode and no selection limit; gallery
        // has no default, and initViews reads it right away.
        isModule = getIntent().getBooleanExtra(EXTRA_IS_MODULE, isModule);
        maxSelectCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
        gallery = (Gallery) getIntent().getSerializableExtra(EXTRA_GALLERY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The left button selects all in module mode, asks to delete in edit mode, and otherwise
        // enters edit mode.
        if (id == R.id.tv_bottom_left) {
            if (isModule) {
                //外部调用模式
                selectAll(bottomLeftButton);
            } else if (isEditMode) {
                //删除当前所有已选图片
                deleteSelected();
            } else {
                //进入编辑模式
                enterEditMode();
            }
        } else if (id == R.id.tv_bottom_middle) {
            // The middle button does nothing in module mode; in edit mode it asks before uploading
            // unuploadedSelected, otherwise it calls openEgCamera with the selection limit.
            if (!isModule) {
                if (isEditMode) {
                    //上传所有选择图片
                    if (unuploadedSelected == null || unuploadedSelected.size() == 0) {
                        Toast.makeText(this, "没有需要上传的图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showUploadTipDialog();
                } else {
                    //连拍
                    if (pickerCallback == null) {
                        // One PickerCallback is created lazily and shared by all three camera
                        // entries; it forwards returned paths to addPickedPhotos.
                        pickerCallback = new PickerCallback(this);
                    }
                    CameraLauncher.getInstance().openEgCamera(this, maxSelectCount, savePath, ossPath, FILE_TYPE, pickerCallback);
                }
            }
        } else if (id == R.id.tv_bottom_right) {
            // Module confirm hands the local paths of the selected photos, in selection order, to
            // CameraLauncher and sets photosChanged so finish returns RESULT_OK.
            if (isModule) {
                if (selectedPhotos.size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> pathList = new ArrayList<>();
                for (OssPhoto photo : selectedPhotos) {
                    pathList.add(photo.getLocalPath());
                }
                CameraLauncher.getInstance().notifyPhotoPaths(pathList);
                photosChanged = true;
                finish();
            } else if (isEditMode) {
                //全选编辑项
                selectAll(bottomRightButton);
            } else {
                //拍照
                if (pickerCallback == null) {
                    pickerCallback = new PickerCallback(this);
                }
                // Outside edit mode the right button calls CameraLauncher.uploadPhotos with an
                // empty photo list and the shared callback.
                CameraLauncher.getInstance().uploadPhotos(this, maxSelectCount, new ArrayList<PhotoInterface>(), savePath, ossPath, pickerCallback);
            }
        } else if (id == R.id.tv_title_right) {
            //移动到其他图库
            if (hasNoPhotos()) {
                // Moving checks in order that photos exist, that something is selected, and that
                // the last scan found another gallery to move to.
                Toast.makeText(this, "当前没有图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedPhotos.size() == 0) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (galleries == null || galleries.size() == 0) {
                Toast.makeText(this, "当前项目下只有一个图库，无法移动", Toast.LENGTH_LONG).show();
                return;
            }
            showGalleryDialog(galleries, new ValueCallback2<Gallery>() {
                @Override
                public void onResult(Gallery dest) {
                    if (dest == null) {
                        return;
                    }
                    if (photoDao == null) {
                        bindListeners();
                    }

                    List<OssPhoto> photosToUpload = new ArrayList<>();
                    for (OssPhoto photo : selectedPhotos) {
                        if (gallery.isDefault()) {
                            // replaceAll takes a regular expression, and "album" holds no special
                            // characters, so every occurrence in the key of a default-gallery
                            // photo is replaced.
                            photo.setObjKey(photo.getObjKey().replaceAll("album", "gallery"));
                        }
                        photo.setDefault(false);
                        // Photos with status 0 are only saved again with the new gallery id; the
                        // others also get status 3 and are sent to the server, and uploadPhotos
                        // sets them back to 2 when that call succeeds.
                        if (photo.getDataStatus() != 0) {
                            photo.setDataStatus(3);
                            photosToUpload.add(photo);
                        }
                        String currentTime = GalleryHelper.dateTimeFormat.format(new Date());
                        photo.setSelected(false);
                        photo.setUpdateDate(currentTime);
                        photo.setGalleryInfoId(dest.getId());
                    }
                    // The whole selection is saved before the lists are cleared, and findViews
                    // then rescans so the list shows the database state after the move.
                    photoDao.insertOrReplaceAll(selectedPhotos);
                    selectedPhotos.clear();
                    unuploadedSelected.clear();
                    if (bottomRightButton.isSelected()) {
                        bottomRightButton.setSelected(false);
                    }
                    if (photosToUpload.size() > 0) {
                        uploadPhotos(photosToUpload);
                    }
                    findViews();
                }
            });
        } else if (v.getId() == R.id.tv_title_right_other) {
            if (pickerCallback == null) {
                pickerCallback = new PickerCallback(this);
            }
            CameraLauncher.getInstance().openCustomCamera(this, savePath, ossPath, FILE_TYPE, pickerCallback);
        }
    }

    private void showUploadTipDialog() {
        if (uploadDialog == null) {
            // The dialog is built once; setMessage before each show keeps the selected and
            // not-uploaded counts current.
            uploadDialog = new TipsDialog.Builder(context)
                    .setMessageColor(ContextCompat.getColor(context, R.color.main_red))
                    .setCanceledOnTouchOutside(false)
                    .setRightVisible(true)
                    .setLeftText("取消")
                    .setLeftColor(ContextCompat.getColor(context, R.color.text_normal))
                    .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(final TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setRightText("确定")
                    .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(final TipsDialog dialog) {
                            // Confirm submits unuploadedSelected itself, and processPhotos empties
                            // the list it was given once the submission reports back.
                            processPhotos(unuploadedSelected);
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).create();
        }

        uploadDialog.setMessage("已选图片有" + selectedPhotos.size() + "张,未上传图片有" + unuploadedSelected.size() + "张，是否需要上传?");
        uploadDialog.show();
    }

    /**
     * 图片批量处理方法
     */
    private void processPhotos(final List<OssPhoto> photos) {
        // Uploads in two steps: OssPhotoHttpManager.submitPhotoList handles the given photos, then
        // the returned photos with status 1 are sent through uploadPhotos.
        OssPhotoHttpManager.getInstance(this).submitPhotoList(photos, new OssPhotoHttpManager.PhotoListCallback<OssPhoto>() {
            @Override
            public void onPhotosReady(List<OssPhoto> submittedPhotos) {
                // Only the photos whose file went up (status 1) are submitted.
                List<OssPhoto> uploaded = new ArrayList<>();
                for (OssPhoto photo : submittedPhotos) {
                    if (photo.getDataStatus() == 1) {
                        uploaded.add(photo);
                    }
                }
                if (uploaded.size() > 0) {
                    uploadPhotos(uploaded);
                }
                // The selection is cleared whatever the submit outcome, and the passed list is
                // emptied; when that list is unuploadedSelected this leaves it matching the empty
                // selection.
                for (OssPhoto photo : selectedPhotos) {
                    photo.setSelected(false);
                }
                selectedPhotos.clear();
                photos.clear();
                if (bottomRightButton.isSelected()) {
                    bottomRightButton.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void uploadPhoto(OssPhoto photo) {
        List<OssPhoto> photos = new ArrayList<>();
        photos.add(photo);
        uploadPhotos(photos);
    }

    /**
     * On success every photo of the batch gets status 2 and is saved; on failure nothing is
     * changed, so moved or deleted photos keep status 3, the state syncRemotePhotos keeps over the
     * server copy.
     */
    private void uploadPhotos(final List<OssPhoto> photos) {
        CameraApi.uploadPhotos(this, photos, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String json, String error) {
                // Every photo in the batch is saved back with status 2 when the call succeeds.
                if (!success) {
                    return;
                }
                for (OssPhoto photo : photos) {
                    photo.setDataStatus(2);
                }
                photoDao.insertOrReplaceAll(photos);
            }
        });
    }

    private void enterEditMode() {
        // Edit mode cannot be entered while the list is empty.
        if (hasNoPhotos()) {
            Toast.makeText(this, "当前没有图片", Toast.LENGTH_SHORT).show();
            return;
        }
        isEditMode = true;
        bottomLeftButton.setText("删除");
        bottomMiddleButton.setText("上传");
        // Upload stays disabled until selectAll or onDownloaded puts a photo into
        // unuploadedSelected.
        bottomMiddleButton.setEnabled(false);
        bottomRightButton.setText("全选");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("移动");
        //非当前用户创建图库，无法移动
        if (!CameraSettings.getConfig().getUserId().equals(gallery.getCreateUser())) {
            // Move is enabled only for the gallery creator and only when the last scan found other
            // galleries.
            rightTitleView.setEnabled(false);
        } else if (galleries != null && galleries.size() > 0) {
            rightTitleView.setEnabled(true);
        } else {
            rightTitleView.setEnabled(false);
        }
        // The check drawable shows the right button's selected state, which selectAll and
        // onDownloaded set once every photo is selected.
        bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_circle_check), null, null, null);
        adapter.setSelectable(isEditMode);
        adapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        // Leaving edit mode restores the browse labels and drops the whole selection, clearing
        // each photo's flag, so entering again starts with nothing selected.
        isEditMode = false;
        bottomLeftButton.setEnabled(true);
        bottomLeftButton.setText("选择");
        bottomMiddleButton.setText("连拍");
        bottomMiddleButton.setEnabled(true);
        bottomRightButton.setEnabled(true);
        bottomRightButton.setText("拍照");
        bottomRightButton.setSelected(false);
        rightTitleView.setVisibility(View.GONE);
        bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        for (OssPhoto selected : selectedPhotos) {
            selected.setSelected(false);
        }
        adapter.setSelectable(isEditMode);
        adapter.notifyDataSetChanged();
        selectedPhotos.clear();
        unuploadedSelected.clear();
    }

    /**
     * Adds photos for the camera's paths to the front of today's group and of allPhotos without
     * rescanning, then saves them and stores the gallery's new update date and picture.
     */
    private void addPickedPhotos(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        List<OssPhoto> photos = photosByDate.get(todayDate);
        if (photos == null) {
            photos = new ArrayList<>();
            photosByDate.put(todayDate, photos);
        }
        List<OssPhoto> photosCreated;
        // Default-gallery photos are built one by one from their files, skipping any for which
        // createPhotoFromFile returns null; other galleries use createPhotos and, when
        // GalleryHelper.isUploadAllowed allows it, are submitted right away through processPhotos.
        if (gallery.isDefault()) {
            photosCreated = new ArrayList<>();
            for (String path : paths) {
                OssPhoto photo = GalleryHelper.createPhotoFromFile(new File(path), gallery);
                if (photo != null) {
                    photosCreated.add(photo);
                }
            }
        } else {
            photosCreated = GalleryHelper.createPhotos(paths, gallery);
            if (GalleryHelper.isUploadAllowed(this)) {
                //独立上传
                processPhotos(photosCreated);
            }
        }
        if (photosCreated == null || photosCreated.size() == 0) {
            return;
        }
        // Index 0 puts the new batch, in path order, before older photos in both today's group and
        // allPhotos.
        photos.addAll(0, photosCreated);
        allPhotos.addAll(0, photosCreated);
        adapter.notifyDataSetChanged();
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
        if (photos.size() > 0) {
            if (photoDao == null) {
                bindListeners();
            }
            // The gallery row is saved with the current time and the local path of the last
            // created photo as its picture.
            photoDao.insertOrReplaceAll(photosCreated);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentTime = sdf.format(new Date());
            gallery.setUpdateDate(currentTime);
            gallery.setPicture(photosCreated.get(photosCreated.size() - 1).getLocalPath());
            galleryDao.insertOrReplace(gallery);
        }
    }

    /**
     * 全选当前分组，如果记录条目已达到上限值,并且继续点击，不做处理
     */
    private void selectAll(TextView leftButton) {
        // The button's selected state chooses between selecting and clearing; the left button is
        // passed in module mode and the right button in edit mode.
        if (hasNoPhotos()) {
            Toast.makeText(this, "当前没有图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!leftButton.isSelected()) {
            // With a limit of 3 and five unselected photos, the loop adds the first three, shows
            // the limit toast at the third and stops; the button stays unselected because 3
            // differs from 5, so a second tap reaches this check and only shows the toast.
            if (maxSelectCount > 0 && selectedPhotos.size() == maxSelectCount) {
                Toast.makeText(this, "已达照片数量最大上限" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            for (OssPhoto photo : allPhotos) {
                photo.setSelected(true);
                // Photos already in the selection are skipped, so repeated taps add no duplicates.
                if (selectedPhotos.contains(photo)) {
                    continue;
                }
                selectedPhotos.add(photo);
                // Only status 0 photos outside the default gallery count as not uploaded.
                if (photo.getDataStatus() == 0 && !photo.isDefault()) {
                    unuploadedSelected.add(photo);
                }
                if (maxSelectCount > 0 && selectedPhotos.size() == maxSelectCount) {
                    Toast.makeText(this, "已达照片数量最大上限" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (selectedPhotos.size() == allPhotos.size()) {
                leftButton.setSelected(true);
            }
        } else {
            // Clearing unselects exactly the photos in selectedPhotos and disables upload.
            for (OssPhoto photo : selectedPhotos) {
                photo.setSelected(false);
            }
            selectedPhotos.clear();
            unuploadedSelected.clear();
            bottomMiddleButton.setEnabled(false);
            leftButton.setSelected(false);
        }
        if (unuploadedSelected != null && unuploadedSelected.size() != 0) {
            if (!bottomMiddleButton.isEnabled()) {
                bottomMiddleButton.setEnabled(true);
            }
        } else if (bottomMiddleButton.isEnabled()) {
            bottomMiddleButton.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloaded(OssPhoto photo) {
        // Toggles one photo: a selected photo leaves both lists, an unselected one is added unless
        // the limit is already reached, so the limit applies only to adding.
        if (photo.isSelected()) {
            photo.setSelected(false);
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
                unuploadedSelected.remove(photo);
            }
        } else {
            if (maxSelectCount > 0 && selectedPhotos.size() == maxSelectCount) {
                Toast.makeText(this, "已达照片数量最大上限" + maxSelectCount + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            photo.setSelected(true);
            selectedPhotos.add(photo);
            if (photo.getDataStatus() == 0 && !photo.isDefault()) {
                unuploadedSelected.add(photo);
            }
        }

        if (unuploadedSelected != null && unuploadedSelected.size() != 0) {
            if (!bottomMiddleButton.isEnabled()) {
                bottomMiddleButton.setEnabled(true);
            }
        } else if (bottomMiddleButton.isEnabled()) {
            bottomMiddleButton.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
        // The select-all state follows the counts: with 4 photos and 4 selected the button shows
        // selected, and deselecting one clears it; module mode shows it on the left button, edit
        // mode on the right.
        boolean selected = selectedPhotos.size() == allPhotos.size() ? true : false;
        if (isModule) {
            bottomLeftButton.setSelected(selected);
        } else {
            bottomRightButton.setSelected(selected);
        }
    }

    @Override
    public void onComplete() {
        //只有图库创建者可以进入编辑状态
        if (!isModule && CameraSettings.getConfig().getUserId().equals(gallery.getCreateUser())) {
            // For the gallery creator outside module mode this callback switches to edit mode if
            // it is not already on.
            if (!isEditMode) {
                enterEditMode();
            }
        }
    }

    @Override
    public void onClick(OssPhoto photo) {
        // Cloning the launching intent passes the module flag, selection limit and gallery to the
        // detail screen; the photos go through ObjectCache under "photo" as a new list of the same
        // objects, with the tapped photo's position in allPhotos, or -1 if it is absent.
        Intent intent = (Intent) getIntent().clone();
        intent.setClass(this, PictureListDetailActivity.class);
        ArrayList<OssPhoto> ossPhotos = new ArrayList<>(allPhotos);
        ObjectCache.getInstance().put("photo", ossPhotos);
        intent.putExtra("index", allPhotos.indexOf(photo));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 提示用户是否继续加载大量图片
     */
    private void showDownloadDialog(String fileSize, final List<OssPhoto> photos) {
        // Shown by ScanResultTask when the first scan finds more than 100 photos without a local
        // file; fileSize is the formatted sum of their sizes.
        if (downloadDialog == null) {
            downloadDialog = new TipsDialog.Builder(context)
                    .setMessageColor(ContextCompat.getColor(context, R.color.main_red))
                    .setMessage(String.format(getResources().getString(R.string.download_tip),
                            photos.size() + "", fileSize))
                    .setCanceledOnTouchOutside(false)
                    .setRightVisible(true)
                    .setLeftText("取消")
                    .setLeftColor(ContextCompat.getColor(context, R.color.text_normal))
                    .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                        // Cancel removes those photos from allPhotos before grouping, and with
                        // continueDownload cleared every later scan also drops photos whose file
                        // is missing; the right button groups all photos and keeps later scans
                        // from dropping any.
                        @Override
                        public void onClick(final TipsDialog dialog) {
                            continueDownload = false;//停止后续加载逻辑
                            allPhotos.removeAll(photos);//剔除本地不存在的图片
                            groupPhotosAsync(allPhotos);
                            dialog.dismiss();
                        }
                    })
                    .setRightText("继续下载")
                    .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(final TipsDialog dialog) {
                            continueDownload = true;
                            groupPhotosAsync(allPhotos);
                            dialog.dismiss();
                        }
                    }).create();
        }
        downloadDialog.show();
    }

    /**
     * 删除选中图片
     */
    private void deleteSelected() {
        if (hasNoPhotos()) {
            Toast.makeText(this, "当前没有图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPhotos.size() == 0) {
            Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The message starts as the plain confirmation and switches as soon as one selected photo
        // has a non-zero status, because such photos are reported to the server as deleted rather
        // than only removed on the device.
        String desc = getResources().getString(R.string.delete_or_not);
        for (OssPhoto photo : selectedPhotos) {
            if (photo.getDataStatus() != 0) {
                desc = getResources().getString(R.string.dialog_delete_photo_tip);
                break;
            }
        }

        if (deleteDialog == null) {
            deleteDialog = new TipsDialog.Builder(context)
                    .setMessageColor(ContextCompat.getColor(context, R.color.main_red))
                    .setCanceledOnTouchOutside(false)
                    .setRightVisible(true)
                    .setLeftText("取消")
                    .setLeftColor(ContextCompat.getColor(context, R.color.text_normal))
                    .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(final TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setRightText("确定")
                    .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(final TipsDialog dialog) {
                            if (photoDao == null) {
                                bindListeners();
                            }
                            // Status 0 photos lose their local file and database row; every other
                            // photo keeps its row, marked deleted with status 3, the current user
                            // and time, and is sent through uploadPhotos.
                            List<OssPhoto> photosToDelete = new ArrayList<>();
                            List<OssPhoto> photosToUpload = new ArrayList<>();
                            for (OssPhoto photo : selectedPhotos) {
                                if (photo.getDataStatus() == 0) {
                                    File photoDeleted = new File(photo.getLocalPath());
                                    photoDeleted.delete();
                                    photosToDelete.add(photo);
                                } else {
                                    String currentTime = GalleryHelper.dateTimeFormat.format(new Date());
                                    photo.setDataStatus(3);
                                    photo.setDeleted(true);
                                    photo.setUpdateUser(CameraSettings.getConfig().getUserId());
                                    photo.setUpdateDate(currentTime);
                                    photosToUpload.add(photo);
                                }
                            }
                            if (photosToDelete.size() > 0) {
                                photoDao.deleteEntities(photosToDelete);
                            }
                            if (photosToUpload.size() > 0) {
                                photoDao.insertOrReplaceAll(photosToUpload);
                                //删除需要上传服务器
                                uploadPhotos(photosToUpload);
                            }
                            // The selection lists are emptied and findViews then queues a rescan,
                            // which replaces allPhotos and regroups the list.
                            selectedPhotos.clear();
                            unuploadedSelected.clear();
                            dialog.dismiss();
                            if (bottomRightButton.isSelected()) {
                                bottomRightButton.setSelected(false);
                            }
                            //执行删除后的重新查询数据库逻辑
                            findViews();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        deleteDialog.setMessage(desc);
        deleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen reloads the list from the database.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            //重新查询数据库
            findViews();
        }
    }

    private boolean hasNoPhotos() {
        // A null list counts as empty.
        return allPhotos == null || allPhotos.size() == 0;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Updates carry a list of photos; each one that equals a photo in allPhotos posts its own
        // redraw 10 ms later while resumed, and while paused only sets pendingRefresh.
        if (arg instanceof List) {
            LogUtils.logInfoLong(TAG, "进入update->当前线程" + Thread.currentThread().getName());
            final List<OssPhoto> photos = (List<OssPhoto>) arg;
            if (photos != null && photos.size() > 0) {
                for (OssPhoto photo : photos) {
                    if (allPhotos != null && allPhotos.contains(photo)) {
                        if (!resumed) {
                            pendingRefresh = true;
                        } else {
                            LogUtils.logInfoLong(TAG, "界面更新");
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            }, 10);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Outside module mode, a finish call while editing only leaves edit mode and the screen
        // stays open; the next call closes it.
        if (!isModule) {
            if (isEditMode) {
                isEditMode = false;
                exitEditMode();
                return;
            }
        }

        // The selected flags on the photo objects are reset before the result is built.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (OssPhoto photo : selectedPhotos) {
                photo.setSelected(false);
            }
        }

        // EXTRA_OUT_PHOTO holds the first photo's local path, or an empty string when there are
        // none, but the intent is attached only with RESULT_OK, which needs photosChanged.
        Intent intent = new Intent();
        if (allPhotos != null && allPhotos.size() > 0) {
            intent.putExtra(EXTRA_OUT_PHOTO, allPhotos.get(0).getLocalPath());
        } else {
            intent.putExtra(EXTRA_OUT_PHOTO, "");
        }
        if (photosChanged) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private static class PickerCallback implements PathsCallback {
        /**
         * The camera module keeps this callback, and the WeakReference keeps it from holding the
         * activity; paths that arrive after the activity is collected are ignored.
         */
        private WeakReference<PictureListActivity> activityRef;

        public PickerCallback(PictureListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPathsSelected(List<String> paths) {
            if (activityRef.get() != null) {
                activityRef.get().addPickedPhotos(paths);
            }
        }
    }

    /**
     * Runs after any scan queued before it, then posts a list refresh back to the main thread,
     * which groups allPhotos into photosByDate.
     */
    private static class PhotoGroupTask implements Runnable {
        /**
         * Created by the first run and reused afterwards; onDestroy clears it.
         */
        public UiRefreshTask refreshTask;
        private WeakReference<PictureListActivity> activityRef;
        private List<OssPhoto> photos;

        public PhotoGroupTask(PictureListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            PictureListActivity activity = activityRef.get();
            // Returns once the activity has been collected; otherwise posts the shared
            // UiRefreshTask, which calls refreshList on the main thread.
            if (activity == null) return;
            //将UI刷新放到主线程中操作
            if (refreshTask == null) {
                refreshTask = new UiRefreshTask(activityRef);
            }
            activity.runOnUiThread(refreshTask);//回到主线程操作视图
        }

        public void setPhotos(List<OssPhoto> photos) {
            this.photos = photos;//传入需要加载的图片
        }
    }

    private static class UiRefreshTask implements Runnable {
        private WeakReference<PictureListActivity> activityRef;


        public UiRefreshTask(WeakReference<PictureListActivity> ref) {
            this.activityRef = ref;
        }

        @Override
        public void run() {
            // The weak reference is checked again on the main thread, since the activity can be
            // collected between the post and this run.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().refreshList();//刷新整个list列表
            }
        }
    }

    private static class ScanTask implements Runnable {
        private WeakReference<PictureListActivity> activityRef;
        public ScanResultTask scanResultTask;

        public ScanTask(PictureListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Runs on the single executor, so the database queries stay off the main thread; each
            // scan also refreshes galleries for the move dialog, with other galleries of the same
            // project for a normal gallery and any other gallery for the default one.
            if (activityRef.get() == null) return;
            PictureListActivity activity = activityRef.get();
            if (activity.photoDao == null) {
                activityRef.get().bindListeners();
            }

            // -1 and null mark a scan that goes straight to the refresh. ScanResultTask reads a null
            // list as "just refresh", and refreshList groups the photos.
            long fileSize = -1;
            List<OssPhoto> bigPhotos = null;
            if (activity.loadAll) {
                fileSize = 0;
                bigPhotos = new ArrayList<>();
            }
            //1、查询数据条目
            List<OssPhoto> photos = activity.photoDao.listPhotosByGallery(activity.gallery.getId());
            //2、查询同项目下其他图库数据
            if (!activity.gallery.isDefault()) {
                activity.galleries = activity.galleryDao.findOtherGalleriesInProject(activity.gallery.getId(), activity.gallery.getProjectCode());
            } else {
                //3、默认图库查询其他图库
                activityRef.get().galleries = activity.galleryDao.findOtherGalleries(activity.gallery.getId());
            }

            if (photos != null && photos.size() > 0) {
                int size = photos.size();
                for (int i = 0; i < size; i++) {
                    OssPhoto photo = photos.get(i);
                    // Each photo takes the gallery's default flag, which the selection code uses
                    // to keep default-gallery photos out of unuploadedSelected.
                    photo.setDefault(activity.gallery.isDefault());
                    // Only the first scan (loadAll still true) has fileSize 0 and a list here.
                    // Later scans arrive with -1 and null, keep the photos for the main thread to
                    // group and skip the missing-file tally below.
                    if (fileSize == -1 || bigPhotos == null) {
                        if (!activity.continueDownload) {
                            //本地不存在的图片不再显示
                            File fileExist = new File(photo.getLocalPath());
                            if (!fileExist.exists()) {
                                // Removing by index shifts the later elements left, so i-- and
                                // size-- make the loop look at the shifted element next: with 5
                                // photos and a missing file at index 2, i goes back to 1 and then
                                // on to 2, now the old fourth photo, with size 4.
                                photos.remove(photo);
                                i--;
                                size--;
                            }
                        }
                        continue;
                    }
                    //本地不存在
                    File fileExist = new File(photo.getLocalPath());
                    // The first scan adds getFileSize of each photo whose local file is missing
                    // and collects those photos for ScanResultTask, without removing them from the
                    // list.
                    if (!fileExist.exists()) {
                        fileSize += photo.getFileSize();
                        bigPhotos.add(photo);
                    }
                }
            }
            // The list goes to allPhotos only once it is complete, so the main thread never reads it
            // while it is being trimmed.
            activity.allPhotos = photos;
            // The result task is created once and given the new size and list on later scans
            // before it is posted again.
            if (scanResultTask == null) {
                scanResultTask = new ScanResultTask(activityRef, fileSize, bigPhotos);
            } else {
                scanResultTask.update2(fileSize, bigPhotos);
            }
            activityRef.get().runOnUiThread(scanResultTask);
        }
    }

    /**
     * 操作view的显示隐藏,不抛到异步线程中
     */
    private static class ScanResultTask implements Runnable {
        private WeakReference<PictureListActivity> activityRef;
        private ProgressBar progressBar;
        private long fileSize;
        private List<OssPhoto> photos;

        public ScanResultTask(WeakReference<PictureListActivity> ref, long fileSize, List<OssPhoto> photos) {
            this.activityRef = ref;
            // The progress bar is read from the activity once, in the constructor, which runs on
            // the executor thread.
            this.progressBar = activityRef.get().loadingProgress;
            this.fileSize = fileSize;
            this.photos = photos;
        }

        /**
         * Replaces the values the next run reads; ScanTask calls this just before posting the task
         * again.
         */
        public void update2(long fileSize, List<OssPhoto> photos) {
            this.fileSize = fileSize;
            this.photos = photos;
        }

        @Override
        public void run() {
            if (activityRef != null && activityRef.get() != null) {
                // The progress bar is hidden on every scan result.
                progressBar.setVisibility(View.GONE);
                PictureListActivity activity = activityRef.get();
                // More than 100 missing local files asks the user first. 100 or fewer are grouped
                // without asking. A null list means this scan is grouped by the refresh.
                if (photos != null && photos.size() > 100) {
                    // A first scan with 150 missing files asks the user first; one with 100 goes
                    // straight to grouping.
                    activityRef.get().showDownloadDialog(FileUtils.formatFileSize(fileSize), photos);
                } else if (photos != null && photos.size() <= 100) {
                    activityRef.get().groupPhotosAsync(activity.allPhotos);
                } else {
                    activityRef.get().refreshList();
                }
            }
        }
    }
}
