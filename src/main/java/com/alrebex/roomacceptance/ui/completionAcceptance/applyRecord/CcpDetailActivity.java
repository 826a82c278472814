/*
 * Shows one record handed over in the launching intent, picking a fragment from the record's
 * status and task type and placing it in the layout's container. Back presses and activity results
 * are passed on to that fragment. loadDetail posts the record id to the server, and on a parsable
 * reply submitRecord removes the stored copy of the record and posts an event bus message. When
 * this activity receives that message on the main thread, it closes itself two seconds later.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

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
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CcpDetailActivity extends BaseActivity {


    /**
     * Intent key shared by start and onCreate; the value stored under it must be a
     * CcpApplyCompleteModel, because onCreate reads it back as one.
     */
    public static final String PARCELABLE_EXTRA = "parcable";


    /**
     * Set once in onCreate and then used by onActivityResult and onBackPressed.
     */
    private BaseFragment currentFragment;

    public static void start(Context context, Parcelable parcelable) {
        Intent intent = new Intent(context, CcpDetailActivity.class);
        intent.putExtra(PARCELABLE_EXTRA, parcelable);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_common_detail_lay);
        CcpApplyCompleteModel model = getIntent().getParcelableExtra(PARCELABLE_EXTRA);


        // Statuses 12, 13 and 14 choose special fragments, and every other status, including
        // unknown ones through default, uses CcCommonDetailFragment. For example, status 13 with
        // task type "1" opens AcceptCheckFragment, and status 14 with task type "1" opens
        // WattingRecordDetailFragment.
        switch (model.getStatus()) {
            case 2:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 11:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 12:
                currentFragment = BaseFragment.newInstance(CcpPlanCheckFragment.class, model);
                break;
            case 13:
                if (StringUtils.isEqual(model.getTaskType(), "2")) {
                    currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                }
                else if (StringUtils.isEqual(model.getTaskType(), "1")) {
                    currentFragment = BaseFragment.newInstance(AcceptCheckFragment.class, model);
                }
                break;
            case 14:
                if (StringUtils.isEqual(model.getTaskType(), "1")) {
                    currentFragment = BaseFragment.newInstance(WattingRecordDetailFragment.class, model);
                }
                else {
                    currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                }
                break;
            case 15:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 16:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 17:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 18:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 19:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 20:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 21:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 22:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            case 23:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
            default:
                currentFragment = BaseFragment.newInstance(CcCommonDetailFragment.class, model);
                break;
        }



        // Only status 13 with a task type other than "1" or "2" reaches this point without a
        // fragment, and the container is then left empty.
        if (currentFragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_container, currentFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the fragment, so a fragment that launched another screen gets
        // its answer even if the request went through the activity.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading dialog before the request, and both the success and error callbacks close
     * it before doing anything else, so it never stays open after a reply.
     */
    public void loadDetail(final CcpApplyCompleteModel model) {
        showLoadDialog();
        HttpUtils.postAsync(this, AppConstants.getCompletionInfoUrl(), ParamsManager.buildIdParams3(this,
                model.getId()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Reads the whole "data" value as a string, and the next line parses that same
                    // value as an object.
                    String buildingId = jsonObject.getString("data");
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // Each field falls back to a default when its key is absent: task type "-1",
                    // status 0, style 0, and empty text for status text, plan date and the value
                    // read from "preliminaryDate".
                    String taskType = jsonObject1.has("taskType") ? jsonObject1.getString("taskType") : "-1";
                    int status = jsonObject1.has("status") ? jsonObject1.getInt("status") : 0;
                    String statusText = jsonObject1.has("statusText") ? jsonObject1.getString("statusText") : "";
                    int style = jsonObject1.has("style") ? jsonObject1.getInt("style") : 0;
                    String planDate = jsonObject1.has("planDate") ? jsonObject1.getString("planDate") : "";
                    String describe = jsonObject1.has("preliminaryDate") ? jsonObject1.getString("preliminaryDate") : "";

                    submitRecord(buildingId, taskType, status, statusText, style, planDate, describe, model);
                } catch (JSONException e) {
                    // A malformed reply stops before submitRecord, so the stored record is kept
                    // and only the parser's message is shown.
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String errMsg, int requestCode, String msgCode) {
                closeLoadDialog();
                showMessage("请求详情失败");
            }
        });
    }

    private void submitRecord(String buildingId, String taskType, Integer status, String statusText, int
            style,
                              String planDate, String describe,
                              CcpApplyCompleteModel model) {
        // Deletes the locally stored copy of the record before confirming, then posts its pager
        // index so that page can refresh.
        new CcpApplyCompleteModelMgr(this).deleteModel(model);
        showMessage("提交成功");
        EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU,
                model.getPagerIndex()));

    }

    /**
     * Called by EventBus on the main thread for each posted CcpEventBusMsg, including the one sent
     * by submitRecord, and ignores every other message type.
     */
    public void onEventMainThread(CcpEventBusMsg msg) {
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU) {
            if (!isFinishing()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks again because the activity may have started finishing during the
                        // two-second wait, so finish is not called a second time.
                        if (!isFinishing())
                            finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Created on the thread that builds the activity, the main thread, so the delayed finish runs
     * there.
     */
    public Handler handler = new Handler();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep fragments from being restored automatically
        if (outState != null) {
            // Removes the support library's saved fragment state, so a recreated activity builds
            // one fresh fragment from the intent in onCreate instead of also restoring the old one
            // into the same container.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onBackPressed() {
        // CcCommonDetailFragment ends the screen through its own finishWithResult, while every
        // other fragment gets the default back handling.
        if (currentFragment instanceof CcCommonDetailFragment) {
            ((CcCommonDetailFragment) currentFragment).finishWithResult();
        }
        else {
            super.onBackPressed();
        }
    }
}
