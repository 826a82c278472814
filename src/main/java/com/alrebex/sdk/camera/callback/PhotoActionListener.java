/*
 * Listener for a click on an OssPhoto, a finished download and a final completion.
 */
package com.alrebex.sdk.camera.callback;

import com.alrebex.sdk.camera.model.OssPhoto;

public interface PhotoActionListener {
    void onClick(OssPhoto album);
    void onDownloaded(OssPhoto photo);
    void onComplete();
}
