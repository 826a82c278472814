/*
 * Draws the scanner overlay around the framing rectangle that the ScanFrameProvider singleton
 * supplies: a mask, red corner marks, a moving laser line and a caption, or a result bitmap once
 * one is set. While no bitmap is set, onDraw schedules a redraw of just the frame area every 100
 * ms. setResultBitmap therefore stops that loop, and clearResultBitmap restarts it.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.camera.ScanFrameProvider;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描框区域view
 */
public final class ViewfinderView extends View
{

	/**
	 * 刷新界面的时间
	 */
	private static final long INVALIDATE_DELAY_MS = 100L;

	/**
	 * 四角线的厚度
	 */
	private static final int CORNER_THICKNESS = 10;
	/**
	 * 扫描线高度
	 */
	private static final int LASER_HEIGHT = 6;

	private static final int LASER_INSET = 5;

	/**
	 * 四角的线长度
	 */
	private int cornerLength;

	/**
	 * 扫描线移动的y
	 */
	private int scanLineTop;

	private int scanLineBottom;
	/**
	 * 每次刷新界面，扫描线往下移动的距离
	 */
	private static final int SCAN_STEP = 25;

	private final Paint paint;

	private Bitmap resultBitmap;

	/**
	 * 遮罩颜色
	 */
	private final int maskColor;

	/**
	 * 结果图片的颜色
	 */
	private final int resultColor;
	private final int frameColor;

	/**
	 * 扫描线的颜色
	 */
	private final int laserColor;
	private final int resultPointColor;

	/**
	 * 字体大小，单位：dp
	 */
	private static final int TEXT_SIZE_DP = 16;

	private static final int TEXT_OFFSET_DP = 30;

	/**
	 * Static, so each constructor overwrites it and every instance shares it for dp-to-pixel
	 * conversion.
	 */
	private static float density;

	private static final String CAPTION = "";

	/**
	 * Points queued by addPossibleResultPoint since the last animated frame; onDraw swaps in a
	 * fresh set whenever this one holds any.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	private static final int MAX_ALPHA = 255;

	/**
	 * 扫描线透明度序列
	 */
	private static final int[] SCANNER_ALPHAS = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private int scanIndex;

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Corner length is 20 dp, e.g. 60 px at density 3.0, so density must be set before it.
		density = context.getResources().getDisplayMetrics().density;
		// 四角线长度
		cornerLength = (int) (20.0f * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scanIndex = 0;
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Without a framing rectangle this draw paints nothing and schedules no redraw, so the
		// animation waits for some other invalidate.
		Rect frame = ScanFrameProvider.getInstance().getFramingRect();

		if (frame == null)
		{
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 首次绘制时记录扫描线的起止位置
		if (!hasInitFrame)
		{
			hasInitFrame = true;
			scanLineTop = frame.top;
			scanLineBottom = frame.bottom;
		}
		// 画遮罩层,共四个部分
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Top band, left and right strips, then bottom band; the +1 on the right and bottom edges
		// leaves the frame's own pixels unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// This branch schedules no redraw, so the view stays still until the bitmap is cleared;
		// the bitmap is drawn at its own size from the frame's top-left corner.
		if (resultBitmap != null)
		{
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(MAX_ALPHA);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else
		{

			paint.setColor(getResources().getColor(R.color.red));
			// 左上角
			canvas.drawRect(
					frame.left, frame.top,
					frame.left + cornerLength, frame.top + CORNER_THICKNESS,
					paint);
			canvas.drawRect(
					frame.left, frame.top,
					frame.left + CORNER_THICKNESS, frame.top + cornerLength,
					paint);

			// 右上角
			canvas.drawRect(
					frame.right - cornerLength, frame.top,
					frame.right, frame.top + CORNER_THICKNESS,
					paint);
			canvas.drawRect(
					frame.right - CORNER_THICKNESS, frame.top,
					frame.right, frame.top + cornerLength,
					paint);

			// 左下角
			canvas.drawRect(
					frame.left, frame.bottom - CORNER_THICKNESS,
					frame.left + cornerLength, frame.bottom,
					paint);
			canvas.drawRect(
					frame.left,
					frame.bottom - cornerLength,
					frame.left + CORNER_THICKNESS,
					frame.bottom,
					paint);

			// 右下角
			canvas.drawRect(frame.right - cornerLength, frame.bottom -
					CORNER_THICKNESS, frame.right, frame.bottom, paint);
			canvas.drawRect(
					frame.right - CORNER_THICKNESS,
					frame.bottom - cornerLength,
					frame.right, frame.bottom,
					paint);

			// 画扫描线
			scanLineTop += SCAN_STEP;
			// The line advances 25 px per frame and wraps. With top 100 and bottom 400 it goes
			// 125, 150, ... 375, then 400 resets to 100. It is drawn at the top edge but never at
			// the bottom edge.
			if (scanLineTop >= frame.bottom)
			{
				scanLineTop = frame.top;
			}
			// A 6 px band centred on scanLineTop, 3 px above and 3 px below, still in the corners'
			// red.
			canvas.drawRect(frame.left + LASER_INSET, scanLineTop - LASER_HEIGHT / 2,
					frame.right - LASER_INSET, scanLineTop + LASER_HEIGHT / 2, paint);

			// 画打印提示的文本,提示距离框体一定距离显示
			paint.setColor(getResources().getColor(R.color.red));
			// 16 dp converted to pixels; the baseline sits 30 dp below the frame, outside the
			// region that the delayed redraw refreshes.
			paint.setTextSize(TEXT_SIZE_DP * density);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			canvas.drawText(CAPTION, frame.left,
					frame.bottom + (float) TEXT_OFFSET_DP * density,
					paint);
			// Rotates the candidate sets: a non-empty current set becomes the last set and a new
			// set collects further points, while an empty current set clears the last set.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty())
			{
				lastPossibleResultPoints = null;
			} else
			{
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(MAX_ALPHA);
				paint.setColor(resultPointColor);
			}
			if (currentLast != null)
			{
				paint.setAlpha(MAX_ALPHA / 2);
				paint.setColor(resultPointColor);
			}
			// 只刷新扫描框的内容，其他地方不刷新
			postInvalidateDelayed(INVALIDATE_DELAY_MS, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}

	/**
	 * Drops the result, so the next onDraw takes the animated branch again and restarts the 100 ms
	 * redraw loop.
	 */
	public void clearResultBitmap()
	{
		resultBitmap = null;
		invalidate();
	}

	/**
	 * 绘制结果
	 * @param bitmap
	 */
	public void setResultBitmap(Bitmap bitmap)
	{
		// Shows this bitmap instead of the animation from the next draw on; passing null acts like
		// clearResultBitmap.
		this.resultBitmap = bitmap;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point)
	{
		possibleResultPoints.add(point);
	}

	/**
	 * False until the first onDraw that has a frame, which seeds the laser at frame.top; later
	 * frame changes do not reset it.
	 */
	boolean hasInitFrame;

}
