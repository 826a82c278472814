/*
 * Draws a vertical wheel of strings and keeps its scroll state as selectedIndex plus a pixel
 * offset smaller than one row. Touch goes through a GestureDetector: drags add to offset directly,
 * and normalize turns each half row crossed into a step of selectedIndex. A fling or a finger lift
 * calls scrollBy, which animates offset to a whole-row target and reports the final index to the
 * listener once the wheel has settled. setItems and setInitPosition reset offset to zero without
 * notifying the listener. With loop on, indices wrap by modulo; with it off, normalize and
 * scrollBy stop at the first and last item.
 */
package com.alrebex.roomacceptance.util.datepicker.loopview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列的文字，中间一行为选中项。上下拖动或快速滑动后停在最近的一项，
 * 停下时回调 OnItemSelectedListener。循环（默认）时首尾相接。
 */
public class LoopView extends View {

    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int OTHER_COLOR = Color.parseColor("#AAAAAA");
    private static final int DIVIDER_COLOR = Color.parseColor("#D6D6D6");

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int itemsVisible = 7;
    private float textSizePx;

    /** 选中项的位置。 */
    private int selectedIndex;
    /** 拖动产生的偏移（像素），正数表示内容向下移。 */
    private float offset;
    /**
     * Holds the settle animation started by scrollBy, so that a new touch or setInitPosition can
     * stop it midway.
     */
    private ValueAnimator animator;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is 16sp; at a scale factor of 3 that is 48px, which gives rows of 105.6px
        // through itemHeight.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping a running settle on touch down lets the finger take over from the
                // current position; the stopped animation never reaches its final frame, so it
                // reports no selection.
                cancelAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distanceY as previous minus current Y, so dragging the
                // finger down gives a negative value, which increases offset and moves the content
                // down.
                offset -= distanceY;
                normalize();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 速度按 0.3 秒的惯性换算为要滑过的距离。
                scrollBy(velocityY * 0.3f);
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- 设置

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // The old selection is kept if it still fits the new list; otherwise it moves to the last
        // item.
        if (selectedIndex >= items.size()) {
            selectedIndex = items.isEmpty() ? 0 : items.size() - 1;
        }
        offset = 0;
        invalidate();
    }

    /** 设置选中项（不回调）。 */
    public void setInitPosition(int position) {
        cancelAnimation();
        if (items.isEmpty()) {
            selectedIndex = 0;
        } else {
            // Clamped to the list: 9 on a 5-item list selects 4, and -1 selects 0.
            selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        }
        offset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    /** 可见的行数（取奇数，中间一行为选中项）。 */
    public void setItemsVisible(int count) {
        // For example, 4 becomes 5 and 0 becomes 1.
        itemsVisible = count % 2 == 0 ? count + 1 : Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** 文字大小，单位 sp。 */
    public void setTextSize(float size) {
        if (size > 0) {
            textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            requestLayout();
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- 绘制

    private float itemHeight() {
        // Row height is 2.2 times the text size in pixels; every layout size and scroll distance
        // is a multiple of it.
        return textSizePx * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits exactly itemsVisible rows plus padding unless the parent's spec limits
        // it; the width is whatever the parent offers.
        int desiredHeight = (int) (itemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent is positive, so half their negated sum moves the baseline
        // down just enough to center the glyphs vertically on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // One row beyond the visible ones is drawn on each side, so a row sliding in during a drag
        // is already there; with 7 visible rows, i runs from -4 to 4.
        int half = itemsVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (loop) {
                // The double modulo also wraps negative values: index -2 on 5 items becomes 3.
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * h + offset;
            float distance = Math.abs(y - centerY);
            // The row within half a row of the center takes the selected color, so the highlight
            // passes to the next row as soon as that row crosses the midpoint.
            boolean selected = distance < h / 2f;
            textPaint.setColor(selected ? SELECTED_COLOR : OTHER_COLOR);
            // 离中间越远越小。
            float scale = Math.max(0.6f, 1f - distance / (h * itemsVisible));
            textPaint.setTextSize(textSizePx * scale);
            canvas.drawText(items.get(index), centerX, y + baselineShift * scale, textPaint);
        }
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, dividerPaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, dividerPaint);
    }

    // ---------------------------------------------------------------- 滚动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        // The detector runs first so that a fling can start its animation before the up event is
        // checked below.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If no fling animation is running when the finger lifts, the drag settles on the nearest
        // row; scrollBy(0) only rounds.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (animator == null || !animator.isRunning())) {
            scrollBy(0);
        }
        return handled || super.onTouchEvent(event);
    }

    /** 偏移超过一行时换到相邻的项；不循环时不越过首尾。 */
    private void normalize() {
        float h = itemHeight();
        // With h 100 and offset 130, one step leaves offset at 30 and selectedIndex one lower,
        // because a positive offset means the previous item is nearing the center.
        while (offset >= h / 2f) {
            if (!loop && selectedIndex == 0) {
                // At the first item of a non-looping list, the drag stops at half a row.
                offset = Math.min(offset, h / 2f);
                break;
            }
            offset -= h;
            selectedIndex = loop ? (selectedIndex - 1 + items.size()) % items.size() : selectedIndex - 1;
        }
        while (offset <= -h / 2f) {
            if (!loop && selectedIndex == items.size() - 1) {
                offset = Math.max(offset, -h / 2f);
                break;
            }
            offset += h;
            selectedIndex = loop ? (selectedIndex + 1) % items.size() : selectedIndex + 1;
        }
    }

    /** 再滑过 distance 像素后停在最近的一项。 */
    private void scrollBy(float distance) {
        cancelAnimation();
        float h = itemHeight();
        final float start = offset;
        // The target is the whole row nearest to offset plus distance, measured from the current
        // selectedIndex: with h 100, offset 30 and distance 80, round(1.1) gives 100, one row
        // down.
        float target = Math.round((offset + distance) / h) * h;
        if (!loop) {
            // Without loop, the target can move at most selectedIndex rows down and size - 1 -
            // selectedIndex rows up, so it never passes the first or last item.
            float min = -(items.size() - 1 - selectedIndex) * h;
            float max = selectedIndex * h;
            target = Math.max(min, Math.min(max, target));
        }
        final float end = target;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last = start;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Offset is advanced by the change since the last frame rather than set to value,
                // because normalize subtracts whole rows from offset while the animation runs and
                // an absolute value would undo those steps.
                float value = start + (end - start) * (Float) animation.getAnimatedValue();
                offset += value - last;
                last = value;
                normalize();
                invalidate();
                // On the last frame, offset is forced to 0 to clear leftover rounding, and only
                // then is the listener given the index.
                if (animation.getAnimatedFraction() >= 1f) {
                    offset = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onItemSelected(selectedIndex);
                    }
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
