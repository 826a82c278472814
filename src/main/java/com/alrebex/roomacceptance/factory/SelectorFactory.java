/*
 * Builds Android state-dependent colors and drawables through three fluent builders, each obtained
 * from a static factory method because the builder constructors are private. ColorStateBuilder
 * yields a ColorStateList. StateDrawableBuilder yields a StateListDrawable of given drawables, and
 * ShapeSelector yields a StateListDrawable of GradientDrawables it creates. All three follow one
 * pattern: a base setter fills every state not yet set explicitly, and each state setter marks its
 * own state as set. build() emits states in the order disabled, pressed, selected, focused, then
 * an empty catch-all, and the first matching entry wins.
 */
package com.alrebex.roomacceptance.factory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * <p/>
 * Description:选择器工厂
 */
public class SelectorFactory {


    /**
     * 形状选择器
     */
    public static ShapeSelector newShapeSelector() {
        return new ShapeSelector();
    }

    /**
     * 颜色状态选择器
     */
    public static ColorStateBuilder newColorStateBuilder() {
        return new ColorStateBuilder();
    }

    /**
     * Alias that returns a fresh ColorStateBuilder, exactly as newColorStateBuilder does.
     */
    public static ColorStateBuilder newColorSelector() {
        return newColorStateBuilder();
    }

    /**
     * Drawable 状态选择器
     */
    public static StateDrawableBuilder newStateDrawableBuilder() {
        return new StateDrawableBuilder();
    }

    /**
     * A factory for creating instances of {@link ColorStateList} containing all possible
     * states
     */
    public static final class ColorStateBuilder {

        private int normalColor = Color.BLACK;
        private int disabledColor = Color.GRAY;
        private int pressedColor = Color.BLACK;
        private int selectedColor = Color.BLACK;
        private int focusedColor = Color.BLACK;

        /**
         * Each flag turns true only in its own setter. setAllColors skips flagged colors, and
         * build() substitutes normalColor for unflagged ones, so a builder with no calls gives
         * black in every state.
         */
        private boolean hasDisabledColor = false;
        private boolean hasPressedColor = false;
        private boolean hasSelectedColor = false;
        private boolean hasFocusedColor = false;

        private ColorStateBuilder() {
        }

        /**
         * Convenience method
         * setting color for all state if it has not been set yet
         * it can be overridden for other state by using setXXX for specific state
         */
        public ColorStateBuilder setAllColors(@ColorInt int color) {
            // Example: setPressedColor(Color.RED) then setAllColors(Color.BLUE) keeps pressed red
            // and makes normal, disabled, selected and focused blue. The reverse order gives the
            // same result, because the pressed setter then overwrites the blue copy and sets its
            // flag.
            normalColor = color;
            if (!hasDisabledColor) {
                disabledColor = color;
            }
            if (!hasPressedColor) {
                pressedColor = color;
            }
            if (!hasSelectedColor) {
                selectedColor = color;
            }
            if (!hasFocusedColor) {
                focusedColor = color;
            }
            return this;
        }


        /** 默认颜色：未单独设置的状态都用它（见 setAllColors）。 */
        public ColorStateBuilder setDefaultColor(@ColorInt int color) {
            return setAllColors(color);
        }

        /**
         * Setting the flag protects this value from later setAllColors calls; the pressed,
         * selected and focused setters below work the same way.
         */
        public ColorStateBuilder setDisabledColor(@ColorInt int disabledColor) {
            this.disabledColor = disabledColor;
            this.hasDisabledColor = true;
            return this;
        }

        public ColorStateBuilder setPressedColor(@ColorInt int pressedColor) {
            this.pressedColor = pressedColor;
            this.hasPressedColor = true;
            return this;
        }

        public ColorStateBuilder setSelectedColor(@ColorInt int selectedColor) {
            this.selectedColor = selectedColor;
            this.hasSelectedColor = true;
            return this;
        }

