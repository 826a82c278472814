/*
 * Hosts the plan-tracking fragment and adds sync and submit actions to its title bar. Sync checks
 * the network and the project code stored under the fragment's filter key, then fetches data for
 * that project. On a pool thread it replaces that project's plan records and both exception type
 * tables, then returns to the main thread. There the callback generates follow plans for both
 * stages, closes the progress dialog and passes the fragment an update event. Submit checks the
 * network and delegates to the fragment, and the loading dialog field is only touched inside posts
 * to the main handler.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.imageprogress.PlanFollowFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ExpBigTypeMgr;
import com.alrebex.roomacceptance.mgr.ExpLittleTypeMgr;
import com.alrebex.roomacceptance.mgr.PlanFollowMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPExpBigType;
import com.alrebex.roomacceptance.model.IPExpLittleType;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划跟踪列表
 */
public class PlanFollowListActivity extends HDBaseActivity{
    /**
     * Created lazily by showLoading and cleared by dismissLoading; both make their changes on the
     * main thread.
     */
    private MyDialog loadingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_plan_follow_list);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // After recreation the fragment manager already holds the fragment in R.id.fragment, so it
        // is reused rather than added a second time. Only a new fragment receives the intent
        // extras as arguments, and the transaction is committed even when it is empty.
        PlanFollowFragment restored = (PlanFollowFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        final PlanFollowFragment fragment = restored != null ? restored : new PlanFollowFragment();
        if (restored == null) {
            fragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.fragment,fragment);
        }
        fragmentTransaction.commit();

        Title2 title = (Title2) findView(R.id.title);
        title.setTitle("计划跟踪");
        title.setIvSubmitVisibility(View.VISIBLE);
        title.setIvSyncVisibility(View.VISIBLE);
        title.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(mContext, getString(R.string.no_network));
                    return;
                }
                // The project code comes from the fragment's stored filter, not from this
                // activity's intent; an empty value stops the sync before any request.
                final String projCodeFilter = SharedPrefsUtils.getValue(BaseApplication.getInstance(), PlanFollowFragment.getFilterProjectCodeKey(), "");
                if(TextUtils.isEmpty(projCodeFilter)){
                    ToastUtils.showShort(mContext,"请先选择项目");
                    return;
                }

                syncPlanFollow("6",projCodeFilter, new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onProgress(int max, int current) {
                        // Integer percentage: max 4 and current 1 show 25%, and max must not be 0.
                        showLoading("计划跟踪同步中（" + (current * 100 / max) + "%）");
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread; follow plans are generated for the starting
                        // stage and then the opening stage, both given the same fresh empty list.
                        ArrayList<String> list = new ArrayList<>();
                        PlanFollowMgr.generateFollowPlans(IPPlanFollowInfo.ZJHGZLX.STARTING,list);
                        PlanFollowMgr.generateFollowPlans(IPPlanFollowInfo.ZJHGZLX.OPENING,list);

                        dismissLoading();
                        fragment.onEventMainThread("event_update_ip_plan_follow");

                        ToastUtils.showShort(mContext, "计划跟踪同步成功");

                    }

                    @Override
                    public void onFailure(String msg) {
                        dismissLoading();
                        // An empty message, which the parse-failure path sends, falls back to the
                        // generic failure text.
                        ToastUtils.showShort(mContext, TextUtils.isEmpty(msg) ? "计划跟踪同步失败" : msg);
                    }
                });
            }
        });
        title.setIvSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(mContext, getString(R.string.no_network));
                    return;
                }
                // Submission itself is left entirely to the fragment once a network is available.
                fragment.submit();
            }
        });

    }
    /**
     * Shows the sync message, then queries with the given role and project code. Parsing a
     * successful response runs on the heavy pool. Network errors only toast the server message and
     * close the dialog; they do not call callback.onFailure.
     */
    private void syncPlanFollow(@NonNull final String roleId, @NonNull final String projectCode,
                       @NonNull final ImageProgressActivity2.SyncCallback callback) {
        showLoading(R.string.text_data_sync);
        AcceptanceApi.queryProjectUsers(UserSession.getUserId(mContext), projectCode, roleId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object obj) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                // If the activity is finishing, parsing is skipped and the stored data stays as it
                // was.
                if (isFinishing()) {
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            JSONObject object = new JSONObject(result);
                            object = object.getJSONObject("data");
                            List<String> projCodeList = new ArrayList<>();
                            projCodeList.add(projectCode);
                            // Each table is replaced only when its parsed list is non-empty, so an
                            // empty section of the response keeps the existing rows. Plan records
                            // are deleted only for this project code, while both type tables are
                            // cleared completely before the insert.
                            List<IPPlanFollowInfo> ipPlanFollowInfoList = PlanFollowMgr.getInstance().parseList(object);
                            if (!ipPlanFollowInfoList.isEmpty()) {
                                PlanFollowMgr.getInstance().deleteByProjNos(projCodeList);
                                PlanFollowMgr.getInstance().createAll(ipPlanFollowInfoList);
                            }


                            List<IPExpBigType> bigTypes = ExpBigTypeMgr.getInstance().parseList(object);
                            if (!bigTypes.isEmpty()) {
                                ExpBigTypeMgr.getInstance().clearAll();
                                ExpBigTypeMgr.getInstance().insertBatch(bigTypes);
                            }

                            List<IPExpLittleType> littleTypes = ExpLittleTypeMgr.getInstance().parseList(object);
                            if (!littleTypes.isEmpty()) {
                                ExpLittleTypeMgr.getInstance().clearAll();
                                ExpLittleTypeMgr.getInstance().insertBatch(littleTypes);
                            }

                            // onComplete touches views and dialogs, so it is queued back onto the
                            // main thread through the main handler rather than run on the pool
                            // thread.
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {

                                            callback.onComplete();
                                        }
                                    });
                                }
                            });


                        } catch (JSONException e) {
                            // A JSONException, such as a missing data object, reports failure with
                            // an empty message so onFailure shows its default text.
                            e.printStackTrace();
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("");
                                }
                            });
                        }

                    }
                });
            }

            @Override
            public void onError(final String ex, int status, String json) {
                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        // Checked on the main thread because the activity may have started
                        // finishing while the request was in flight.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(mContext, ex, Toast.LENGTH_LONG);
                        dismissLoading();
                    }
                });
            }
        });
    }
    /**
     * The message is passed on as an Object: a string resource id from syncPlanFollow or text from
     * onProgress. A dialog that is still showing is reused, and only its message changes.
     */
    private void showLoading(final Object o) {
        UiUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = MyDialog.showLoading(mContext, o, false, null);
                }
                loadingDialog.setMessage(o);
                Log.i(TAG, "showloadingProcessDialog：" + o.toString());
            }
        });

    }

    /**
     * Clearing the field makes the next showLoading create a fresh dialog; with no dialog open the
     * call does nothing.
     */
    private void dismissLoading() {
        UiUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    Log.i(TAG, "dismissloadingProcessDialog：");
                }
            }
        });
    }
}
