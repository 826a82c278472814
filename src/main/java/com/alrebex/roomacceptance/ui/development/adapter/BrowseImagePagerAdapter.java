/*
 * Pager adapter for full-screen image browsing. It builds one page per URL up front in the
 * constructor and starts every Glide load immediately. instantiateItem and destroyItem only attach
 * and detach these prebuilt views, so each page's view and loaded image are kept for the adapter's
 * whole life. Load outcomes are logged through imageLoadListener.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.Logger;

import java.util.ArrayList;

public class BrowseImagePagerAdapter extends PagerAdapter {
    /**
     * Copy of the given URLs; its size is the page count.
     */
    private ArrayList<String> urls = new ArrayList<>();

    /**
     * One inflated page per URL, at the same index as in urls.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    // 加载监听事件
    com.bumptech.glide.request.RequestListener imageLoadListener = new com.bumptech.glide.request.RequestListener() {

        @Override
        public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            if (e != null) {
                Logger.errorWithTag("BrowseImageAdapter", "onException: " + e);
                e.printStackTrace();
            }
            // Returning false lets Glide go on to show the error drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache,
                         boolean isFirstResource) {
            Logger.errorWithTag("BrowseImageAdapter", "model:" + model + " isFirstResource: " + isFromMemoryCache);
            // Returning false lets Glide set the loaded image on the view as usual.
            return false;
        }

    };

    public BrowseImagePagerAdapter(Context context, ArrayList<String> imageUrls) {

        // With a null list, both lists stay empty and getCount returns 0.
        if (imageUrls == null) {
            return;
        }

        urls.clear();
        urls.addAll(imageUrls);

        int imageCount = imageUrls.size();

        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i != imageCount; ++i) {

            View view = inflater.inflate(R.layout.page_browse_imageview, null);

            ImageView image = (ImageView) view.findViewById(android.support.design.R.id.image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Loading starts here for every page at once rather than when a page is shown. The
            // loading drawable shows until the load completes, and placeholderfigure_big shows on
            // failure.
            com.bumptech.glide.Glide.with(context).load(imageUrls.get(i)).fitCenter().placeholder(R.drawable.common_picture_loading)
                    .error(R.drawable.placeholderfigure_big).listener(imageLoadListener).into(image);

            pageViews.add(view);
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = pageViews.get(position);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        // Skips removal when position is past the end of pageViews; with 3 pages, position 3 fails
        // because 3 >= 4 is false.
        if (pageViews.size() >= position + 1)
            ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged, so it
        // destroys the pages and re-instantiates them from pageViews.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page's key object is its view, because instantiateItem returns the view it adds.
        return arg0 == arg1;
    }

}