        public ColorStateBuilder setFocusedColor(@ColorInt int focusedColor) {
            this.focusedColor = focusedColor;
            this.hasFocusedColor = true;
            return this;
        }


        /**
         * Alias of build(). Each call makes a new ColorStateList from the current values, so the
         * builder can be changed and built again.
         */
        public ColorStateList create() {
            return build();
        }

        public ColorStateList build() {

            // changing the order of item will need to change the array below
            int[] colors = new int[]{
                    hasDisabledColor ? disabledColor : normalColor,
                    hasPressedColor ? pressedColor : normalColor,
                    hasSelectedColor ? selectedColor : normalColor,
                    hasFocusedColor ? focusedColor : normalColor,
                    normalColor
            };
            // Specs are checked in order and the first match wins, so a disabled view gets the
            // disabled color even while pressed. A pressed, selected, enabled view matches pressed
            // first. The empty last spec matches every state and must stay last.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            };


            return new ColorStateList(states, colors);
        }
    }

    public static final class StateDrawableBuilder {

        /**
         * Starts as a transparent ColorDrawable, so a builder with nothing set still yields a
         * drawable for the catch-all state.
         */
        private Drawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
        private Drawable disabledDrawable;
        private Drawable pressedDrawable;
        private Drawable selectedDrawable;
        private Drawable focusedDrawable;

        //default值是false, true的表明是有设置的
        private boolean hasDisabledDrawable = false;
        private boolean hasPressedDrawable = false;
        private boolean hasSelectedDrawable = false;
        private boolean hasFocusedDrawable = false;


        private StateDrawableBuilder() {
        }


        /**
         * Sets the catch-all drawable; in build(), states without their own flag fall through to
         * it.
         */
        public StateDrawableBuilder setAllDrawables(Drawable drawable) {
            this.defaultDrawable = drawable;
            //darwable有变, 其他的影响也要跟着变化
            if (!hasDisabledDrawable) {
                this.disabledDrawable = drawable;
            }
            if (!hasPressedDrawable) {
                this.pressedDrawable = drawable;
            }
            if (!hasSelectedDrawable) {
                this.selectedDrawable = drawable;
            }
            if (!hasFocusedDrawable) {
                this.focusedDrawable = drawable;
            }
            return this;
        }


        public StateDrawableBuilder setDisabledDrawable(Drawable drawable) {
            this.disabledDrawable = drawable;
            this.hasDisabledDrawable = true;
            return this;
        }

        public StateDrawableBuilder setPressedDrawable(Drawable drawable) {
            this.pressedDrawable = drawable;
            this.hasPressedDrawable = true;
            return this;
        }


        public StateDrawableBuilder setSelectedDrawable(Drawable drawable) {
            this.selectedDrawable = drawable;
            this.hasSelectedDrawable = true;
            return this;
        }

        public StateDrawableBuilder setFocusedDrawable(Drawable drawable) {
            this.focusedDrawable = drawable;
            this.hasFocusedDrawable = true;
            return this;
        }

        public StateListDrawable build() {

            StateListDrawable stateListDrawable = new StateListDrawable();
            // Only states whose setter was called are added, and they are checked in the order
            // disabled, pressed, selected, focused. A disabled view therefore shows the disabled
            // drawable even while pressed.
            if (hasDisabledDrawable) {
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            }
            if (hasPressedDrawable) {
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            if (hasSelectedDrawable) {
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            }
            if (hasFocusedDrawable) {
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            }
            // The empty spec matches every state set, so it goes last; any entry added after it
            // would never be chosen.
            stateListDrawable.addState(new int[]{}, defaultDrawable);

            return stateListDrawable;
        }

        /**
         * context + resource方式
         */
        public StateDrawableBuilder setAllDrawables(Context context, @DrawableRes int resId) {
            // Resolves the resource id through the given context, then delegates to the Drawable
            // overload, so flag handling is the same.
            return setAllDrawables(ContextCompat.getDrawable(context, resId));
        }

        public StateDrawableBuilder setDisabledDrawable(Context context, @DrawableRes int resId) {
            return setDisabledDrawable(ContextCompat.getDrawable(context, resId));
        }

        public StateDrawableBuilder setPressedDrawable(Context context, @DrawableRes int resId) {
            return setPressedDrawable(ContextCompat.getDrawable(context, resId));
        }

        public StateDrawableBuilder setSelectedDrawable(Context context, @DrawableRes int resId) {
            return setSelectedDrawable(ContextCompat.getDrawable(context, resId));
        }

        public StateDrawableBuilder setFocusedDrawable(Context context, @DrawableRes int resId) {
            return setFocusedDrawable(ContextCompat.getDrawable(context, resId));
        }
    }


