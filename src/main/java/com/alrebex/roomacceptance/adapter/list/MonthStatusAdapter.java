/*
 * Shows, for each project, the current submission cycle and how its last submission relates to
 * that cycle. getView asks RoomAcceptanceUtils for the cycle's date range and for an extended
 * range derived from it, then classifies the submission date against both. Dates are compared as
 * strings with compareTo, which orders them by time only when all of them share one fixed-width
 * format.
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
import com.alrebex.roomacceptance.mgr.IPProjectUploadDateMgr;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;

import java.util.List;

/**
 * 进度管理作业状态Adapter
 */
public class MonthStatusAdapter<T extends IPMonthStatusInfo> extends BaseAdapter {

    private Context context;
    private List<T> items;

    private IPProjectUploadDateMgr uploadDateMgr;


    public MonthStatusAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
        uploadDateMgr = new IPProjectUploadDateMgr(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;
        // Rows are inflated once and their text views are cached in a MonthViewHolder on the
        // view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_entry, parent, false);
            holder = new MonthViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MonthViewHolder) convertView.getTag();
        }

        IPMonthStatusInfo statusInfo = items.get(position);
        holder.nameView.setText(statusInfo.getProjectDesc());

        // Each array holds the begin date at index 0 and the end date at index 1; the displayed
        // cycle is the base range, not the extended one.
        String[] hcRange = RoomAcceptanceUtils.getHcDateRange(statusInfo);
        String[] hcExtendedRange = RoomAcceptanceUtils.adjustDateRange(statusInfo, hcRange);

        String beginDate = hcRange[0], endDate= hcRange[1];
        String extendBeginDate = hcExtendedRange[0], extendEndDate = hcExtendedRange[1];
        holder.cycleView.setText(hcRange[0] + "到" + hcRange[1]);

        // Checks run in order. A date inside the extended range is normal up to the base end and
        // overdue after it. A date outside the extended range but inside the base range is
        // invalid, and anything else, or an empty date, counts as not submitted. For example, with
        // a base range of days 1 to 10 and an extended range of days 3 to 15, day 12 is overdue
        // and day 2 is invalid.
        if (TextUtils.isEmpty(statusInfo.getSubmitDate())) {
            holder.lastSubmitView.setText("未提交");

        } else if (statusInfo.getSubmitDate().compareTo(extendBeginDate) >= 0
                && statusInfo.getSubmitDate().compareTo(extendEndDate) <= 0) {

            if (statusInfo.getSubmitDate().compareTo(endDate) <= 0) {
                holder.lastSubmitView.setText(statusInfo.getSubmitDate() + "（正常提交）");
            } else {
                holder.lastSubmitView.setText(statusInfo.getSubmitDate() + "（逾期提交）");
            }

        } else if (statusInfo.getSubmitDate().compareTo(beginDate) >= 0
                && statusInfo.getSubmitDate().compareTo(endDate) <= 0) {

            holder.lastSubmitView.setText(statusInfo.getSubmitDate() + "（无效提交）");

        } else {
            holder.lastSubmitView.setText("未提交");
        }

        return convertView;
    }

    /**
     * Holds the three text views, found once per inflated row and reused through the view's tag.
     */
    class MonthViewHolder {
        public TextView nameView;
        public TextView cycleView;
        public TextView lastSubmitView;
        public MonthViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tvProject);
            cycleView = (TextView) convertView.findViewById(R.id.tvCycle);
            lastSubmitView = (TextView) convertView.findViewById(R.id.tvLastSubmit);
        }
    }
}
