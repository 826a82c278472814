/*
 * Runs the visa entrustment entry screen (category code "06"): the user picks a contract, then
 * buildings, enters a problem description and takes on-site and work-order photos, which are saved
 * as a header row, one detail row, building link rows and photo rows through the manager classes.
 * Picker and camera results come back through onActivityResult, keyed by request code: 11 for the
 * contract picker, 3 for the camera and 1 for the building selector. The fields savedHeader and
 * checkDetail are shared state: when they are null the next save inserts new records, and once
 * loadHeader has filled them the save updates those records. onHeadersLoaded is registered through
 * setHeaderListener and hands the first header to loadHeader, which refills the form. The back and
 * drawer dialogs ask before discarding work, and photo files that never got a javaid are deleted
 * from disk on their No branch and when an image is removed.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.adapter.ManifestModeAdapter;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmHtWbsMgr;
import com.alrebex.roomacceptance.mgr.QmVisaPhotoHintMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UserInfo;
import com.alrebex.roomacceptance.model.VisaPhotoHint;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Also serves as the remove callback of both photo grids, the header-loaded callback and the
 * finish callback. Those callbacks are registered in bindClickListeners and uploadPhotos.
 */
public class NewVisaEntrustActivity extends BaseDecorationActivity2 implements View.OnClickListener, ImageListAdapter.ImageRemovedListener, OnHeadersLoadedListener, BaseDecorationActivity2.FinishListener {

    /**
     * Set to 1 before the work-order camera and to 0 before the on-site camera. It is static, so
     * it keeps the last value for every instance of this class.
     */
    public static int PhotoMode;

    /**
     * Request code for CameraActivity, handled by the camera branch of onActivityResult.
     */
    private final int cameraRequestCode = 3;
    private final int unusedRequestCode = 2;
    /**
     * Request code for CompleteCheckContractActivity. Its result replaces contractInfo and reloads
     * the building tree.
     */
    private static final int requestSelectContract = 11;

    private String projectCode;
    private View addPicView;
    private View addPhotoView;
    private GridViewChild imagesGrid;
    private GridViewChild imagesSecondGrid;
    private View selectContractView;
    private TextView contractNameView, companyNameView;
    private TextView checkTimeView;
    private CustomSpinner spinner;
    private Project project;
    private ListView checkItemList;
    EditText questionDescEdit;
    TextView saveView;
    private TextView clearView;
    private View pendingView;

    /**
     * 现场照片、工单照片适配器
     */
    private ImageListAdapter localPhotoAdapter;
    private ImageListAdapter billPhotoAdapter;

    private RadioButton localRadio;
    private LinearLayout localLayout;
    private LinearLayout billLayout;

    private ImageView localPhotoHintView;
    private ImageView billPhotoHintView;

    private LinearLayout saveLayout;
    private TextView topSaveView;
    private TextView topClearView;

    private String projectName;
    /**
     * The detail row being edited. It is null until the first save or loadHeader, and saveGlld and
     * savePhotos link their rows to its javaid.
     */
    private QmCheckDetail checkDetail;
    /**
     * Null means the form has not been saved or loaded yet, so saveHeader builds a new header with
     * fresh ids and creation fields.
     */
    private QmCheckHeader savedHeader;

    private Title title;

    private DrawerLayout drawerLayout2;

    /**
     * 拍现场照片存放路径
     */
    private List<String> localPhotoPaths = new ArrayList<String>();

    /**
     * 拍照工单照片存放路径
     */
    private List<String> billPhotoPaths = new ArrayList<String>();

    List<PhasesInfo> phasesList = new ArrayList<PhasesInfo>();
    TreeMap<PhasesInfo, List<QmBanInfo>> phasesBans;

    private String remark = "";

    QmCheckHeaderMgr checkHeaderMgr;
    QmCheckDetailMgr checkDetailMgr;
    QmCheckGlldMgr checkGlldMgr;

    private ImageNamedUtil.PhotoParams photoParams = null;

    /**
     * Holds on-site and work-order photos together, told apart by Zzplx ("100" on-site, "200" work
     * order). The two path lists mirror it for display.
     */
    private ArrayList<QmCheckPhoto> photos = new ArrayList<QmCheckPhoto>();

