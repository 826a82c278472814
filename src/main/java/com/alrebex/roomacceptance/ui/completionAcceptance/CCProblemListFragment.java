/*
 * Shows the same three-tab pager as the apply list, but each page is a CCProblemListChildFragment.
 * It reacts to MSG_COUNT2 rather than MSG_COUNT, so counts meant for the apply list leave these
 * titles alone. onActivityCreated runs setupViewPager before setupTabListener because the listener
 * is attached to the tabLayout that setupViewPager looks up. Moving to the first tab posts a
 * TO_SUBMIT event on the default EventBus, and incoming count events rewrite tabTitles and refresh
 * the adapter.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FragmentTitlePagerAdapter;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.AbsCCPFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.CCProblemListChildFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CCProblemListFragment extends BaseFragment {
    private ViewPager viewPager;
    private CommonHeaderView headerView;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Public, so code holding this fragment can reach a page directly; they stay null until
     * setupViewPager runs.
     */
    public Fragment todoFragment;
    public Fragment doingFragment;
    public Fragment doneFragment;
    private FragmentTitlePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private List<String> tabTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cc_problem_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();
        // Must stay after setupViewPager, otherwise tabLayout is still null here.
        setupTabListener();
    }

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Runs only when the selection moves to a different tab; tapping the current tab again
            // goes to onTabReselected, which does nothing.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pageIndex = tab.getPosition();
                // pageIndex为0时，是待办界面
                if (pageIndex == 0) {
                    // Every CcpEventBusMsg subscriber on the default bus receives this. That
                    // includes this fragment's own onEventMainThread while it is registered, which
                    // ignores it because the type is not MSG_COUNT2.
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.TO_SUBMIT, 0));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager() {
        tabTitles = new ArrayList<>();
        tabTitles.add("待办");
        tabTitles.add("进行中");
        tabTitles.add("已结束");

        Bundle tobeBundle = new Bundle();
        Bundle doingBundle = new Bundle();
        Bundle doneBundle = new Bundle();
        // Same 1-based page numbers as the apply list; MSG_COUNT2 values refer to pages by these
        // numbers.
        tobeBundle.putInt("indexParmas", 1);
        doingBundle.putInt("indexParmas", 2);
        doneBundle.putInt("indexParmas", 3);

        todoFragment = AbsCCPFragment.createFragment(tobeBundle, CCProblemListChildFragment.class);
        doingFragment = AbsCCPFragment.createFragment(doingBundle, CCProblemListChildFragment.class);
        doneFragment = AbsCCPFragment.createFragment(doneBundle, CCProblemListChildFragment.class);

        fragmentList.clear();
        fragmentList.add(todoFragment);
        fragmentList.add(doingFragment);
        fragmentList.add(doneFragment);

        pagerAdapter = new FragmentTitlePagerAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        viewPager = (ViewPager) findView(R.id.vp_problem_detail);
        viewPager.setAdapter(pagerAdapter);
        // Three pages with a limit of three keeps all children alive, so switching tabs does not
        // reload them.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        headerView = (CommonHeaderView)findView(R.id.commonHeaderView);
    }

    /**
     * Example: value 3 with data 42 sets the third title to "已结束(42)", and data 1000 shows
     * "已结束(999+)" because only counts above 999 are capped.
     */
    public void onEventMainThread(CcpEventBusMsg msg) {
        //更新标签页条数
        int curPageIndex;
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.MSG_COUNT2) {
            curPageIndex = msg.getValue() - 1;
            int count = (int) msg.getData();
            String countStr = count > 999 ? "999+" : String.valueOf(count + "");
            switch (curPageIndex) {
                case 0:
                    tabTitles.set(curPageIndex, "待办(" + countStr + ")");
                    break;
                case 1:
                    tabTitles.set(curPageIndex, "进行中(" + countStr + ")");
                    break;
                case 2:
                    tabTitles.set(curPageIndex, "已结束(" + countStr + ")");
                    break;
            }
            // Called for any MSG_COUNT2, even when the page number matched no tab.
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
