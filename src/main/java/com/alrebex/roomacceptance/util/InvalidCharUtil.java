package com.alrebex.roomacceptance.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 过滤无效字符
 *
 */

public class InvalidCharUtil {

    /**
     * The returned text replaces source[start, end) in the edit, so dropped characters never reach
     * the field.
     */
    public static InputFilter createInvalidCharFilter() {
        InputFilter invalidCharFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char ch = source.charAt(i);
                    if (!isInvalidChar(ch)) { // if char is valid, append it.
                        buffer.append(ch);
                    } else {
                        i++;
                    }
                }
                // Spans of styled input are copied onto the filtered text when no character was dropped.
                if (source instanceof Spanned && buffer.length() == end - start) {
                    SpannableString spannableString = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null,
                            spannableString, 0);
                    return spannableString;
                } else {
                    return buffer;
                }
            }
        };
        return invalidCharFilter;
    }

    /**
     * Check if input string contains invalid char.
     *
     * @param text string to be checked
     * @return true if input string contains any invalid char
     */
    public static boolean containsInvalidChar(String text) {
        // Empty text returns false; null text throws NullPointerException.
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (isInvalidChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否为非法字符
     *
     * @param ch
     * @return boolean
     */
    public static boolean isInvalidChar(char ch) {
        // Valid: 0x00, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Everything else is invalid,
        // such as other controls below 0x20, 0xFFFE, 0xFFFF and surrogate halves 0xD800–0xDFFF, so
        // characters like emoji are rejected.
        if ((ch == 0x00) // char 0x00
                || (ch == 0x09) // char '\t'
                || (ch == 0x0A) // char '\n'
                || (ch == 0x0D) // char '\r'
                || ((ch >= 0x20) && (ch <= 0xD7FF)) || ((ch >= 0xE000) && (ch <= 0xFFFD)) ||
                ((ch >= 0x10000) && (ch <= 0x10FFFF)))  {
            return false;
        }
        return true;
    }

}
