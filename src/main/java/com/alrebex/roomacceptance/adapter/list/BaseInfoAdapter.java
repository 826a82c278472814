/*
 * Feeds a list view from a list of base-info records: the first row is a fixed title layout and
 * every later row shows four text fields of its record. getView picks the layout through
 * getItemViewType, and item rows reuse a BaseInfoHolder kept in the row view's tag, so recycled
 * views skip the findViewById lookups.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenBaseInfo;

import java.util.List;

/**
 * Position 0 is always rendered as the title, so the element at index 0 of items is counted by
 * getCount but its fields are never shown; callers must reserve index 0 for it.
 */
public class BaseInfoAdapter<T extends IPNewOpenBaseInfo> extends BaseAdapter{
    private final String tag = getClass().getSimpleName();

    public static final int TYPE_ITEM              = 0;

    public static final int TYPE_TITLE             = 1;

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    /**
     * Holds the four text views of an item row. They are looked up once when the row is inflated
     * and reached later through the row's tag.
     */
    public class BaseInfoHolder {

        public BaseInfoHolder(View view) {
            requireView = (TextView) view.findViewById(R.id.tvRequire);
            typeView = (TextView) view.findViewById(R.id.tvType);
            areaView = (TextView) view.findViewById(R.id.tvArea);
            rangeView = (TextView) view.findViewById(R.id.tvRange);

        }

        public TextView requireView;

        public TextView typeView;

        public TextView areaView;

        public TextView rangeView;
    }

    private Context         context;

    private List<T>         items;

    public BaseInfoAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View _convertView = convertView;

        // Title rows and item rows never share a recycled view, because getViewTypeCount reports
        // two types and the list only hands back a convertView of the same type.
        switch (getItemViewType(position)) {

            case TYPE_TITLE: {
                _convertView = createTitleView(_convertView);
                break;
            }

            default: {
                T item = items.get(position);
                _convertView = createItemView(item, _convertView);
                break;
            }
        }

        return _convertView;
    }

    private View createTitleView(View convertView) {
        View _convertView = convertView;
        // The title layout has no data bound to it, so a recycled title view is returned
        // unchanged.
        if (null == convertView) {
            _convertView =
                LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_base_info_title,null);
        }
        return _convertView;
    }

    private View createItemView(T d, View convertView) {
        View _convertView = convertView;
        BaseInfoHolder holder;
        if (_convertView == null) {
            _convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_base_info,null);
            holder = new BaseInfoHolder(_convertView);
            _convertView.setTag(holder);
        } else {
            holder = (BaseInfoHolder) _convertView.getTag();
        }

        holder.requireView.setText(d.getYstj());
        holder.typeView.setText(d.getLx());
        holder.areaView.setText(d.getZjm());
        holder.rangeView.setText(d.getKpfw());
        return _convertView;
    }



    @Override
    public int getCount() {
        return  items.size();
    }

    public T getInfo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
