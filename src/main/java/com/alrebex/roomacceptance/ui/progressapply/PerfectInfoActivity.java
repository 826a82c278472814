/*
 * Screen for completing a progress report passed in through the intent. The user edits the
 * report's texts, answers whether there is a breach, manages a building list, picks three
 * engineering roles and an ERP contact, and then submits. onCreate reads the report, binds the
 * views and prefills them, then attaches listeners. Prefilling restores every earlier selection
 * when the report carries a breach flag and building JSON. Each picker sends a ProgressApplyHttp
 * request with a numeric tag, and onEventMainThread matches results by that sub-event type to fill
 * fields or, for the submit tag 18, to finish the screen. Changing the breach answer drops the ERP
 * rule and contact and fetches a new rule, which must exist before the ERP contact can be picked.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.progressapply.adapter.LvBuildInfoAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.ErpRule;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyDetail;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.ui.progressapply.util.ProgressApplyUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：完善资料页面
 */
public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refers to the same view as the action panel id, so onClick sends its clicks to
     * gotoAddFloorInfoActivity.
     */
    private View mAddActionBtn;
    private ListViewChild mBuildInfoRv;
    /**
     * Buildings shown in the list and serialized on submit. A restore or an add-building result
     * replaces this reference, while a delete removes from it in place.
     */
    private List<BuildInfo.DataBean.TreeBean> mBuildInfoData;
    private LvBuildInfoAdapter mBuildInfoAdapter;

    private TextView mProjectProgressNameTv;
    private EditText mProjectProgressContentEt;
    private EditText mPayEt;
    private RadioGroup mConfirmRadioGroup;

    private TextView mSupervisionEngineerSpinner;
    private TextView mProjectEngineerSpinner;
    private TextView mProjectSubjectManagerSpinner;
    private TextView mProjectManagerSpinner;
    private TextView mErpRuleSpinner;
    private TextView mErpPeopleSpinner;

    /**
     * Filled either by setNoPassData from the report or by role results in onEventMainThread.
     * trySubmit requires each of these to be non-null.
     */
    private Role.DataBean mSupervisionBean;
    private Role.DataBean mProjectEngineerBean;
    private Role.DataBean mProjectSubjectManagerBean;
    private Role.DataBean mProjectManagerBean;
    /**
     * Null until the breach question is answered or restored, then holds the yes or no label
     * string. Only its emptiness is checked; the JSON isBreak value is read from the first radio
     * button instead.
     */
    private String mIsConfirm;
    /**
     * Rule for the current breach answer. It is cleared whenever the answer changes, is set again
     * only by a complete rule result or a restore, and gates opening the ERP contact picker.
     */
    private ErpRule.DataBean mErpRule;
    private Role.DataBean mErpPeopleBean;

    /**
     * Report being completed. Most actions that need its project id or contract id return early
     * when it is null.
     */
    private ProgressApplyDetail.DataBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinfo);
        // Order matters: the report must be read before views are filled. Listeners are attached
        // last so the radio check made while prefilling does not fire the change listener, which
        // would clear the restored rule and contact and send a rule request.
        extraParams();
        initView();
        setupDetailUI();
        initListener();
    }

    private void extraParams() {
        mDetailBean = getIntent().getParcelableExtra("EXTRA_BEAN");
    }

    private void initView() {
        CommonHeaderView commonHeadView = (CommonHeaderView) findView(R.id.common_head);
        commonHeadView.setTitle("完善资料");

        mAddActionBtn = findView(R.id.activity_perfectinfo_buildinginfo_action_panel);
        mBuildInfoRv = (ListViewChild) findView(R.id.activity_perfectinfo_buildinginfo_rv);

        mBuildInfoData = new ArrayList<BuildInfo.DataBean.TreeBean>();

        // The adapter starts empty; rows are supplied later through refreshData.
        mBuildInfoAdapter = new LvBuildInfoAdapter(this);
        mBuildInfoRv.setAdapter(mBuildInfoAdapter);
        mBuildInfoAdapter.notifyDataSetChanged();

        mProjectProgressNameTv = (TextView) findView(R.id.activity_perfectinfo_projectprogressname_tv);
        mProjectProgressContentEt = (EditText) findView(R.id.activity_perfectinfo_projectprogresscontent_tv);
        mPayEt = (EditText) findView(R.id.activity_perfectinfo_pay_et);
        mConfirmRadioGroup = (RadioGroup) findView(R.id.activity_perfectinfo_confirmradio_panel);

        mSupervisionEngineerSpinner = (TextView) findView(R.id.activity_perfectinfo_buildinginfo_supervision_spinner);
        mProjectEngineerSpinner = (TextView) findView(R.id.activity_perfectinfo_buildinginfo_projectengineer_spinner);
        mProjectSubjectManagerSpinner = (TextView) findView(R.id.activity_perfectinfo_buildinginfo_projectsubjectmanager_spinner);
        mProjectManagerSpinner = (TextView) findView(R.id.activity_perfectinfo_buildinginfo_projectmanager_spinner);
        mErpRuleSpinner = (TextView) findView(R.id.activity_perfectinfo_buildinginfo_erprule_spinner_left);
        mErpPeopleSpinner = (TextView) findView(R.id.activity_perfectinfo_buildinginfo_erppeople_spinner_right);

    }

    /**
     * 设置上报详情
     */
    private void setupDetailUI() {
        // With no report, every field stays empty.
        if (null == mDetailBean) {
            return;
        }
        mProjectProgressNameTv.setText(mDetailBean.getName());
        mProjectProgressContentEt.setText(mDetailBean.getContent());
        mPayEt.setText(mDetailBean.getRemarks());
        // The department manager is only displayed. On submit its id and name are sent straight
        // from the report, and the spinner text is only checked for being non-empty.
        mProjectManagerSpinner.setText(mDetailBean.getDepartManagerName());

        setNoPassData();
    }

    /**
     * 给审批不通过准备数据
     */
    private void setNoPassData() {
        // Restores only when the breach flag is non-null and the building JSON is non-empty.
        // Otherwise the role beans stay null and must all be picked again before submit.
        if(null == mDetailBean.isIsBreak() || TextUtils.isEmpty(mDetailBean.getBuildingJson())){
            return;
        }
        // The first child is treated as yes and the second as no. The change listener and both
        // isBreak params rely on the same convention.
        int yesViewId = mConfirmRadioGroup.getChildAt(0).getId();
        int noViewId = mConfirmRadioGroup.getChildAt(1).getId();
        // Unboxing is safe here because the null flag returned above.
        mConfirmRadioGroup.check(mDetailBean.isIsBreak() ? yesViewId : noViewId);
        mIsConfirm = mDetailBean.isIsBreak() ? "是" : "否";
        // The ERP contact panel is otherwise shown only by processErpRule; it is shown here
        // because a rule is restored just below.
        findView(R.id.activity_perfectinfo_buildinginfo_erppeople_panel).setVisibility(View.VISIBLE);

        // Builds role beans from the report's ids and names, so trySubmit's null checks pass and
        // doSubmit resends the same people unless the user re-picks them.
        mSupervisionBean = new Role.DataBean();
        mSupervisionBean.setZuser(mDetailBean.getEngineerId1());
        mSupervisionBean.setNameText(mDetailBean.getEngineer1Name());
        mProjectEngineerBean = new Role.DataBean();
        mProjectEngineerBean.setZuser(mDetailBean.getEngineerId2());
        mProjectEngineerBean.setNameText(mDetailBean.getEngineer2Name());
        mProjectSubjectManagerBean = new Role.DataBean();
        mProjectSubjectManagerBean.setZuser(mDetailBean.getEngineerManagerId());
        mProjectSubjectManagerBean.setNameText(mDetailBean.getEngineerManagerName());
        mProjectManagerBean = new Role.DataBean();
        mProjectManagerBean.setZuser(mDetailBean.getDepartManagerId());
        mProjectManagerBean.setNameText(mDetailBean.getDepartManagerName());
        mErpRule = new ErpRule.DataBean();
        mErpRule.setRule(mDetailBean.getRule());
        mErpRule.setRuleText(mDetailBean.getRuleName());
        mErpPeopleBean = new Role.DataBean();
        mErpPeopleBean.setZuser(mDetailBean.getMinTechengineerId());
        mErpPeopleBean.setNameText(mDetailBean.getMinTechengineerName());
        // Parses the stored building JSON into tree beans, replacing the empty list created in
        // initView.
        mBuildInfoData = ProgressApplyUtil.getAllBuildingBeans(mDetailBean.getBuildingJson(), false);
        mBuildInfoAdapter.refreshData(mBuildInfoData);
        mBuildInfoAdapter.notifyDataSetChanged();

        mSupervisionEngineerSpinner.setText(mDetailBean.getEngineer1Name());
        mProjectEngineerSpinner.setText(mDetailBean.getEngineer2Name());
        mProjectSubjectManagerSpinner.setText(mDetailBean.getEngineerManagerName());
        mErpRuleSpinner.setText(mDetailBean.getRuleName());
        mErpPeopleSpinner.setText(mDetailBean.getMinTechengineerName());
    }

    private void initListener() {
        findView(R.id.activity_supplyinfo_bottom_btn).setOnClickListener(this);
        findView(R.id.activity_perfectinfo_buildinginfo_action_panel).setOnClickListener(this);
        mAddActionBtn.setOnClickListener(this);
        mBuildInfoAdapter.setOnDeleteClickListener(new LvBuildInfoAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // position is the adapter row index. The current list is shrunk in place and then
                // handed to the adapter again.
                mBuildInfoData.remove(position);
                mBuildInfoAdapter.refreshData(mBuildInfoData);
                mBuildInfoAdapter.notifyDataSetChanged();
            }
        });
        mConfirmRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int yesViewId = group.getChildAt(0).getId();
                // Any checked id other than the first child's counts as no, including the -1 that
                // RadioGroup reports when cleared.
                mIsConfirm = yesViewId == checkedId ? "是" : "否";

                // The rule request depends on isBreak, so a new answer invalidates the rule and
                // the ERP contact chosen under it.
                mErpRule = null;
                mErpPeopleBean = null;
                mErpPeopleSpinner.setText("");
                requestErpRule();
            }
        });

        mSupervisionEngineerSpinner.setOnClickListener(this);
        mProjectEngineerSpinner.setOnClickListener(this);
        mProjectSubjectManagerSpinner.setOnClickListener(this);
        mProjectManagerSpinner.setOnClickListener(this);
        mErpRuleSpinner.setOnClickListener(this);
        mErpPeopleSpinner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Role spinners send a request tagged with the number onEventMainThread uses for that
        // role: 10 for supervision, 11 for engineering engineer, 12 for subject manager. Views
        // without a case here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.activity_supplyinfo_bottom_btn://底部按钮
                processBottomClick();
                break;
            case R.id.activity_perfectinfo_buildinginfo_action_panel://添加楼栋信息
                gotoAddFloorInfoActivity();
                break;
            case R.id.activity_perfectinfo_buildinginfo_supervision_spinner://监理工程师请求
                if (null == mDetailBean) {
                    break;
                }
                ProgressApplyHttp.INSTANCE.requestCommonPeopleList(this,"500",mDetailBean.getProjectId(),10);
                break;
            case R.id.activity_perfectinfo_buildinginfo_projectengineer_spinner://工程部工程师请求
                if (null == mDetailBean) {
                    break;
                }
                ProgressApplyHttp.INSTANCE.requestCommonPeopleList(this,"500",mDetailBean.getProjectId(),11);
                break;
            case R.id.activity_perfectinfo_buildinginfo_projectsubjectmanager_spinner://工程部项目经理请求
                if (null == mDetailBean) {
                    break;
                }
                ProgressApplyHttp.INSTANCE.requestHDSubjectManagerList(this,mDetailBean.getProjectId(),12);
                break;
            case R.id.activity_perfectinfo_buildinginfo_erppeople_spinner_right://ERP对接人
                // This opens ErpPeopleActivity instead of sending a request. No call in this class
                // uses tag 17, which onEventMainThread handles as the ERP contact result.
                requestErpPeopleList();
                break;
            default:
                break;
        }
    }

    /**
     * 请求erp rule
     */
    private void requestErpRule() {
        // When called from the radio listener, mIsConfirm has just been set, so this prompt does
        // not appear on that path.
        if(TextUtils.isEmpty(mIsConfirm)){
            ToastUtils.showToast(this,"请选择是否违约",Toast.LENGTH_SHORT);
            return;
        }
        if (null == mDetailBean) {
            return;
        }
        JSONObject paramJson = new JSONObject();
        JsonUtil.putJson(paramJson,"contractId",mDetailBean.getContractId());
        // Sent as a boolean taken from the first radio button, e.g. true when yes is checked.
        JsonUtil.putJson(paramJson,"isBreak",((RadioButton)mConfirmRadioGroup.getChildAt(0)).isChecked());
        // The dialog is closed at the start of onEventMainThread for every event, failures
        // included.
        showLoadDialog();
        ProgressApplyHttp.INSTANCE.requestErpRule(this,paramJson,16);
    }

    /**
     * 请求erp对接人信息
     */
    private void requestErpPeopleList() {
        // A rule exists only after the breach question has been answered, hence the breach prompt.
        // After a change of answer it also stays null until a complete rule result arrives.
        if(null == mErpRule){
            ToastUtils.showToast(this,"请选择是否违约",Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(this,ErpPeopleActivity.class);
        intent.putExtra("projectId",mDetailBean.getProjectId());
        // The picker receives the project id and the rule code, not the rule text.
        intent.putExtra("erpRule",mErpRule.getRule());
        startActivity(intent);
    }

    /**
     * 网络请求处理
     */
    public void onEventMainThread(ProgressApplyEvent event) {
        closeLoadDialog();
        if (event.getEventResult() == EventResult.FAILED) {
            // Concatenating with an empty string shows a null message as the text "null" instead
            // of throwing.
            ToastUtils.showToast(this, "" + event.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        // Tags 10, 11, 12, 16 and 18 are sent from this class; 17 and -1009 are not.
        switch (event.getSubEventType()) {
            case 10://监理工程师请求
                mSupervisionBean = event.getRoleBean();
                setPepopleName(mSupervisionEngineerSpinner,mSupervisionBean);
                break;
            case 11://工程部工程师请求
                mProjectEngineerBean = event.getRoleBean();
                setPepopleName(mProjectEngineerSpinner,mProjectEngineerBean);
                break;
            case 12://工程部项目经理请求
                mProjectSubjectManagerBean = event.getRoleBean();
                setPepopleName(mProjectSubjectManagerSpinner,mProjectSubjectManagerBean);
                break;
            case -1009://添加楼栋信息
                refreshSelectedBuildInfoData(event.getBuildInfoBeans());
                break;
            case 16://ERP RULE
                processErpRule(event.getErpRuleBean());
                break;
            case 17://ERP对接人
                mErpPeopleBean = event.getRoleBean();
                setPepopleName(mErpPeopleSpinner,mErpPeopleBean);
                break;
            case 18://变更为分发
                // Successful submit: shows a toast, asks for a forced refresh, posts a badge
                // status and closes the screen.
                ToastUtils.showToast(this,"分发成功",Toast.LENGTH_SHORT);
                ProgressApplyUtil.notifyCommonForceRefresh();
                EventBus.getDefault().post(new BadgeStatus(true));
                finish();
                break;
            default:
                break;
        }
    }

    private void processErpRule(ErpRule.DataBean erpRule) {
        // An incomplete rule is rejected and mErpRule keeps its value, which is null after an
        // answer change, so the ERP picker stays blocked.
        if(null == erpRule || TextUtils.isEmpty(erpRule.getRule()) || TextUtils.isEmpty(erpRule.getRuleText())){
            ToastUtils.showToast(this,"ErpRule信息为空，请在后台配置",Toast.LENGTH_SHORT);
            return;
        }
        // 显示erp对接人选择区域
        findView(R.id.activity_perfectinfo_buildinginfo_erppeople_panel).setVisibility(View.VISIBLE);
        mErpRule = erpRule;
        mErpRuleSpinner.setText(mErpRule.getRuleText());
    }

    /**
     * 从contact bean中抽取name
     * @param spinner
     * @param roleBean
     */
    private void setPepopleName(TextView spinner,Role.DataBean roleBean) {
        if(null == roleBean){
            return;
        }
        // Prefers nameText and falls back to name, e.g. an empty nameText with name set shows the
        // name.
        spinner.setText(TextUtils.isEmpty(roleBean.getNameText())? roleBean.getName():roleBean.getNameText());
    }

    private void refreshSelectedBuildInfoData(List<BuildInfo.DataBean.TreeBean> treeBeanList) {
        if (null != treeBeanList) {
            // Empties the old list before the reference is swapped to the incoming list.
            mBuildInfoData.clear();
            for (BuildInfo.DataBean.TreeBean treeBean : treeBeanList) {
                // Blanks zbzinfo on each incoming bean, changing the event's own objects.
                treeBean.setZbzinfo("");
            }
            mBuildInfoData = treeBeanList;
            mBuildInfoAdapter.refreshData(mBuildInfoData);
            mBuildInfoAdapter.notifyDataSetChanged();
        }
    }

    private void gotoAddFloorInfoActivity() {
        if (null == mDetailBean) {
            return;
        }
        Intent addBuildInfoIntent = new Intent(this, AddBuildInfoActivity.class);
        // Only the contract id is passed to the add-building screen.
        addBuildInfoIntent.putExtra("contractId", mDetailBean.getContractId());
        startActivity(addBuildInfoIntent);
    }

    private void processBottomClick() {
        trySubmit();
    }

    private void trySubmit() {
        // Checks run in form order; the first missing item shows its prompt and stops the submit.
        String progressName = mProjectProgressNameTv.getText().toString().trim();
        String progressContent = mProjectProgressContentEt.getText().toString().trim();
        String pay = mPayEt.getText().toString().trim();
        if (TextUtils.isEmpty(progressName)) {
            ToastUtils.showToast(this, "请填写工程进度上报名称", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(progressContent)) {
            ToastUtils.showToast(this, "请填写工程进度内容", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pay)) {
            ToastUtils.showToast(this, "请填写上月民工工资支付情况", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(mIsConfirm)) {
            ToastUtils.showToast(this, "请选择是否违约", Toast.LENGTH_SHORT);
            return;
        }
        if (null == mBuildInfoData || mBuildInfoData.isEmpty()) {
            ToastUtils.showToast(this, "请添加楼栋信息", Toast.LENGTH_SHORT);
            return;
        }
        if (null == mSupervisionBean) {
            ToastUtils.showToast(this, "请选择监理工程师", Toast.LENGTH_SHORT);
            return;
        }
        if (null == mProjectEngineerBean) {
            ToastUtils.showToast(this, "请选择工程部工程师", Toast.LENGTH_SHORT);
            return;
        }
        if (null == mProjectSubjectManagerBean) {
            ToastUtils.showToast(this, "请选择工程部项目经理", Toast.LENGTH_SHORT);
            return;
        }
        // The department manager has no picked bean on this screen, so it is checked by the
        // displayed text.
        if (TextUtils.isEmpty(mProjectManagerSpinner.getText().toString().trim())){
            ToastUtils.showToast(this,"请选择工程部经理",Toast.LENGTH_SHORT);
            return;
        }
        if (null == mErpPeopleBean) {
            ToastUtils.showToast(this, "请选择ERP对接人", Toast.LENGTH_SHORT);
            return;
        }
        // doSubmit reads the text fields again instead of reusing the values trimmed here.
        doSubmit();
    }

    private void doSubmit() {
        String progressName = mProjectProgressNameTv.getText().toString().trim();
        String progressContent = mProjectProgressContentEt.getText().toString().trim();
        String pay = mPayEt.getText().toString().trim();
        // The ERP name falls back to getName when nameText is empty, matching the spinner. The
        // other three role names are sent as nameText only.
        String erpPeopleName = TextUtils.isEmpty(mErpPeopleBean.getNameText())?mErpPeopleBean.getName():mErpPeopleBean.getNameText();

        JSONObject paramJson = new JSONObject();
        JsonUtil.putJson(paramJson,"id",mDetailBean.getId());
        JsonUtil.putJson(paramJson,"engineerId1",mSupervisionBean.getZuser());
        JsonUtil.putJson(paramJson,"engineerId2",mProjectEngineerBean.getZuser());
        JsonUtil.putJson(paramJson,"engineerManagerId",mProjectSubjectManagerBean.getZuser());
        JsonUtil.putJson(paramJson,"departManagerId",mDetailBean.getDepartManagerId());
        JsonUtil.putJson(paramJson,"minTechengineerId",mErpPeopleBean.getZuser());
        JsonUtil.putJson(paramJson,"engineer1Name",mSupervisionBean.getNameText());
        JsonUtil.putJson(paramJson,"engineer2Name",mProjectEngineerBean.getNameText());
        JsonUtil.putJson(paramJson,"engineerManagerName",mProjectSubjectManagerBean.getNameText());
        JsonUtil.putJson(paramJson,"departManagerName",mDetailBean.getDepartManagerName());
        JsonUtil.putJson(paramJson,"minTechengineerName",erpPeopleName);
        // isBreak comes from the radio button, not from mIsConfirm.
        JsonUtil.putJson(paramJson,"isBreak",((RadioButton)mConfirmRadioGroup.getChildAt(0)).isChecked());
        JsonUtil.putJson(paramJson,"rule",mErpRule.getRule());
        JsonUtil.putJson(paramJson,"ruleName",mErpRule.getRuleText());
        // The building list is serialized by ProgressApplyUtil into one JSON value.
        JsonUtil.putJson(paramJson,"buildingJson",ProgressApplyUtil.getAllBuildingJson(mBuildInfoData));
        JsonUtil.putJson(paramJson,"name",progressName);
        JsonUtil.putJson(paramJson,"content",progressContent);
        JsonUtil.putJson(paramJson,"remarks",pay);
        showLoadDialog();
        // Tag 18 is matched by onEventMainThread; a failure shows its message and keeps the screen
        // open.
        ProgressApplyHttp.INSTANCE.dispatchEditPerfectInfo(this,paramJson,18);
    }


}
