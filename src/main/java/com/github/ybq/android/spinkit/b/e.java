package com.github.ybq.android.spinkit.b;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Sprite: an animated drawable with a scale and an alpha. a() builds its animation, g sets the
 * animation delay in ms (a negative delay starts the animation that far into its cycle).
 */
public abstract class e extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private float scale = 1f;
    private int alpha = 255;
    private int color = 0xffffffff;
    private int animationDelay;
    private ValueAnimator animator;

    public e g(int delay) {
        this.animationDelay = delay;
        return this;
    }

    public int getAnimationDelay() {
        return animationDelay;
    }

    /**
     * Builds the animation of this sprite, or null when it has none.
     */
    public abstract ValueAnimator a();

    /**
     * Draws the sprite in its bounds, before the scale is applied.
     */
    protected abstract void b(Canvas canvas);

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        b(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = a();
        }
        if (animator == null || animator.isStarted()) {
            return;
        }
        animator.addUpdateListener(this);
        if (animationDelay > 0) {
            animator.setStartDelay(animationDelay);
        }
        animator.start();
        if (animationDelay < 0) {
            animator.setCurrentPlayTime(-animationDelay);
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.end();
            animator = null;
        }
        scale = 1f;
        alpha = 255;
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }
}
