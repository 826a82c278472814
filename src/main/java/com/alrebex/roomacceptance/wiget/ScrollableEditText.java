/*
 * Lets a multi-line edit field keep a whole drag gesture once its text is taller than the view.
 * After each edit, a text watcher compares the padding plus line count times one font line height
 * against the current view height, and stores the result. While that flag is set, onTouchEvent
 * blocks parent interception and releases it on finger up. The flag changes only on text edits,
 * not on resizes, and only the one- and two-argument constructors install the watcher and focus
 * settings.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @desc 可滑动的EditText, 内容超出高度时拦截父容器的触摸事件
 */
public class ScrollableEditText extends android.support.v7.widget.AppCompatEditText {
    /**
     * False until the first text change, and then true only if the text needed more height than
     * the view had at that edit.
     */
    private boolean overflowing = false;
    private int viewHeight = 0;
    /**
     * Height of one text line from font metrics, computed on the first edit and cached, so later
     * text size changes do not update it.
     */
    private int lineHeight = 0;

    public ScrollableEditText(Context context) {
        super(context);
        initView();
    }

    public ScrollableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(){
        setFocusableInTouchMode(true);
        setFocusable(true);

        addTextWatcher();
    }
    private void addTextWatcher(){
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewHeight = ScrollableEditText.this.getHeight();
                if(lineHeight == 0){
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setTextSize(getTextSize());
                    Paint.FontMetrics fm = p.getFontMetrics();
                    // Distance from the font's top to its bottom; e.g. top -28 and bottom 7 give
                    // 35 px per line.
                    lineHeight = (int)Math.abs(fm.top-fm.bottom);
                }
                int paddingHeight = getPaddingTop() + getPaddingBottom();
                // E.g. 20 px of padding plus 4 lines of 35 px needs 160 px, which overflows a 150
                // px view.
                if(paddingHeight + getLineCount() * lineHeight > viewHeight){
                    overflowing = true;
                } else {
                    overflowing = false;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(overflowing){
            getParent().requestDisallowInterceptTouchEvent(true);
            // Finger up hands interception back, so the parent is free again between gestures.
            if(event.getAction() == MotionEvent.ACTION_UP ){
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }


        return super.onTouchEvent(event);
    }
}
