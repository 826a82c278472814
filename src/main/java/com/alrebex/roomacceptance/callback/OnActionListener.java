/*
 * Callback fired for one action that takes no arguments and returns nothing.
 */
package com.alrebex.roomacceptance.callback;

public interface OnActionListener {

    void onAction();

}
