/*
 * Callback that receives a single text value.
 */
package com.alrebex.roomacceptance.ui.workcheck.listener;

public interface TextCallback {
    void onText(String text);
}
