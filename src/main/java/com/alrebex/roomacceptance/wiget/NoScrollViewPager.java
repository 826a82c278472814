/*
 * Turns off swiping between pages and reduces touch handling to reporting whether a press was
 * released where it started.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不支持滑动
 */
@SuppressLint("ClickableViewAccessibility")
public class NoScrollViewPager extends ViewPager {
	public NoScrollViewPager(Context context) {
		this(context,null);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false from both touch hooks means the pager never scrolls pages on a drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	int downX = -1;
	int downY = -1;
	int upX = -1;
	int upY = -1;

	/**
	 * super.dispatchTouchEvent is never called, so neither paging nor the child views get touches.
	 * Consuming DOWN keeps the rest of the gesture coming here, and MOVE returns false.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
				upX = (int) ev.getX();
				upY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				return false;

		}
		System.out.println(downX);
		System.out.println(downY);
		System.out.println(upX);
		System.out.println(upY);
		// UP is consumed only when it lands on the same integer pixel as DOWN. Other actions, such
		// as cancel, compare the last stored coordinates.
		if (downX==upX&&downY==upY){
			return true;
		}
		return false;
	}
}
