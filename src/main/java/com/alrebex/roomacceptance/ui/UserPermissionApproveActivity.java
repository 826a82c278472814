/*
 * Shows one permission-approval request and sends the approver's decision to the server. onCreate
 * reads the ProcedureModel from the intent and loads the applicant's account and local permission
 * rows, then initViews binds the widgets and fillData builds the on-screen text, the contract
 * groups and the submit payload. All of these read the shared approveInfo, account and validUntil
 * fields. The selection handler, onClick and checkInput then complete approveInfo, and submit
 * chooses a server call by role. On success the account is marked approved locally and the
 * activity finishes with RESULT_OK.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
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
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.EtXmjlhtqxMgr;
import com.alrebex.roomacceptance.mgr.EtXmjlldqxMgr;
import com.alrebex.roomacceptance.mgr.LCPermissionAccountMgr;
import com.alrebex.roomacceptance.mgr.LCPermissionMgr;
import com.alrebex.roomacceptance.mgr.LCProjectManagerMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.EtHt;
import com.alrebex.roomacceptance.model.EtHtLd;
import com.alrebex.roomacceptance.model.EtXmjlhtqx;
import com.alrebex.roomacceptance.model.EtXmjlldqx;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.model.LCPermission;
import com.alrebex.roomacceptance.model.LCPermissionAccount;
import com.alrebex.roomacceptance.model.LCProjectManager;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPermissionApproveActivity extends BaseActivity implements View.OnClickListener {
    private ProcedureModel procedure;
    private ProcedureModel.Type type;

    private LCPermissionAccountMgr accountMgr;
    /**
     * Applicant account, looked up by the procedure's mobile number; initViews, fillData and
     * submit all dereference it.
     */
    private LCPermissionAccount account;
    /**
     * Permission rows of type "1", shown in the before-adjustment text; renewalPermissions holds
     * type "2" rows, shown in the after-adjustment text.
     */
    private List<LCPermission> addPermissions;
    private List<LCPermission> renewalPermissions;

    private Title title;
    private LinearLayout sgyLayout;
    private LinearLayout xmjlLayout;
    private ListViewChild addListView;
    private ListViewChild renewalListView;
    //施工员页面上端信息
    private TextView nameView;
    private TextView mobileView;
    private TextView roleView;
    private TextView applyDateView;
    //项目经理页面上端信息
    private TextView xmjlNameView;
    private TextView xmjlMobileView;
    private TextView xmjlRoleView;
    private TextView xmjlApplyDateView;
    //调整前调整后权限
    private TextView beforeAdjustView;
    private TextView afterAdjustView;

    private LinearLayout keyUserLayout;
    private CustomSpinner keyUserSpinner;
    private List<LCProjectManager> projectManagers;
    private LCProjectManagerMgr projectManagerMgr;
    private TextView managerView;

    private Button disagreeButton;
    private Button agreeButton;

    /**
     * Submit payload, built in steps: fillData fills the contract and building lists, the spinner
     * sets the approver, onClick sets the result code, and checkInput adds the user fields.
     */
    private LCApproveSubmitInfo approveInfo = new LCApproveSubmitInfo();

    /**
     * Backing lists handed to the two adapters in initViews; fillData appends to these same
     * instances, then calls notifyDataSetChanged.
     */
    List<ContractGroup> addGroups = new ArrayList<>();
    List<ContractGroup> renewalGroups = new ArrayList<>();
    ContractAdapter addAdapter;
    ContractAdapter renewalAdapter;

    /**
     * Stays empty until a contract group supplies its end date; once set, onClick takes its first
     * ten characters for the overdue message.
     */
    String validUntil = "";
    /**
     * Set only by fillData's final check; blocks agreement only for role "200".
     */
    boolean expired = false;
    /**
     * Approver chosen in the spinner; checkInput copies it into approveInfo for the mobile-change
     * key-user flow.
     */
    private String selectedUser;
    EtXmjlhtqxMgr xmjlhtqxMgr;
    EtXmjlldqxMgr xmjlldqxMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!C.FLAG_ENABLED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向显示
        }

        setContentView(R.layout.activity_user_permission_approve);

        //取出对象
        procedure = (ProcedureModel) getIntent().getSerializableExtra("params");
        // Kept in a field so checkInput can test the flow type; a missing "params" extra fails at
        // this line.
        type = procedure.getType();

        accountMgr = new LCPermissionAccountMgr(mContext);
        // Every later step dereferences account, so the mobile number must already exist in the
        // local permission-account table.
        account = accountMgr.findByMobileNo(procedure.getMobile());

        xmjlhtqxMgr = new EtXmjlhtqxMgr(this);
        xmjlldqxMgr = new EtXmjlldqxMgr(this);

        // Must run before fillData, which reads both permission lists; initViews must also precede
        // fillData because fillData writes into the views it binds.
        loadPermissions(account);

        initViews();
        fillData();
    }

    //初始化控件
    private void initViews() {
        title = (Title) findViewById(android.support.v4.R.id.title);
        title.setTitle(R.string.user_permission_approve_title);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        title.setIvMenuVisibility(View.GONE);

        sgyLayout = (LinearLayout) findViewById(R.id.top_view_sgy);
        xmjlLayout = (LinearLayout) findViewById(R.id.top_view_xmjl);
        addListView = (ListViewChild) findViewById(R.id.lv_account_manage_permit_add);
        renewalListView = (ListViewChild) findViewById(R.id.lv_account_manage_permit_renewal);

        //新增和延期的进行编号合同的添加
        addAdapter = new ContractAdapter(mContext, addGroups, R.layout.item_user_permission_approve_xmjl);
        renewalAdapter = new ContractAdapter(mContext, renewalGroups, R.layout.item_user_permission_approve_xmjl);
        addListView.setAdapter(addAdapter);
        renewalListView.setAdapter(renewalAdapter);
        //施工员页面上端信息
        nameView = (TextView) findViewById(R.id.name_view);
        mobileView = (TextView) findViewById(R.id.mobile_view);
        roleView = (TextView) findViewById(R.id.role_view);
        applyDateView = (TextView) findViewById(R.id.apply_date_view);
        //项目经理页面上端信息
        xmjlNameView = (TextView) findViewById(R.id.xmjl_name_view);
        xmjlMobileView = (TextView) findViewById(R.id.xmjl_mobile_view);
        xmjlRoleView = (TextView) findViewById(R.id.xmjl_role_view);
        xmjlApplyDateView = (TextView) findViewById(R.id.xmjl_apply_date_view);
        //调整前和调整后权限
        beforeAdjustView = (TextView) findViewById(R.id.before_adjust_permission_view);
        afterAdjustView = (TextView) findViewById(R.id.after_adjust_permission_view);
        //选择项目经理
        keyUserLayout = (LinearLayout) findViewById(R.id.ll_key_user);
        keyUserSpinner = (CustomSpinner) findViewById(R.id.key_user_spinner);
        //项目经理的界面控制隐藏
        xmjlLayout.setVisibility(View.GONE);
        sgyLayout.setVisibility(View.VISIBLE);
        //关键用户流程时显示项目经理选择
        if (procedure.getType() == ProcedureModel.Type.PERMISSION_KEY_USER) {
            keyUserLayout.setVisibility(View.VISIBLE);
            managerView = (TextView) findViewById(R.id.tv_manager_view);
            // Role "100" and role "200" each get their own label; any other role keeps the label
            // from the layout.
            if ("100".equals(account.getZrole())) {
                managerView.setText("工程部项目经理:");
            } else if ("200".equals(account.getZrole())) {
                managerView.setText("工程部经理:");
            }
            //关键人时加载的项目领导人
            loadProjectManagers();
        }
        if ("200".equals(account.getZrole())) {
            //当前角色为项目经理时候显示
            xmjlLayout.setVisibility(View.VISIBLE);
            sgyLayout.setVisibility(View.GONE);
        }

        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    //本地数据库的加载
    private void loadPermissions(LCPermissionAccount account) {
        // Both lists come from the local database by the applicant's zuserSgy; type "1" feeds the
        // before text and type "2" the after text.
        LCPermissionMgr mgr = new LCPermissionMgr(mContext);
        addPermissions = mgr.getListByUserAndType(account.getZuserSgy(), "1");
        renewalPermissions = mgr.getListByUserAndType(account.getZuserSgy(), "2");
    }

    /**
     * Builds the header text, the two permission summaries, the contract groups and the
     * approveInfo lists, and finds the latest end date to decide whether the request is overdue.
     */
    private void fillData() {

        // 用户信息 (设置用户信息)
        nameView.setText(account.getZnameSgry());
        mobileView.setText(account.getZmobileno());
        roleView.setText(account.getRoleName());
        xmjlNameView.setText(account.getZnameSgry());
        xmjlMobileView.setText(account.getZmobileno());
        xmjlRoleView.setText(account.getRoleName());

        // 调整前权限
        String beforeString = "";
        // The branch depends only on the list size; an empty list shows "无".
        if (TextUtils.isEmpty("") && addPermissions.size() > 0) {
            LCPermission permission;
            // Groups the permissions by install number, so each install becomes one output line.
            Map<String, ArrayList<LCPermission>> listMap = new HashMap<String, ArrayList<LCPermission>>();
            for (LCPermission p : addPermissions) {
                if (listMap.containsKey(p.getZinstalNo())) {
                    listMap.get(p.getZinstalNo()).add(p);
                } else {
                    ArrayList<LCPermission> tmpList = new ArrayList<LCPermission>();
                    tmpList.add(p);
                    listMap.put(p.getZinstalNo(), tmpList);
                }
            }
            // HashMap iteration order is unspecified, so the order of lines follows the map, not
            // the database.
            Iterator<Map.Entry<String, ArrayList<LCPermission>>> it = listMap.entrySet().iterator();
            while (it.hasNext()) {
                if (!TextUtils.isEmpty(beforeString)) {
                    beforeString = beforeString + "\n";
                }
                ArrayList<LCPermission> tmpList = it.next().getValue();
                // The first row of a group gives project-install-mansion and later rows append
                // only the mansion; two rows with mansions A and B give "P-I-A,B".
                for (int i = 0; i < tmpList.size(); i++) {
                    permission = tmpList.get(i);
                    if (i == 0) {
                        beforeString = beforeString + permission.getZprojName() + "-" + permission.getZinstalName() + "-" + permission.getZmansionName();
                    } else {
                        beforeString = beforeString + "," + permission.getZmansionName();
                    }
                }
            }
        } else {
            beforeString = "无";
        }

        // 调整后权限
        String afterString = "";
        // Same grouping and formatting as the before text, applied to the type "2" rows.
        if (TextUtils.isEmpty("") && renewalPermissions.size() > 0) {
            LCPermission permission;
            Map<String, ArrayList<LCPermission>> listMap = new HashMap<String, ArrayList<LCPermission>>();
            for (LCPermission p : renewalPermissions) {
                if (listMap.containsKey(p.getZinstalNo())) {
                    listMap.get(p.getZinstalNo()).add(p);
                } else {
                    ArrayList<LCPermission> tmpList = new ArrayList<LCPermission>();
                    tmpList.add(p);
                    listMap.put(p.getZinstalNo(), tmpList);
                }
            }
            Iterator<Map.Entry<String, ArrayList<LCPermission>>> it = listMap.entrySet().iterator();
            while (it.hasNext()) {
                if (!TextUtils.isEmpty(afterString)) {
                    afterString = afterString + "\n";
                }
                ArrayList<LCPermission> tmpList = it.next().getValue();
                for (int i = 0; i < tmpList.size(); i++) {
                    permission = tmpList.get(i);
                    if (i == 0) {
                        afterString = afterString + permission.getZprojName() + "-" + permission.getZinstalName() + "-" + permission.getZmansionName();
                    } else {
                        afterString = afterString + "," + permission.getZmansionName();
                    }
                }
            }
        } else {
            afterString = "无";
        }
        beforeAdjustView.setText(beforeString);
        afterAdjustView.setText(afterString);

        // The stored date is parsed as yyyyMMdd and shown as yyyy-MM-dd; both headers get the same
        // value.
        applyDateView.setText(DateUtils.convertFormat(account.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));//申请时间
        xmjlApplyDateView.setText(DateUtils.convertFormat(account.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));
        // Both lists are cleared so the payload holds only this screen's contracts and buildings.
        approveInfo.getHtList().clear();//进行赋值到approveInfo里
        approveInfo.getLdList().clear();
        ArrayList<EtXmjlhtqx> addGroupList = new ArrayList<EtXmjlhtqx>();
        ArrayList<EtXmjlhtqx> renewalGroupList = new ArrayList<EtXmjlhtqx>();
        // Type-one and type-two contract records feed separate lists and separate adapters, but
        // both feed approveInfo.
        addGroupList.addAll(xmjlhtqxMgr.findTypeOneBySgy(account.getZuserSgy()));
        renewalGroupList.addAll(xmjlhtqxMgr.findTypeTwoBySgy(account.getZuserSgy()));//新增和延期分别展示
        EtXmjlhtqx xmjlhtqx;
        // Each record becomes one ContractGroup, one EtHt in the payload and one EtHtLd for each
        // of its buildings.
        for (int i = 0; i < addGroupList.size(); i++) {
            xmjlhtqx = addGroupList.get(i);
            ContractGroup group = new ContractGroup();
            group.xmjlhtqx = xmjlhtqx;
            // Buildings are matched by the contract's zhxm; calling getPermissions here also
            // creates the list that ContractAdapter later reads directly.
            group.getPermissions().addAll(xmjlldqxMgr.findListByZhxm(xmjlhtqx.getZhxm()));//找出楼栋的组成
            addGroups.add(group);
            //提交的合同和楼栋信息
            approveInfo.getHtList().add(new EtHt(xmjlhtqx.getZhxm(), xmjlhtqx.getZprojNo(), xmjlhtqx.getZxthtbh(), xmjlhtqx.getCatId()));
            for (EtXmjlldqx permission : group.getPermissions()) {
                approveInfo.getLdList().add(new EtHtLd(permission.getZhxm(), xmjlhtqx.getZxthtbh(), permission.getZmansionNo(),permission.getZinstalNo(), permission.getZprojNo()));
        	}

            // The first contract date seeds validUntil; after that a candidate replaces it only
            // when compareDateStrings(current, candidate) returns -1.
            if (TextUtils.isEmpty(validUntil)) {
                validUntil = xmjlhtqx.getZjzrq();
            } else {
                if (DateUtils3.compareDateStrings(validUntil, xmjlhtqx.getZjzrq()) == -1) {
                    validUntil = xmjlhtqx.getZjzrq();
                }
            }
        }
        // The section heading is hidden when no type-one contracts exist.
        if (addGroups.size() < 1) {//显示新增
            findViewById(R.id.tv_account_manage_permit_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_account_manage_permit_add).setVisibility(View.VISIBLE);
        }
        addAdapter.notifyDataSetChanged();

        // The renewal loop carries on with the validUntil left by the add loop, so one value
        // covers both lists.
        for (int i = 0; i < renewalGroupList.size(); i++) {
            xmjlhtqx = renewalGroupList.get(i);
            ContractGroup group = new ContractGroup();
            group.xmjlhtqx = xmjlhtqx;
            group.getPermissions().addAll(xmjlldqxMgr.findListByZhxm(xmjlhtqx.getZhxm()));
            renewalGroups.add(group);
            //延期部分的合同和楼栋信息
            approveInfo.getHtList().add(new EtHt(xmjlhtqx.getZhxm(), xmjlhtqx.getZprojNo(), xmjlhtqx.getZxthtbh(), xmjlhtqx.getCatId()));
            for (EtXmjlldqx permission : group.getPermissions()) {
                approveInfo.getLdList().add(new EtHtLd(permission.getZhxm(), xmjlhtqx.getZxthtbh(), permission.getZmansionNo(),permission.getZinstalNo(), permission.getZprojNo()));
            }

            if (TextUtils.isEmpty(validUntil)) {
                validUntil = xmjlhtqx.getZjzrq();
            } else {
                // Here the candidate replaces validUntil when the comparison returns -1, the
                // same test as the add loop, applied to the value carried over from it.
                if (DateUtils3.compareDateStrings(validUntil, xmjlhtqx.getZjzrq()) == -1) {
                    validUntil = xmjlhtqx.getZjzrq();
                }
            }
        }
        if (renewalGroups.size() < 1) {
            findViewById(R.id.tv_account_manage_permit_renewal).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_account_manage_permit_renewal).setVisibility(View.VISIBLE);
        }
        renewalAdapter.notifyDataSetChanged();

        // Compared with the current time in yyyy-MM-dd HH:mm:ss form; a -1 result marks the
        // request overdue, and an empty validUntil never does.
        if (!TextUtils.isEmpty(validUntil) && DateUtils3.compareDateStrings(validUntil, DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss")) == -1) {
            expired = true;
        }
    }

    private void loadProjectManagers() {
        // Runs asynchronously; the spinner is filled only after the response has been parsed.
        AcceptanceApi.queryByMobile(account.getZmobileno(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                parseProjectManagers(response);
                setupSpinner();
            }

            @Override
            public void onError(String errorMsg, int errorType, String jsonBody) {
                // A toast appears only when there is no response body; errors that carry a body
                // are ignored here.
                if (jsonBody == null) {
                    ToastUtils.showShort(mContext, "网络连接错误");
                }
            }
        });
    }

    private void parseProjectManagers(String jsonBody) {
        try {
            //数据库的保存和解析
            JSONObject json = new JSONObject(jsonBody);
            // The response is first imported into the local table, then the list is read back from
            // it with findAll.
            projectManagerMgr = new LCProjectManagerMgr(mContext);
            projectManagerMgr.importJson(json);
            // If the JSON fails to parse, this line does not run and projectManagers keeps its
            // earlier value.
            projectManagers = projectManagerMgr.findAll();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选择项目经理的spinner
     */
    private void setupSpinner() {
        // Spinner positions match indexes in projectManagers, which the selection handler relies
        // on.
        ProjectManagerAdapter adapter = new ProjectManagerAdapter(mContext, projectManagers);
        keyUserSpinner.setAdapter(adapter);
        keyUserSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selection sets both selectedUser and approveInfo's approver, so both the
                // key-user check and the mobile-change check can pass.
                selectedUser = projectManagers.get(position).getZuser();
                approveInfo.setZsprno(selectedUser);
                keyUserSpinner.setText(projectManagers.get(position).getNameText());
                keyUserSpinner.dismissPopup();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            // Only role "200" is blocked when overdue; the message shows the yyyy-MM-dd part of
            // validUntil.
            if (expired && account.getZrole().equals("200")) {
                ToastUtils.showShort(this, "有效日期至" + validUntil.substring(0, 10) + ",该流程已逾期，请退回施工方重新申请");
                return;
            }
            // The key-user flow needs an approver chosen in the spinner before agreeing.
            if (procedure.getType() == ProcedureModel.Type.PERMISSION_KEY_USER && TextUtils.isEmpty(approveInfo.getZsprno())) {
                ToastUtils.showShort(mContext, "请选择项目经理");
                return;
            }
            // Result codes: "200" agrees and "300" disagrees; disagreeing skips the overdue and
            // approver checks.
            approveInfo.setZspjg("200");//同意
        } else if (id == R.id.btn_disagree) {
            approveInfo.setZspjg("300");//不同意
        }

        // checkInput fills the user fields and can still reject the submit for the mobile-change
        // flow.
        if (checkInput(id)) {
            submit();
        }
    }

    private void submit() {
        // Role "200" uses the manager endpoint; every other role uses the general approval
        // endpoint.
        if (account.getZrole().equals("200")) {//200是项目经理
            // Both buttons stay disabled while the request is in flight so a second tap cannot
            // resend it; both callbacks enable them again.
            disagreeButton.setEnabled(false);
            agreeButton.setEnabled(false);
            AcceptanceApi.submitManagerApproval(approveInfo, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object extra) {
                    agreeButton.setEnabled(true);
                    disagreeButton.setEnabled(true);
                    // The approved flag is written locally only after the server reports success.
                    markApproved();
                    ToastUtils.showShort(mContext, "提交成功");
                    setResult(RESULT_OK);//设置这里返回数据
                    finish();
                }

                @Override
                public void onError(String errorMsg, int errorType, String jsonBody) {
                    agreeButton.setEnabled(true);
                    disagreeButton.setEnabled(true);
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(mContext, "提交失败");
                    } else {
                        // The server message is shown with each "@@" turned into a line break.
                        ToastUtils.showShort(mContext, errorMsg.replaceAll("@@", "\r\n"));
                    }
                }
            });
        } else {
            disagreeButton.setEnabled(false);
            agreeButton.setEnabled(false);
            AcceptanceApi.submitApproval(approveInfo, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object extra) {
                    agreeButton.setEnabled(true);
                    disagreeButton.setEnabled(true);
                    markApproved();
                    ToastUtils.showShort(mContext, "提交成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String errorMsg, int errorType, String jsonBody) {
                    agreeButton.setEnabled(true);
                    disagreeButton.setEnabled(true);
                    // This endpoint's failure always shows the fixed text, without the server
                    // message.
                    ToastUtils.showShort(mContext, "提交失败");
                }
            });
        }
    }

    /**
     * Sets isapprove to "1" and saves the account through a new manager instance.
     */
    private void markApproved() {
        account.setIsapprove("1");
        LCPermissionAccountMgr mgr = new LCPermissionAccountMgr(mContext);
        mgr.save(account);
    }

    /**
     * Returns false only for the mobile-change key-user flow when agreeing without a selected
     * approver; otherwise it returns true.
     */
    private boolean checkInput(int id) {
        approveInfo.setUserId(UserSession.getUserId(mContext));
        approveInfo.setZmobileno(account.getZmobileno());
        approveInfo.setZuserSgy(account.getZuserSgy());
        if (type == ProcedureModel.Type.MOBILE_CHANGE_KEY_USER) {
            if (TextUtils.isEmpty(selectedUser) && id == R.id.btn_agree) {
                ToastUtils.showShort(mContext, "请选择工程部项目经理");
                return false;
            }
            // On disagree selectedUser may still be empty, and it is copied anyway.
            approveInfo.setZsprno(selectedUser);
        }

        return true;
    }


    /**
     * One contract record with the building permissions found for its zhxm.
     */
    class ContractGroup {
        EtXmjlhtqx xmjlhtqx;
        ArrayList<EtXmjlldqx> xmjlldqxList;

        /**
         * Creates the list on first use so callers can add to it without a null check.
         */
        public ArrayList<EtXmjlldqx> getPermissions() {
            if (xmjlldqxList == null) {
                xmjlldqxList = new ArrayList<>();
            }
            return xmjlldqxList;
        }
    }

    /**
     * Renders one contract per row: name, construction type, buildings and end date.
     */
    class ContractAdapter extends FilterableListAdapter<ContractGroup> {
        public ContractAdapter(Context context, List<ContractGroup> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        public ContractAdapter(Context context, List<ContractGroup> datas, int layoutResId, int filterField) {
            super(context, datas, layoutResId, filterField);
        }

        @Override
        public void convert(ItemHolder holder, ContractGroup item, int position, List<ContractGroup> datas) {
            // An empty contract name falls back to "暂无", or to the first building's project name
            // followed by "-暂无" when a building exists.
            String zhtmc = item.xmjlhtqx.getZhtmc();
            if (TextUtils.isEmpty(zhtmc)) {
                zhtmc = "暂无";
                try {
                    // When the group has no buildings, get(0) throws, the exception is swallowed,
                    // and "暂无" stays.
                    zhtmc = item.xmjlldqxList.get(0).getZprojName() + "-暂无";
                } catch (Exception e) {
                }
            }

            ((TextView) holder.findView(R.id.tv_xmjl_permit_contract)).setText(zhtmc);
            ((TextView) holder.findView(R.id.tv_xmjl_permit_construction_type)).setText(item.xmjlhtqx.getCatTxt());
            // Each building name is added with a leading comma, and substring(1) later drops the
            // first one: A and B give ",A,B", shown as "A,B".
            String temp = "";
            for (EtXmjlldqx permission : item.xmjlldqxList) {
                temp += ("," + permission.getZmansionName());
            }
            //进行楼栋编显示
            if (item.getPermissions().size() < 1) {
                ((TextView) holder.findView(R.id.tv_xmjl_permit_build)).setText("无");
            } else {
            	((TextView) holder.findView(R.id.tv_xmjl_permit_build)).setText(temp.substring(1));//del 逗号
            }
            ((TextView) holder.findView(R.id.tv_xmjl_permit_period)).setText("9999-12-31 00:00:00".equals(item.xmjlhtqx.getZjzrq()) ? "永久" : item.xmjlhtqx.getZjzrq());
        }
    }
}
