/*
 * Shows two entry tiles for one project, each with a red-dot count fetched from the server, and
 * opens a detail screen when a tile is tapped. The project arrives as a serializable extra named
 * "project" inside a Bundle extra named "bundle", and each click forwards it in the same shape.
 * initViews must run before the listeners are bound and the counts are loaded, since both use the
 * view fields it fills.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage_gjfb.activity.QualityCheckActivity3;
import com.alrebex.roomacceptance.wiget.RedDotView;

import org.json.JSONObject;

public class SupervisionQualityCheckActivity extends BaseActivity {
    /**
     * Set once in onCreate from the launching intent; read by both count requests and both click
     * handlers.
     */
    private Project project;
    private RedDotView item1Badge;
    private RedDotView item0Badge;
    private View item0View;
    private View item1View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervision_quality_check);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The intent must carry the "bundle" extra, since getBundleExtra returns null without it
        // and this call would then throw.
        project = (Project) bundle.getSerializable("project");

        initViews();

        bindClickListeners();
        loadItem0Count();
        loadItem1Count();
    }

    private void loadItem1Count() {
        // An empty project code skips the request, so the badge keeps whatever visibility the
        // layout gives it.
        String projectCode = project.getProjectCode();
        if (TextUtils.isEmpty(projectCode)) {
            return;
        }

        // The count comes from data.sumCount of the project summary; -1 stays when the data object
        // is missing or parsing fails.
        AcceptanceApi.queryProjectSummary(projectCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object returnObj) {
                int totalCount = -1;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("data")) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        totalCount = data.getInt("sumCount");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Zero or a negative count hides the badge; counts of 100 or more are capped in
                // the text, e.g. 42 shows "42", while 100 and 150 both show "99+".
                if (totalCount > 0) {
                    item1Badge.setVisibility(View.VISIBLE);
                    String countStr = totalCount >= 100 ? "99+" : String.valueOf(totalCount);
                    item1Badge.setText(countStr);
                } else {
                    item1Badge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                // A failed request hides the badge instead of leaving an earlier count visible.
                item1Badge.setVisibility(View.GONE);
            }
        });
    }

    private void loadItem0Count() {

        String projectCode = project.getProjectCode();

        if(TextUtils.isEmpty(projectCode)){
            return ;
        }
        // Same badge rules as loadItem1Count, but the count comes from the project detail query
        // and drives the first tile's badge.
        AcceptanceApi.queryProjectDetail(projectCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object returnObj) {
                int totalCount = -1;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if(jsonObj.has("data")){
                        JSONObject data = jsonObj.getJSONObject("data");
                        totalCount = data.getInt("sumCount");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totalCount > 0) {
                    item0Badge.setVisibility(View.VISIBLE);
                    item0Badge.setText(totalCount >= 100 ? "99+" : String.valueOf(totalCount));
                }else {
                    item0Badge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                item0Badge.setVisibility(View.GONE);
            }
        });
    }

    private void bindClickListeners() {
        // The first tile opens MajorQualityProblemActivity and the second QualityCheckActivity3,
        // each with a new bundle carrying the same project.
        item0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", project);
                Intent intent = new Intent(SupervisionQualityCheckActivity.this, MajorQualityProblemActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        item1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", project);
                Intent intent = new Intent(SupervisionQualityCheckActivity.this, QualityCheckActivity3.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        // Fills the four view fields that the click binding and both count callbacks read.
        item1Badge = (RedDotView) findView(R.id.v_item1_number);
        item0Badge = (RedDotView) findView(R.id.v_item0_number);
        item0View = findView(R.id.item0);
        item1View = findView(R.id.item1);
    }
}
