/*
 * Builds one new side-supervision inspection lot. Phase, building, unit, supervision item and
 * construction unit arrive as intent extras, and categories, check items and question types are
 * loaded on the heavy thread pool. The user fills check-item values and adds problems with up to
 * three photos each. Save runs validateForm(false), then writes to the local database in one
 * transaction. Commit runs validateForm(true), uploads photos still marked "0" to OSS in at most
 * two rounds, posts the lot to the server, then saves locally and returns an InspectionLot.
 * validateForm must run before any save or upload because it rebuilds detailInfos and
 * savedProblems, which every later step reads.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.misc.TransactionManager;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.CheckItemAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.SidePhotoAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.SideProblemAdapter;
import com.alrebex.roomacceptance.adapter.list.SelectPhaseAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.InspectionDetailMgr;
import com.alrebex.roomacceptance.mgr.InspectionInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionRecordMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeforeSelectQmBanInfo;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.ConstructionInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.AttachmentInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.model.asidesupervision.UploadParam;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil.PhotoParams;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog.MultiSelectItem;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectBuildingSingleChooseDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 新建检验批
 */
public class AddInspectionLotActivity extends BaseActivity implements View.OnClickListener, SideProblemAdapter.ItemActionListener {

    /**
     * Message "what" codes for the main-looper handler built in initHandler. The handler also
     * switches on the bare values 2 (show an error dialog whose text is msg.obj) and 3 (all photos
     * uploaded, start saveWithProgress), so a new code must not reuse any value from 1 to 5.
     */
    public static final int MSG_SHOW_TOAST = 4;
    public static final int MSG_SUCCESS = 1;
    private static final int MSG_TIMEOUT = 5;
    /**
     * Request code for CameraActivity; onActivityResult also handles request code 6, which
     * openGallery uses for the system image picker.
     */
    private final static int REQUEST_CAMERA_PHOTOS = 2;
    /**
     * Passed to the camera as its limit and checked again in onPhotoClick.
     */
    private static final int MAX_PHOTO_COUNT = 3;// 一个问题最多3张照片

    /**
     * Built once, on the first showBuildingDialog call, so it keeps the phasesList and
     * banListByPhase references that existed at that moment.
     */
    private SelectBuildingSingleChooseDialog buildingDialog;

    /**
     * Rebuilt on every showUnitDialog call; its rows come from unitSelectItems when that list has
     * entries, otherwise from unitList.
     */
    private MultiSelectBottomDialog unitDialog;// 选择单元多選
    /**
     * Created once and reused, so its listener keeps reading the supervisionList field each time
     * it populates.
     */
    private SelectListBottomDialog constructionTypeDialog;
    /**
     * Shared by the construction-unit, category-type and question-type choosers; each show
     * replaces the previous instance.
     */
    private SelectListBottomDialog bottomDialog;


    /**
     * Up to four recently chosen phase/building pairs, newest first, stored in SharedPrefs under
     * the project code. Index k in this list drives building button k, so the list order and the
     * button order must stay in step.
     */
    private List<BeforeSelectQmBanInfo> beforeSelectList;// 之前选中的

    /**
     * Refilled in openCamera from the current problem's photos and handed to the camera as
     * "passExistPhotos", so the camera starts with the problem's photos and returns the full set.
     */
    private ArrayList<SideSupervisionPhotoInfo> existingPhotos;

    /**
     * Created on the first "add problem" click. Its getItems() list and its getPhotoAdapters()
     * list are addressed with the same index i, so problem i's photos live in photo adapter i.
     */
    private SideProblemAdapter problemAdapter;
    private CheckItemAdapter inspectionDetailAdapter;
    /**
     * Rebuilt before each camera or gallery capture; onActivityResult writes it beside every new
     * photo as a ".param" file, which buildPendingPhotoMap reads back to compute the OSS object
     * key.
     */
    private PhotoParams photoParams;
    /**
     * Reused across commit attempts; saveWithProgress overwrites every field it sets from
     * inspectionInfo before each post.
     */
    private UploadParam uploadParam; // 将数据参数封装        上传检验批时使用

    /**
     * Keyed by OSS object path (or photo name when no ".param" file can be read). A
     * ConcurrentHashMap because uploadPendingPhotos removes entries while iterating its entry set,
     * which this map type allows.
     */
    private ConcurrentHashMap<String, SideSupervisionPhotoInfo> pendingPhotos; // 上传的照片       上传检验批时使用

    private InspectionDetailMgr inspectionDetailMgr; // 新增检验批  保存检查项的值 时使用
    private SideSupervisionPhotoInfoMgr sidePhotoMgr; // 新增检验批   保存图片时使用
    private InspectionInfoMgr inspectionInfoMgr; // 新增    检验批主表  保存数据使用


    private ConstructionInfoMgr constructionInfoMgr; // 查询本地施工信息使用

    /**
     * Current selections: they start as the intent extras and are replaced by the building,
     * supervision and category choosers. inspectionInfo copies them only in validateForm (plus
     * categoryId in showTypeDialog).
     */
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    private SupervisionInfo supervisionInfo;
    private CategoryInfo categoryInfo;
    /**
     * Set by onPhotoClick before the camera opens and read again in onActivityResult; the index
     * also selects the matching photo adapter.
     */
    private ProblemItem currentProblem; // 问题集合对象          拍完照片时启动使用
    private int currentProblemIndex;// 当前的指定的位置角标      拍完照片时启动使用

    /**
     * Selected construction unit; loadConstructionUnits resets it to null and then defaults it to
     * the first unit returned, and validateForm copies its zsgdwid into constructorId.
     */
    private ConstructionInfo constructionInfo; // 施工单位ITEM
    /**
     * Filled from the check-item adapter in validateForm; entry i holds the answer for
     * checkItemList entry i, an alignment that saveWithProgress and setResultLot rely on.
     */
    private List<InspectionDetailInfo> detailInfos; // 新增检验批时保存检验批检查项的List集合
    /**
     * Rebuilt from savedProblems on each saveWithProgress run and attached to uploadParam.
     */
    private List<QuestionRecordParams> questionParamsList; // 保存整个检验批
    /**
     * Bound to the main looper so upload and network callbacks can post UI work, such as toasts,
     * dialogs, finishing and starting the final save, from any thread.
     */
    private Handler  handler;// 上传 Handler使用

    private CheckEntryInfo checkEntryInfo;// 上个页面传递过来的检查入口信息
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner constructionTypeSpinner;
    private CustomSpinner constructionUnitSpinner;
    private CommonHeaderView headerView;
    private LinearLayout beforeLayout;
    private Button buildingBtnFirst;
    private Button buildingBtnSecond;
    private Button buildingBtnThird;
    private Button buildingBtnForth;
    private View questionTitleContainer;
    private View addProblemView;
    private LinearLayout inputInspectionLayout;
    private LinearLayout constructionUnitLayout;
    private LinearLayout typeLayout;
    private EditText inspectionNameEdit;
    private ListViewChild inspectionListView;
    private ListViewChild problemListView;
    private LinearLayout inspectionBottomLayout;
    private Button saveButton;
    private Button commitButton;
    private LinearLayout addProblemLayout;
    private CustomSpinner typeSpinner;

    /**
     * Parallel lists: entry i of banListByPhase holds the buildings of phase i in phasesList, or
     * null when that phase code is blank. Both are handed to the building dialog together.
     */
    private List<PhasesInfo> phasesList = null;
    private List<List<QmBanInfo>> banListByPhase = null;
    // 单元数据
    private List<QmUnitInfo> unitList = new ArrayList<>();
    private List<SupervisionInfo> supervisionList = null;
    /**
     * Assigned on a heavy-pool thread in loadInspectionDetails and read on the main thread
     * afterwards; a non-empty categoryList makes the category ("类型") choice mandatory in
     * checkInspectionInfo.
     */
    private List<CategoryInfo> categoryList = null;// 「类型」单元
    private List<QuestionType> questionTypeList = null;// 问题类型

    /**
     * Backing list given to problemAdapter when it is first created; cleared when the category
     * changes or the check-item list is rebuilt.
     */
    private List<ProblemItem> problemItems = null;
    private List<CheckItemInfo> checkItemList = null;// 检查项集合list

    private List<ConstructionInfo> constructionList = new ArrayList<>(); // 施工单位list

    /**
     * When this list has entries, the unit dialog shows them; otherwise the dialog builds its rows
     * from unitList.
     */
    private List<MultiSelectItem> unitSelectItems = new ArrayList<>();

    private InspectionInfo inspectionInfo = null; // 新建检验批主表对象
    /**
     * Collects photos found already uploaded (status other than "0") during uploadPendingPhotos,
     * so they are not sent again.
     */
    private List<SideSupervisionPhotoInfo> submittedPhotos = new ArrayList<>();
    // 数据
    private QmUnitInfoMgr unitInfoMgr = null;
    private CategroyInfoMgr categoryMgr = null;
    private CheckItemInfoMgr checkItemMgr = null;
    private QuestionRecordMgr questionRecordMgr = null;
    private QuestionTypeMgr questionTypeMgr = null;

    /**
     * Rebuilt by validateForm through checkProblemItem and holds only problems that passed
     * validation, in adapter order. It is the source for the photo map, the upload payload, the
     * database save and the returned InspectionLot.
     */
    private List<ProblemItem> savedProblems = new ArrayList<>();

    /**
     * Recomputed in validateForm: it stays true only if every check item has its value (both
     * values for a time-period item), and it picks status "2" or "1" in saveWithProgress.
     * hasFilledValue becomes true once any item has a first value.
     */
    private boolean isAllFilled = true;// 检验批的检查项是否已经全部填写完毕
    private boolean hasFilledValue = false; //是否填写了至少一项检查值


    /**
     * Builds the whole screen through initAll, in which view lookup must come first because
     * loading the intent data writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inspection_lot);
        initAll();
    }

    /**
     * 初始化
     */
    private void initAll() {
        // findViews must run before loadIntentData, which sets spinner text and starts a
        // background load whose main-thread step changes layout visibility; the handler is created
        // last and is first needed only when a save or commit runs.
        findViews();
        loadIntentData();
        bindListeners();
        initHandler();
    }

    /**
     * binding click listeners
     */
    private void bindListeners() {
        // The four selectors get click handlers even though findViews disables them; their dialogs
        // check their own preconditions (building chosen, supervision chosen) before opening.
        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        headerView.setHeaderListener(headerListener);

        buildingBtnFirst.setOnClickListener(this);
        buildingBtnSecond.setOnClickListener(this);
        buildingBtnThird.setOnClickListener(this);
        buildingBtnForth.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        addProblemLayout.setOnClickListener(this);
    }

    /**
     * Only the left header action does anything; it goes through onBackPressed so the
     * save-or-discard prompts apply there too.
     */
    CommonHeaderView.HeaderListener headerListener = new CommonHeaderView.HeaderListener() {
        @Override
        public void clickRight() {

        }

        @Override
        public void clickRight2() {

        }

        @Override
        public void clickLeft() {
            onBackPressed();
        }
    };

