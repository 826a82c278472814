/*
 * Lists the items of a multi-select dialog, each row showing the item's text and a selected or
 * unselected icon. Tapping anywhere on a row flips that item's checked flag in place and redraws
 * the list. getItems therefore hands back the same objects with the user's choices applied.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.MultiSelectBottomDialog;

import java.util.List;

public class MultiSelectAdapter extends BaseAdapter {

    private Context context;
    private List<MultiSelectBottomDialog.MultiSelectItem> items;

    public MultiSelectAdapter(Context context, List<MultiSelectBottomDialog.MultiSelectItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the field itself, so the caller sees the check states toggled by taps.
     */
    public List<MultiSelectBottomDialog.MultiSelectItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MultiSelectBottomDialog.MultiSelectItem item = items.get(position);
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView  = LayoutInflater.from(context).inflate(R.layout.item_multi_select_list,
                    parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_block);
            holder.rootView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getText());
        holder.iconView.setImageResource(item.isChecked() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        // A new listener is set on each bind so it captures the item at this position; a recycled
        // row drops the listener for the item it showed before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.isChecked());
                items.get(position).setChecked(item.isChecked());
                // Redraws every row so the icon shows the new state.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        View rootView;
    }
}
