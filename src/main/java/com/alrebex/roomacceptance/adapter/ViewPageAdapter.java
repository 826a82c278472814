/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the page view to the
 * container and returns that same view as the page key, destroyItem removes it again, and
 * isViewFromObject matches by identity.
 */
package com.alrebex.roomacceptance.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
	private List<View> pages;

	public ViewPageAdapter(List<View> pages) {
		super();
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// A null or empty page list gives zero pages, so instantiateItem is never called on it.
		if (pages != null && pages.size() > 0) {
			return pages.size();
		}
		return 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged remove and re-add all pages
		// instead of keeping them.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