    /**
     * Looks up every view and sets the start state: selectors disabled, recent-building row
     * hidden, and the problem title and add-problem row hidden until refreshInspectionList finds
     * check items.
     */
    private void findViews() {
        questionTitleContainer = findViewById(R.id.ll_add_question_title_container);
        addProblemView = findViewById(R.id.ll_add_problem);// 新建问题的条目

        headerView = (CommonHeaderView) findView(android.support.v4.R.id.title);
        buildingSpinner = (CustomSpinner) findView(R.id.cs_building);
        unitSpinner = (CustomSpinner) findView(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) findView(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) findView(R.id.cs_construction_unit);
        typeLayout = (LinearLayout) findView(R.id.ll_type);

        beforeLayout = (LinearLayout) findView(R.id.ll_before);
        beforeLayout.setVisibility(View.GONE);
        buildingBtnFirst = (Button) findView(R.id.btn_building_first);
        buildingBtnSecond = (Button) findView(R.id.btn_building_second);
        buildingBtnThird = (Button) findView(R.id.btn_building_third);
        buildingBtnForth = (Button) findView(R.id.btn_building_forth);
        inspectionNameEdit = (EditText) findView(R.id.et_inspection_lot);
        typeSpinner = (CustomSpinner) findViewById(R.id.cs_type);
        inspectionListView = (ListViewChild) findViewById(R.id.lv_add_inspection);
        problemListView = (ListViewChild) findView(R.id.lv_problem);
        inspectionBottomLayout = (LinearLayout) findViewById(R.id.ll_add_inspection_bottom); // 检查项列表保存提交按钮的条目
        saveButton = (Button) findViewById(R.id.btn_save);
        commitButton = (Button) findViewById(R.id.btn_commit);
        addProblemLayout = (LinearLayout) findViewById(R.id.ll_add_problem); // 添加问题按钮条目

        inputInspectionLayout = (LinearLayout) findView(R.id.ll_input_inspection);
        constructionUnitLayout = (LinearLayout) findView(R.id.ll_construction_unit);


        // Selectors start disabled; loadIntentData fills their text from the intent extras.
        buildingSpinner.setEnabled(false); //enable不能点击
        unitSpinner.setEnabled(false);
        constructionUnitSpinner.setEnabled(false);
        constructionTypeSpinner.setEnabled(false);


        constructionUnitLayout.setVisibility(View.VISIBLE);

        // Both stay hidden until check items exist; refreshInspectionList shows the add-problem
        // row and the first added problem shows the title.
        questionTitleContainer.setVisibility(View.GONE);
        addProblemView.setVisibility(View.GONE);

    }

    /**
     * load use data which has been passed into current activity.
     */
    private void loadIntentData() {
        // Every extra is cast and then dereferenced without a null check, so the caller must
        // supply "checkEntryInfo", "phaseInfo", "banInfo", "unit", "supervisionInfo" and
        // "constructionInfo", or this method throws.
        Intent intent = getIntent();
        checkEntryInfo = (CheckEntryInfo) intent.getSerializableExtra("checkEntryInfo");

        // 这些只是初始的默认值， 接下用户的选择可能会发生改变
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkEntryInfo");
        phasesInfo = (PhasesInfo) getIntent().getSerializableExtra("phaseInfo");
        banInfo = (QmBanInfo) getIntent().getSerializableExtra("banInfo");
        unitInfo = (QmUnitInfo) getIntent().getSerializableExtra("unit");
        supervisionInfo = (SupervisionInfo) getIntent().getSerializableExtra("supervisionInfo");
        constructionInfo = (ConstructionInfo) getIntent().getSerializableExtra("constructionInfo");
        existingPhotos = new ArrayList<SideSupervisionPhotoInfo>();

        // The lot record is seeded with the project and the intent's codes; it is not otherwise
        // assigned here, and createProblemItem copies its inspection id into each new question.
        inspectionInfo = new InspectionInfo();
        inspectionInfo.setProjectCode(checkEntryInfo.getProjectCode());
        inspectionInfo.setPhaseCode(phasesInfo.getPhasesCode());
        inspectionInfo.setBanCode(banInfo.getBanCode());
        inspectionInfo.setUnitCode(unitInfo.getUnitCode());
        inspectionInfo.setSupervisionId(supervisionInfo.getSupervisionId());
        inspectionInfo.setConstructorId(constructionInfo.getZsgdwid());

        // Created lazily because the field starts null and the add-problem click and category
        // reset both clear and reuse this list.
        if (problemItems == null) {
            problemItems = new ArrayList<>();
        }

        // The building selector shows phase and building descriptions joined by one space, the
        // same format used for the recent-building buttons.
        buildingSpinner.setText(phasesInfo.getPhasesDesc() + " " + banInfo.getBanDesc());

        unitSpinner.setText(unitInfo.getUnitDesc());

        constructionTypeSpinner.setText(supervisionInfo.getItemDescription());

        constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());

