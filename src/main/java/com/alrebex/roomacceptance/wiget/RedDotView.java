/*
 * Draws a pill-shaped badge around a short text. onMeasure sizes it to the text bounds plus
 * padding and stores that size in fields; onDraw fills a rounded rectangle of that size and
 * centres the text in it. setText asks for a new layout and a redraw, so the size follows the
 * text. With empty text the badge becomes a square as tall as the height the parent offers.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class RedDotView extends View{
    private String text = "";//要显示的数字
    private Paint bgPaint;
    private Paint textPaint;
    /**
     * Added on each side of the text bounds, horizontally and vertically.
     */
    int paddingPx;//padding

    private RectF bgRect;

    /**
     * Written by onMeasure and read by onDraw, so drawing always uses the last measured size.
     */
    private int width;
    private int height;
    private PaintFlagsDrawFilter drawFilter;

    public RedDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RedDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#E6f2473d"));//设置背景颜色
        bgRect = new RectF();
        textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //这两个属性用来弥补canvas画圆时不光滑问题
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int fontSizePx = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(34);//字号设置
        textPaint.setTextSize(fontSizePx);
        paddingPx = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20);//padding设置
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!TextUtils.isEmpty(text)) {
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);//获得text的边框
            int textRectWidth = rect.right - rect.left;//获得text宽度
            int textRectHeight = rect.bottom - rect.top;
            // Example: text bounds of 40 by 24 px with padding 20 give an 80 by 64 px badge; the
            // size offered by the parent is ignored in this branch.
            width = textRectWidth + paddingPx * 2;//计算圆的宽度和高度
            height = textRectHeight + paddingPx * 2;
        } else {
            // Only the size part of the spec is read, so an UNSPECIFIED spec with size 0 gives a 0
            // by 0 badge.
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = height;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        bgRect.set(0, 0, width, height);
        // A corner radius of half the height turns the short sides into semicircles, and a badge
        // whose width equals its height becomes a circle; height / 2 is integer division.
        canvas.drawRoundRect(bgRect, height / 2, height / 2, bgPaint);//画底部背景

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();//获得text的基线
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Font top is negative and bottom is positive, so subtracting their mean from the centre
        // puts the middle of the glyph box on the rectangle's centre. Example: centre 32, top -30
        // and bottom 8 give a baseline of 32 + 15 - 4 = 43.
        int baseLineY = (int) (bgRect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, bgRect.centerX(), baseLineY, textPaint);//画text
    }

    /**
     * The size depends on the text, so a new layout pass is requested; the badge is redrawn
     * even when the size stays the same.
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }
}
