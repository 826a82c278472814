/*
 * Draws one timeline cell: a vertical bar through the horizontal centre and a circular marker at
 * the vertical centre, both sized from screen density and the view bounds. Every setter only
 * stores its value and calls invalidate, so onDraw reads all state on each pass. timelineType is
 * stored and returned but takes no part in drawing.
 */
package com.alrebex.roomacceptance.wiget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时间线上的一个节点：竖线加圆形节点。alignment 为 -1 时是第一个节点（只画下半段线），
 * 1 时是最后一个节点（只画上半段线），其它值画整条线。style 为 0 时画实心节点，其它值画空心圆环。
 */
public class TimelineView extends View {

    public static final int ALIGNMENT_START = -1;
    public static final int ALIGNMENT_MIDDLE = 0;
    public static final int ALIGNMENT_END = 1;

    public static final int STYLE_SOLID = 0;
    public static final int STYLE_RING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = Color.GRAY;
    private int internalColor = Color.GRAY;
    private int lineColor = Color.GRAY;
    private int timelineStyle = STYLE_SOLID;
    private int alignment = ALIGNMENT_MIDDLE;
    private String timelineType;

    public TimelineView(Context context) {
        super(context);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setInternalColor(int color) {
        internalColor = color;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setTimelineStyle(int style) {
        timelineStyle = style;
        invalidate();
    }

    public void setTimelineAlignment(int alignment) {
        this.alignment = alignment;
        invalidate();
    }

    /**
     * 节点的类型（由事件数据给出）
     */
    public void setTimelineType(String type) {
        this.timelineType = type;
        invalidate();
    }

    public String getTimelineType() {
        return timelineType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is 6 dp but at most half the smaller side; e.g. a 10 px wide view at density 2
        // gives min(5, 12) = 5.
        float radius = Math.min(Math.min(getWidth(), getHeight()) / 2f, 6 * density);
        // Bar width is 2 dp with a floor of 1 px; it is also the ring's stroke width.
        float lineWidth = Math.max(1f, 2 * density);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        // START drops the upper half of the bar and END the lower half; any other value spans the
        // full height.
        float top = alignment == ALIGNMENT_START ? cy : 0;
        float bottom = alignment == ALIGNMENT_END ? cy : getHeight();
        canvas.drawRect(cx - lineWidth / 2, top, cx + lineWidth / 2, bottom, paint);

        paint.setColor(indicatorColor);
        // Solid style paints an indicator-coloured disc with an internal-coloured disc of half the
        // radius on top; any other value fills white first so the bar does not show through the
        // ring.
        if (timelineStyle == STYLE_SOLID) {
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(internalColor);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(indicatorColor);
            // The ring radius is pulled in by half the stroke so the stroke's outer edge lands on
            // radius instead of beyond it.
            canvas.drawCircle(cx, cy, radius - lineWidth / 2, paint);
        }
    }
}
