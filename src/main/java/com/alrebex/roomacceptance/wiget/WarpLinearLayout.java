/*
 * Places visible children left to right and starts a new row when the next child plus
 * horizontalSpace would pass the content width. splitLines does the wrapping and is run in both
 * onMeasure and onLayout, each time with the width known at that stage. Each row is as tall as its
 * tallest child, rows are separated by verticalSpace, and grivate shifts each whole row left,
 * right or to the centre.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的布局：子 View 从左到右排列，一行放不下时换到下一行。
 * grivate 为每行的对齐方式：0 左对齐，1 右对齐，2 居中。
 */
public class WarpLinearLayout extends ViewGroup {

    public static final int GRIVATE_LEFT = 0;
    public static final int GRIVATE_RIGHT = 1;
    public static final int GRIVATE_CENTER = 2;

    /**
     * Any value other than GRIVATE_RIGHT or GRIVATE_CENTER lays rows out left-aligned.
     */
    private int grivate = GRIVATE_LEFT;
    //子 View 之间的水平、垂直间距（像素）
    private int horizontalSpace = 0;
    private int verticalSpace = 0;

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGrivate(int grivate) {
        this.grivate = grivate;
        requestLayout();
    }

    public void setHorizontalSpace(int space) {
        this.horizontalSpace = space;
        requestLayout();
    }

    public void setVerticalSpace(int space) {
        this.verticalSpace = space;
        requestLayout();
    }

    /**
     * 按可用宽度把可见的子 View 分行
     */
    private List<List<View>> splitLines(int contentWidth) {
        List<List<View>> lines = new ArrayList<List<View>>();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // The first child of a row needs only its own width, and each later one adds the gap.
            // With contentWidth 100, gap 10 and widths 40, 40, 30, the second child needs 90 and
            // fits, and the third needs 130 and opens a new row.
            int needed = line.isEmpty() ? w : lineWidth + horizontalSpace + w;
            // Because the row must be non-empty to break, a child wider than the content still
            // goes on a row of its own.
            if (!line.isEmpty() && needed > contentWidth) {
                lines.add(line);
                line = new ArrayList<View>();
                needed = w;
            }
            line.add(child);
            lineWidth = needed;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        // Children get at most the content width, or no limit when the parent gives none, so their
        // measured widths can be compared with contentWidth.
        measureChildren(MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), heightMeasureSpec);
        // With an unspecified width no row ever breaks.
        int contentWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;
        List<List<View>> lines = splitLines(contentWidth);
        int height = getPaddingTop() + getPaddingBottom();
        int maxLineWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            int lineHeight = 0;
            int lineWidth = 0;
            for (View child : lines.get(i)) {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                lineWidth += child.getMeasuredWidth();
            }
            lineWidth += horizontalSpace * (lines.get(i).size() - 1);
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
            // Gaps go only between rows, none above the first.
            height += lineHeight + (i > 0 ? verticalSpace : 0);
        }
        // An exact width is used as given; otherwise the widest row plus padding, capped by an
        // AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(maxLineWidth + paddingH,
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (List<View> line : splitLines(contentWidth)) {
            // Row width starts with the gaps, one fewer than the children.
            int lineWidth = horizontalSpace * (line.size() - 1);
            int lineHeight = 0;
            for (View child : line) {
                lineWidth += child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int left = getPaddingLeft();
            if (grivate == GRIVATE_RIGHT) {
                left += contentWidth - lineWidth;
            } else if (grivate == GRIVATE_CENTER) {
                // Centring puts half of the free space on the left: 100 wide content and a 70 wide
                // row start the row 15 in.
                left += (contentWidth - lineWidth) / 2;
            }
            for (View child : line) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpace;
            }
            top += lineHeight + verticalSpace;
        }
    }
}
