/*
 * Backs a multi-select dialog list of SgdwLb items, keeping each row's checked state in a map
 * keyed by row position. A comma-separated category string given to setSelectedCategories
 * preselects, during setItems, each item whose getZweekly_cat is among those categories, so the
 * categories must be set before the items. selectAll, invertSelection and the row check box all
 * change the same map and refresh the list. getSelectedItems turns the positions marked true back
 * into items.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.SgdwLb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SgdwLbDialogListViewAdapter extends BaseAdapter
{

    private Context context;
    private LayoutInflater inflater;
    private List<SgdwLb> items;
    /**
     * Row position to checked flag; a position with no entry counts as unchecked.
     */
    private Map<Integer, Boolean> checkedStates;

	/**
	 * Keys and values are both the category text, so only containsKey matters.
	 */
	private Map<String, String> selectedCategories;	//专业已经选择的值，zweekly_cat

    public SgdwLbDialogListViewAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new HashMap<Integer, Boolean>();

		selectedCategories = new HashMap<>();
    }
    /**
     * Preselects the given positions, but a later setItems writes a flag for every position from 0
     * to size-1 and so replaces these entries.
     */
    public SgdwLbDialogListViewAdapter(Context context, List<Integer> positions)
    {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (checkedStates == null)
            checkedStates = new HashMap<Integer, Boolean>();
        selectedCategories = new HashMap<>();
        if (positions != null && positions.size() > 0)
        {
            for (Integer position : positions)
            {
                checkedStates.put(position, true);
            }
        }
    }
    public void setItems(List<SgdwLb> items)
    {
        this.items = items;

        //默认选择或者不选择专业
        for (int i = 0; i < items.size(); i++) {
        	SgdwLb item = items.get(i);
        	// Each row is set explicitly to true or false, e.g. categories {"A","B"} and an item
        	// category "B" give a checked row, and any other category gives an unchecked one.
        	if (selectedCategories.containsKey(item.getZweekly_cat())) {
        		checkedStates.put(i, true);
			} else {
				checkedStates.put(i, false);
			}
		}
    }

    public void setSelectedCategories(String zweekly_cat) {
        // Clearing first means each call replaces the earlier selection rather than adding to it.
        selectedCategories.clear();

		if (!TextUtils.isEmpty(zweekly_cat)) {
            // Splits on commas, e.g. "A,B" stores two keys; a null or empty string leaves the set
            // empty, so setItems then unchecks every row.
            String[] split = zweekly_cat.split(",");
            for (String s : split) {
                selectedCategories.put(s, s);
            }
		}
	}

    /**
     * Only adds true flags and never clears others; it does not refresh the list by itself.
     */
    public void checkPositions(List<Integer> positions)
    {
        if (positions!=null&&positions.size()>0)
        {
            for (Integer position : positions)
            {
                checkedStates.put(position,true);
            }
        }

    }
    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public SgdwLb getItemAt(int position)
    {
        return items.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Marks every current row checked, then refreshes.
     */
    public void selectAll()
    {
        if(checkedStates!=null)
        {
            for(int i=0;i<this.items.size();i++)
            {
                checkedStates.put(i,true);
            }
            this.notifyDataSetChanged();
        }
    }
    public void  invertSelection()
    {
        if (checkedStates!=null)
        {
            for(int i=0;i<this.items.size();i++)
            {
                if(checkedStates.containsKey(i))
                {
                    // Flips an existing flag; a missing entry counts as unchecked and becomes
                    // checked.
                    checkedStates.put(i,!checkedStates.get(i));
                }
                else
                {
                    checkedStates.put(i,true);
                }
            }
            this.notifyDataSetChanged();
        }
    }
    /**
     * Result order follows the HashMap's iteration order rather than being sorted by row.
     */
    public List<SgdwLb> getSelectedItems()
    {
        List<SgdwLb> selectedItems=new ArrayList<>();
        Set<Map.Entry<Integer,Boolean>> entrySet = checkedStates.entrySet();

        for (Map.Entry<Integer,Boolean> entry : entrySet)
        {
            if (entry.getValue())
            {
                int key = entry.getKey();
                SgdwLb item=getItemAt(key);
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Kept final so the click listener below can refer to this row.
        final View rowView;
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.sgdwlb_dialog_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.ban_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ban_dialog_check_s);

            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        rowView = convertView;

        holder.nameView.setText(items.get(position).getZsgdwlbms());

        // Checked rows get a grey background, and unchecked rows get the white colour resource.
        if (checkedStates.containsKey(position) && checkedStates.get(position))
        {
            holder.checkBox.setChecked(true);
            rowView.setBackgroundColor(Color.argb(255, 217, 217, 217));
        }
        else
        {
            holder.checkBox.setChecked(false);
            int color = context.getResources().getColor(R.color.white);
            rowView.setBackgroundColor(color);
        }

        // Toggles this position's flag; notifyDataSetChanged then rebinds the row from the map,
        // which sets the check box and background for the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(checkedStates.containsKey(position)&&checkedStates.get(position))
                {
                        checkedStates.put(position, false);
                        rowView.setBackgroundColor(Color.argb(255, 217, 217, 217));
                }
                else
                {
                        checkedStates.put(position, true);
                        int color = context.getResources().getColor(R.color.white);
                        rowView.setBackgroundColor(color);

                }
                SgdwLbDialogListViewAdapter.this.notifyDataSetChanged();
            }
        });
        return rowView;
    }

    private static class ViewHolder
    {
        private TextView nameView;
        private CheckBox checkBox;
    }
}
