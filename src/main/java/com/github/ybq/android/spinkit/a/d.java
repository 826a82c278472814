package com.github.ybq.android.spinkit.a;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.github.ybq.android.spinkit.b.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Sprite animator builder: key frames for scale (float values) or alpha (int values) at the given
 * fractions of the cycle, a cycle duration, and a() builds an endlessly repeating animator.
 */
public class d {

    private final e sprite;
    private final List<PropertyValuesHolder> holders = new ArrayList<>();
    private long duration = 2000;
    private TimeInterpolator interpolator = new LinearInterpolator();

    public d(e sprite) {
        this.sprite = sprite;
    }

    /**
     * Scale key frames.
     */
    public d a(float[] fractions, float... scales) {
        Keyframe[] frames = new Keyframe[Math.min(fractions.length, scales.length)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], scales[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe("scale", frames));
        return this;
    }

    /**
     * Alpha key frames (0 to 255).
     */
    public d a(float[] fractions, int... alphas) {
        Keyframe[] frames = new Keyframe[Math.min(fractions.length, alphas.length)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Keyframe.ofInt(fractions[i], alphas[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe("alpha", frames));
        return this;
    }

    public d a(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Eases between the given fractions: within each span from one key frame to the next, time
     * speeds up and then slows down (accelerate-decelerate).
     */
    public d a(float[] fractions) {
        final float[] points = fractions.clone();
        interpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                for (int i = 0; i < points.length - 1; i++) {
                    float start = points[i];
                    float end = points[i + 1];
                    if (input >= start && input <= end && end > start) {
                        float t = (input - start) / (end - start);
                        float eased = (float) (Math.cos((t + 1) * Math.PI) / 2.0f) + 0.5f;
                        return start + eased * (end - start);
                    }
                }
                return input;
            }
        };
        return this;
    }

    public ValueAnimator a() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
                holders.toArray(new PropertyValuesHolder[holders.size()]));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        return animator;
    }
}
