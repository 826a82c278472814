/*
 * Callback that receives an int index together with a text.
 */
package com.alrebex.roomacceptance.ui.workcheck.listener;

public interface IndexTextCallback {
    void onIndexText(int index, String text);
}
