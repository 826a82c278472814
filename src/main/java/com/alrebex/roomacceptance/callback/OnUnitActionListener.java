/*
 * Callback set for unit lists: it reports a replaced QmBanInfo list with the previous position and
 * a type string, a changed unit, and per-position clicks, long clicks and selected, enabled,
 * checked or typed changes.
 */
package com.alrebex.roomacceptance.callback;

import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;

import java.util.List;

public interface OnUnitActionListener {

    void onBanListChanged(int lastPosition, List<QmBanInfo> list, String type);

    void onUnitChanged(int position, QmUnitInfo qmUnitInfo);

    void onItemClick2(int position);

    void onItemLongClick(int position);

    void onItemSelectedChanged(int position, boolean selected);

    void onItemEnabledChanged(int position, boolean enabled);

    void onItemCheckedChanged(int position, boolean isClear);

    void onItemChanged(int position, int type);
}
