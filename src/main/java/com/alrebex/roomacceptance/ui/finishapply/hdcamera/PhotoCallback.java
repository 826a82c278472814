/*
 * Abstract listener with empty default handlers, so subclasses override only the single-path or
 * HD-list result they need; PhotoSelector invokes them.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import com.alrebex.roomacceptance.model.ImageInfo;

import java.util.ArrayList;

public abstract class PhotoCallback {
    public void onPhotoSelected(String path) {
    }

    /**
     * 结果数组可以为空，需要判空
     * @param photos 结果数组可以为空，需要判空
     */
    public void onHDPhotosSelected(ArrayList<ImageInfo> photos) {
    }
}
