/*
 * Draws a vertical line with a filled circle near its top, centred a fixed margin left of the
 * view's horizontal middle. onMeasure caches the view size and sets the line's default end to the
 * bottom edge, and onDraw then paints the main line, the circle and, if enabled, a two-colour
 * overlay with an arrow bitmap. Callers choose which part of the line is drawn with
 * setStartLineAndEndLineIndex or setCircleRadiusStartLine, and configure the overlay with
 * setNeedCanvasTargetBitmap, setLandMode and setTargetColor. One shared Paint is recoloured during
 * the overlay and set back to lineColor afterwards.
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
 * 文件名：LineCircleView<p>
 * 文件功能：线圈视图<p>
 */

public class LineCircleView extends View {
    private static final String TAG = "LineCircleView";

    private int lineColor = 0;
    private int circleRadius; // 线圈半径
    private int strokeWidth; // 线宽
    private int circleGap; // 圆圈纵向偏移量
    private int lineMargin; // 线的横坐标偏移量
    private int measuredWidth;
    private int measuredHeight;
    private int startY = 0; // 线起始纵坐标
    private int endY = 0; // 线结束纵坐标
    /**
     * When true, drawMainLine stops at the circle centre (circleRadius + circleGap) instead of at
     * endY.
     */
    private boolean lineToCircle = false; // 线延伸到圆圈底部则为true
    private Paint paint; // 画笔
    private boolean needTargetBitmap = false; // 是否需要绘制目标电流线和方向图片
    /**
     * Read only by drawModeLines, and only while needTargetBitmap is true; changing it does not
     * trigger a redraw by itself.
     */
    private HorztionLineCircleView.LineMode lineMode = HorztionLineCircleView.LineMode.NORMAL; // 自动初始化为中间插位线
    /**
     * Passed to getResources().getColor, so it must hold a color resource id rather than an ARGB
     * value.
     */
    private int targetColor = 0; // 目标电流方向的颜色

    public LineCircleView(Context context) {
        this(context, null);
    }

