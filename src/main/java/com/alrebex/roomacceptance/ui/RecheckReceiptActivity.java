/*
 * Two-tab screen for one recheck record. The first tab is a ProblemDetailNewFragment for the
 * problem itself, and the second is a RecheckReceiptFragment listing rectification follow-ups.
 * Both fragments get the same record and project as arguments. A ViewPager with
 * BuildingPagerAdapter holds the fragments, and SlidingTabLayout draws the tabs. updateMenu fits
 * the title bar to the selected tab: it runs once for tab 0 at start and then on each page
 * selection. Back presses from the title bar or the hardware key, and all activity results, go to
 * the detail fragment whichever tab is showing.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.fragment.problemdetail.ProblemDetailNewFragment;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：问题详情/整改跟进页面
 */
public class RecheckReceiptActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ProjectImportantRecheckInfo recheckInfo;
    private ProblemDetailNewFragment detailFragment;
    private RecheckReceiptFragment receiptFragment;
    /**
     * Tab titles in the same order as the fragments added below: problem detail, then follow-up.
     */
    private int[] tabTitles = new int[]{R.string.important_problem_detail,R.string.recheck_receipt_follow};
    private Title title;
    private Project project;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recheck_receipt);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews(){
        // Both extras are read without checks. updateMenu(0) runs later in this method and calls
        // recheckInfo.isEnabled(), so a missing record throws there.
        recheckInfo = (ProjectImportantRecheckInfo) getIntent().getSerializableExtra("ProjectImportantRecheckInfo");
        project= (Project) getIntent().getSerializableExtra("project");
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        title = (Title) findView(android.support.v4.R.id.title);
        title.setTitle("问题详情");
        //问题详情fragment
        detailFragment = new ProblemDetailNewFragment();
        Bundle detailbundle = new Bundle();
        detailbundle.putSerializable("importantRecheckInfo", recheckInfo);
        detailbundle.putSerializable("project", project);
        detailFragment.setArguments(detailbundle);
        //整改跟进fragment
        receiptFragment = new RecheckReceiptFragment();
        Bundle receiptbundle = new Bundle();
        receiptbundle.putSerializable("importantRecheckInfo", recheckInfo);
        receiptbundle.putSerializable("project", project);
        receiptFragment.setArguments(receiptbundle);
        //fragment添加到集合
        fragments.add(detailFragment);
        fragments.add(receiptFragment);
        //ViewPage加载数据
        viewPager = (ViewPager) this.findView(R.id.vp_problem_detail);
        // The fragments list fixes page order: index 0 is the detail fragment and index 1 the
        // follow-up list, matching the position test in updateMenu.
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        //设定选中项以及文字颜色
        tabLayout = (SlidingTabLayout) this.findView(R.id.stl_problem_detail);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Indicator and divider colours ignore position, so every tab looks the same.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_cut);
            }
        });

        tabLayout.setViewPager(viewPager);
        //初始化显示菜单
        updateMenu(0);

        // ViewPager does not report the initial page through onPageSelected, which is why
        // updateMenu(0) is called explicitly before this listener is added.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateMenu(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * On tab 0 an enabled record gets the save-button menu, and otherwise the update, refer,
     * complete, menu, upload and sync controls are hidden. The three listeners are reinstalled on
     * every visit to tab 0. Any other position hides only update and refer and leaves the rest as
     * tab 0 left it. Because the listeners persist, title-bar back still calls handleBack on the
     * detail fragment from the follow-up tab.
     */
    private void updateMenu(int position) {
        if (position == 0){
            if (recheckInfo.isEnabled()){
                title.setShowSaveBtnMenu();
            } else {
                title.setTvUpdateVisibility(View.GONE);
                title.setmTvReferVisibility(View.GONE);
                title.setTvCompleteVisibility(View.GONE);
                title.setmTvReferVisibility(View.GONE);
                title.setIvMenuVisibility(View.GONE);
                title.setIvUploadVisibility(View.GONE);
                title.setIvSyncVisibility(View.GONE);
            }
            title.setTvUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    title.setShowReferMenu();
                }
            });
            title.setIvBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailFragment.handleBack();
                }
            });
            title.setmTvReferClickLisener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailFragment.submitIfValid();
                }
            });
        } else {
            title.setTvUpdateVisibility(View.GONE);
            title.setmTvReferVisibility(View.GONE);
        }
    }

    // 按下手机自带BACK键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // HOME and BACK both run handleBack. HOME is still passed to super afterwards; BACK is not,
        // as handleBack saves, asks or finishes itself.
        switch (keyCode) {
            // For HOME, handleBack runs and the event still goes on to super.
            case KeyEvent.KEYCODE_HOME:  //手机桌面键
                detailFragment.handleBack();
                break;
            case KeyEvent.KEYCODE_BACK:  //返回键
                detailFragment.handleBack();
                return true;
            default:  //其余不处理
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes only to the detail fragment, not to the follow-up list, and then to
        // super.
        detailFragment.onActivityResult(requestCode, resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
