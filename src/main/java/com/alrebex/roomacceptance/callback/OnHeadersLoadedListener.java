/*
 * Callback that delivers a list of QmCheckHeader together with an index and a position.
 */
package com.alrebex.roomacceptance.callback;

import com.alrebex.roomacceptance.model.QmCheckHeader;

import java.util.List;

public interface OnHeadersLoadedListener {
    void onHeadersLoaded(int index, int position, List<QmCheckHeader> list);
}
