/*
 * Callback that is handed the list of quality check accessories once loaded.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import com.alrebex.roomacceptance.model.QualityCheckAccessory;

import java.util.List;

public interface QualityAccessoryCallback {

    void onAccessoriesLoaded(List<QualityCheckAccessory> list);
}
