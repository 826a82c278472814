/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager through the support
 * FragmentPagerAdapter, with titles taken from a parallel list of strings. The page count comes
 * from the fragment list alone, and a title is read at the same index as its page.
 */
package com.alrebex.roomacceptance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alrebex.roomacceptance.ui.base.BaseFragment;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments;

	private List<String> titles;

	private BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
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
	public CharSequence getPageTitle(int position) {
		// Requires the three-argument constructor's titles list with an entry for every page
		// index; with a null list or a shorter one this call throws.
		return titles.get(position);
	}
}