    public static final class ShapeSelector {

        /**
         * Empty marker annotation with no IntDef on it, so it does not restrict which int is
         * passed to setShape.
         */
        private @interface Shape {

        }

        /**
         * Defaults to a rectangle; other GradientDrawable shape constants such as OVAL can be
         * passed to setShape.
         */
        private @Shape
        int shape = GradientDrawable.RECTANGLE;

        //填充色
        private int color = Color.TRANSPARENT;
        /**
         * The per-state fills start transparent like the base color and follow it through setColor
         * until their own setter is called.
         */
        private int enabledColor = Color.TRANSPARENT;
        private int pressedColor = Color.TRANSPARENT;
        private int selectedColor = Color.TRANSPARENT;
        private int focusedColor = Color.TRANSPARENT;
        private int strokeColor = Color.TRANSPARENT;

        /**
         * Fill and stroke flags are separate, but build() emits a state when either one is set,
         * using that state's fill and stroke together.
         */
        private boolean hasEnabledColor = false;
        private boolean hasPressedColor = false;
        private boolean hasSelectedColor = false;
        private boolean hasFocusedColor = false;
        private boolean hasEnabledStrokeColor = false;
        private boolean hasPressedStrokeColor = false;
        private boolean hasSelectedStrokeColor = false;
        private boolean hasFocusedStrokeColor = false;

        //边框线
        private int strokeWidth = 0;
        /**
         * The per-state stroke colors follow the same scheme as the fill colors, fed from
         * strokeColor by setStrokeColor.
         */
        private int enabledStrokeColor = Color.TRANSPARENT;
        private int pressedStrokeColor = Color.TRANSPARENT;
        private int selectedStrokeColor = Color.TRANSPARENT;
        private int focusedStrokeColor = Color.TRANSPARENT;

        //圆角半径
        private int cornerRadius = 0;

        private ShapeSelector() {
        }


        public ShapeSelector setShape(@Shape int shape) {
            this.shape = shape;
            return this;
        }

        /**
         * 设置基本色
         */
        public ShapeSelector setColor(@ColorInt int color) {
            // Example: setPressedColor(Color.RED) then setColor(Color.WHITE) leaves pressed red
            // and gives the enabled, selected and focused slots white. build() then emits only the
            // pressed state plus the white base.
            this.color = color;
            if (!hasEnabledColor) {
                this.enabledColor = color;
            }
            if (!hasPressedColor) {
                this.pressedColor = color;
            }
            if (!hasSelectedColor) {
                this.selectedColor = color;
            }
            if (!hasFocusedColor) {
                this.focusedColor = color;
            }
            return this;
        }

        public ShapeSelector setEnabledColor(@ColorInt int enabledColor) {
            this.enabledColor = enabledColor;
            this.hasEnabledColor = true;
            return this;
        }

        public ShapeSelector setPressedColor(@ColorInt int pressedColor) {
            this.pressedColor = pressedColor;
            this.hasPressedColor = true;
            return this;
        }

        public ShapeSelector setSelectedColor(@ColorInt int selectedColor) {
            this.selectedColor = selectedColor;
            this.hasSelectedColor = true;
            return this;
        }

        public ShapeSelector setFocusedColor(@ColorInt int focusedColor) {
            this.focusedColor = focusedColor;
            this.hasFocusedColor = true;
            return this;
        }

