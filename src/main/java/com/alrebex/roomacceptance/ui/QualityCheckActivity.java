/*
 * Lists a project's quality-check points, filters them by unit, tab, subject class, status, order
 * type and date, and submits the ticked points with their photos. Start-up runs in a fixed order:
 * the views are bound, the phase/building/unit tree is loaded from local managers on a worker
 * thread, construction units are fetched, and only after they succeed are the check points
 * fetched. Each filter change calls refreshCheckItemViews, which filters on a worker thread and
 * rebuilds the item views on the UI thread. Submitting validates the ticked items, uploads their
 * photos one at a time, posts the result, clears the buffers and reloads the list.
 */
package com.alrebex.roomacceptance.ui;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingSpinnerAdapter;
import com.alrebex.roomacceptance.listener.OnUnitSelectListener;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmPhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryInfoMgr;
import com.alrebex.roomacceptance.mgr.SessionUser;
import com.alrebex.roomacceptance.mgr.QualityCheckApi;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckModel;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.QualityConstructionUnitinfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.net.RequestClient;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.JsonUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.CollectionUtils;
import com.alrebex.roomacceptance.util.DateUtil;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.HoriztonalScrollLayout;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.QmQualityCheckItemView;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;
import com.alrebex.sdk.camera.EGCamera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityCheckActivity extends BaseActivity {
    /**
     * Index-aligned with the seven "检查大项" options built in initListeners, so the filter drawer's
     * major-item index picks the code at the same position.
     */
    public static final String[] SUBJECT_CLASS_CODES = new String[]{"001", "002", "003", "004", "005", "006", "007"};
    /**
     * Keys that select a branch in matchesFilter; the remaining KEY_ constants are used the same
     * way.
     */
    private static final String KEY_CURRENT_UNIT_CODE = "currentUnitCode";
    private static final String KEY_CHECK_ENUM = "checkEnum";
    private static final String KEY_SUBJECT_CLASS_CODE = "subjectClassCode";
    private static final String KEY_CHECK_STATUS = "checkStatus";
    private static final String KEY_SEARCH_ORDER_TYPE = "searchOrderType";
    List<String> majorItems = new ArrayList<>();
    List<String> statusItems = new ArrayList<>();
    List<String> problemTypes = new ArrayList<>();
    private List<PhasesInfo> phasesInfos;
    private List<QmBanInfo> qmBanInfos;
    private Project mProject;
    private QualityCheckWatchLibraryInfoMgr mWatchLibraryInfoMgr;
    /**
     * An empty unit code makes matchesFilter accept every unit until a unit is picked in the
     * spinner or from the recent-selection strip.
     */
    private String mUnitCode = "";
    /**
     * Starts as BACKLOG to match tab 0, the first tab added in initTabsAndSpinner.
     */
    private CheckEnum mCheckEnum = CheckEnum.BACKLOG;
    private String mSubjectClassCode = "";
    private String mCheckStatus = "";
    /**
     * Null means no order-type filter; the drawer sets it back to null when its problem-type index
     * is -1.
     */
    private SearchOrderType mSearchOrderType = null;
    /**
     * The date bounds default to the extreme strings "0000-00-00" and "9999-12-12", and the
     * drawer's enter callback restores these whenever its date fields are blank.
     */
    private String mEndDate = "9999-12-12";
    private String mStartDate = "0000-00-00";
    /**
     * Number of remaining points that pass every filter except the backlog/done split;
     * filterCheckPoints derives the count of the other tab from it.
     */
    private int mMatchedCount;
    private HoriztonalScrollLayout scrollLayout;
    private CommonHeaderView headerView;
    private TabLayout tabLayout;
    private SwipeToLoadLayout swipeLayout;
    private ImageView filterIcon;
    private DrawerLayout drawerLayout;
    private LinearLayout itemGroup;
    private CheckBox checkAllBox;
    private TextView submitButton;
    private List<String> rectifyTitles = new ArrayList<>();
    private List<String> failTitles = new ArrayList<>();
    private CustomSpinner buildingSpinner;
    private List<StageBuildingUnitBean> stageBuildings;
    private BuildingSpinnerAdapter buildingAdapter;
    private List<QualityCheckWatchLibraryInfo> watchLibraryList = new ArrayList<>();
    /**
     * Tab counts set by filterCheckPoints; only backlogCount is shown, on tab 0's label.
     */
    private int backlogCount;
    private int doneCount;
    private QualityCheckSingleSelectView singleSelectView;
    /**
     * Working lists that each filterCheckPoints call clears and refills; they are fields, not
     * locals, so they are only touched while the activity's monitor is held.
     */
    private List<OneProjectUnitCheckPointsList> filteredOutPoints = new ArrayList<>();
    private List<OneProjectUnitCheckPointsList> matchedPoints = new ArrayList<>();
    private List<OneProjectUnitCheckPointsList> remainingPoints = new ArrayList<>();
    /**
     * Last parsed check-point response; the item views, the majorTerm lookup and the submit click
     * all read its unit check list.
     */
    private QualityCheckModel checkModel;
    /**
     * Set by onSubmitSuccess so that the reload it starts shows the success tip once, then is
     * reset.
     */
    private boolean submitSuccess = false;
    /**
     * Every loaded check point, before filtering; it is only appended to via addCheckPoint and
     * only emptied by onSubmitSuccess.
     */
    private List<OneProjectUnitCheckPointsList> allCheckPoints = new ArrayList<>();
    private MyDialog loadingDialog;
    private QualityConstructionUnitinfo constructionUnitInfo;
    /**
     * Shared by every item view: before the camera opens it stores which item and which image slot
     * asked, so onActivityResult can hand the photos back to that view.
     */
    QmQualityCheckItemView.ImageSelectCallback itemCallback = new QmQualityCheckItemView.ImageSelectCallback() {
        @Override
        public void onTakePhoto(int itemIndex, int imageIndex, int type, String classifyDesc, String classifyCode, String checkDesc, String checkCode) {
            photoItemIndex = itemIndex;
            photoImageIndex = imageIndex;
            checkPermissionAndTakePhoto(type, classifyDesc, classifyCode, checkDesc, checkCode);
        }

        // Image deletion only shows a message here; no list in this activity is changed.
        @Override
        public void onDeleteImage(int index, int pos) {
            showMessage("delete");
        }
    };
    /**
     * Child index in itemGroup set by the last onTakePhoto; onActivityResult casts the view at
     * this index, so the list must not be rebuilt while the camera is open.
     */
    private int photoItemIndex;
    private int photoImageIndex;
    /**
     * These are submit buffers: filled by the submit click and submitCheckData, and emptied before
     * each submit fills them and by onSubmitSuccess.
     */
    private List<OneProjectUnitCheckList> uploadedUnitChecks = new ArrayList<>();
    private List<OneProjectUnitCheckPointsList> uploadedQmList = new ArrayList<>();
    private List<String> uploadedIds = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();
    private JSONArray updateParams = new JSONArray();
    /**
     * Accessories of the ticked items, built by submitCheckData; uploadPhoto writes the uploaded
     * URLs into their ext2.
     */
    private List<QualityCheckAccessory> uploadedAccessories;
    /**
     * Local rows for the project, read in submitCheckData and passed unchanged to
     * submitCheckResult.
     */
    private List<OneProjectSelectUnitList> selectUnitList;
    private List<ProjectCheckInfo> projectCheckInfoList;

    /**
     * Synchronized so the worker thread in refreshCheckItemViews never filters while
     * onSubmitSuccess or addCheckPoint changes allCheckPoints. It applies the date range first,
     * then the other filters, then counts both tabs and sorts newest-first.
     */
    private synchronized List<OneProjectUnitCheckPointsList> filterCheckPoints() {
        matchedPoints.clear();
        remainingPoints.clear();
        remainingPoints.addAll(allCheckPoints);
        filteredOutPoints.clear();
        // The matching points are collected first and removed afterwards, because removing from
        // remainingPoints inside this iteration would throw ConcurrentModificationException.
        Iterator iterator = this.remainingPoints.iterator();

        while (iterator.hasNext()) {
            OneProjectUnitCheckPointsList cp = (OneProjectUnitCheckPointsList) iterator.next();
            int sComparedWithUpdateDate = DateUtil.compareDate(this.mStartDate, cp.getUpdatedate());
            int eComparedWithUpdateDate = DateUtil.compareDate(this.mEndDate, cp.getUpdatedate());
            // A point is dropped when compareDate(start, updatedate) is positive or
            // compareDate(end, updatedate) is negative; every other point stays in
            // remainingPoints.
            if (sComparedWithUpdateDate > 0 || eComparedWithUpdateDate < 0) {
                filteredOutPoints.add(cp);
            }
        }

        for (OneProjectUnitCheckPointsList point : filteredOutPoints) {
            remainingPoints.remove(point);
        }

        // A point is shown only when all five filters pass; an empty filter value passes
        // everything, so with no filter set every point of the current tab is shown.
        for (OneProjectUnitCheckPointsList cp : remainingPoints) {
            if (matchesFilter(KEY_CURRENT_UNIT_CODE, this.mUnitCode, cp)
                    && matchesFilter(KEY_CHECK_ENUM, this.mCheckEnum, cp)
                    && matchesFilter(KEY_SUBJECT_CLASS_CODE, this.mSubjectClassCode, cp)
                    && matchesFilter(KEY_CHECK_STATUS, this.mCheckStatus, cp)
                    && matchesFilter(KEY_SEARCH_ORDER_TYPE, this.mSearchOrderType, cp)) {
                matchedPoints.add(cp);
            }
        }

        // Same test without the tab filter, so this counts both tabs together. For example, 10
        // points pass the other filters and 4 of them are backlog: on the BACKLOG tab backlogCount
        // is 4 and doneCount becomes 10 - 4 = 6.
        this.mMatchedCount = 0;
        for (OneProjectUnitCheckPointsList cp : remainingPoints) {
            if (matchesFilter(KEY_CURRENT_UNIT_CODE, this.mUnitCode, cp)
                    && matchesFilter(KEY_SUBJECT_CLASS_CODE, this.mSubjectClassCode, cp)
                    && matchesFilter(KEY_CHECK_STATUS, this.mCheckStatus, cp)
                    && matchesFilter(KEY_SEARCH_ORDER_TYPE, this.mSearchOrderType, cp)) {
                mMatchedCount++;
            }
        }

        switch (mCheckEnum) {
            case BACKLOG:
                backlogCount = matchedPoints.size();
                doneCount = mMatchedCount - backlogCount;
                break;
            case DONE:
                doneCount = matchedPoints.size();
                backlogCount = mMatchedCount - doneCount;
                break;
        }

        //对matchedPoints数据按照时间进行排序
        Collections.sort(this.matchedPoints, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return this.compareUpdateTime((OneProjectUnitCheckPointsList) obj1, (OneProjectUnitCheckPointsList) obj2);
            }

            // Compares the first 14 characters of updatetime as single digits; the first larger
            // digit sorts first, so later stamps come first. Each stamp needs at least 14
            // characters that are all decimal digits, or substring or parseInt throws. Example:
            // "12345678901299" against "12345678901234" differs first at the thirteenth character,
            // 9 > 3, so the first stamp gets -1 and is placed earlier.
            public int compareUpdateTime(OneProjectUnitCheckPointsList cp1, OneProjectUnitCheckPointsList cp2) {
                // When either point counts as empty under StringUtils.isEmpty, or that check
                // throws, 1 is returned without comparing the stamps.
                byte result = 1;

                try {
                    if (StringUtils.isEmpty(cp1)) {
                        return result;
                    }

                    if (StringUtils.isEmpty(cp2)) {
                        return result;
                    }
                } catch (Exception e) {
                    return result;
                }

                for (int i = 0; i < 14; ++i) {
                    int p1 = Integer.parseInt("" + cp1.getUpdatetime().substring(0, 14).charAt(i));
                    int p2 = Integer.parseInt("" + cp2.getUpdatetime().substring(0, 14).charAt(i));
                    if (p1 > p2) {
                        return -1;
                    }

                    if (p1 < p2) {
                        return 1;
                    }
                }

                return 0;
            }
        });
        // Returns a copy because the UI thread iterates the result while a later filter run may
        // clear matchedPoints.
        return new ArrayList<>(matchedPoints);
    }

    /**
     * Tests one filter against a point; the key picks the field, and an empty value means the
     * filter is off and passes.
     */
    private boolean matchesFilter(String key, Object value, OneProjectUnitCheckPointsList cp) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        switch (key) {
            case KEY_CURRENT_UNIT_CODE:
                // Besides an exact unit code match, a blank (whitespace-only) unit code also
                // accepts every point.
                return StringUtils.isEqual(cp.getUnitcode(), value.toString()) || StringUtils.isBlank(value.toString());
            case KEY_CHECK_ENUM:
                switch ((CheckEnum) value) {
                    case BACKLOG:
                        // Status codes "200" and "400" make a point backlog; every other status,
                        // including null, makes it done, so each point falls into exactly one tab.
                        return StringUtils.isEqual(cp.getCheckStatus(), "200") || StringUtils.isEqual(cp.getCheckStatus(), "400");
                    case DONE:
                        return !StringUtils.isEqual(cp.getCheckStatus(), "200") && !StringUtils.isEqual(cp.getCheckStatus(), "400");
                    default:
                        return StringUtils.isEqual(cp.getSubjectClassCode(), value.toString());
                }
            case KEY_SUBJECT_CLASS_CODE:
                return StringUtils.isEqual(cp.getSubjectClassCode(), value.toString());
            case KEY_CHECK_STATUS:
                return StringUtils.isEqual(cp.getCheckStatus(), value.toString());
            case KEY_SEARCH_ORDER_TYPE:
                // Reads the field rather than the argument; both hold the same value because
                // filterCheckPoints passes mSearchOrderType.
                if (mSearchOrderType == null) {
                    return true;
                }
                // AfterRectification keeps points whose whether_rectify is "X", and FaillOut keeps
                // points whose ext2 is "X".
                if (value == SearchOrderType.AfterRectification) {
                    return StringUtils.isEqual(cp.getWhether_rectify(), "X");
                } else if (value == SearchOrderType.FaillOut) {
                    return StringUtils.isEqual(cp.getExt2(), "X");
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Lollipop is required because setStatusBarColor exists only from API 21.
     */
    @Override
    @RequiresApi(
            api = Build.VERSION_CODES.LOLLIPOP
    )
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_quality_check);
        // Clearing the translucent flag and asking to draw system bar backgrounds must come before
        // setStatusBarColor, or the colour is not applied.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.red));
        this.setHasMearDesignStatus(false);
        this.initViews();
        // Expects the launching intent to carry a bundle extra "bundle" with a serializable
        // "project"; without it bundle is null and this line throws.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        this.mProject = (Project) bundle.getSerializable("project");
        this.initTabsAndSpinner();
        this.initListeners();
        // Starts the network chain; the check points are loaded from its success callback because
        // building item views reads constructionUnitInfo.
        this.loadConstructionUnits();
    }

    /**
     * Fetches the project's check points for five status codes and keeps only the points that
     * carry a flag. It then copies each point's subject class from the unit check list and redraws
     * the list; a success tip is shown if this run follows a submit.
     */
    private void loadQualityCheckData() {
        this.showLoadDialog();
        String[] checkStatues = new String[]{"200", "300", "400", "500", "600"};
        QualityCheckApi.queryCheckPoints(this.mProject.getProjectCode(), checkStatues, new RequestClient.ResultCallback() {
            @Override
            public void onSuccess(String result, Object key) {
                QualityCheckActivity.this.closeLoadDialog();
                LogUtils.debug(QualityCheckActivity.this.TAG, "onSuccess: result ====> " + result);
                QualityCheckActivity.this.checkModel = JsonUtils.fromJson(result, QualityCheckModel.class);
                // A null or unsuccessful model leaves allCheckPoints and the item views as they
                // were, but the success tip below can still show.
                if (QualityCheckActivity.this.checkModel != null && QualityCheckActivity.this.checkModel.isSuccess()) {
                    Iterator pointIterator = QualityCheckActivity.this.checkModel.getData().getUnitCheckPointsList().iterator();

                    int i;
                    while (pointIterator.hasNext()) {
                        OneProjectUnitCheckPointsList cp = (OneProjectUnitCheckPointsList) pointIterator.next();
                        // Null points and points whose whether_standard is "X" are skipped.
                        if (cp != null && !StringUtils.isEqual(cp.getWhether_standard(), "X")) {
                            // A point is also skipped when whether_standard, whether_rectify and
                            // ext2 are all the empty string. For example, rectify "X" with the
                            // other two empty is kept, and all three empty is dropped.
                            if (StringUtils.isEqual(cp.getWhether_standard(), "") && StringUtils.isEqual(cp.getWhether_rectify(), "") && StringUtils.isEqual(cp.getExt2(), "")) {
                                continue;
                            }

                            QualityCheckActivity.this.addCheckPoint(cp);
                        }
                    }
                    // Copies majorTerm from each unit check with the same plantaskcode into the
                    // point's subject class, which the major-item filter compares. If several
                    // checks share a plantaskcode, the last one in the list wins.
                    for (i = 0; i < QualityCheckActivity.this.allCheckPoints.size(); ++i) {
                        Iterator checkIterator = QualityCheckActivity.this.checkModel.getData().getUnitCheckList().iterator();

                        while (checkIterator.hasNext()) {
                            OneProjectUnitCheckList check = (OneProjectUnitCheckList) checkIterator.next();
                            if (StringUtils.isEqual(QualityCheckActivity.this.allCheckPoints.get(i).getPlantaskcode(), check.getPlantaskcode())) {
                                QualityCheckActivity.this.allCheckPoints.get(i).setSubjectClassCode(check.getMajorTerm());
                            }
                        }
                    }
                    QualityCheckActivity.this.refreshCheckItemViews();
                }

                // Set only by onSubmitSuccess, so the tip appears after a reload that follows a
                // submit, then the flag is cleared.
                if (QualityCheckActivity.this.submitSuccess) {
                    CustomDialogHelper.showTip(QualityCheckActivity.this, "温馨提示", "提交成功！");
                    QualityCheckActivity.this.submitSuccess = false;
                }

            }

            @Override
            public void onError(String message, int errorCode, String result) {
                QualityCheckActivity.this.showMessage(message);
                QualityCheckActivity.this.closeLoadDialog();
            }
        });
    }

    /**
     * Filters on a new thread and then, on the UI thread, releases and removes the old item views,
     * builds one view per matched point and updates the backlog label. Before the check data
     * arrives allCheckPoints is empty, so the loop that reads checkModel and constructionUnitInfo
     * never runs.
     */
    private void refreshCheckItemViews() {
        this.showLoadDialog();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                final List<OneProjectUnitCheckPointsList> matchFilterResult = QualityCheckActivity.this.filterCheckPoints();

                QualityCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each old item is released before removeAllViews so the views it holds
                        // resources for are let go.
                        for (int k = 0; k < QualityCheckActivity.this.itemGroup.getChildCount(); ++k) {
                            QmQualityCheckItemView item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(k);
                            if (item instanceof QmQualityCheckItemView) {
                                item.release();
                            }
                        }

                        QualityCheckActivity.this.itemGroup.removeAllViews();

                        for (int i = 0; i < matchFilterResult.size(); ++i) {
                            QmQualityCheckItemView itemView = new QmQualityCheckItemView(QualityCheckActivity.this);
                            itemView.setImageSelectCallbackListener(QualityCheckActivity.this.itemCallback);
                            // The child position equals the view's index in itemGroup, which
                            // itemCallback later returns as itemIndex.
                            itemView.setChildPosition(i);
                            itemView.setContent(matchFilterResult.get(i), QualityCheckActivity.this.mProject, QualityCheckActivity.this.checkModel.getData().getUnitCheckList(), QualityCheckActivity.this.checkModel.getData().getOneProjectCheckPointAccessoryList(), QualityCheckActivity.this.constructionUnitInfo.getData().getmConstructionUnitInfoListZlzg());
                            QualityCheckActivity.this.itemGroup.addView(itemView);
                        }

                        // The cast to Object gives the conditional one type for both branches, a
                        // String and an int. A count above 999 shows "999+", so 1200 points give
                        // "待办(999+)".
                        QualityCheckActivity.this.tabLayout.getTabAt(0).setText("待办(" + (QualityCheckActivity.this.backlogCount > 999 ? "999+" : (Object) QualityCheckActivity.this.backlogCount) + ")");
                        QualityCheckActivity.this.closeLoadDialog();
                    }
                });
            }
        })).start();
    }

    /**
     * Runs only with a network connection; without one nothing loads and no message is shown here.
     */
    public void loadConstructionUnits() {
        if (this.isNetConnect()) {
            this.showLoadDialog();
            QualityCheckApi.queryConstructionUnits(SessionUser.getUserId(), this.mProject.getProjectCode(), new RequestClient.ResultCallback() {
                @Override
                public void onSuccess(String result, Object key) {
                    Log.i(QualityCheckActivity.this.TAG, "onSuccess: result====> " + result);
                    QualityCheckActivity.this.closeLoadDialog();
                    QualityCheckActivity.this.constructionUnitInfo = JsonUtils.fromJson(result, QualityConstructionUnitinfo.class);
                    // On success the check points are loaded next, because the item views need the
                    // construction unit list from this response.
                    if (QualityCheckActivity.this.constructionUnitInfo != null && QualityCheckActivity.this.constructionUnitInfo.isSuccess()) {
                        QualityCheckActivity.this.loadQualityCheckData();
                    }

                }

                @Override
                public void onError(String message, int errorCode, String result) {
                    QualityCheckActivity.this.closeLoadDialog();
                    QualityCheckActivity.this.showMessage(message);
                }
            });
        }
    }

    /**
     * requestPermissions needs API 23, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionAndTakePhoto(int type, String classifyDesc, String classifyCode, String checkDesc, String checkCode) {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtils.showShort(this, "请确认已经插入SD卡");
        } else if (PermissionUtil.hasCameraPermission()) {
            this.takePhoto(type, classifyDesc, classifyCode, checkDesc, checkCode);
        } else {
            // Request code 1; this method only asks for the permission and does not take the photo
            // after it is granted.
            this.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        }
    }

    /**
     * Builds the photo's name parameters from the project and check item, derives a file path from
     * them, and opens the camera for one 4:3 watermarked photo with request code 2.
     */
    public void takePhoto(int sceneType, String classifyDesc, String classifyCode, String checkDesc, String checkCode) {
        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setCheckDate(DateUtil.formatDate(new Date()));
        photoParams.setProjectdesc(mProject.getName());
        photoParams.setProjectCode(mProject.getProjectCode());
        photoParams.setUnitName(mProject.getUnitName());
        photoParams.setUnitcode(mProject.getUnitCode());
        photoParams.setBeanName(mProject.getBeansName());
        photoParams.setBeancode(mProject.getBeansCode());
        photoParams.setProjectclassifydesc(classifyDesc);
        photoParams.setProjectclassifycode(classifyCode);
        photoParams.setCheckProjectdesc(checkDesc);
        photoParams.setCheckProjectcode(checkCode);

        String imgPath = ImageNamedUtil.buildImagePath("质量检查", photoParams, true);
        // The path is split at its last separator into a directory and a file name. For example
        // "/a/b/c.jpg" gives "/a/b" and "c.jpg".
        int index = imgPath.lastIndexOf(File.separator);
        EGCamera.with(this)
                .setOptions(new EGCamera.Options().setCompress(true).setCrop(false).setWatermark(true).setFrontCamera(false).setSaveToAlbum(true).setMaxCount(1).setShowGallery(false).setAspectRatio(4, 3)
                        .setOutput(imgPath.substring(0, index), "", imgPath.substring(index + 1, imgPath.length())).setPhotoModel(new QmCheckPhoto()))
                .startForResult(2);
    }

    /**
     * Handles only request code 2 with RESULT_OK; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        // Each returned photo becomes an ImageInfo with its path and name, and the
                        // list goes to the item view that asked for it, in the slot stored by
                        // itemCallback.
                        List<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("RETURN_PHOTOS");
                        if (!ListUtils.isEmpty(photos)) {
                            List<ImageInfo> imageInfos = new ArrayList<>();
                            for (QmCheckPhoto systemPhoto : photos) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setPath(systemPhoto.getImgpath());
                                imageInfo.setDesc(systemPhoto.getImgname());
                                imageInfos.add(imageInfo);
                            }
                            ((QmQualityCheckItemView) itemGroup.getChildAt(photoItemIndex)).addImages(photoImageIndex, imageInfos);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Binds every view field; initTabsAndSpinner and initListeners dereference these, so this must
     * run first.
     */
    private void initViews() {
        this.headerView = (CommonHeaderView) this.findView(R.id.common_head);
        this.checkAllBox = (CheckBox) this.findView(android.support.design.R.id.checkbox);
        this.submitButton = (TextView) this.findView(R.id.tvSubmit);
        this.swipeLayout = (SwipeToLoadLayout) this.findView(R.id.swipeToLoadLayout);
        this.tabLayout = (TabLayout) this.findView(R.id.tabApplyType);
        this.scrollLayout = (HoriztonalScrollLayout) this.findView(R.id.hScrollLayout);
        this.buildingSpinner = (CustomSpinner) this.findView(R.id.custom_spinner);
        this.buildingSpinner.setHint(R.string.not_choose_ban);
        this.buildingSpinner.setBackgroundResource(R.drawable.animation_frame);
        this.checkAllBox = (CheckBox) this.findView(android.support.design.R.id.checkbox);
        this.submitButton = (TextView) this.findView(R.id.tvSubmit);
        this.filterIcon = (ImageView) this.findView(R.id.tvFilter);
        this.itemGroup = (LinearLayout) this.findView(R.id.item_group);
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        this.singleSelectView = (QualityCheckSingleSelectView) this.findView(R.id.nav_view);
    }

    /**
     * Disables swipe refresh and load more, adds the two tabs whose positions the tab listener
     * maps to BACKLOG and DONE, then loads the building tree off the UI thread.
     */
    private void initTabsAndSpinner() {
        this.swipeLayout.setRefreshEnabled(false);
        this.swipeLayout.setLoadMoreEnabled(false);
        this.rectifyTitles.add("整改单");
        this.rectifyTitles.add("砸掉单");
        this.failTitles = new ArrayList<>();
        this.failTitles.add("待办");
        this.failTitles.add("已办");
        // 1 is TabLayout.MODE_FIXED, so both tabs share the width.
        this.tabLayout.setTabMode(1);

        for (int i = 0; i < this.failTitles.size(); ++i) {
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.failTitles.get(i)));
        }

        // Created before the worker thread starts, because loadStageBuildingData reads it for the
        // recent selections.
        this.mWatchLibraryInfoMgr = new QualityCheckWatchLibraryInfoMgr(this);
        final MyDialog dialog = MyDialog.showLoading(this, "加载数据中", true, null);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads local managers on the worker thread; the results are applied to views only
                // inside runOnUiThread.
                QualityCheckActivity.this.loadStageBuildingData();
                QualityCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QualityCheckActivity.this.scrollLayout.setContent(QualityCheckActivity.this.watchLibraryList);
                        // The adapter is built only after stageBuildings is filled, which is why
                        // it is created here and not in initViews.
                        QualityCheckActivity.this.buildingAdapter = new BuildingSpinnerAdapter(QualityCheckActivity.this, QualityCheckActivity.this.stageBuildings);
                        QualityCheckActivity.this.buildingSpinner.setAdapter(QualityCheckActivity.this.buildingAdapter);
                        dialog.dismiss();
                        QualityCheckActivity.this.buildingAdapter.setOnUnitSelectListener(new OnUnitSelectListener() {
                            @Override
                            public void onUnitSelected(StageBuildingUnitBean stageBuilding, String buildCode, String buildName, UnitInfo unitInfo) {
                                // The spinner text has the form phase-building-unit, and it is
                                // also saved as the path of the recent-selection record.
                                QualityCheckActivity.this.buildingSpinner.setText(stageBuilding.getPhasesName()
                                        + "-"
                                        + buildName + "-"
                                        + unitInfo.getUnitDesc());
                                // Changes the project's building code, which takePhoto later
                                // writes into the photo parameters.
                                QualityCheckActivity.this.mProject.setBeansCode(buildCode);
                                // Setting mUnitCode is what restricts the list to this unit on the
                                // next refresh.
                                QualityCheckActivity.this.mUnitCode = unitInfo.getUnitCode();
                                QualityCheckActivity.this.buildingSpinner.dismissPopup();
                                QualityCheckWatchLibraryInfo info = new QualityCheckWatchLibraryInfo(QualityCheckActivity.this.mProject.getProjectCode(),
                                        SessionUser.getUserId(),
                                        QualityCheckActivity.this.mUnitCode,
                                        QualityCheckActivity.this.buildingSpinner.getText()
                                                .toString(),
                                        DateUtil.currentTime(),
                                        QualityCheckActivity.class.getSimpleName());
                                // Saves the pick as a recent selection, then reloads the records
                                // for this project and screen so the strip shows the new entry.
                                QualityCheckActivity.this.mWatchLibraryInfoMgr.saveRecord(info,
                                        QualityCheckActivity.class.getSimpleName());
                                QualityCheckActivity.this.watchLibraryList.clear();
                                QualityCheckActivity.this.watchLibraryList.addAll(QualityCheckActivity.this.mWatchLibraryInfoMgr
                                        .queryRecords(QualityCheckActivity.this.mProject.getProjectCode(), QualityCheckActivity.class.getSimpleName()));
                                QualityCheckActivity.this.scrollLayout.setContent(QualityCheckActivity.this.watchLibraryList);
                                // Redraws with the new unit filter; the tab and drawer filters are
                                // kept.
                                QualityCheckActivity.this.refreshCheckItemViews();
                            }
                        });
                    }
                });
            }
        })).start();
    }

    /**
     * Wires the header, recent-selection strip, tabs, filter drawer, check-all box and submit
     * button. Each listener that changes a filter field calls refreshCheckItemViews afterwards.
     */
    @RequiresApi(
            api = Build.VERSION_CODES.LOLLIPOP
    )
    private void initListeners() {
        this.headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                QualityCheckActivity.this.finish();
            }

            @Override
            public void clickRight() {
                // The right header button and the filter icon both open the drawer from the end
                // side, if it is not already open.
                if (!QualityCheckActivity.this.drawerLayout.isDrawerOpen(Gravity.END)) {
                    QualityCheckActivity.this.drawerLayout.openDrawer(Gravity.END);
                }

            }

            @Override
            public void clickRight2() {
            }
        });
        // Picking a recent selection sets the unit filter from the record, redraws, and saves the
        // record again.
        this.scrollLayout.setCallbackSelectResult(new HoriztonalScrollLayout.SelectCallback() {
            @Override
            public void onSelect(QualityCheckWatchLibraryInfo info) {
                QualityCheckActivity.this.buildingSpinner.setText(info.getPhasesBeansUnitPath());
                QualityCheckActivity.this.mUnitCode = info.getUnitcode();
                QualityCheckActivity.this.refreshCheckItemViews();
                QualityCheckActivity.this.mWatchLibraryInfoMgr.saveRecord(info,
                        QualityCheckActivity.class.getSimpleName());
            }
        });
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the selection controls and the submit button; tab 1 hides both, so
                // done points cannot be submitted.
                switch (tab.getPosition()) {
                    case 0:
                        QualityCheckActivity.this.mCheckEnum = CheckEnum.BACKLOG;
                        QualityCheckActivity.this.findView(R.id.selectViewGroup).setVisibility(View.VISIBLE);
                        QualityCheckActivity.this.submitButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        QualityCheckActivity.this.mCheckEnum = CheckEnum.DONE;
                        QualityCheckActivity.this.findView(R.id.selectViewGroup).setVisibility(View.GONE);
                        QualityCheckActivity.this.submitButton.setVisibility(View.GONE);
                }

                QualityCheckActivity.this.refreshCheckItemViews();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!QualityCheckActivity.this.drawerLayout.isDrawerOpen(Gravity.END)) {
                    QualityCheckActivity.this.drawerLayout.openDrawer(Gravity.END);
                }

            }
        });
        // Applies the drawer's choices: each index picks a filter value, -1 clears that filter,
        // and blank dates fall back to the default bounds.
        this.singleSelectView.setQualityCheckSingleSelectViewListener(new QualityCheckSingleSelectView.SingleSelectListener() {
            @Override
            public void enter(String title, int majorItemIndex, int statusItemIndex, int rectifyOrFailItrmIndex, String start, String end) {
                if (QualityCheckActivity.this.drawerLayout.isDrawerOpen(Gravity.END)) {
                    QualityCheckActivity.this.drawerLayout.closeDrawer(Gravity.END);
                }

                // A non-negative index is used as is, so it must be below
                // SUBJECT_CLASS_CODES.length (7).
                if (majorItemIndex >= 0) {
                    QualityCheckActivity.this.mSubjectClassCode = QualityCheckActivity.SUBJECT_CLASS_CODES[majorItemIndex];
                } else {
                    QualityCheckActivity.this.mSubjectClassCode = "";
                }

                // Indices 0 to 4 select "200" to "600" in steps of 100; -1 clears the status
                // filter, and any other value keeps the previous status.
                switch (statusItemIndex) {
                    case -1:
                        QualityCheckActivity.this.mCheckStatus = "";
                        break;
                    case 0:
                        QualityCheckActivity.this.mCheckStatus = "200";
                        break;
                    case 1:
                        QualityCheckActivity.this.mCheckStatus = "300";
                        break;
                    case 2:
                        QualityCheckActivity.this.mCheckStatus = "400";
                        break;
                    case 3:
                        QualityCheckActivity.this.mCheckStatus = "500";
                        break;
                    case 4:
                        QualityCheckActivity.this.mCheckStatus = "600";
                        break;
                    default:
                        break;
                }

                // Index 0 selects rectification orders and 1 selects fail-out orders; any index
                // other than -1, 0 or 1 keeps the previous type.
                switch (rectifyOrFailItrmIndex) {
                    case -1:
                        QualityCheckActivity.this.mSearchOrderType = null;
                        break;
                    case 0:
                        QualityCheckActivity.this.mSearchOrderType = SearchOrderType.AfterRectification;
                        break;
                    case 1:
                        QualityCheckActivity.this.mSearchOrderType = SearchOrderType.FaillOut;
                }

                QualityCheckActivity.this.mStartDate = StringUtils.isBlank(start) ? "0000-00-00" : start;
                QualityCheckActivity.this.mEndDate = StringUtils.isBlank(end) ? "9999-12-12" : end;
                QualityCheckActivity.this.refreshCheckItemViews();
            }

            @Override
            public void onReset() {
                // Reset only closes the drawer; the filter fields and the list stay as they are.
                if (QualityCheckActivity.this.drawerLayout.isDrawerOpen(Gravity.END)) {
                    QualityCheckActivity.this.drawerLayout.closeDrawer(Gravity.END);
                }

            }
        });
        // These locals, not the fields of the same names, are the drawer options; their order must
        // match SUBJECT_CLASS_CODES and the status and order-type switches in enter.
        List<String> majorItems = new ArrayList<>();
        List<String> statusItems = new ArrayList<>();
        List<String> rectifyOrFailItems = new ArrayList<>();
        majorItems.add("基础工程");
        majorItems.add("主体工程");
        majorItems.add("装修工程");
        majorItems.add("水电工程");
        majorItems.add("园林建设");
        majorItems.add("工作面移交");
        majorItems.add("分户验收");
        statusItems.add("待指派");
        statusItems.add("待整改");
        statusItems.add("待复查");
        statusItems.add("待复验");
        statusItems.add("已通过");
        rectifyOrFailItems.add("整改单");
        rectifyOrFailItems.add("砸掉单");
        this.singleSelectView.setTitlesAndOptions("检查大项", "检查状态", "问题类型", majorItems, statusItems, rectifyOrFailItems);
        // Ticks or unticks every item view whose isEditable is true; items that are not editable
        // keep their state.
        this.checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int childCount = QualityCheckActivity.this.itemGroup.getChildCount();
                int i;
                QmQualityCheckItemView item;
                if (isChecked) {
                    for (i = 0; i < childCount; ++i) {
                        if (QualityCheckActivity.this.itemGroup.getChildAt(i) instanceof QmQualityCheckItemView) {
                            item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(i);
                            if (item.isEditable()) {
                                item.setChecked(true);
                            }
                        }
                    }
                } else {
                    for (i = 0; i < childCount; ++i) {
                        if (QualityCheckActivity.this.itemGroup.getChildAt(i) instanceof QmQualityCheckItemView) {
                            item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(i);
                            if (item.isEditable()) {
                                item.setChecked(false);
                            }
                        }
                    }
                }

            }
        });
        // Runs only with a network connection. It checks the ticked items in three passes, gathers
        // their points and unit checks, and starts the upload and submit chain.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QualityCheckActivity.this.isNetConnect()) {
                    int childCount = QualityCheckActivity.this.itemGroup.getChildCount();
                    int i;
                    QmQualityCheckItemView item;
                    // Every ticked item with status "400" must have a pass choice; the first one
                    // with a blank choice stops the submit with a message.
                    for (i = 0; i < childCount; ++i) {
                        item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(i);
                        if (item.isChecked()
                                && StringUtils.isEqual(item.getCp().getCheckStatus(), "400")
                                && StringUtils.isBlank(item.getCp().getIsCheckPass())) {
                            QualityCheckActivity.this.showMessage("请选择是否通过");
                            return;
                        }
                    }
                    // A ticked "400" item whose pass choice is null also stops the submit, with
                    // its own message.
                    int checkAllSuccess = 1;
                    for (i = 0; i < childCount; ++i) {
                        item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(i);
                        if (item.isChecked()
                                && StringUtils.isEqual(item.getCp().getCheckStatus(), "400")
                                && item.getCp().getIsCheckPass() == null) {
                            checkAllSuccess = 0;
                        }
                    }
                    if (checkAllSuccess == 0) {
                        QualityCheckActivity.this.showMessage("请勾选是否通过复查单选框");
                        return;
                    }
                    // A ticked "400" item needs at least one image to upload, and at least one of
                    // those images must have a blank ext_obj_key; otherwise the submit stops.
                    for (i = 0; i < childCount; ++i) {
                        item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(i);
                        if (item.isChecked() && StringUtils.isEqual(item.getCp().getCheckStatus(), "400")) {
                            if (CollectionUtils.size(item.getFiflterNeedUploadImageList()) == 0) {
                                QualityCheckActivity.this.showMessage("请先上传图片");
                                return;
                            }
                            boolean success = false;
                            for (QualityCheckAccessory accessory : item.getFiflterNeedUploadImageList()) {
                                if (StringUtils.isBlank(accessory.getExt_obj_key())) {
                                    success = true;
                                }
                            }
                            if (!success) {
                                QualityCheckActivity.this.showMessage("请先上传图片");
                                return;
                            }
                        }
                    }
                    // Cleared first so points from an earlier failed submit are not sent again.
                    QualityCheckActivity.this.uploadedQmList.clear();
                    QualityCheckActivity.this.uploadedUnitChecks.clear();
                    for (i = 0; i < childCount; ++i) {
                        if (QualityCheckActivity.this.itemGroup.getChildAt(i) instanceof QmQualityCheckItemView) {
                            item = (QmQualityCheckItemView) QualityCheckActivity.this.itemGroup.getChildAt(i);
                            if (item.isChecked()) {
                                OneProjectUnitCheckPointsList pp = item.getCp();
                                QualityCheckActivity.this.uploadedQmList.add(pp);
                                Iterator checkIterator = QualityCheckActivity.this.checkModel.getData().getUnitCheckList().iterator();

                                // only the first check list with the same plan task code is taken
                                while (checkIterator.hasNext()) {
                                    OneProjectUnitCheckList check = (OneProjectUnitCheckList) checkIterator.next();
                                    if (StringUtils.isEqual(check.getPlantaskcode(), pp.getPlantaskcode())) {
                                        QualityCheckActivity.this.uploadedUnitChecks.add(check);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Nothing ticked shows a message and sends nothing; otherwise the loading
                    // dialog is created before submitCheckData, because uploadPhoto updates its
                    // message.
                    if (QualityCheckActivity.this.uploadedQmList.isEmpty()) {
                        QualityCheckActivity.this.showMessage("请勾选清单列表数据");
                    } else {
                        QualityCheckActivity.this.loadingDialog = MyDialog.showLoading(QualityCheckActivity.this, "提交数据中...", true, null);
                        QualityCheckActivity.this.submitCheckData();
                    }
                }
            }
        });
    }

    /**
     * Back first closes an open filter drawer and leaves the screen only when the drawer is
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(Gravity.END)) {
            this.drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the phase, building and unit tree for the spinner from local records of data type "3"
     * for the current user. It also reloads the recent selections for this screen. It runs on a
     * worker thread and sets no views.
     */
    private void loadStageBuildingData() {
        this.stageBuildings = new ArrayList<>();
        String projectCode = this.mProject.getProjectCode();

        //根据projectCode查询分期列表
        QmPhasesInfoMgr phasesInfoMgr = new QmPhasesInfoMgr(this);
        QmBanInfoMgr banInfoMgr = new QmBanInfoMgr(this);
        QmUnitInfoMgr unitInfoMgr = new QmUnitInfoMgr(this);
        this.phasesInfos = phasesInfoMgr.findByFields("dataType", "3", "projectCode", projectCode, "userId", SessionUser.getUserId());

        for (int i = 0; i < this.phasesInfos.size(); ++i) {
            StageBuildingUnitBean sbu = new StageBuildingUnitBean();
            PhasesInfo p = this.phasesInfos.get(i);
            String phasesCode = p.getPhasesCode();
            // Phases with a null or empty code are skipped, and so are their buildings.
            if (phasesCode != null && !phasesCode.equals("")) {
                sbu.setPhaseCode(phasesCode);
                sbu.setPhasesName(p.getPhasesDesc());
                // Phases are looked up with SessionUser.getUserId(), while buildings and units use
                // getUserIdOf(this).
                this.qmBanInfos = banInfoMgr.queryByFields("dataType", "3", "phasesCode", phasesCode, "userId", SessionUser.getUserIdOf(this));
                List<StageBuildingUnitBean.Building> buildings = new ArrayList<>();

                for (int j = 0; j < this.qmBanInfos.size(); ++j) {
                    StageBuildingUnitBean.Building buil = new StageBuildingUnitBean.Building();
                    QmBanInfo b = this.qmBanInfos.get(j);
                    String banCode = b.getBanCode();
                    if (banCode != null && !banCode.equals("")) {
                        buil.setBuildingCode(banCode);
                        buil.setBuildingName(b.getBanDesc());
                        List<QmUnitInfo> qmUnitInfos = unitInfoMgr.findByFields("dataType", "3", "banCode", banCode, "userId", SessionUser.getUserIdOf(this));
                        List<UnitInfo> unitInfos = new ArrayList<>();

                        UnitInfo u;
                        // The add sits in the loop's update part, so each UnitInfo is added right
                        // after its fields are copied; every unit row is kept, without a code
                        // check.
                        for (Iterator unitIterator = qmUnitInfos.iterator(); unitIterator.hasNext(); unitInfos.add(u)) {
                            QmUnitInfo qmUnitInfo = (QmUnitInfo) unitIterator.next();
                            u = new UnitInfo();
                            u.setBanCode(qmUnitInfo.getBanCode());
                            u.setUnitDesc(qmUnitInfo.getUnitDesc());
                            u.setDataType(qmUnitInfo.getDataType());
                            u.setUnitCode(qmUnitInfo.getUnitCode());
                            u.setStatus(qmUnitInfo.getStatus());
                        }

                        buil.setUnits(unitInfos);
                        buildings.add(buil);
                    }
                }

                sbu.setBuildings(buildings);
                this.stageBuildings.add(sbu);
            }
        }

        // Replaced, not appended to, so repeated loads do not duplicate recent entries.
        this.watchLibraryList.clear();
        this.watchLibraryList.addAll(this.mWatchLibraryInfoMgr
                .queryRecords(projectCode, QualityCheckActivity.class.getSimpleName()));
    }

    /**
     * Collects what the submit needs: local unit and check-info rows, one JSON update per ticked
     * item, and every image to upload. It then starts the sequential upload at index 0.
     */
    private void submitCheckData() {
        this.uploadedIds.clear();
        this.uploadedUrls.clear();
        this.updateParams = new JSONArray();
        // Read here, at submit time, and passed to submitCheckResult without change.
        OneProjectSelectUnitListMgr OneProjectSelectUnitListMar = new OneProjectSelectUnitListMgr(this.mContext);
        this.selectUnitList = OneProjectSelectUnitListMar.findByFields("projectcode", this.mProject.getProjectCode());
        ProjectCheckInfoMgr ProjectCheckInfoMar = new ProjectCheckInfoMgr(this.mContext);
        this.projectCheckInfoList = ProjectCheckInfoMar.findByFields("projectcode", this.mProject.getProjectCode());

        // The update objects are taken in view order, the same order as uploadedQmList.
        for (int i = 0; i < this.itemGroup.getChildCount(); ++i) {
            if (this.itemGroup.getChildAt(i) instanceof QmQualityCheckItemView) {
                QmQualityCheckItemView item = (QmQualityCheckItemView) this.itemGroup.getChildAt(i);
                if (item.isChecked()) {
                    this.updateParams.put(item.getUpdateDataJSONObjectParmas());
                }
            }
        }

        // Only images whose normalized local path exists and whose ext_obj_key is empty are
        // uploaded; the others stay in uploadedAccessories but are not sent.
        List<File> files = new ArrayList<>();
        this.uploadedAccessories = new ArrayList<>();
        int childCount = this.itemGroup.getChildCount();

        int i;
        for (i = 0; i < childCount; ++i) {
            if (this.itemGroup.getChildAt(i) instanceof QmQualityCheckItemView) {
                QmQualityCheckItemView item = (QmQualityCheckItemView) this.itemGroup.getChildAt(i);
                if (item.isChecked()) {
                    List<QualityCheckAccessory> needUpload = item.getFiflterNeedUploadImageList();
                    this.uploadedAccessories.addAll(needUpload);
                }
            }
        }

        if (this.uploadedAccessories == null) {
            this.showMessage("请上传附件");
        } else {
            for (i = 0; i < this.uploadedAccessories.size(); ++i) {
                QualityCheckAccessory accessory = this.uploadedAccessories.get(i);
                String replace = StringUtils.normalizePath(accessory.getLocalPath());
                File file = new File(replace);
                if (file.exists() && TextUtils.isEmpty(accessory.getExt_obj_key())) {
                    files.add(file);
                }
            }

            // With no files to send, uploadPhoto goes straight to the final submit.
            this.uploadPhoto(files, 0);
        }

    }

    /**
     * Uploads files one by one: each response adds its id and url, then calls this method with the
     * next index. Order matters because url i is later matched to file i. When index reaches the
     * list size the urls are written into the accessories and the check result is sent.
     */
    private void uploadPhoto(final List<File> files, final int index) {
        if (index == files.size()) {
            // Each uploaded file's url goes into ext2 of every accessory whose localPath equals
            // the file's absolute path, ignoring case. For example, with two files, urls 0 and 1
            // go to the accessories of files 0 and 1.
            for (int i = 0; i < files.size(); ++i) {
                for (int j = 0; j < this.uploadedAccessories.size(); ++j) {
                    QualityCheckAccessory accessory = this.uploadedAccessories.get(j);
                    if (files.get(i).getAbsolutePath().equalsIgnoreCase(accessory.getLocalPath())) {
                        accessory.setExt2(this.uploadedUrls.get(i));
                    }
                }
            }

            // uploadedQmList is not empty after the submit click, so this normally leads to
            // submitCheckResult.
            if (!this.uploadedQmList.isEmpty()) {
                this.submitQualityCheck(uploadedQmList, updateParams);
            }
        } else {
            // Later calls come from OkHttp's callback thread, so the dialog update is posted to
            // the UI thread. The message counts from 1, so three files show 1/3, 2/3 and 3/3.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QualityCheckActivity.this.loadingDialog.setMessage("正在上传质量检查图片" + (index + 1) + "/" + files.size());
                }
            });
            // A network failure dismisses the dialog and stops the chain; the remaining files are
            // not uploaded and nothing is submitted.
            QualityCheckApi.uploadImage(this, files.get(index), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (QualityCheckActivity.this.loadingDialog != null) {
                        QualityCheckActivity.this.loadingDialog.dismiss();
                    }
                    QualityCheckActivity.this.showMessage("图片上传失败，请重试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Log.i(QualityCheckActivity.this.TAG, response.toString());
                        // The body must be JSON with a "data" object; optString yields an empty
                        // string when "id" or "url" is absent, and a malformed body stops the
                        // chain with a message.
                        JSONObject objJSONObject = new JSONObject(response.body().string());
                        QualityCheckActivity.this.uploadedIds.add(objJSONObject.getJSONObject("data").optString("id"));
                        QualityCheckActivity.this.uploadedUrls.add(objJSONObject.getJSONObject("data").optString("url"));
                        QualityCheckActivity.this.uploadPhoto(files, index + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QualityCheckActivity.this.loadingDialog.dismiss();
                        QualityCheckActivity.this.showMessage("图片格式有误，请重试");
                        Log.i(QualityCheckActivity.this.TAG, e.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Sends the ticked points with their unit checks, accessories, local rows and JSON updates.
     * Either outcome dismisses the loading dialog; success goes on to onSubmitSuccess.
     */
    private void submitQualityCheck(List<OneProjectUnitCheckPointsList> selectedUnitCheckPoints, JSONArray updateParams) {
        QualityCheckApi.submitCheckResult("YES", this.mProject.getProjectCode(), this.mContext, SessionUser.getUserIdOf(this.mContext),
                this.selectUnitList, this.uploadedUnitChecks, selectedUnitCheckPoints, this.uploadedAccessories, this.projectCheckInfoList, updateParams, new RequestClient.ResultCallback() {
                    @Override
                    public void onSuccess(String result, Object key) {
                        if (QualityCheckActivity.this.loadingDialog != null) {
                            QualityCheckActivity.this.loadingDialog.dismiss();
                        }
                        QualityCheckActivity.this.onSubmitSuccess();
                    }

                    @Override
                    public void onError(String message, int errorCode, String result) {
                        if (QualityCheckActivity.this.loadingDialog != null) {
                            QualityCheckActivity.this.loadingDialog.dismiss();
                        }
                        QualityCheckActivity.this.showMessage(message);
                    }
                });
    }

    /**
     * Synchronized with filterCheckPoints so a worker thread does not filter while allCheckPoints
     * is cleared. It empties the submit buffers and the view list, then reloads from the server.
     */
    private synchronized void onSubmitSuccess() {
        // Must be cleared before the reload because loadQualityCheckData only appends; without
        // this every point would appear twice.
        this.allCheckPoints.clear();
        // Set before the reload so its success callback shows the tip.
        this.submitSuccess = true;
        this.uploadedUnitChecks.clear();
        this.uploadedQmList.clear();
        this.uploadedAccessories.clear();
        this.updateParams = new JSONArray();
        this.itemGroup.removeAllViews();
        this.loadQualityCheckData();
    }

    /**
     * Synchronized on the activity, like filterCheckPoints, so adding and filtering never run at
     * the same time.
     */
    private synchronized void addCheckPoint(OneProjectUnitCheckPointsList cp) {
        this.allCheckPoints.add(cp);
    }

    /**
     * Tab selection: BACKLOG keeps points with status "200" or "400" and DONE keeps the rest.
     */
    enum CheckEnum {
        BACKLOG,
        DONE;
    }

    /**
     * Problem-type filter: AfterRectification tests whether_rectify for "X" and FaillOut tests
     * ext2 for "X".
     */
    private enum SearchOrderType {
        AfterRectification,
        FaillOut;
    }
}
