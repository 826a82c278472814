/*
 * Shows one pending registration request and lets the current user approve or reject it. onCreate
 * reads a ProcedureModel from the launching intent and looks up the matching pending request in
 * local storage. It then shows the sections for the request type and fills the read-only fields
 * from that record. The user's choices (approver, project, board-manager flag) build up in one
 * shared LCApproveSubmitInfo, which onClick completes with a result code. It is sent directly,
 * through a separate rejection call, or via AuthorizationActivity when the applicant role is
 * "200". A successful outcome returns RESULT_OK to the caller and closes the screen.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.ProjectAdapter;
import com.alrebex.roomacceptance.adapter.ProjectManagerAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.LCProjectManagerMgr;
import com.alrebex.roomacceptance.mgr.LCRegisterApproveScheduleMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.model.LCProject;
import com.alrebex.roomacceptance.model.LCProjectManager;
import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own agree and disagree buttons, so both submission paths start in onClick.
 */
public class UserRegisterApproveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * titleBar
     */
    private Title titleBar;

    private TextView nameView;
    private TextView mobileView;
    private TextView roleView;
    private TextView identificationView;
    private TextView emailView;
    private TextView sgdwMcView;
    private TextView sgdwXmjlView;
    private TextView applyDateView;

    private LinearLayout llKeyUser;
    private LinearLayout llProjectManager;
    private LinearLayout llManager;
    private LinearLayout llSgdwXmjl;

    private Button disagreeButton;
    private Button agreeButton;
    private CustomSpinner keyUserSpinner;
    private CustomSpinner projectSpinner;
    private TextView projectManagerView;

    private LCProjectManagerMgr projectManagerMgr;
    /**
     * Project managers offered in the key-user spinner; first read from the local store, then
     * replaced after the network refresh in loadManagersFromJson.
     */
    private List<LCProjectManager> projectManagers;
    /**
     * Projects returned by queryApprovalsByUser for a role "200" manager request; the spinner
     * listener looks up entries in this list by position.
     */
    private List<LCProject> projects;
    /**
     * Copied from procedureModel in initData; setupSpinners and onClick switch on it to pick
     * per-type behaviour.
     */
    private ProcedureModel.Type procedureType;

    /**
     * Pending request for the applicant, or null when none is found; with null, fillViews leaves
     * every field blank and onClick ignores both buttons.
     */
    private LCRegisterApproveSchedule schedule;
    private RadioGroup radioGroup;

    // 子单位项目经理审批，是否作为工程版块经理
    private String approveFlag = "";

    /**
     * Account of the manager picked in the key-user spinner, also written into submitInfo as the
     * approver.
     */
    private String selectedManagerUser;
    /**
     * Project number picked in the project spinner; stays null until a pick, and onClick checks it
     * before a role "200" manager approval.
     */
    private String selectedProjectNo;

    /**
     * Collects every field sent to the server; filled step by step in initData, the spinner
     * listeners, setupByType and onClick.
     */
    private LCApproveSubmitInfo submitInfo = new LCApproveSubmitInfo();
    private int counter = 0;
    private ProcedureModel procedureModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 仅限PAD 横屏显示
        if(!AppConstants.FLAG_ENABLED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_user_register_approve);

        // Views must exist before initData, because setupForType may change section visibility
        // while it runs.
        initViews();

        initData();

        // A model title containing the add-role text switches the header to the add-role approval
        // title; any other title uses the default register title.
        if (procedureModel != null && !TextUtils.isEmpty(procedureModel.getTitle()) &&
                procedureModel.getTitle().contains("新增角色")) {
            titleBar.setTitle("新增角色审批");
        } else {
            titleBar.setTitle(R.string.user_register_approve_title);
        }

        // Section visibility depends on the type read in initData; fillViews then populates the
        // views only when a request was found.
        setupByType(procedureModel.getType());

        fillViews();
    }

    private void initData() {
        // 获取传递过来的参数
        Intent intent = getIntent();
        // The caller must supply the model under the "params" key; without it the next line
        // throws.
        procedureModel = (ProcedureModel) intent.getSerializableExtra("params");
        procedureType = procedureModel.getType();

        // Finds the stored request by current user id, applicant mobile and approve flag "0", so
        // one not yet marked; markApproved later sets that flag to "1".
        schedule = new LCRegisterApproveScheduleMgr(mContext).findByUserMobileAndApprove(
                UserSession.getUserId(mContext), procedureModel.getMobile(), "0");

        setupForType(procedureType);

        // Seeds the submission with applicant and unit; submit later overwrites user id and
        // mobile, but the role "200" rejection and authorization paths send these seeded values.
        submitInfo.setUserId(userId);
        submitInfo.setZsgdwid(procedureModel.getZsgdwid());
        submitInfo.setZmobileno(procedureModel.getMobile());
    }

    private void setupForType(ProcedureModel.Type type) {
        switch (type) {
            case REGISTER_KEY_USER:
                // The local list lets the spinner show entries at once; loadProjectManagers then
                // refreshes it from the server and rebuilds the spinner.
                projectManagerMgr = new LCProjectManagerMgr(mContext);
                projectManagers = projectManagerMgr.findAll();
                loadProjectManagers();
                break;

            case REGISTER_MANAGER:
                // Only a role "200" applicant needs a project scope: the project section replaces
                // the contractor-manager row and the project list is fetched.
                if (schedule != null && "200".equals(schedule.getZrole())) {
                    llManager.setVisibility(View.VISIBLE);
                    llSgdwXmjl.setVisibility(View.GONE);  // 施工单位项目经理隐藏
                    loadProjects();
                }
                break;

            default:
                break;
        }
    }

    private void initViews() {
        titleBar = (Title) findViewById(android.support.v4.R.id.title);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setIvMenuVisibility(View.GONE);

        nameView = (TextView) findViewById(R.id.name_view);
        mobileView = (TextView) findViewById(R.id.mobile_view);
        roleView = (TextView) findViewById(R.id.role_view);
        identificationView = (TextView) findViewById(R.id.identification_view);
        emailView = (TextView) findViewById(R.id.email_view);
        sgdwMcView = (TextView) findViewById(R.id.sgdw_mc_view);
        sgdwXmjlView = (TextView) findViewById(R.id.sgdw_xmjl_view);               // 施工单位项目经理
        applyDateView = (TextView) findViewById(R.id.apply_date_view);
        keyUserSpinner = (CustomSpinner) findViewById(R.id.key_user_spinner);
        projectSpinner = (CustomSpinner) findViewById(R.id.project_spinner);
        projectManagerView = (TextView) findViewById(R.id.project_manager_view);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // rb_no is checked before any listener is attached, so approveFlag keeps its initial empty
        // value until the user changes the choice.
        radioGroup.check(R.id.rb_no);

        llKeyUser = (LinearLayout) findViewById(R.id.ll_key_user);
        llProjectManager = (LinearLayout) findViewById(R.id.ll_project_manager);
        llManager = (LinearLayout) findViewById(R.id.ll_manager);
        llSgdwXmjl = (LinearLayout) findViewById(R.id.ll_sgdw_xmjl);               // 施工单位项目经理

        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        agreeButton = (Button) findViewById(R.id.btn_agree);

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    private void fillViews() {
        if (schedule != null) {
            nameView.setText(schedule.getZnameSgry());
            mobileView.setText(schedule.getZmobileno());
            roleView.setText(schedule.getRoleName());
            identificationView.setText(schedule.getZsfzhm());
            emailView.setText(schedule.getZemail());
            sgdwMcView.setText(schedule.getZsgdwdesc());
            sgdwXmjlView.setText(schedule.getZnameXmjl());              // 施工单位项目经理绑定
            // Stored dates use the compact yyyyMMdd form and are shown as yyyy-MM-dd.
            applyDateView.setText(DateUtils.convertFormat(
                    schedule.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));

            // The spinner is wired only when a request exists; the manager refresh calls
            // setupSpinners again, rebuilding adapter and listener.
            setupSpinners();
        }
    }

    private void setupSpinners() {
        switch (procedureType) {
            case REGISTER_KEY_USER:
                // An empty or missing list leaves the spinner without an adapter, so no approver
                // can be picked and onClick keeps blocking agree.
                if (projectManagers != null && projectManagers.size() > 0) {
                    ProjectManagerAdapter projectManagerAdapterAdapter = new ProjectManagerAdapter(
                            mContext, projectManagers);
                    keyUserSpinner.setAdapter(projectManagerAdapterAdapter);
                    keyUserSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i indexes the same list the adapter was built from, so the
                            // picked row maps to its manager account, which becomes the approver;
                            // the board-manager flag is cleared for this type.
                            selectedManagerUser = projectManagers.get(i).getZuser();
                            submitInfo.setZsprno(selectedManagerUser);
                            submitInfo.setZflagGcbjl("");
                            keyUserSpinner.setText(projectManagers.get(i).getNameText());
                            keyUserSpinner.dismissPopup();
                        }
                    });
                }
                break;

            case REGISTER_PROJECT_MANAGER:
                // 显示子单位的项目经理
                projectManagerView.setText(schedule.getZgcbjl());
                break;

            default:
                break;
        }
    }

    private void loadProjects() {
        // The request is asynchronous; until it succeeds the spinner has no adapter and
        // selectedProjectNo stays null.
        AcceptanceApi.queryApprovalsByUser(UserSession.getUserId(mContext),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        // 解析服务器返回值
                        JSONArray projectArray = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optJSONArray gives null when "data" is absent or not an array, which
                            // lands in the empty branch below just like a parse failure.
                            projectArray = jsonObject.optJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (projectArray == null || projectArray.length() == 0) {
                            projectSpinner.setText("无项目数据");
                            return;
                        }

                        Gson gson = new Gson();
                        // The TypeToken keeps the generic list type so Gson maps each array
                        // element to an LCProject.
                        projects = gson.fromJson(projectArray.toString(),
                                new TypeToken<List<LCProject>>(){}.getType());

                        // 设置项目适配器
                        ProjectAdapter projectAdapter = new ProjectAdapter(mContext, projects);
                        projectSpinner.setAdapter(projectAdapter);
                        // 监听选择项目
                        projectSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                LCProject project = projects.get(i);
                                projectSpinner.setText(project.getZprojName());
                                selectedProjectNo = project.getZprojNo();
                                projectSpinner.dismissPopup();
                            }
                        });
                    }

                    @Override
                    public void onError(String message, int errorCode, String exceptionMessage) {
                        ToastUtils.showShort(mContext, message);
                    }
                });
    }

    private void submit() {
        // 审批
        submitInfo.setUserId(UserSession.getUserId(mContext));
        submitInfo.setZmobileno(schedule.getZmobileno());

        AcceptanceApi.submitLdApproval(submitInfo,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        // The local record is flagged before closing so the next lookup with
                        // approve "0" no longer finds it; this runs for approvals and for
                        // rejections of roles other than "200".
                        markApproved();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String message, int errorCode, String exceptionMessage) {
                        ToastUtils.showShort(mContext, message);
                    }
                });
    }

    /**
     * Needs a non-null schedule, which onClick checks before any submit path.
     */
    private void markApproved() {
        schedule.setIsapprove("1");
        new LCRegisterApproveScheduleMgr(mContext).save(schedule);
    }

    private void setupByType(ProcedureModel.Type type) {
        switch (type) {
            case REGISTER_KEY_USER:
                llKeyUser.setVisibility(View.VISIBLE);
                break;

            case REGISTER_PROJECT_MANAGER:         // 设置子单位项目经理
                llProjectManager.setVisibility(View.VISIBLE);
                int checkedRadio = radioGroup.getCheckedRadioButtonId();
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // The flag is "X" for yes and empty for no; onClick copies it into the
                        // submission.
                        if (checkedId == R.id.rb_no) {
                            approveFlag = "";
                        } else if (checkedId == R.id.rb_yes) {
                            approveFlag = "X";
                        }
                    }
                });
                // No approver is picked for this type, so the approver field is sent empty.
                submitInfo.setZsprno("");
                break;

            default:
                break;
        }
    }

    private void loadProjectManagers() {
        // Without a request there is no mobile to query, so only the local list remains.
        if (schedule == null) {
            return;
        }
        AcceptanceApi.queryByMobile(schedule.getZmobileno(),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        loadManagersFromJson(response);
                        // Rebuilds the key-user spinner from the refreshed list.
                        setupSpinners();
                    }

                    @Override
                    public void onError(String message, int errorCode, String exceptionMessage) {
                        // A toast appears only when exceptionMessage is null; other errors show
                        // nothing.
                        if (exceptionMessage == null) {
                            ToastUtils.showShort(mContext, "网络连接错误");
                        }
                    }
                });
    }

    private void loadManagersFromJson(String jsonString) {
        try {
            // The store is emptied before parsing; if the JSON fails to parse, the store stays
            // empty while projectManagers keeps its earlier contents.
            projectManagerMgr.clearAll();
            JSONObject jsonObject = new JSONObject(jsonString);
            projectManagerMgr.updateFromJson(jsonObject);
            projectManagers = projectManagerMgr.findAll();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without a pending request neither button does anything.
        if (schedule == null) {
            return;
        }

        switch (procedureType) {

            case REGISTER_KEY_USER:
                // approveFlag only changes through the radio listener attached for the
                // project-manager type, so here it keeps its initial empty value.
                submitInfo.setZflagGcbjl(approveFlag);      // 激活子单位工程版块经理项

                // Agree needs an approver picked from the spinner; disagree goes on without one.
                if (TextUtils.isEmpty(submitInfo.getZsprno())) {
                    if (id == R.id.btn_agree) {
                        ToastUtils.showShort(mContext, "请选择项目经理");
                        return;
                    }
                }
                break;

            case REGISTER_PROJECT_MANAGER:              // 子单位项目经理需要选择
                // 是否为工程版块经理
                submitInfo.setZflagGcbjl(approveFlag);
                break;
            case REGISTER_MANAGER:
                // 填充项目代码
                if(schedule.getZrole().equals("200")){
                    submitInfo.setZprojNo(selectedProjectNo);
                }
                submitInfo.setZflagGcbjl("");

                // For example, a role "200" agree with no project picked stops here with a prompt,
                // while a disagree continues to submission.
                if(TextUtils.isEmpty(selectedProjectNo) && "200".equals(schedule.getZrole())){
                    if(id == R.id.btn_agree){
                        ToastUtils.showShort(mContext, "请选择项目范围");
                        return;
                    }
                }
                break;
            default:
                break;
        }

        // Result code "200" marks approval and "300" marks rejection in the submission.
        if (id == R.id.btn_agree) {
            submitInfo.setZspjg("200");
            // A role "200" approval is not sent here; AuthorizationActivity receives the
            // submission, and onActivityResult finishes on RESULT_OK.
            if ("200".equals(schedule.getZrole())){
                Intent intent = new Intent(UserRegisterApproveActivity.this, AuthorizationActivity.class);
                intent.putExtra(LCApproveSubmitInfo.class.getName(), submitInfo);
                startActivityForResult(intent, 0);
            } else {
                // 审批通过, 提交
                submit();
            }
        }
        else if (id == R.id.btn_disagree) {
            submitInfo.setZspjg("300");

            // Role "200" rejections use a separate call behind a loading dialog, and its success
            // path does not mark the local record approved.
            if ("200".equals(schedule.getZrole())) {
                // 提交审批结果
                showLoadDialog();
                AcceptanceApi.submitHtLdApproval(submitInfo, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object data) {
                        closeLoadDialog();
                        ToastUtils.showLong(mContext, "提交成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String message, int errorCode, String exceptionMessage) {
                        closeLoadDialog();
                        if(TextUtils.isEmpty(message)){
                            ToastUtils.showShort(mContext, "提交失败");
                        }else{
                            // Server messages use "@@" as a line separator, replaced by CRLF so
                            // the toast shows separate lines.
                            ToastUtils.showShort(mContext, message.replaceAll("@@", "\r\n"));
                        }
                    }
                });
            } else {
                // 其他角色直接提交
                submit();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the AuthorizationActivity launch; any other outcome, such as a
        // cancel, leaves this screen open with the record still pending.
        if(requestCode == 0 && resultCode == RESULT_OK){
            markApproved();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
