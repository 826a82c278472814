/*
 * Mutable holder for one main-screen entry, made of a permission flag, a message count, an int
 * icon reference, a name, a visibility flag and the View.OnClickListener to run when the entry is
 * clicked. It carries no persistence or serialization annotations, and callers read and write
 * every field through the plain accessors.
 */
package com.alrebex.roomacceptance.model;

import android.view.View;

public class MainFragmentProjectModel {

	private boolean hasPermission;
	private int msgTotal;
	private int iconRes;
	private String name;
	private boolean isVisibity;
	private View.OnClickListener clickListener;

	/**
	 * Leaves both flags false, the count and icon 0, and the name and listener null until the
	 * setters fill them.
	 */
	public MainFragmentProjectModel() {
	}

	public MainFragmentProjectModel(boolean hasPermission, int msgTotal,
			int iconRes, String name, boolean isVisibity,
			View.OnClickListener clickListener) {
		super();
		this.hasPermission = hasPermission;
		this.msgTotal = msgTotal;
		this.iconRes = iconRes;
		this.name = name;
		this.isVisibity = isVisibity;
		this.clickListener = clickListener;
	}

	public boolean isHasPermission() {
		return hasPermission;
	}

	public void setHasPermission(boolean hasPermission) {
		this.hasPermission = hasPermission;
	}

	public int getMsgTotal() {
		return msgTotal;
	}

	public void setMsgTotal(int msgTotal) {
		this.msgTotal = msgTotal;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVisibity() {
		return isVisibity;
	}

	public void setVisibity(boolean isVisibity) {
		this.isVisibity = isVisibity;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
