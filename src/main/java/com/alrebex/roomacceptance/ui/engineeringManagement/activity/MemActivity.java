/*
 * Task list screen with three tabs. A RadioGroup is kept in step with a ViewPager over three
 * `MamFragment` pages, all built on the same task-list URL and told apart by title. `onCreate`
 * binds views, creates or reuses the fragments, wires listeners and sets the adapter, then asks
 * the server for the user's role and stores it in `roleCode`. Fragments report their counts
 * through `onTitleUpdate`, which rewrites the tab labels. A floating button animates two title
 * views in and out. A result of 200 for request 100 switches to the in-progress tab and passes the
 * result on.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.MamFragment;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 待办列表
 */
public class MemActivity extends BaseActivity implements
        MamFragment.OnFragmentInteractionListener {

    private CommonHeaderView headerView;

    private RadioGroup tabGroup;
    private FrameLayout fragmentContainer;
    private ViewPager viewPager;

    /**
     * Backing list for `MemPagerAdapter`; index 0 is pending, 1 in progress, 2 done, matching tab
     * buttons rd0 to rd2.
     */
    private ArrayList<Fragment> fragments;
    private MamFragment pendingFragment, inProgressFragment, doneFragment;
    private MemPagerAdapter pagerAdapter;

    private RadioButton tab0Button;
    private RadioButton tab1Button;
    private RadioButton tab2Button;

    private View floatBar;
    private TextView title0;
    private TextView title1;


    /**
     * Public so other code can read the role. It stays "-250" until `loadUserRole` succeeds, and
     * the response sets it back to "-250" when the field is blank.
     */
    public String roleCode = "-250";
    private static final String LOG_TAG = "MemActivity";

    /**
     * True while the two titles sit at their rest position. `toggleFloatMenu` picks the animation
     * from it and then flips it.
     */
    private boolean menuExpanded = true;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_mem);

        // `bindViews` must come first, because `createFragments` reads `tabGroup` and the pager's
        // view id.
        bindViews();
        setupState(saved);

        //加载用户角色
        loadUserRole();
    }



    /**
     * Fragments, listeners and the pager adapter are set up on every create.
     */
    private void setupState(Bundle saved) {
        // `setupPager` reads `fragments.size()`, so `createFragments` must run before it.
        createFragments();
        bindListeners();

        setupPager();
    }


    /**
     * 请求当前用户的角色, 取不到时为 "-250"
     */
    public void loadUserRole() {

        // With no network the request is skipped and `roleCode` keeps its default.
        if (!isNetConnect()) return;

        showLoadDialog();
        Log.i("myData", "requestUserRolePermission: url====> " + C.getUserInfoUrl());
        Log.i("myData", "requestUserRolePermission: =====> " + ParamsManager.buildInfoParams(MemActivity.this));
        HttpUtils.postAsync(MemActivity.this, C.getUserInfoUrl(), ParamsManager.buildInfoParams(MemActivity.this), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                closeLoadDialog();
                Log.i("myData", "onSuccess: " + result);

                try {
                    JSONObject json = new JSONObject(result);

                    // Reads data.zspsGcglUser.zrole. A missing key throws, lands in the catch,
                    // shows the error text and leaves `roleCode` unchanged.
                    roleCode = json.getJSONObject("data").getJSONObject("zspsGcglUser").getString("zrole");
                    if (roleCode == null || roleCode.trim().isEmpty()) {
                        roleCode = "-250";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String result, int stateCode, String errorResult) {
                closeLoadDialog();
                Log.i("myData", "onError: " + result + stateCode);
                showMessage(result);
            }
        });
    }





    /**
     * With the offscreen limit equal to the page count (3), all three pages stay created while the
     * user switches tabs.
     */
    private void setupPager() {
        pagerAdapter = new MemPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Adds three new fragments to fragment_container in one transaction and shows only the pending
     * one, reassigning the three fragment fields.
     */
    private void showInitialFragments() {


        String url = C.getVisakTaskListUrl();

        pendingFragment = MamFragment.newInstance4("待办", url);
        inProgressFragment = MamFragment.newInstance4("进行中", url);
        doneFragment = MamFragment.newInstance4("已结束", url);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, pendingFragment)
                .add(R.id.fragment_container, inProgressFragment)
                .add(R.id.fragment_container, doneFragment)
                .hide(inProgressFragment)
                .hide(doneFragment)
                .show(pendingFragment)
                .commit();
    }

    private void bindViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        tabGroup = (RadioGroup) findView(R.id.radio_group);
        fragmentContainer = (FrameLayout) findView(R.id.fragment_container);
        viewPager = (ViewPager) findView(R.id.view_pager);

        floatBar = findView(R.id.iv_floatBar);
        title0 = (TextView) findView(R.id.title0);
        title1 = (TextView) findView(R.id.title1);

        tab0Button = (RadioButton) findView(R.id.rd0);
        tab1Button = (RadioButton) findView(R.id.rd1);
        tab2Button = (RadioButton) findView(R.id.rd2);

    }

    /**
     * Checking the first button here happens before `bindListeners` installs the listener, so it
     * moves no page.
     */
    private void createFragments() {
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);

        fragments = new ArrayList<>();

        String url = C.getVisakTaskListUrl();

        pendingFragment = restoredOr(0, MamFragment.newInstance4("待办", url));
        inProgressFragment = restoredOr(1, MamFragment.newInstance4("进行中", url));
        doneFragment = restoredOr(2, MamFragment.newInstance4("已结束", url));

        fragments.add(pendingFragment);
        fragments.add(inProgressFragment);
        fragments.add(doneFragment);

    }


    /**
     * `FragmentPagerAdapter` tags each page "android:switcher:<pagerId>:<position>", e.g.
     * "android:switcher:X:1" for the in-progress page. After the activity is recreated, the
     * FragmentManager already holds those fragments, so reusing them keeps the list pointing at
     * the instances that are actually attached; otherwise the new one is used.
     */
    private MamFragment restoredOr(int position, MamFragment fresh) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return f instanceof MamFragment ? (MamFragment) f : fresh;
    }

    private void bindListeners() {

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

        // Two-way sync: a tab change moves the pager and a page change checks the tab. The echo
        // from each side targets the page or button that is already selected.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                    case (0):
                        ((RadioButton) findView(R.id.rd0)).setChecked(true);
                        break;
                    case (1):
                        ((RadioButton) findView(R.id.rd1)).setChecked(true);
                        break;
                    case (2):
                        ((RadioButton) findView(R.id.rd2)).setChecked(true);
                        break;
                }
            }
        });

        floatBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFloatMenu();
            }
        });

        title0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFloatMenu();
            }
        });

        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFloatMenu();
            }
        });
    }


    /**
     * Opening rotates the button 0→45° over 400 ms. `title0` spins a full turn, fades in and moves
     * 100 dp left over 300 ms. `title1` spins, fades in and moves 50 dp left and 86 dp up over 400
     * ms. The closing branch runs the same offsets back to zero.
     */
    private void toggleFloatMenu() {
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        PropertyValuesHolder rotationHolder2 = PropertyValuesHolder.ofFloat("rotation", 360f, 0f);

        if (menuExpanded) {
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(floatBar, "rotation", 0f, 45f);
            rotationAnim.setDuration(400);
            rotationAnim.setInterpolator(new FastOutSlowInInterpolator());
            rotationAnim.start();

            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationX", 0, ViewUtils2.dpToPx(MemActivity.this, -100));

            ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(title0, rotationHolder, holder1, holder2);
            animator2.setDuration(300);
            animator2.start();

            // (int)(-√3·50) = (int)(-86.6) = -86 dp. Paired with -50 dp on x, this puts `title1`
            // about 100 dp from the start at 60° above horizontal, the same distance as `title0`.
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationY", 0, ViewUtils2.dpToPx(MemActivity.this, (int) (-Math.sqrt(3) * 50)));
            PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("translationX", 0, ViewUtils2.dpToPx(MemActivity.this, -50));
            ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(title1, rotationHolder, holder1, holder3, holder4);

            animator3.setDuration(400);
            animator3.start();

            menuExpanded = false;
        } else {
            // Reverse path: alpha 1→0, spin 360→0, offsets back to 0, and the button turns 45→0°.
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationX", ViewUtils2.dpToPx(MemActivity.this, -100), 0f);

            ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(title0, rotationHolder2, holder1, holder2);
            animator2.setDuration(300);
            animator2.start();

            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationY", ViewUtils2.dpToPx(MemActivity.this, (int) (-Math.sqrt(3) * 50)), 0f);
            PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("translationX", ViewUtils2.dpToPx(MemActivity.this, -50), 0f);
            ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(title1, rotationHolder2, holder1, holder3, holder4);

            animator3.setDuration(400);
            animator3.start();

            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(floatBar, "rotation", 45f, 0f);
            rotationAnim.setDuration(400);
            rotationAnim.setInterpolator(new FastOutSlowInInterpolator());
            rotationAnim.start();

            menuExpanded = true;
        }
    }

    /**
     * Hides all three fragments and shows the given one in a single transaction, so exactly one is
     * visible.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(pendingFragment)
                .hide(inProgressFragment)
                .hide(doneFragment)
                .show(fragment)
                .commit();
    }


    /**
     * A null badge becomes "(0)". Any badge of 6 or more characters is capped: "(1000)" becomes
     * "(999+)", while "(999)" (5 characters) is kept. The item must equal one of the three titles
     * given to `newInstance4`, otherwise nothing changes.
     */
    @Override
    public void onTitleUpdate(String item, String badge) {

        if (badge == null) {
            badge = "(0)";
        }
        if(badge.length()>=6){
            badge="(999+)";
        }

        if (item.equals("待办")) {
            tab0Button.setText(item + badge);
        } else if (item.equals("进行中")) {
            tab1Button.setText(item + badge);
        } else if (item.equals("已结束")) {
            tab2Button.setText(item + badge);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //请求码100返回200时切到进行中并刷新列表
        if (resultCode == 200 && requestCode == 100) {
            // Only the pending and in-progress fragments get the result; the done fragment is not
            // notified.
            viewPager.setCurrentItem(1);

            pendingFragment.onActivityResult(requestCode, resultCode, data);
            inProgressFragment.onActivityResult(requestCode, resultCode, data);

            EventBus.getDefault().post(new BadgeStatus(true));
        }
    }


    /**
     * `FragmentPagerAdapter` calls `getItem` only when no fragment with the page's tag exists yet,
     * which is why `restoredOr` searches by that same tag.
     */
    public class MemPagerAdapter extends FragmentPagerAdapter {

        public MemPagerAdapter(FragmentManager fm) {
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
