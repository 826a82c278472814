/*
 * Shows a SideSupervisorListQueryFragment under a header titled with the records title. start()
 * launches the screen with a page code, and while that extra is present the query button stays
 * hidden; without it, the button runs the fragment's query. Activity results are forwarded to the
 * fragment.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

/**
 * @Description: 旁站监理列表查询界面
 */
public class SideSupervisorListQueryActivity extends HDBaseActivity {

    public static final String EXTRA_PAGE_CODE = "extra_page_code";

    CommonHeaderView2 headerView;
    SideSupervisorListQueryFragment listFragment;

    public static void start(Context context, String pageCode) {
        Intent intent = new Intent(context, SideSupervisorListQueryActivity.class);
        intent.putExtra(EXTRA_PAGE_CODE, pageCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_supervisor_list_query);
        headerView = (CommonHeaderView2) findView(R.id.v_header_view);
        headerView.setTitle("旁站记录");

        headerView.setOnBackListener(new CommonHeaderView2.BackClickListener() {
            @Override
            public void onBack() {
                SideSupervisorListQueryActivity.this.onBackPressed();
            }
        });
        headerView.setRightButton("查询", new CommonHeaderView2.RightClickListener() {
            @Override
            public void onClick2(View btn) {
                listFragment.query();
            }
        });
        // After recreation, the fragment already restored in the container is reused, so a second
        // copy is not added on top of it.
        if (savedInstanceState != null) {
            listFragment = (SideSupervisorListQueryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
        if (listFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            listFragment = new SideSupervisorListQueryFragment();
            // The fragment gets all intent extras, including the page code, as its arguments.
            listFragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment, listFragment);
            ft.commit();
        }

        Bundle intent = getIntent().getExtras();
        // containsKey only tests that the key is present, so a launch through start() hides the
        // button even when the page code passed was null.
        if (intent != null && intent.containsKey(EXTRA_PAGE_CODE)) {
            headerView.setRightButtonVisible(false);
        } else {
            headerView.setRightButtonVisible(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the fragment, whatever the request code, once the fragment has
        // been created or restored.
        if (listFragment != null) {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
