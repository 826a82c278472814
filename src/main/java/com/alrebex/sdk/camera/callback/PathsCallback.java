/*
 * Callback that receives the full list of chosen path strings.
 */
package com.alrebex.sdk.camera.callback;

import java.util.List;

public interface PathsCallback {
    void onPathsSelected(List<String> allPhotoPaths);
}
