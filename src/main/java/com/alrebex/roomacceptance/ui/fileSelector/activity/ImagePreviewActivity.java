/*
 * Shows a list of images as a swipeable gallery with a toolbar reading position/count. The
 * FileInfo list arrives in the launching intent's FileInfo extra. PreviewPagerAdapter builds one
 * ImagePreviewFragment per entry from its path, and the page listener keeps the toolbar title in
 * step with the pager. toggleBars switches between showing the bars and hiding them in fullscreen
 * mode; nothing in this class calls it.
 */
package com.alrebex.roomacceptance.ui.fileSelector.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.fragment.ImagePreviewFragment;
import com.alrebex.roomacceptance.ui.fileSelector.util.DisplayUtil;
import com.alrebex.roomacceptance.ui.fileSelector.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity {

    private CustomViewPager previewPager;
    /**
     * Despite its name, true means the next toggleBars call hides the bars; it starts true.
     */
    private boolean barHidden = true;
    private LinearLayout barLayout;
    private Toolbar toolbar;
    /**
     * Replaced in setupViews by the list from the intent; the adapter and the title both read its
     * size.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window lay out over the system bars; setupViews then pads the content up from
        // the navigation bar.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_image_preview);
        setupViews();
        setupListeners();
    }

    public void setupViews() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        View decorView = getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        // keep the content clear of the navigation bar
        contentView.setPadding(0, 0, 0, DisplayUtil.getNavigationBarHeight(this));

        // Requires the launcher to put a serializable List of FileInfo under FileInfo; if the
        // extra is absent this is null and the size call below throws.
        fileInfos = (List<FileInfo>) getIntent().getSerializableExtra("FileInfo");

        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is 1-based: for three images it starts as 1/3.
        toolbar.setTitle("1/" + fileInfos.size());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.file_selector_ic_arrow_back_white_24dp);

        previewPager = (CustomViewPager) findViewById(R.id.preview_pager);
        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        previewPager.setAdapter(pagerAdapter);
        // Starts at the first image, matching the initial 1/N title.
        previewPager.setCurrentItem(0);
        previewPager.setIsPagingEnabled(true);

        setupListeners();
    }

    public void setupListeners() {
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page index to 1-based: selecting index 2 of 5 shows 3/5.
                toolbar.setTitle(position + 1 + "/" + fileInfos.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void toggleBars() {
        // With barHidden true both bars become GONE and fullscreen is added; the flag then flips,
        // so the next call shows them and removes fullscreen.
        barLayout.setVisibility(barHidden ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(barHidden ? View.GONE : View.VISIBLE);
        if (barHidden) {
            addFullscreenFlag();
        } else {
            removeFullscreenFlag();
        }
        barHidden = !barHidden;
    }

    private void addFullscreenFlag() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets only the fullscreen bit, keeping the layout flags added in onCreate; setAttributes
        // applies the change to the window.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void removeFullscreenFlag() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears just the fullscreen bit with a masked AND, leaving the other window flags intact.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    public class PreviewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Last fragment built by getItem; the pager may request pages ahead of the visible one, so
         * this need not be the page on screen.
         */
        ImagePreviewFragment currentFragment;

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads fileInfos at call time, so the list must hold an entry for every index below
            // getCount.
            currentFragment = ImagePreviewFragment.newInstance(fileInfos.get(position).getPath());
            return currentFragment;
        }

        @Override
        public int getCount() {
            return fileInfos.size();
        }
    }

}
