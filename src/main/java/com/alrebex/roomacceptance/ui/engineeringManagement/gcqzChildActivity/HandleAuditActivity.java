/*
 * Lets a user fill in and submit the approval routing for an engineering visa sheet. The screen is
 * filled from intent extras, and the user picks the supervisor, party-side engineers and managers,
 * a turn-buckle option, a work category and visa categories; the result is posted to the visa
 * approval URL. onCreate runs initViews, initData, bindListeners and refreshTurnBuckleView in that
 * order, because data binding needs the views and the turn-buckle refresh needs both the views and
 * the loaded visa info. Choices made in pickers or returned through onActivityResult are kept in
 * fields that submitAudit validates and turns into request parameters. A Handler posts keyboard
 * and delayed-finish work, which onDestroy cancels.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.EngineerVisaInfo;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.model.TurnBuckleContractInfo;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ChangeContractActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.TurnBuckleContractViewGrup;
import com.alrebex.roomacceptance.wiget.popupWindow.MultiChoicePopWindow;
import com.alrebex.roomacceptance.wiget.popupWindow.SingleChoicePopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every selector field and for the submit button; onClick
 * dispatches on the view id.
 */
public class HandleAuditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the parcelable list of contracts already attached to the visa.
     */
    public static final String TURN_BUCKLE_CONTRACT_INFO_LIST = "turnBuckleContractInfoList";
    /**
     * Intent extra key for the approver list, which initData reads by fixed positions.
     */
    public static final String DATA_BEAN_LIST = "DataBeanList";
    /**
     * Each request code goes to SelectContactActivity and comes back in onActivityResult, where it
     * decides which role field receives the picked person.
     */
    public static final int REQUEST_SUPERVISOR = 100;                //监理工程师 请求码
    public static final int REQUEST_PARTY_ENGINEER = 101;            //甲方工程师 请求码
    public static final int REQUEST_PARTY_MANAGER = 102;             //甲方项目经理 请求码
    public static final int REQUEST_COMPREHENSIVE_ENGINEER = 103;    //甲方综合管理部工程师 请求码
    public static final int REQUEST_PROJECT_MANAGER = 104;           //甲方项目负责人 请求码
    /**
     * Besides logging, this value is the intent extra key under which the visa info bean arrives.
     */
    public static final String TAG = "HandleAuditActivity";

    /**
     * Holds one of turnBuckleCodes ("A", "B" or "C"); a picker index maps to a code at the same
     * position.
     */
    private String turnBuckleType;                                   //转扣标识
    private String noContract;
    private String noContractRemark;
    private String projectName = "";                                //工程名称
    /**
     * Holds the code from getWorkcategoryParmas, not the label shown in workCategoryEdit.
     */
    private String workCategory = "";                               //工程类别
    /**
     * Holds comma-joined codes from getVisaTypeParmas, not the labels shown in visaTypeEdit.
     */
    private String visaType = "";                                   //签证类别

    /**
     * These role beans stay null until loaded in initData or picked by the user; submitAudit
     * requires the supervisor, party engineer, party manager and comprehensive engineer.
     */
    private Role.DataBean supervisor;                               //监理工程师
    private Role.DataBean partyEngineer;                            //甲方工程师
    private Role.DataBean partyManager;                             //甲方项目经理
    private Role.DataBean comprehensiveEngineer;                   //甲方综合管理部工程师
    /**
     * Optional; when unset or nameless, submitAudit falls back to the project manager stored in
     * visaInfo.
     */
    private Role.DataBean projectManager;                            //甲方项目负责人

    private EngineerVisaInfo.DataBean visaInfo;                      //签证单信息
    private List<Role.DataBean> supervisorList;                      //监理工程师
    private List<Role.DataBean> partyEngineerList;                 //甲方工程师
    private List<Role.DataBean> partyManagerList;               //甲方项目经理
    private List<Role.DataBean> comprehensiveEngineerList;
    /**
     * Order must match turnBuckleCodes, because the picker index selects the code.
     */
    private List<Role.DataBean> turnBuckleOptions;                            //转扣标识
    /**
     * Replaced in initData by the list from the intent.
     */
    private List<TurnBuckleContractInfo> turnBuckleContractInfos = new ArrayList<>();  //转扣合同列表
    private EditText turnBuckleEdit;                             //转扣输入框
    private EditText projectNameEdit;                             //工程名称输入框

    private SingleChoicePopWindow pickerPopup;                  //单选滚轮
    private MultiChoicePopWindow multiChoicePopup;              //签证类别多选滚轮

    private TextView sendPassView;
    private android.support.v4.widget.NestedScrollView scrollView;
    private CommonClickEditText supervisorEdit, partyEngineerEdit, partyManagerEdit, turnBuckleTypeEdit,
            projectManagerEdit, comprehensiveEngineerEdit, visaTypeEdit, workCategoryEdit;
    private TurnBuckleContractViewGrup contractViewGroup;
    /**
     * Length limits that submitAudit checks against the text fields.
     */
    private final int maxTurnBuckleLength = 1000;
    private final int maxNoContractDescLength = 1000;
    private final int maxProjectNameLength = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order);
        // Views must exist before initData writes into them and before listeners are bound.
        initViews();
        initData();
        bindListeners();
        // Runs last, since it needs visaInfo, turnBuckleOptions and the contract list from
        // initData.
        refreshTurnBuckleView();
    }

    /**
     * Brings the turn-buckle selector, free-text field and contract group in line with the loaded
     * turnBuckleType.
     */
    private void refreshTurnBuckleView() {
        // A blank code defaults to "C", the third option, so a visa with no stored flag opens in
        // the non-turn-buckle state.
        if (StringUtils.isBlank(turnBuckleType)) {
            turnBuckleType = turnBuckleCodes[2];
        }
        // Contracts and no-contract text are loaded first; for "C" the following
        // applyTurnBuckleState hides the group and clears these items again.
        contractViewGroup.setAllChildContent(turnBuckleContractInfos);
        contractViewGroup.setNoContractText(noContract, noContractRemark);

        // Only exact uppercase codes match; any other value leaves the selector text and field
        // state unchanged.
        switch (turnBuckleType) {
            case "A":
                setTextView(turnBuckleTypeEdit, turnBuckleOptions.get(0).getNameText());
                applyTurnBuckleState(turnBuckleOptions.get(0).getNameText());
                // Set after applyTurnBuckleState, which leaves the text untouched for A and B, so
                // the saved turn-buckle description is restored.
                turnBuckleEdit.setText(visaInfo.getTurnBuckleInfo());
                break;
            case "B":
                setTextView(turnBuckleTypeEdit, turnBuckleOptions.get(1).getNameText());
                applyTurnBuckleState(turnBuckleOptions.get(1).getNameText());
                turnBuckleEdit.setText(visaInfo.getTurnBuckleInfo());
                break;
            case "C":
                setTextView(turnBuckleTypeEdit, turnBuckleOptions.get(2).getNameText());
                applyTurnBuckleState(turnBuckleOptions.get(2).getNameText());
                break;
        }
    }

    /**
     * 根据主页面转扣选项的状态，设置转扣出的initView的状态*/
    private void applyTurnBuckleState(String selectedText) {
        // An empty label only clears the text; it leaves the enabled state and the contract group
        // as they were.
        if (StringUtils.isEmpty(selectedText)) {
            turnBuckleEdit.setText("");
            return;
        }
        // Matches the label of the third option in turnBuckleOptions, which maps to code "C".
        if (selectedText.equals("非转扣")) {
            turnBuckleEdit.setText("");
            turnBuckleEdit.setHint("");
            turnBuckleEdit.setEnabled(false);

            // Scrolls back toward the top and hides the keyboard, since the disabled field can no
            // longer take input.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.scrollTo(0,-(scrollView.getMeasuredHeight()-ViewUtils2.getScreenHeight((Context) this)));
            InputMethodUtil.hideKeyboard(turnBuckleEdit, this);
            turnBuckleEdit.requestFocus();
            // Hiding also clears the group's items, so contracts added earlier are dropped and not
            // sent on submit.
            setContractVisible(false);
        } else {
            turnBuckleEdit.setEnabled(true);
            turnBuckleEdit.setHint("填写工作内容(必填项,1000字以内)");
            // Posted rather than run directly, so focus and keyboard are requested after the
            // current UI event finishes.
            handler.post(showKeyboardRunnable);
            setContractVisible(true);
        }
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        noContract = getIntent().getStringExtra("noContract");
        noContractRemark = getIntent().getStringExtra("noContractRemark");
        // visaInfo is read without a null check; the methods below and refreshTurnBuckleView
        // dereference it.
        visaInfo = (EngineerVisaInfo.DataBean) getIntent().getParcelableExtra(TAG);
        turnBuckleContractInfos = getIntent().getParcelableArrayListExtra(TURN_BUCKLE_CONTRACT_INFO_LIST);
        // The stored flag seeds turnBuckleType; refreshTurnBuckleView turns it into the selector
        // state.
        turnBuckleType = visaInfo.getTurnBuckle();
        ArrayList<YSQZBean.DataBean.ApprovesBean> approvesBeen = getIntent().getParcelableArrayListExtra(DATA_BEAN_LIST);
        try {
            // All four lookups run before any assignment, so a null or short list throws into the
            // catch and leaves all four roles null; submitAudit then asks the user to pick them.
            YSQZBean.DataBean.ApprovesBean supervisorBean = approvesBeen.get(3);
            YSQZBean.DataBean.ApprovesBean partyEngineerBean = approvesBeen.get(4);
            YSQZBean.DataBean.ApprovesBean partyManagerBean = approvesBeen.get(5);
            YSQZBean.DataBean.ApprovesBean comFrmBean = approvesBeen.get(7);

            // Builds each role from the approver's handle id and user name; getZuser on these
            // beans is what the duplicate-person checks compare.
            supervisor = new Role.DataBean(supervisorBean.getApproveHandleId(), supervisorBean.getApproveUserName());
            partyEngineer = new Role.DataBean(partyEngineerBean.getApproveHandleId(), partyEngineerBean.getApproveUserName());
            partyManager = new Role.DataBean(partyManagerBean.getApproveHandleId(), partyManagerBean.getApproveUserName());
            comprehensiveEngineer = new Role.DataBean(comFrmBean.getApproveHandleId(), comFrmBean.getApproveUserName());

            setTextView(supervisorEdit, supervisor.getNameText());
            setTextView(partyEngineerEdit, partyEngineer.getNameText());
            setTextView(partyManagerEdit, partyManager.getNameText());
            setTextView(comprehensiveEngineerEdit, comprehensiveEngineer.getNameText());
        } catch (Exception e) {
            Logger.errorLong(e.toString());
        }
        // Index 0 maps to "A", 1 to "B" and 2 to "C" through turnBuckleCodes.
        turnBuckleOptions = new ArrayList<>();
        turnBuckleOptions.add(new Role.DataBean("部分转扣"));
        turnBuckleOptions.add(new Role.DataBean("全部转扣"));
        turnBuckleOptions.add(new Role.DataBean("非转扣"));
        supervisorList = new ArrayList<>();
        partyEngineerList = new ArrayList<>();
        partyManagerList = new ArrayList<>();
        comprehensiveEngineerList = new ArrayList<>();
        // Fields show readable labels parsed from stored codes, while workCategory and visaType
        // below keep the raw codes for submission.
        projectManagerEdit.setText(visaInfo.getProjectManager());
        setTextView(projectNameEdit,visaInfo.getGcName());
        setTextView(workCategoryEdit,EngineerVisaInfo.DataBean.getWorkscategoryParseData(visaInfo.getWorkscategory()));
        setTextView(visaTypeEdit,EngineerVisaInfo.DataBean.getParseSquenceToString(visaInfo.getVisaType()));
        // A confirmed visa locks the visa category so it cannot be re-picked.
        if (visaInfo.isConfirm()) visaTypeEdit.setEnabled(false);
        else  visaTypeEdit.setEnabled(true);
        workCategory = visaInfo.getWorkscategory();
        visaType = visaInfo.getVisaType();
    }

    /**
     * 初始化所有View
     */
    private void initViews() {
        supervisorEdit = (CommonClickEditText) findViewById(R.id.buildingtext);
        partyEngineerEdit = (CommonClickEditText) findViewById(R.id.tv_project);
        partyManagerEdit = (CommonClickEditText) findViewById(R.id.tv_he_tong);
        turnBuckleTypeEdit = (CommonClickEditText) findViewById(R.id.tv_gong_zuo_han);
        projectManagerEdit = (CommonClickEditText) findViewById(R.id.tv_jfgcbjl);
        comprehensiveEngineerEdit = (CommonClickEditText) findViewById(R.id.tv_jfjsbEngineer);
        visaTypeEdit = (CommonClickEditText) findViewById(R.id.tv_test);
        workCategoryEdit = (CommonClickEditText) findViewById(R.id.tv_gclb);
        turnBuckleEdit = (EditText) findViewById(R.id.et_zhuan_kou);
        projectNameEdit = (EditText) findViewById(R.id.tv_gcmc);
        sendPassView = (TextView) findView(R.id.tv_send_pass);
        scrollView = (android.support.v4.widget.NestedScrollView) findView(android.support.design.R.id.scrollView);
        contractViewGroup = (TurnBuckleContractViewGrup) findView(R.id.tvTurnBuckleContractViewGroup);
    }

    /**
     * 处理事件
     */
    private void bindListeners() {
        // Each CommonClickEditText routes its click to onClick, which tells them apart by view id.
        projectManagerEdit.setOnEditClickListener(this);
        supervisorEdit.setOnEditClickListener(this);
        partyEngineerEdit.setOnEditClickListener(this);
        partyManagerEdit.setOnEditClickListener(this);
        turnBuckleTypeEdit.setOnEditClickListener(this);
        comprehensiveEngineerEdit.setOnEditClickListener(this);
        visaTypeEdit.setOnEditClickListener(this);
        workCategoryEdit.setOnEditClickListener(this);
        sendPassView.setOnClickListener(this);

        // Touching the turn-buckle text field forces focus and the keyboard; returning false lets
        // normal touch handling continue.
        turnBuckleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.post(showKeyboardRunnable);
                return false;
            }
        });

        // When a contract row asks to change its contract, this callback opens
        // ChangeContractActivity.
        contractViewGroup.setCallbackChangeContractListener(contractChangeCallback);
    }

    /**
     * 弹出多选滚轮推选签证类别
     *
     * @param root          --title
     * @param optionStrings --推选列表
     * @param content       --结果显示
     */
    private void showOptionPicker(final String root, final List<String> optionStrings, final CommonClickEditText content) {
        // Opens a multi-choice popup; on confirm the display shows the chosen labels while
        // visaType receives the matching codes.
        multiChoicePopup = new MultiChoicePopWindow(this, root, optionStrings, new MultiChoicePopWindow.OnMultiSelectListener() {
            @Override
            public void onConfirm(List<Integer> selected) {
                // Example: selecting indices 0 and 2 gives display "L0,L2" and visaType "c0,c2",
                // where each c is getVisaTypeParmas of the label; the trailing commas are cut
                // below.
                content.setText("");
                StringBuilder sb = new StringBuilder();
                for (Integer integer : selected) {
                    sb.append(EngineerVisaInfo.DataBean.getVisaTypeParmas(optionStrings.get(integer)));
                    sb.append(",");
                    content.append(optionStrings.get(integer) + ",");
                }
                // With nothing selected the builder stays empty, so visaType keeps its old value
                // even though the display is cleared.
                if (sb.toString().endsWith(",")) {
                    visaType = sb.toString().substring(0, sb.length() - 1);
                }
                if (content.getText().toString().endsWith(",")) {
                    content.setText(content.getText().toString().substring(0, content.getText().toString().length() - 1));
                }
            }
        });
        // The option with this exact label, if present, is disabled so it cannot be picked; if it
        // appears more than once, the last match is the one disabled.
        int hjIndex = -1;
        for (int i = 0; i < optionStrings.size(); i++) {
            if (StringUtils.isListEmpty(optionStrings)){
                //空
            } else if (optionStrings.get(i).equals("合同内工程量确认")){
                hjIndex = i;
            }
        }
        if (hjIndex >= 0){
           multiChoicePopup.setItemEnabled(hjIndex, false);
        }
        // Shown centered on screen.
        multiChoicePopup.showAtLocation((getLayoutInflater().inflate(R.layout.activity_send_order, null)), Gravity.CENTER, 0, 0);
    }

    /**
     * 弹出滚轮
     *
     * @param root   --打开时显示的title
     * @param datas  --列表数据
     * @param result --结果显示
     */
    public void showRolePicker(final String root, final List<Role.DataBean> datas, final CommonClickEditText result) {
        // The popup shows names, so the index it returns is a position in datas.
        List<String> stringData = new ArrayList<>();
        for (Role.DataBean data : datas) {
            stringData.add(data.getNameText());
        }
        pickerPopup = new SingleChoicePopWindow(this, root, stringData, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect(String selected, int index) {
                //根据是哪个控件的滚轮选择来获取对应的数据
                switch (result.getId()) {
                    case R.id.buildingtext:
                        // The supervisor and party engineer must be different people, compared by
                        // getZuser; on a clash the message shows and the return skips both the
                        // assignment and the text update.
                        if (supervisorList.get(index) != null && partyEngineer != null) {
                            if (supervisorList.get(index).getZuser().equals(partyEngineer.getZuser())) {
                                showMessage("监理工程师和甲方工程师不能为同一人");
                                return;
                            }
                        }
                        supervisor = supervisorList.get(index);
                        break;
                    case R.id.tv_project:
                        if (partyEngineerList.get(index) != null && supervisor != null) {
                            if (partyEngineerList.get(index).getZuser().equals(supervisor.getZuser())) {
                                showMessage("监理工程师和甲方工程师不能为同一人");
                                return;
                            }
                        }
                        partyEngineer = partyEngineerList.get(index);
                        break;
                    case R.id.tv_he_tong:
                        partyManager = partyManagerList.get(index);
                        break;
                    // onClick opens this picker for the turn-buckle field; example: picking the
                    // second option, index 1, stores code "B" and enables the text field and
                    // contract group.
                    case R.id.tv_gong_zuo_han:
                        applyTurnBuckleState(selected);
                        turnBuckleType = turnBuckleCodes[index];
                        break;
                    case R.id.tv_jfjsbEngineer:
                        comprehensiveEngineer = comprehensiveEngineerList.get(index);
                        break;
                    default:
                        break;
                }
                // 将选择的数据呈现到界面上
                result.setText(selected);
            }
        });
        pickerPopup.showAtLocation((getLayoutInflater().inflate(R.layout.activity_send_order, null)), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示单选滚轮
     *
     * @param root      --title
     * @param numbers   --滚轮上的数据标签
     * @param temDialog --选择后结果显示
     */
    public void showStringPicker(final String root, final List<String> numbers, final CommonClickEditText temDialog) {
        // Single-choice picker for plain strings; only the work-category field gets special
        // handling.
        pickerPopup = new SingleChoicePopWindow(this, root, numbers, new SingleChoicePopWindow.OnSingleSelectListener() {
            @Override
            public void onSelect(String selected, int index) {
                temDialog.setText(selected);
                switch (temDialog.getId()) {
                    case R.id.tv_gclb:
                        setTextView(workCategoryEdit, numbers.get(index));
                        // Stores the code for the chosen label, which submitAudit sends as
                        // workCategory.
                        workCategory = EngineerVisaInfo.DataBean.getWorkcategoryParmas(numbers.get(index));
                        break;
                }
            }
        });
        pickerPopup.showAtLocation((getLayoutInflater().inflate(R.layout.activity_send_order, null)), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(final View v) {
        // Person fields open SelectContactActivity with a request code and a role code string that
        // differs per field; the supervisor and party engineer share the same role code.
        switch (v.getId()) {
            case R.id.buildingtext://选择监理工程师
                SelectContactActivity.start(this, REQUEST_SUPERVISOR, "500",visaInfo.getProjectId(),false,C.getRoleUserListUrl());
                break;
            case R.id.tv_project://选择甲方工程师
                SelectContactActivity.start(this, REQUEST_PARTY_ENGINEER, "500",visaInfo.getProjectId(),false,C.getRoleUserListUrl());
                break;
            case R.id.tv_he_tong://选择甲方项目经理
                SelectContactActivity.start(this, REQUEST_PARTY_MANAGER, "400",visaInfo.getProjectId(),true,C.getRoleUserListUrl());
                break;
            case R.id.tv_gong_zuo_han:
                /*工作函有3种，全部转含，部分转扣和非转扣*/
                showRolePicker("转扣标识", turnBuckleOptions, turnBuckleTypeEdit);
                break;
            case R.id.tv_jfjsbEngineer:
                SelectContactActivity.start(this, REQUEST_COMPREHENSIVE_ENGINEER, "600",visaInfo.getProjectId(),false,C.getRoleUserListUrl());
                break;
            case R.id.tv_test:     //签证类别
                // The visa category uses the multi-choice picker; work category uses the
                // single-choice picker below.
                showOptionPicker("签证类别", AcceptanceConstants.CATEGORY_NAMES, visaTypeEdit);
                break;
            case R.id.tv_jfgcbjl:
                SelectContactActivity.start(this, REQUEST_PROJECT_MANAGER, "200",visaInfo.getProjectId(),false,C.getRoleUserListUrl());
                break;
            case R.id.tv_gclb:
                showStringPicker("工程类别", AcceptanceConstants.BUILDING_PARTS, workCategoryEdit);
                break;
            case R.id.tv_send_pass:
                submitAudit();
                break;
        }
    }

    /**
     * 提交审核
     */
    private void submitAudit() {
        // Checks run in a fixed order and each failure shows one message and stops, so the user
        // sees only the first problem.
        if (!isNetConnect()) return;
        // Length is counted on the untrimmed text; example: 61 characters fails against the limit
        // of 60.
        if (projectNameEdit.getText().toString().length()>maxProjectNameLength){
            showMessage("工程名称不能超过" + maxProjectNameLength+"字");
            return;
        }
        if(StringUtils.containsEmoji((CharSequence) projectNameEdit.getText().toString().trim())){
            showMessage("工程名称不能包含emoji表情");
            return;
        }
        if(StringUtils.containsEmoji((CharSequence) turnBuckleEdit.getText().toString())){
            showMessage("转扣信息不能包含emoji表情");
            return;
        }
        // Stops with a generic message when no visa data is loaded.
        if (visaInfo == null) {  //当不知道为什么，界面无数据时，调用这里
            showMessage("数据异常");
            return;
        } else {
            if (projectNameEdit.getText().toString().trim().isEmpty()) {
                showMessage("请填写工程名称");
                return;
            } else if (supervisor == null) {
                showMessage("请填写监理工程师");
                return;
            } else if (partyEngineer == null) {
                showMessage("请填写甲方工程师");
                return;
            } else if (partyManager == null) {
                showMessage("请填写甲方项目经理");
                return;
            } else if (comprehensiveEngineer == null) {
                showMessage("请填写甲方综合管理部工程师");
                return;
            } else if (turnBuckleEdit.getText().toString().isEmpty() && !turnBuckleCodes[2].equals(turnBuckleType)) {
                showMessage("请填写转扣信息");
                return;
            }else if (contractViewGroup.getZhuanKouBiLiTotal()>100){
                showMessage("所有合同转扣比例总和不能超过100%");
                return;
            }else if (!contractViewGroup.isItemListEmpty() && contractViewGroup.getFirstContractId() != null){
                showMessage(contractViewGroup.getFirstContractId());
                return;
            } else if (contractViewGroup.checkDuplicateContracts()) {
                showMessage("您选择了重复的合同，请修改后重新提交");
                return;
            }

            projectName = projectNameEdit.getText().toString();

            // Supervisor and party-engineer names and ids fall back to an empty string when null;
            // the other roles are passed as they are.
            String S0_JLGCSID = supervisor.getNameText() == null ? "" : supervisor.getNameText();
            String S1_JLGCSID = supervisor.getZuser() == null ? "" : supervisor.getZuser();
            String S0_JFGCSID = partyEngineer.getNameText() == null ? "" : partyEngineer.getNameText();
            String S1_JFGCSID = partyEngineer.getZuser() == null ? "" : partyEngineer.getZuser();
            String S2_JFXMJLID = partyManager.getZuser();
            String S0_JFXMJL = partyManager.getNameText();
            String S0_COMFRM = comprehensiveEngineer.getNameText();
            String S1_COMFRM = comprehensiveEngineer.getZuser();
            String turnBuckle = turnBuckleType;
            String zcbz = turnBuckleEdit.getText().toString();
            String projectId = visaInfo.getId();
            String approveSequence = visaInfo.getApproveSequence();
            String projectManagerName,projectManagerId;
            // A picked project manager wins only when it has a name; otherwise the name and id
            // stored in visaInfo are used.
            if (projectManager == null || TextUtils.isEmpty(projectManager.getNameText())){
                projectManagerName = visaInfo.getProjectManager();
                projectManagerId = visaInfo.getProjectManagerId();
            } else {
                projectManagerName = projectManager.getNameText();
                projectManagerId = projectManager.getZuser();
            }
            String url = C.getVisakApproveUrl();


            /*验证必填项是否为空*/
            boolean isVerifySuccess = !(StringUtils.isEmpty(S0_JLGCSID)
                    || StringUtils.isEmpty(S1_JLGCSID)
                    || StringUtils.isEmpty(S0_JFGCSID)
                    || StringUtils.isEmpty(S1_JFGCSID)
                    || StringUtils.isEmpty(S0_JFXMJL)
                    || StringUtils.isEmpty(S2_JFXMJLID)
                    || StringUtils.isEmpty(S0_COMFRM)
                    || StringUtils.isEmpty(S1_COMFRM)
                    || StringUtils.isEmpty(turnBuckle)
                    || StringUtils.isEmpty(projectName)
                    || StringUtils.isEmpty(workCategory)
                    || StringUtils.isEmpty(visaType)
                    || StringUtils.isEmpty(projectManagerName)
            );

            if (isVerifySuccess) {
                String turnBuckleFlag = turnBuckleType;
                String turnBuckleDesc = turnBuckleEdit.getText().toString();
                List<TurnBuckleContractInfo> turnBuckleContractInfoList = contractViewGroup.getTurnBuckleContractInfoList();
                String noContractFlag = "";
                String noContractDesc = "";
                if (turnBuckleFlag != null) {
                    // A and B are matched case-insensitively; for C, the no-contract flag and note
                    // stay empty strings.
                    if ("a".equals(turnBuckleFlag.toLowerCase())
                            || "b".equals(turnBuckleFlag.toLowerCase())) {
                        if (TextUtils.isEmpty(turnBuckleDesc)) {
                            showMessage("请输入转扣信息");
                            return;
                        }
                        if ((turnBuckleDesc.length()) > maxTurnBuckleLength) {
                            showMessage("转扣信息字数必须在" + maxTurnBuckleLength + "字以内");
                            return;
                        }
                        // Each contract row must carry a contract id.
                        if (contractViewGroup.hasEmptyContractId()){
                            showMessage("合同为空");
                            return;
                        }
                        // The flag is sent as "1" when the no-contract box is checked and "0"
                        // otherwise.
                        boolean checkNoContract = contractViewGroup.isNoContractChecked();
                        if (checkNoContract){
                            noContractFlag = "1";
                        } else {
                            noContractFlag = "0";
                        }
                        // Without the no-contract box, at least one contract is required; with it,
                        // a note of at most 1000 characters is required instead.
                        if (!checkNoContract){
                            if (turnBuckleContractInfoList.size() == 0){
                                showMessage("请勾选无合同选项或添加合同");
                                return;
                            }
                        } else {
                            noContractDesc = contractViewGroup.getNoneContractDesc();
                            if (TextUtils.isEmpty(noContractDesc)) {
                                showMessage("请输入无合同备注信息");
                                return;
                            }

                            if (noContractDesc.length() > maxNoContractDescLength){
                                showMessage("无合同备注信息字数必须在" + maxNoContractDescLength + "字以内");
                                return;
                            }
                        }
                    }
                }
                // turnBuckle and turnBuckleFlag hold the same code; the contract list comes from
                // the view group, so rows cleared when switching to C are not sent.
                String params = ParamsManager.buildVisaApplyParams(this, projectId,
                        S0_JLGCSID, S1_JLGCSID, S0_JFGCSID, S1_JFGCSID, S0_JFXMJL, S2_JFXMJLID, S0_COMFRM,
                        S1_COMFRM,
                        userId, turnBuckle, zcbz, approveSequence, projectName, workCategory, visaType,
                        projectManagerName,projectManagerId,turnBuckleContractInfoList,noContractFlag,noContractDesc);
                // The loading dialog is closed first thing in both callbacks.
                showLoadDialog();
                HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object head) {
                        Logger.infoLongWithTag(TAG, "onSuccess: " + response);
                        closeLoadDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response without "success", or with it false, counts as a failure.
                            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                                showMessage("提交成功");
                                // 页面销毁后 handler 已置空
                                if (handler != null) {
                                    // Delays finishing by one second so the success message can
                                    // show first.
                                    handler.postDelayed(finishDelayRunnable, 1000);
                                }
                                // Posts two EventBus events announcing the completed submission.
                                EventBus.getDefault().post(new TaskFlowMsg(true));
                                EventBus.getDefault().post(new BadgeStatus(true));
                            } else {
                                showMessage("提交失败");
                            }
                        } catch (JSONException e) {
                            // A malformed response only prints the stack trace; the user gets no
                            // message, though the dialog is already closed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error, int errorNo, String strMsg) {
                        // Shows the error text passed to the callback.
                        Log.i(TAG, "onError: " + error + errorNo);
                        closeLoadDialog();
                        showMessage(error);
                    }
                });
            } else {
                // Reached when any value in the required list is empty.
                showMessage("表单不完整,请完善数据再提交");
            }
        }
    }

    /**
     * Set to null in onDestroy; later posts check for null before use.
     */
    private Handler handler = new Handler();

    /**
     * The isFinishing guard avoids finishing twice; before finishing, it sets a static flag on
     * Gcqz_One_Activity.
     */
    private Runnable finishDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                Gcqz_One_Activity.shouldFinishOnResume = true;
                finish();
            }
        }
    };

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes the field focusable before requesting focus, so the keyboard has a target.
            turnBuckleEdit.setFocusable(true);
            turnBuckleEdit.requestFocus();
            InputMethodUtil.showKeyboard(turnBuckleEdit, HandleAuditActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending posts so none run against a destroyed activity, then nulls the handler
        // so the submit callback skips posting.
        if (handler != null) {
            handler.removeCallbacks(finishDelayRunnable);
            handler.removeCallbacks(showKeyboardRunnable);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 203 returns a picked person; 200 returns a contract from
        // ChangeContractActivity.
        final int CHOOSE_PERSON = 203;
        if (resultCode == CHOOSE_PERSON && data != null) {
            // The request code decides which role field receives the person.
            Role.DataBean dataBean = (Role.DataBean) data.getSerializableExtra("roleKey");
            switch (requestCode) {
                case REQUEST_SUPERVISOR://监理工程师
                    // Same different-person rule as the picker: on a clash the previous supervisor
                    // and its text are kept.
                    if (dataBean != null && partyEngineer != null) {
                        if (dataBean.getZuser().equals(partyEngineer.getZuser())){
                            showMessage("监理工程师和甲方工程师不能为同一人");
                            return;
                        }
                    }
                    supervisor = dataBean;
                    setTextView(supervisorEdit, supervisor.getNameText());
                    break;
                case REQUEST_PARTY_ENGINEER://甲方工程师
                    if (dataBean != null && supervisor != null) {
                        if (dataBean.getZuser().equals(supervisor.getZuser())){
                            showMessage("监理工程师和甲方工程师不能为同一人");
                            return;
                        }
                    }
                    partyEngineer = dataBean;
                    setTextView(partyEngineerEdit, partyEngineer.getNameText());
                    break;
                case REQUEST_PARTY_MANAGER://甲方项目经理
                    partyManager = dataBean;
                    setTextView(partyManagerEdit, partyManager.getNameText());
                    break;
                case REQUEST_COMPREHENSIVE_ENGINEER://甲方综合管理部工程师
                    comprehensiveEngineer = dataBean;
                    setTextView(comprehensiveEngineerEdit, comprehensiveEngineer.getNameText());
                    break;
                case REQUEST_PROJECT_MANAGER: //甲方项目负责人
                    // Stored here so submitAudit prefers it over the project manager in visaInfo.
                    projectManager = dataBean;
                    setTextView(projectManagerEdit, projectManager.getNameText());
                    break;
            }
        } else if (resultCode == 200 && data != null) {
            Contract.DataBean.ItemsBean itemsBean = data.getParcelableExtra("contact");
            Log.i(TAG, "onActivityReenter: 回掉成功");
            // Builds a contract row from the returned item, with the last two values as empty
            // strings.
            TurnBuckleContractInfo info = new TurnBuckleContractInfo(itemsBean.getZxthtbh(), itemsBean.getZhtbh(),
                    itemsBean.getZhtmc(), itemsBean.getZlifnr1(), itemsBean.getZname11(),"","");
            // requestCode is the hashCode that contractChangeCallback used to start the activity,
            // so it picks the row to fill.
            contractViewGroup.setContentByChildTagIndex(info, requestCode);
        }
    }

    /**
     * 显示TurnBuckleContractViewGroup布局
     */
    private void setContractVisible(boolean isVisible){
        // Hiding also clears the group's items, so leaving turn-buckle mode discards contract
        // rows.
        if (isVisible){
            contractViewGroup.setVisibility(View.VISIBLE);
        } else {
            contractViewGroup.clearItems();
            contractViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the row's hashCode as the request code so onActivityResult can send the chosen contract
     * back to that row.
     */
    private TurnBuckleContractViewGrup.ChangeContractListener contractChangeCallback = new TurnBuckleContractViewGrup.ChangeContractListener() {
        @Override
        public void onContractChanged(int hashCode) {
            Log.i(TAG, "callbackData: hashCode ========> " + hashCode);
            Intent intent = new Intent(HandleAuditActivity.this, ChangeContractActivity.class);
            intent.putExtra("projectId",visaInfo.getProjectId());
            startActivityForResult(intent, hashCode);
        }
    };

    /**
     * Codes at the same positions as turnBuckleOptions; index 2, "C", is the non-turn-buckle
     * default.
     */
    final String[] turnBuckleCodes = {"A", "B", "C"};
}
