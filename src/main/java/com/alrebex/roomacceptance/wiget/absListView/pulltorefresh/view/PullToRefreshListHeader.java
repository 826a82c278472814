/*
 * Header for a list that grows from zero height as its visible height is raised, showing an arrow,
 * a progress bar and hint text. setVisiableHeight resizes the inflated content, and setState moves
 * between normal, release-to-refresh, refreshing and done, turning the arrow with two rotation
 * animations. mState records the last applied state so each call can tell which transition it is
 * making.
 */
package com.alrebex.roomacceptance.wiget.absListView.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class PullToRefreshListHeader extends LinearLayout {

	private String		TAG			= "PullToRefreshListHeader";

	public final static int	STATE_NORMAL			= 0;

	public final static int	STATE_RELEASE_TO_REFRESH	= 1;

	public final static int	STATE_REFRESHING		= 2;

	public final static int	STATE_DONE				= 3;

	private LinearLayout	headerView;

	private ImageView		arrowView;

	private ProgressBar		progressBar;

	private TextView		hintView;

	private int				mState					= STATE_NORMAL;

	private Animation		rotateUp;

	private Animation		rotateDown;

	private final int		ROTATE_DURATION			= 180;

	public PullToRefreshListHeader(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The content starts at height 0 and the header uses bottom gravity, which keeps the content
	 * pinned to the bottom of the header as setVisiableHeight raises its height.
	 */
	private void initView(Context context) {
		// 顶部刷新栏整体内容
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(headerView, lp);
		setGravity(Gravity.BOTTOM);

		arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// fillAfter keeps the arrow turned after each 180 ms rotation, so rotateUp leaves it
		// pointing up until rotateDown or clearAnimation resets it.
		rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(ROTATE_DURATION);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(ROTATE_DURATION);
		rotateDown.setFillAfter(true);
	}
	
	// 设置状态
	public void setState(int state) {
		// Repeating the current state returns at once, so repeated calls with the same state do
		// not restart the arrow animation.
		if (state == mState) return ;
		
		if (state == STATE_REFRESHING) {	// 显示进度
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {	// 显示箭头图片
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		// Example: from RELEASE_TO_REFRESH to NORMAL the arrow turns back down; from REFRESHING to
		// NORMAL it is shown again with no rotation; DONE hides the arrow that the branch above
		// has just made visible.
		switch(state){
		    case STATE_NORMAL:
		    	if (mState == STATE_RELEASE_TO_REFRESH) {
					arrowView.startAnimation(rotateDown);
				}
				if (mState == STATE_REFRESHING) {
					arrowView.clearAnimation();
				}
				hintView.setText("下拉刷新");
		    	break;
		    case STATE_RELEASE_TO_REFRESH:
		    	if (mState != STATE_RELEASE_TO_REFRESH) {
					arrowView.clearAnimation();
					arrowView.startAnimation(rotateUp);
					hintView.setText("松开刷新数据");
				}
		    	break;
		    case STATE_REFRESHING:
		    	hintView.setText("正在加载...");
		    	break;
		    case STATE_DONE:
		    	arrowView.setVisibility(View.INVISIBLE);
		    	hintView.setText("加载完成");
		    	break;
		    default:
		    	break;
		}
		
		mState = state;
	}

	/**
	 * Negative heights are clamped, so -30 sets the content height to 0.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		return lp.height;
	}

	/**
	 * source goes into the same hint text view that setHintMsg writes, and freshTime into the
	 * separate time view.
	 */
	public void setRefreshTime(String source, String freshTime) {
		TextView textView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		textView.setText(source);
		textView = (TextView) findViewById(R.id.xlistview_header_time);
		textView.setText(freshTime);
	}

	public void setHintMsg(String hintMsg) {
		hintView.setText(hintMsg);
	}
}
