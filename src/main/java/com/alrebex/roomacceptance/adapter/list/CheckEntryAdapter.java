/*
 * Lists project entries, each showing its description, the current week as a cycle, and its last
 * submission date only when that date falls inside the cycle. The cycle is fixed once in the
 * constructor from the device's current day, so an adapter kept alive past a week boundary still
 * shows the week it was created in. getView reuses row views through an EntryViewHolder stored as
 * the view's tag. The backing list is stored as given, so callers see changes after
 * notifyDataSetChanged.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.Calendar;
import java.util.List;

public class CheckEntryAdapter<T extends IPNewOpenProjectData> extends BaseAdapter
{

    /**
     * Bounds of the current week, computed once in the constructor and reused for every row's
     * cycle text and submit-date check.
     */
    private String cycleStart;
    private String cycleEnd;
    private Context context;
    private List<T> items;

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    public CheckEntryAdapter(Context context, List<T> items)
    {
        this.context = context;
        this.items = items;
        // Today's date is turned into a string first because both week helpers take date strings
        // rather than Calendar objects.
        String currentDay = DateUtils3.toDateString(Calendar.getInstance().getTime());
        cycleStart = RoomAcceptanceUtils.getWeekStartDate(currentDay);
        cycleEnd = RoomAcceptanceUtils.getWeekEndDate(currentDay);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // The holder is created once per inflated view and recovered from the tag on reuse, so
        // findViewById runs only on inflation.
        EntryViewHolder viewHolder = null;
        if (null == view)
        {
            view = LayoutInflater.from(context)
                                 .inflate(R.layout.item_check_entry, parent, false);
            viewHolder = new EntryViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (EntryViewHolder) view.getTag();
        }

        ///////////////////处理数据////////////////////////
        final IPNewOpenProjectData item = items.get(position);
        viewHolder.projectView.setText(item.getProjectDesc());
        // One shared cycle string for every row: start and end joined by "到".
        viewHolder.cycleView.setText(cycleStart + "到" + cycleEnd);
        //lastSubmitView
        if (!TextUtils.isEmpty(item.getChangeOn()) && !"0000-00-00".equals(item.getChangeOn()) && StringUtils.compareDateStrings(item.getChangeOn(), cycleStart) >= 0 && StringUtils.compareDateStrings(item.getChangeOn(), cycleEnd) <= 0)
        {
            // Reached only when the change date is non-empty, not "0000-00-00", compares at or
            // after cycleStart and at or before cycleEnd, so both week ends count as inside.
            viewHolder.lastSubmitView.setText(item.getChangeOn());
        }
        else
        {
            // Any change date from another week, as well as an empty one, shows "未提交".
            viewHolder.lastSubmitView.setText("未提交");
        }
        return view;
    }

    public T getItemAt(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Caches the three text views of item_check_entry for reuse through the view tag.
     */
    class EntryViewHolder
    {
        public TextView projectView;
        public TextView cycleView;
        public TextView lastSubmitView;
        public EntryViewHolder(View view)
        {
            projectView = (TextView) view.findViewById(R.id.tvProject);
            cycleView = (TextView) view.findViewById(R.id.tvCycle);
            lastSubmitView = (TextView) view.findViewById(R.id.tvLastSubmit);
        }
    }
}
