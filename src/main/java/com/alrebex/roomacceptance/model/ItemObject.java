/*
 * Wraps one entry of an expandable list, a project point or a room per the class comment, as a
 * type code plus a payload object. It also keeps check, ystg and expand flags and a cached row
 * View.
 */
package com.alrebex.roomacceptance.model;

import android.view.View;

/**
 * 用于记录项目点展开和项目点下房间的展开情况
 *
 */
public class ItemObject {
	public int itemType = -1;
	public Object object = null;
	public boolean ischeck = false;
	public boolean isystg = false;
	
	private boolean isExpand;
	
	public View convertView = null;
	
	/**
	 * The constructor always replaces itemType's -1 default, so instances built here never carry
	 * -1.
	 */
	public ItemObject(int type, Object object) {
		this.itemType = type;
		this.object = object;
	}
	
	public static ItemObject newInstance(int type, Object object) {
		return new ItemObject(type, object);
	}

	public boolean ischeck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public boolean isystg() {
		return isystg;
	}
	public void setIsystg(boolean isystg) {
		this.isystg = isystg;
	}

	public View getConvertView() {
		return convertView;
	}

	public void setConvertView(View convertView) {
		this.convertView = convertView;
	}

	/**
	 * Starts false, so each item begins collapsed until setExpand is called.
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
}
