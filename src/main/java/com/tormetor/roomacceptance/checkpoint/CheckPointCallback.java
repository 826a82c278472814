/*
 * Callback contract for check point list items, reporting taps, check toggles, edits and deletions
 * with the item and its position, plus a reset event.
 */
package com.tormetor.roomacceptance.checkpoint;

import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;

public interface CheckPointCallback {
	void onCheckPointClick(OneProjectUnitCheckPointsList item, int pos);
	void onCheckPointChecked(OneProjectUnitCheckPointsList item, int pos, boolean isChecked);
	void onCheckPointEdit(OneProjectUnitCheckPointsList item, int pos);
	void onCheckPointDelete(OneProjectUnitCheckPointsList item, int pos);
	void onReset();
}
