/*
 * A PopupWindow for dropdowns that passes content view, size and focusability straight to
 * PopupWindow.
 */
package com.alrebex.roomacceptance.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉框的弹出窗口。
 */
public class DropdownPopupWindow extends PopupWindow {

    public DropdownPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