    /**
     * Building link rows built from the selector result or loaded from storage. saveGlld sets
     * their rel_javaid before writing them.
     */
    ArrayList<QmCheckGlld> glldList = new ArrayList<QmCheckGlld>();
    QmCheckPhotoMgr checkPhotoMgr;

    /**
     * javaId字段
     */
    String javaId;

    QmCheckDetail checkDetailDraft = new QmCheckDetail();

    private QmCheckDetail pendingDetail;

    HtMgr htMgr;
    String contractCode = "";

    /**
     * 合同对象
     */
    HtInfo contractInfo;

    QmHtWbsMgr htWbsMgr;

    private List<StageBuildingUnitBean> buildingList;
    private TextView buildingTextView;
    /**
     * Building tree of the current contract. resetForm sets it to null, and openBuildingSelector
     * then reloads it from contractInfo.
     */
    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> htWbsMap = new TreeMap<QmHtWbs, ArrayList<QmHtWbs>>();
    QmCheckHeader checkHeader;

    private List<SubjectClassifyInfo> subjectList;

    /**
     * Stays null when no hint row exists for category "06". The hint icons then ask the user to
     * sync check-item data first.
     */
    private VisaPhotoHint photoHint;

    private SlidingTabLayout tabLayout;

    /**
     * "100" while the on-site radio is checked and "200" otherwise. It picks which photos the
     * camera receives and which list its result replaces.
     */
    private String photoType = "100";

