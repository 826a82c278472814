/*
 * Shows one project's quality-check points as a list of item views, lets the user filter and
 * select them, attach photos, and submit the checked ones. onCreate reads the Project from the
 * intent and loads the phase–building–unit tree on a worker thread. In parallel,
 * loadConstructionUnits fetches construction units and then calls syncCheckList, which fills
 * allPoints. Any filter change (unit, tab, subject class, status, problem type, date window) calls
 * refreshItemViews. That method recomputes the visible list with loadCheckPoints on a worker pool
 * and rebuilds the views on the UI thread. Submitting validates the checked views, uploads unsent
 * photos one at a time, posts the data, then clears state and syncs again.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.StageBuildingAdapter;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmPhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckModel;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.QualityConstructionUnitinfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.AddViewLinearLayout;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.HoriztonalScrollLayout;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.QmQualityCheckItemView;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityCheckActivity_old extends BaseActivity {
    private static final String CURRENT_UNIT_CODE_KEY = "currentUnitCode";
    private static final String CHECK_ENUM_KEY = "checkEnum";
    private static final String SUBJECT_CLASS_CODE_KEY = "subjectClassCode";
    private static final String CHECK_STATUS_KEY = "checkStatus";
    private static final String SEARCH_ORDER_TYPE_KEY = "searchOrderType";

    /**
     * Subject class codes indexed by the first row position the filter drawer reports, so position
     * 2 selects "003". There are seven entries, matching the seven subject titles given to navView
     * in initListeners.
     */
    public static final String[] SUBJECT_CODES = new String[]{
            "001", "002", "003", "004", "005", "006", "007"
    };
    /**
     * Position of the item view, and of the row inside it, that last asked for a photo.
     * onActivityResult uses both to send the returned files back to the same view, so they must
     * stay valid until the picker returns.
     */
    private int selectedItemIndex;
    private int selectedChildIndex;
    private CommonHeaderView headerView;
    private CheckBox selectAllCheckBox;
    private TextView submitView;
    private SwipeToLoadLayout swipeLayout;
    private TabLayout tabLayout;
    private HoriztonalScrollLayout horizontalScrollLayout;
    private CustomSpinner unitSpinner;
    private StageBuildingAdapter phaseAdapter;
    private List<StageBuildingUnitBean> stageBuildingList;
    private ImageView filterView;
    private AddViewLinearLayout itemGroup;
    private DrawerLayout drawerLayout;
    private QualityCheckSingleSelectView navView;
    private List<ProjectCheckInfo> projectCheckInfos;
    private List<OneProjectSelectUnitList> selectUnitList;
    private List<QualityCheckAccessory> accessories;
    private List<QualityCheckWatchLibraryInfo> watchLibraryInfos = new ArrayList<>();
    private Project project;
    private int backlogCount;
    private int doneCount;
    private String currentUnitCode = "";
    private CheckEnum checkEnum = CheckEnum.BACKLOG;
    private String subjectClassCode = "";
    private String checkStatus = "";
    private SearchOrderType searchOrderType = null;
    /**
     * Default date window bounds; the filter drawer handler restores these same strings whenever
     * it receives an empty start or end date.
     */
    private String startDate = "0000-00-00";
    private String endDate = "9999-12-12";
    /**
     * Scratch lists owned by loadCheckPoints. workingPoints is a copy of allPoints, pendingPoints
     * collects items outside the date window, and filteredPoints is the sorted result that
     * refreshItemViews renders. All three are rewritten on every call.
     */
    private List<OneProjectUnitCheckPointsList> pendingPoints = new ArrayList<>();
    private List<OneProjectUnitCheckPointsList> filteredPoints = new ArrayList<>();
    private List<OneProjectUnitCheckPointsList> workingPoints = new ArrayList<>();
    private QualityConstructionUnitinfo constructionUnitInfo;
    private QualityCheckWatchLibraryMgr watchLibraryMgr;
    /**
     * Set only by onSubmitSuccess, so the next successful sync response shows the confirmation
     * dialog once and then resets the flag.
     */
    private boolean needRefresh = false;
    /**
     * Master list of check points filled by syncCheckList. When it is empty, the next sync request
     * sends an empty sync date.
     */
    private List<OneProjectUnitCheckPointsList> allPoints = new ArrayList<>();
    /**
     * Last parsed sync response. Its unit check list and accessory list are read when building
     * item views and when matching checks to submit.
     */
    private QualityCheckModel checkModel;
    /**
     * Builds the visible list from allPoints in three passes: drop items outside the date window,
     * keep items that pass every filter, then count items that pass all filters except the tab so
     * both tab counts can be derived. It runs on a worker thread from refreshItemViews and returns
     * filteredPoints itself, not a copy.
     */
    private List<OneProjectUnitCheckPointsList> loadCheckPoints() {
        filteredPoints.clear();
        workingPoints.clear();
        workingPoints.addAll(allPoints);
        pendingPoints.clear();
        for (OneProjectUnitCheckPointsList item : workingPoints) {
            // An item stays only when compareDateStrings gives at most zero against startDate and
            // at least zero against endDate for its update date. Every other item goes into
            // pendingPoints.
            int startCompare = DateUtils3.compareDateStrings(startDate, item.getUpdatedate());
            int endCompare = DateUtils3.compareDateStrings(endDate, item.getUpdatedate());
            if (startCompare <= 0 && endCompare >= 0) {
                continue;
            }
            pendingPoints.add(item);
        }
        // Removing after the loop rather than inside it avoids changing workingPoints while it is
        // being iterated, which would throw ConcurrentModificationException.
        workingPoints.removeAll(pendingPoints);
        for (OneProjectUnitCheckPointsList item : workingPoints) {
            if (!matchesFilter(CURRENT_UNIT_CODE_KEY, currentUnitCode, item)
                    || !matchesFilter(CHECK_ENUM_KEY, checkEnum, item)
                    || !matchesFilter(SUBJECT_CLASS_CODE_KEY, subjectClassCode, item)
                    || !matchesFilter(CHECK_STATUS_KEY, checkStatus, item)
                    || !matchesFilter(SEARCH_ORDER_TYPE_KEY, searchOrderType, item)) {
                continue;
            }
            filteredPoints.add(item);
        }

        // Same filters without the tab condition, giving the total that both tabs share.
        int totalCount = 0;
        for (OneProjectUnitCheckPointsList item : workingPoints) {
            if (!matchesFilter(CURRENT_UNIT_CODE_KEY, currentUnitCode, item)
                    || !matchesFilter(SUBJECT_CLASS_CODE_KEY, subjectClassCode, item)
                    || !matchesFilter(CHECK_STATUS_KEY, checkStatus, item)
                    || !matchesFilter(SEARCH_ORDER_TYPE_KEY, searchOrderType, item)) {
                continue;
            }
            totalCount++;
        }
        // Only the active tab's count is measured directly; the other tab gets the remainder.
        // Example: 10 points pass the other filters and 4 of them are backlog, so backlogCount is
        // 4 and doneCount is 6.
        switch (checkEnum) {
            case BACKLOG:
                backlogCount = filteredPoints.size();
                doneCount = totalCount - backlogCount;
                break;
            case DONE:
                doneCount = filteredPoints.size();
                backlogCount = totalCount - doneCount;
                break;
        }
        Collections.sort(filteredPoints, new Comparator() {// 时间从大到小的排序逻辑
            @Override
            public int compare(Object o1, Object o2) {
                return this.compareUpdateTime((OneProjectUnitCheckPointsList) o1, (OneProjectUnitCheckPointsList) o2);
            }

            // Orders by the first 14 characters of updatetime, digit by digit, larger first.
            // Example: "12345678901299" against "12345678901234" first differ at index 12, where 9
            // > 3, so it returns -1 and the first sorts earlier. Each updatetime needs at least 14
            // characters, all digits, or substring or parseInt throws during the sort.
            public int compareUpdateTime(OneProjectUnitCheckPointsList prev, OneProjectUnitCheckPointsList next) {
                try {
                    if (StringUtils.isNullOrEmpty(prev)) {
                        return 1;
                    } else if (StringUtils.isNullOrEmpty(next)) {
                        return 1;
                    }
                } catch (Exception ex) {
                    return 1;
                }
                for (int i = 0; i < 14; ++i) {
                    int prevValue = Integer.parseInt("" + prev.getUpdatetime().substring(0, 14).charAt(i));
                    int nextValue = Integer.parseInt("" + next.getUpdatetime().substring(0, 14).charAt(i));
                    if (prevValue > nextValue) {
                        return -1;
                    } else if (prevValue != nextValue) {
                        return 1;
                    }
                }
                return 0;
            }
        });
        return filteredPoints;
    }

    /**
     * Tells whether one item passes one filter. Any filter value that StringUtils.isNullOrEmpty
     * reports as empty passes every item, which is how a cleared filter (empty code or null order
     * type) turns off. Filter types with no matching case fall to default and reject the item.
     */
    private boolean matchesFilter(String fiflterType, Object fiflterValue, OneProjectUnitCheckPointsList item) {
        if (StringUtils.isNullOrEmpty(fiflterValue)) {
            return true;
        }
        switch (fiflterType) {
            case CURRENT_UNIT_CODE_KEY:
                return StringUtils.isEqual(item.getUnitcode(), fiflterValue.toString())
                        || StringUtils.isEmpty(fiflterValue.toString());
            case CHECK_ENUM_KEY:
                switch ((CheckEnum) fiflterValue) {
                    // The backlog tab holds status codes 100, 200 and 400, and done takes every
                    // other code. The two cases therefore split the items with no overlap.
                    case BACKLOG:
                        return StringUtils.isEqual(item.getCheckStatus(), "100")
                                || StringUtils.isEqual(item.getCheckStatus(), "200")
                                || StringUtils.isEqual(item.getCheckStatus(), "400");
                    case DONE:
                        return !StringUtils.isEqual(item.getCheckStatus(), "100")
                                && !StringUtils.isEqual(item.getCheckStatus(), "200")
                                && !StringUtils.isEqual(item.getCheckStatus(), "400");
                }
            case SUBJECT_CLASS_CODE_KEY:
                return StringUtils.isEqual(item.getSubjectClassCode(), fiflterValue.toString());
            case CHECK_STATUS_KEY:
                return StringUtils.isEqual(item.getCheckStatus(), fiflterValue.toString());
            // The order type maps to a flag on the item: AfterRectification needs whether_rectify
            // to be "X", and FaillOut needs ext2 to be "X".
            case SEARCH_ORDER_TYPE_KEY:
                if (searchOrderType == null) {
                    return true;
                }
                if (fiflterValue == SearchOrderType.AfterRectification) {
                    return StringUtils.isEqual(item.getWhether_rectify(), "X");
                } else if (fiflterValue == SearchOrderType.FaillOut) {
                    return StringUtils.isEqual(item.getExt2(), "X");
                }
            default:
                return false;
        }
    }

    /**
     * Order matters here. Views must be bound before initTabsAndSpinner and initListeners use
     * them. project must be read from the intent's "bundle" extra before initTabsAndSpinner starts
     * the tree load that reads its project code. loadConstructionUnits runs last and starts the
     * network chain that fills the list.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_check);

        // Switches to a solid colored status bar. The color call is wrapped so that an exception
        // or missing method while applying it does not stop the screen from opening.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        try {
            window.setStatusBarColor(getResources().getColor(R.color.red));
        } catch (Exception | NoSuchMethodError ex){
            ex.printStackTrace();
        }
        setHasMearDesignStatus(false);

        initViews();
        project = (Project) getIntent().getBundleExtra("bundle").getSerializable("project");


        initTabsAndSpinner();
        initListeners();
        loadConstructionUnits();
    }

    private List<OneProjectUnitCheckList> selectedCheckList = new ArrayList<>();

    /**
     * 提交数据相关
     */
    private List<OneProjectUnitCheckPointsList> selectedPoints = new ArrayList<>();
    /**
     * Per-user preferences key under which the sync date string from the last response is kept.
     */
    private String getSyncDateKey() {
        return "key_gjfb_" + UserSession.getUserId() + "_zlglgetchecklist_sync_date";
    }

    /**
     * Fetches check points for status codes 200 to 600 and appends the kept ones to allPoints.
     * When allPoints is empty the request sends an empty sync date; otherwise it sends the stored
     * date, so later syncs add to what is already held.
     */
    private void syncCheckList() {
        showLoadDialog();
        final String[] statusList = {
                "200", "300", "400", "500", "600"
        };
        String syncDate = allPoints.isEmpty() ? "" : SharedPrefsUtils.getValue(mContext, getSyncDateKey(), "");
        AcceptanceApi.syncCheckStatus(project.getProjectCode(), syncDate, statusList, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String result, Object tag) {
                    closeLoadDialog();

                    checkModel = JsonUtil.fromJson(result, QualityCheckModel.class);
                    // The sync date is stored before isSuccess is checked, so any response that
                    // carries a date string moves the stored date forward.
                    if (checkModel.getData() != null && !TextUtils.isEmpty(checkModel.getData().getSyncDateStr())) {
                        SharedPrefsUtils.putValue(mContext, getSyncDateKey(), (Object) checkModel.getData().getSyncDateStr());
                    }
                    if (checkModel.isSuccess()) {
                            for (OneProjectUnitCheckPointsList item : checkModel.getData().getUnitCheckPointsList()) {
                                // Skipped: null entries, points whose whether_standard is "X", and
                                // points where whether_standard, whether_rectify and ext2 are all
                                // empty strings.
                                if (item == null || StringUtils.isEqual(item.getWhether_standard(), "X")
                                        || (StringUtils.isEqual(item.getWhether_standard(), "")
                                        && StringUtils.isEqual(item.getWhether_rectify(), "")
                                        && StringUtils.isEqual(item.getExt2(), "")
                                )
                                ) {
                                    continue;
                                } else {
                                    allPoints.add(item);
                                }
                            }
                            // Copies each point's subject class from the unit check with the same
                            // plantaskcode. When several checks share a code the last one in the
                            // list wins; points with no match keep their current value.
                            for (int i = 0; i < allPoints.size(); i++) {
                                for (OneProjectUnitCheckList check : checkModel.getData().getUnitCheckList()) {
                                    if (StringUtils.isEqual(allPoints.get(i).getPlantaskcode(), check.getPlantaskcode())) {
                                        allPoints.get(i).setSubjectClassCode(check.getMajorTerm());
                                    }
                                }
                            }
                        // The list is re-rendered only on success, so a failed response leaves the
                        // current views as they are.
                        refreshItemViews();
                    }
                    // needRefresh is true only after onSubmitSuccess, so this confirmation follows
                    // the post-submit sync. It shows even when that sync response reports failure.
                    if (needRefresh){
                        CustomDialogHelper.showMessageDialog(QualityCheckActivity_old.this, "温馨提示", "提交成功！");
                        needRefresh = false;
                    }
                }

                @Override
                public void onError(String errorMsg, int errorCode, String tag) {
                    showMessage(errorMsg);
                    closeLoadDialog();
                }
            }
        );
    }

    /**
     * Recomputes the list on the heavy pool and swaps the item views on the UI thread. checkModel
     * and constructionUnitInfo must already be set, since every new view receives the unit check
     * list, the accessory list and the construction units from them.
     */
    private void refreshItemViews() {
        showLoadDialog();
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<OneProjectUnitCheckPointsList> items = loadCheckPoints();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Old views are released before removal so each can let go of what it
                        // holds; clearViews then empties the group.
                        for (int i = 0; i < itemGroup.getChildCount(); ++i) {
                            QmQualityCheckItemView childView = (QmQualityCheckItemView) itemGroup.getChildAt(i);
                            if (childView != null && childView instanceof QmQualityCheckItemView) {
                                childView.release();
                            }
                        }
                        if (itemGroup.getChildCount() > 0) {
                            itemGroup.clearViews();
                        }
                        List<View> needAddViews = new ArrayList<>();
                        for (int i = 0; i < items.size(); ++i) {
                            QmQualityCheckItemView itemView = new QmQualityCheckItemView(QualityCheckActivity_old.this);
                            itemView.setImageSelectCallbackListener(imageSelectListener);
                            // The child position equals the view's index in itemGroup. The photo
                            // callbacks hand it back as selectedItemIndex for getChildAt.
                            itemView.setChildPosition(i);
                            itemView.setContent(items.get(i), project, checkModel.getData().getUnitCheckList(),checkModel.getData().getOneProjectCheckPointAccessoryList(), constructionUnitInfo.getData().getmConstructionUnitInfoListZlzg());
                            needAddViews.add(itemView);
                        }
                        // All views are built first and then added in a single batch.
                        itemGroup.addViews(needAddViews);
                        // Only the backlog tab shows a count, capped in its text: 42 shows as
                        // "待办(42)" and 1200 as "待办(999+)".
                        tabLayout.getTabAt(0).setText("待办(" + (backlogCount > 999 ? "999+" : backlogCount) + ")");
                        closeLoadDialog();
                    }
                });
            }
        });
    }



    /**
     * First link of the load chain, and it does nothing without a network connection. On a
     * successful construction-unit response it stores constructionUnitInfo and starts
     * syncCheckList. A null or unsuccessful response ends the chain, so no check points are
     * loaded.
     */
    public void loadConstructionUnits() {
        if (!isNetConnect()) return;
        showLoadDialog();
        AcceptanceApi.fetchProjectList(UserSession.getUserId(), project.getProjectCode(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                closeLoadDialog();
                constructionUnitInfo = JsonUtil.fromJson(result, QualityConstructionUnitinfo.class);
                if (constructionUnitInfo == null || !constructionUnitInfo.isSuccess()) {
                    return;
                }
                // 进行同步任务
                syncCheckList();
            }

            @Override
            public void onError(String errorMsg, int errorCode, String tag) {
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Receives photo requests from item views. onTakePhoto records which view and which row asked,
     * so the picker result can be routed back to them.
     */
    QmQualityCheckItemView.ImageSelectCallback imageSelectListener = new QmQualityCheckItemView.ImageSelectCallback() {
        @Override
        public void onTakePhoto(int checkItemExtraPosition, int checkItemExtraChildPostion, int hasSelectedImagesSize, String subjectClassName,
                      String subjectClassCode, String checkItemName, String checkItemCode) {
            selectedItemIndex = checkItemExtraPosition;
            selectedChildIndex = checkItemExtraChildPostion;
            checkPermissionAndTakePhoto(hasSelectedImagesSize, subjectClassName, subjectClassCode, checkItemName,checkItemCode);
        }

        @Override
        public void onDeleteImage(int checkItemExtraPosition, int checkItemExtraChildPostion) {
            showMessage("delete");
        }
    };

    /**
     * Needs mounted external storage; without it, a toast is shown and nothing else happens. With
     * camera permission the picker opens. Without it, the permission is requested with code 1 and
     * this call does not open the picker.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionAndTakePhoto(final int hasSelectedImagesSize, final String subjectClassName, final String subjectClassCode, final String checkItemName, final String checkItemCode) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }
        if (PermissionUtil.checkCameraPermission()) {
            openPhotoPicker(hasSelectedImagesSize, subjectClassName, subjectClassCode, checkItemName, checkItemCode);
        } else {
            //动态申请相机权限
            int requestCode = 1;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    /**
     * Limit of photos per check row, used by openPhotoPicker.
     */
    private final int MAX_PHOTO_COUNT = 3;

    /**
     * Opens the file dialog in photo mode with the remaining allowance. Example: 1 photo already
     * chosen gives maxTakePhotoCount 2, while 3 or more shows the limit message instead. Results
     * come back to onActivityResult with request code 2.
     */
    public void openPhotoPicker(int hasSelectedImagesSize, String subjectClassName, String subjectClassCode, String checkItemName, String checkItemCode) {
        int photoNumberLimit = MAX_PHOTO_COUNT;
        int maxTakePhotoCount = photoNumberLimit - hasSelectedImagesSize;
        if (hasSelectedImagesSize >= photoNumberLimit) {
            showMessage("最多只能拍" + photoNumberLimit + "张照片");
        } else {
            //设置拍照存储路径
            ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
            params.setCheckDate(DateUtils3.toDateString(new Date()));
            params.setProjectdesc(project.getName());
            params.setProjectCode(project.getProjectCode());
            params.setUnitName(project.getUnitName());
            params.setUnitcode(project.getUnitCode());
            params.setBeanName(project.getBeansName());
            params.setBeancode(project.getBeansCode());
            params.setProjectclassifydesc(subjectClassName);
            params.setProjectclassifycode(subjectClassCode);
            params.setCheckProjectdesc(checkItemName);
            params.setCheckProjectcode(checkItemCode);
            // Only the folder of the generated image path is used: rootPath is everything before
            // the last separator. When the path is null, fileName becomes "" and lastIndexOf stays
            // 0, so rootPath is "".
            String fileName = ImageNamedUtil.resolveImagePath("ZLJC", params, true);
            int lastIndexOf = 0;
            if (fileName != null) {
                lastIndexOf = fileName.lastIndexOf(File.separator);
            } else {
                fileName = "";
            }
            //要保存的文件夹
            String rootPath = fileName.substring(0, lastIndexOf);
            // 要保存的图片名的前缀
            String photoNamePrefix = subjectClassName + "_" + checkItemName;

            // Photo names start with the subject class name and the check item name joined by an
            // underscore, for example "A_B", and the dialog may take at most maxTakePhotoCount
            // photos.
            Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
            intent.putExtra("ROOTPATH", rootPath);
            intent.putExtra("SUBPATH", "");
            intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
            intent.putExtra("isSelectFile", false);// 选择的是拍照的方式
            intent.putExtra("maxTakePhotoCount", maxTakePhotoCount);

            startActivityForResult(intent, 2);
        }

    }

    /**
     * Handles only request code 2 with RESULT_OK, and a missing or empty "return_files" list does
     * nothing. Each path becomes an ImageInfo whose desc is the part after the last '/', so
     * "/x/y/p1.jpg" gives "p1.jpg". The batch is then added to the row chosen in onTakePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 从SelectFilesDialogActivity返回的选择的本地文件或图片的路径
        if (resultCode == RESULT_OK && requestCode == 2) {
            ArrayList<String> files = data.getStringArrayListExtra("return_files");
            if (files == null || files.size() == 0) {
                return;
            }
            List<ImageInfo> tempImageList = new ArrayList<>();
            for (String file : files) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setPath(file);
                String fileName = file.substring(file.lastIndexOf("/") + 1, file.length());
                imageInfo.setDesc(fileName);
                tempImageList.add(imageInfo);
            }
            // selectedItemIndex indexes itemGroup directly, so the views must not have been
            // rebuilt between the photo request and this result.
            QmQualityCheckItemView curCheckItemView = ((QmQualityCheckItemView) itemGroup.getChildAt(selectedItemIndex));
            curCheckItemView.addImages(selectedChildIndex, tempImageList);
        }
    }

    /**
     * Binds the layout widgets to fields. The other setup methods and listeners read these fields,
     * so this must run first.
     */
    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        selectAllCheckBox = (CheckBox) findView(android.support.design.R.id.checkbox);
        submitView = (TextView) findView(R.id.tvSubmit);

        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        tabLayout = (TabLayout) findView(R.id.tabApplyType);
        horizontalScrollLayout = (HoriztonalScrollLayout) findView(R.id.hScrollLayout);
        unitSpinner = (CustomSpinner) findView(R.id.custom_spinner);
        unitSpinner.setHint(R.string.not_choose_ban);
        unitSpinner.setBackgroundResource(R.drawable.animation_frame);
        selectAllCheckBox = (CheckBox) findView(android.support.design.R.id.checkbox);
        submitView = (TextView) findView(R.id.tvSubmit);

        filterView = (ImageView) findView(R.id.tvFilter);
        itemGroup = (AddViewLinearLayout) findView(R.id.item_group);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (QualityCheckSingleSelectView) findView(R.id.nav_view);
    }

    /**
     * Sets up the two fixed tabs, then builds the phase–building–unit tree on the heavy pool
     * behind a loading dialog. watchLibraryMgr is assigned before the worker starts because
     * loadStageBuildingTree reads watch records through it.
     */
    private void initTabsAndSpinner() {
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("待办");
        tabTitles.add("已办");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int index = 0; index < tabTitles.size(); ++index) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(index)));
        }

        watchLibraryMgr = QualityCheckWatchLibraryMgr.getInstance();

        final MyDialog loadingDialog = MyDialog.showLoading(this, "加载数据中", true, null);
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                loadStageBuildingTree();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The history strip, the adapter and its selection listener are set on the
                        // UI thread once the tree and watch records are loaded.
                        horizontalScrollLayout.setContent(watchLibraryInfos);
                        phaseAdapter = new StageBuildingAdapter(QualityCheckActivity_old.this, stageBuildingList);
                        unitSpinner.setAdapter(phaseAdapter);
                        loadingDialog.dismiss();
                        phaseAdapter.setListener(new OnUnitSelectedListener() {
                            @Override
                            public void onUnitSelected(StageBuildingUnitBean phaseBean, String phaseCode, String buildingName, UnitInfo unitInfo) {
                                // phase desc -> building desc ->  unit desc
                                unitSpinner.setText(phaseBean.getPhasesName() + "-" + buildingName + "-" + unitInfo.getUnitDesc());
                                // The selected phase code is written into project's beans code,
                                // which openPhotoPicker later reads through getBeansCode.
                                project.setBeansCode(phaseCode);
                                currentUnitCode = unitInfo.getUnitCode();
                                unitSpinner.dismissPopup();
                                // Each selection is saved as a watch record for this screen. The
                                // history strip is then reloaded from the manager so it shows the
                                // stored list.
                                QualityCheckWatchLibraryInfo libInfo = new QualityCheckWatchLibraryInfo(project.getProjectCode(), UserSession.getUserId(), currentUnitCode, unitSpinner.getText().toString(),
                                        DateUtils3.generateRandomId(), QualityCheckActivity_old.class.getSimpleName());
                                watchLibraryMgr.saveRecord(libInfo, QualityCheckActivity_old.class.getSimpleName());
                                watchLibraryInfos.clear();
                                watchLibraryInfos.addAll(watchLibraryMgr.findWatchRecords(project.getProjectCode(), QualityCheckActivity_old.class.getSimpleName()));
                                horizontalScrollLayout.setContent(watchLibraryInfos);
                                refreshItemViews();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Wires the header, history strip, tabs, filter drawer, select-all box and submit button. Most
     * handlers change one piece of filter state and then call refreshItemViews, which rebuilds the
     * whole list.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initListeners() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
                 @Override
                 public void clickLeft() {
                     finish();
                 }

                 @Override
                 public void clickRight() {
                     if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                         drawerLayout.openDrawer(Gravity.END);
                     }
                 }

                 @Override
                 public void clickRight2() {

                 }
             }

        );
        // Picking a history entry restores its unit path and code, rebuilds the list, and saves
        // the record again.
        horizontalScrollLayout.setCallbackSelectResult(new HoriztonalScrollLayout.SelectCallback() {
            @Override
            public void onSelect(QualityCheckWatchLibraryInfo info) {
                unitSpinner.setText(info.getPhasesBeansUnitPath());
                currentUnitCode = info.getUnitcode();
                refreshItemViews();
                watchLibraryMgr.saveRecord(info, QualityCheckActivity_old.class.getSimpleName());
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is backlog and shows the select group and the submit button. Tab 1 is done
                // and hides both, so submitting is offered only on the backlog tab.
                switch (tab.getPosition()) {
                    case 0:
                        checkEnum = CheckEnum.BACKLOG;
                        findView(R.id.selectViewGroup).setVisibility(View.VISIBLE);
                        submitView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        checkEnum = CheckEnum.DONE;
                        findView(R.id.selectViewGroup).setVisibility(View.GONE);
                        submitView.setVisibility(View.GONE);
                        break;
                }
                refreshItemViews();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        navView.setQualityCheckSingleSelectViewListener(new QualityCheckSingleSelectView.SingleSelectListener() {
            @Override
            public void onReset() {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }

            @Override
            public void enter(String title, int rowPosition1, int rowPosition2, int rowPosition3, String startDatePara, String endDatePara) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                // A negative row position clears the subject filter; otherwise it indexes
                // SUBJECT_CODES, so position 0 gives "001".
                if (rowPosition1 >= 0) {
                    subjectClassCode = SUBJECT_CODES[rowPosition1];
                } else {
                    subjectClassCode = "";
                }

                // Positions 0 to 4 map to status codes 200 to 600, and -1 clears the filter. Any
                // other value keeps the previous status.
                switch (rowPosition2) {
                    case 0:
                        checkStatus = "200";
                        break;
                    case 1:
                        checkStatus = "300";
                        break;
                    case 2:
                        checkStatus = "400";
                        break;
                    case 3:
                        checkStatus = "500";
                        break;
                    case 4:
                        checkStatus = "600";
                        break;
                    case -1:
                        checkStatus = "";
                        break;
                    default:
                        break;
                }

                // Likewise, 0 and 1 choose the order type, -1 clears it, and any other value keeps
                // it.
                switch (rowPosition3) {
                    case 0:
                        searchOrderType = SearchOrderType.AfterRectification;
                        break;
                    case 1:
                        searchOrderType = SearchOrderType.FaillOut;
                        break;
                    case -1:
                        searchOrderType = null;
                        break;
                    default:
                        break;
                }

                // Empty dates fall back to the default window bounds, and the list is rebuilt with
                // every new filter value.
                startDate = StringUtils.isEmpty(startDatePara) ? "0000-00-00" : startDatePara;
                endDate = StringUtils.isEmpty(endDatePara) ? "9999-12-12" : endDatePara;
                refreshItemViews();
            }
        });

        // Option titles for the drawer. The seven subject titles match the count of SUBJECT_CODES,
        // and the five status titles match the five codes the enter handler maps.
        List<String> subjectClassItems = new ArrayList<>();
        List<String> checkStatusItems = new ArrayList<>();
        List<String> searchOrderTypes = new ArrayList<>();
        subjectClassItems.add("基础工程");
        subjectClassItems.add("主体工程");
        subjectClassItems.add("装修工程");
        subjectClassItems.add("水电工程");
        subjectClassItems.add("园林建设");
        subjectClassItems.add("工作面移交");
        subjectClassItems.add("分户验收");
        checkStatusItems.add("待指派");
        checkStatusItems.add("待整改");
        checkStatusItems.add("待复查");
        checkStatusItems.add("待复验");
        checkStatusItems.add("已通过");
        searchOrderTypes.add("整改单");
        searchOrderTypes.add("砸掉单");
        navView.setTitlesAndOptions("检查大项", "检查状态", "问题类型", subjectClassItems, checkStatusItems, searchOrderTypes);

        // Select-all changes only views whose isEditable is true; the other views keep their
        // checked state.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int childCount = itemGroup.getChildCount();
                if (isChecked) {
                    for (int index = 0; index < childCount; ++index) {
                        if (itemGroup.getChildAt(index) instanceof QmQualityCheckItemView) {
                            QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(index);
                            if (itemView.isEditable()) {
                                itemView.setChecked(true);
                            }
                        }
                    }
                } else {
                    for (int index = 0; index < childCount; ++index) {
                        if (itemGroup.getChildAt(index) instanceof QmQualityCheckItemView) {
                            QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(index);
                            if (itemView.isEditable()) {
                                itemView.setChecked(false);
                            }
                        }
                    }
                }
            }
        });
        // Validation runs in passes over checked items with status 400 and stops with a message at
        // the first failure. It first requires a choice on whether the review passed, then at
        // least one image.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetConnect()) return;
                int childCount = itemGroup.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(index);
                    if (itemView.isChecked()
                            && StringUtils.isEqual(itemView.getCp().getCheckStatus(), "400")) {
                        // An empty pass choice is caught here; the next pass also catches a null
                        // one.
                        if (StringUtils.isEmpty(itemView.getCp().getIsCheckPass())) {
                            showMessage("请选择是否通过");
                            return;
                        }
                    }
                }

                boolean validate = true;
                for (int index = 0; index < childCount; ++ index) {
                    QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(index);
                    if (itemView.isChecked()
                            && StringUtils.isEqual(itemView.getCp().getCheckStatus(), "400")) {
                        if (itemView.getCp().getIsCheckPass() == null) {
                            validate = false;
                        }
                    }
                }
                if (!validate) {
                    showMessage("请勾选是否通过复查单选框");
                    return;
                }

                // A status-400 item needs at least one accessory with an empty ext_obj_key, that
                // is, a photo not yet uploaded. An empty list, or a list of accessories that all
                // have keys, fails.
                for (int index = 0; index < childCount; ++index) {
                    QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(index);
                    if (itemView.isChecked()
                            && StringUtils.isEqual(itemView.getCp().getCheckStatus(), "400")) {
                        if (ListUtil.sizeOf(itemView.getFiflterNeedUploadImageList()) == 0) {
                            showMessage("请先上传图片");
                            return;
                        }
                        boolean hasImage = false;
                        List<QualityCheckAccessory> caList = itemView.getFiflterNeedUploadImageList();
                        for (QualityCheckAccessory ca : caList) {
                            if (StringUtils.isEmpty(ca.getExt_obj_key())) {
                                hasImage = true;
                            }

                        }
                        if (!hasImage) {
                            showMessage("请先上传图片");
                            return;
                        }
                    }
                }
                // Collects the checked points and, for each, the first unit check with the same
                // plantaskcode. A point with no matching check adds nothing to selectedCheckList.
                selectedPoints.clear();
                selectedCheckList.clear();
                for (int index = 0; index < childCount; ++index) {
                    if (itemGroup.getChildAt(index) instanceof QmQualityCheckItemView && ((QmQualityCheckItemView) itemGroup.getChildAt(index)).isChecked()) {
                        OneProjectUnitCheckPointsList cp = ((QmQualityCheckItemView) itemGroup.getChildAt(index)).getCp();
                        selectedPoints.add(cp);
                        for (OneProjectUnitCheckList check : checkModel.getData().getUnitCheckList()) {
                            if (StringUtils.isEqual(check.getPlantaskcode(), cp.getPlantaskcode())) {
                                selectedCheckList.add(check);
                                break;
                            }
                        }
                    }
                }
                if (selectedPoints.isEmpty()) {
                    showMessage("请勾选清单列表数据");
                    return;
                }
                // The dialog is kept in submitDialog so the upload and submit callbacks can update
                // and dismiss it.
                submitDialog = MyDialog.showLoading(QualityCheckActivity_old.this, "提交数据中...", true, null);
                submitCheckData();

            }

        });
    }

    /**
     * Back first closes the start-side drawer if it is open; otherwise it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on a worker thread and reads local tables only. It loads this project's phases with
     * dataType "3", their buildings, then each building's units, and maps them into
     * StageBuildingUnitBean. Phases and buildings with null or empty codes are skipped along with
     * their children. It also reloads this screen's watch records into watchLibraryInfos.
     */
    private void loadStageBuildingTree() {
        stageBuildingList = new ArrayList<>();
        String projectCode = project.getProjectCode();
        QmPhasesInfoMgr phasesInfoMgr = new QmPhasesInfoMgr(this);
        QmBanInfoMgr banInfoMgr = new QmBanInfoMgr(this);
        QmUnitInfoMgr unitInfoMgr = new QmUnitInfoMgr(this);
        List<PhasesInfo> phasesList = phasesInfoMgr.findPhasesByKeyValues("dataType", "3", "projectCode", projectCode, "userId", UserSession.getUserId());
        for (int index = 0; index < phasesList.size(); ++index) {
            StageBuildingUnitBean phases = new StageBuildingUnitBean();
            PhasesInfo item = phasesList.get(index);
            String phasesCode = item.getPhasesCode();
            // 跳过phasesCode为空的数据
            if (phasesCode == null || phasesCode.equals("")) {
                continue;
            }
            phases.setPhaseCode(phasesCode);
            phases.setPhasesName(item.getPhasesDesc());
            List<QmBanInfo> banList = banInfoMgr.findListByKeyValues("dataType", "3", "phasesCode", phasesCode, "userId", UserSession.getUserId(this));
            List<StageBuildingUnitBean.Building> buildingList = new ArrayList<>();
            for (int innerIndex = 0; innerIndex < banList.size(); ++innerIndex) {
                StageBuildingUnitBean.Building building = new StageBuildingUnitBean.Building();
                QmBanInfo banInfo = banList.get(innerIndex);
                String banCode = banInfo.getBanCode();
                if (banCode == null || banCode.equals("")) {
                    continue;
                }
                building.setBuildingCode(banCode);
                building.setBuildingName(banInfo.getBanDesc());

                List<QmUnitInfo> unitInfos = unitInfoMgr.listByKeys("dataType", "3", "banCode", banCode, "userId", UserSession.getUserId(this));
                List<UnitInfo> units = new ArrayList<>();
                for (QmUnitInfo qmUnitInfo : unitInfos) {
                    UnitInfo unitInfo = new UnitInfo();
                    unitInfo.setBanCode(qmUnitInfo.getBanCode());
                    unitInfo.setUnitDesc(qmUnitInfo.getUnitDesc());
                    unitInfo.setDataType(qmUnitInfo.getDataType());
                    unitInfo.setUnitCode(qmUnitInfo.getUnitCode());
                    unitInfo.setStatus(qmUnitInfo.getStatus());
                    units.add(unitInfo);
                }
                building.setUnits(units);
                buildingList.add(building);
            }
            phases.setBuildings(buildingList);
            stageBuildingList.add(phases);
        }
        watchLibraryInfos.clear();
        watchLibraryInfos.addAll(watchLibraryMgr.findWatchRecords(projectCode, QualityCheckActivity_old.class.getSimpleName()));
    }

    /**
     * Problem-type filter; a null value means no filter.
     */
    private enum SearchOrderType {
        AfterRectification,
        FaillOut
    }

    /**
     * The active tab. It decides which status set matchesFilter accepts and which tab count
     * loadCheckPoints measures directly.
     */
    enum CheckEnum {
        BACKLOG,
        DONE
    }



    private MyDialog submitDialog;
    /**
     * Filled in upload order by uploadPhotos, so uploadedUrls.get(i) belongs to the i-th file in
     * the upload list.
     */
    private List<String> uploadedIds = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Receives the update JSON of each checked view in submitCheckData.
     */
    private JSONArray updateJsonArray = new JSONArray();
    /**
     * Reads the project's selected units and check infos from local storage, then gathers the
     * checked views' update JSON and accessories. Every accessory file that exists on disk and has
     * no ext_obj_key is queued for upload. The upload chain starts at index 0 and submits once all
     * files are sent; with nothing queued it submits at once.
     */
    private void submitCheckData() {
        uploadedIds.clear();
        uploadedUrls.clear();
        selectUnitList = new OneProjectSelectUnitListMgr(mContext).findListByKeys("projectcode", project.getProjectCode());
        projectCheckInfos = new ProjectCheckInfoMgr(mContext).findByKeys("projectcode",project.getProjectCode());
        for (int i = 0 ; i < itemGroup.getChildCount(); ++ i) {
            if (itemGroup.getChildAt(i) instanceof QmQualityCheckItemView) {
                QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(i);
                if (itemView.isChecked()) {
                    updateJsonArray.put(itemView.getUpdateDataJSONObjectParmas());
                }
            }
        }
        List<File> tobeUploadedPhotos = new ArrayList<>();
        accessories = new ArrayList<>();
        int childCount = itemGroup.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            if (itemGroup.getChildAt(index) instanceof QmQualityCheckItemView) {
                QmQualityCheckItemView itemView = (QmQualityCheckItemView) itemGroup.getChildAt(index);
                if (itemView.isChecked()) {
                    List<QualityCheckAccessory> accessoryList = itemView.getFiflterNeedUploadImageList();
                    accessories.addAll(accessoryList);
                }
            }

        }
        if(accessories==null){
            showMessage("请上传附件");
            return;
        }
        for (QualityCheckAccessory acc : accessories) {
            String path = acc.getLocalPath();
            path = StringUtils.toLocalPath(path);
            File file = new File(path);
            if (file.exists() && TextUtils.isEmpty(acc.getExt_obj_key())) {
                tobeUploadedPhotos.add(file);
            }

        }
        // 逐张上传尚未上传的图片，全部完成后提交数据

        uploadPhotos(tobeUploadedPhotos, 0);

    }

    /**
     * Uploads files one at a time. Each success records the returned id and url and calls this
     * method with index + 1. With 3 files the dialog reads 1/3, 2/3, 3/3, and the call with index
     * 3 finishes the chain. A failure on any file stops it, so later files are not sent and
     * nothing is submitted.
     */
    private void uploadPhotos(final List<File> files, final int index) {
        if (index == files.size()) {
            //images都上传完毕
            //给本地保存的图片数据设置上传后的url
            for (int i = 0; i < files.size(); i++) {
                // Each uploaded url is written into ext2 of every accessory whose local path
                // equals that file's absolute path, ignoring case. This relies on uploadedUrls
                // being in file order, which the sequential chain keeps.
                for (int j = 0; j < accessories.size(); j++) {
                    QualityCheckAccessory accessory = accessories.get(j);
                    if (files.get(i).getAbsolutePath().equalsIgnoreCase(accessory.getLocalPath())) {
                        accessory.setExt2(uploadedUrls.get(i));
                    }
                }

            }
            // Submission goes ahead only when there are selected points.
            if (!selectedPoints.isEmpty()) {
                submitCheckPoints(selectedPoints, updateJsonArray);
            }
        } else {
            // Network callbacks can arrive off the UI thread, so the progress text is posted to
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitDialog.setMessage("正在上传质量检查图片" + (index+1) + "/" + files.size());
                }
            });
            AcceptanceApi.uploadImage(this,files.get(index), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (submitDialog != null)
                        submitDialog.dismiss();
                    showMessage("图片上传失败，请重试");
                    Logger.errorLong("图片上传失败，" + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        String resp = response.body().string();
                        Log.i(TAG, "图片上传返回：" + resp);
                        JSONObject jsonObject = new JSONObject(resp);
                        // If the response has no "data" object, optJSONObject returns null. The
                        // resulting exception lands in the catch, which ends the chain just like
                        // an upload failure.
                        uploadedIds.add(jsonObject.optJSONObject("data").optString("id"));
                        uploadedUrls.add(jsonObject.optJSONObject("data").optString("url"));
                        uploadPhotos(files, index + 1);
                    }catch (Exception e){
                        e.printStackTrace();
                        submitDialog.dismiss();
                        showMessage("上传图片失败，请重试");
                        Log.i(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the selected units, matched unit checks, points, gathered accessories and check infos
     * for the project. Success goes to onSubmitSuccess; an error only closes the dialog and shows
     * the message.
     */
    private void submitCheckPoints(List<OneProjectUnitCheckPointsList> submitCheckList, JSONArray submitArray) {
        AcceptanceApi.uploadUnitCheckData(project.getProjectCode(),selectUnitList,selectedCheckList, submitCheckList, accessories,projectCheckInfos,new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                if (submitDialog != null) {
                    submitDialog.dismiss();
                }
                onSubmitSuccess();
            }

            @Override
            public void onError(String errorMsg, int errorCode, String tag) {
                if (submitDialog != null)
                    submitDialog.dismiss();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Resets state so the next sync is a full one. Clearing allPoints makes syncCheckList send an
     * empty sync date, and needRefresh makes its success show the confirmation. Selections and
     * accessories are cleared and the views removed before the sync rebuilds them.
     */
    private void onSubmitSuccess() {
        allPoints.clear();
        needRefresh = true;
        selectedCheckList.clear();
        selectedPoints.clear();
        accessories.clear();
        itemGroup.clearViews();
        syncCheckList();
    }
}
