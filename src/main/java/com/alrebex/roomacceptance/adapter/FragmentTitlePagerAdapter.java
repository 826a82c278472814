/*
 * Supplies a ViewPager with a fixed list of fragments and their tab titles. Titles are optional
 * and may be fewer than the fragments; a page without one gets an empty title.
 */
package com.alrebex.roomacceptance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentTitlePagerAdapter(FragmentManager fm,List<Fragment> fragments ,List<String> titles) {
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
	public CharSequence getPageTitle(int position){
		if(titles == null ){
			return "";
		}
		// With 3 titles, position 3 or beyond returns an empty string instead of reading past the
		// list.
		if(position > titles.size()-1){
			return "";
		}

		return titles.get(position);
	}
}
