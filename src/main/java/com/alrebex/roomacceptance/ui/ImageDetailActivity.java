/*
 * Shows a two-page swipeable screen under a title bar, with a project-input page and an
 * image-progress-input page selected by a sliding tab strip. onCreate builds the views first.
 * initData then reads the "project" extra from the launching Intent and wraps its code, name and
 * company code in an IPMonthStatusInfo that both fragments receive. Last, it attaches the pager
 * adapter to the tab strip.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.fragment.imageprogress.ImageInputFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.ProjectInputFragment;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity{

    private Title title;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels as string resource ids, in the same order as the fragments list built in
     * initData: index 0 labels the project page, index 1 the image page.
     */
    int[] tabTitles = new int[]{R.string.project_situation_input, R.string.image_progress_input};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initEvents();
    }

    private void initViews() {
        setContentView(R.layout.activity_image_detail);

        title = (Title) findView(android.support.v4.R.id.title);

        title.setTitle(getResources().getString(R.string.image_progress));
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);

        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);


        tabLayout = (SlidingTabLayout) findView(R.id.stl_image_detail);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // The colorizer is asked per tab position, but both colors here are the same for every
        // position.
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

        viewPager = (ViewPager) findView(R.id.vp_image_detail);
    }

    private void initData() {
        List<BaseFragment> fragments = new ArrayList<>();
        // A missing extra gives null; then the Bundle stays empty and neither fragment gets a
        // "project" argument.
        Project project = (Project) getIntent().getSerializableExtra("project");
        // Both fragments get this same Bundle instance, so anything put into it reaches both.
        // They read the project as an IPMonthStatusInfo.
        Bundle bundle = new Bundle();
        if (project != null) {
            // Only the project code, name and company code are carried over; every other field is
            // filled with 0 or null.
            bundle.putSerializable("project", new IPMonthStatusInfo(0, project.getProjectCode(), 0, 0, 0, null, null, null, null,
                    null, null, null, null, null, project.getName(), project.getCompanyCode()));
        }
        ProjectInputFragment projectFragment = new ProjectInputFragment();
        projectFragment.setArguments(bundle);

        ImageInputFragment imageFragment = new ImageInputFragment();
        imageFragment.setArguments(bundle);

        fragments.add(projectFragment);
        fragments.add(imageFragment);

        // The adapter is set on the pager before setViewPager, so the tab strip has pages to build
        // its tabs from when it is attached.
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setViewPager(viewPager);
    }

    private void initEvents() {
    }
}
