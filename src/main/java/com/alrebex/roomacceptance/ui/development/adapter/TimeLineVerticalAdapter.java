/*
 * Renders a vertical progress timeline in a list from TimeLineItem entries, using separate header,
 * middle and footer row layouts. Each item's own ViewType picks the layout. getItemViewType and
 * getViewTypeCount report that enum, so recycled rows come back with a matching layout. getView
 * then fills in the role, operator, time, progress and optional approval text. It also colors the
 * text and connecting lines by whether the step has a time.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.development.model.TimeLineItem;

import java.util.ArrayList;
import java.util.List;

public class TimeLineVerticalAdapter extends BaseAdapter {
    /**
     * Starts empty, so the one-argument constructor gives a list with zero rows.
     */
    private List<TimeLineItem> items = new ArrayList<>();

    private Context context;

    public TimeLineVerticalAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the passed raw List itself. Elements are cast to TimeLineItem when getView reads them,
     * so the list must hold only TimeLineItem objects.
     */
    public TimeLineVerticalAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Derives a type from position alone: index 0 is HEADER, the last index is FOOTER, and the
     * rest are MID. The header test runs first, so a one-item list gives HEADER; three items give
     * HEADER, MID, FOOTER.
     */
    private TimeLineItem.ViewType resolveViewType(int position, List list) {
        if (position == 0) {
            return TimeLineItem.ViewType.HEADER;
        } else if (position == list.size() -1) {
            return TimeLineItem.ViewType.FOOTER;
        } else {
            return TimeLineItem.ViewType.MID;
        }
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeLineViewHolder holder = null;
        TimeLineItem item = items.get(position);
        // The layout is chosen from the item's stored type, not from its place in the list.
        TimeLineItem.ViewType type = item.getViewType();

        // A fresh row builds the holder for its type, and each holder constructor tags its root
        // view with itself so the else branch can recover it.
        if (convertView == null) {
            switch (type) {
                case HEADER:
                    holder = new HeaderViewHolder(context);
                    break;
                case MID:
                    holder = new MidViewHolder(context);
                    break;
                case FOOTER:
                    holder = new FooterViewHolder(context);
                    break;
            }
        } else {
            // A recycled view's tag is the holder set in its constructor. The list hands back only
            // views of the view type getItemViewType reported, so the holder's layout matches this
            // item.
            holder = (TimeLineViewHolder) convertView.getTag();
        }

        View root = holder.getRootView();

        // Role and operator are joined by a full-width colon, so role A with operator B reads A：B.
        holder.titleText.setText(item.getRole() + "：" + item.getOperator());
        holder.createTimeText.setText(item.getTime());
        // Hidden approval text is GONE, so it takes no space in the row.
        if (item.isShowApproveText()) {
            holder.approveText.setVisibility(View.VISIBLE);
            holder.approveText.setText(item.getApproveText());
        } else {
            holder.approveText.setVisibility(View.GONE);
        }
        holder.progressText.setText(item.getProgressText());

        // Set on every bind, so a recycled row never keeps earlier values. The dot always shows,
        // and the speed icon stays hidden while still reserving its space.
        holder.dotView.setVisibility(View.VISIBLE);
        holder.speedIcon.setVisibility(View.INVISIBLE);

        // Steps without a time are drawn gray, steps with a time red
        if (TextUtils.isEmpty(item.getTime())) {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
            holder.createTimeText.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
            holder.progressText.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
            holder.approveText.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));

            // Both connecting lines take the step's color. Header and footer holders supply a
            // detached placeholder for their missing line, so these calls work for every row type
            // without null checks.
            holder.lineTop.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_999999));
            holder.lineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_999999));
            holder.dotView.setBackgroundResource(R.drawable.dot_timeline_gray);
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            holder.createTimeText.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            holder.progressText.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            holder.approveText.setTextColor(ContextCompat.getColor(context, R.color.main_red));

            holder.lineTop.setBackgroundColor(ContextCompat.getColor(context, R.color.main_red));
            holder.lineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.main_red));
            holder.dotView.setBackgroundResource(R.drawable.dot_timeline_red);
        }

        return root;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal, which falls in 0..getViewTypeCount()-1 as the list requires.
        return items.get(position).getViewType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ViewType constant.
        return TimeLineItem.ViewType.values().length;
    }

    /**
     * Shared fields let getView fill any row type the same way; each subclass assigns them from
     * its own layout ids.
     */
    abstract  class TimeLineViewHolder {
        protected TextView titleText;       // 标题
        protected TextView progressText;    // 进度
        protected TextView createTimeText;    // 时间
        protected TextView approveText;      // 进度详情

        protected ImageView speedIcon;
        protected View dotView;
        protected View lineTop;
        protected View lineBottom;
        /**
         * Only the middle holder sets this, to the same view as lineTop; getView never reads it.
         */
        protected View leadingLine;        // 竖线

        public abstract View getRootView();
    }

    private class HeaderViewHolder extends TimeLineViewHolder {
        View itemView;

        public HeaderViewHolder(Context context) {
            // Inflated with no parent; the tag set next is how getView gets this holder back from
            // a recycled view.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_timeline_vertical_header, null);
            itemView.setTag(this);

            speedIcon = (ImageView) itemView.findViewById(R.id.adapter_commontimelinevertical_header_speed_iv);
            dotView = itemView.findViewById(R.id.adapter_commontimelinevertical_header_dot);
            lineTop = new View(context); // placeholder view, the header has no top line
            lineBottom = itemView.findViewById(R.id.adapter_commontimelinevertical_header_linebottom);

            titleText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_header_title_tv);
            progressText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_header_progress_tv);
            createTimeText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_header_createtime_tv);
            approveText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_header_approve_tv);

        }

        @Override
        public View getRootView() {
            return itemView;
        }
    };

    /**
     * Middle rows have both a top line and a bottom line.
     */
    private class MidViewHolder extends TimeLineViewHolder {
        View itemView;

        public MidViewHolder(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_timeline_vertical_mid, null);
            itemView.setTag(this);

            speedIcon = (ImageView) itemView.findViewById(R.id.adapter_commontimelinevertical_mid_speed_iv);
            dotView = itemView.findViewById(R.id.adapter_commontimelinevertical_mid_dot);
            // leadingLine and lineTop are looked up by the same id, so both refer to one view.
            leadingLine = itemView.findViewById(R.id.adapter_commontimelinevertical_mid_linetop);
            lineTop = itemView.findViewById(R.id.adapter_commontimelinevertical_mid_linetop);
            lineBottom = itemView.findViewById(R.id.adapter_commontimelinevertical_mid_linebottom);

            titleText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_mid_title_tv);
            progressText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_mid_progress_tv);
            createTimeText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_mid_createtime_tv);
            approveText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_mid_approve_tv);

        }

        @Override
        public View getRootView() {
            return itemView;
        }
    };

    /**
     * Footer rows have only a top line, so coloring lineBottom changes nothing on screen.
     */
    private class FooterViewHolder extends TimeLineViewHolder {
        View itemView;

        public FooterViewHolder(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_timeline_vertical_footer, null);
            itemView.setTag(this);

            speedIcon = (ImageView) itemView.findViewById(R.id.adapter_commontimelinevertical_footer_speed_iv);
            dotView = itemView.findViewById(R.id.adapter_commontimelinevertical_footer_dot);
            lineTop = itemView.findViewById(R.id.adapter_commontimelinevertical_footer_linetop);
            lineBottom = new View(context); // placeholder view, the footer has no bottom line

            titleText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_footer_title_tv);
            progressText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_footer_progress_tv);
            createTimeText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_footer_createtime_tv);
            approveText = (TextView) itemView.findViewById(R.id.adapter_commontimelinevertical_footer_approve_tv);
        }

        @Override
        public View getRootView() {
            return itemView;
        }
    };

}
