/*
 * Shows a two-tab pager inside the host activity, with one child fragment per tab, a sliding tab
 * strip bound to the pager, and a click handler on the host title bar's sync icon. Views are
 * inflated in onCreateView and wired in onActivityCreated, where the views can be found and the
 * host activity is available. setupViewPager must run before setupTitleListener because it stores
 * the title bar that the listener is attached to. The host must be a CheckoutTerminalActivity.
 */
package com.alrebex.roomacceptance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 待办栏目。
 **/
public class TaskFragment extends BaseFragment {

    // 选项卡标题的字符串资源id。
    int[] tabTitles = {
            R.string.task_notification,
            R.string.task_push
    };
    // 头部标题栏
    private Title titleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must stay before setupTitleListener, which uses the titleBar field assigned inside
        // setupViewPager.
        setupViewPager();   // 初始化tabLayout & ViewPager
        setupTitleListener();
    }

    /**
     * 描述:初始化ViewPager
     */
    private void setupViewPager() {
        SlidingTabLayout stlTask = (SlidingTabLayout) findView(R.id.stl_task);
        ViewPager vpTask = (ViewPager) findView(R.id.vp_task);

        List<BaseFragment> fragments = new ArrayList<>();

        // Pages are added in the same order in which tabTitles lists their titles: notification
        // first, push second.
        NotificationFragment notificationFragment = new NotificationFragment();
        PushFragment pushFragment = new PushFragment();
        fragments.add(notificationFragment);
        fragments.add(pushFragment);

        // The cast requires the host to be CheckoutTerminalActivity; the title bar is kept in a
        // field for the later listener setup.
        titleBar = ((CheckoutTerminalActivity) getActivity()).getTitleBar();

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        BuildingPagerAdapter adapter = new BuildingPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        vpTask.setAdapter(adapter);

        stlTask.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Every tab gets the same indicator and divider colours; the position is ignored.
        stlTask.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getActivity().getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getActivity().getResources().getColor(R.color.gray_cut);
            }
        });
        // The strip is bound last, once the pager already has its adapter and the strip has its
        // tab view and colours.
        stlTask.setViewPager(vpTask);
    }

    private void setupTitleListener() {
        titleBar.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync icon click only writes a debug log line.
                Log.d("checkoutTermi", "-----");
            }
        });
    }
}
