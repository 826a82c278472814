/*
 * Lets the user change which departments are selected for one apply-complete record passed in
 * through the intent, then submits the selection and returns the result to the caller. onCreate
 * reads the record, looks up the views, wires the listeners and fills the role group view from the
 * record's org list. Checkbox events from that view write back into the record's org list, taps
 * open a user picker, and CC_MUILT_DEPARTMENT_ROLE events put chosen users into a row. Saving
 * posts the checked list to the server, merges the returned department data into the matching
 * local database row when there is one, and finishes with RESULT_OK plus an isUpdate flag.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.CcRoleMulitCheckViewGroup;
import com.alrebex.roomacceptance.wiget.popupWindow.TipsPopWindow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDepartmentActivity extends BaseActivity implements View.OnClickListener, CcRoleMulitCheckViewGroup.RoleCheckListener{
    /**
     * Record read from the intent extra "parcable"; onRoleChecked edits its org list by row
     * position, and it is sent back to the caller when no local row is updated.
     */
    private CcpApplyCompleteModel applyModel;
    private CcRoleMulitCheckViewGroup roleGroupView;
    private TipsPopWindow tipsPopWindow;
    private TextView cancelView;
    private TextView saveView;
    /**
     * Created in initData, so it exists only once onCreate has passed the null check;
     * saveDepartment uses it to find and save the local row.
     */
    private CcpApplyCompleteModelMgr applyModelMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_department);
        // Must run first: when no record was passed it has already called finish(), and the early
        // return keeps initViews and initData from using a null applyModel.
        loadIntentData();
        if (applyModel == null) {
            return;
        }
        initViews();
        bindListeners();
        initData();
    }

    private void loadIntentData(){
        // The record comes as a Parcelable under "parcable", the same key the result intent uses
        // to send it back.
        applyModel = (CcpApplyCompleteModel) getIntent().getExtras().getParcelable("parcable");
        if(applyModel == null){
            ToastUtils.showShort(getApplicationContext(), "传入对象为空");
            finish();
        }
    }

    private void initData() {
        List<CcEmsOrgInfo> roleInfoList = applyModel.getEmsOrgUserInfo();
        // The group view rows are built from the record's org list, so a row position reported by
        // the view also indexes that list.
        roleGroupView.setOrgList(roleInfoList,false);
        applyModelMgr = new CcpApplyCompleteModelMgr(this);
    }

    private void bindListeners() {
        roleGroupView.setCallbackSelectRoleLstener(this);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void initViews() {
        roleGroupView = (CcRoleMulitCheckViewGroup) findViewById(R.id.ccRoleMulitCheckViewGroup);
        roleGroupView.getTvCybm().setVisibility(View.GONE);
        tipsPopWindow = new TipsPopWindow(this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        saveView = (TextView) findViewById(R.id.tv_save);
    }


    @Override
    public void onClick(View view) {
        // Only the two button ids bound in bindListeners reach this switch; any other id does
        // nothing.
        switch (view.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                saveDepartment();
                break;
        }
    }

    /**
     * 提交选中的部门，并更新本地数据库中的记录
     */

    private void saveDepartment(){
        // Sends the record id with the rows checked in the group view; the loading dialog shown
        // here is closed first in both callbacks.
        final List<CcEmsOrgInfo> roleInfoList = roleGroupView.getCheckRoleList();
        String gdid = applyModel.getId();
        showLoadDialog();
        AcceptanceApi.submitDepartments(gdid, roleInfoList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object ex) {
                closeLoadDialog();
                // An empty response body closes the dialog but leaves the screen open with no
                // message.
                if (!TextUtils.isEmpty(result)) {
                    Logger.infoLongWithTag("result", result);
                    try {
                        JSONObject jObject = new JSONObject(result);
                        // The response is expected to carry "data" whose text parses to an object
                        // holding id, departmentsJson and departmentList; getString returns the
                        // text whether data is a string or a nested object.
                        if (jObject.has("data")) {
                            String dataStr = jObject.getString("data");
                            if (!TextUtils.isEmpty(dataStr)) {
                                JSONObject dataJson = new JSONObject(dataStr);
                                if (dataJson.has("id")) {
                                    String id = dataJson.getString("id");
                                    Logger.infoLongWithTag("返回的id",id);
                                    // The local row is looked up by the id the server returned,
                                    // not by the id that was sent.
                                    List models = applyModelMgr.findListByKeyValues(new String[]{"id", id});
                                    if(models != null && models.size()>0){
                                        CcpApplyCompleteModel model = (CcpApplyCompleteModel) models.get(0);
                                        Logger.infoLongWithTag("数据库查到数据,共有数据几条", models.size() + "");
                                        // Only departmentsJson and departmentList are overwritten
                                        // in the stored info JSON; its other fields are kept.
                                        String infoStr = model.getInfo();
                                        if(!TextUtils.isEmpty(infoStr)){
                                            JSONObject infoJson = new JSONObject(infoStr);
                                            // If either key is missing from data, a JSONException
                                            // jumps to the catch and shows the save-failed toast
                                            // before anything is written locally.
                                            infoJson.put("departmentsJson", new JSONObject(dataStr).getString("departmentsJson"));
                                            infoJson.put("departmentList", new JSONObject(dataStr).getJSONArray("departmentList"));
                                            model.setInfo(infoJson.toString());
                                            // isUpdate 0 means the local row was saved; 1 means
                                            // the server accepted the change but no local row was
                                            // written.
                                            if(applyModelMgr.saveWithFiles(model)){
                                                Logger.info("数据库更新成功");
                                                Intent itntRes = new Intent();
                                                itntRes.putExtra("parcable", model);
                                                itntRes.putExtra("isUpdate", 0);
                                                setResult(RESULT_OK, itntRes);
                                                finish();
                                            }else{
                                                Logger.info("数据库更新失败,后台已经更新了");
                                                Intent itntRes = new Intent();
                                                itntRes.putExtra("parcable", model);
                                                itntRes.putExtra("isUpdate", 1);
                                                setResult(RESULT_OK, itntRes);
                                                finish();
                                            }
                                        }else{
                                            Logger.info("数据库查不到改数据,后台已经更新了");
                                            Intent itntRes = new Intent();
                                            // With no stored info to merge into, the record's
                                            // whole info becomes the server data string rather
                                            // than a merged copy.
                                            applyModel.setInfo(dataStr);
                                            itntRes.putExtra("parcable", applyModel);
                                            itntRes.putExtra("isUpdate", 1);
                                            setResult(RESULT_OK, itntRes);
                                            finish();
                                        }
                                    }else {
                                        Logger.info("数据库查不到改数据,后台已经更新了");
                                        Intent itntRes = new Intent();
                                        applyModel.setInfo(dataStr);
                                        itntRes.putExtra("parcable", applyModel);
                                        itntRes.putExtra("isUpdate", 1);
                                        setResult(RESULT_OK, itntRes);
                                        finish();
                                    }
                                }else{
                                    // Without an id the dialog closes but the screen stays open
                                    // with no message.
                                    Logger.info("数据没返回id");
                                }
                            } else {
                                if (!isFinishing())
                                    ToastUtils.showShort(UpdateDepartmentActivity.this, "保存失败");
                            }
                        }else{
                            Logger.info("数据没返回data");
                        }
                    } catch (JSONException e) {
                        // Catches JSON errors from any step, including the merge before saving, so
                        // the local row is never left half-updated by this method.
                        e.printStackTrace();
                        if (!isFinishing())
                            ToastUtils.showShort(UpdateDepartmentActivity.this, "保存失败");
                    }
                }
            }

            @Override
            public void onError(String msg, int errCode, String errMsg) {
                closeLoadDialog();
                // Shows the failure text and keeps the screen open so the user can save again.
                ToastUtils.showShort(UpdateDepartmentActivity.this, msg);
            }
        });
    }


    @Override
    public void onRoleClick(int position, CcEmsOrgInfo roleInfo) {
        // Opens the user picker for this row, passing its position, the record's regional name and
        // the row's current org info; the position later comes back in the event handled by
        // onEventMainThread.
        EmsUserSelectActivity.startWithSelectedOrg(this, position, true, true, C.getEmsUserListUrl(), applyModel.getRegionalName(), 2, true, roleGroupView.getOrgInfo(position));
    }

    @Override
    public void onRoleChecked(int position, boolean isChecked) {
        // Keeps the record's org list in step with the checkbox; position must index the same list
        // given to setOrgList in initData.
        applyModel.getEmsOrgUserInfo().get(position).setIsSelect(isChecked);
    }

    @Override
    public void onRoleTouch(View view, String btnStr, boolean isTouch) {
        // Pressing a role shows btnStr in a popup next to the view, and releasing it closes the
        // popup.
        if (isTouch) {
            tipsPopWindow.setText(btnStr);
            tipsPopWindow.showNearView(view);
        }else {
            tipsPopWindow.dismiss();
        }
    }


    /**
     * Only CC_MUILT_DEPARTMENT_ROLE messages are handled: value is the row position and data is
     * the list of chosen users for that row.
     */
    public void onEventMainThread(CcpEventBusMsg eventBusMsg){
        if(eventBusMsg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE) {
            int position = eventBusMsg.getValue();
            List selectFixUsers = (List) eventBusMsg.getData();
            roleGroupView.setOrgUsers(selectFixUsers, position);
        }
    }
}
