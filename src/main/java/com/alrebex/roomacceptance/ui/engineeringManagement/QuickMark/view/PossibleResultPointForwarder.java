/*
 * Relays every candidate point that the ZXing decoder reports through ResultPointCallback to one
 * ViewfinderView, which queues it until that view's next animated draw.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将可能的结果点转发给ViewfinderView
 */
public final class PossibleResultPointForwarder implements ResultPointCallback {
    private final ViewfinderView viewfinder;

    public PossibleResultPointForwarder(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