        /**
         * Passed unchanged to GradientDrawable.setStroke, which takes pixels, and shared by every
         * state. The default width 0 with transparent stroke colors shows no border.
         */
        public ShapeSelector setStrokeWidth(@Dimension int borderWidth) {
            this.strokeWidth = borderWidth;
            return this;
        }

        /**
         * 设置基本边框色
         */
        public ShapeSelector setStrokeColor(@ColorInt int strokeColor) {
            // Sets the base stroke color and copies it into every state stroke not yet set
            // explicitly, mirroring setColor.
            this.strokeColor = strokeColor;
            if (!hasEnabledStrokeColor) {
                this.enabledStrokeColor = strokeColor;
            }
            if (!hasPressedStrokeColor) {
                this.pressedStrokeColor = strokeColor;
            }
            if (!hasSelectedStrokeColor) {
                this.selectedStrokeColor = strokeColor;
            }
            if (!hasFocusedStrokeColor) {
                this.focusedStrokeColor = strokeColor;
            }
            return this;
        }

        public ShapeSelector setEnabledStrokeColor(@ColorInt int enabledStrokeColor) {
            this.enabledStrokeColor = enabledStrokeColor;
            this.hasEnabledStrokeColor = true;
            return this;
        }

        public ShapeSelector setPressedStrokeColor(@ColorInt int pressedStrokeColor) {
            this.pressedStrokeColor = pressedStrokeColor;
            this.hasPressedStrokeColor = true;
            return this;
        }


        public ShapeSelector setSelectedStrokeColor(@ColorInt int selectedStrokeColor) {
            this.selectedStrokeColor = selectedStrokeColor;
            this.hasSelectedStrokeColor = true;
            return this;
        }

        public ShapeSelector setFocusedStrokeColor(@ColorInt int focusedStrokeColor) {
            this.focusedStrokeColor = focusedStrokeColor;
            this.hasFocusedStrokeColor = true;
            return this;
        }

        /**
         * Radius in pixels, applied to every state; GradientDrawable honors it only when the shape
         * is a rectangle.
         */
        public ShapeSelector setCornerRadius(@Dimension int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }


        public StateListDrawable build() {
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable drawable;

            //有其中某一个设定了就会State转移，//否则会被统一成基本样式
            if (hasEnabledColor || hasEnabledStrokeColor) {
                // The enabled fill and stroke pair is attached to the -state_enabled spec, which
                // matches a view that is not enabled.
                drawable = createDrawable(shape, cornerRadius, enabledColor, strokeWidth, enabledStrokeColor);
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable);
            }

            // A state is emitted when either its fill or its stroke was set explicitly. The other
            // half then comes from the base value copied in by setColor or setStrokeColor, or
            // stays transparent if no base was set.
            if (hasPressedColor || hasPressedStrokeColor) {
                drawable = createDrawable(shape, cornerRadius, pressedColor, strokeWidth, pressedStrokeColor);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
            }

            if (hasSelectedColor || hasSelectedStrokeColor) {
                drawable = createDrawable(shape, cornerRadius, selectedColor, strokeWidth, selectedStrokeColor);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
            }

            if (hasFocusedColor || hasFocusedStrokeColor) {
                drawable = createDrawable(shape, cornerRadius, focusedColor, strokeWidth, focusedStrokeColor);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
            }

            // The base drawable goes last with an empty spec, so it matches any state the earlier
            // entries did not.
            drawable = createDrawable(shape, cornerRadius, color, strokeWidth, strokeColor);
            stateListDrawable.addState(new int[]{}, drawable);

            return stateListDrawable;
        }

        /**
         * Each call returns a new GradientDrawable, so the state entries never share one instance,
         * and changing one at runtime leaves the others alone.
         */
        private GradientDrawable createDrawable(int shape, int radius, int color, int strokeWidth, int strokeColor) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(shape);
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(color);

            return gradientDrawable;
        }
    }
}
