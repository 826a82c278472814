/*
 * Single-choice list row. String items fill the text view, and tapping that view reports the bound
 * item to the registered OnItemSelectListener. An optional gravity given at construction is
 * applied to the text on every bind.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class CommonSingleSelectRvAdapter extends CommonRvAdapter {

    private OnItemSelectListener listener;

    //默认为-1 表示不设置
    public int gravity = -1;

    public CommonSingleSelectRvAdapter(Context context) {
        super(context);

    }

    public CommonSingleSelectRvAdapter(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
    }

    @Override
    protected void convert(ViewHolder holder, final Object item, int position) {

        if (item instanceof String) {
            holder.setText(R.id.adapter_common_singleselect_tv, item.toString());
        }

        // A new listener is set on each bind, so a recycled view reports the item it now shows
        // rather than an earlier one; with no listener registered, taps do nothing.
        holder.getView(R.id.adapter_common_singleselect_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });

        // At -1 the gravity is left untouched, so the layout's own gravity applies.
        if (gravity!=-1) {
            ((TextView)holder.getView(R.id.adapter_common_singleselect_tv)).setGravity(gravity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_common_singleselect;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(Object item);
    }

}
