/*
 * Shows four entry points that each open another screen, along with four count badges. The badges
 * are filled first from the launching intent's extras and later from a count request that runs on
 * pull-to-refresh. That request does not set the badges directly. It posts a BadgeStatus on the
 * default EventBus, and onEventMainThread applies it. The same handler answers a status with the
 * refresh flag set, such as the one WgshActivity posts, by requesting the counts again. A separate
 * request at creation time records whether the account's role data contains "200" in shared
 * preferences.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.ToDoActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.BadgeView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class VisaListActivity extends BaseActivity implements View.OnClickListener {
    private View wgshEntry, memEntry, yspzEntry, todoEntry;
    private BadgeView qzysjlBadge, wgqrBadge, gcqzBadge, gzsxBadge;
    private int workLetterCount, completeCount, visakCount, evidencesCount;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shit);
        findViews();
        bindClicks();
        readIntentBadges();
        setupRefresh();
        // Runs once per creation, unlike the badge counts, which reload on each pull-to-refresh.
        loadWorkCheckAuthority();
    }

    /**
     * Only installs the listener, so no count request runs until the user pulls or a status with
     * the refresh flag arrives.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.red),
                getResources().getColor(R.color.blue),
                getResources().getColor(R.color.green_09b536),
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.yellow)
        );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBadgeData();
            }
        });
    }

    /**
     * A missing extra reads as 0, so a screen launched without counts starts with every badge at
     * zero.
     */
    private void readIntentBadges() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        // The extras are passed in the parameter order of setBadgeTotals: evidences, complete,
        // visak, workLetter.
        setBadgeTotals(
                intent.getIntExtra("evidences", 0),
                intent.getIntExtra("complete", 0),
                intent.getIntExtra("visak", 0),
                intent.getIntExtra("workLetter", 0)
        );
    }


    private void setBadgeTotals(int evidences, int complete, int visak, int workLetter) {
        qzysjlBadge.setBadgeTotal(evidences);
        wgqrBadge.setBadgeTotal(complete);
        gcqzBadge.setBadgeTotal(visak);
        // the work letter badge is always shown as cleared
        gzsxBadge.setBadgeTotal(0);
    }

    private void bindClicks() {
        wgshEntry.setOnClickListener(this);
        memEntry.setOnClickListener(this);
        yspzEntry.setOnClickListener(this);
        todoEntry.setOnClickListener(this);
    }


    /**
     * Must run before bindClicks and setupRefresh, which dereference these fields.
     */
    private void findViews() {
        wgshEntry = findView(R.id.item0);
        memEntry = findView(R.id.item1);
        yspzEntry = findView(R.id.item2);
        todoEntry = findView(R.id.item3);

        qzysjlBadge = (BadgeView) findView(R.id.badge_qzysjl);
        wgqrBadge = (BadgeView) findView(R.id.badge_wgqr);
        gcqzBadge = (BadgeView) findView(R.id.badge_gcqz);
        gzsxBadge = (BadgeView) findView(R.id.badge_gzsx);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item0:
                startActivity(new Intent(this, WgshActivity.class));
                break;
            case R.id.item1:
                startActivity(new Intent(this, MemActivity.class));
                break;
            case R.id.item2:
                startActivity(new Intent(this, YspzActivity.class));
                break;
            case R.id.item3:
                startActivity(new Intent(this, ToDoActivity.class));
                break;
        }
    }

    /**
     * Every path stops the refresh spinner: no network, either server reply, and a success reply
     * whose body fails to parse.
     */
    private void loadBadgeData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage("网络连接失败");
            refreshLayout.setRefreshing(false);
            return;
        }

        HttpUtils.postAsync(this, C.getCountUrl(), ParamsManager.buildEmptyParamsWithInfo(this), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object desc) {
                Log.i(TAG, "onSuccess: result=====> " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply without a true success flag or without data leaves the counts and
                    // badges as they were.
                    if (json.has("success") && json.getBoolean("success") && json.has("data")) {
                        json = json.getJSONObject("data");

                        // optInt yields 0 for a missing key, so {"complete":3} gives complete 3
                        // and the other three counts 0.
                        workLetterCount = json.optInt("workLetter");
                        completeCount = json.optInt("complete");
                        visakCount = json.optInt("visak");
                        evidencesCount = json.optInt("evidences");
                        // The false flag makes onEventMainThread apply these numbers instead of
                        // requesting again. Any other subscriber to BadgeStatus receives the same
                        // counts.
                        BadgeStatus badgeStatus = new BadgeStatus(workLetterCount, completeCount, visakCount, evidencesCount, false);
                        EventBus.getDefault().post(badgeStatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String result, int errorCode, String desc) {
                Log.i(TAG, "onError: " + result);
                showMessage(result);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called on the main thread for each BadgeStatus posted on the default bus while this activity
     * is registered. The flag chooses between reloading from the server and showing the carried
     * counts.
     */
    public void onEventMainThread(BadgeStatus badgeStatus) {
        // Skips events that arrive while the activity is closing, before its views are used.
        if (isFinishing())
            return;
        if (badgeStatus.isNeeRefreasNetData()) {
            loadBadgeData();
        } else {
            setBadgeTotals(badgeStatus.getEvidences(),
                    badgeStatus.getComplete(),
                    badgeStatus.getVisak(),
                    badgeStatus.getWorkLetter()
            );
        }
    }

    /**
     * Any outcome other than a success reply with a string data field leaves the stored value as
     * it was, because onError is empty.
     */
    private void loadWorkCheckAuthority() {
        HttpUtils.postAsync(this, C.getRoleIdUrl(),
                ParamsManager.buildEmptyAccountParams(this), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object desc) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getBoolean("success")) {
                                String data = json.getString("data");
                                // This is a substring test, so data such as "100,200" or "1200"
                                // also stores "200".
                                if (data.contains("200")) {
                                    SharedPrefsUtils.putValueIn(VisaListActivity.this, "userRoleid", "200", "AuthorityWorkCheckData");
                                } else {
                                    SharedPrefsUtils.putValueIn(VisaListActivity.this, "userRoleid", "", "AuthorityWorkCheckData");
                                }
                            }
                        } catch (JSONException e) {
                            // Also reached when the reply has no success field, because getBoolean
                            // throws in that case.
                            SharedPrefsUtils.putValueIn(VisaListActivity.this, "userRoleid", "", "AuthorityWorkCheckData");
                        }
                    }

                    @Override
                    public void onError(String result, int errorCode, String desc) {
                    }
                });
    }
}
