/*
 * Base for RecyclerView dividers: getItemOffsets reserves size pixels beside each item except the
 * last, and onDraw paints a rectangle into that gap using bounds from the subclass. A self-typed
 * Builder carries color, thickness and margins; each subclass's build() passes it to the
 * constructor, which copies the values once.
 */
package com.alrebex.roomacceptance.util.recyclerviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分隔线：颜色、粗细（像素）与两端的留白；最后一项后面不画。
 * 子类决定分隔线画在项的下方（横线）还是右侧（竖线）。
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Paint paint = new Paint();
    protected final int size;
    protected final int marginStart;
    protected final int marginEnd;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginStart = builder.marginStart;
        marginEnd = builder.marginEnd;
    }

    protected boolean isLast(View child, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        // A child counts as last, and so gets no divider and no gap, when there is no adapter,
        // when it has no adapter position (such as a view being removed), or when it is at or past
        // the final position.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so off-screen items cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(child, parent)) {
                c.drawRect(dividerBounds(parent, child), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            setOffsets(outRect);
        }
    }

    protected abstract Rect dividerBounds(RecyclerView parent, View child);

    protected abstract void setOffsets(Rect outRect);

    /**
     * 参数：color、size、margin，子类的 build() 生成分隔线。
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        protected final Context context;
        int color = 0xFFEFEFEF;
        int size = 2;
        int marginStart;
        int marginEnd;

        protected Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            // The unchecked cast holds because T is the subclass builder itself, so chained calls
            // keep their type and can end in build().
            return (T) this;
        }

        /** 粗细，像素。 */
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        /** 两端的留白，像素：横线为左、右，竖线为上、下。 */
        public T margin(int start, int end) {
            this.marginStart = start;
            this.marginEnd = end;
            return (T) this;
        }
    }
}
