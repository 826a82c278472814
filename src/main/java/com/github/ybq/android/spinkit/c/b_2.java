/*
 * Builds an array of twelve instances of the nested a_2 type, each given a distinct value through
 * g; each instance's a() returns a ValueAnimator from chained calls on a d built from it.
 */
package com.github.ybq.android.spinkit.c;

import android.animation.ValueAnimator;

/**
 * Pulse animation for twelve delayed sprites
 */

public class b_2 extends com.github.ybq.android.spinkit.b.b_2 {

    @Override
    public com.github.ybq.android.spinkit.b.e[] t() {

        a_2[] circles = new a_2[12];

        for (int i = 0; i < circles.length; i++) {
            circles[i] = new a_2();
            // Values run -1200, -1100, ..., -100 for i from 0 to 11: all negative and 100 apart.
            circles[i].g(-1200 + i * 100);
        }

        return circles;

    }

    class a_2 extends com.github.ybq.android.spinkit.b.a_2 {

        @Override
        public ValueAnimator a() {
            float[] scaleFloats = new float[]{0, 0.5f, 1f};

            return new com.github.ybq.android.spinkit.a.d(this)
                    .a(scaleFloats, new float[] { 0, 1f, 0 })
                    .a(1200L)
                    .a(scaleFloats)
                    .a();
        }

    }


}
