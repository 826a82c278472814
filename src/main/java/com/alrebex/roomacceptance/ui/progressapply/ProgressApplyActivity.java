/*
 * Hosts a three-tab progress-report screen: a ViewPager holds to-do, in-progress and finished
 * fragments and is kept in step with a RadioGroup of three buttons. onCreate binds the views,
 * builds the fragment list and adapter, then attaches listeners. The radio listener moves the
 * pager and the page listener checks the matching button, so either control drives the other. Each
 * ProgressApplyEvent received closes the loading dialog. When the event carries a message
 * containing an opening parenthesis, that message is appended to one tab's label, chosen by the
 * event's sub-type.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;

/**
 * 进度申报
 */
public class ProgressApplyActivity extends BaseActivity {

    /**
     * Tab buttons whose labels onEventMainThread rewrites; button 0..2 matches the pager page with
     * the same index.
     */
    private RadioButton radioBtn0, radioBtn1, radioBtn2;
    private ViewPager viewPager;
    private RadioGroup radioGroup;

    /**
     * Owned by the activity and read by the inner FragmentAdapter; the order of insertion fixes
     * each tab's page index.
     */
    private ArrayList<Fragment> fragments;//定义要装fragment的列表
    private FragmentAdapter fragmentAdapter;

    private CommonHeaderView commonHeaderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgsh_group);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        // The loading dialog opened here stays up until onEventMainThread receives a
        // ProgressApplyEvent, whether it succeeded or failed.
        showLoadDialog();
        commonHeaderView = (CommonHeaderView) findView(R.id.common_head);
        commonHeaderView.setTitle("进度申报");

        radioGroup = (RadioGroup) findView(R.id.radio_group);
        radioBtn0 = (RadioButton) findView(R.id.rd0);
        radioBtn1 = (RadioButton) findView(R.id.rd1);
        radioBtn2 = (RadioButton) findView(R.id.rd2);
        viewPager = (ViewPager) findView(R.id.view_pager);
        viewPager.setOffscreenPageLimit(2);
    }

    private void initData() {
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

        fragments = new ArrayList<>();

        // Position 0 is the to-do tab, 1 in progress and 2 finished, matching rd0, rd1 and rd2 in
        // both listeners below.
        fragments.add(new ProgressApplyTodoFragment());
        fragments.add(new ProgressApplyProgressFragment());
        fragments.add(new ProgressApplyDoneFragment());


        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // Replaces the limit of 2 set in initView with the list size, 3 here, so every tab's
        // fragment stays alive while off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        fragmentAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        commonHeaderView.setHeaderListener(new CommonHeaderView.HeaderListener() {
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


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switches on button id rather than child index; an id not listed leaves the pager
                // where it is.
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


        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A swipe checks the matching button, which re-enters the radio listener; that
                // call asks for the page already shown, so the two listeners settle instead of
                // bouncing.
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


    public void onEventMainThread(ProgressApplyEvent progressApplyEvent) {
        closeLoadDialog();
        // A failed event only closes the dialog, and the tab labels keep their last text.
        if (progressApplyEvent.getEventResult() == EventResult.FAILED) {
            return;
        }
        if (StringUtils.isEmpty(progressApplyEvent.getMessage())) return;

        // Only a non-empty message containing "(" is used as a label suffix; any other message
        // changes nothing.
        if (!progressApplyEvent.getMessage().contains("(")) return;

        // Example: sub-type 101 with message "(3)" sets the first tab to "待办(3)"; sub-types other
        // than the three listed are ignored.
        switch (progressApplyEvent.getSubEventType()) {
            case 101:
                radioBtn0.setText("待办" + progressApplyEvent.getMessage());
                break;
            case -997:
                radioBtn1.setText("进行中" + progressApplyEvent.getMessage());
                break;
            case -995:
                radioBtn2.setText("已结束" + progressApplyEvent.getMessage());
                break;
        }
    }


    /**
     * Non-static so that getItem and getCount read the activity's fragments list directly; getItem
     * hands back the prebuilt fragment for a position instead of creating a new one.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {//实现加载fragment的适配器

        public FragmentAdapter(FragmentManager fm) {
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


}
