/*
 * Draws a vertical timeline of ImportantEvents, one row per event, with the event name beside a
 * TimelineView. Any event whose status is greater than the current status, given at construction,
 * is drawn in gray, and the rest are drawn in the primary color. Each row's marker type and
 * alignment come from its event.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ImportantEvents;
import com.alrebex.roomacceptance.wiget.timeline.TimelineView;

import java.util.List;

class TimelineEventAdapter extends ArrayAdapter<ImportantEvents> {

    // 布局加载器
    private final LayoutInflater inflater;
    /**
     * Kept to read the primary color from resources on each bind.
     */
    private Context context;

    /** 进度状态 */
    private int currentStatus;

    /**
     * 时间轴事件适配器
     *
     * @param context 上下文
     * @param events
     */
    public TimelineEventAdapter(Context context, List<ImportantEvents> events, int currentStatus) {
        // The resource id 0 is never used, because getView always inflates view_event_item itself.
        super(context, 0, events);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.currentStatus = currentStatus;
    }

    /**
     * * 绑定ViewHolder
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_event_item, parent, false);
            holder = new EventViewHolder();
            holder.content = convertView.findViewById(R.id.textView);
            holder.timeline = convertView.findViewById(R.id.timeline);
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        ImportantEvents event = getItem(position);

        // With currentStatus 2, an event with status 3 is gray and one with status 2 or lower uses
        // the primary color.
        if (event.getStatus() > currentStatus) {
            // Both branches use style 0; only the colors differ between reached and
            // not-yet-reached events.
            holder.timeline.setTimelineStyle(0);
            holder.timeline.setIndicatorColor(Color.GRAY);
            holder.timeline.setInternalColor(Color.GRAY);
            holder.timeline.setLineColor(Color.GRAY);
            holder.content.setTextColor(Color.GRAY);
        } else {
            holder.timeline.setTimelineStyle(0);
            holder.timeline.setIndicatorColor(context.getResources().getColor(R.color.colorPrimary));
            holder.timeline.setInternalColor(context.getResources().getColor(R.color.colorPrimary));
            holder.timeline.setLineColor(context.getResources().getColor(R.color.colorPrimary));
            holder.content.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        holder.content.setText(event.getName());
        // Set last on every bind so a recycled row takes this event's marker type and alignment.
        holder.timeline.setTimelineType(event.getType());
        holder.timeline.setTimelineAlignment(event.getAlignment());
        return convertView;
    }

    /**
     * * ViewHolder类
     */
    static class EventViewHolder {
        /**
         * * 内容
         */
        TextView content;
        /**
         * * 时间线
         */
        TimelineView timeline;
    }

}
