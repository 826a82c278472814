/*
 * Sets a numeric decimal input type and installs one InputFilter. For each edit, the filter
 * rebuilds the text as it would look afterwards and rejects the edit if the result has a second
 * dot or more than three digits after the dot. The input type keeps out minus signs and letters,
 * and the filter enforces the dot and digit rules.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * 只能输入非负小数的输入框，小数最多 3 位
 */
public class DecimalEditText extends AppCompatEditText {

    private static final int DECIMAL_DIGITS = 3;

    public DecimalEditText(Context context) {
        this(context, null);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces the whole filter array, so this one filter is the only one in
        // effect.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Joins the text before the edited range, the new input and the text after it,
                // which covers typing, pasting and replacing a selection.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                // Example: "1.25" plus "7" gives "1.257", which is accepted; adding "8" gives four
                // decimals and is refused, as is "1.2.".
                if (dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > DECIMAL_DIGITS)) {
                    //多个小数点或小数位超出时拒绝本次输入
                    return dest.subSequence(dstart, dend);
                }
                // Null accepts the input unchanged.
                return null;
            }
        }});
    }
}
