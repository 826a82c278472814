/*
 * Displays up to five status counts, one per row, all in the same layout. bindViewHolder picks the
 * format string by position and inserts that position's item into it with String.format.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;

import java.util.List;

/**
 * 类描述：整改状态统计
 */
public class StatusCountAdapter extends CachedHolderAdapter {
    private Context context;
    public StatusCountAdapter(Context context,List list) {
        super(list);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_adapter,parent,false);
        return new SparseHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {

        TextView textView = (TextView) holder.getItemView().findViewById(R.id.tv_count);
        // A row's meaning comes from its position, not its item, so the list order must follow
        // cases 0 to 4, and rows at position 5 or later keep their text unchanged. Example: items
        // [20, 3, ...] put 20 into item_all at row 0 and 3 into item_wtj at row 1.
        switch (position){
            case 0:
                //总数
                textView.setText(String.format(context.getString(R.string.item_all), items.get(position)));
                break;
            case 1:
                //未提交
                textView.setText(String.format(context.getString(R.string.item_wtj), items.get(position)));
                break;
            case 2:
                //待确认
                textView.setText(String.format(context.getString(R.string.item_dqr), items.get(position)));
                break;
            case 3:
                //已确认
                textView.setText(String.format(context.getString(R.string.item_yqr), items.get(position)));
                break;
            case 4:
                textView.setText(String.format(context.getString(R.string.item_yjs), items.get(position)));
                break;
            default:
                break;
        }
    }
}
