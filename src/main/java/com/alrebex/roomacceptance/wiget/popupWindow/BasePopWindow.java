/*
 * Empty PopupWindow subclass that the list, choice and tips popups here extend.
 */
package com.alrebex.roomacceptance.wiget.popupWindow;

import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow {
}
