/*
 * Turns touches on the camera preview surface into camera actions: a two-finger pinch changes zoom
 * through the attached controller, and a touch that is released without any move asks it to
 * autofocus. The pinch span from the last applied zoom step is kept between events, so zoom moves
 * in whole steps relative to that span.
 */
package com.alrebex.sdk.camera.test.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.alrebex.sdk.camera.test.preview.CameraController;
import com.alrebex.sdk.camera.test.util.PinchDistance;

public class CameraSurface extends SurfaceView {
	private CameraController presenter;
	private final static int STATE_NONE = 0;
	private final static int STATE_ZOOM = 1;
	private int touchState = STATE_NONE;
	private float lastSpan;
	private float unusedSpan;
	private boolean moved;
	
	public CameraSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraSurface(Context context) {
		super(context);
	}

	/**
	 * Must be set before the first move or release reaches this view, since both paths call the
	 * controller without a null check.
	 */
	public void setCameraPresenter(CameraController presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 单点触摸
			touchState = STATE_NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
			touchState = STATE_ZOOM;
			lastSpan = PinchDistance.getPinchDistance(event);
			break;
		case MotionEvent.ACTION_MOVE:// 触摸移动
			moved = true;
			if (touchState == STATE_ZOOM) {// 缩放
				if (event.getPointerCount() < 2) {
					return true;
				}
				float nowSpan = PinchDistance.getPinchDistance(event);
				// One zoom step per 10 units of span change: a span going from 200 to 235 gives
				// 3.5, truncated to 3. A change under 10 either way returns early without updating
				// lastSpan, so small moves add up until they reach a step.
				float diff = (nowSpan - lastSpan) / 10;
				int iDiff = (int) diff;
				if (iDiff < 1 && iDiff > -1) {
					// not enough change
					return true;
				}

				// The new level is clamped to the range 0 through getMaxZoom2(), and lastSpan
				// moves forward only after a step has been applied.
				int newZoom = presenter.getZoom2() + iDiff;
				if (newZoom > presenter.getMaxZoom2()) {
					newZoom = presenter.getMaxZoom2();
				}
				if (newZoom < 0) {
					newZoom = 0;
				}

				presenter.setZoom(newZoom);
				lastSpan = nowSpan;
			}
			break;
		case MotionEvent.ACTION_UP:// 触摸松开
			// moved is cleared only here, so any move during the gesture stops the release from
			// triggering autofocus.
			if (!moved) {
				presenter.autoFocus();
			}
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:// 多点松开
			break;
		default:
			break;
		}
		return true;
	}
}
