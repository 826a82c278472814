/*
 * Image-based check mark for file rows: it keeps a checked flag, swaps between the plain and
 * selected drawables, and, when asked, pops in from 80% scale over 150 ms if the state actually
 * changed.
 */
package com.alrebex.roomacceptance.ui.fileSelector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;

/**
 * 文件行的勾选框，只显示状态（勾选由行点击切换）；animate 时以缩放动画切换。
 */
public class CheckBox extends ImageView {

    private boolean checked;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the unchecked image, matching the false default of checked.
        setImageResource(R.drawable.icon_checkbox_rect_black);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean animate) {
        // Compared before assigning so the animation runs only on a real change.
        boolean changed = this.checked != checked;
        this.checked = checked;
        setImageResource(checked ? R.drawable.icon_checkbox_rect_black_selected : R.drawable.icon_checkbox_rect_black);
        if (animate && changed) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }
}
