/*
 * Shows the "主动报验" screen and hosts an AcceptanceInitiativeFragment in the R.id.fragment
 * container. The fragment gets the CIBaseQryInfo passed to this activity. The drawer stays locked
 * closed. The header's third right-hand text is the only control wired to work: a tap, debounced
 * to once a second, toggles the fragment's select mode. Its label and visibility are set from
 * outside through setRightButtonState. The project number from the launching intent is handed back
 * only through initEmptyViews.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.BuildingUnitModel;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.HeaderActivity;
import com.alrebex.roomacceptance.ui.constructioninspection.fragment.AcceptanceInitiativeFragment;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

/**
 * 验收Activity
 *
 */

public class AcceptanceInitiativeActivity extends HeaderActivity implements View.OnClickListener {
    private String projNo;

    private DrawerLayout drawerLayout;
    private AcceptanceInitiativeFragment fragment;
    private CIBaseQryInfo ciBaseQryInfo;
    private BuildingUnitModel buildingUnit;

    /**
     * Events delivered to this screen are ignored.
     */
    @Override
    protected void handleEvent(BaseEvent event) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ci_apply_inspection2);
        // drawerLayout must already have been assigned by initViews when this runs, or
        // setDrawerLockMode throws NullPointerException.
        initHeaderViews();
    }

    @Override
    protected void initData() {
        // Both extras are null when the launching intent lacks them; the fragment then receives a
        // null query info.
        projNo = getIntent().getStringExtra("projNo");
        ciBaseQryInfo = (CIBaseQryInfo) getIntent().getSerializableExtra("ciBaseQryInfo");
    }

    @Override
    protected void initViews() {
        drawerLayout = (DrawerLayout) findView(R.id.drawerLayout);

        fragment = new AcceptanceInitiativeFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this argument back under the same "ciBaseQryInfo" key, so the two
        // keys must stay identical.
        bundle.putSerializable("ciBaseQryInfo", ciBaseQryInfo);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so a repeated initViews leaves a
        // single instance there.
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initExtra() {
        // Of the three right-hand header views, only rightText3 is left for setRightButtonState to
        // show or hide.
        titleText.setText("主动报验");
        rightText.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    protected void initHeaderViews() {
        rightText.setOnClickListener(this);
        rightText3.setOnClickListener(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the view with id common_header_right_tv3 do anything; rightText also routes
        // here but falls to the default branch.
        switch (v.getId()) {
            case R.id.common_header_right_tv3:
                // A tap within a second of the last accepted one is dropped, so one double tap
                // cannot toggle select mode on and straight back off.
                if (!isFastClick()) {
                    if (fragment != null) {
                        fragment.toggleSelectMode();
                    }
                }
                break;
            default:
                break;
        }

    }

    // two consequence clicks in one second are treated as fast click
    private long lastClickTime = 0;

    /**
     * The window is measured from the last accepted click, because a rejected click leaves
     * lastClickTime unchanged. Example: accepted at 5000 ms, tapped at 5600 ms (600 < 1000,
     * rejected), tapped at 6000 ms (1000 >= 1000, accepted). The very first tap always passes,
     * since the clock is far beyond 0.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= 1000) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for request CODE_9001 that comes back with result CODE_10000 is read;
        // its "buildingUnit" extra is kept in buildingUnit.
        if(resultCode == C.RequestCodes.CODE_10000
                && requestCode == C.RequestCodes.CODE_9001) {
            buildingUnit = (BuildingUnitModel)data.getExtras().getSerializable("buildingUnit");
            if(buildingUnit != null) {
                StringBuilder building = new StringBuilder();
                if(!TextUtils.isEmpty(buildingUnit.getZinstalName())) {
                    building.append(buildingUnit.getZinstalName());
                }
                if(!TextUtils.isEmpty(buildingUnit.getZmansionName())) {
                    building.append(buildingUnit.getZmansionName());
                }
                if(!TextUtils.isEmpty(buildingUnit.getZunitName())) {
                    building.append(buildingUnit.getZunitName());
                }

            }
        }
    }

    /**
     * Returns the project number taken from the launching intent, or null if none was given.
     */
    public String initEmptyViews() {
        return projNo;
    }

    /**
     * 动态设置右边按钮
     *
     */
    public void setRightButtonState(int rightButtonState) {
        // 0 clears and hides the button; 1, 2 and 3 show it labelled "关联合同", "取消" or "确定". Any
        // other value leaves the button as it is.
        switch (rightButtonState) {
            case 0:
                rightText3.setText("");
                rightText3.setVisibility(View.GONE);
                break;
            case 1:
                rightText3.setText("关联合同");
                rightText3.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightText3.setText("取消");
                rightText3.setVisibility(View.VISIBLE);
                break;
            case 3:
                rightText3.setText("确定");
                rightText3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
