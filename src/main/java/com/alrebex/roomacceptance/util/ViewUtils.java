/*
 * Static helpers that switch a TextView between enabled, disabled, editable and read-only, swap
 * its background to show an error, and fill it with underlined text that can react to taps.
 * Several methods only forward to another one, so a change in behavior belongs in the target
 * method.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 控件的状态与文字：可用与不可用、可编辑与只读、出错提示、可点击的文字。
 */
public class ViewUtils {

    /** 不可用时文字的颜色。 */
    private static final int DISABLED_TEXT_COLOR = Color.parseColor("#999999");
    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#333333");

    // ---------------------------------------------------------------- 可用

    /** 不可点击、文字变灰。 */
    public static void disableView(TextView view) {
        view.setEnabled(false);
        view.setClickable(false);
        // The color is set directly rather than through a state list, so enableView has to put it
        // back explicitly.
        view.setTextColor(DISABLED_TEXT_COLOR);
    }

    /** 可点击、文字恢复。 */
    public static void enableView(TextView view) {
        view.setEnabled(true);
        view.setClickable(true);
        view.setTextColor(NORMAL_TEXT_COLOR);
    }

    // ---------------------------------------------------------------- 编辑

    /** 可以输入：取得焦点、可编辑。 */
    public static void setEditable(TextView view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setEnabled(true);
        if (view instanceof EditText) {
            view.setCursorVisible(true);
        }
    }

    /** 只读：不能取得焦点、不能输入。 */
    public static void setNotEditable(TextView view) {
        // Focus is cleared first and the enabled state is left as it is, unlike setEditable, which
        // also enables the view.
        view.clearFocus();
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        if (view instanceof EditText) {
            view.setCursorVisible(false);
        }
    }

    public static void setUneditable(TextView view) {
        setNotEditable(view);
    }

    // ---------------------------------------------------------------- 提示

    /** 出错：红色边框的背景。 */
    public static void showError(TextView view) {
        // Only the background changes; the enabled state and the text stay as they are.
        view.setBackgroundResource(R.drawable.bg_ys_red);
    }

    /** 正常：白色背景、可用。 */
    public static void showNormal(TextView view) {
        view.setEnabled(true);
        view.setBackgroundResource(R.drawable.bg_ys_white);
    }

    /** 不可用：灰色背景。 */
    public static void showDisabled(TextView view) {
        view.setEnabled(false);
        view.setBackgroundResource(R.drawable.bg_gray_corner_5dp);
    }

    /** 显示一条提示（见 ViewUtils2.showToastMessage）。 */
    public static void showToastMessage(Context context, int gravity, String message) {
        ViewUtils2.showToastMessage(context, gravity, message);
    }

    // ---------------------------------------------------------------- 文字

    public static String toDisplayText(String text) {
        // Null becomes ""; any other text is returned unchanged.
        return text == null ? "" : text;
    }

    public static String formatDisplay(String text) {
        return toDisplayText(text);
    }

    private static SpannableString clickable(String text, ClickableSpan span) {
        // Null text becomes an empty span target. With a null span an UnderlineSpan covers the
        // whole text instead, so the text is underlined but does nothing when tapped; a
        // ClickableSpan draws an underline of its own by default.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        ss.setSpan(span != null ? span : new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** 带下划线的文字；span 不为 null 时点击文字执行 span。 */
    public static void setClickableText(TextView view, String text, ClickableSpan span) {
        view.setText(clickable(text, span));
        if (span != null) {
            // LinkMovementMethod routes touches to the ClickableSpan; without it the span still
            // draws but never receives clicks.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void setText(TextView view, String text, ClickableSpan span) {
        setClickableText(view, text, span);
    }

    public static void bindText(TextView view, String text, ClickableSpan span) {
        setClickableText(view, text, span);
    }

    /** 在原有文字后接上带下划线（可点击）的文字。 */
    public static void appendClickableText(TextView view, String text, ClickableSpan span) {
        // The span covers only the appended part, because clickable builds a new SpannableString
        // from text alone; the earlier text keeps its own spans.
        view.append(clickable(text, span));
        if (span != null) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
