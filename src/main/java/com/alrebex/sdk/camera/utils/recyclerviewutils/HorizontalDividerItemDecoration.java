/*
 * Reserves and paints a divider under each row except the adapter's last one. getItemOffsets
 * leaves size pixels of space below a row, and onDraw fills that same band for each attached
 * child, between the parent's padding plus the left and right margins. The Builder fixes colour,
 * thickness and margins once, and the decoration keeps them in final fields.
 */
package com.alrebex.sdk.camera.utils.recyclerviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lines between the rows of a vertical list, in one colour and thickness, inset by a
 * left and right margin. Made with its Builder.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        this.size = builder.size;
        this.marginLeft = builder.marginLeft;
        this.marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items, rows 0 to 3 get size pixels below them and row 4 gets none; a view with no
        // adapter position (-1) also gets none.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts under the child's bottom margin and follows its translationY, so
            // dividers move with rows during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private int color = 0xffdddddd;
        private int size = 1;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            // The default thickness is the screen density rounded, at least 1 pixel: density 2.75
            // gives 3 px. Margins are in pixels.
            this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
