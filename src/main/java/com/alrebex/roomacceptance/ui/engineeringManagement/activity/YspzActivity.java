/*
 * Shows four list pages of one fragment type behind a tab bar of radio buttons and a ViewPager,
 * and keeps the checked button and the visible page in step with each other. onCreate binds views,
 * fills the page list, wires listeners and only then attaches the adapter, because the adapter
 * reads that list. A role value from shared preferences sets isAdmin, which moves the "待阅" page
 * from last to first. Tab titles, page order and count updates all follow that flag. Pages report
 * their totals through updateTabCount, and a result with request code 100 and result code 200 is
 * passed on to two pages and posted on EventBus.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.YspzFragment;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Tab布局：待办、进行中、已结束、待阅
 */
public class YspzActivity extends BaseActivity implements YspzFragment.OnFragmentInteractionListener {
    
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private CommonHeaderView headerView;
    private ArrayList<Fragment> fragments;
    private YspzPagerAdapter pagerAdapter;
    /**
     * Each field names a page by its role, whatever its position; the position each one holds
     * depends on isAdmin.
     */
    private YspzFragment pendingFragment, inProgressFragment, finishedFragment, toReviewFragment;
    private RadioButton tabButton0, tabButton1, tabButton2, tabButton3;
    /**
     * Set in initData and read by updateTabCount, so both agree on which button belongs to which
     * title.
     */
    boolean isAdmin= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yspz_group);

        // Must run before initData, which reads the radio group, the tab buttons and the pager's
        // id.
        bindViews();

        initData();

        setListeners();

        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new YspzPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Setting the limit to the page count (4) keeps every page attached while swiping, so none
        // reloads its list or drops the count it reported.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void bindViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabButton0 = (RadioButton) findView(R.id.rd0);
        tabButton1 = (RadioButton) findView(R.id.rd1);
        tabButton2 = (RadioButton) findView(R.id.rd2);
        tabButton3 = (RadioButton) findView(R.id.rd3);
    }

    private void initData() {
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);

        fragments = new ArrayList<>();

        try{
            // Any exception while reading or converting the stored role leaves isAdmin false, so
            // the non-admin order is used.
            Object Responsibleparty = SharedPrefsUtils.getValueIn(YspzActivity.this, "userRoleid","","AuthorityWorkCheckData");
            String ss=Responsibleparty.toString();
            // This is a substring test, so a value such as "100,200" also turns on the admin
            // order.
            if(ss.contains("200")){
                isAdmin= true;
            }
        }catch (Exception e){

        }
        // A recreated pager keeps its restored pages, so those are the ones results go to.
        pendingFragment = restoredOr(isAdmin ? 1 : 0, YspzFragment.newInstance("待办", AppConstants.getEvidenceTaskListUrl()));
        inProgressFragment = restoredOr(isAdmin ? 2 : 1, YspzFragment.newInstance("进行中", AppConstants.getEvidenceTaskListUrl()));
        finishedFragment = restoredOr(isAdmin ? 3 : 2, YspzFragment.newInstance("已结束", AppConstants.getEvidenceTaskListUrl()));
        // "待阅" loads from its own URL. The other three pages share the task list URL and differ
        // only by title.
        toReviewFragment = restoredOr(isAdmin ? 0 : 3, YspzFragment.newInstance("待阅", AppConstants.getPendingEvidenceUrl()));
        // The add order must match the positions passed to restoredOr above, or a restored page
        // would sit under another page's tag.
        if (isAdmin) {
            setTabTitles("待阅", "待办", "进行中", "已结束");
            fragments.add(toReviewFragment);
            fragments.add(pendingFragment);
            fragments.add(inProgressFragment);
            fragments.add(finishedFragment);

        } else {
            setTabTitles("待办", "进行中", "已结束", "待阅");
            fragments.add(pendingFragment);
            fragments.add(inProgressFragment);
            fragments.add(finishedFragment);
            fragments.add(toReviewFragment);
        }



    }

    private YspzFragment restoredOr(int position, YspzFragment fresh) {
        // Rebuilds the tag FragmentPagerAdapter gives its pages by default. With pager id X and
        // position 2 it looks for "android:switcher:X:2".
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return f instanceof YspzFragment ? (YspzFragment) f : fresh;
    }

    private void setTabTitles(String title0, String title1, String title2, String title3) {
        tabButton0.setText(title0);
        tabButton1.setText(title1);
        tabButton2.setText(title2);
        tabButton3.setText(title3);
    }


    private void setListeners() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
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

        // Buttons map to pages by id, not by title, so for an admin rd0 opens "待阅".
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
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
                case R.id.rd3:
                    viewPager.setCurrentItem(3);
                    break;
            }
        });

        // Checking a button here also fires the radio listener above, which sets the same page
        // again; together the two listeners keep tab and page matched in both directions.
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
                    case 3:
                        ((RadioButton) findView(R.id.rd3)).setChecked(true);
                        break;
                }
            }
        });
    }

    @Override
    public void updateTabCount(String title, String total) {
        if (total == null) total = "(0)";
        // The length includes the parentheses. "(1000)" has six characters and shows as "(999+)",
        // while "(999)" is shown unchanged.
        String shownTotal = total.length() >= 6 ? "(999+)" : total;
        Log.i("YSPZ", "onFragmentInteraction: total====> " + total);

        // The title picks the button using the same order initData used for that role. An unknown
        // title changes no button.
        if (isAdmin) {
            if (title.equals("待阅")) {
                tabButton0.setText(title + shownTotal);
            } else if (title.equals("待办")) {
                tabButton1.setText(title + shownTotal);
            } else if (title.equals("进行中")) {
                tabButton2.setText(title + shownTotal);
            } else if (title.equals("已结束")) {
                tabButton3.setText(title + shownTotal);
            }
        } else {
            if (title.equals("待办")) {
                tabButton0.setText(title + shownTotal);
            } else if (title.equals("进行中")) {
                tabButton1.setText(title + shownTotal);
            } else if (title.equals("已结束")) {
                tabButton2.setText(title + shownTotal);
            } else if (title.equals("待阅")) {
                tabButton3.setText(title + shownTotal);
            }
        }
    }

    /**
     * Reads the activity's fragments list directly. getItem is only asked for a page when the
     * manager holds no page under that position's tag.
     */
    public class YspzPagerAdapter extends FragmentPagerAdapter {

        public YspzPagerAdapter(FragmentManager fm) {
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

    private void clearTabs() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Selects index 1, which is "待办" for an admin and "进行中" otherwise. The result goes only to
        // the pending and in-progress pages before the badge event is posted.
        if (resultCode == 200 && requestCode == 100) {
            viewPager.setCurrentItem(1);
            pendingFragment.onActivityResult(requestCode, resultCode, data);
            inProgressFragment.onActivityResult(requestCode, resultCode, data);
            EventBus.getDefault().post(new BadgeStatus(true));
        }
    }
}
