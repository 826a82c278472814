/*
 * Draws a filled circle behind centered white text; setBackgroundColor sets the circle color,
 * which is red by default.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形底色的文字标记（如“重大问题”戳）：setBackgroundColor 设置圆的颜色，文字居中
 */
public class SimpleCircleTv extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleCircleTv(Context context) {
        this(context, null);
    }

    public SimpleCircleTv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCircleTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.RED);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /**
     * 设置圆的颜色（不设置矩形背景）
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only recolors the circle; the view's real background is left as it is.
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 40 by 30 view gets a circle of radius 15
        // centered at (20, 15).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The circle is drawn first so the text painted by super lands on top of it.
        super.onDraw(canvas);
    }
}
