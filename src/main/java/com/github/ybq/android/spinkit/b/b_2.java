/*
 * Composite drawable: t() supplies the children once, and the container hands its colour, bounds,
 * start and stop to each of them. It draws them turned about its centre and acts as their
 * Drawable.Callback, so their redraw and scheduling requests become its own.
 */
package com.github.ybq.android.spinkit.b;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Circle layout container: the sprites from t() sit evenly around a circle, each at the top of
 * the bounds turned by its share of 360 degrees, and animate together.
 */
public abstract class b_2 extends e implements Drawable.Callback {

    private e[] sprites;

    /**
     * Creates the child sprites.
     */
    public abstract e[] t();

    /**
     * Builds the children on first use only, giving each this container as callback and the
     * current colour.
     */
    private e[] sprites() {
        if (sprites == null) {
            sprites = t();
            for (e sprite : sprites) {
                sprite.setCallback(this);
                sprite.setColor(getColor());
            }
        }
        return sprites;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (e sprite : sprites()) {
            sprite.setColor(color);
        }
    }

    @Override
    public ValueAnimator a() {
        // With no animator, the inherited start() returns early, so only the children animate.
        return null;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // All children share one square at the top centre, and b turns each into place. For
        // example, 140×140 bounds at the origin give size 140, childSize 20 and the box
        // (60,0,80,20).
        int size = Math.min(bounds.width(), bounds.height());
        int childSize = size / 7;
        int left = bounds.centerX() - childSize / 2;
        int top = bounds.centerY() - size / 2;
        for (e sprite : sprites()) {
            sprite.setBounds(left, top, left + childSize, top + childSize);
        }
    }

    @Override
    protected void b(Canvas canvas) {
        e[] children = sprites();
        Rect bounds = getBounds();
        for (int i = 0; i < children.length; i++) {
            // Save and restore around each child so the rotations don't add up; angles step by
            // 360/n, which is 30 degrees for 12 children.
            int save = canvas.save();
            canvas.rotate(i * 360f / children.length, bounds.exactCenterX(), bounds.exactCenterY());
            children[i].draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void start() {
        super.start();
        for (e sprite : sprites()) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (e sprite : sprites()) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (e sprite : sprites()) {
            if (sprite.isRunning()) {
                return true;
            }
        }
        return super.isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // A child's invalidateSelf lands here; without this forwarding, the child's animation
        // would never redraw the host.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
