/*
 * Shows a slash-separated path whose first level segments, except the last, are styled as links;
 * tapping one finishes the host Activity. Each call to setText, setLevel or setPathEnabled
 * rebuilds the spans from the stored path. applyPath sets the styled text through the super call
 * while the applying flag is raised, so that text is not parsed again.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 显示以“/”分隔的页面路径，如“检查表/楼栋/单元”。level 为当前页面在路径中的序号（从 0 开始），
 * 序号小于 level 的上级节点显示为链接，点击返回上一级页面（结束当前 Activity）；当前节点正常显示。
 */
public class SpannablePathTextView extends TextView {

    private static final String SEPARATOR = "/";
    private static final int LINK_COLOR = Color.parseColor("#1e88e5");

    private int level = 0;
    private boolean pathEnabled = true;
    /**
     * Takes the text the super constructor set; that text stays unstyled until setText, setLevel
     * or setPathEnabled runs applyPath.
     */
    private CharSequence path = getText();
    //applyPath 中设置文字时不再解析
    private boolean applying = false;

    public SpannablePathTextView(Context context) {
        super(context);
    }

    public SpannablePathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannablePathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLevel(int level) {
        this.level = level;
        applyPath();
    }

    public int getLevel() {
        return level;
    }

    /**
     * false 时上级节点不可点击
     */
    public void setPathEnabled(boolean enabled) {
        this.pathEnabled = enabled;
        applyPath();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView 的构造中也会调用，此时字段尚未初始化
        if (applying || path == null) {
            super.setText(text, type);
            return;
        }
        path = text == null ? "" : text;
        applyPath();
    }

    private void applyPath() {
        if (path == null) {
            return;
        }
        String text = path.toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // A limit of -1 keeps trailing empty segments, so offsets stay aligned with the original
        // string; for example, "A/" splits into "A" and an empty part.
        String[] parts = text.split(SEPARATOR, -1);
        int start = 0;
        for (int i = 0; i < parts.length; i++) {
            int end = start + parts[i].length();
            // The last segment is never a link, and neither is an empty one. For "A/B/C" at level
            // 2, A covers 0 to 1 and B covers 2 to 3 as links, and C stays plain.
            if (i < level && i < parts.length - 1 && end > start) {
                if (pathEnabled) {
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(LINK_COLOR);
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // With links turned off, parent segments keep the link color but cannot be
                    // tapped.
                    builder.setSpan(new ForegroundColorSpan(LINK_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            start = end + SEPARATOR.length();
        }
        applying = true;
        // LinkMovementMethod is what makes a ClickableSpan respond to taps.
        setMovementMethod(pathEnabled ? LinkMovementMethod.getInstance() : null);
        super.setText(builder, BufferType.SPANNABLE);
        applying = false;
    }
}
