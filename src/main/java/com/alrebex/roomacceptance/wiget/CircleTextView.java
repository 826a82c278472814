/*
 * Draws a filled circle in a colour resource, with a white label centred inside it, using one
 * shared Paint. setTextView stores the colour resource id and the text and then schedules a
 * redraw. onMeasure works out the radius, and onDraw paints the circle first and then the text.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

@SuppressLint("AppCompatCustomView")
public class CircleTextView extends View {

    /**
     * Holds a colour resource id rather than an ARGB value, because onDraw resolves it through
     * getResources().getColor.
     */
    private int color = 0;
    private String text = "";
    private Paint paint;
    private int radius;

    public CircleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Runs from the constructor while color is still 0, so it puts in the transparent resource id.
     * The paint colour set here is replaced in onDraw before anything is drawn.
     */
    private void initPaint() {
        if (color == 0) {
            color = R.color.transparent;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        int dp = ViewUtils2.dpToPx(getContext(), 5);
        paint.setStrokeWidth(dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the shorter side, so the circle fits inside a view that is not square; an 80×60
        // view gives 30.
        radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(color));
        canvas.drawCircle(this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2, radius, paint);
        paint.setColor(Color.WHITE);
        Rect textBounds = new Rect();
        paint.setTextSize(ViewUtils2.dpToPx(getContext(), 12));
        paint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline that centres the font's top-to-bottom box vertically. With height 100, top -30
        // and bottom 8, (100-8-30)/2 = 31; minus top gives 61, so the text box spans 31 to 69
        // around the middle at 50.
        int dy = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawText(text, getMeasuredWidth() / 2, dy, paint);
    }

    public void setTextView(String text, int color) {
        this.color = color;
        this.text = text;
        postInvalidate();
    }
}
