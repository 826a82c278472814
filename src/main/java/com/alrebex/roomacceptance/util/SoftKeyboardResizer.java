/*
 * Keeps an activity's content view as tall as the window's visible area, so it shrinks while the
 * soft keyboard is open. attachTo creates an instance that the global-layout listener keeps alive,
 * and every layout pass runs adjustContentHeight. That method compares the visible frame with the
 * root view height and rewrites the layout height only when the visible height changes. Call it
 * after setContentView, because the constructor reads the first child of android.R.id.content.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出或收起时调整内容视图的高度
 */
public class SoftKeyboardResizer {

    private View contentView;
    private int usableHeightPrevious;

    private FrameLayout.LayoutParams contentLayoutParams;
    private int bottomInsetHeight = 0;

    public static void attachTo(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int usableHeightNow = getVisibleHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            // Example: a 2000 px root with 1200 px visible gives a difference of 800, which
            // exceeds 2000/4 = 500, so the keyboard branch sets the height to 1200 plus the stored
            // inset.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            Logger.info("usableHeightNow:" + usableHeightNow + ",heightDifference:" + heightDifference);
            // 这里可以看到软键盘是否弹出
            if(heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference + bottomInsetHeight;
            } else {
                // keyboard probably just became hidden
                bottomInsetHeight = heightDifference;
                // The gap left while the keyboard is hidden is remembered in bottomInsetHeight and
                // added back the next time the keyboard shows.
                contentLayoutParams.height = usableHeightSansKeyboard;
            }



            contentView.requestLayout();
            // Remembering the height makes later passes with the same visible height do nothing,
            // including the pass that requestLayout triggers.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
