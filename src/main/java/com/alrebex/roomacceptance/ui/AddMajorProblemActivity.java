/*
 * Runs a form screen that records a new major quality problem for the project passed in the
 * launching intent, and stores it with its photos. onCreate builds the views and the reinspector
 * list, loads the check-category, six-type and level choices on a worker thread, binds them on the
 * UI thread, then wires the listeners. Photos come back from the file-selection activity into a
 * shared list that both the grid adapter and the save step read. Choosing a check category reloads
 * the construction-unit choices. Saving writes the record, then one picture row and one local
 * attachment row per photo, broadcasts the record and closes the screen.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnit;
import com.alrebex.roomacceptance.model.SGDWInfo;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 添加重大质量问题
 */
public class AddMajorProblemActivity extends BaseActivity implements
        CustomSpinner.ItemClickListener, CustomSpinner.SpinnerClickListener {

    public Title titleBar;
    private CustomSpinner orgSpinner, sixTypeSpinner, problemLevelSpinner,checkClassSpinner,engineerSpinner,reinspectorRoleSpinner;
    private GridViewChild imagesGrid;
    private EditText problemDescEdit, monthlyNodeEdit, measuresEdit,deductionRateEdit,progressEdit;
    private TextView pathView,createDateView;
    private CommonClickEditText finishDateEdit;
    private CustomCheckBox completedCheck;
    private ProblemImageAdapter photoAdapter;
    private Project project;
    /**
     * Photos taken so far. The grid adapter is built over this same list, so appending here and
     * calling notifyDataSetChanged refreshes the grid, and saveProblem writes one picture row per
     * entry.
     */
    private List<ImageInfo> photos = new ArrayList<>();
    private ImageView addPicView;
    /**
     * Units for the currently chosen check category, replaced by loadOrgNames. saveProblem finds
     * the unit code here by matching the name shown in the org spinner.
     */
    private List<QmConstructionUnit> constructionUnits = new ArrayList<>();
    /**
     * Filled on the loader thread and read later by category selection and by saving, which map a
     * category's display text back to its catid.
     */
    private List<SGDWInfo> sgdwInfos;//所有表数据
    /**
     * Sorted by sortNo after loading; saveProblem maps the chosen six-type text back to its value
     * through this list.
     */
    private List<CodeInfo> codeInfos;//所有表数据
    private List<String> sixTypeNames = new ArrayList<>();
    private List<String> orgNames=new ArrayList<>();
    private List<String> levelNames=new ArrayList<>();
    private List<String> checkClassNames=new ArrayList<>();
    /**
     * Cap on photos per problem. openCamera passes the remaining room to the picker, so with one
     * photo already taken it allows two more.
     */
    private final int maxPhotoCount = 3;
    /**
     * Set after the first save so that later triggers (back key, back icon, home-key broadcast)
     * return early instead of writing the record a second time.
     */
    private  boolean isSaved;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Order matters: initViews reads the project and finds the views that loadData's UI step
        // fills, and bindListeners attaches to spinners that must already exist.
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        // 初始化布局
        setContentView(R.layout.activity_add_major_problem);

        //监听home键
        registerReceiver(this.homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        titleBar       = (Title) findView(android.support.v4.R.id.title);
        imagesGrid = (GridViewChild) findView(R.id.images);
        completedCheck = (CustomCheckBox) findView(R.id.iv_is_completed);
        problemDescEdit = (EditText) findView(R.id.edt_question_des);
        monthlyNodeEdit = (EditText) findView(R.id.edt_monthly_node);
        deductionRateEdit = (EditText) findView(R.id.et_koufa);
        measuresEdit = (EditText) findView(R.id.edt_good);
        createDateView = (TextView) findView(R.id.tv_create_date);
        progressEdit = (EditText) findView(R.id.edt_bad);
        checkClassSpinner = (CustomSpinner) findView(R.id.cs_check_class);
        engineerSpinner = (CustomSpinner) findView(R.id.csFyr);
        reinspectorRoleSpinner = (CustomSpinner) findView(R.id.csFyr6);
        // Read before initEngineerSpinner and loadData run, since both dereference the project.
        project = (Project) getIntent().getSerializableExtra("project");

        titleBar.setTitle("新增问题");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setmTvReferVisibility(View.VISIBLE);
        pathView = (TextView) findView(R.id.tv_path);
        orgSpinner = (CustomSpinner) findView(R.id.cs_select_org);
        sixTypeSpinner = (CustomSpinner) findView(R.id.cs_six_type);
        problemLevelSpinner = (CustomSpinner) findView(R.id.cs_problem_level);
        finishDateEdit = (CommonClickEditText)findView(R.id.tv_find_date);
        addPicView=(ImageView) findView(R.id.iv_add_pic);
        // With no key listener and a null input type the field cannot be typed into; only the date
        // dialog writes its text.
        finishDateEdit.setKeyListener(null);
        finishDateEdit.setInputType(InputType.TYPE_NULL);
        initEngineerSpinner();
        // Defaults the reinspector to the current user; the tag holds the user id that saveProblem
        // stores as the reinspector code.
        engineerSpinner.setText(UserSession.getUserName(this));
        engineerSpinner.setTag(UserSession.getUserId());

    }


    private void loadData() {
        final MyDialog loadingDialog = MyDialog.showLoading(this,
                "加载中...", true, null);

        // Database reads run off the main thread while the loading dialog is shown.
        new Thread() {
            @Override
            public void run() {
                loadSpinnerData();

                // Adapters and view text must be set on the main thread, so binding waits until
                // loadSpinnerData has filled every name list.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pathView.setText(project.getName() + "/");
                        photoAdapter = new ProblemImageAdapter<ImageInfo>(AddMajorProblemActivity.this, photos, true);
                        photoAdapter.setDescPrefix(project.name);
                        imagesGrid.setAdapter(photoAdapter);

                        checkClassSpinner.setAdapter(new ArrayAdapter<String>(AddMajorProblemActivity.this, R.layout.item_popupwindow_lv, R.id.tv_item, checkClassNames));
                        // checkClassNames always ends with a blank entry, so a size above one
                        // means at least one real category; either way the text starts empty and
                        // only the hint differs.
                        if (checkClassNames != null && checkClassNames.size()>1) {
                            checkClassSpinner.setText("");
                            checkClassSpinner.setHint(R.string.select_himt);
                        }else{
                            checkClassSpinner.setText("");
                        }
                        // orgNames is filled only when a category is chosen, so on first load it
                        // is empty and the org text is cleared.
                        if (orgNames != null && orgNames.size()>1) {
                            orgSpinner.setText(orgNames.get(0));
                            orgSpinner.setHint(R.string.select_himt);
                        }else{
                            orgSpinner.setText("");
                        }

                        sixTypeSpinner.setAdapter(new ArrayAdapter<String>(AddMajorProblemActivity.this, R.layout.item_popupwindow_lv, R.id.tv_item, sixTypeNames));
                        if (sixTypeNames.size()>0) {
                            sixTypeSpinner.setText("");
                            sixTypeSpinner.setHint(R.string.select_himt);
                        }else{
                            sixTypeSpinner.setText("");
                        }
                        // Today's date becomes the discovery date; the finish-date picker later
                        // refuses any date before it.
                        String createDate= DateUtils3.formatNow("yyyy-MM-dd");
                        createDateView.setText(createDate);
                        problemLevelSpinner.setAdapter(new ArrayAdapter<String>(AddMajorProblemActivity.this, R.layout.item_popupwindow_lv, R.id.tv_item, levelNames));
                        if (levelNames.size()>0) {
                            problemLevelSpinner.setText("");
                            problemLevelSpinner.setHint(R.string.select_himt);
                        }else{
                            problemLevelSpinner.setText("");
                        }
                        // Closed only after every adapter is bound, so the user cannot open a
                        // spinner with an empty list.
                        loadingDialog.closeLoading();

                    }
                });
            }
        }.start();
    }


    /**
     * Builds the reinspector choices: engineers for this project and its company code when the
     * user has a project-info row, plus the current user if not already listed. It reads the
     * project, so it must run after the project is taken from the intent.
     */
    private void initEngineerSpinner(){
        engineerSpinner.setText("");
        engineerSpinner.setTag(null);
        final List<ZLEngineerInfo> engineers = new ArrayList<>();
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(this);
        List<String> id = new ArrayList<>();
        id.add(project.getProjectCode());
        List<ProjectInfo> projectInfoList =  projectInfoMgr.findByUserPresion(UserSession.getUserId(), "2", id);

        if (ListUtil.size(projectInfoList)>0) {
            ProjectInfo pi=projectInfoList.get(0);
            List<ZLEngineerInfo> zlEngineerInfoList= ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional(project.getProjectCode(), "1",pi.getCompanyCode());
            engineers.addAll(zlEngineerInfoList);
        }

        ZLEngineerInfo zlEngineerInfo = new ZLEngineerInfo();
        zlEngineerInfo.setType("1");
        zlEngineerInfo.setEname(UserSession.getUserName(this));
        zlEngineerInfo.setBname(UserSession.getUserId());

        // Guarantees the list is never empty: with no engineers found, the current user is the
        // only choice.
        if (ListUtil.size(engineers) ==0) {
            engineers.add(zlEngineerInfo);
        }else{
            boolean exist = false;
            for (ZLEngineerInfo cp : engineers) {
                // The user counts as already listed when an engineer's Bname equals the session
                // user id.
                if ( StringUtils.isEqual(cp.getBname(),UserSession.getUserId())) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                engineers.add(zlEngineerInfo);
            }
        }

        engineerSpinner.setAdapter(new ArrayAdapter<ZLEngineerInfo>(this, R.layout.item_popupwindow_lv, R.id.tv_item, engineers));
        engineerSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Text shows the engineer's toString, while the tag keeps Bname, which saveProblem
                // saves as the reinspector code.
                ZLEngineerInfo e = engineers.get(position);
                setTextView(engineerSpinner, e.toString());
                engineerSpinner.setTag(e.getBname());
                engineerSpinner.dismissPopup();
            }
        });
    }

    /**
     * The four plain spinners share this activity's onItemClick, which tells them apart by their
     * popup list, and onSpinnerClick, which moves focus when any of them is tapped.
     */
    private void bindListeners() {
        orgSpinner.setOnSelectItemListener(this);
        sixTypeSpinner.setOnSelectItemListener(this);
        problemLevelSpinner.setOnSelectItemListener(this);
        checkClassSpinner.setOnSelectItemListener(this);

        orgSpinner.setmOnSpinnerClickListener(this);
        sixTypeSpinner.setmOnSpinnerClickListener(this);
        problemLevelSpinner.setmOnSpinnerClickListener(this);
        checkClassSpinner.setmOnSpinnerClickListener(this);

        /**
         * 单击事件
         */
        completedCheck.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean checked) {

                // Every change is undone at once, so the box stays unchecked.
                completedCheck.setCheck(false);
            }
        });
        //时间选择
        finishDateEdit.setOnEditClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {

                SetDateDialog dateDialog=new SetDateDialog();
                dateDialog.show(getFragmentManager(),"abc");
                dateDialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {

                    @Override
                    public void onDatePicked(DatePicker datePicker, int year, int month, int day) {
                        // Both dates are parsed with the same pattern so they compare at day
                        // level.
                        Date createDate = DateUtils.parseDate(createDateView.getText().toString(),"yyyy-MM-dd");  //发现时间
                        // DatePicker months are zero-based, so index 2 is written as 3; month and
                        // day are not zero-padded, e.g. a single-digit day stays one digit.
                        String d2=year + "-" + (month + 1) + "-" + day;
                        Date finishData = DateUtils.parseDate(d2,"yyyy-MM-dd");
                        //判断选择的时间是否小于发现时间
                        if(finishData.compareTo(createDate)<0){
                            ToastUtils.showToast(AddMajorProblemActivity.this,"计划完成时间不能小于发现时间",Toast.LENGTH_SHORT);
                        }else {
                            finishDateEdit.setText(year + "-" + (month + 1) + "-" + day);
                        }
                    }
                });
            }
        });


        addPicView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Quick guard before opening the picker; openCamera repeats the check against
                // maxPhotoCount.
                if(photos.size()<3){
                    openCamera();
                }else{
                    showMessage("限制拍摄3张照片");
                }
            }
        });

        titleBar.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit runs the full validation first; a failing check shows its message and
                // nothing is saved.
                if (validateInput()) {
                    saveProblem();
                }
            }

        });

        // Toasts that there is no construction unit when the spinner reports its custom item
        // click.
        orgSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener(){

            @Override
            public void onCustomItemClick() {
                ToastUtils.showToast(AddMajorProblemActivity.this,"没有施工单位",Toast.LENGTH_SHORT);
            }
        });

        sixTypeSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener(){

            @Override
            public void onCustomItemClick() {
                ToastUtils.showToast(AddMajorProblemActivity.this,"没有六防类型",Toast.LENGTH_SHORT);
            }
        });

        checkClassSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener(){

            @Override
            public void onCustomItemClick() {
                ToastUtils.showToast(AddMajorProblemActivity.this,"没有检查大项",Toast.LENGTH_SHORT);
            }
        });
        titleBar.setIvBackOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back icon behaves like the back key: a complete draft is saved silently,
                // otherwise the user is asked whether to save.
                if(isDraftComplete()){
                    saveProblem();
                }else{
                    confirmExit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        this.unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Listens for system dialogs closing; with reason "homekey" it saves a complete draft while
     * the screen is resumed, so leaving by the home key does not lose the entry.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Recent-apps and other reasons are ignored; only the home key triggers a save.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //home key处理点
                    if(mResumed && isDraftComplete()){
                        saveProblem();
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; request code 2 is the one openCamera uses.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // 拍照返回
                case 2:

                    if(data == null){
                        return;
                    }
                    // The picker returns file paths under "return_files"; a missing intent or list
                    // leaves the photos unchanged.
                    ArrayList<String> result = data.getStringArrayListExtra("return_files");
                    if(result == null){
                        return;
                    }

                    // Each returned path becomes a new ImageInfo, appended to the list the adapter
                    // shows.
                    List<ImageInfo> imagelist = new ArrayList<>(result.size());
                    for(String photoPath:result) {
                        ImageInfo imageInfo = new ImageInfo();
                        imagelist.add(imageInfo);
                        imageInfo.setPath(photoPath);
                        imageInfo.setOperateType(1);
                    }
                    photos.addAll(imagelist);
                    photoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The callback is shared, so the source spinner is found by comparing the parent with each
        // spinner's popup list.
        if (parent.equals(orgSpinner.getLvPopupWindow())) {
            orgSpinner.setText(orgNames.get(position));
            orgSpinner.dismissPopup();
        }else if (parent.equals(sixTypeSpinner.getLvPopupWindow()) ) {
            sixTypeSpinner.setText(sixTypeNames.get(position));
            sixTypeSpinner.dismissPopup();
        }else if (parent.equals(problemLevelSpinner.getLvPopupWindow())) {
            problemLevelSpinner.setText(levelNames.get(position));
            problemLevelSpinner.dismissPopup();
        }else if (parent.equals(checkClassSpinner.getLvPopupWindow())) {
            // A new category invalidates the previous unit choices: the list drops to just the
            // blank entry and the org text is cleared before units for the new category load.
            resetOrgNames();
            checkClassSpinner.setText(checkClassNames.get(position));
            checkClassSpinner.dismissPopup();
            orgSpinner.setText("");
            // The first category whose text matches supplies the catid; if none matches, the org
            // list stays with only the blank entry.
            for(SGDWInfo info : sgdwInfos){//取检查大项对象
                if (info.getCattxt().equals(checkClassNames.get(position))) {
                    loadOrgNames(project.getProjectCode(),info.getCatid()) ;
                    break;
                }
            }

        }


    }


    /**
     * Opens the file-selection activity in take-photo mode, naming photos after the project and
     * today's date, and limits it to the room left under maxPhotoCount.
     */
    public  void  openCamera() {

        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        photoParams.setProjectdesc(project.getName());
        photoParams.setProjectCode(project.projectCode);
        String rootPath = ImageNamedUtil.resolveImagePath("重大质量问题", photoParams,true);
        // The resolved path is split at its last separator into a directory and a file-name
        // prefix, e.g. a path ending in "dir/prefix" gives the directory ending "dir" and the
        // prefix "prefix".
        int index = rootPath.lastIndexOf(File.separator);
        String subPath = rootPath.substring(0, index);
        String fileNamePrefix = rootPath.substring(index + 1);

        // Remaining room, e.g. 3 minus 2 photos leaves 1; zero or less stops here with a message.
        int maxTakePhotoCount = maxPhotoCount - photos.size();
        if (maxTakePhotoCount <= 0) {
            showMessage("限制拍摄"+maxPhotoCount+"张照片");
            return;
        }
        Intent intent = new Intent(context, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", subPath);// 根目录
        intent.putExtra("SUBPATH", "");// 子目录
        intent.putExtra("PHOTONAMEPREFIX", fileNamePrefix);
        intent.putExtra("PASSEXISTPHOTOS",new ArrayList<String>());
        intent.putExtra("isSelectFile", false);//选照片关闭
        intent.putExtra("maxTakePhotoCount", maxTakePhotoCount);
        // Result arrives in onActivityResult under request code 2.
        startActivityForResult(intent, 2);
    }




    /**
     * Checks the submit fields in a fixed order, stops at the first empty or out-of-range one,
     * focuses it where it is a text field and shows a dialog naming it.
     */
    private boolean validateInput(){

        if(problemDescEdit.getText().toString().equals("")){
            problemDescEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入问题描述。");
            return false;
        }

        if(orgSpinner.getText().toString().equals("")){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择施工单位。");
            return false;
        }
        if(problemLevelSpinner.getText().toString().equals("")){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择问题分级。");
            return false;
        }
        if(monthlyNodeEdit.getText().toString().equals("")){
            monthlyNodeEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入月度节点。");
            return false;
        }

        if(finishDateEdit.getText().toString().equals("")){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入计划完成时间。");
            finishDateEdit.requestFocus();
            return false;
        }
        if(deductionRateEdit.getText().toString().equals("")){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入建议考核达标扣罚率。");
            deductionRateEdit.requestFocus();
            return false;
        }
        // Only values up to 100 pass; decimal text such as "2.5" is accepted.
        if(Double.parseDouble(deductionRateEdit.getText().toString())>100){
            deductionRateEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "达标率扣罚值不能超过100。");
            return false;
        }

        if(measuresEdit.getText().toString().equals("")){
            measuresEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入督促措施。");
            return false;
        }

        if(progressEdit.getText().toString().equals("")){
            progressEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入进展情况。");
            return false;
        }

        // At least one photo is required.
        if(photos.size()==0){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请拍照。");
            return false;
        }
        return true;
    }

    /**
     * Same checks as validateInput but silent, used to decide whether leaving can save without
     * asking. It requires the six-type and does not require the construction unit, while
     * validateInput does the reverse.
     */
    private boolean isDraftComplete(){
        if(problemDescEdit.getText().toString().equals("")){
            return false;
        }

        if(monthlyNodeEdit.getText().toString().equals("")){
            return false;
        }

        if(sixTypeSpinner.getText().toString().equals("")){
            return false;
        }
        if(problemLevelSpinner.getText().toString().equals("")){
            return false;
        }

        if(finishDateEdit.getText().toString().equals("")){
            return false;
        }
        if(deductionRateEdit.getText().toString().equals("")){
            return false;
        }
        // Same rule as in validateInput.
        if(Double.parseDouble(deductionRateEdit.getText().toString())>100){
            return false;
        }

        if(measuresEdit.getText().toString().equals("")){
            return false;
        }

        if(progressEdit.getText().toString().equals("")){
            return false;
        }

        if(photos.size()==0){
            return false;
        }
        return true;

    }


    /**
     * Runs on the loader thread and fills the lists that the UI step binds; it must finish before
     * those adapters are created.
     */
    private void loadSpinnerData() {
        // 检查大项
        SGDWInfoMgr sgdwInfoMgr = new SGDWInfoMgr(this);
        sgdwInfos = sgdwInfoMgr.findAll();
        for(SGDWInfo sgdwInfo : sgdwInfos){
            checkClassNames.add(sgdwInfo.getCattxt());
        }
        // A blank entry is appended after the categories, which is why the UI step tests for more
        // than one entry.
        checkClassNames.add("");


        // 六防类型
        CodeInfoMgr codeInfoMgr = new CodeInfoMgr(this);
        codeInfos = codeInfoMgr.listByKeyOrKey("type", "LFLX");
        // Sorted before names are taken so the six-type list follows sortNo order.
        codeInfos= sortBySortNo(codeInfos);

        for (int a=0; a<codeInfos.size(); a++) {
            // Code rows with empty text are left out of the choices.
            if(!codeInfos.get(a).getText().equals("")){
                sixTypeNames.add(codeInfos.get(a).getText());
            }
        }
        // Fixed levels in this order; saveProblem maps them to codes "01", "02" and "03".
        levelNames.add("一般问题");
        levelNames.add("较重大问题");
        levelNames.add("重大问题");
    }

    /**
     * 重新排序，根据sortNo排序
     */
    private List<CodeInfo> sortBySortNo(List<CodeInfo> infos) {

        // In-place bubble sort, ascending by sortNo parsed as an integer, so sortNo "2" comes
        // before "10", unlike a text comparison; the same list is returned.
        for (int i = 0; i<infos.size()-1; i++) {
            for (int j = 0; j<infos.size()-i-1; j++) {
                if (Integer.parseInt(infos.get(j).getSortNo())>Integer.parseInt(infos.get(j+1).getSortNo())) {
                    CodeInfo s = infos.get(j);
                    infos.set(j, infos.get(j+1));
                    infos.set(j+1, s);
                }
            }
        }

        return infos;
    }

    /**
     * Replaces the unit list for the given project and category, rebuilds orgNames from the units'
     * full names and rebinds the org spinner.
     */
    private void loadOrgNames(String projectCode,String catid) {
        ConstructionUnitMgr constructionUnitMgr = new ConstructionUnitMgr();
        constructionUnits=constructionUnitMgr.queryByExt1AndCatId(projectCode, catid);
        orgNames.clear();
        for (QmConstructionUnit qmConstructionUnit : constructionUnits) {
            orgNames.add(qmConstructionUnit.getZsgdwqc());
        }
        //当只查询到一个结果时直接显示出来
        if ( orgNames.size()==1) {
            orgSpinner.setText(orgNames.get(0));
        }

        // The blank entry is added after the single-result check so it does not count, e.g. one
        // unit gives the list [name, ""].
        orgNames.add("");
        orgSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_popupwindow_lv, R.id.tv_item, orgNames));
    }

    /**
     * Leaves only the blank entry so no unit of the previous category can be picked.
     */
    private void resetOrgNames() {
        orgNames.clear();
        orgNames.add("");
        orgSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.item_popupwindow_lv, R.id.tv_item, orgNames));
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by returning true; the home case falls through to the superclass
        // handler after showing the prompt.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                confirmExit();
                break;
            case KeyEvent.KEYCODE_BACK :
                if(isDraftComplete()){
                    saveProblem();
                }else{
                    confirmExit();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示是否保存草稿
     */
    private void confirmExit() {
        // Asks whether to save before leaving. Yes runs full validation and saves only if it
        // passes, keeping the screen open otherwise; No closes without saving.
        CustomDialogHelper.showRichMessageDialog(this, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save),
                getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                        if (validateInput()) {
                            saveProblem();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closes without writing anything.
                        finish();
                    }
                });
    }

    private void saveProblem(){
        // Guard against a second save from the several exit paths.
        if(isSaved){
            return;
        }
        ProjectImportantRecheckInfoMgr projectImportantRecheckInfoMgr = new ProjectImportantRecheckInfoMgr(this);
        ProjectImportantRecheckInfo projectImportantRecheckInfo = new ProjectImportantRecheckInfo();
        projectImportantRecheckInfo.setProjectproblem(problemDescEdit.getText().toString());//问题描述
        // The generated code links the record to each of its picture rows.
        String problemCode=DateUtils3.generateRandomId();
        projectImportantRecheckInfo.setProblemcode(problemCode);
        projectImportantRecheckInfo.setImportant_code("");
        projectImportantRecheckInfo.setProjectcode(project.getProjectCode());
        projectImportantRecheckInfo.setRectify_measures(monthlyNodeEdit.getText().toString());
        projectImportantRecheckInfo.setConstruction_unitdesc(orgSpinner.getText().toString());
        projectImportantRecheckInfo.setWhether_finish("");

        projectImportantRecheckInfo.setCreatedate(DateUtils3.formatNow("yyyy-MM-dd"));
        projectImportantRecheckInfo.setCreatetime(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        if(StringUtils.isEmpty(projectImportantRecheckInfo.getCreateuser())){
            projectImportantRecheckInfo.setCreateuser(UserSession.getUserId(mContext));
        }else{
            projectImportantRecheckInfo.setCreateuser(projectImportantRecheckInfo.getCreateuser());
        }

        projectImportantRecheckInfo.setZapptimes(DateUtils3.formatNow("yyyy-MM-dd"));
        projectImportantRecheckInfo.setExt5(StringUtils.toInt(deductionRateEdit.getText().toString(),0)+"");//考核达标扣罚率
        projectImportantRecheckInfo.setExt6(measuresEdit.getText().toString());//督促措施
        projectImportantRecheckInfo.setCheck_condition(progressEdit.getText().toString());//进展情况
        projectImportantRecheckInfo.setCheckdate(DateUtils3.formatNow("yyyy-MM-dd"));//检查时间
        projectImportantRecheckInfo.setRectify_plantime(finishDateEdit.getText().toString());//计划完成时间
        projectImportantRecheckInfo.setReinspectorRole((String)reinspectorRoleSpinner.getTag());
        projectImportantRecheckInfo.setReinspectorName(engineerSpinner.getText().toString());//复查人接口人
        projectImportantRecheckInfo.setReinspectorCode((String)engineerSpinner.getTag());
        projectImportantRecheckInfo.setStatus("100");//问题闭合状态
        projectImportantRecheckInfo.setProblemStatus("100");//重大质量问题状态
        String unit=orgSpinner.getText().toString();
        String unitcode="";
        // With no break, the last unit whose name matches wins; no match leaves the code empty.
        for(QmConstructionUnit constructionUnit:constructionUnits){
            if(constructionUnit.getZsgdwqc().equals(unit)){
                unitcode=constructionUnit.getConstruction_unitcode();
            }
        }
        projectImportantRecheckInfo.setConstruction_unitdesc(unit);
        projectImportantRecheckInfo.setConstruction_unitcode(unitcode);
        projectImportantRecheckInfo.setWhether_submit("X");//是否提交
        String catId="";
        // Last matching category supplies the catid; an empty or unmatched category text saves an
        // empty catid.
        for(SGDWInfo sgdwInfo : sgdwInfos) {//取检查大项对象
            if (sgdwInfo.getCattxt().equals(checkClassSpinner.getText().toString())) {
                catId = sgdwInfo.getCatid();
            }
        }
        projectImportantRecheckInfo.setCatid(catId);//检查大项id
        String LFLX = sixTypeSpinner.getText().toString();
        String ext1 = "";
        // Maps the shown six-type text back to its value; unmatched text saves an empty value.
        for (CodeInfo info : codeInfos) {//取六防类型编号
            if (info.getText().equals(LFLX)) {
                ext1 = info.getValue();
            }
        }
        projectImportantRecheckInfo.setExt1(ext1);//六防类型
        projectImportantRecheckInfo.setCurrentState("待提交");//当前状态
        String probleLevel=problemLevelSpinner.getText().toString();
        String ext3="";
        // Level text maps to "01", "02" or "03"; any other text, including empty, leaves ext3
        // empty.
        switch (probleLevel){
            case "一般问题":
                ext3="01";
                break;
            case "较重大问题":
                ext3="02";
                break;
            case "重大问题":
                ext3="03";
                break;
        }
        projectImportantRecheckInfo.setExt3(ext3);
        // The record is saved before its pictures, which carry its problem code.
        projectImportantRecheckInfoMgr.save(projectImportantRecheckInfo);

        ProjectImportantRecheckPicInfoMgr projectImportantRecheckPicInfoMgr=new ProjectImportantRecheckPicInfoMgr(this);
        for(int j=0;j<photos.size();j++){
            String photoPath=photos.get(j).getPhotoPath();
            ProjectImportantRecheckPicInfo projectImportantRecheckPicInfo=new ProjectImportantRecheckPicInfo();
            projectImportantRecheckPicInfo.setProblemcode(problemCode);
            // The problem list and the detail screens look a problem's photos up by code.
            projectImportantRecheckPicInfo.setCode(problemCode);
            projectImportantRecheckPicInfo.setType("100");
            // One fresh key per photo ties the picture row to the local attachment row that holds
            // the same path.
            String ext_obj_key= StringUtils.encode(UUID.randomUUID().toString());
            projectImportantRecheckPicInfo.setExt_obj_key(ext_obj_key);
            // Takes the text after the last "/", e.g. ".../a/b.jpg" gives "b.jpg".
            int a =photoPath.lastIndexOf("/");
            projectImportantRecheckPicInfo.setAccessoryName(photoPath.substring(a+1));
            projectImportantRecheckPicInfo.setAccessoryDesc("");
            projectImportantRecheckPicInfo.setUserid(UserSession.getUserId());
            projectImportantRecheckPicInfo.setIsupload("X");
            projectImportantRecheckPicInfo.setStatus("X");
            projectImportantRecheckPicInfo.setPoNumber("");
            projectImportantRecheckPicInfo.setProjectCode(project.getProjectCode());
            projectImportantRecheckPicInfo.setAccessoryCode(project.getProjectCode()+problemCode);
            projectImportantRecheckPicInfo.setLocalPath(photoPath);
            LocalAccessoryInfoMgr localAccessoryInfoMgr=new LocalAccessoryInfoMgr(this);
            LocalAccessoryInfo LocalAccessoryInfo=new LocalAccessoryInfo();
            LocalAccessoryInfo.setExt_obj_key(ext_obj_key);
            LocalAccessoryInfo.setLocalPath(photoPath);
            localAccessoryInfoMgr.save(LocalAccessoryInfo );
            projectImportantRecheckPicInfoMgr.save(projectImportantRecheckPicInfo);
        }
        // Marked saved before the broadcast and finish, so an exit trigger arriving now returns
        // early.
        isSaved=true;
        //发送广播更新界面
        Intent intent=new Intent();
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        // The saved record travels in the broadcast so listeners can refresh without reloading.
        intent.putExtra("importantrecheckInfo",projectImportantRecheckInfo);
        sendBroadcast(intent);
        ToastUtils.showToast(this,"保存成功！",Toast.LENGTH_SHORT);
        finish();
    }


    @Override
    public void onSpinnerClick() {
        // Makes the date text focusable and gives it focus, taking focus away from whichever text
        // field held it when a spinner is tapped.
        createDateView.setFocusable(true);
        createDateView.setFocusableInTouchMode(true);
        createDateView.requestFocus();
    }
}
