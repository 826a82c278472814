/*
 * Shrinks the font of the view's text so it fits the view's width, down to 80% of the size the
 * view starts with. A private Paint copy measures candidate sizes without changing the drawn text.
 * adjustTextSize picks the size and runs whenever the text or the width changes.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 自动调整文字大小的textview
 *
 */
@SuppressLint("NewApi")
public class AutoAjustSizeTextView extends TextView {

    private Paint textPaint;
    private float minTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_50px);
    private float maxTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_28px);

    private CharSequence lastText = null;

    public AutoAjustSizeTextView(Context context) {
        this(context, null);
    }

    public AutoAjustSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AutoAjustSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initPaint();
        }
    }

    /**
     * 初始化Paint并设置相应值
     */
    private void initPaint() {

        textPaint = new Paint();
        textPaint.set(getPaint());

        // set default size
        maxTextSize = getTextSize();
        minTextSize = (float) (maxTextSize * 0.8);
    }

    /**
     * 调整textSize并重绘制
     *
     * @param text
     * @param textWidth
     */
    private void adjustTextSize(String text, int textWidth) {
        // textPaint is created only outside edit mode, so this early return also keeps the null
        // paint from being used.
        if (isInEditMode()) {
            // just let it do
            return;
        }
        if (textWidth > 0) {
            int availableTextAreaWidth = textWidth - getPaddingLeft() - getPaddingRight();
            float trySize = maxTextSize;

            textPaint.setTextSize(trySize); //无论怎样textView都会有textSize
            // Steps down 1px at a time until the text fits the width inside the padding or the
            // floor is reached. With a 40px max, a 32px min and text that first fits at 36px, the
            // loop settles on 36.
            while ((trySize > minTextSize) && (textPaint.measureText(text) > availableTextAreaWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                textPaint.setTextSize(trySize);
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize); //重设trySize对textView的textSize

            return;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Skips the work when the text is unchanged. Before the first layout getWidth() is 0, so
        // nothing is adjusted and onSizeChanged does it later.
        if (lastText == null || !text.toString().equals(lastText.toString())) {
            lastText = text;
            adjustTextSize(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //textView的宽度变化时也调整textSize,oldw不是一开始的w，之后oldw都是上一次的w
        if (w != oldw) {
            adjustTextSize(getText().toString(), w);
        }
    }
}
