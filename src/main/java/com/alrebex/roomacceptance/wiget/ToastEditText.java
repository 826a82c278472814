/*
 * An EditText that caps input length with a LengthFilter plus an EmojiInputFilter, and shows a
 * toast once typed text reaches that cap. The cap is read back by reflection from whatever
 * LengthFilter the XML attributes installed, then reinstalled together with the emoji filter. A
 * TextWatcher checks the length after every change. The setText override raises a flag so that
 * text set from code never triggers the toast. A touch listener stops a scrolling parent from
 * taking drags while the field itself can scroll.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.util.EmojiInputFilter;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;

import java.lang.reflect.Field;

public class ToastEditText extends AppCompatEditText {

    /**
     * Fallback toast text, used from the start and whenever setMaxLengthToast receives an empty or
     * null string.
     */
    private static final String defaultLimitMessage = "输入字数已达到上限"; // 提示的语句
    /**
     * Integer.MAX_VALUE stands for "no cap"; setMaxLength maps zero or negative input to it.
     */
    private int maxLength = Integer.MAX_VALUE; // 默认最大长度
    private String maxLengthToast = defaultLimitMessage;
    /**
     * True only while the overridden setText runs, so checkMaxLength skips the toast for text set
     * from code.
     */
    private boolean isSettingText; // 外来设置文本的方法

    public ToastEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToastEditText(Context context) {
        this(context, null);
    }

    /**
     * 初始化
     */
    private void initView() {
        // getMaxLength reads any android:maxLength cap (or MAX_VALUE if there is none). Passing it
        // back through setMaxLength replaces the filter array so the emoji filter sits beside the
        // length filter.
        setMaxLength(getMaxLength());
        maxLength = getMaxLength();
        Logger.debugWithTag("lq",this + " maxLength===" + maxLength);
        setVerticalScrollBarEnabled(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including those made by setText, where isSettingText
                // suppresses the toast.
                checkMaxLength();
            }
        });
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Setting on Touch Listener for handling the touch
                // inside ScrollView
                if (isScrollable()) {
                    // 解决scrollview嵌套 EditText滑动冲突
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releases the claim on finger-up so the parent can intercept later
                        // gestures again.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling of cursor,
                // selection and scrolling.
                return false;
            }
        });
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The flag brackets super.setText so the TextWatcher fired inside it sees isSettingText as
        // true.
        isSettingText = true;
        super.setText(text, type);
        isSettingText = false;
    }

    /**
     * 对长度进行判断
     */
    private void checkMaxLength() {
        int length = getText().toString().length();
        // Uses >= because the LengthFilter keeps the length from going past maxLength, so reaching
        // it is the signal. With the default MAX_VALUE cap this never fires.
        if (!isSettingText && length >= maxLength) {
            ToastHelper.showText(getContext(), maxLengthToast);
        }
    }

    /**
     * 监听，主要是为了阻止输入，而不仅仅是不显示已经输入的东西
     */
    public void setMaxLength(int maxLength) {
        // Example: setMaxLength(0) or setMaxLength(-5) stores Integer.MAX_VALUE, so the
        // LengthFilter never trims input.
        this.maxLength = maxLength > 0 ? maxLength : Integer.MAX_VALUE;
        // Replaces the whole filter array, so afterwards these two filters are the only ones on
        // the view.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength), new EmojiInputFilter()});
    }

    /**
     * 定义当达到最大长度时显示的toast
     *
     * @param maxLengthToast 文字
     */
    public void setMaxLengthToast(String maxLengthToast) {
        this.maxLengthToast = TextUtils.isEmpty(maxLengthToast) ? defaultLimitMessage : maxLengthToast;
    }

    /**
     * 获取当前的最大长度
     * 默认没有最大长度
     *
     * @return 当前EditText的最大长度
     */
    public int getMaxLength() {
        // Returned when no LengthFilter is present or reflection fails.
        int maxLength = Integer.MAX_VALUE;
        try {
            InputFilter[] filters = getFilters();
            for (InputFilter filter : filters) {
                Class<?> clazz = filter.getClass();
                // Matches only the exact framework class name, so a subclass of LengthFilter is
                // not read.
                if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        // Reads the private cap field. If several LengthFilters are present, the
                        // last one found wins.
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            maxLength = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is only printed, and the default cap is returned.
            e.printStackTrace();
        }
        return maxLength;
    }

    private boolean isScrollable() {
        int scrollY = getScrollY();
        int innerHeight = getLayout().getHeight();
        int outerHeight = getHeight() - getCompoundPaddingTop()
                - getCompoundPaddingBottom();
        // Height of the text hidden beyond the visible area. Example: a 300px layout in a 200px
        // view with 20px top and bottom padding gives 300 - 160 = 140. A negative value means the
        // text is shorter than the view.
        int totalPadding = innerHeight - outerHeight;
        // With 140 hidden, scrollY 0 gives 0 < 139 (true) and scrollY 140 gives 140 > 0 (true).
        // With a negative value and scrollY 0, both tests fail and the result is false.
        if (totalPadding == 0)
            return false;
        else
            return (scrollY > 0 || scrollY < totalPadding - 1);
    }
}
