package com.alrebex.roomacceptance.ui.asidesupervision;

/**
 * Told when a save of the side-supervision screens has finished, so the caller can go on (save
 * the next tab, finish the screen).
 */
public interface Callback2 {
    void onUpdate();
}
