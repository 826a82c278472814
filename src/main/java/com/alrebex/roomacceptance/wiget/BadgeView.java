/*
 * A TextView that shows a count badge and hides itself when there is nothing to count.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BadgeView extends TextView {

    private int measuredHeight;
    private int measuredWidth;
    private int badgeTotal = 0;

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Counts above 99 show as 99+, counts from 1 to 99 show the number, and zero or negative
     * counts hide the view with GONE so it takes no layout space. So 150 gives 99+, 7 gives 7, and
     * 0 hides the badge. The stored count is kept as given, not capped.
     */
    public void setBadgeTotal(int badgeTotal) {
        this.badgeTotal = badgeTotal;
        if (badgeTotal > 99) {
            setVisibility(VISIBLE);
            setText("99+");
        } else if (badgeTotal <= 99 && badgeTotal > 0) {
            setVisibility(VISIBLE);
            setText(badgeTotal + "");
        } else {
            setVisibility(GONE);
        }
    }
}
