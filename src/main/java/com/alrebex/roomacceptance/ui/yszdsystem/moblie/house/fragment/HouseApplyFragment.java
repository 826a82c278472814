/*
 * Shows two tabs whose contents are HouseApplyChildFragment instances, fetched from a
 * FragmentCache keyed by radio-button id and swapped inside the R.id.fragments container with
 * hide/show transactions. bindInfo must supply a non-null checkEntry before a tab is selected,
 * because selectTab copies its project code into each child's arguments. The add button opens
 * HouseApplyNewActivity for a result. When that returns RESULT_OK, the child of the current tab is
 * set refreshing. currentTab holds the shown tab's id across view re-creation, with -1 meaning
 * nothing has been shown yet.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.FragmentCache;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseHDFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseApplyNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;

public class HouseApplyFragment extends HouseBaseFragment implements View.OnClickListener {

    /**
     * Ties the startActivityForResult call in onClick to its branch in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD = 200; //添加户报事

    private RadioGroup tabGroup;
    private RadioButton ingButton;
    private RadioButton endButton;
    private ImageView addButton;

    private FragmentCache<BaseHDFragment> fragmentCache;
    /**
     * Either -1, R.id.rb_ing or R.id.rb_end. Because it is a field of the fragment, it outlives
     * createView, so onViewCreated can restore the previous tab.
     */
    private int currentTab = -1;

    @Override
    public void bindInfo(String project_id, CheckEntryInfo checkEntryInfo, PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo unitInfo) {
        // Assigns the inherited fields directly, doing the same as HouseBaseFragment.setInfo.
        projectId = project_id;
        checkEntry = checkEntryInfo;
        this.phasesInfo = phasesInfo;
        this.banInfo = banInfo;
        this.unitInfo = unitInfo;
    }

    @Override
    protected View createView() {
        View view = View.inflate(context, R.layout.fragment_household_apply, null);
        tabGroup = (RadioGroup) view.findViewById(R.id.rg);
        ingButton = (RadioButton) view.findViewById(R.id.rb_ing);
        endButton = (RadioButton) view.findViewById(R.id.rb_end);
        addButton = (ImageView) view.findViewById(R.id.btn_add);

        // Both tab ids register the same child class, so the two children are told apart only by
        // the "tab" argument that selectTab puts on them.
        fragmentCache = new FragmentCache<>();
        fragmentCache.register(R.id.rb_ing, HouseApplyChildFragment.class);
        fragmentCache.register(R.id.rb_end, HouseApplyChildFragment.class);


        // Only the two known ids are routed; any other checked id is ignored.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_ing:
                        selectTab(R.id.rb_ing);
                        break;
                    case R.id.rb_end:
                        selectTab(R.id.rb_end);
                        break;
                }
            }
        });

        addButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first view, checking ingButton fires the group's checked-change listener, which
        // calls selectTab. On a later re-creation the remembered tab is shown directly instead.
        if (currentTab == -1) {
            ingButton.setChecked(true);
        } else {
            selectTab(currentTab);
        }
    }

    private void selectTab(int tabId) {

        // A fresh Bundle is built on every selection, carrying the tab type and the project code
        // taken from checkEntry.
        BaseHDFragment fragment = fragmentCache.getFragment(tabId);
        switch (tabId) {
            case R.id.rb_ing:
                Bundle b1 = new Bundle();
                b1.putString("tab", HouseApplyChildFragment.TAB_TYPE_ONE);
                b1.putString("projectCode", checkEntry.getProjectCode());
                fragment.setArguments(b1);
                break;
            case R.id.rb_end:
                Bundle b2 = new Bundle();
                b2.putString("tab", HouseApplyChildFragment.TAB_TYPE_TWO);
                b2.putString("projectCode", checkEntry.getProjectCode());
                fragment.setArguments(b2);
                break;
        }
        //开始启动Fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The previous child is hidden only when the tab actually changes. Example: with
        // currentTab rb_ing and tabId rb_end, the ing child is hidden and currentTab becomes
        // rb_end. Reselecting the same tab just shows it again.
        if (currentTab != tabId) {
            if (currentTab != -1) {
                transaction.hide(fragmentCache.getFragment(currentTab));
            }
            currentTab = tabId;
        }
        // 判断该fragment是否已经添加进容器 如果没有添加则直接add  反之先隐藏其它无用fragment 再调用show方法
        if (!fragment.isAdded()) {
            // The tag is the class name, so both children are added under the same tag.
            transaction.add(R.id.fragments, fragment, fragment.getClass().getName());
        }
        //只有 rb_ing 标签显示添加按钮
        if (fragment instanceof HouseApplyChildFragment) {
            if (tabId == R.id.rb_ing) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
        transaction.show(fragment);
        // commit schedules the hide, add and show steps to run together.
        transaction.commit();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add: {
                //添加户报事
                Intent intent = new Intent(getActivity(), HouseApplyNewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time this fragment becomes visible again, the host's swipe refresh is disabled.
        // This cast requires the host to be a HouseHoldNewActivity.
        if (!hidden)
            ((HouseHoldNewActivity) context).getSwipeRefreshLayout().setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the list untouched.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {

            case REQUEST_CODE_ADD:

                // The cast holds because both registered ids map to HouseApplyChildFragment.
                if (currentTab != -1 && null != fragmentCache.getFragment(currentTab)) {
                    HouseApplyChildFragment frag = (HouseApplyChildFragment) fragmentCache.getFragment(currentTab);
                    frag.swipeToLoadLayout.setRefreshing(true);
                }

                break;
        }

    }
}
