package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of the list adapter base that the choice lists and pop windows build on.
 */
public class CommonListAdapter {

    /**
     * Each row inflates layoutId once; the holder made by newViewHolderInstance is kept as the row's
     * tag and handed to getView(position, convertView, holder) on every bind.
     */
    public abstract static class BaseListAdapter<T> extends BaseAdapter {

        protected Context context;
        protected List<T> data;
        protected int layoutId;

        public BaseListAdapter(Context context, List<T> data, int layoutId) {
            this.context = context;
            this.data = data == null ? new ArrayList<T>() : data;
            this.layoutId = layoutId;
        }

        /**
         * Keeps the given list itself and redraws.
         */
        public void refreshData(List<T> dataList) {
            this.data = dataList == null ? new ArrayList<T>() : dataList;
            notifyDataSetChanged();
        }

        public List<T> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = newViewHolderInstance(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return getView(position, convertView, holder);
        }

        public abstract ViewHolder newViewHolderInstance(View convertView);

        public abstract View getView(int position, View convertView, ViewHolder holder);

        public static class ViewHolder {
            public View itemView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
            }
        }
    }
}
