/*
 * Wraps an inflated circle-text layout in a LinearLayout and shows an integer in its text view,
 * shrinking the font as the number gains digits.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class CircleImageTextView extends LinearLayout {

    private TextView numberText;

    public CircleImageTextView(Context context) {
        this(context, null);
    }

    public CircleImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clears any children first so the inflated layout is the only child. The text view is looked
     * up once here and kept for setNumber.
     */
    private void initView(Context context) {
        this.removeAllViews();
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_circle_text, null);
        numberText = rootView.findViewById(R.id.tv_text_number);
        this.addView(rootView);
    }

    /**
     * Three-digit numbers get 12sp, four-digit 11sp, and five or more digits 10sp; for example,
     * 4500 falls in 1000–9999 and gets 11sp. Below 100 the size is not touched, so it keeps
     * whatever an earlier call set.
     */
    public void setNumber(int number) {
        if (number>99&&number<1000) {
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        } else if(number>999&&number<10000) {
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        } else if(number>9999) {
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        }
        numberText.setText(Integer.toString(number));
    }
}
