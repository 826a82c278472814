/*
 * Full-screen image preview that reads a list of image URIs and a start index from the "bundle"
 * extra, then pages through them. Each page holds a zoomable PhotoView loaded by Glide and an
 * indicator built from R.string.viewpager_indicator. The inner adapter reads the activity's
 * imageList and imageCount, so initView sets both before it attaches the adapter.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.photoview.PhotoView;

import java.util.ArrayList;

public class PreviewImageActivity  extends  BaseActivity {
    ArrayList<String> imageList;
    private TextView titleView;
    private HackyViewPager viewPager;
    private ViewPager pager;
    private View itemView;
    private PhotoView photoView;
    private TextView indicatorView;
    private Bundle bundle;
    private int index;
    private int imageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        initView();
    }

    private void initView() {
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText("图片预览");
        viewPager = (HackyViewPager) this.findView(R.id.view_pager);
        pager = (HackyViewPager) this.findViewById(R.id.view_pager);
        // The caller must supply a Bundle under "bundle" with a "list_image" string list and an
        // "index" int. A missing bundle or list throws a NullPointerException here or at size(),
        // and a missing index defaults to 0.
        bundle = getIntent().getBundleExtra("bundle");
        imageList = bundle.getStringArrayList("list_image");
        index = bundle.getInt("index");
        imageCount = imageList.size();
        pager.setAdapter(new ImagePagerAdapter());
        // Called after setAdapter because the pager has no pages until an adapter is set.
        // ViewPager clamps an out-of-range index into the valid page range.
        pager.setCurrentItem(index);
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        /**
         * Each call inflates a new page and overwrites itemView, photoView and indicatorView.
         * Those fields therefore hold only the most recently built page, which may be a neighbour
         * rather than the page on screen. The indicator gets the 1-based position, so position 0
         * of 5 images passes 1 and 5.
         */
        public View createPage(ViewGroup container, int position) {

            itemView = View.inflate(PreviewImageActivity.this, R.layout.viewpager_item, null);
            photoView = (PhotoView) itemView.findViewById(R.id.photoview);
            indicatorView = (TextView) itemView.findViewById(R.id.indicator);
            String uri=imageList.get(position);
            Glide.with(PreviewImageActivity.this).load(uri).into(photoView);
            String indicatorStr = getString(R.string.viewpager_indicator,
                    position+1,
                    imageCount);
            indicatorView.setText(indicatorStr);

            container.addView(itemView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a key matches its view only by
            // identity.
            return view == object;
        }
    }
}
