/*
 * Two callbacks for a confirm dialog's outcome: accepted or declined.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
