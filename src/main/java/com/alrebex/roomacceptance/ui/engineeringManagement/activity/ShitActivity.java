/*
 * Shows three entries that open WgshActivity, MemActivity and YspzActivity, each with a badge
 * count. The first counts come from the intent extras. A pull-to-refresh requests fresh counts
 * from the count URL and publishes them as a BadgeStatus on the default EventBus instead of
 * setting the badges directly. onEventMainThread takes BadgeStatus events and either requests
 * again or applies the counts, so badge changes after start-up go through that event path.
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
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.BadgeView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ShitActivity extends BaseActivity implements View.OnClickListener {

    private View wgshItemView;
    private View memItemView;
    private View yspzItemView;

    private BadgeView qzysjlBadge;
    private BadgeView wgqrBadge;
    private BadgeView gcqzBadge;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Last counts parsed from the server response; here they only feed the posted BadgeStatus.
     */
    private int qzysjlCount;
    private int wgqrCount;
    private int gcqzCount;
    private int evidencesCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shit);

        bindViews();
        bindClicks();
        readBadgeExtras();
        bindRefresh();
    }

    /**
     * The spinner cycles through the five colours given; each refresh gesture triggers one count
     * request.
     */
    private void bindRefresh() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.red), getResources().getColor(R.color.blue),
                getResources().getColor(R.color.green_09b536), getResources().getColor(R.color.black), getResources().getColor(R.color.yellow));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBadgeCounts();
            }
        });
    }


    /**
     * Missing extras default to 0, so the badges show zero totals until counts arrive.
     */
    private void readBadgeExtras() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        int evidences = data.getIntExtra("evidences", 0);
        int complete = data.getIntExtra("complete", 0);
        int visak = data.getIntExtra("visak", 0);
        updateBadges(evidences, complete, visak);
    }

    /**
     * Badge order: qzysjlBadge shows evidences, wgqrBadge shows complete and gcqzBadge shows
     * visak.
     */
    private void updateBadges(int evidences, int complete, int visak) {
        qzysjlBadge.setBadgeTotal(evidences);
        wgqrBadge.setBadgeTotal(complete);
        gcqzBadge.setBadgeTotal(visak);
    }


    private void bindClicks() {
        wgshItemView.setOnClickListener(this);
        memItemView.setOnClickListener(this);
        yspzItemView.setOnClickListener(this);
    }


    private void bindViews() {
        wgshItemView = findView(R.id.item0);
        memItemView = findView(R.id.item1);
        yspzItemView = findView(R.id.item2);

        qzysjlBadge = (BadgeView) findView(R.id.badge_qzysjl);
        wgqrBadge = (BadgeView) findView(R.id.badge_wgqr);
        gcqzBadge = (BadgeView) findView(R.id.badge_gcqz);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
    }


    @Override
    public void onClick(View v) {
        // Each entry opens its screen with a plain start; no result is expected back.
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
            default:
                break;
        }
    }


    /**
     * 加载相应的未办提醒的条目数
     */
    private void loadBadgeCounts() {
        // Every exit path stops the refresh spinner: no network, success (even after a JSON parse
        // failure) and error, so the spinner never keeps turning after a reply.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showMessage("网络连接失败");
            refreshLayout.setRefreshing(false);
            return;
        }

        HttpUtils.postAsync(this, C.getCountUrl(), ParamsManager.buildEmptyParamsWithInfo(this), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Log.i(TAG, "onSuccess: result=====> " + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Counts are posted only when success is true and data is present; any other
                    // body leaves the badges as they were.
                    if (jo.has("success") && jo.getBoolean("success")) {
                        if (jo.has("data")) {
                            JSONObject dso = jo.getJSONObject("data");
                            // optInt yields 0 for a missing or non-numeric key, so a partial data
                            // object still produces a status.
                            qzysjlCount = dso.optInt("workLetter");
                            wgqrCount = dso.optInt("complete");
                            gcqzCount = dso.optInt("visak");
                            evidencesCount = dso.optInt("evidences");
                            // Posted rather than applied here, so the badges of this screen change
                            // through onEventMainThread like those of any other subscriber.
                            BadgeStatus status = new BadgeStatus(qzysjlCount, wgqrCount, gcqzCount, evidencesCount, false);
                            EventBus.getDefault().post(status);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(String errorMsg, int errorCode, String errorDetail) {
                Log.i(TAG, "onError: " + errorMsg);
                showMessage(errorMsg);
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Runs on the main thread for each BadgeStatus it receives; events arriving while the activity
     * is finishing are ignored. A status asking for network data triggers a new request; otherwise
     * its evidences, complete and visak values go straight to the badges.
     */
    public void onEventMainThread(BadgeStatus badgeStatus) {
        if (isFinishing()) {
            return;
        }
        if (badgeStatus.isNeeRefreasNetData()) {
            loadBadgeCounts();
        } else {
            updateBadges(badgeStatus.getEvidences(), badgeStatus.getComplete(), badgeStatus.getVisak());
        }
    }
}
