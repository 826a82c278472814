/*
 * Shows a row of units, each as a color swatch and its description. The selected position is
 * marked with white text on a gray background, while the others show black text on a stroked
 * background. A tap on an item asks the OnUnitClickListener, and the selection moves to that
 * position and the list redraws only when the listener returns true, so the listener can veto a
 * switch.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.UnitInfo;

import java.util.List;

public class UnitImageAdapter<T extends UnitInfo> extends BaseAdapter implements View.OnClickListener{
    /**
     * 单元切换选中监听
     */
    public static interface OnUnitClickListener {
        /**
         * Returns true to accept the switch to this unit; false leaves the current selection as it
         * was.
         */
        boolean onUnitClick(ViewGroup parent, View view, UnitInfo info);
    }

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    /**
     * 单元切换选中监听
     */
    private OnUnitClickListener listener = null;

    public void setOnUnitClickListener(@Nullable OnUnitClickListener listener) {
        this.listener = listener;
    }


    private Context         context;

    private List<T>         units;

    public UnitImageAdapter(Context context, List<T> config) {
        this.context = context;
        this.units = config;
    }

    /**
     * -1 means no unit is selected, since no position matches it.
     */
    private int selectedPosition = -1;

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View _convertView = convertView;
        if (null == convertView) {
            _convertView = LayoutInflater.from(context).inflate(R.layout.item_image_input_unit, parent, false);
        }

        final UnitInfo info = units.get(position);
        ImageView ivType = (ImageView) _convertView.findViewById(R.id.ivType);
        TextView tvContent = (TextView) _convertView.findViewById(R.id.tvUnit);

        ivType.setBackgroundColor(info.getShowColor());
        tvContent.setText(info.getUnitDesc());
        tvContent.setTextColor(position == selectedPosition ? Color.WHITE : Color.BLACK);
        _convertView.setBackgroundResource(
            position == selectedPosition ? R.color.gray_999999 : R.drawable.bg_gray_stroke);
        final View itemView = _convertView;
        // The listener is set on every bind because a recycled view would otherwise keep the
        // position and unit of the row it showed before.
        _convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                View v) {
                if (listener != null) {
                    boolean interrupt = listener.onUnitClick(
                        parent, itemView, info);
                    if (interrupt) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return _convertView;
    }

    @Override
    public void onClick(View v) {
        UnitInfo info = (UnitInfo) v.getTag();
        switch (v.getId()) {
        }
    }

    private void refresh(T info) {
        notifyDataSetChanged();
    }

    /**
     * Only stores the position. The highlight changes on the next redraw, so call
     * notifyDataSetChanged afterwards when the list is already shown.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }


    @Override
    public int getCount() {
        return units.size();
    }

    public T getUnit(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
