package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import java.util.List;

public interface PhotoPathsCallback {

    /**
     * Receives the path list before and after a change, so listeners can compare them.
     */
    void onPathsChanged(List<String> oldPaths, List<String> newPaths);
}
