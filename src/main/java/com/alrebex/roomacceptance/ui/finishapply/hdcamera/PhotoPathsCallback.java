package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import java.util.List;

public interface PhotoPathsCallback {

    /**
     * Receives the recorded videos' paths and, at the same index, the paths of their frame
     * pictures (VideoManager.notifyVideoRecorded).
     */
    void onPathsChanged(List<String> oldPaths, List<String> newPaths);
}
