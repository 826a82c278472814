/*
 * Caps a text field at maxLength chars, trimming inserted text to the room left and reporting
 * through the optional AuditCallback when nothing more fits.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;

public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;
    private AuditDialog.AuditCallback callback;
    private Context context;

    public MaxLengthInputFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    public MaxLengthInputFilter(int maxLength,Context context,AuditDialog.AuditCallback callback) {
        this.maxLength = maxLength;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed; e.g. maxLength 10, dest length 8 and no
        // selection give keep = 2, so a 5-char paste is cut to its first 2 chars.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            if (null != callback){
                callback.showErrorMsg("输入字数已达上限");
            }

            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Steps back one char so a surrogate pair is never split; if that leaves nothing, the
            // insertion is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMaxLength() {
        return maxLength;
    }
}
