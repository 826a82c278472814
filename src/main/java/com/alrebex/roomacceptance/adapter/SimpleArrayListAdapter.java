/*
 * Adapts a list of strings for a searchable spinner and filters it by a case-insensitive substring
 * match. items holds what is shown now and originalItems holds the full list given to the
 * constructor. NameFilter always searches originalItems, and publishResults swaps the matches into
 * items before refreshing. As a ViewSource the adapter also builds a row view by position and a
 * separate no-selection view.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.searchablespinner.listener.ViewSource;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class SimpleArrayListAdapter extends ArrayAdapter implements Filterable,ViewSource
{

    private ArrayList<String> items;
    /**
     * Starts as the same list object as items; setItems changes only items, so the next filter
     * still searches this constructor list.
     */
    private ArrayList<String> originalItems;
    private NameFilter filter = new NameFilter();
    private Context context;

    public SimpleArrayListAdapter(Context context, ArrayList<String> displayList)
    {
        // No list is passed to ArrayAdapter; the count and items come from the overrides below.
        super(context, R.layout.view_list_item);
        this.context = context;
        this.items = displayList;
        originalItems = displayList;
    }

    public ArrayList<String> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<String> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }


    public String getItemAt(int position)
    {
        // Returns null for a null or empty list instead of throwing.
        if (items != null && items.size() > 0)
        {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the string's hashCode, so equal strings share an id; position 0 or a null list
        // gives -1.
        if (items != null && position > 0)
        {

            return items.get(position).hashCode();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a fresh view on every call without reusing convertView; AutoUtils.autoSize
        // scales it to the screen.
        View Vw = View.inflate(context, R.layout.view_list_item, null);
        AutoUtils.autoSize(Vw);

        TextView textView = (android.widget.TextView)Vw.findViewById(R.id.TxtVw_DisplayName);
        textView.setText(items.get(position));

        return Vw;
    }

    @Override
    public View getView(int position)
    {
        View Vw = View.inflate(context, R.layout.view_list_item, null);

        AutoUtils.autoSize(Vw);
        android.widget.TextView textView = (android.widget.TextView)Vw.findViewById(R.id.TxtVw_DisplayName);
        textView.setText(items.get(position));

        return Vw;
    }

    @Override
    public View getView()
    {
        View Vw = View.inflate(context, R.layout.view_list_no_selection_item, null);

        return Vw;
    }


    @Override
    public Filter getFilter()
    {
        return filter;
    }

    public enum ItemViewType
    {
        ITEM,
        NO_SELECTION_ITEM
    }

    private class ViewHolder
    {
        public ImageView iconView;
        public TextView textView;
    }

    public class NameFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();

            // A null or empty query restores the full original list.
            if (TextUtils.isEmpty(constraint))
            {
                results.count = originalItems.size();
                results.values = originalItems;
            }
            else
            {
                // Both the query and each value are lowercased, so "Ab" matches "xaby".
                String query = constraint.toString().toLowerCase();
                ArrayList<String> values = new ArrayList<>();
                for (String value : originalItems)
                {
                    String zsgdwlbms = value.toLowerCase();
                    if (zsgdwlbms.contains(query))
                    {
                        values.add(value);
                    }
                }
                results.count = values.size();
                results.values = values;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Replaces the shown list with the filter result, then refreshes.
            items = (ArrayList<String>)results.values;
            notifyDataSetChanged();
        }
    }
}
