/*
 * Draws one node of a horizontal timeline: a line through the vertical centre, a filled circle on
 * top of it, and optionally a marker bitmap. LineMode decides how far the line runs: from the
 * centre to the right edge (START), across the full width (NORMAL), or from the left edge to the
 * centre (END), so views placed side by side join into one line. Colour, stroke width and radius
 * come from XML attributes. onMeasure caches the size that onDraw uses, and setLienColor and
 * setLineMode request a repaint.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.ViewUtils2;

/**
 * <pre>
 *    desc  : 时间轴节点view
 * </pre>
 */
public class HorztionLineCircleView extends View {

    /**
     * A single paint serves the line, the circle and the bitmap; drawCenterBitmap changes its
     * colour for a while and then restores it.
     */
    private Paint paint;
    private int lineColor;
    private int strokeWidth;
    private int circleRadius;

    private int measuredWidth;
    private int measuredHeight;

    private int lineIndex = -1;
    /**
     * Stays START until setLineMode is called.
     */
    private LineMode lineMode = LineMode.START;

    /**
     * False until setNeedCanvasTargetBitmap(true) is called; it only takes effect at the next
     * draw, such as the one posted by setLienColor or setLineMode.
     */
    private boolean needCanvasTargetBitmap = false;

    public HorztionLineCircleView(Context context) {
        this(context,null);
    }

    public HorztionLineCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorztionLineCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read by position in the styleable array: 0 is stroke width, 1 is colour, 2 is circle
        // radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineCircleView);
        // When an attribute is missing, the colour defaults to red and the sizes default to the
        // px2 dimension; getDimension returns pixels, which are truncated to int.
        lineColor = typedArray.getColor(R.styleable.LineCircleView_lineColor,getResources().getColor(R.color.red));
        strokeWidth = (int) typedArray.getDimension(R.styleable.LineCircleView_lineStrokeWidth,getResources().getDimension(R.dimen.px2));
        circleRadius = (int) typedArray.getDimension(R.styleable.LineCircleView_lineCircleRadius,getResources().getDimension(R.dimen.px2));
        // Recycled only after all three values have been copied into fields.
        typedArray.recycle();
        initPaint();
    }

    private void initPaint(){

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        // FILL fills the circle; the lines are still drawn at strokeWidth.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for the drawing code. Integer halving rounds down, so a width of 41 puts the
        // centre at x 20.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order matters: the line comes first, the circle covers the joint, and the marker
        // with its recoloured segments is drawn last, on top.
        drawLineByMode(canvas);
        drawCircle(canvas);
        drawCenterBitmap(canvas);
    }

    /**
     * canvas target center bitmap
     * @param canvas
     */
    private void drawCenterBitmap(Canvas canvas){

        // When enabled, the bitmap is decoded and scaled again on every draw.
        if(needCanvasTargetBitmap){

            Bitmap erectBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.speed_current_erect);
            // Scaled to 15 x 20 dp in pixels, then centred by subtracting half its size from the
            // view centre.
            erectBitmap = BitmapUtil.scaleBitmapToSize(erectBitmap,ViewUtils2.dpToPx(getContext(),15),ViewUtils2.dpToPx(getContext(),20));

            // Paints over the line drawn by drawLineByMode: for START the right half in gray, for
            // NORMAL the left half in red and the right half in gray, for END the left half in
            // red.
            if(lineMode == LineMode.START){

                // These calls change the shared paint's colour; lineColor is set back after the
                // marker is drawn.
                paint.setColor(getResources().getColor(R.color.gray_999999));
                canvas.drawLine(measuredWidth / 2,measuredHeight / 2,measuredWidth,measuredHeight / 2,paint);
            }else if(lineMode == LineMode.NORMAL){

                paint.setColor(getResources().getColor(R.color.red));
                canvas.drawLine(0,measuredHeight / 2,measuredWidth / 2,measuredHeight / 2,paint);
                paint.setColor(getResources().getColor(R.color.gray_999999));
                canvas.drawLine(measuredWidth / 2,measuredHeight / 2,measuredWidth,measuredHeight / 2,paint);
            }else if(lineMode == LineMode.END){

                paint.setColor(getResources().getColor(R.color.red));
                canvas.drawLine(0,measuredHeight / 2,measuredWidth / 2,measuredHeight / 2,paint);
            }

            canvas.drawBitmap(erectBitmap,measuredWidth/2 - erectBitmap.getWidth()/2,measuredHeight/2 - erectBitmap.getHeight()/2,paint);
            // Restores lineColor so the next draw's line and circle are not left in gray or red.
            paint.setColor(lineColor);
        }
    }

    /**
     * Does not invalidate by itself; pair it with a call that repaints.
     */
    public void setNeedCanvasTargetBitmap(boolean needCanvasTargetBitmap) {
        this.needCanvasTargetBitmap = needCanvasTargetBitmap;
    }

    /**
     * Switching on a null lineMode would throw a NullPointerException, so setLineMode needs a
     * non-null value.
     */
    private void drawLineByMode(Canvas canvas){

        switch (lineMode){
            case START:
                canvas.drawLine(measuredWidth / 2,measuredHeight / 2,measuredWidth,measuredHeight / 2,paint);
                break;
            case NORMAL:
                canvas.drawLine(0,measuredHeight / 2,measuredWidth,measuredHeight / 2,paint);
                break;
            case END:
                canvas.drawLine(0,measuredHeight / 2,measuredWidth / 2,measuredHeight / 2,paint);
                break;
        }
    }

    /**
     * draw circle
     * @param canvas
     */
    private void drawCircle(Canvas canvas){
        // The radius is in pixels, read from the lineCircleRadius attribute or its default.
        canvas.drawCircle(measuredWidth/2,measuredHeight/2,circleRadius,paint);
    }

    /**
     * Sets both the field and the paint, so the colour survives drawCenterBitmap restoring
     * lineColor.
     */
    public void setLienColor(int color){

        lineColor = color;
        paint.setColor(color);
        // postInvalidate may be called from a non-UI thread.
        postInvalidate();
    }

    public void setLineMode(LineMode mode){

        lineMode = mode;
        postInvalidate();
    }

    public enum LineMode{START,NORMAL,END}
}