        // The managers must exist before loadInspectionDetails starts, because its background task
        // immediately uses categoryMgr, checkItemMgr and questionTypeMgr; true also reloads the
        // category list.
        initManagers();
        loadInspectionDetails(true);
    }

    /**
     * Creates a blank problem: new question id, pass "0", status "1", datastatus 0, linked to the
     * current lot id and project. It also gets an empty question type and an empty photo list, so
     * the photo-count checks in onPhotoClick and checkProblemItem work before any photo is taken.
     */
    private ProblemItem createProblemItem() {
        ProblemItem pi = new ProblemItem();
        QuestionRecord question = new QuestionRecord();
        question.setQuestionId(StringUtils.generateId());
        question.setPass("0");
        question.setStatus("1");
        question.setInspectionId(inspectionInfo.getInspectionId());
        question.setProjectCode(this.checkEntryInfo.getProjectCode());
        question.setDatastatus(0);
        QuestionType type = new QuestionType();

        pi.setQuestionRecord(question);
        pi.setQuestionType(type);
        pi.setProblemphotos(new ArrayList<SideSupervisionPhotoInfo>());

        return pi;
    }

    /**
     * Each manager is created only if still null, so calling this again keeps the existing
     * instances.
     */
    private void initManagers() {
        if (this.unitInfoMgr == null) {
            this.unitInfoMgr = new QmUnitInfoMgr(this);
        }
        if (this.categoryMgr == null) {
            this.categoryMgr = new CategroyInfoMgr(this);
        }
        if (this.questionTypeMgr == null) {
            this.questionTypeMgr = new QuestionTypeMgr(this);
        }
        if (this.checkItemMgr == null) {
            this.checkItemMgr = new CheckItemInfoMgr(this);
        }
        if (this.questionRecordMgr == null) {
            this.questionRecordMgr = new QuestionRecordMgr(this);
        }
        if (this.inspectionDetailMgr == null) {
            this.inspectionDetailMgr = new InspectionDetailMgr(this);
        }
        if (this.sidePhotoMgr == null) {
            this.sidePhotoMgr = new SideSupervisionPhotoInfoMgr(this);
        }
        if (this.inspectionInfoMgr == null) {
            this.inspectionInfoMgr = new InspectionInfoMgr(this);
        }
        if (this.constructionInfoMgr == null) {
            this.constructionInfoMgr = new ConstructionInfoMgr(this);
        }
    }

    /**
     * load data that will be used later.
     */
    private void loadBaseData() {
        // Does nothing without checkEntryInfo. Otherwise it shows a loading dialog, loads
        // supervisions, recent buildings, phases and per-phase buildings on the heavy pool, and
        // dismisses the dialog on the main thread when done.
        if (this.checkEntryInfo != null) {
            final MyDialog waitingDialog = MyDialog.showLoading(this, "加载中...", true, null);
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    supervisionList = new SupervisionInfoMgr(AddInspectionLotActivity.this).getVisible();

                    // The stored value is cast to a list of recent pairs; when nothing is stored
                    // under this project code, an empty list is used so later size() and get()
                    // calls work.
                    beforeSelectList = (List<BeforeSelectQmBanInfo>) SharedPrefsUtils.getValue(AddInspectionLotActivity.this, checkEntryInfo.getProjectCode(), null);
                    if (beforeSelectList == null) {
                        beforeSelectList = new ArrayList<>();
                    }
                    // Phases are queried for the project with the arguments true and "3"; the loop
                    // below builds banListByPhase index-aligned with this result.
                    phasesList = new PhasesInfoMgr(AddInspectionLotActivity.this).queryByProject(checkEntryInfo.getProjectCode(), true, "3");// 分期集合
                    QmBanInfoMgr banInfoMgr = new QmBanInfoMgr(AddInspectionLotActivity.this);
                    if (banListByPhase == null) {
                        banListByPhase = new ArrayList<>();// 楼栋集合
                    }

                    // A blank trimmed phase code still adds a null entry, so banListByPhase index
                    // i keeps matching phasesList index i, e.g. phases [P1, "", P3] give
                    // [buildings of P1, null, buildings of P3].
                    for (int i = 0; i < phasesList.size(); i++) {
                        String phasesCode = phasesList.get(i).getPhasesCode().trim();// 分期id
                        if (!TextUtils.isEmpty(phasesCode)) {
                            List<QmBanInfo> banInfosTmp = banInfoMgr.queryByPhasesCodeAndUser(phasesCode);// 分期id
                            banListByPhase.add(banInfosTmp);
                        } else {
                            banListByPhase.add(null);
                        }
                    }

                    // The dialog is dismissed on the main thread because this runnable runs on a
                    // pool thread.
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Routes every registered click. Save and commit differ in timing: save finishes synchronously
     * when saveInspection returns true, while commit only starts the upload and the screen closes
     * later, in the MSG_SUCCESS branch of the handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // A false result already showed its own toast inside validation or the
                // transaction, so nothing else is shown here.
                boolean saved = saveInspection();
                if (saved) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "保存成功");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Runs the strict validation, then the photo upload and server post; see
            // commitInspection.
            case R.id.btn_commit:
                commitInspection();
                break;
            case R.id.btn_building_first:
                selectBuilding(0);
                break;
            case R.id.btn_building_second:
                selectBuilding(1);
                break;
            case R.id.btn_building_third:
                selectBuilding(2);
                break;
            case R.id.btn_building_forth:
                selectBuilding(3);
                break;
            case R.id.cs_building:
                showBuildingDialog();
                break;
            case R.id.cs_unit:
                showUnitDialog();
                break;
            case R.id.cs_construction_type:
                showConstructionTypeDialog();
                break;
            case R.id.cs_construction_unit:
                showConstructionUnitDialog();
                break;
            // Adds one blank problem. The first time it also builds the adapter over problemItems
            // with mode "2"; later clicks append to the adapter's own item list and call
            // resetItems so the photo adapters are rebuilt to match.
            case R.id.ll_add_problem:
                if (questionTitleContainer.getVisibility() != View.VISIBLE) {
                    questionTitleContainer.setVisibility(View.VISIBLE);
                }

                if (this.problemAdapter != null) {
                    this.problemAdapter.getItems().add(createProblemItem());
                    problemAdapter.resetItems(this.problemAdapter.getItems());
                } else {
                    this.problemItems.clear();
                    problemItems.add(createProblemItem());// 目前还没有问题
                    problemAdapter = new SideProblemAdapter(this, problemItems, "2", this);
                    problemListView.setAdapter(problemAdapter);
                }

                break;
            case R.id.cs_type:
                showTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Handles a tap on recent-building button index (0 to 3). When the stored pair differs from
     * the current phase or building by code, it switches the selection, clears the unit text and
     * reloads the construction units. It then marks only that entry selected, persists the list,
     * and highlights the matching button.
     */
    private void selectBuilding(int index) {
        // The entry at index must exist; refreshBuildingButtons makes buttons beyond the list size
        // invisible, e.g. with two stored pairs only indices 0 and 1 can be tapped.
        if (beforeSelectList != null && beforeSelectList.size() <= 4) {
            BeforeSelectQmBanInfo beforeSelectQmBanInfo = beforeSelectList.get(index);
            PhasesInfo phasesInfo = beforeSelectQmBanInfo.getPhasesInfo();
            QmBanInfo qmBanInfo = beforeSelectQmBanInfo.getQmBanInfo();
            // Compared by code, so a re-tap on the pair already in use changes nothing but the
            // highlight.
            if (banInfo == null || this.phasesInfo == null || !qmBanInfo.getBanCode().equals(banInfo.getBanCode())
                    || !phasesInfo.getPhasesCode().equals(this.phasesInfo.getPhasesCode())) {
                this.phasesInfo = phasesInfo;
                this.banInfo = qmBanInfo;
                buildingSpinner.setText(phasesInfo.getPhasesDesc() + " " + qmBanInfo.getBanDesc());
                // Only the displayed unit text is cleared here; the unitInfo field keeps its
                // previous value, and validateForm reads its unit code.
                unitSpinner.setText(""); //重置单元信息为空
                refreshBanData();

                loadConstructionUnits();
            }
        }

        // Runs even when the guard above was false, so every button and stored entry is deselected
        // before the chosen one is marked.
        clearBuildingSelection();
        beforeSelectList.get(index).setSelect(true);
        // Persisting after setSelect keeps the stored flag in step with which button is
        // highlighted.
        SharedPrefsUtils.putValue(AddInspectionLotActivity.this, checkEntryInfo.getProjectCode(), beforeSelectList);

        switch (index) {
            case 0:
                buildingBtnFirst.setSelected(true);
                break;
            case 1:
                buildingBtnSecond.setSelected(true);
                break;
            case 2:
                buildingBtnThird.setSelected(true);
                break;
            case 3:
                buildingBtnForth.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Lists the units in constructionList, which loadConstructionUnits fills for the current
     * building and supervision; both must be chosen first, and the picked unit becomes
     * constructionInfo, read by validateForm.
     */
    private void showConstructionUnitDialog() {
        if (banInfo == null) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请先选择楼栋");
            return;
        }
        if (supervisionInfo == null) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请先选择监理类别");
            return;
        }
        bottomDialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                for (int i = 0; i < constructionList.size(); i++) {
                    ConstructionInfo tmpConstruction = constructionList.get(i);
                    SelectListBottomDialog.BottomSelectItem itemTmp = new SelectListBottomDialog.BottomSelectItem();
                    itemTmp.setText(tmpConstruction.getZsgdwqc());
                    // The tag holds the ConstructionInfo itself, so onItemSelected gets the object
                    // back without searching.
                    itemTmp.setTag(tmpConstruction);
                    items.add(itemTmp);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                constructionUnitSpinner.setText(item.getText());
                constructionInfo = (ConstructionInfo) item.getTag();
                return false;
            }
        });
        bottomDialog.show(this.getFragmentManager(), "constructionUnit");
    }

    /**
     * Lets the user pick a category of the current supervision. Picking a different one clears
     * problems, check items and question types and hides their sections, then either refuses a
     * duplicate lot or reloads check items for the new category.
     */
    private void showTypeDialog() {
        if (supervisionInfo == null) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请先选择监理类别");
            return;
        }
        bottomDialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                if (categoryList != null) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        CategoryInfo tmpCategory = categoryList.get(i);
                        SelectListBottomDialog.BottomSelectItem itemTmp = new SelectListBottomDialog.BottomSelectItem();
                        itemTmp.setText(tmpCategory.getItemDescription());
                        itemTmp.setTag(tmpCategory);
                        items.add(itemTmp);
                    }
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                typeSpinner.setText(item.getText());

                CategoryInfo categoryInfos = (CategoryInfo) item.getTag(); //检查项类型目录
                // Reference comparison: the tags come from categoryList, so picking the category
                // already chosen is the same object and resets nothing.
                if (categoryInfos != categoryInfo) { // 选择了不同的类型
                    categoryInfo = categoryInfos;
                    inspectionInfo.setCategoryId(categoryInfo.getCategoryId());
                    questionTitleContainer.setVisibility(View.GONE);
                    addProblemView.setVisibility(View.GONE);
                    inspectionBottomLayout.setVisibility(View.GONE);
                    // The adapters keep references to these lists, so clearing the lists and
                    // notifying empties the screen without new adapters.
                    problemItems.clear();
                    if (problemAdapter != null) {
                        problemAdapter.notifyDataSetChanged();
                    }
                    checkItemList.clear();
                    if (inspectionDetailAdapter != null) {
                        inspectionDetailAdapter.notifyDataSetChanged();
                    }
                    questionTypeList.clear();

                    // The duplicate check runs on inspectionInfo with the new categoryId; its
                    // other fields still hold whatever validateForm or the intent last wrote.
                    if (inspectionInfoMgr.isDuplicate(inspectionInfo)) {
                        ViewUtils2.showToastMessage(AddInspectionLotActivity.this, Gravity.CENTER, "该检验批已存在，不支持重复创建");
                    } else {
                        // false keeps categoryList as is and reloads only the check items and
                        // question types for the new category id.
                        loadInspectionDetails(false);
                    }
                }
                return false;
            }
        });
        bottomDialog.show(this.getFragmentManager(), "type");
    }

    /**
     * The dialog is created once and lists supervisionList at populate time. Picking a different
     * supervision clears the construction unit, category, type text and lot name. It then reloads
     * categories and check items, and queries the construction units again.
     */
    private void showConstructionTypeDialog() {
        if (constructionTypeDialog == null) {
            constructionTypeDialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
                @Override
                public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                    if (supervisionList != null) {
                        for (int i = 0; i < supervisionList.size(); i++) {
                            SupervisionInfo tmpSupervision = supervisionList.get(i);
                            SelectListBottomDialog.BottomSelectItem itemTmp = new SelectListBottomDialog.BottomSelectItem();
                            itemTmp.setText(tmpSupervision.getItemDescription()); //监理项目名主体结构    name
                            itemTmp.setTag(tmpSupervision);
                            items.add(itemTmp);
                        }
                    }
                }

                @Override
                public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                    constructionTypeSpinner.setText(item.getText());
                    SupervisionInfo supervisionInfos = (SupervisionInfo) item.getTag(); //id      itemCode
                    // Reference comparison against the tag object, so only a change of supervision
                    // clears the dependent fields.
                    if (supervisionInfos != supervisionInfo) { // 选择了不同的监理
                        supervisionInfo = supervisionInfos;
                        constructionInfo = null;// 清空施工单位
                        categoryInfo = null;
                        typeSpinner.setText("");// 类型 为空
                        inspectionNameEdit.setText("");//检验公批名称 清空
                        constructionUnitSpinner.setText("");// 施工单位 清空(默认是清空的，为了区别不是第一次选择施工单位，初次选择完以后将显示默认施工单位)

                        // Both reloads read the new supervisionInfo: the details use its id, the
                        // construction units use its constructor classify.
                        loadInspectionDetails(true);
                        loadConstructionUnits();
                    }
                    return false;
                }
            });
        }
        constructionTypeDialog.show(this.getFragmentManager(), "constructionType");
    }

    /**
     * Requires a chosen building. Rows come from unitSelectItems when that list has entries,
     * otherwise one enabled row per unitList entry, with the QmUnitInfo as its tag.
     */
    private void showUnitDialog() {

        if (banInfo != null) {
            unitDialog = MultiSelectBottomDialog.newInstance("选择单元", new MultiSelectBottomDialog.OnMultiDialogListener() {
                @Override
                public void onConfirm(List<MultiSelectItem> list) {
                }

                @Override
                public void onDialogCreated(MultiSelectBottomDialog dialog, List<MultiSelectItem> items) {
                    if (unitSelectItems != null) {
                        items.addAll(unitSelectItems);
                    }

                    // Fallback only when the first source added nothing, so the two sources are
                    // never merged.
                    if (items.size() == 0) {
                        for (int i = 0; i < unitList.size(); i++) {
                            MultiSelectItem item = new MultiSelectItem();
                            item.setEnabled(true);
                            item.setText(unitList.get(i).getUnitDesc());
                            item.setTag(unitList.get(i));
                            items.add(item);
                        }
                    }
                }
            }, false);
            unitDialog.show(this.getFragmentManager(), "unit");
        } else {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请先选择楼栋");
        }
    }

    /**
     * The dialog is built once with the phase and per-phase building lists. Picking a pair that
     * differs by code updates the selection, clears the unit text and reloads construction units.
     * It also moves the pair to the front of the recent list (at most four), redraws the buttons,
     * highlights the first one and persists the list.
     */
    private void showBuildingDialog() {

        if (buildingDialog == null) {
            buildingDialog = new SelectBuildingSingleChooseDialog();
            buildingDialog.setData(phasesList, banListByPhase);

            buildingDialog.setChooseListener(new SelectPhaseAdapter.OnQmBanClickListener() {
                @Override
                public void onQmBanClick(PhasesInfo phasesDownload, QmBanInfo qmBanInfoDownload) {

                    PhasesInfo sfp = phasesDownload;
                    QmBanInfo qbi = qmBanInfoDownload;

                    // Same code comparison as selectBuilding, so picking the pair already in use
                    // only closes the dialog.
                    if (banInfo == null || phasesInfo == null || !qbi.getBanCode().equals(banInfo.getBanCode())
                            || !sfp.getPhasesCode().equals(phasesInfo.getPhasesCode())) {
                        unitSpinner.setText("");
                        phasesInfo = sfp;
                        banInfo = qbi;
                        buildingSpinner.setText(sfp.getPhasesDesc() + " " + qbi.getBanDesc());

                        loadConstructionUnits();
                        refreshBanData();

                        if (beforeSelectList != null) {
                            // An existing match, found by phase description and building code, is
                            // removed so the re-picked pair appears once, at the front.
                            for (int i = 0; i < beforeSelectList.size(); i++) { // 遍历   以前的分期楼栋集合， 若存在则删除
                                BeforeSelectQmBanInfo beforeInfo = beforeSelectList.get(i);
                                if (beforeInfo.getPhasesInfo().getPhasesDesc().equals(sfp.getPhasesDesc())
                                        && beforeInfo.getQmBanInfo().getBanCode().equals(qbi.getBanCode())) {
                                    beforeSelectList.remove(i);
                                }
                            }

                            BeforeSelectQmBanInfo beforeSelectQmBanInfo = new BeforeSelectQmBanInfo();
                            beforeSelectQmBanInfo.setPhasesInfo(sfp);
                            beforeSelectQmBanInfo.setQmBanInfo(qbi);
                            beforeSelectList.add(0, beforeSelectQmBanInfo);//最新的重新设置为第一个
                            // After inserting at the front a fifth entry is dropped, e.g. [new, a,
                            // b, c, d] becomes [new, a, b, c], matching the four buttons.
                            if (beforeSelectList.size() > 4) {
                                beforeSelectList.remove(4);
                            }
                            refreshBuildingButtons(); // 楼栋之前选中的可以直接再次添加
                            // 修改选择状态
                            clearBuildingSelection();
                            buildingBtnFirst.setSelected(true); // 选中第一个按钮
                            beforeSelectList.get(0).setSelect(true);// select最后的位置与buildingBtn中first选中同步
                            // The list is saved per project code, the same key loadBaseData reads
                            // it from.
                            SharedPrefsUtils.putValue(AddInspectionLotActivity.this, checkEntryInfo.getProjectCode(), beforeSelectList);

                        }
                    }
                    buildingDialog.dismiss();
                }
            });

        }
        buildingDialog.show(this.getFragmentManager(), "building");
    }

    /**
     * validateForm(true) must come first: it rebuilds savedProblems and detailInfos, which the
     * photo map, the upload and the later save all read; a failed check stops the commit after its
     * toast.
     */
    private void commitInspection() {
        boolean formValidated = validateForm(true);
        if (formValidated) {
            buildPendingPhotoMap(); //将所有问题的照片放入 pendingPhotos
            uploadPendingPhotos();
        }
    }

    private void refreshBanData() {
        if (banInfo != null) {
            ThreadPools.getHeavyPool().execute(new Runnable() { // 放线程池里运行
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Rebuilds pendingPhotos from the photos of the validated problems. Each key is the OSS path
     * computed from the photo's ".param" file, or the photo name when that file yields null.
     * Photos sharing a key overwrite each other.
     */
    private void buildPendingPhotoMap() {
        //遍历所有问题

        if (pendingPhotos == null) {
            // Created on first use and cleared on every call, so a new commit starts from the
            // current photos only.
            pendingPhotos = new ConcurrentHashMap<>();
        }

        pendingPhotos.clear();

        for (int i = 0; i < savedProblems.size(); i++) {
            List<SideSupervisionPhotoInfo> photos = savedProblems.get(i).getProblemphotos();

            try {
                for (int j = 0; j < photos.size(); j++) {
                    SideSupervisionPhotoInfo item = photos.get(j);
                    // The params file sits beside the image with ".jpg" replaced by ".param", e.g.
                    // "x_y_1.jpg" gives "x_y_1.param", as written by ImageNamedUtil.saveParams in
                    // onActivityResult.
                    PhotoParams params = (PhotoParams) FileUtils.readObject(item.getLocalPath().replace(".jpg", ".param"));
                    String key = params != null ? params.generateImagePathForOSS() : item.getPhotoName();
                    pendingPhotos.put(key, item);
                }

            } catch (Exception e) {
                // An exception stops the rest of this problem's photos, and the outer loop
                // continues with the next problem.
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a connection, otherwise it only shows a toast. Photos already uploaded are moved out
     * of pendingPhotos, the rest go to OSSUploadAsyncTask, and the listener merges successes,
     * retries failures once, and either reports counts or triggers the final save through the
     * handler. With no pending photos it goes straight to saveWithProgress.
     */
    private void uploadPendingPhotos() {
        if (!NetworkUtils.isConnected(this)) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请检查网络...");
            return;
        }
        if (pendingPhotos.size() > 0) {

            // total is taken before filtering so progress counts include photos uploaded by an
            // earlier attempt.
            final int total = pendingPhotos.size(); // 保存所有照片，上传后会变的,

            Set<Map.Entry<String, SideSupervisionPhotoInfo>> entrys = this.pendingPhotos.entrySet();

            // This local map shadows the field of the same name; below, "this.pendingPhotos" is
            // the field and the bare name is the local map of photos to send.
            Map<String, SideSupervisionPhotoInfo> pendingPhotos = new HashMap<>();
            for (Map.Entry<String, SideSupervisionPhotoInfo> entry : entrys) {
                // 此处也作了筛选，只上传状态为0（未上传）的
                SideSupervisionPhotoInfo photoInfo = entry.getValue();
                String key = entry.getKey();
                // Only status "0" is sent; mergeUploadedPhotos sets status "1", so a second commit
                // after a partial failure resends only what failed.
                if (photoInfo.getStatus().equals("0")) {
                    pendingPhotos.put(key, photoInfo);
                } else {
                    submittedPhotos.add(photoInfo);
                    this.pendingPhotos.remove(key);
                }

            }

            // The arguments are the map to send, round number 1, the total, and the count already
            // done, e.g. 5 photos of which 2 were uploaded earlier gives total 5 and done 2, with
            // 3 sent.
            new OSSUploadAsyncTask<SideSupervisionPhotoInfo>(mContext).execute(pendingPhotos, 1, total, total - pendingPhotos.size(), new OssTaskListener<SideSupervisionPhotoInfo>() {

                // Keeps a reference to this listener so a retry round can report back to the same
                // callbacks.
                private OssTaskListener<SideSupervisionPhotoInfo> self = this;

                @Override
                public void onFinished(OssActionAsyncTask task, Map<String, SideSupervisionPhotoInfo> successPhotos, Map<String, SideSupervisionPhotoInfo> failedPhotos) {

                    // Successes are merged first, so their status "1" survives even if the rest
                    // fails and the user commits again.
                    mergeUploadedPhotos(successPhotos);

                    if (failedPhotos.size() > 0) {
                        // Rounds 1 and 2 are the only ones: round 1 failures are resent once as
                        // round 2, with the done count raised by round 1's successes; failures in
                        // round 2 end with an error dialog.
                        if (task.getRoundIndex() <= 1) {
                            new OSSUploadAsyncTask<>(mContext).execute(failedPhotos, task.getRoundIndex() + 1, total, successPhotos.size() + task.getDoneCount(), self);
                        } else {
                            // Code 2 makes the handler show this text in a message dialog, with
                            // the succeeded count and the failed count filled in.
                            Message msg = handler.obtainMessage();
                            msg.obj = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。",
                                    task.getDoneCount() + successPhotos.size(),
                                    failedPhotos.size());
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // 全部上传完毕
                        Message msg = handler.obtainMessage();
                        // Code 3 makes the handler start saveWithProgress on the main thread, once
                        // every photo has uploaded.
                        msg.what = 3; //保存数据
                        handler.sendMessage(msg);
                    }

                }

                // Only the first exception in the map is inspected: a TimeoutException gives the
                // timeout toast, anything else the counts dialog. This path does not retry, and no
                // message is sent when the exception map is empty.
                @Override
                public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, SideSupervisionPhotoInfo> successfulArray, Map<String, SideSupervisionPhotoInfo> errorsArray, Map<String, Exception> exceptions) {

                    mergeUploadedPhotos(successfulArray);

                    Iterator<String> iterator = exceptions.keySet().iterator();
                    if (iterator.hasNext()) {
                        Exception ex = exceptions.get(iterator.next());

                        if (ex instanceof TimeoutException) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_TIMEOUT;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.obj = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。\n若多次提交失败，请断开网络，并重新连接质量较好的网络。",
                                    task.getDoneCount() + successfulArray.size(), errorsArray.size());
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    }

                }
            });
        } else {

            // No photos to upload, so the lot is posted directly.
            saveWithProgress();
        }
    }

    /**
     * Marks each uploaded photo with the bucket from prefs key "bunket", the map key as object
     * name, and status "1". It then puts the updated object at the same position in the photo
     * adapter whose index matches the problem's index in savedProblems.
     */
    private void mergeUploadedPhotos(Map<String, SideSupervisionPhotoInfo> successPhotos) {
        List<SideSupervisionPhotoInfo> uploadedRecords = new ArrayList<>();
        for (String key : successPhotos.keySet()) {
            SideSupervisionPhotoInfo photo = successPhotos.get(key);
            photo.setZbucket(SharedPrefsUtils.getValue(mContext, "bunket", ""));
            photo.setZobject_name(key);
            photo.setStatus("1");

            uploadedRecords.add(photo);

            for (int i = 0; i < savedProblems.size(); i++) {
                List<SideSupervisionPhotoInfo> l = savedProblems.get(i).getProblemphotos();
                for (int j = 0; j < l.size(); j++) {
                    SideSupervisionPhotoInfo itemTmp = l.get(j);
                    // Index i of savedProblems is used as index into the photo adapters. On commit
                    // these agree because validateForm(true) stops at the first invalid problem,
                    // so savedProblems then holds every adapter item in order.
                    if (itemTmp.getPhotoId().equals(photo.getPhotoId())) {
                        SidePhotoAdapter gridLayoutAdapter = problemAdapter.getPhotoAdapters().get(i);
                        gridLayoutAdapter.getItems().set(j, photo);
                    }
                }
            }

        }

    }

    /**
     * Runs all UI reactions to the upload and post steps on the main thread. Success shows a
     * toast, sets the InspectionLot result and finishes. Codes 2 and 4 show the message text, 5
     * shows the timeout toast, and 3 starts the final post.
     */
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TIMEOUT://上传超时，很可能断网
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "超时，请重新上传");
                        break;
                    // setResultLot must run before finish so the caller receives the lot in its
                    // result.
                    case MSG_SUCCESS:// 上传成功
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "提交成功");
                        setResultLot();
                        finish();
                        break;
                    case 2:// 上传异常
                        String errorText = (String) msg.obj;
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", errorText);
                        break;
                    // Reached after every photo uploaded; the post then runs with the progress
                    // dialog.
                    case 3:
                        //上传检查数据
                        saveWithProgress();
                        break;

                    case MSG_SHOW_TOAST:
                        if (msg.obj != null) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Shows a non-cancelable progress dialog, then on the heavy pool builds uploadParam from
     * inspectionInfo, the check-item answers and the saved problems with their photo attachments,
     * and posts it. Success saves locally with datastatus 2 and sends MSG_SUCCESS; an error sets
     * the lot status to "0" and shows the message as a toast.
     */
    private void saveWithProgress() {
        final Dialog toCommitProgressDialog = new Dialog(mContext, R.style.dialog_default);
        View contentView = this.getLayoutInflater().inflate(R.layout.dialog_progress, null);
        toCommitProgressDialog.setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.progressMsg)).setText("检查数据上传中...");
        // Non-cancelable so the user cannot leave while the post and the local save are running;
        // both callbacks dismiss it.
        toCommitProgressDialog.setCancelable(false);
        toCommitProgressDialog.show();
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                inspectionInfo.setIsSplice("0"); // 是否拼接
                // Example: three check items with one left blank give isAllFilled false and status
                // "1"; all three filled give "2".
                inspectionInfo.setStatus(isAllFilled ? "2" : "1"); //检查项全部填写为2，否则为1

                // Created once and then refilled, so every field below is overwritten on each
                // commit attempt.
                if (uploadParam == null) {
                    uploadParam = new UploadParam();
                }
                uploadParam.setProjectCode(inspectionInfo.getProjectCode());
                uploadParam.setBanCode(inspectionInfo.getBanCode());
                uploadParam.setCategoryId(inspectionInfo.getCategoryId());
                uploadParam.setConstructorId(inspectionInfo.getConstructorId());
                uploadParam.setCreateTime(inspectionInfo.getCreateTime());
                uploadParam.setCreator(inspectionInfo.getCreator());
                uploadParam.setDelFlag(inspectionInfo.getDelFlag());
                uploadParam.setInspectionId(inspectionInfo.getInspectionId());
                uploadParam.setInspectionName(inspectionInfo.getInspectionName());
                uploadParam.setIsSplice(inspectionInfo.getIsSplice());
                uploadParam.setModifier(inspectionInfo.getModifier());
                uploadParam.setModifyTime(inspectionInfo.getModifyTime());
                uploadParam.setRemark(inspectionInfo.getRemark());
                uploadParam.setUnitCode(inspectionInfo.getUnitCode());
                uploadParam.setPhaseCode(inspectionInfo.getPhaseCode());
                uploadParam.setSpliceId(inspectionInfo.getSpliceId()); //此处为拼接ID
                uploadParam.setStatus(inspectionInfo.getStatus());
                uploadParam.setSupervisionId(inspectionInfo.getSupervisionId());

                // Marks each answer "1" when filled and "0" otherwise; a time-period ("时间段") item
                // counts as filled only when both value1 and value2 are non-empty. Index i of
                // detailInfos is read against checkItemList index i.
                for (int i = 0; i < detailInfos.size(); i++) {
                    if (checkItemList.get(i).getFormat().equals("时间段")) {

                        if (!TextUtils.isEmpty(detailInfos.get(i).getValue1()) && !TextUtils.isEmpty(detailInfos.get(i).getValue2())) {
                            detailInfos.get(i).setIsSubmit("1");//已填写
                        } else {
                            detailInfos.get(i).setIsSubmit("0");// 未填写
                        }

                    } else {
                        if (!TextUtils.isEmpty(detailInfos.get(i).getValue1())) {
                            detailInfos.get(i).setIsSubmit("1");//已填写

                        } else {
                            detailInfos.get(i).setIsSubmit("0");// 未填写
                        }

                    }

                }

                uploadParam.setDetailList(detailInfos);


                // Rebuilt on each run, so a retried commit does not send problems twice.
                questionParamsList = new ArrayList<>();
                for (int i = 0; i < savedProblems.size(); i++) {

                    QuestionRecordParams questionRecordParams = new QuestionRecordParams();
                    QuestionRecord question = savedProblems.get(i).getQuestionRecord(); // 问题
                    // Each question is set to datastatus 2 before the post; saveToDatabase writes
                    // the status again when it runs.
                    question.setDatastatus(2); //设置问题的上传状态为已上传
                    List<SideSupervisionPhotoInfo> oldPics = savedProblems.get(i).getProblemphotos();// 问题相关的照片
                    List<AttachmentInfo> atts = new ArrayList<>();
                    for (int j = 0; j < oldPics.size(); j++) {  // 照片
                        SideSupervisionPhotoInfo tmp = oldPics.get(j);
                        AttachmentInfo att = new AttachmentInfo();
                        att.setId(tmp.getPhotoId());
                        att.setBase64(null);
                        att.setBucketName(tmp.getZbucket());
                        att.setBussinessId(tmp.getQuestionId());

                        // 照片业务类型，由照片的flag决定
                        String bussiness = "";
                        // The attachment's business type follows the photo flag: 0 gives
                        // "supervision0", 1 gives "supervision1", any other flag leaves it empty.
                        // onActivityResult and saveToDatabase set flag 0.
                        if (tmp.getFlag() == 0) {
                            bussiness = "supervision0";
                        } else if (tmp.getFlag() == 1) {
                            bussiness = "supervision1";
                        }
                        att.setBussiness(bussiness);

                        att.setCreateDate(tmp.getCreateDate());
                        att.setCreateUser(tmp.getCreateUser());
                        att.setFileName(tmp.getPhotoName());
                        att.setFileType("jpg");
                        att.setLocalSavePath(tmp.getLocalPath());
                        att.setOssKey(tmp.getZobject_name());

                        // The attachment URL is the environment-specific base chosen by
                        // EnvUtils.isProduction followed by the OSS key that mergeUploadedPhotos
                        // set as the photo's object name.
                        att.setOssUrl((EnvUtils.isProduction(BaseApplication.getInstance()) ? "http://oss-prod.example/" : "http://oss-test.example/") + att.getOssKey());
                        att.setPicture(true);
                        att.setSaveName(tmp.getPhotoName());
                        att.setSavePath(tmp.getLocalPath());
                        atts.add(att);
                    }
                    // The type is looked up in the local database by the id chosen in the
                    // question-type dialog; strict validation has already required that id.
                    QuestionType type = questionTypeMgr.getByQuestionTypeId(question.getQuestionTypeId());

                    // Each question's parameters combine the lot, the current phase, building,
                    // supervision and category, the question, its type and its attachments.
                    questionRecordParams.init(inspectionInfo, phasesInfo, banInfo, supervisionInfo, categoryInfo, question, type, atts);

                    questionParamsList.add(questionRecordParams);
                }

                uploadParam.setQuestionList(questionParamsList); // 所有的问题记录的  集合

                AcceptanceApi.postInspection(uploadParam, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String content, Object tag) {

                        toCommitProgressDialog.dismiss();
                        // The local save runs only after the server accepted the lot, with
                        // submitToServer true so questions are stored as datastatus 2; MSG_SUCCESS
                        // is sent only when that save succeeds.
                        boolean saved = saveToDatabase(true);
                        if (saved) {
                            //向SUCCESS发消息
                            Message transData = new Message();
                            transData.what = MSG_SUCCESS;
                            handler.sendMessage(transData);
                        }

                    }

                    @Override
                    public void onError(String msg, int stateCode, String tag) {
                        Log.e("info", "上传失败" + msg);
                        // Status "0" is set in memory only; the next commit recomputes it from
                        // isAllFilled.
                        inspectionInfo.setStatus("0");
                        toCommitProgressDialog.dismiss();
                        Message msgTmp = new Message();
                        msgTmp.what = MSG_SHOW_TOAST;
                        msgTmp.obj = msg;
                        handler.sendMessage(msgTmp);
                    }
                });

            }
        });
    }

    /**
     * 供应商信息
     */
    private void loadConstructionUnits() {

        // Needs both a supervision and a building, otherwise the current list and selection are
        // kept. It clears the list and selection, then fills them from the server (caching the
        // result locally) or, when offline or on a request error, from the local cache. The first
        // unit becomes the default.
        if (supervisionInfo == null) {
            return;
        }

        if (banInfo == null) {
            return;
        }

        constructionList.clear();
        constructionInfo = null;
        final String banCode = banInfo.getBanCode();
        // The server and the local cache are both queried by building code and the supervision's
        // constructor classify, not by its id.
        final String catId = supervisionInfo.getConstructorClassify();
        if (!NetworkUtils.isConnected(AddInspectionLotActivity.this)) {
            loadConstructionUnitsLocal(banCode, catId);
        } else {
            AcceptanceApi.queryConstructionList(banCode, catId, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String content, Object tag) {

                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject joTmp = new JSONObject(content);
                            // getString throws JSONException when "data" is missing; that is
                            // caught below and hides the construction-unit row.
                            String data = joTmp.getString("data"); //数据
                            if (!TextUtils.isEmpty(data)) {

                                // This replaces the list object, so the construction-unit dialog,
                                // which reads the field when populating, sees the new list.
                                constructionList = com.alibaba.fastjson.JSON.parseArray(data, ConstructionInfo.class);
                                if (constructionList != null) {
                                    if (constructionList.size() > 0) {
                                        constructionUnitLayout.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < constructionList.size(); i++) {
                                            // The server rows carry no building code, so each is
                                            // stamped here; the local cache is later queried by
                                            // this code.
                                            constructionList.get(i).setBanCode(banCode); // 请求接口不需要楼栋， 需要在设置再设置下楼栋
                                        }
                                        constructionInfo = constructionList.get(0); // 默认添加第一个
                                        constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());// 默认显示第一个施工单位的名称
                                        // Rows are cached on the heavy pool through saveMissing,
                                        // so a later offline load can find them by building and
                                        // classify.
                                        ThreadPools.getHeavyPool().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 保存供应商数据
                                                constructionInfoMgr.saveMissing(constructionList); //施工单位
                                            }
                                        });
                                    } else {
                                        constructionUnitLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    constructionUnitLayout.setVisibility(View.GONE);
                                }

                            } else {
                                constructionUnitLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            constructionUnitLayout.setVisibility(View.GONE);
                        }

                    } else {
                        constructionUnitLayout.setVisibility(View.GONE);
                    }
                }

                // Any request error falls back to the local cache with the same building code and
                // classify.
                @Override
                public void onError(String msg, int stateCode, String tag) {
                    loadConstructionUnitsLocal(banCode, catId);
                }
            });
        }

    }

    /**
     * Queries the cached units on the heavy pool, then on the main thread selects the first as
     * default and shows the row, or hides the row when nothing is cached.
     */
    private void loadConstructionUnitsLocal(final String banCode, final String catId) {
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                constructionList = constructionInfoMgr.listByBanCodeAndCatId(banCode, catId); //根据楼栋code和  分类id    查询   施工单位

                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (constructionList.size() > 0) {
                            constructionUnitLayout.setVisibility(View.VISIBLE);
                            constructionInfo = constructionList.get(0); // (默认)  选择第一个
                            constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());
                        } else {
                            constructionUnitLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }

    /**
     * it will load three aspects of data, categories, inspection items of
     * current category, and questions of current inspection item
     *
     * @param loadCategory whether the categories are reloaded as well
     */
    private void loadInspectionDetails(final boolean loadCategory) {
        // Without a supervision nothing is loaded.
        if (supervisionInfo == null) {
            return;
        }

        // Both ids are captured now, so a selection change while the task runs does not change
        // what this task queries; with no category chosen the empty id is used.
        final String supervisionId = supervisionInfo.getSupervisionId();
        final String categroyId = categoryInfo != null ? categoryInfo.getCategoryId() : "";

        ThreadPools.getHeavyPool().execute(new Runnable() {

            @Override
            public void run() {
                // Categories are reloaded only when the supervision changed (or on first load); a
                // category change passes false.
                if (loadCategory) {
                    categoryList = categoryMgr.findBySupervision(supervisionId); //监理子项类型查询
                }
                checkItemList = checkItemMgr.findBySupervision(supervisionId, categroyId); //  监理子项类型下的目录详情
                // Only visible question types for this supervision and category are loaded; they
                // fill the question-type dialog opened by onPhotoAdd.
                questionTypeList = questionTypeMgr.queryVisibleQuestionTypes(supervisionId, categroyId);

                // 删除尚未保存的本地照片
                deleteLocalPhotos();

                // View changes are posted to the main thread because this runnable runs on the
                // heavy pool.
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        inputInspectionLayout.setVisibility(View.VISIBLE);
                        questionTitleContainer.setVisibility(View.GONE);

                        // A supervision with categories must have one chosen before check items
                        // appear, so everything just loaded for the empty category is cleared.
                        // Example: 3 categories leave the list empty until the user picks a type;
                        // 0 categories show the check items at once.
                        if (loadCategory) {
                            if (categoryList.size() > 0) {
                                typeLayout.setVisibility(View.VISIBLE); // 显示「类型」

                                addProblemView.setVisibility(View.GONE);
                                inspectionBottomLayout.setVisibility(View.GONE);
                                problemItems.clear();
                                if (problemAdapter != null) {
                                    problemAdapter.notifyDataSetChanged();
                                }
                                checkItemList.clear();
                                if (inspectionDetailAdapter != null) {
                                    inspectionDetailAdapter.notifyDataSetChanged();
                                }
                                questionTypeList.clear();

                            } else {
                                typeLayout.setVisibility(View.GONE); // 当data数据为空时，    受影响的   条目  清除
                                refreshInspectionList();
                            }
                        } else {
                            refreshInspectionList();
                        }
                    }
                });
            }
        });
    }

    /**
     * With check items it shows the save/commit row and the add-problem row, and builds a new
     * CheckItemAdapter over checkItemList bound to inspectionInfo, so answers always match the
     * current list. Existing problems are cleared; with no items only the bottom row is hidden.
     */
    private void refreshInspectionList() {
        if (checkItemList != null && checkItemList.size() > 0) {
            inspectionBottomLayout.setVisibility(View.VISIBLE);
            addProblemView.setVisibility(View.VISIBLE);
            inspectionDetailAdapter = null;
            problemItems.clear();
            inspectionDetailAdapter = new CheckItemAdapter(AddInspectionLotActivity.this, checkItemList, inspectionInfo);
            inspectionListView.setAdapter(inspectionDetailAdapter);// 放我们的检查项的adapter

            if (problemAdapter != null) {
                problemAdapter.notifyDataSetChanged();
            }
        } else {
            inspectionBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Deselects all four buttons and all stored entries; beforeSelectList must be non-null here
     * because it is dereferenced.
     */
    private void clearBuildingSelection() {
        buildingBtnFirst.setSelected(false);
        buildingBtnSecond.setSelected(false);
        buildingBtnThird.setSelected(false);
        buildingBtnForth.setSelected(false);

        if (beforeSelectList.size() > 0) {
            for (int i = 0; i < beforeSelectList.size(); i++) {
                beforeSelectList.get(i).setSelect(false);
            }
        }
    }

    /**
     * Shows the recent-building row and sets button labels and visibility from the list size (at
     * most four). Unused buttons become INVISIBLE, keeping their space.
     */
    private void refreshBuildingButtons() {
        if (beforeSelectList != null && beforeSelectList.size() <= 4) {
            beforeLayout.setVisibility(View.VISIBLE);
            int tmp = beforeSelectList.size();
            // The cases fall through on purpose: size 3 labels buttons three, two and one; size 1
            // labels only the first. Each label is "phase description + space + building
            // description".
            switch (tmp) {
                case 4:
                    BeforeSelectQmBanInfo beforeSelectQmBanInfo4 = beforeSelectList.get(3);
                    String key4 = beforeSelectQmBanInfo4.getPhasesInfo().getPhasesDesc() + " " + beforeSelectQmBanInfo4.getQmBanInfo().getBanDesc();
                    buildingBtnForth.setText(key4);// 分期+楼栋
                case 3:
                    BeforeSelectQmBanInfo beforeSelectQmBanInfo3 = beforeSelectList.get(2);
                    String key3 = beforeSelectQmBanInfo3.getPhasesInfo().getPhasesDesc() + " " + beforeSelectQmBanInfo3.getQmBanInfo().getBanDesc();
                    buildingBtnThird.setText(key3);
                case 2:
                    BeforeSelectQmBanInfo beforeSelectQmBanInfo2 = beforeSelectList.get(1);
                    String key2 = beforeSelectQmBanInfo2.getPhasesInfo().getPhasesDesc() + " " + beforeSelectQmBanInfo2.getQmBanInfo().getBanDesc();
                    buildingBtnSecond.setText(key2);
                case 1:
                    BeforeSelectQmBanInfo beforeSelectQmBanInfo1 = beforeSelectList.get(0);
                    String key1 = beforeSelectQmBanInfo1.getPhasesInfo().getPhasesDesc() + " " + beforeSelectQmBanInfo1.getQmBanInfo().getBanDesc();
                    buildingBtnFirst.setText(key1);
                default:
                    break;
            }

            // Size 0 matches no case, so the row is shown with the button visibility left as it
            // was.
            switch (tmp) {
                case 1:
                    buildingBtnFirst.setVisibility(View.VISIBLE);
                    buildingBtnSecond.setVisibility(View.INVISIBLE);
                    buildingBtnThird.setVisibility(View.INVISIBLE);
                    buildingBtnForth.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    buildingBtnFirst.setVisibility(View.VISIBLE);
                    buildingBtnSecond.setVisibility(View.VISIBLE);
                    buildingBtnThird.setVisibility(View.INVISIBLE);
                    buildingBtnForth.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    buildingBtnFirst.setVisibility(View.VISIBLE);
                    buildingBtnSecond.setVisibility(View.VISIBLE);
                    buildingBtnThird.setVisibility(View.VISIBLE);
                    buildingBtnForth.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    buildingBtnFirst.setVisibility(View.VISIBLE);
                    buildingBtnSecond.setVisibility(View.VISIBLE);
                    buildingBtnThird.setVisibility(View.VISIBLE);
                    buildingBtnForth.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the camera when permission is granted, otherwise requests CAMERA with request code 1;
     * the annotation marks requestPermissions as an API 23 call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {

        if (PermissionUtil.checkCameraPermission()) {
            openCamera(); // 拍照
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }

    }

    /**
     * Needs mounted external storage. Passes the current problem's photos, the photo limit and a
     * storage sub-path built from the project and supervision, and starts CameraActivity for
     * REQUEST_CAMERA_PHOTOS. Nothing is launched when checkEntryInfo is null.
     */
    private void openCamera() { // 打开相机拍照
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 确定是否已加载sd卡
            // Cleared first so the camera receives only the current problem's photos, not those of
            // the problem opened before.
            existingPhotos.clear();
            if (currentProblem != null) {
                List<SideSupervisionPhotoInfo> tmp = currentProblem.getProblemphotos();
                if (tmp != null) {
                    existingPhotos.addAll(tmp);
                }
            }

            if (checkEntryInfo != null) {
                photoParams = new PhotoParams();
                photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
                photoParams.setProjectCode(checkEntryInfo.getProjectCode());//        加字段防止有一样的  名字
                photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
                photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
                photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());

                photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
                photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());


                // The sub-path and the name prefix below both come from photoParams, which
                // onActivityResult saves beside each returned photo for building the OSS key.
                String subPath = ImageNamedUtil.generateImagePath("旁站监理", photoParams); // subPath
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("maxTakePhotoCount", MAX_PHOTO_COUNT);
                intent.putExtra("tisString", "点击底部图片，进入编辑");
                intent.putExtra("rootPath", AppConstants.StoragePaths.IMG_DIR);
                intent.putExtra("subPath", subPath);
                // The existing photos are passed with "needDeleteFromLocal" false, so the returned
                // list is the complete set, and onActivityResult replaces the problem's photos
                // with it.
                intent.putExtra("passExistPhotos", existingPhotos);
                intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() + "_" + photoParams.getCheckProjectdesc() + "_");
                intent.putExtra("needDeleteFromLocal", false); //   我们需要继续旧的照片
                intent.putExtra("clone_object", new SideSupervisionPhotoInfo());

                startActivityForResult(intent, REQUEST_CAMERA_PHOTOS); //          拍完原图后 进入编辑界面，编辑完成后  返回
            }

        } else {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请确认已经插入SD卡");
        }
    }

    /**
     * Ignores any result other than RESULT_OK. The camera result replaces the current problem's
     * photos with the returned ones; the gallery result (request 6) copies the picked image into
     * the app's image folder and appends one photo. Both write a ".param" file and mark the photos
     * status "0" so the next commit uploads them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)//RESULT_OK = -1 相机没有拍照照片不夹在进来
            return;

        switch (requestCode) {
            case REQUEST_CAMERA_PHOTOS:// 从拍照页返回过来的摄像头照片
                if (data != null) {
                    List<SideSupervisionPhotoInfo> selectablePhotos = (ArrayList<SideSupervisionPhotoInfo>) data
                            .getSerializableExtra("photos");
                    if (selectablePhotos != null) {

                        // The photo list is cleared before refilling because the camera returns
                        // the existing photos together with the new ones.
                        problemAdapter.getItems().get(currentProblemIndex).getProblemphotos().clear();

                        for (SideSupervisionPhotoInfo item : selectablePhotos) {

                            // 此照片全部上传
                            item.setQuestionId(currentProblem.getQuestionRecord().getQuestionId());
                            item.setLocalPath(item.getLocalPath());
                            // Status "0" marks the photo as not yet uploaded, flag 0 gives the
                            // "supervision0" business type, and the user and time satisfy
                            // checkPhotoInfo.
                            item.setStatus("0");
                            item.setFlag(0);// 旁站监理
                            item.setCreateUser(UserSession.getUserId(this));
                            item.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

                            // The params file lets buildPendingPhotoMap compute this photo's OSS
                            // key at commit time.
                            ImageNamedUtil.saveParams(item.getLocalPath(), photoParams);
                            problemAdapter.getItems().get(currentProblemIndex).getProblemphotos().add(item);
                            SidePhotoAdapter adapter = problemAdapter.getPhotoAdapters().get(currentProblemIndex);
                            adapter.notifyDataSetChanged();
                        }
                        problemAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Gallery result from openGallery; currentProblem and currentProblemIndex must already
            // point at the target problem.
            case 6:
                String path = "";
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String str = uri.getAuthority();
                    // A URI with an authority is resolved through the media store DATA column; one
                    // without is read as a plain file path.
                    if (!(StringUtils.isEmpty(str))) {
                        String[] projection = new String[]{MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        }

                    } else {
                        path = uri.getPath();
                    }
                    photoParams = new PhotoParams();
                    photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
                    photoParams.setProjectCode(checkEntryInfo.getProjectCode());//        加字段防止有一样的  名字
                    photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
                    photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
                    photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());

                    photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
                    photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());
                    String subPath = ImageNamedUtil.generateImagePath("旁站监理", photoParams); // subPath
                    // The copy gets a fresh id in its name, e.g. "<project>_<supervision
                    // item>_<id>.jpg", so two gallery picks never overwrite each other.
                    String fileName = photoParams.getProjectclassifydesc() + "_" + photoParams.getCheckProjectdesc() + "_" + StringUtils.generateId() + ".jpg";
                    String targetFile = AppConstants.StoragePaths.IMG_DIR + subPath + fileName;
                    FileUtils.copyFile(path, targetFile);
                    ImageNamedUtil.saveParams(targetFile, photoParams);

                    SideSupervisionPhotoInfo photoOld = new SideSupervisionPhotoInfo();
                    // 此照片全部上传
                    photoOld.setPhotoId(StringUtils.generateId());
                    photoOld.setQuestionId(currentProblem.getQuestionRecord().getQuestionId());
                    photoOld.setPhotoName("旁站监理");
                    photoOld.setLocalPath(targetFile);
                    photoOld.setStatus("0");
                    photoOld.setFlag(0);// 旁站监理
                    photoOld.setCreateUser(UserSession.getUserId(this));
                    photoOld.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

                    problemAdapter.getItems().get(currentProblemIndex).getProblemphotos().add(photoOld);
                    SidePhotoAdapter adapter = problemAdapter.getPhotoAdapters().get(currentProblemIndex);
                    adapter.notifyDataSetChanged();
                    problemAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }


    }

    //返回上级页面逆向传值的 方法
    @Override
    public void onBackPressed() {
        // The lot name is copied into inspectionInfo before any branch, so a save from here uses
        // the typed name.
        String inspectionLotName = inspectionNameEdit.getText().toString();
        inspectionInfo.setInspectionName(inspectionLotName);// 设置 检验批名称

        // With no check items a lot cannot be saved: a typed name brings up a dialog whose "不保存"
        // choice deletes the taken photos and returns RESULT_OK; with no name the screen simply
        // closes with no result set.
        if (checkItemList == null || checkItemList.size() == 0) {
            if (!TextUtils.isEmpty(inspectionLotName)) { //填写了检验批名称，但没有检查项
                CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.asking_about_save_tips), "检查项为空不能创建", "不保存", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //不保存
                        dialog.dismiss();

                        deleteLocalPhotos();

                        setResult(RESULT_OK);
                        finish();
                    }
                }, null);
            } else {
                finish();
            }
        } else {
            // With check items but no name, "去补充" keeps the user on the screen and "不保存" deletes
            // the photos and returns RESULT_OK.
            if (TextUtils.isEmpty(inspectionLotName)) {
                CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.asking_about_save_tips), "检验批名称不能为空，请确认是否补充并且保存", "去补充", "不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //去补充
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //不保存
                        dialog.dismiss();

                        deleteLocalPhotos();

                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else {
                //保存到数据库，退出
                if (saveInspection()) {
                    // A successful save from back returns RESULT_OK, the same as the save button.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On a failed save, "不保存" closes with RESULT_OK without deleting the photos.
                    CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.asking_about_save_tips), "保存失败，请确认是否补充并且保存", "去补充", "不保存", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { //不保存
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        }

    }

    /**
     * Packs the lot, its selections, the validated problems and one CheckItemRecord per check item
     * into an InspectionLot returned under "inspectionLot". Each record pairs checkItemList entry
     * i with detailInfos entry i, so validateForm must have filled detailInfos.
     */
    private void setResultLot() { // 返回上一级Activity
        Intent data = new Intent();

        InspectionLot lot = new InspectionLot();
        lot.setBanInfo(banInfo);

        lot.setProblemItems(savedProblems); // 问题上传时使用
        lot.setInspectionInfo(inspectionInfo);
        lot.setCategoryInfo(categoryInfo); // 监理 类别
        lot.setQuesttionRecordState("1");
        lot.setPhasesInfo(phasesInfo);
        lot.setSupervisionInfo(supervisionInfo);

        lot.setUnitNames(unitInfo.getUnitDesc());
        List<CheckItemRecord> checkItemRecords = new ArrayList<>();

        for (int i = 0; i < checkItemList.size(); i++) {
            CheckItemRecord cir = new CheckItemRecord(); // 所有的检查项
            cir.setCheckItemInfo(checkItemList.get(i));
            cir.setCheckItemValueInfo(detailInfos.get(i));
            checkItemRecords.add(cir);
        }
        lot.setCheckItemRecords(checkItemRecords);
        data.putExtra("inspectionLot", lot);
        AddInspectionLotActivity.this.setResult(RESULT_OK, data);
    }


    /**
     * delete local files which has been generated but not saved to database
     */
    private void deleteLocalPhotos() {
        // Deletes each photo file and its ".param" file for every photo adapter, then empties the
        // adapter list; a ".param" file is deleted only when its ".jpg" exists as a regular file.
        if (problemAdapter != null) {
            List<SidePhotoAdapter> photoContainers = problemAdapter.getPhotoAdapters();
            if (photoContainers == null) {
                return;
            }

            for (int i = 0; i < photoContainers.size(); i++) {
                List<SideSupervisionPhotoInfo> myPhotos = photoContainers.get(i).getItems();
                for (int j = 0; j < myPhotos.size(); j++) {
                    String path = myPhotos.get(j).getLocalPath();
                    if (!TextUtils.isEmpty(path)) {
                        File photoFile = new File(path);
                        if (photoFile.exists() && photoFile.isFile()) {
                            photoFile.delete();
                            String paramPath = path.replace(".jpg", ".param");
                            File paramFile = new File(paramPath);
                            paramFile.delete();
                        }
                    }
                }
            }

            // Clearing the photo-adapter list after deleting the files keeps the deleted photos
            // from being read again.
            photoContainers.clear();
        }
    }

    /**
     * save current data into database
     *
     * @param submitToServer whether the data has been submitted to the server
     * @return true if the data was saved
     */
    private boolean saveToDatabase(final boolean submitToServer) {
        try {
            // Runs the checks and writes in one ORMLite transaction. An exception inside is raised
            // here as SQLException, rolls the writes back and shows the "保存失败" toast. A false
            // return happens only before any write, so nothing partial is kept.
            boolean result = TransactionManager.callInTransaction(DatabaseHelper.getHelper(mContext).getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return saveAll();
                        }

                        // Checks for a duplicate lot and for missing answers or problems, then
                        // writes the check-item answers, each question with its data status, and
                        // each problem's photos with flag 0.
                        private Boolean saveAll() throws Exception {

                            // Duplicate means a lot already exists for this inspectionInfo, as
                            // judged by the manager; it is refused with a toast before anything is
                            // written.
                            Boolean duplicated = inspectionInfoMgr.isDuplicate(inspectionInfo);
                            if (duplicated) {
                                ViewUtils2.showToastMessage(AddInspectionLotActivity.this, Gravity.CENTER, "此类型的检验批已经被创建，不能重复创建！");
                                return false;
                            }
                            inspectionInfoMgr.isDuplicate(inspectionInfo);
                            if (detailInfos == null) {
                                Logger.info("所有项值为空");
                                return false;
                            }

                            if (savedProblems == null) {
                                Logger.info("图片为空");
                                return false;
                            }

                            inspectionDetailMgr.saveDetails(detailInfos); // 所有所有的检查项  保存数据库的List答案

                            for (int i = 0; i < savedProblems.size(); i++) { // 所有的问题
                                QuestionRecord question = savedProblems.get(i).getQuestionRecord(); // 问题
                                // datastatus 2 marks a question already accepted by the server
                                // (commit path); 1 marks one saved locally and waiting for upload
                                // (save and back paths).
                                if (submitToServer) {
                                    question.setDatastatus(2);//成功上传服务器
                                } else {
                                    question.setDatastatus(1); // 1  待上传 // 2 上传成功
                                }
                                questionRecordMgr.save(question);
                            }

                            // Photos are saved per problem after the questions, each forced to
                            // flag 0.
                            for (int i = 0; i < savedProblems.size(); i++) { // 所有的照片
                                List<SideSupervisionPhotoInfo> allPhotos = savedProblems.get(i).getProblemphotos();
                                for (SideSupervisionPhotoInfo tmp : allPhotos) {
                                    tmp.setFlag(0);//旁站监理
                                }
                                sidePhotoMgr.savePhotos(allPhotos);
                            }
                            return true;
                        }
                    }).booleanValue();
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "保存失败");
        }
        return false;
    }

    /**
     * if values of inspection items have been interpreted correctly
     *
     * @return true if the data was validated and saved
     */
    private boolean saveInspection() {
        // The lenient validateForm(false) allows incomplete problems, but it still rebuilds
        // detailInfos and savedProblems before the local save with datastatus 1.
        if (validateForm(false)) {
            return saveToDatabase(false);
        } else {
            return false;
        }
    }

    //校验
    private boolean validateForm(boolean submitting) {
        // Copies the current selections and audit fields into inspectionInfo, checks it, then
        // stamps and checks every check-item answer. It rebuilds savedProblems from the problem
        // list and checks every photo. When submitting, problems need a type, description and
        // photo, and a started time period needs an end. Any exception gives the "保存失败" toast and
        // false.
        try {
            if (inspectionDetailAdapter == null) {
                return false;
            }

            // These toasts cover a missing selection before any field is read from it.
            if (this.phasesInfo == null || this.banInfo == null) {
                ViewUtils2.showToastMessage(AddInspectionLotActivity.this, Gravity.CENTER, "请先选择楼栋");
                return false;
            }

            if (supervisionInfo == null) {
                ViewUtils2.showToastMessage(AddInspectionLotActivity.this, Gravity.CENTER, "请先选择监理类型");
                return false;
            }

            // 检查以及验证所有的字段是否符合标准
            String phaseCode = this.phasesInfo.getPhasesCode();
            // The unit code comes from unitInfo, which holds the unit from the intent.
            String banCode = this.banInfo.getBanCode();
            String supervisionId = this.supervisionInfo.getSupervisionId(); //itemCode
            String categoryId = categoryInfo != null ? categoryInfo.getCategoryId() : "";
            String constructorId = constructionInfo != null ? constructionInfo.getZsgdwid() : "";
            String unitCode = unitInfo.getUnitCode();
            String inspectionLotName = inspectionNameEdit.getText().toString();
            String timeOfSubmit = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"); // 提交时间为工具生成的当前时间
            // 检验批主表信息
            inspectionInfo.setPhaseCode(phaseCode);
            inspectionInfo.setBanCode(banCode);
            inspectionInfo.setSupervisionId(supervisionId);
            inspectionInfo.setUnitCode(unitCode);
            inspectionInfo.setCategoryId(categoryId);
            inspectionInfo.setConstructorId(constructorId);
            inspectionInfo.setInspectionName(inspectionLotName);
            // Creator and create time are stamped on every validation, so each save or commit
            // writes the current user and time as both creator and modifier.
            inspectionInfo.setCreator(UserSession.getUserId(this));
            inspectionInfo.setCreateTime(timeOfSubmit);
            inspectionInfo.setModifier(UserSession.getUserId(this));
            inspectionInfo.setModifyTime(timeOfSubmit);

            // Check order sets which message the user sees first; see checkInspectionInfo.
            if (!checkInspectionInfo(inspectionInfo)) { // 检验检验批主表字段
                return false;
            }


            if (inspectionDetailAdapter == null) {
                return false;
            }

            // 检查检查项的值
            detailInfos = inspectionDetailAdapter.getDetailList(); //所有的检查项的答案

            // Both flags are reset before the loop; an answer that fails validation returns early,
            // but the flags are only read after a successful validation.
            isAllFilled = true;
            hasFilledValue = false;
            for (int i = 0; i < detailInfos.size(); i++) {
                detailInfos.get(i).setModifyTime(timeOfSubmit);
                detailInfos.get(i).setCreateTime(timeOfSubmit);
                detailInfos.get(i).setModifier(UserSession.getUserId(this));
                detailInfos.get(i).setCreator(UserSession.getUserId(this));
                // isSubmit is reset to "0" here so checkDetailInfo's non-empty check passes;
                // saveWithProgress later sets the real filled state.
                detailInfos.get(i).setIsSubmit("0");

                InspectionDetailInfo tempDetail = detailInfos.get(i); //所有的检查项值
                // Answer i is checked against check item i, relying on the adapter returning
                // answers in the same order as checkItemList.
                boolean detailChecked = checkDetailInfo(tempDetail, checkItemList.get(i), submitting);// 验证检查项值
                if (!detailChecked) {
                    return false;
                }

                // Example: a time-period item with only a start sets hasFilledValue true and
                // isAllFilled false; a plain item with an empty value1 sets only isAllFilled
                // false.
                if (checkItemList.get(i).getFormat().equals("时间段")) {
                    if (TextUtils.isEmpty(tempDetail.getValue1())) {
                        isAllFilled = false;
                    } else {
                        hasFilledValue = true;
                        if (TextUtils.isEmpty(tempDetail.getValue2())) {
                            isAllFilled = false;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(tempDetail.getValue1())) {
                        isAllFilled = false;
                    } else {
                        hasFilledValue = true;
                    }
                }
            }

            // Cleared first because checkProblemItem appends each problem that passes, so a
            // repeated validation does not duplicate them.
            savedProblems.clear();
            if (problemAdapter != null) {
                List<ProblemItem> problems = this.problemAdapter.getItems();
                for (int i = 0; i < problems.size(); i++) {
                    ProblemItem questionRecordItem = problems.get(i);
                    questionRecordItem.getQuestionRecord().setCreator(UserSession.getUserId(this));
                    questionRecordItem.getQuestionRecord().setModifier(UserSession.getUserId(this));
                    questionRecordItem.getQuestionRecord().setCreateTime(timeOfSubmit);
                    questionRecordItem.getQuestionRecord().setModifyTime(timeOfSubmit);
                    // A failed problem stops validation, leaving savedProblems holding only the
                    // problems before it.
                    if (!checkProblemItem(questionRecordItem, submitting)) {
                        return false;
                    }
                }
                // Every photo in every photo adapter is checked, including photos of problems that
                // validation already accepted.
                List<SidePhotoAdapter> photolist = problemAdapter.getPhotoAdapters();
                for (int i = 0; i < photolist.size(); i++) {
                    List<SideSupervisionPhotoInfo> temp = photolist.get(i).getItems();
                    if (temp != null) {
                        for (int j = 0; j < temp.size(); j++) {
                            if (!checkPhotoInfo(temp.get(j))) {
                                return false;
                            }
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "保存失败");
        }
        return false;
    }

    /**
     * Checks the lot record field by field and stops at the first gap. Missing ids, status and
     * audit fields are only logged; missing user choices get a toast.
     */
    private boolean checkInspectionInfo(InspectionInfo info) {
        if (TextUtils.isEmpty(info.getProjectCode())) {
            Logger.info("必须要有项目id");
            return false;
        }

        if (TextUtils.isEmpty(info.getInspectionId())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "检验批id为空");
            return false;
        }

        if (TextUtils.isEmpty(info.getInspectionName())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请填写检验批名");
            return false;
        }
        if (TextUtils.isEmpty(info.getPhaseCode())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请选择分期");
            return false;
        }

        if (TextUtils.isEmpty(info.getBanCode())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请选择楼栋");
            return false;
        }
        if (TextUtils.isEmpty(info.getSupervisionId())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请选择监理类别");
            return false;
        }
        // The category is required only when the current supervision has categories.
        if (categoryList != null && categoryList.size() > 0 && TextUtils.isEmpty(info.getCategoryId())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "请选择类型");
            return false;
        }

        // An empty constructor id means no construction unit is selected, e.g. when the server and
        // the cache returned none for this building and classify.
        if (TextUtils.isEmpty(info.getConstructorId())) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "该类别没有施工单位");
            return false;
        }

        if (TextUtils.isEmpty(info.getCreator())) {
            Logger.info("用户id为空");
            return false;
        }

        if (TextUtils.isEmpty(info.getStatus())) {
            Logger.info("检验批状态不能为空");
            return false;
        }

        if (TextUtils.isEmpty(info.getCreateTime())) {
            Logger.info("创建时间为空");
            return false;
        }

        if (TextUtils.isEmpty(info.getModifier())) {
            Logger.info("修改人为空");
            return false;
        }


        if (TextUtils.isEmpty(info.getModifyTime())) {
            Logger.info("修改时间为空");
            return false;
        }

        return true;
    }

    /**
     * Checks one answer: identity and audit fields must be non-empty. Number ("数字") items must lie
     * in an inclusive range, and time-period ("时间段") items need an end when a start is given and
     * submitting is true.
     */
    private boolean checkDetailInfo(InspectionDetailInfo v, CheckItemInfo item, boolean submitting) {

        if (TextUtils.isEmpty(v.getProjectCode())) {
            Logger.info("项目id为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getInspectionDetailId())) {
            Logger.info("检查项值id不能为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getInspectionId())) {
            Logger.info("检验值中检验批id为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getCheckItemId())) {
            Logger.info("检验项id为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getIsSubmit())) {
            Logger.info("状态为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getCreateTime())) {
            Logger.info("创建时间为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getCreator())) {
            Logger.info("创建人为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getModifier())) {
            Logger.info("修改人为空");
            return false;
        }

        if (TextUtils.isEmpty(v.getModifyTime())) {
            Logger.info("修改时间为空");
            return false;
        }

        if (item.getFormat().equals("数字")) {
            String min = item.getRange1();
            String max = item.getRange2();
            String value = v.getValue1();
            // The range check is skipped when either bound or the value is empty, so an unanswered
            // number item passes.
            if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && !TextUtils.isEmpty(value)) {
                float minF = StringUtils.toFloat(item.getRange1());
                float maxF = StringUtils.toFloat(item.getRange2());
                float valueF = StringUtils.toFloat(value);
                // Bounds are inclusive, e.g. range "0"~"10": value "10" passes, "10.5" fails with
                // the item's description and the range in the toast.
                if (!(minF <= valueF) || !(valueF <= maxF)) {
                    ViewUtils2.showToastMessage(this, Gravity.CENTER, item.getItemDescription() + "的数值必须在" + min + "~" + max + "范围");
                    return false;
                }
            }
        }

        // Saving may keep a start time without an end; only submitting requires both.
        if (item.getFormat().equals("时间段")) {
            if (submitting) {
                //提交时，填写了开始时间就必须填写结束时间
                if (!TextUtils.isEmpty(v.getValue1())) {
                    if (TextUtils.isEmpty(v.getValue2())) {
                        ViewUtils2.showToastMessage(this, Gravity.CENTER, item.getItemDescription() + "的结束时间没有填写");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks one problem and, on success, appends it to savedProblems. That side effect is how
     * validateForm builds the list; a failing problem is not added.
     */
    private boolean checkProblemItem(ProblemItem item, boolean forSubmitting) {

        QuestionRecord question = item.getQuestionRecord();

        if (TextUtils.isEmpty(question.getProjectCode())) {
            Logger.info("项目id为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getInspectionId())) {
            Logger.info("问题检验批id为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getQuestionId())) {
            Logger.info("问题id为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getPass())) {
            Logger.info("pass状态不能为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getStatus())) {
            Logger.info("pass状态不能为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getCreateTime())) {
            Logger.info("创建时间不能为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getCreator())) {
            Logger.info("创建人不能为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getModifier())) {
            Logger.info("修改人不能为空");
            return false;
        }

        if (TextUtils.isEmpty(question.getModifyTime())) {
            Logger.info("修改时间不能为空");
            return false;
        }

        // Type, description and at least one photo are required only when submitting, so a draft
        // problem can be saved locally incomplete.
        if (forSubmitting) {
            if (TextUtils.isEmpty(question.getQuestionTypeId())) {
                ViewUtils2.showToastMessage(this, Gravity.CENTER, "请选择问题类型");
                return false;
            }

            if (TextUtils.isEmpty(question.getQuestionDescription())) {
                ViewUtils2.showToastMessage(this, Gravity.CENTER, "请输入问题描述");
                return false;
            }

            if (item.getProblemphotos().size() == 0) {
                ViewUtils2.showToastMessage(this, Gravity.CENTER, "请添加问题图片");
                return false;
            }

            savedProblems.add(item);

            return true;
        } else {
            savedProblems.add(item);
            return true;
        }

    }

    /**
     * Every field checked here is set when the photo is created in onActivityResult (camera or
     * gallery).
     */
    private boolean checkPhotoInfo(SideSupervisionPhotoInfo item) {
        if (TextUtils.isEmpty(item.getQuestionId())) {
            Logger.info("图片问题id为空");
            return false;
        }

        if (TextUtils.isEmpty(item.getLocalPath())) {
            Logger.info("图片路径为空");
            return false;
        }

        if (TextUtils.isEmpty(item.getCreateDate())) {
            Logger.info("创建时间为空");
            return false;
        }


        if (TextUtils.isEmpty(item.getCreateUser())) {
            Logger.info("创建人为空");
            return false;
        }

        return true;
    }

    /**
     * Called by the problem adapter when problem i's photo area is tapped; it records the problem
     * for onActivityResult and opens the camera unless the problem already has MAX_PHOTO_COUNT
     * photos, e.g. a third photo is allowed and a fourth shows "最多三张照片".
     */
    @Override
    public void onPhotoClick(int i, int photoPosition) {
        currentProblemIndex = i;
        currentProblem = problemAdapter.getItems().get(currentProblemIndex);

        if (currentProblem.getProblemphotos().size() >= MAX_PHOTO_COUNT) {
            ViewUtils2.showToastMessage(this, Gravity.CENTER, "最多三张照片");
        } else {
            requestCameraPermission();
        }

    }

    public void openGallery() {
        // Sends a media-scan broadcast, then opens the system picker for images with request code
        // 6, which onActivityResult handles.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, null)); // 刷新相册
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");// 选择图片
        startActivityForResult(intent, 6);
    }

    /**
     * Removes problem i from both the problem list and the photo-adapter list together, so their
     * indices stay aligned; the title row is hidden once no problem is left.
     */
    @Override
    public void onPhotoDelete(int i, int j) {
        currentProblemIndex = i;

        if (this.problemAdapter != null) {
            problemAdapter.getItems().remove(currentProblemIndex);
            problemAdapter.getPhotoAdapters().remove(currentProblemIndex);
            problemAdapter.resetItems(this.problemAdapter.getItems());
        }
        if (problemAdapter != null && problemAdapter.getItems() != null && problemAdapter.getItems().size() > 0) {
            questionTitleContainer.setVisibility(View.VISIBLE);
        } else {
            questionTitleContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Opens a chooser of visible question types for problem i; the chosen type id and object are
     * written to that problem and its data status set to 1.
     */
    @Override
    public void onPhotoAdd(int i, int j) {
        currentProblemIndex = i;
        bottomDialog = SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                if (questionTypeList != null) {
                    for (int i = 0; i < questionTypeList.size(); i++) {
                        QuestionType tmpCategory = questionTypeList.get(i);
                        SelectListBottomDialog.BottomSelectItem itemTmp = new SelectListBottomDialog.BottomSelectItem();
                        itemTmp.setText(tmpCategory.getItemDescription());
                        itemTmp.setTag(tmpCategory);
                        items.add(itemTmp);
                    }
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                // The tag holds the QuestionType itself; its id is the one saveWithProgress later
                // looks up.
                QuestionType qt = (QuestionType) item.getTag();

                QuestionRecord qr = problemAdapter.getItems().get(currentProblemIndex).getQuestionRecord(); // 问题记录表
                qr.setQuestionTypeId(qt.getQuestionTypeId());// 获取问题类型id
                // Data status 1 marks the question as waiting for upload until a commit sets 2.
                qr.setDatastatus(1); //待上传
                problemAdapter.getItems().get(currentProblemIndex).setQuestionType(qt);

                problemAdapter.notifyDataSetChanged();
                return false;
            }
        });
        bottomDialog.show(this.getFragmentManager(), "questionType");
    }
}
