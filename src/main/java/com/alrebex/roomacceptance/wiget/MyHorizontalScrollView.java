/*
 * Makes the protected horizontal scroll metrics public, so callers can compare the visible width
 * (extent) with the full content width (range) to tell whether the view can scroll. Only the
 * two-argument constructor is provided, which XML inflation uses.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getScrollExtent() {
		return computeHorizontalScrollExtent();
	}

	public int getScrollRange() {
		return computeHorizontalScrollRange();
	}
}
