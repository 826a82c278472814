/*
 * Computes screen coordinates for a popup beside an anchor view. The popup goes below the anchor
 * when the space under it is tall enough and above it otherwise, in both cases with its right edge
 * flush to the screen's right edge.
 */
package com.alrebex.roomacceptance.util;

import android.view.View;

/**
 * 弹窗位置辅助类
 *
 */

public class PopupLocationHelper {

    /**
     * 弹窗位置自动计算
     * @param anchorView 锚点
     * @param contentView 内容
     */
    public static int[] calculatePopupPosition(View anchorView, View contentView) {

        int[] position = new int[2];
        int[] location = new int[2];
        // location[1] is the anchor's top edge in screen coordinates.
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();

        int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());

        //内容大小
        contentView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so these are the content's natural size.
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();

        // Example: screen height 1920, anchor top 1500, anchor height 100, popup height 400. The
        // space below is 1920 - 1500 - 100 = 320, which is less than 400, so y = 1500 - 400 =
        // 1100. On a 1080-wide screen, a 300-wide popup gets x = 780.
        boolean spaceNotEnough = screenHeight - location[1] - anchorHeight < measuredHeight;
        if (spaceNotEnough) {
            position[0] = screenWidth - measuredWidth;//让自己距离屏幕右边全屏时，为0
            position[1] = location[1] - measuredHeight;
        } else {
            position[0] = screenWidth - measuredWidth;//让自己距离屏幕右边全屏时，为0
            position[1] = location[1] + anchorHeight;
        }

        return position;
    }

}
