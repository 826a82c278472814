/*
 * Callback that receives two text values, first and then second.
 */
package com.alrebex.roomacceptance.ui.workcheck.listener;

public interface TextPairCallback {
    void onTextPair(String first, String second);
}
