/*
 * Draws a circular progress ring with a caption and a progress/max count centred inside it.
 * Attributes set the ring colour, stroke width, text size, text colour and initial progress.
 * setProgress stores a value and requests a redraw from any thread, while onMeasure caches the
 * size that onDraw uses to place the arc and text.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.alrebex.hdproject.r.R;

/**
 * Progress Bar
 */
public class CustomPregressBar extends View {

    /**
     * A resource id, not a colour; it is resolved to a colour when the progress paint is set up.
     */
    private int progressColorResId;
    private float strokeWidth;
    private float textSize;
    private int textColorResId;

    private int width;
    private int height;

    private int progress;
    /**
     * Divisor for the sweep angle; onDraw draws nothing while it is 0.
     */
    private int max = 100;
    private String label;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;

    public CustomPregressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        // The XML constructor has no caption, so an empty string is drawn.
        this.label = "";
    }

    /**
     * For creating the bar in code; with no attributes, every value falls back to its default.
     */
    public CustomPregressBar(Context context, String label) {
        super(context);
        initAttributes(context, null);
        // onDraw needs label to be non-null.
        this.label = label;
    }

    /**
     * initAttributes then overrides the progress colour, stroke widths, text size and text colour,
     * so only styles, caps, alignment and the background colour survive from here.
     */
    private void initPaints() {
        //initial Paint
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(getResources().getColor(R.color.md_grey_400));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.RED);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(getResources().getDimension(R.dimen.textsize_42px));
        textPaint.setColor(Color.BLACK);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        initPaints();
        // With null attrs every lookup below returns its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPregressBar);
        progressColorResId = a.getResourceId(R.styleable.CustomPregressBar_barProgressColor, android.R.color.holo_red_light);
        strokeWidth = a.getDimension(R.styleable.CustomPregressBar_barStrokeWidth, getResources().getDimension(R.dimen.px15));
        textSize = a.getDimension(R.styleable.CustomPregressBar_barTextSize, getResources().getDimension(R.dimen._12sp));
        textColorResId = a.getResourceId(R.styleable.CustomPregressBar_barTextColor, android.R.color.black);
        progress = a.getInt(R.styleable.CustomPregressBar_barProgress, 0);
        // A resolved colour of 0, fully transparent, falls back to holo_red_light so the arc stays
        // visible.
        progressPaint.setColor(getResources().getColor(progressColorResId) == 0 ? getResources().getColor(android.R.color.holo_red_light) : getResources().getColor(progressColorResId));
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(textColorResId));
        a.recycle();
    }


    public int getMax() {
        return max;
    }

    /**
     * set current progress. update UI in UIThread
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Not clamped: a value above max sweeps past a full circle and a negative one sweeps
        // backwards.
        this.progress = progress;
        // postInvalidate queues the redraw on the UI thread, so this may be called from a worker
        // thread.
        postInvalidate();
    }

    /**
     * set max progress
     *
     * @param max must > 0
     */
    public synchronized void setMax(int max) {
        // Requests no redraw; the new max appears on the next draw, for example after setProgress.
        this.max = max;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw; the arc fills the full width and height, so a non-square size draws
        // an oval.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips all drawing, text included, so the sweep calculation never divides by zero.
        if (max == 0) return;
        // The oval drawArc overload needs API 21, so older versions draw only the text. Insetting
        // by half the stroke keeps the stroke inside the view: width 200 with stroke 10 spans 5 to
        // 195. Progress 25 of 100 sweeps 360 * 25 / 100 = 90 degrees clockwise from -90, the top,
        // to the right side; integer division truncates, so 1 of 7 gives 51.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // draw background
            canvas.drawArc(0 + strokeWidth / 2.0f, 0 + strokeWidth / 2.0f, width - strokeWidth / 2.0f, height - strokeWidth / 2.0f, 0, 360, false, backgroundPaint);
            // draw stroke
            canvas.drawArc(0 + strokeWidth / 2.0f, 0 + strokeWidth / 2.0f, width - strokeWidth / 2.0f, height - strokeWidth / 2.0f, -90, 360 * progress / max, false, progressPaint);
        }

        // draw text
        Rect bounds = new Rect();
        // Bounds are used only to centre the caption horizontally; its baseline sits on the
        // vertical centre.
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        canvas.drawText(label, width / 2 - bounds.width() / 2, height / 2, textPaint);

        // Example: progress 3 with max 10 gives "3/10".
        String label2 = progress + "/" + max;
        Rect bounds2 = new Rect();
        textPaint.getTextBounds(label2, 0, label2.length(), bounds2);
        // The baseline is one and a half text heights below the centre so the count sits under the
        // caption; a bounds height of 20 puts it 30 pixels lower.
        canvas.drawText(label2, width / 2 - bounds2.width() / 2, height / 2 + bounds2.height() * 3 / 2, textPaint);
    }

}
