/*
 * Builds the application-list screen as three tabs of one child fragment class, for pending,
 * in-progress and finished items, and lets the header's right button open a drawer on the right
 * edge. onActivityCreated calls initViews, then setupHeaderListener, then initData. The order
 * matters because the header and drawer fields are only assigned inside initViews. Each child gets
 * its tab position under the key indexParmas, in the same order as tabTitles, so the adapter pairs
 * page i with title i.
 */
package com.alrebex.roomacceptance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FragmentTitlePagerAdapter;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.AbsCCPFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.CCAplyListChildFragment;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 完成交房,竣工验收&交楼受理-->申请列表
 */
public class CCApplyListFragment  extends BaseFragment {

    /**
     * Tab captions in page order; the entry at index i labels fragments.get(i).
     */
    private List<String> tabTitles;
    private DrawerLayout drawerLayout;
    private CommonHeaderView headerView;
    private FragmentTitlePagerAdapter adapter;
    private Fragment inProgressFragment,pendingFragment,finishedFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. The lifecycle calls onActivityCreated after this returns, so
        // every view lookup waits until the layout exists.
        return inflater.inflate(R.layout.fragment_cc_apply_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupHeaderListener();
        initData();
    }



    private void initViews() {
        tabTitles = new ArrayList<>();
        tabTitles.add("待办");
        tabTitles.add("进行中");
        tabTitles.add("已结束");

        //标签序号作为参数传递到各自的子Fragment中
        Bundle pendingWorkParam = new Bundle();
        Bundle processingParam = new Bundle();
        Bundle finishedParam = new Bundle();
        // The values 0, 1 and 2 match the positions of the three titles above, so each child knows
        // which tab it serves.
        pendingWorkParam.putInt("indexParmas", 0);
        processingParam.putInt("indexParmas", 1);
        finishedParam.putInt("indexParmas", 2);


        pendingFragment = AbsCCPFragment.createFragment(pendingWorkParam, CCAplyListChildFragment.class);
        inProgressFragment = AbsCCPFragment.createFragment(processingParam, CCAplyListChildFragment.class);
        finishedFragment = AbsCCPFragment.createFragment(finishedParam, CCAplyListChildFragment.class);

        // The list is a field created once with the fragment. Clearing it first keeps it at
        // exactly three pages if initViews runs again on this instance.
        fragments.clear();
        fragments.add(pendingFragment);
        fragments.add(inProgressFragment);
        fragments.add(finishedFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than owned by the activity.
        adapter = new FragmentTitlePagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager = (ViewPager) findView(R.id.vp_problem_detail);
        viewPager.setAdapter(adapter);
        // A limit of 3 with three pages keeps every tab's fragment alive while the user switches
        // tabs, so no page is torn down and rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        // The tab labels come from the adapter, which was built with tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        headerView = (CommonHeaderView) findView(R.id.commonHeaderView);
        drawerLayout = (DrawerLayout) findView(R.id.drawerLayout);
    }


    private void setupHeaderListener() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {
                openRightDrawer();
            }

            @Override
            public void clickRight2() {

            }
        });
    }

    /**
     * 打开右侧抽屉栏
     */
    public void openRightDrawer() {
        // Checking first avoids reopening a drawer that is already open; END is the right edge in
        // left-to-right layouts.
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    private void initData() {

    }

}
