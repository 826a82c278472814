/*
 * Full-screen, swipeable image viewer. It opens at a given index, and tapping any image closes it.
 * Callers start it with a URL array or with CommonFilesBean records, which are first resolved to
 * URLs, and can pass text for a rotated overlay. onCreate finishes at once when parseIntent finds
 * no URLs. Otherwise it fills a ViewPager with zoomable PhotoViews loaded through
 * ImageLoader.loadTiffImage, and finish is overridden to play the closing animation.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.ui.base.MearDesignActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.wiget.RotateTextView;

import java.util.List;

public class ViewPagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_KEY = "img_key";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_ROTATE_TEXT = "rotateTextView";
    private ViewPager pager;
    private String[] imageUrls;
    private int startIndex;

    /**
     * Errors while building or starting the intent are printed and swallowed, so the caller never
     * sees an exception.
     */
    public static void startWithUrls(Context context,String[] urls,int index){
        try {
            Intent starter=new Intent(context,ViewPagerActivity.class);
            starter.putExtra(EXTRA_IMAGE_KEY,urls);
            starter.putExtra(EXTRA_INDEX,index);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void startWithUrlsAndText(Context context,String[] urls,int index,String tv) {
        try {
            Intent starter = new Intent(context, ViewPagerActivity.class);
            starter.putExtra(EXTRA_IMAGE_KEY, urls);
            starter.putExtra(EXTRA_INDEX, index);
            starter.putExtra(EXTRA_ROTATE_TEXT, tv);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Null or empty file lists open nothing. Each file becomes one URL in the same order, so index
     * keeps pointing at the same file.
     */
    public static void startWithFiles(Context context, List<CommonFilesBean> files, int index) {
        try {
            if (files == null || files.isEmpty())
                return;

            String[] urls = new String[files.size()];
            for (int i = 0; i < files.size(); i++) {
                CommonFilesBean fileBean = files.get(i);
                String fileId = fileBean.getId();
                // Each URL is built by C.resolveFileUrl from the file's OSS URL, its id and its
                // bussiness value.
                urls[i] = C.resolveFileUrl(fileBean.getOssUrl(), fileId, fileBean.getBussiness());
            }
            startWithUrls(context,urls,index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every page, so tapping any image closes the viewer.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private RotateTextView rotateTextView;
    private String rotateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_view_lay);
        MearDesignActivity.showWaterMark(this);
        // Without at least one URL the pager would have no pages, so the activity closes before
        // building any views.
        if (!parseIntent()) {
            finish();
            return;
        }
        rotateTextView= (RotateTextView) findViewById(R.id.rotateTextView);
        // The overlay text is only set, and turned -30 degrees, when a caller supplied it through
        // startWithUrlsAndText.
        if (rotateText!=null){
            rotateTextView.setText(rotateText);
            rotateTextView.setDegrees(-30);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new PhotoView with zoom enabled up to 3x. A loading error is
                // printed and the view is still returned, so the pager keeps its page count.
                PhotoView view = new PhotoView(ViewPagerActivity.this);
                try {
                    view.enable();
                    view.setMaxScale(3f);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.loadTiffImage(ViewPagerActivity.this, imageUrls[position], view);
                    container.addView(view);
                    view.setOnClickListener(closeClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are removed when the pager drops them, so only the pages the pager keeps
                // are in memory.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // startIndex comes from the intent and defaults to 0 when absent.
        pager.setCurrentItem(startIndex);
        overridePendingTransition(R.anim.activity_open_scale_anim, 0);
    }

    /**
     * Every close path goes through here, so the closing scale animation replaces the default exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_scale_anim);
    }

    /**
     * Returns false only when there is no intent or the URL array is null or empty. The rotate
     * text and start index are read first and may be null or 0.
     */
    private boolean parseIntent() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return false;
            }
            rotateText=intent.getStringExtra(EXTRA_ROTATE_TEXT);
            imageUrls = intent.getStringArrayExtra(EXTRA_IMAGE_KEY);
            startIndex = intent.getIntExtra(EXTRA_INDEX, 0);
            if (imageUrls == null || imageUrls.length == 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
