/*
 * Supplies a view pager with a fixed list of fragments and one tab title per page. The titles come
 * either straight from a list or from string resource ids. Each fragment decides its own page
 * position, so it can tell the pager whether to keep its page or rebuild it.
 */
package com.alrebex.roomacceptance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BuildingPagerAdapter extends FragmentStatePagerAdapter{

    private List<BaseFragment> fragments;
    private List<String> titles;

    /**
     * Resolves each resource id through the application instance, in order, so title i belongs to
     * fragment i.
     */
    public BuildingPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, int[] resId) {
        super(fm);
        this.fragments = fragments;
        this.titles = new ArrayList<>();
        for (int i = 0; i < resId.length; i++) {
            titles.add(BaseApplication.getInstance().getString(resId[i]));
        }
    }

    public BuildingPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {

        // A BaseFragment supplies its own position value; any other object keeps its page.
        if(object instanceof BaseFragment)
        {
            BaseFragment baseFragment = (BaseFragment) object;

            return baseFragment.getItemPositionForPagerAdapter();
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
