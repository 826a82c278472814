/*
 * A vertical picker that draws adapter items stacked around the view centre, with the current item
 * between two divider lines. Dragging accumulates a pixel offset; each time it crosses half an
 * item height the index steps by one through setCurrentItem, which notifies listeners, and the
 * offset drops by a full item height so the text keeps following the finger. On release the offset
 * returns to zero, snapping to the current item. Item height is twice the text size and the
 * measured size follows from it, so setTextSize requests a new layout.
 */
package com.alrebex.roomacceptance.wiget.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及上下各两项，上下拖动选择，松手后停在最近的一项。
 * cyclic 为 true 时首尾相接；label 显示在当前项右侧。
 */
public class TimeWheelView extends View {

    /**
     * Used for the measured height and for the range of indices drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private String label;
    /**
     * Listeners are called in the order added; the list is copied before each notification so a
     * listener may add or remove listeners.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float textSize;
    private float lastY;
    //拖动的偏移（像素），超过一项高度时换项
    private float scrollOffset = 0;

    public TimeWheelView(Context context) {
        this(context, null);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Pulls the index back into a shorter adapter by moving to its last item; with an empty
        // adapter this calls setCurrentItem(-1), which returns because the count is 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，超出范围时循环模式取模，否则忽略
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo keeps negatives in range, e.g. index -1 with count 12 gives ((-1 %
            // 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        }
        // Listeners fire only on a real change, so setting the same index again is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private float itemHeight() {
        // E.g. 18 sp at density 2 is 36 px text, so 72 px per row and 360 px for the five rows.
        return textSize * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        // Width is a fixed four text sizes plus padding, not derived from getMaximumLength.
        int width = (int) (textSize * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String itemText(int index) {
        int count = adapter.getItemsCount();
        if (cyclic && count > 0) {
            // Non-cyclic out-of-range indices reach the adapter unchanged; a null result makes
            // onDraw skip that slot.
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The divider lines bracket the middle row, half an item above and below the centre.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Draws one extra item past each edge (i from -3 to 3 for five visible) so rows sliding in
        // during a drag are already painted.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            // A positive scrollOffset (finger moving up) moves every row up.
            float y = centerY + i * h - scrollOffset;
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            canvas.drawText(text, centerX, y + baseline, textPaint);
            if (i == 0 && label != null) {
                textPaint.setTextSize(textSize * 0.7f);
                // The label is drawn at 70% size, one text size to the right of the current item's
                // right edge, and the size is restored for the following rows.
                canvas.drawText(label, centerX + textPaint.measureText(text) / 2 + textSize, y + baseline, textPaint);
                textPaint.setTextSize(textSize);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from intercepting the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes lastY - y positive, moving toward later items.
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                float h = itemHeight();
                // E.g. item height 72 and offset 80: 80 >= 36, so the wheel advances one item and
                // the offset becomes 8, drawn 8 px above centre. A fast drag can advance several
                // items within one event.
                while (scrollOffset >= h / 2) {
                    // At the last item of a non-cyclic wheel the offset is clamped to at most 0,
                    // so dragging further has no effect.
                    if (!cyclic && currentItem >= adapter.getItemsCount() - 1) {
                        scrollOffset = Math.min(scrollOffset, 0);
                        break;
                    }
                    setCurrentItem(currentItem + 1);
                    scrollOffset -= h;
                }
                while (scrollOffset <= -h / 2) {
                    if (!cyclic && currentItem <= 0) {
                        scrollOffset = Math.max(scrollOffset, 0);
                        break;
                    }
                    setCurrentItem(currentItem - 1);
                    scrollOffset += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or animation; the view jumps straight to the current item.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
