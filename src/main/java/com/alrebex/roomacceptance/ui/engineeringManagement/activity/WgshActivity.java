/*
 * Shows three pages of the same list type in a ViewPager whose selection is kept in sync with a
 * three-button RadioGroup. Each page loads from the same list URL under a different title, and
 * reports its count back through updateTabCount. After a result with codes 100 and 200, the screen
 * moves to the second page and passes the result to the first two pages. It also posts a
 * BadgeStatus that asks badge holders to reload their counts.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.YspzFragment;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WgshActivity extends BaseActivity implements YspzFragment.OnFragmentInteractionListener {

    private CommonHeaderView header;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private WgshPagerAdapter pagerAdapter;
    private YspzFragment fragmentWaiting;
    private YspzFragment fragmentProcessing;
    private YspzFragment fragmentFinished;
    private RadioButton rbWaiting, rbProcessing, rbFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgsh_group);
        findViews();
        initFragments();
        bindListeners();
        setupPager();
    }

    /**
     * When the activity is recreated, FragmentPagerAdapter reuses any fragment found under this
     * tag and never calls getItem for it. Fresh instances created here would then never be shown,
     * so the fields must point at the restored ones. viewPager must be found before this runs.
     */
    private YspzFragment findOrCreateFragment(int position, String title) {
        // FragmentPagerAdapter restores its pages under this tag with the default item id.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + position);
        if (restored instanceof YspzFragment) {
            return (YspzFragment) restored;
        }
        // All three pages get the same URL and differ only by title.
        return YspzFragment.newInstance(title, C.getCompleteTaskListUrl());
    }

    private void setupPager() {
        pagerAdapter = new WgshPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With three pages this keeps every page attached, so switching tabs does not tear down a
        // page's loaded list.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void findViews() {
        header = (CommonHeaderView) findView(R.id.common_head);
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        rbWaiting = (RadioButton) findView(R.id.rd0);
        rbProcessing = (RadioButton) findView(R.id.rd1);
        rbFinished = (RadioButton) findView(R.id.rd2);
        viewPager = (ViewPager) findView(R.id.view_pager);
    }

    /**
     * The first button is checked before bindListeners attaches the change listener, so this check
     * does not move the pager.
     */
    private void initFragments() {
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        fragments = new ArrayList<>();
        fragmentWaiting = findOrCreateFragment(0, "待办");
        fragmentProcessing = findOrCreateFragment(1, "进行中");
        fragmentFinished = findOrCreateFragment(2, "已结束");
        fragments.add(fragmentWaiting);
        fragments.add(fragmentProcessing);
        fragments.add(fragmentFinished);
    }

    private void bindListeners() {
        header.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {

            }

            @Override
            public void clickRight2() {

            }
        });
        // Together with the page listener below, this keeps tab and page in step. The loop stops
        // because checking a button that is already checked does not fire this listener again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd0:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rd1:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rd2:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        ((RadioButton) findView(R.id.rd0)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findView(R.id.rd1)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findView(R.id.rd2)).setChecked(true);
                        break;
                }
            }
        });
    }

    @Override
    public void updateTabCount(String title, String count) {
        if (title.equals("待办")) {
            rbWaiting.setText(title + count);
        } else if (title.equals("进行中")) {
            rbProcessing.setText(title + count);
        } else if (title.equals("已结束")) {
            rbFinished.setText(title + count);
        }
    }

    /**
     * Serves the prebuilt list, so getItem hands out the same instances that the fields hold.
     */
    public class WgshPagerAdapter extends FragmentPagerAdapter {


        public WgshPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with codes 200 and 100 is handled. The third page is not passed the
        // result.
        if (resultCode == 200) {
            if (requestCode == 100) {
                viewPager.setCurrentItem(1);
                fragmentWaiting.onActivityResult(requestCode, resultCode, data);
                fragmentProcessing.onActivityResult(requestCode, resultCode, data);
                // The true flag makes VisaListActivity request fresh counts instead of showing the
                // ones carried here.
                EventBus.getDefault().post(new BadgeStatus(true));
            }
        }
    }

}
