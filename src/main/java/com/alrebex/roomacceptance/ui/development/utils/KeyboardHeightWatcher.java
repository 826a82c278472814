/*
 * Reports the soft keyboard showing or hiding by comparing the height of the window's visible
 * frame on each global layout of the decor view. The first layout only records a baseline. After
 * that, a drop of more than 200 pixels calls onKeyboardShown and a rise of more than 200 calls
 * onKeyboardHidden, each with the difference, and only these jumps move the baseline. listen
 * builds a watcher and attaches its listener.
 */
package com.alrebex.roomacceptance.ui.development.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    private View decorView;
    /**
     * Zero means no height has been measured yet, so the first layout only stores the baseline.
     */
    int lastHeight;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();

                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }
                if (lastHeight == height) {
                    return;
                }

                // Smaller changes leave the baseline alone and add up: from a baseline of 1800, a
                // frame of 1700 is ignored, and a later 1550 reports shown with 250.
                if ((lastHeight - height) > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                    lastHeight = height;
                } else if ((height - lastHeight) > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }
                    lastHeight = height;
                }
            }
        });
    }

    private HeightChangeListener listener;

    private void setListener(HeightChangeListener listener) {
        this.listener = listener;
    }

    public static void listen(Activity activity, HeightChangeListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }

    public interface HeightChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
