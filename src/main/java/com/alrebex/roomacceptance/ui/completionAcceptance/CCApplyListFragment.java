/*
 * Builds a three-tab pager whose pages are CCAplyListChildFragment instances for to-do,
 * in-progress and ended items, and keeps each tab title showing its item count. The layout is
 * inflated first, then onActivityCreated wires the pager and tabs once the views exist. After
 * that, MSG_COUNT messages arriving in onEventMainThread rewrite entries of tabTitles and refresh
 * the adapter so the tab strip can show the new numbers.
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
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.CCAplyListChildFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;

import java.util.ArrayList;
import java.util.List;

public class CCApplyListFragment extends BaseFragment {

    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentTitlePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> tabTitles;
    private Fragment todoFragment;
    private Fragment doingFragment;
    private Fragment doneFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cc_apply_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();
    }

    private void setupViewPager() {
        tabTitles = new ArrayList<>();
        tabTitles.add("待办");
        tabTitles.add("进行中");
        tabTitles.add("已结束");

        Bundle tobeBundle = new Bundle();
        Bundle doingBundle = new Bundle();
        Bundle doneBundle = new Bundle();
        // The 1-based page number each child receives; count messages carry the same number back,
        // and onEventMainThread subtracts one to get the tab index.
        tobeBundle.putInt("indexParmas", 1);
        doingBundle.putInt("indexParmas", 2);
        doneBundle.putInt("indexParmas", 3);

        todoFragment = AbsCCPFragment.createFragment(tobeBundle, CCAplyListChildFragment.class);
        doingFragment = AbsCCPFragment.createFragment(doingBundle,  CCAplyListChildFragment.class);
        doneFragment = AbsCCPFragment.createFragment(doneBundle,  CCAplyListChildFragment.class);

        // Clearing first keeps the list at three pages if setup runs again on the same instance.
        fragmentList.clear();
        fragmentList.add(todoFragment);
        fragmentList.add(doingFragment);
        fragmentList.add(doneFragment);

        pagerAdapter = new FragmentTitlePagerAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        viewPager = (ViewPager) findView(R.id.vp_problem_detail);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (3) keeps every child fragment alive while swiping, so
        // no page is rebuilt.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        // setupWithViewPager makes each adapter refresh rebuild the tabs from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * EventBus calls this on the main thread for each posted CcpEventBusMsg while the fragment is
     * registered; only MSG_COUNT is acted on.
     */
    public void onEventMainThread(CcpEventBusMsg msg) {
        //更新标签页条数
        int curPageIndex;
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.MSG_COUNT) {
            // Example: value 2 with data 1200 gives index 1 and title "进行中(999+)", while data 5
            // would give "进行中(5)". Values outside 1 to 3 match no case, so titles stay as they
            // were but the adapter is still refreshed.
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
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
