/*
 * Pair of callbacks, one for opening and one for closing.
 */
package com.alrebex.roomacceptance.wiget.searchablespinner.listener;

public interface VisibilityCallback {
    void onOpen();

    void onClose();
}
