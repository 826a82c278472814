/*
 * Builds twelve instances of the nested a_2 type, passing 0, 100, ..., 1100 to g; each instance's
 * a() returns a ValueAnimator from chained calls on a d built from it.
 */
package com.github.ybq.android.spinkit.c;

import android.animation.ValueAnimator;

/**
 * Alpha pulse animation for a sprite
 */

public class e extends com.github.ybq.android.spinkit.b.b_2 {

    @Override
    public com.github.ybq.android.spinkit.b.e[] t() {

        a_2[] circles = new a_2[12];

        for (int i = 0; i < circles.length; i++) {
            circles[i] = new a_2();
            circles[i].g(100 * i);
        }

        return circles;

    }

    class a_2 extends com.github.ybq.android.spinkit.b.a_2 {

        @Override
        public ValueAnimator a() {
            // The same three-entry array is passed twice, beside int values 0, 255, 0 and the
            // number 1200L.
            float []scaleFloat = new float[]{0, 0.4f, 1f};

            return new com.github.ybq.android.spinkit.a.d(this)
                    .a(scaleFloat, new int[] { 0, 255, 0 })
                    .a(1200L)
                    .a(scaleFloat)
                    .a();
        }

    }


}
