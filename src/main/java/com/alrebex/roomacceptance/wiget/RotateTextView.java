/*
 * TextView that draws its content rotated about its centre by a settable angle; the rotation
 * affects only drawing, so the measured size and touch area stay unrotated.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class RotateTextView extends TextView {
	private int degrees;

	public void setDegrees(int degrees) {
		this.degrees = degrees;
		// postInvalidate can be called from any thread and queues the redraw on the UI thread.
		postInvalidate();
	}

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only what onDraw draws turns; the background is painted before onDraw and stays
		// unrotated.
		canvas.rotate(degrees, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
		super.onDraw(canvas);
	}

}
