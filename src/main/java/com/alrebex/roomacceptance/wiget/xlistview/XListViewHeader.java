/*
 * Wraps an inflated header layout in a LinearLayout whose visible height starts at 0 and can be
 * changed from outside. setVisiableHeight and getVisiableHeight read and write the inner view's
 * layout height, with negative values clamped to 0. setState switches the hint text among the
 * normal, ready and refreshing states, and it skips repeated calls with the same state.
 */
package com.alrebex.roomacceptance.wiget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/**
	 * Last state passed to setState. It starts at STATE_NORMAL, so an initial
	 * setState(STATE_NORMAL) returns without touching the text.
	 */
	private int state = STATE_NORMAL;

	private LinearLayout headerView;

	private ImageView arrowImageView;
	private TextView hintTextView;

	/**
	 * Duration in milliseconds of the two arrow rotations built in initView.
	 */
	private final static int ROTATE_DURATION_MS = 180;

	private ProgressBar progressBar;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Inflated without a parent, so the height-0 LinearLayout.LayoutParams given to addView
		// become its params; setVisiableHeight relies on that type when it casts them.
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(headerView, lp);
		// Bottom gravity keeps the header content pinned to the bottom edge while the height grows
		// from 0.
		setGravity(Gravity.BOTTOM);

		// Looked up only after addView, because findViewById on this view searches only its
		// attached children.
		hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);

		// 箭头向上旋转
		Animation rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnim.setDuration(ROTATE_DURATION_MS);
		rotateUpAnim.setFillAfter(true);
		// 箭头向下旋转
		Animation rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setDuration(ROTATE_DURATION_MS);
		rotateDownAnim.setFillAfter(true);
	}

	
	public void setState(int state) {
		if (state == this.state) {
			return;
		}
		
		switch(state){
		case STATE_NORMAL:
			if (this.state == STATE_READY) {
			}
			if (this.state == STATE_REFRESHING) {
			}
			hintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				hintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			hintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
			}
		
		// A value that matches no case is still stored, and the hint text stays unchanged.
		this.state = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0; for example, -15 becomes 0 and fully hides the header.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		return headerView.getLayoutParams().height;
	}

}
