/*
 * Callback receiving a local accessory and whether to display it.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import com.alrebex.roomacceptance.model.LocalAccessoryInfo;

public interface LocalAccessoryCallback {

    void onAccessoryResult(boolean isDisplay, LocalAccessoryInfo info);
}
