/*
 * Serves a fixed list of fragments to a pager, with titles taken from a parallel list at the same
 * index.
 */
package com.alrebex.roomacceptance.ui.fileSelector.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FilePagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * Keeps both lists by reference, so titles needs an entry for each position getPageTitle is
     * asked for.
     */
    public FilePagerAdapter(FragmentManager fm, List<String> mTitles, List<Fragment> fragments) {
        super(fm);
        this.titles = mTitles;
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