    private String selectedKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and qmZfl must be set before the left fragment is built, because the fragment's
        // arguments carry qmZfl.
        mContext = NewVisaEntrustActivity.this;
        qmZfl = "06";
        projectCode = getIntent().getStringExtra("selectProjectCode");
        LeftFragment2 leftFragment2 = new LeftFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("zfl",qmZfl);
        bundle.putString("projectCode",projectCode);
        leftFragment2.setArguments(bundle);
        showLeftFragment(leftFragment2);
        // The content layout has to be inflated before initHandler, because initHandler looks up
        // every view in it.
        inflateContentLayout(R.layout.activity_survey_visa);
        initHandler();
        // Must run after initHandler: it sets adapters on imagesGrid and imagesSecondGrid, which
        // initHandler looks up.
        uploadPhotos();
        bindClickListeners();
    }

    private void initHandler() {
        title = (Title) findView(R.id.title);
        title.setTitle("签证委托");
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setShowReferMenu();
        title.setShowPendingMenu();
        title.setTvPendingVisibility(View.GONE);
        addPicView = findView(R.id.iv_add_pic);
        addPhotoView = findView(R.id.iv_add_photo);
        imagesGrid = (GridViewChild) findView(R.id.images);
        imagesSecondGrid = (GridViewChild) findView(R.id.imagesSecond);
        selectContractView = findView(R.id.tv_select_contract);
        companyNameView = (TextView) findView(R.id.tv_company_name);
        contractNameView = (TextView) findView(R.id.tv_contract_name);
        checkTimeView = (TextView) findView(R.id.tv_check_time);
        spinner = (CustomSpinner) findView(R.id.custom_spinner);
        spinner.setOnClickListener(this);
        saveView = (TextView) findView(R.id.tv_save);


        drawerLayout2 = (DrawerLayout) findViewById(R.id.drawer_layout);
        questionDescEdit = (EditText) findView(R.id.edt_question_des);
        pendingView = findViewById(R.id.tv_pending);
        pendingView.setVisibility(View.VISIBLE);
        pendingView.setOnClickListener(this);

        buildingTextView = (TextView) findView(R.id.tv_select_ld);
        buildingTextView.setOnClickListener(this);

        clearView = (TextView) findView(R.id.tv_clear);
        clearView.setOnClickListener(this);
        topClearView = (TextView) findViewById(R.id.tv_top_clear);
        topSaveView = (TextView) findViewById(R.id.tv_top_save);
        topClearView.setOnClickListener(this);
        topSaveView.setOnClickListener(this);
        saveLayout = (LinearLayout) findViewById(R.id.llyt_save);

        localRadio = (RadioButton) findView(R.id.rb_local);
        // The radio is checked before its listener is attached, so this initial check does not
        // fire the listener. The default photoType of "100" already matches it.
        localRadio.setChecked(true);
        localLayout = (LinearLayout) findView(R.id.llyt_local);
        billLayout = (LinearLayout) findView(R.id.llyt_bill);

        localPhotoHintView = (ImageView) findViewById(R.id.iv_local_photo_hint);
        billPhotoHintView = (ImageView) findViewById(R.id.iv_bill_photo_hint);

        // Switching radios swaps which photo section is visible and retargets photoType. That
        // changes which photos launchCamera passes and which list the camera result replaces.
        localRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton v, boolean state) {
                if (state) {
                    photoType = "100";
                    localLayout.setVisibility(View.VISIBLE);
                    billLayout.setVisibility(View.GONE);
                } else {
                    photoType = "200";
                    localLayout.setVisibility(View.GONE);
                    billLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private void uploadPhotos() {
        // Creates the managers used by the save, load and clear paths, so it must run before any
        // click can reach them.
        javaId = StringUtils.generateId();
        htMgr = new HtMgr(this);
        htWbsMgr = new QmHtWbsMgr(this);
        checkGlldMgr = new QmCheckGlldMgr(this);
        checkPhotoMgr = new QmCheckPhotoMgr(this);
        checkDetailMgr = new QmCheckDetailMgr(this);
        checkHeaderMgr = new QmCheckHeaderMgr(this);
        checkItemList = new ListView(mContext);
        List<String> checkItems = Arrays.asList(getResources().getStringArray(R.array.check_item));
        checkItemList.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_lv_check_item_mode, R.id.tv_check_item, checkItems));
        ListView rectificationList = new ListView(mContext);
        final List<String> newDataList = new ArrayList<String>();
        projectCode = getIntent().getStringExtra("selectProjectCode");
        Log.d("selectProjectCode",projectCode+"-----");
        for (int i = 0; i < 7; i++) {
            newDataList.add(i + "");
        }
        rectificationList.setAdapter(new ManifestModeAdapter(mContext, newDataList));
        ListView waitList = new ListView(mContext);
        ArrayList<View> views = new ArrayList<View>();
        views.add(checkItemList);
        views.add(rectificationList);
        views.add(waitList);
        // The adapters are never re-created. The code edits localPhotoPaths and billPhotoPaths and
        // then calls notifyDataSetChanged to refresh the grids.
        localPhotoAdapter = new ImageListAdapter(this, localPhotoPaths, true);
        imagesGrid.setAdapter(localPhotoAdapter);
        localPhotoAdapter.setRemoveListener(this);
        billPhotoAdapter = new ImageListAdapter(this, billPhotoPaths, true);
        imagesSecondGrid.setAdapter(billPhotoAdapter);
        billPhotoAdapter.setRemoveListener(this);
        QmVisaPhotoHintMgr visaPhotoHintMgr = new QmVisaPhotoHintMgr(this);
        // Looks up the photo instructions for category "06" once, when the screen is created.
        photoHint = visaPhotoHintMgr.findByZfl("06");

    }

    private void bindClickListeners() {
        addPicView.setOnClickListener(this);
        addPhotoView.setOnClickListener(this);
        selectContractView.setOnClickListener(this);
        checkTimeView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        localPhotoHintView.setOnClickListener(this);
        billPhotoHintView.setOnClickListener(this);
        // Registers this activity so onHeadersLoaded and onFinish are called back.
        setHeaderListener(this);
        setFinishListener(this);
    }

    @Override
    public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.custom_spinner) {
                // Only shows a toast when phasesList is empty; the spinner still opens afterwards.
                if (phasesList.size() < 1) {
                    ViewUtils2.showToastMessage(this, Gravity.CENTER, "没找到合同");
                }
                spinner.onClick(spinner);
            } else if (i == R.id.iv_add_photo) {
                // Both photo buttons go through the permission check; only PhotoMode differs
                // between them.
                PhotoMode = 1;
                checkCameraPermission();
            } else if (i == R.id.iv_add_pic) {
                PhotoMode = 0;
                checkCameraPermission();
            } else if (i == R.id.iv_local_photo_hint || i == R.id.iv_bill_photo_hint) {
                if (photoHint != null) {
                    CustomDialogHelper.showTipDialog(this, "温馨提示", "操作说明：" + photoHint.getZjcbf() + " \n拍照说明：" + photoHint.getZpznr());
                } else {
                    CustomDialogHelper.showTipDialog(this, "温馨提示", "请先同步检查项数据");
                }
            } else if (i == R.id.tv_clear || i == R.id.tv_top_clear) {
                confirmClearData();
            } else if (i == R.id.tv_pending) {
                drawerLayout2.openDrawer(Gravity.LEFT);

            } else if (i == R.id.tv_save || i == R.id.tv_top_save) {
                saveAll();
            } else if (i == R.id.tv_select_contract) {
                project = new Project();
                project.name = "检查项模式";

                // Clearing the saved header and detail here means that, after a new contract is
                // picked, the next save creates new records instead of overwriting a loaded one.
                checkDetail = null;
                savedHeader = null;
                Intent intent = new Intent(mContext, CompleteCheckContractActivity.class);
                intent.putExtra("selectProjectCode", projectCode);
                intent.putExtra("checkName","签证委托");
                startActivityForResult(intent, requestSelectContract);
            } else if (i == R.id.tv_select_ld) {
                openBuildingSelector();
            }

    }


    @Override
    protected void onResume() {
        // Portrait shows the bottom save bar; landscape shows the save and clear buttons in the
        // top bar instead. Other orientations leave the visibility as it is.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            topSaveView.setVisibility(View.GONE);
            topClearView.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
        }
        else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            topSaveView.setVisibility(View.VISIBLE);
            topClearView.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * requestPermissions exists only from API 23, so the annotation limits lint to that level for
     * this method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        if (PermissionUtil.checkCameraPermission()) {
            launchCamera();
        } else {
            // Permission request code 1 goes to the permission callback, not to onActivityResult,
            // so it does not clash with the building selector's request code 1.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * 将状态重置
     */
    private void resetForm() {
        savedHeader = null;
        checkDetail = null;
        contractInfo = null;
        // With this set to null, openBuildingSelector loads the tree again from whatever contract
        // is chosen next.
        htWbsMap = null;
        // If the bill radio was checked, this fires the listener, which sets photoType back to
        // "100" and shows the on-site section.
        localRadio.setChecked(true);
        glldList.clear();
        photos.clear();
        contractNameView.setText("");
        companyNameView.setText("");
        buildingTextView.setText("");
        checkTimeView.setText("");
        questionDescEdit.setText("");
        localPhotoPaths.clear();
        billPhotoPaths.clear();

        localPhotoAdapter.notifyDataSetChanged();
        billPhotoAdapter.notifyDataSetChanged();

    }

    /**
     * Needs a chosen contract, because its contract number goes into the photo folder path and the
     * file name prefix.
     */
    private void launchCamera() {
        if (contractInfo == null) {
            CustomDialogHelper.showTipDialog(this, "温馨提示", "请选择合同");
            return;
        }
        // Stops with a toast unless external storage is mounted, since photos are stored under the
        // app image directory.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }

        // Collects only the photos of the current type. For example, with two on-site and one
        // work-order photo and photoType "100", the camera receives the two on-site ones.
        ArrayList<QmCheckPhoto> _photos = new ArrayList<QmCheckPhoto>();
        for (int i = 0; i < photos.size(); i++) {
            QmCheckPhoto p = photos.get(i);
            if (p.getZzplx().equals(photoType)) {
                _photos.add(p);
            }
        }


        // photoParams is kept in a field because the camera branch of onActivityResult saves these
        // same params for each returned image path.
        photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setProjectCode(projectCode);
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        photoParams.setContractCode(contractInfo.getZxthtbh());
        String path = ImageNamedUtil.generateImagePath("签证委托",photoParams);
        Intent intent = new Intent(this, CameraActivity.class);
        // Passes CameraActivity a limit of three photos, a hint text, the storage root and
        // subfolder, the photos already taken and an empty QmCheckPhoto.
        intent.putExtra("maxTakePhotoCount", 3);
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", AppConstants.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", path);
        intent.putExtra("passExistPhotos", _photos);
        intent.putExtra("clone_object", new QmCheckPhoto());
        // File names start with the contract number followed by an underscore.
        intent.putExtra("photoNamePrefix", photoParams.getContractCode()+"_");
        startActivityForResult(intent, cameraRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, so the form stays as it
        // was.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == requestSelectContract) {
            // Clears the previous form before taking the new contract. contractInfo is replaced
            // right after, so it is not reset here.
            clearAfterSave();
            contractInfo = (HtInfo) data.getSerializableExtra("selectProject");

            // The building text is disabled, with an explanatory hint, when the contract has no
            // buildings; otherwise it is enabled.
            htWbsMap = loadBuildingMap(contractInfo);

            if (null == htWbsMap || htWbsMap.isEmpty()) {
                ViewUtils.disableView(buildingTextView);
                buildingTextView.setHint("该合同下没有可选楼栋");
            } else {
                ViewUtils.enableView(buildingTextView);
                buildingTextView.setHint(R.string.default_click_tips);
            }

            // The check time is stamped when the contract is chosen, not when the form is saved.
            // saveHeader later copies this text into Zblrq and Zjgrq.
            checkTimeView.setText(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

            contractNameView.setText(contractInfo.getZhtmc());
            companyNameView.setText(contractInfo.getZname11());
            contractCode = contractInfo.getZxthtbh();

        } else if (requestCode == cameraRequestCode) {
            if (data == null)
                return;
            List<QmCheckPhoto> outputPhotos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
            if (outputPhotos == null)
                return;
            // Removes every photo of the current type before adding the camera output, and i--
            // stays on the index after each removal. For example, types [100, 200, 100] with
            // photoType "100" become [200].
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getZzplx().equals(photoType)) {
                    photos.remove(i);
                    i--;
                }
            }
            // The camera returns the full set for the current type, so the matching path list is
            // rebuilt from scratch and each photo is tagged with photoType.
            if(photoType.equals("100")){
                localPhotoPaths.clear();
                for (QmCheckPhoto p : outputPhotos) {
                    localPhotoPaths.add(p.getImgpath());
                    p.setZzplx(photoType);
                    photos.add(p);
                    // Stores the naming params for each returned image path.
                    ImageNamedUtil.saveParams(p.getImgpath(), photoParams);
                }
                localPhotoAdapter.notifyDataSetChanged();
            }else{
                billPhotoPaths.clear();
                for (QmCheckPhoto p : outputPhotos) {
                    billPhotoPaths.add(p.getImgpath());
                    p.setZzplx(photoType);
                    photos.add(p);
                    ImageNamedUtil.saveParams(p.getImgpath(), photoParams);
                }
                billPhotoAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1) {
            @SuppressWarnings("unchecked")
            HashMap<QmHtWbs, ArrayList<QmHtWbs>> checkedHtWbs = (HashMap<QmHtWbs, ArrayList<QmHtWbs>>) data
                    .getSerializableExtra("key_htwbs_list");
            // Copies the selector's HashMap into a TreeMap, which keeps the keys in QmHtWbs
            // ordering.
            htWbsMap = new TreeMap<QmHtWbs, ArrayList<QmHtWbs>>(checkedHtWbs);
            if (null == htWbsMap)
                return;
            // The user object carries only the user id, and the detail is a blank placeholder.
            // saveGlld later overwrites rel_javaid with the real detail id.
            UserInfo currentUser = new UserInfo();
            currentUser.setUeserId(UserSession.getUserId(this));

            glldList = checkGlldMgr.buildGlldList(currentUser, new QmCheckDetail(), htWbsMap);
            // The joined building names fill the text that saveAll checks as "building chosen".
            String buildNames = checkGlldMgr.joinCheckedPost1s(htWbsMap);
            buildingTextView.setText(buildNames);
        }
    }

    /**
     * Opens the multi-select building screen with the current tree, under request code 1.
     */
    private void openBuildingSelector() {
        if (contractInfo == null) {
            ToastUtils.showText(this, "请先选择合同！");
            return;
        }
        // Loads the tree lazily when resetForm has set it to null.
        if (htWbsMap == null) {
            htWbsMap = loadBuildingMap(contractInfo);
        }

        if (null == htWbsMap || htWbsMap.isEmpty()) {
            ToastUtils.showText(this, "该合同下没有可选楼栋！");
            return;
        }

        Intent intent = new Intent(this, MulSelectBuildingActivity3.class);
        intent.putExtra("key_htwbs_list", htWbsMap);
        startActivityForResult(intent, 1);
    }

    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> loadBuildingMap(HtInfo contractInfo) {

        return htWbsMgr.buildWbsTree(contractInfo, projectCode);
    }

    /**
     * Validates in order (contract, buildings, description, at least one on-site photo) and stops
     * at the first failure with a tip dialog. Work-order photos are optional.
     */
    private boolean saveAll() {
        if (contractNameView.getText().toString().equals("")) {
            CustomDialogHelper.showTipDialog(this, "温馨提示", "请选择合同。");
            return false;
        }

        // The building text is trimmed, so text made only of spaces counts as no selection.
        if (buildingTextView.getText().toString().trim().equals("")) {
            CustomDialogHelper.showTipDialog(this, "温馨提示", "请选择楼栋。");
            return false;
        }

        if ("".equals(questionDescEdit.getText().toString())) {
            CustomDialogHelper.showTipDialog(this, "温馨提示", "请输入问题描述。");
            return false;
        }

        if (localPhotoPaths.size() < 1) {
            CustomDialogHelper.showTipDialog(this, "温馨提示", "请拍现场照片。");
            return false;
        }
        // The order matters: saveDetail reads the header's javaid and Zjcrq, and saveGlld and
        // savePhotos read the detail's javaid.
        saveHeader();
        saveDetail();

        saveGlld();

        savePhotos();

        drawerHelper.refreshList();
        ToastUtils.showRes(this, R.string.save_success);
        // After a successful save, savedHeader and checkDetail go back to null, so the next save
        // inserts new records.
        clearAfterSave();
        return true;

    }

    /**
     * 保存头表
     */
    private void saveHeader() {
        // On the first save it fills ids, creation fields, the project, category "06" and contract
        // data. Later saves of the same header only refresh the changed fields and the dates.
        Date now = new Date();
        if (savedHeader == null) {
            savedHeader = new QmCheckHeader();
            savedHeader.setZjavaid(StringUtils.generateId());
            savedHeader.setCreated_on(DateUtils3.formatDateTime(now));
            savedHeader.setCreated_ts(DateUtils3.formatDefault(now));
            savedHeader.setCreated_by(UserSession.getUserId(this));
            savedHeader.setProjectCode(projectCode);
            savedHeader.setZfl("06");
            savedHeader.setZblrq(checkTimeView.getText().toString());
            Log.d("getjavajava",contractInfo.getPspid()+"-----");
            savedHeader.setZxthtbh(contractInfo.getZxthtbh());
            savedHeader.setZxthtmc(contractInfo.getZhtmc());
            savedHeader.setZsgdwid(contractInfo.getZlifnr1());
            savedHeader.setConstructionUnitQc(contractInfo.getZname11());
            savedHeader.setExt1("0");
        }
        // These run on every save, so a loaded header gets a new change time and user, and Zjcrq
        // becomes today's date string.
        savedHeader.setChanged_ts(DateUtils3.formatDefault(now));
        savedHeader.setChanged_on(DateUtils3.formatDateTime(now));
        savedHeader.setZblrq(checkTimeView.getText().toString());
        savedHeader.setChanged_by(UserSession.getUserId(this));
        savedHeader.setZjgrq(checkTimeView.getText().toString());
        savedHeader.setZjcrq(DateUtils3.toDateString(now));

        checkHeaderMgr.saveHeader(savedHeader);
    }

    /**
     * 保存明细
     */
    private boolean saveDetail() {
        // Reuses the loaded detail's javaid when there is one, so a re-save updates the same
        // detail.
        if (checkDetail == null) {
            checkDetail = new QmCheckDetail();
            checkDetail.setJavaid(StringUtils.generateId());
        }

        // Links the detail to its header through rel_zjavaid and copies the header's check date.
        checkDetail.setProjectCode(projectCode);
        checkDetail.setRel_zjavaid(savedHeader.getZjavaid());
        checkDetail.setZjcrq(savedHeader.getZjcrq());

        checkDetail.setCheckProjectcode(projectCode);
        // Zsfhg is always "1". The description text is stored in both Zxcqksm and Remark.
        checkDetail.setZsfhg("1");
        checkDetail.setZxcqksm(questionDescEdit.getText().toString());
        checkDetail.setRemark(questionDescEdit.getText().toString());
        checkDetail.setCheckProjectcode("");
        checkDetailMgr.save(checkDetail);

        return true;
    }

    /**
     * 保存楼栋
     */
    private boolean saveGlld() {
        String relJavaid = checkDetail.getJavaid();
        // Deletes the old link rows before inserting the current ones, so saving the same detail
        // twice does not duplicate buildings.
        checkGlldMgr.deleteByRelJavaid(relJavaid);

        if (null != glldList && glldList.size() > 0) {
            for (int i = 0; i < glldList.size(); i++) {
                glldList.get(i).setRel_javaid(checkDetail.getJavaid());
                checkGlldMgr.saveGlld(glldList.get(i));
            }
        }
        return false;
    }

    private void savePhotos() {
        String description = buildPhotoDescription();
        // Replaces all photo rows of the detail. Every photo gets the same description and the
        // checked flag "1".
        checkPhotoMgr.clearByRelDetailId(checkDetail.getJavaid());
        for (int i = 0; i < photos.size(); i++) {
            QmCheckPhoto photo = photos.get(i);
            photo.setRel_detailid(checkDetail.getJavaid());
            photo.setProjectCode(projectCode);
            photo.setZimgdesc(description);
            photo.setIsChecked("1");
            checkPhotoMgr.savePhoto(photo);
        }
    }

    private String buildPhotoDescription() {
        String s = "";
        for (int i = 0; i < localPhotoPaths.size(); i++) {
            s = contractInfo.getZhtmc() + (++i);
        }
        return s;
    }

    /**
     * Unlike resetForm, this keeps contractInfo, htWbsMap, glldList and the radio state, and it
     * does not touch the building hint.
     */
    private void clearAfterSave() {
        try {
            savedHeader = null;
            checkDetail = null;
            checkTimeView.setText("");
            companyNameView.setText("");
            buildingTextView.setText("");
            contractNameView.setText("");
            questionDescEdit.setText("");
            localPhotoPaths.clear();
            billPhotoPaths.clear();
            photos.clear();
            localPhotoAdapter.notifyDataSetChanged();
            billPhotoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.getStackTrace();
            return;
        }
    }

    /**
     * 返回的时候检查有没有未保存的数据
     */
    @Override
    public void onBackPressed() {
        // Only a non-empty contract name counts as unsaved data; see hasUnsavedData.
        if (hasUnsavedData()) {
            CustomDialogHelper.showAskDialog((Context) this, getString(R.string.asking_about_save_tips),
                    (Object) getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The Yes path saves, or shows the first validation tip, but does not
                            // call finish, so the screen stays open.
                            saveAll();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // 如果当前有拍照，删除本地文件
                            for (QmCheckPhoto photo : photos) {
                                // An empty javaid marks a photo whose file was never saved with a
                                // record, so its file is deleted before leaving.
                                if (TextUtils.isEmpty(photo.getJavaid())) {
                                    new File(photo.getImgpath()).delete();
                                }
                            }

                            // Closes the screen without saving; photo files that belong to saved
                            // records are kept.
                            finish();
                        }
                    });

        } else {
            super.onBackPressed();
        }
    }

    /**
     * 是否有未保存的数据
     */
    private boolean hasUnsavedData() {
        // Reports unsaved work whenever a contract name is shown, whether or not anything else was
        // entered.
        return ( !contractNameView.getText().toString().equals("") );
    }

    @Override
    public void onHeadersLoaded(int currentPage, int totalPage, final List<QmCheckHeader> headers) {
        // Only the first header of the delivered page is used, so headers must hold at least one
        // element.
        drawerHelper.closeDrawer();
        // Asks only for a new, unsaved form that has a contract. Records that were already loaded
        // or saved are replaced without asking.
        if (savedHeader == null && !TextUtils.isEmpty(contractNameView.getText().toString())) {
            CustomDialogHelper.showAskDialog((Context) this, getString(R.string.asking_about_save_tips),
                    (Object) getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveAll();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // 如果当前有拍照，删除本地文件
                            for (QmCheckPhoto photo : photos) {
                                if (TextUtils.isEmpty(photo.getJavaid())) {
                                    new File(photo.getImgpath()).delete();
                                }
                            }

                            // On No, never-saved photo files are deleted and the chosen header is
                            // loaded. On Yes, the form is saved but the header is not loaded.
                            loadHeader(headers.get(0));
                        }
                    });
        } else {
            loadHeader(headers.get(0));
        }
    }

    /**
     * 监听照片删除事件
     */
    @Override
    public void onImageRemoved(String filePath) {
        // Removes only the first photo whose path matches; other photos with the same path stay in
        // the list.
        for (QmCheckPhoto photo : photos) {
            if (!photo.getImgpath().equals(filePath)) {
                continue;
            }

            photos.remove(photo);

            // 未保存过的照片直接删除本地文件
            if (TextUtils.isEmpty(photo.getJavaid())) {
                new File(photo.getImgpath()).delete();
            }

            // Leaving the loop right after the removal keeps the for-each from advancing over the
            // changed list.
            break;
        }
    }

    private void loadHeader(QmCheckHeader checkHeader) {
        // The form is cleared first, so a null header leaves an empty form.
        resetForm();
        if (checkHeader == null)
            return;
        this.savedHeader = checkHeader;
        contractInfo = htMgr.findFirstByZxthtbh(savedHeader.getZxthtbh());

        // When the contract number no longer matches a stored contract, the header stays set but
        // the other fields remain empty.
        if (contractInfo == null)
            return;

        checkTimeView.setText(savedHeader.getZblrq());
        // Only the first detail of the header is loaded, which matches the one detail that
        // saveDetail writes per header.
        checkDetail = checkDetailMgr.findFirstByParentId(savedHeader.getZjavaid());

        if (checkDetail != null) {
            questionDescEdit.setText(checkDetail.getZxcqksm());
            glldList = (ArrayList<QmCheckGlld>) checkGlldMgr.findSortedByRelJavaid(checkDetail.getJavaid());
            String glldName = checkGlldMgr.joinPostNames(glldList, htWbsMgr.getChildWbsByUser(projectCode));
            buildingTextView.setText(glldName);

            // Replaces the photos list with the stored rows, then sorts their paths into the two
            // display lists by Zzplx: "200" goes to work order, anything else to on-site.
            photos = (ArrayList<QmCheckPhoto>) checkPhotoMgr.listByRelDetailId(checkDetail.getJavaid());
            for (int i = 0; i < photos.size(); i++) {
                QmCheckPhoto p = photos.get(i);
                if (p.getZzplx().equals("200")) {
                    //表示为工单照片
                    billPhotoPaths.add(p.getImgpath());

                } else {
                    //现场照片
                    localPhotoPaths.add(p.getImgpath());
                }
            }
            localPhotoAdapter.notifyDataSetChanged();
            billPhotoAdapter.notifyDataSetChanged();
        }

        contractNameView.setText(contractInfo.getZhtmc());
        companyNameView.setText(contractInfo.getZname11());

        // Rebuilds the building tree for the loaded contract so the selector opens with it, and
        // enables or disables the building text the same way as on contract selection.
        htWbsMap = loadBuildingMap(contractInfo);
        if (null == htWbsMap || htWbsMap.isEmpty()) {
            ViewUtils.disableView(buildingTextView);
            buildingTextView.setHint("该合同下没有可选楼栋");
        } else {
            ViewUtils.enableView(buildingTextView);
            buildingTextView.setHint(R.string.default_click_tips);
        }

    }

    /**
     * 清空当前数据
     */
    private void confirmClearData() {
        CustomDialogHelper.showConfirmDialog(this, "温馨提示", "请确认是否清空当前数据。", "确认", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the header and its details by header id, then the building links
                        // and photo rows by detail id, before the form is reset.
                        if (savedHeader != null) {
                            checkHeaderMgr.deleteByJavaId(savedHeader.getZjavaid());
                            checkDetailMgr.deleteByParentId(savedHeader.getZjavaid());
                        }

                        if (checkDetail != null) {
                            checkGlldMgr.deleteByRelJavaid(checkDetail.getJavaid());
                            checkPhotoMgr.clearByRelDetailId(checkDetail.getJavaid());
                        }

                        // Resets the form on confirm even if nothing was saved yet, and then
                        // refreshes the drawer list.
                        resetForm();

                        drawerHelper.refreshList();
                        dialog.dismiss();
                        ToastUtils.showText(NewVisaEntrustActivity.this, "清空当前数据成功！");
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onFinish() {
        // Closes the drawer and empties the form, including contractInfo and the building tree.
        drawerHelper.closeDrawer();
        resetForm();
    }

    private boolean isEditable() {

        return false;
    }

}
