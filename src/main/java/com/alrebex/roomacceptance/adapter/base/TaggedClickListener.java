/*
 * Click listener that, on each click, reads an int tag from one fixed view for every given key. It
 * passes those values to onClickWithIds in key order.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 根据传进来的view,获取相应的保存索引标记，传给相应的onClick
 */
public abstract class TaggedClickListener implements View.OnClickListener {

    private View view;//所tag的view
    private int[] ids;

    /**
     * @param view 所tag的view
     * @param ids  可以为多个id的集合，注意需用同一个父view的tag,索引才会正确
     */
    public TaggedClickListener(View view, int... ids) {
        this.view = view;
        this.ids = ids;
    }

    @TargetApi(4)
    @Override
    public void onClick(View v) {
        int idsLength = ids.length;
        int[] values = new int[idsLength];
        for (int i = 0; i < idsLength; i++) {
            // Unboxing throws if a tag is missing or is not an Integer, so each key must be set
            // before the first click.
            values[i] = (int) view.getTag(ids[i]);
        }

        onClickWithIds(v, values);
    }

    public abstract void onClickWithIds(View v, int... ids);
}
