/*
 * Pages through a fixed list of prebuilt views in a ViewPager, with optional titles.
 * instantiateItem adds the view for a position and returns that same view as the page key, which
 * is why isViewFromObject compares by identity. destroyItem removes the same view again.
 */
package com.alrebex.roomacceptance.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PageViewAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;

    public PageViewAdapter(List<View> views) {
        this.views = views;
    }

    public PageViewAdapter(List<View> views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages.
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, the list needs an entry for every page index.
        if (titles != null) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
