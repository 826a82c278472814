/*
 * Hosts one CcCommonDetailnewFragment, built from the launching Intent, and submits completion
 * records for it. start packs a Parcelable model, an ItemsBeanList serialized with Gson, and a
 * prolist string; onCreate unpacks these into the fragment. submitRecord posts the model id and
 * reads optional fields from the response's data object. saveRecordAndNotify then deletes the
 * local model and posts a SHEN_PING_JI_LU event. When that event arrives, onEventMainThread shows
 * a success message and finishes the activity two seconds later.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcCommonDetailFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.detail.completiondetails.CcCommonDetailnewFragment;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CcpDetailActivityNew extends BaseActivity {

    /**
     * Key for the CcpApplyCompleteModel Parcelable that onCreate reads back.
     */
    public static final String EXTRA_PARCELABLE = "parcable";
    public static final String EXTRA_PROLIST = "prolist_";

    /**
     * Set once in onCreate and used by onActivityResult and onBackPressed. It stays null if
     * newInstance returns null, and then no fragment is attached.
     */
    private BaseFragment currentFragment;


    public static void start(Context context, Parcelable parcelable, ResponseVisaData.VisaData.ItemsBeanList itemModel, String prolist) {
        Intent intent = new Intent(context, CcpDetailActivityNew.class);
        intent.putExtra(EXTRA_PARCELABLE, parcelable);
        intent.putExtra(EXTRA_PROLIST, prolist);
        // The item list travels as a Gson JSON string under SignListActivity's key. onCreate
        // converts it back with JsonUtil.
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(itemModel));
        context.startActivity(intent);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cc_common_detail_lay);

        Class<? extends BaseFragment> fragmentClass = CcCommonDetailnewFragment.class;

        CcpApplyCompleteModel model = getIntent().getParcelableExtra(EXTRA_PARCELABLE);
        String selectItemJson = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
        String prolist = getIntent().getStringExtra(EXTRA_PROLIST);

        // The model, the parsed item list and prolist are handed to the fragment through
        // BaseFragment.newInstance.
        currentFragment = BaseFragment.newInstance(fragmentClass, model, JsonUtil.fromJson(selectItemJson, ResponseVisaData.VisaData.ItemsBeanList.class), prolist);


        if (currentFragment == null) {
            return;
        }

        // replace, not add, leaves this fragment as the only one in fragment_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so that activities started by the fragment report back to it.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }



    // 服务器请求

    public void submitRecord(CcpApplyCompleteModel completeModel) {
        // Shows the loading dialog, then posts the model's id, built with
        // ParamsManager.buildIdParams3, to the completion info URL.
        showLoadDialog();

        String schemeId = completeModel.getId();

        HttpUtils.postAsync(this, AppConstants.getCompletionInfoUrl(), ParamsManager.buildIdParams3(this,schemeId), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object object) {
                // Closing the dialog first means it goes away even when the parsing below fails.
                closeLoadDialog();

                // 解析单据信息
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // data is read twice: as text that is passed on, and as an object whose fields
                    // are read. Each field falls back to a default when absent: taskType "-1",
                    // status 0, statusText "", style 0, empty dates. A response without "data"
                    // throws here and is reported through showMessage.
                    String data = jsonObject.getString("data");

                    JSONObject recordList = jsonObject.getJSONObject("data");
                    String taskId = recordList.has("taskType") ? recordList.getString("taskType") : "-1";
                    Integer status = recordList.has("status") ? recordList.getInt("status") : 0;
                    String statusText = recordList.has("statusText") ? recordList.getString("statusText") : "";
                    int style = recordList.has("style") ? recordList.getInt("style") : 0;
                    String planDate = recordList.has("planDate") ? recordList.getString("planDate") : "";
                    String preliminaryDate = recordList.has("preliminaryDate") ? recordList.getString("preliminaryDate") : "";

                    saveRecordAndNotify(data, taskId, status, statusText, style, planDate, preliminaryDate, completeModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String url, int status, String errorMessage) {
                closeLoadDialog();
                showMessage("请求详情失败");
            }
        });
    }


    /**
     * Deletes the submitted model through CcpApplyCompleteModelMgr, then posts a SHEN_PING_JI_LU
     * event that carries the model's pager index.
     */
    private void saveRecordAndNotify(final String detailsData, final String planId, Integer status, String noticeMsg, int style, String currentPlanStartTime,
                                     String currentPlanEndTime, CcpApplyCompleteModel model) {
        new CcpApplyCompleteModelMgr(this).deleteModel(model);
        EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, model.getPagerIndex()));
    }

    public void onEventMainThread(CcpEventBusMsg msg) {
        // Only SHEN_PING_JI_LU events are handled, and only while the activity is not already
        // finishing.
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU && !isFinishing()) {
            showMessage("提交成功");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isFinishing is checked again because the user may have left during the 2000
                    // ms delay.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }, 2000);
        }
    }


    /**
     * Built while the activity is constructed, so it posts to that thread's looper. The delayed
     * finish uses it.
     */
    public Handler handler = new Handler();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removing the saved support-fragment state stops the FragmentManager from restoring
            // an old fragment on recreation. onCreate then attaches its freshly built fragment
            // alone.
            outState.remove("android:support:fragments");
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes to the fragment's finishWithResult only when it is a CcCommonDetailFragment;
        // every other case uses the default back behaviour.
        if (currentFragment instanceof CcCommonDetailFragment) {
            ((CcCommonDetailFragment) currentFragment).finishWithResult();
        } else {
            super.onBackPressed();
        }
    }
}
