/*
 * Pages a list of views and titles each page by resolving the string resource id stored at the
 * same position.
 */
package com.alrebex.roomacceptance.adapter;

import android.view.View;

import com.alrebex.roomacceptance.base.BaseApplication;

import java.util.ArrayList;

public class TitledPagerAdapter extends PageViewAdapter {
	private int[] titleResIds;
	
	public TitledPagerAdapter(ArrayList<View> data,int[] titleResIds) {
		super(data);
		this.titleResIds=titleResIds;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titleResIds needs an entry for every page index; the string is resolved on each call
		// through the application instance's resources.
		return BaseApplication.getInstance().getResources().getString(titleResIds[position]);
	}

	
}