    public LineCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute indices follow R.styleable.LineCircleView: 0 is the stroke width, 1 the
     * line color and 2 the circle radius. Missing values fall back to red and px2.
     */
    public LineCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineCircleView);
        lineColor = a.getColor(R.styleable.LineCircleView_lineColor, getResources().getColor(R.color.red));
        strokeWidth = (int) a.getDimension(R.styleable.LineCircleView_lineStrokeWidth, getResources().getDimension(R.dimen.px2));
        circleRadius = (int) a.getDimension(R.styleable.LineCircleView_lineCircleRadius, getResources().getDimension(R.dimen.px2));
        a.recycle();
        // initPaint must run after the attributes are read, because it copies lineColor and
        // strokeWidth into the paint.
        initPaint();
        // Runs after initPaint; the margins are only used when drawing.
        initOffsets();
    }

    /**
     * 初始化间距
     */
    private void initOffsets() {
        // 横纵线间距
        lineMargin = ViewUtils2.dpToPx(getContext(), 5);
        circleGap = ViewUtils2.dpToPx(getContext(), 8);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here so the draw methods can use them; with a 100px width and a lineMargin of
        // 10px, every line and the circle sit at x = 100 / 2 - 10 = 40.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // 默认线延伸到视图底部
        endY = measuredHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the overlay in drawModeLines is painted last, so its grey and
        // target-coloured segments cover the main line where they overlap.
        super.onDraw(canvas);
        // 绘制中间纵向线
        drawMainLine(canvas);
        // 绘制线圈
        drawCircle(canvas);
        // 绘制电流轨迹交错点竖线
        drawModeLines(canvas);
    }

    /**
     * 是否需要电流轨迹交错点竖线和箭头图片
     * @param needTargetBitmap
     */
    public void setNeedCanvasTargetBitmap(boolean needTargetBitmap) {
        this.needTargetBitmap = needTargetBitmap;
    }

    /**
     * 绘制线
     * @param canvas
     */
    private void drawMainLine(Canvas canvas) {
        // Both branches start at startY; the first ends at the circle centre, the second at endY,
        // which onMeasure sets to the view height.
        if (lineToCircle) {
            canvas.drawLine(measuredWidth / 2 - lineMargin, startY, measuredWidth / 2 - lineMargin, circleRadius + circleGap * 1, paint);
        } else {
            canvas.drawLine(measuredWidth / 2 - lineMargin, startY, measuredWidth / 2 - lineMargin, endY, paint);
        }
    }

    /**
     * 绘制圆圈
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        // 绘制圆圈
        canvas.drawCircle(measuredWidth / 2 - lineMargin, circleRadius + circleGap * 1, circleRadius, paint);
    }

    /**
     * 初始化电流线模式
     */
    public void setLandMode(HorztionLineCircleView.LineMode lineMode) {
        this.lineMode = lineMode;
    }

    /**
     * 设置目标电流线颜色
     * @param color
     */
    public void setTargetColor(int color) {
        this.targetColor = color;
        postInvalidate();
    }

    /**
     * 绘制电流开始，电流中间，电流顶部状态
     * @param canvas
     */
    private void drawModeLines(Canvas canvas) {
        if (needTargetBitmap) {
            // The arrow resource is decoded and scaled to 20dp by 15dp on every draw while the
            // overlay is enabled.
            Bitmap b = BitmapUtil.scaleBitmapToSize(BitmapFactory.decodeResource(getResources(),
                            R.drawable.speed_current_transverse),
                    ViewUtils2.dpToPx(getContext(), 20),
                    ViewUtils2.dpToPx(getContext(), 15));

            // START greys the line below the circle, NORMAL colours the part above it and greys
            // the part below, and END colours only the part above; the arrow is drawn in all three
            // modes.
            if (lineMode == HorztionLineCircleView.LineMode.START) {
                //绘制灰色线
                paint.setColor(getResources().getColor(R.color.gray_999999));
                canvas.drawLine(measuredWidth / 2 - lineMargin, circleRadius + circleGap * 1, measuredWidth / 2 - lineMargin, endY, paint);
            } else if (lineMode == HorztionLineCircleView.LineMode.NORMAL) {
                //绘制目标颜色的线
                paint.setColor(getResources().getColor(targetColor));
                canvas.drawLine(measuredWidth / 2 - lineMargin, 0, measuredWidth / 2 - lineMargin, circleRadius + circleGap * 1, paint);
                //绘制灰色的线
                paint.setColor(getResources().getColor(R.color.gray_999999));
                canvas.drawLine(measuredWidth / 2 - lineMargin, circleRadius + circleGap * 1, measuredWidth / 2 - lineMargin, measuredHeight, paint);
            } else if (lineMode == HorztionLineCircleView.LineMode.END) {
                //绘制目标颜色的线
                paint.setColor(getResources().getColor(targetColor));
                canvas.drawLine(measuredWidth / 2 - lineMargin, 0, measuredWidth / 2 - lineMargin, circleRadius + circleGap * 1, paint);
            }
            // The arrow is centred vertically on the circle and shifted left by two fifths of its
            // width; a 40px-wide bitmap starts 16px left of the line.
            canvas.drawBitmap(b, measuredWidth / 2 - lineMargin - b.getWidth() * 2 / 5, circleRadius + circleGap - b.getHeight() / 2, paint);
            // Restores the base colour so the next onDraw paints the main line and circle in
            // lineColor again.
            paint.setColor(lineColor);
        }
    }

    public void setLienColor(int lineColor) {
        this.lineColor = lineColor;
        // The paint is updated as well, because initPaint copied lineColor only once.
        paint.setColor(lineColor);
        postInvalidate();
    }

    /**
     * 设置为开始线圈模式，只需绘制末尾圆圈和开始线
     */
    public void setStartLineAndEndLineIndex() {
        // Line runs from the top edge down to the circle centre.
        startY = 0;
        lineToCircle = true;
        postInvalidate();
    }

    /**
     * 设置为竖线终点为自定义圆圈
     * 此时只需绘制起始圆圈和结束线
     */
    public void setCircleRadiusStartLine() {
        // Line runs from the circle centre down to endY; it uses circleRadius as it is when this
        // is called.
        startY = circleRadius + circleGap * 1;
        lineToCircle = false;
        postInvalidate();
    }

}
