/*
 * Limits how many digits may follow the decimal point by trimming or rejecting inserted text once
 * the fractional part would grow past decimalDigits.
 */
package com.alrebex.roomacceptance.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalDigitsInputFilter implements InputFilter {

    public static final int DEFAULT_SCALE = 1; //默认取1位小数
    private int decimalDigits = 1;

    /**
     * @param decimalDigits 小数点后位数
     */
    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ("".equals(source.toString())) {//删除等特殊字符，直接返回
            return null;
        }
        // With zero digits allowed, every non-empty insertion is rejected, not only fractional
        // ones.
        if (decimalDigits == 0) {
            return "";
        }
        String dValue = dest.toString();
        String[] splitArray = dValue.split("\\.");
        // This applies only when the text already has a fractional part and the edit lands after
        // the dot; e.g. dest "3.5", limit 1, typing "7" at index 3 gives diff = 1 + 1 - 1 = 1, so
        // subSequence(0, 0) inserts nothing.
        if (splitArray.length > 1 && dstart > dValue.indexOf('.')) {
            String dotValue = splitArray[1];
            int diff = dotValue.length() + 1 - decimalDigits;
            if (diff > 0) {
                if (diff <= end) {
                    return source.subSequence(start, end - diff);
                }
                return "";
            }
        }
        return null;
    }
}
