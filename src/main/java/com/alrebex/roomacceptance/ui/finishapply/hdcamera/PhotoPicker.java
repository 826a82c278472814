/*
 * Contract for starting album or camera photo selection with a result callback and a configurable
 * maximum selection count.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import android.content.Context;

public interface PhotoPicker {
     void takePhotoFromAlbum(Context context, PhotoCallback callback);

     void takePhotoFromCamera(Context context, PhotoCallback callback);

     void setMaxCount(int maxCount);

     int getMaxCount();
}
