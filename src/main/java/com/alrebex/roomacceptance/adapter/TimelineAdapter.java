/*
 * Draws a vertical timeline of ImportantEvents: one row per event with a TimelineView node, the
 * event name and its date. Colour is chosen per event by comparing its status with the caller's
 * statusLimit. Each row's height and vertical alignment depend on whether it is the first row, the
 * last row or one in between. getItem and getItemId return fixed values, so clicked rows cannot be
 * resolved to events through them.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ImportantEvents;
import com.alrebex.roomacceptance.util.ScreenUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.timeline.TimelineView;

import java.util.List;

public class TimelineAdapter extends BaseAdapter{
    private final LayoutInflater inflater;
    private Context context;
    List<ImportantEvents> events;
    /**
     * Compared with each event's status in getView; the comparison is strict, so a status equal to
     * the limit keeps the primary colour.
     */
    private int statusLimit;

    public TimelineAdapter(Context context, List<ImportantEvents> events, int statusLimit) {
        // Created once from the constructor's context and reused for every inflation.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.events = events;
        this.statusLimit = statusLimit;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. Code that needs the event must index events directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimelineViewHolder timelineViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_approve_status, parent, false);
            timelineViewHolder = new TimelineViewHolder();
            timelineViewHolder.nameView = (TextView) convertView.findViewById(R.id.textView);
            // 节点和线条自定义控件
            timelineViewHolder.timelineView = (TimelineView) convertView.findViewById(R.id.timeline);
            // 日期
            timelineViewHolder.dateView = (TextView) convertView.findViewById(R.id.date_view);
            convertView.setTag(timelineViewHolder);
        } else {
            timelineViewHolder = (TimelineViewHolder) convertView.getTag();
        }

        ImportantEvents impEvent = events.get(position);
        // Events whose status is above statusLimit (given by the caller) are drawn grey; the
        // rest use the primary colour.
        if (impEvent.getStatus() > statusLimit) {
            // Style 0 is set in both branches, so only the colours differ between them.
            timelineViewHolder.timelineView.setTimelineStyle(0);
            timelineViewHolder.timelineView.setIndicatorColor(Color.GRAY);
            timelineViewHolder.timelineView.setInternalColor(Color.GRAY);
            timelineViewHolder.timelineView.setLineColor(Color.GRAY);
            timelineViewHolder.nameView.setTextColor(Color.GRAY);
        } else {
            timelineViewHolder.timelineView.setTimelineStyle(0);
            timelineViewHolder.timelineView.setIndicatorColor(context.getResources().getColor(R.color.colorPrimary));
            timelineViewHolder.timelineView.setInternalColor(context.getResources().getColor(R.color.colorPrimary));
            timelineViewHolder.timelineView.setLineColor(context.getResources().getColor(R.color.colorPrimary));
            timelineViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        timelineViewHolder.nameView.setText(impEvent.getName());
        // Takes an eight-digit yyyyMMdd string and shows it with dashes as yyyy-MM-dd.
        timelineViewHolder.dateView.setText(DateUtils.convertFormat(impEvent.getDate(), "yyyyMMdd", "yyyy-MM-dd"));

        // First row: 25 dp with text at the top. Last row: 25 dp with text at the bottom. All
        // others: 40 dp, centred. With 3 events, rows 0, 1 and 2 get top, centre and bottom. With
        // a single event, position 0 wins, so it is styled as the first row. Every branch sets
        // height and both gravities because a recycled row may carry another position's settings.
        if (position == 0) {
            timelineViewHolder.timelineView.getLayoutParams().height = ScreenUtils2.dp2px(context, 25);
            ((LinearLayout.LayoutParams) timelineViewHolder.nameView.getLayoutParams()).gravity = Gravity.TOP;
            ((LinearLayout.LayoutParams) timelineViewHolder.dateView.getLayoutParams()).gravity = Gravity.TOP;
            timelineViewHolder.dateView.setGravity(Gravity.TOP);
            timelineViewHolder.nameView.setGravity(Gravity.TOP);
        }else if (position == (getCount() - 1)) {
            timelineViewHolder.timelineView.getLayoutParams().height = ScreenUtils2.dp2px(context, 25);
            ((LinearLayout.LayoutParams) timelineViewHolder.nameView.getLayoutParams()).gravity = Gravity.BOTTOM;
            ((LinearLayout.LayoutParams) timelineViewHolder.dateView.getLayoutParams()).gravity = Gravity.BOTTOM;
            timelineViewHolder.dateView.setGravity(Gravity.BOTTOM);
            timelineViewHolder.nameView.setGravity(Gravity.BOTTOM);
        } else {
            timelineViewHolder.timelineView.getLayoutParams().height = ScreenUtils2.dp2px(context, 40);
            ((LinearLayout.LayoutParams) timelineViewHolder.nameView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            ((LinearLayout.LayoutParams) timelineViewHolder.dateView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            timelineViewHolder.dateView.setGravity(Gravity.CENTER_VERTICAL);
            timelineViewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Alignment comes from each event, not from the row's position.
        timelineViewHolder.timelineView.setTimelineAlignment(impEvent.getAlignment());

        return convertView;
    }

    /**
     * Holds the three lookups for a row, stored in its tag.
     */
    class TimelineViewHolder {
        TextView nameView;
        TextView dateView;
        TimelineView timelineView;
    }
}
