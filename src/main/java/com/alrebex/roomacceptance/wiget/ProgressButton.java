/*
 * Makes a TextView into a button that draws a filled progress bar and changes its label with its
 * state. start() saves the first label and colour, enters loading and runs a Handler that adds one
 * to progress every 30 ms until it reaches 95. After that, callers use finish(), showRetry() or
 * reset(), or call setProgress themselves. Each public method only sets fields and invalidates;
 * onDraw then reads state and progress to draw the bar and set the text, colour and enabled flag.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 进度TextView
 */
@SuppressLint("DrawAllocation")
public class ProgressButton extends TextView {
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices follow R.styleable.ProgressButton: 0 is the colour and 1 is the text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);

        savedText = array.getString(R.styleable.ProgressButton_progressButtonText);
        savedTextColor = array.getInt(R.styleable.ProgressButton_progressButtonTextColor, Color.BLACK);

        if (savedText != null) {
            hasSavedText = true;
        }

        array.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ProgressButton(Context context) {
        this(context, null);
    }

    private boolean hasSavedText = false;
    private long progress;
    private long max = 100;
    private Paint paint;
    private int savedTextColor = Color.BLACK;
    private String savedText;

    @Override
    protected void onDraw(Canvas canvas) {

        // The bar width scales progress against max and rounds. For example, progress 50, max 100
        // and width 301 give 150.5 + 0.5, which is 151.
        int progressWidth = (int) ((progress * 1.0f / max) * this.getMeasuredWidth() + 0.5f);

        paint.setColor(savedTextColor);

        int padding = 8;
        int height = getHeight();
        // The bar uses the saved text colour and is inset 8 px on each side. At progress 100 and
        // width 200 it runs from 8 to 192.
        canvas.drawRect(padding, padding, progressWidth - padding, height - padding, paint);

        switch (state) {
            case STATE_INITIAL:

                if (savedText != null) {
                    // If no text was saved, the label the view already has stays.
                    setText(savedText);
                    setTextColor(savedTextColor);
                    setEnabled(true);
                }

                break;

            case STATE_RETRY:

                setText("重试");
                setTextColor(savedTextColor);
                setEnabled(true);
                break;

            case STATE_LOADING:
                // Single-digit values get a leading space, so " 5%" and "50%" have the same number
                // of characters.
                if (progress < 10) {
                    setText(" " + progress + "%");
                } else {
                    setText(progress + "%");
                }
                setTextColor(Color.BLACK);
                setEnabled(false);
                break;

            case STATE_DONE:
                setText("完成");
                setTextColor(Color.BLACK);
                setEnabled(true);
                break;
        }

        // This overrides the calls in each case: the button ends disabled only in STATE_LOADING.
        setEnabled(state != STATE_LOADING);
        super.onDraw(canvas);
    }

    private final int STATE_INITIAL = 0;
    private final int STATE_DONE = 1;
    private final int STATE_RETRY = -1;
    private final int STATE_LOADING = 2;
    private int state = STATE_INITIAL;

    public void start() {
        // Ignored while loading, so a second tap does not start a second handler chain.
        if (state == STATE_LOADING) return;

        // The label and colour are saved only once, from the XML attribute or from the first
        // start(), and reset() does not clear them.
        if (!hasSavedText) {
            savedText = getText().toString();
            savedTextColor = getCurrentTextColor();
            hasSavedText = true;
        }

        state = STATE_LOADING;

        // Progress 1 moves the state to loading and shows 1% at once.
        setProgress(1);

        progressHandler.sendEmptyMessage(0);
    }

    public void showRetry() {
        state = STATE_RETRY;
        // Removing message 0 stops the automatic progress.
        progressHandler.removeMessages(0);
        progress = 0;
        invalidate();
    }

    public void finish() {
        setProgress(100);
    }

    public void reset() {
        state = STATE_INITIAL;

        progressHandler.removeMessages(0);
        progress = 0;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setProgress(long progress) {
        this.progress = progress;

        // These limits use 100 directly, whatever setMax set, so with max 200 a value of 100
        // counts as done while the bar is half full. A retry state stays at 100, and 0 or values
        // above 100 leave the state as it is.
        if (this.progress == 100 && state != STATE_RETRY) {
            state = STATE_DONE;
        } else if (this.progress > 0 && this.progress < 100) {
            state = STATE_LOADING;
        }

        invalidate();
    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress++;
            // At 95 the chain stops without invalidating, so the bar stays near 95 until finish()
            // or another call redraws it.
            if (progress < 95) {
                setProgress(progress);
                sendEmptyMessageDelayed(0, 30);
            }
        }
    };
}
