/*
 * Shows a full-screen swipeable gallery of image files whose paths come from the PICTURES_KEY
 * string array, opening at INDEX_KEY, with a one-based "current" counter and the total count. Each
 * page is a fresh ImageView loaded by Picasso, and pages are not reused.
 */
package com.alrebex.sdk.camera.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicturePreviewActivity extends FragmentActivity {

    public static final String PICTURES_KEY = "pictures";
    public static final String INDEX_KEY = "index";

    private ViewPager pager;
    private ImagePagerAdapter adapter;
    private String[] pictures;
    private int startIndex;
    private TextView indexView;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The window feature must be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.hdcamera_activity_preview_picture);

        pictures = getIntent().getStringArrayExtra(PICTURES_KEY);
        startIndex = getIntent().getIntExtra(INDEX_KEY, 0);

        pager = (ViewPager) findViewById(R.id.vp_page);
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        // The start page is set before the listener is attached, so onPageSelected cannot run
        // while indexView is still unassigned; the starting counter is set directly further down.
        pager.setCurrentItem(startIndex, true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the counter shows position + 1.
                indexView.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        indexView = (TextView) findViewById(R.id.tv_index);
        totalView = (TextView) findViewById(R.id.tv_total);
        indexView.setText(String.valueOf(startIndex + 1));
        totalView.setText(String.valueOf(pictures.length));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            File file = null;
            // A null entry still counts as a page but shows an empty ImageView with nothing
            // loaded.
            if(pictures[position] != null) {
                file = new File(pictures[position]);
            }
            if(file != null) {
                Picasso.with(container.getContext()).load(file).into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are dropped rather than recycled; instantiateItem always builds a new
            // view.
            container.removeView((View) object);
        }
    }

}
