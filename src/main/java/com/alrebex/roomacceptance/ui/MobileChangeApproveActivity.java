/*
 * Lets an approver agree or disagree with a pending mobile-number change request for a user's
 * role. onCreate takes a ProcedureModel from the intent, looks up the not-yet-approved local
 * schedule record for its mobile number, and fills the header from that record. For the key-user
 * change type, it also fetches project managers by mobile number, stores them through
 * LCProjectManagerMgr and offers them in a spinner; the chosen user goes into submitInfo. A button
 * press sets the result code, then checkSubmitParams completes and validates submitInfo, and
 * submit sends it. On success, submit marks the local record approved and closes the screen with
 * RESULT_OK.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProjectManagerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.LCMobileApproveScheduleMgr;
import com.alrebex.roomacceptance.mgr.LCProjectManagerMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;
import com.alrebex.roomacceptance.model.LCProjectManager;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileChangeApproveActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;               // 名字
    private TextView roleView;               // 角色
    private TextView mobileBeforeView;       // 原手机号
    private TextView mobileAfterView;        // 变更后手机号
    private TextView applyDateView;          // 申请日期
    private LinearLayout keyUserLayout;      // 更换项目内关键人容器布局
    private CustomSpinner keyUserSpinner;    // 更换项目内关键人
    private Button disagreeButton;           // 不同意按钮
    private Button agreeButton;              // 同意按钮
    private Title titleBar;                  // 标题栏

    private ProcedureModel procedure;        // 流程信息
    /**
     * Copied once from procedure and compared again at submit time to decide whether a key user is
     * required.
     */
    private ProcedureModel.Type procedureType;
    private LCMobileApproveSchedule schedule; // 流程与手机号变更记录（数据库中的）

    private List<LCProjectManager> projectManagers;
    /**
     * An empty string means no key user is chosen yet; checkSubmitParams relies on this to block
     * an agree.
     */
    private String selectedUserId = "";
    private LCProjectManagerMgr projectManagerMgr;
    private LCMobileApproveScheduleMgr scheduleMgr;

    // 提交流程数据
    private LCApproveSubmitInfo submitInfo = new LCApproveSubmitInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to landscape unless C.FLAG_ENABLED is set.
        if (!C.FLAG_ENABLED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_mobile_change_approve);

        // 外面传进来的流程信息
        procedure = (ProcedureModel) getIntent().getSerializableExtra("params");
        // The intent must carry a ProcedureModel under "params"; the getType call dereferences it.
        procedureType = procedure.getType();
        scheduleMgr = new LCMobileApproveScheduleMgr(mContext);
        // 按手机号查找未审批的记录
        schedule = scheduleMgr.findByMobileAndApprove(procedure.getMobile(), "0");
        // fillDetails and every later submit read schedule, so a matching unapproved record must
        // exist for this mobile number.
        initViews();
        fillDetails();
    }

    private void initViews() {
        titleBar = (Title) findViewById(android.support.v4.R.id.title);
        titleBar.setTitle(R.string.mobile_change_approve_title);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setIvMenuVisibility(View.GONE);

        nameView = (TextView) findViewById(R.id.name_view);
        roleView = (TextView) findViewById(R.id.role_view);
        mobileBeforeView = (TextView) findViewById(R.id.mobile_before_view);
        mobileAfterView = (TextView) findViewById(R.id.mobile_after_view);
        applyDateView = (TextView) findViewById(R.id.apply_date_view);

        keyUserLayout = (LinearLayout) findViewById(R.id.ll_key_user);
        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        keyUserSpinner = (CustomSpinner) findViewById(R.id.key_user_spinner);
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // 选择更换项目内关键人时，需要查询接口并给出选择；手机号变更的话不需要查询接口
        if (procedure.getType() == ProcedureModel.Type.MOBILE_CHANGE_KEY_USER) {
            keyUserLayout.setVisibility(View.VISIBLE);
            // The request is asynchronous, so the spinner gets its adapter only once the response
            // arrives.
            loadKeyUsers();
        }
    }

    /**
     * 设置头部显示信息
     */
    private void fillDetails() {
        nameView.setText(schedule.getName());
        mobileBeforeView.setText(schedule.getZmobilenoOld());
        mobileAfterView.setText(schedule.getZmobileno());
        roleView.setText(schedule.getRoleName());
        // Reformats the stored yyyyMMdd application date as yyyy-MM-dd for display.
        applyDateView.setText(DateUtils.convertFormat(schedule.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));
    }

    private void loadKeyUsers() {
        AcceptanceApi.queryByMobile(procedure.getMobile(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                // Parsing must finish before the spinner is built, because the adapter and the
                // click handler both read projectManagers.
                parseKeyUsers(result);
                showKeyUserSpinner();
            }

            @Override
            public void onError(String error, int code, String message) {
                ToastUtils.showShort(mContext, error);
            }
        });

    }

    private void parseKeyUsers(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            projectManagerMgr = new LCProjectManagerMgr(mContext);
            // The response is first stored through the manager, then projectManagers is read back
            // through findAll.
            projectManagerMgr.updateFromJson(jsonObject);
            projectManagers = projectManagerMgr.findAll();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showKeyUserSpinner() {
        ProjectManagerAdapter projectManagerAdapter = new ProjectManagerAdapter(mContext, projectManagers);
        keyUserSpinner.setAdapter(projectManagerAdapter);
        keyUserSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same projectManagers list that was given to the adapter. A
                // pick sets the approver number and clears the ZflagGcbjl flag.
                selectedUserId = projectManagers.get(position).getZuser();
                submitInfo.setZsprno(selectedUserId);
                submitInfo.setZflagGcbjl("");
                keyUserSpinner.setText(projectManagers.get(position).getNameText());
                keyUserSpinner.dismissPopup();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_agree) {
            // Agree sends 200 and disagree sends 300; any other view leaves the previous value.
            submitInfo.setZspjg("200");
        } else if (viewId == R.id.btn_disagree) {
            submitInfo.setZspjg("300");
        }

        // 检查要提交的参数是否有误，有误即跳过提交直接返回
        if (checkSubmitParams(viewId)) {
            submit();
        }
    }

    private void submit() {
        AcceptanceApi.submitRoleApproval(submitInfo, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                // The local record is marked approved only after the server accepts the submit. On
                // error, only a toast is shown, and the screen stays open for another try.
                updateScheduleApproved();
                ToastUtils.showShort(mContext, "提交成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error, int code, String message) {
                ToastUtils.showShort(mContext, "提交失败");
            }
        });

    }

    private void updateScheduleApproved() {
        schedule.setIsapprove("1");
        // Persists the changed approval flag, so this record no longer matches the "0" lookup made
        // in onCreate.
        new LCMobileApproveScheduleMgr(mContext).save(schedule);
    }

    /**
     * Fills user id, new mobile number and role from schedule before each submit. It returns false
     * only for the key-user type when agree is pressed with no user chosen; a disagree passes with
     * an empty selection.
     */
    private boolean checkSubmitParams(int viewId) {
        submitInfo.setUserId(UserSession.getUserId(mContext));
        submitInfo.setZmobileno(schedule.getZmobileno());
        submitInfo.setZrole(schedule.getZrole());

        if (procedureType == ProcedureModel.Type.MOBILE_CHANGE_KEY_USER) {
            if (TextUtils.isEmpty(selectedUserId) && viewId == R.id.btn_agree) {
                ToastUtils.showShort(mContext, "请选择工程部项目经理");
                return false;
            }
            // For the key-user type, the approver number is set on every submit from the current
            // selection, which may be empty on a disagree.
            submitInfo.setZsprno(selectedUserId);
        }
        return true;
    }
}
