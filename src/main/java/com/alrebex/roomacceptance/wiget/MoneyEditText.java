/*
 * Limits a numeric text field to an amount with at most three integer digits and two decimal
 * places by checking the whole text after every edit. A text watcher registered in the constructor
 * calls formatInput, which trims any overflow and writes the text back with setText. Because
 * setText fires the watcher again, the ignoreNextChange flag makes that nested pass skip
 * formatting. getMoneyText hands the value to callers without a trailing decimal point.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 *
 * 带金额格式处理的输入框
 * 支持整数位3位，小数位2位的限制
 */

public class MoneyEditText extends AppCompatEditText {

    /**
     * Set to true just before each trimming setText so the nested afterTextChanged it triggers
     * skips formatInput. The watcher clears it again after every pass.
     */
    private boolean ignoreNextChange;
    private static final String TAG = "MoneyEditText";

    public MoneyEditText(Context context) {
        this(context, null);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Gives a numeric keyboard that also offers a decimal point.
        setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!ignoreNextChange) {
                    formatInput();
                }
                ignoreNextChange = false;
            }
        });
    }

    private void formatInput() {
        String s = getText().toString();

        if (TextUtils.isEmpty(s)) return;
        // A lone "." becomes "0." with the cursor placed after the dot at index 2.
        String str = s.toString().trim().substring(0);
        if (str.equals(".")) {
            s = "0" + s;
            setText(s);
            setSelection(2);
        }


        if (s.contains(".")) {
            int dotIndex = s.indexOf(".");
            // Digits after the dot. For example, "12.345" has dotIndex 2 and length 6, so this is
            // 6-1-2=3; that is over 2, so the last character is dropped, giving "12.34".
            int decimalLen = s.length() - 1 - dotIndex; //小数位长度

            if (decimalLen > 2) { // 小数位长度>2
                String subStr = s.substring(0, s.length()-1);
                ignoreNextChange = true;
                setText(subStr);
                setSelection(subStr.length());
            } else if (dotIndex > 3) { //整数位长度大于3
                int cursorPosition = getSelectionEnd() - 1;
                String subStr = removeCharAt(s, cursorPosition);
                ignoreNextChange = true;
                setText(subStr);
                setSelection(cursorPosition);
            }
        } else {
            // With no dot, this counts integer digits even though the name says decimal. For
            // example, "1234" is trimmed to "123".
            int decimalLen = s.length();

            if (decimalLen > 3) { // 整数位长度>3
                String subStr = s.substring(0, s.length()-1);
                ignoreNextChange = true;
                setText(subStr);
                setSelection(subStr.length());
            }
        }

    }

    /**
     * Returns s without the character at pos. pos must be in 0..length-1, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String removeCharAt(String s, int pos) {
        return s.substring(0, pos) + s.substring(pos + 1);
    }

    /**
     * Drops a single trailing dot, so "12." is returned as "12"; any other text, including "", is
     * returned as typed.
     */
    public String getMoneyText() {
        String string = getText().toString();
        if (string.endsWith(".")) {
            return string.substring(0, string.length()-1);
        }
        return string;
    }
}
