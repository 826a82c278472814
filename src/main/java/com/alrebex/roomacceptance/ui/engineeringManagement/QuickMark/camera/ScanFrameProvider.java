/*
 * Holds one shared framing rectangle for the scan screen and computes the same centred square for
 * any width and height. The screen-based rectangle is stored under synchronization, while frameFor
 * is a pure function that decoding calls with preview-frame sizes.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.camera;

import android.graphics.Rect;

/**
 * 扫码页的取景框：屏幕中央的正方形，边长为屏幕短边的 5/8。由 CaptureActivity 按屏幕尺寸设置，
 * ViewfinderView 按它绘制，解码时只取框内的预览数据。
 */
public final class ScanFrameProvider {

    private static final ScanFrameProvider INSTANCE = new ScanFrameProvider();

    private Rect framingRect;

    private ScanFrameProvider() {
    }

    public static ScanFrameProvider getInstance() {
        return INSTANCE;
    }

    /** 按宽高为 width x height 的屏幕设置取景框 */
    public synchronized void setScreenSize(int width, int height) {
        framingRect = frameFor(width, height);
    }

    /** 取景框，未设置屏幕尺寸时为 null */
    public synchronized Rect getFramingRect() {
        return framingRect;
    }

    /** 宽高为 width x height 的画面（屏幕或预览帧）中央、边长为短边 5/8 的正方形 */
    public static Rect frameFor(int width, int height) {
        // The short side is multiplied before dividing, so integer rounding happens once. For a
        // 1080x1920 screen, side = 1080*5/8 = 675, left = (1080-675)/2 = 202, top = (1920-675)/2 =
        // 622, giving Rect(202, 622, 877, 1297).
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
