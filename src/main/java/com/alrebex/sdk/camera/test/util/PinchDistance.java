/*
 * Returns the straight-line distance between the first two touch pointers, or 0 with fewer than
 * two.
 */
package com.alrebex.sdk.camera.test.util;

import android.view.MotionEvent;

public class PinchDistance {

    public static float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float dx = Math.abs(event.getX(0) - event.getX(1));
            float dy = Math.abs(event.getY(0) - event.getY(1));
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
        return 0;
    }

}
