/*
 * Draws a circular progress ring as the image of a square ImageView: a full track circle, with an
 * arc on top whose sweep is process out of total. The inner RingDrawable reads the outer view's
 * paint, stroke width, colours and progress each time it draws, so the setters only change fields
 * and invalidate it. The view measures itself square, and the drawable relies on that by using the
 * width for both sides.
 */
package com.alrebex.sdk.camera.videoCamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrebex.sdk.camera.videoCamera.utils.DisplayUtils;

public class CircularProgressView  extends ImageView {
    private Paint paint;
    private Drawable ringDrawable;
    /**
     * Given in dp here and converted to pixels in init, so it holds pixels from then on.
     */
    private int strokeWidth = 5;// 外环线条宽度
    private int process = 0;// 当前进度
    private int total = 100;// 总进度

    private int trackColor = 0xFFFFFFFF;// 外环背景色
    private int progressColor = 0xFFFEE300;// 外环进度颜色
    private RectF arcBounds;
    private int startAngle = -90;// 进度起始角

    public CircularProgressView(Context context)
    {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 设置参数
     */
    private void init()
    {
        strokeWidth = DisplayUtils.dp2px(getContext(), strokeWidth);
        paint = new Paint();
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        ringDrawable = new RingDrawable();
        setImageDrawable(ringDrawable);
    }

    /**
     * 设置外环总进度
     *
     * @param total
     */
    public void setTotal(int total)
    {
        this.total = total;
        ringDrawable.invalidateSelf();
    }

    /**
     * 设置当前进度
     *
     * @param process
     */
    public void setProcess(int process)
    {
        // The field is set on the caller's thread, while the redraw request is posted to the UI
        // thread.
        this.process = process;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                ringDrawable.invalidateSelf();
            }
        });
    }

    public int getProcess()
    {
        return process;
    }

    public void setStroke(float width)
    {
        strokeWidth = DisplayUtils.dp2px(getContext(), width);
        paint.setStrokeWidth(strokeWidth);
        ringDrawable.invalidateSelf();
    }

    /**
     * 宽高使用同一测量值，保持正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With a wrap_content width, the height spec decides both sides; otherwise the width spec
        // does.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else
        {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class RingDrawable extends Drawable
    {
        @Override
        public void draw(Canvas canvas)
        {
            int wid = getWidth();
            // Insets the ring by half the stroke plus one pixel so the stroke stays inside the
            // view; a 10-pixel stroke gives a padding of 6.
            int padding = strokeWidth / 2 + 1;
            // 设置进度圆环的形状区域
            if (arcBounds == null)
                arcBounds = new RectF(padding, padding, wid - padding, wid - padding);

            // 画进度背景
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(trackColor);
            canvas.drawCircle(wid / 2, wid / 2, wid / 2 - padding, paint);

            // 画进度
            paint.setColor(progressColor);
            // Arc angle in degrees; for example, process 25 of total 100 gives 90, which sweeps
            // clockwise from the top (-90) to the right side.
            float sweep = (float) (process * 360) / total;
            canvas.drawArc(arcBounds, startAngle, sweep, false, paint);
        }

        @Override
        public void setAlpha(int alpha)
        {
        }

        @Override
        public void setColorFilter(ColorFilter cf)
        {
        }

        @Override
        public int getOpacity()
        {
            // Reports transparent, so the view does not treat the ring as covering what lies
            // behind it.
            return PixelFormat.TRANSPARENT;
        }
    }

}
