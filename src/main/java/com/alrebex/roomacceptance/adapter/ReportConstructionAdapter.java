/*
 * Binds MReportConstruction records to rows that show a weekly-report type label and two date
 * columns. The label comes from RoomAcceptanceUtils.getWeeklyTypeDesc, which receives the whole
 * record together with the infos list from the constructor. The commit time and weeklynum values
 * are normalized through toNullIfDefaultDate and then shown in the start and end columns.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;

import java.util.List;

/**
 * Adapter：施工环节记录
 */
public class ReportConstructionAdapter extends CachedHolderAdapter<MReportConstruction> {

    private Context context;
    /**
     * Lookup list for the type label. The caller's reference is stored, not copied.
     */
    private List<MReportConstructionInfo> infos;

    public ReportConstructionAdapter(Context context, List<MReportConstruction> data, List<MReportConstructionInfo> infos) {
        super(data);
        this.context = context;
        this.infos = infos;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lv_image_construct_link, parent, false);
        return new ReportConstructionHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        ReportConstructionHolder viewHolder = (ReportConstructionHolder) holder;
        MReportConstruction reportConstruction = items.get(position);
        // The normalized commit time is written back into the list item, not only shown, so later
        // reads of items see the normalized value.
        reportConstruction.setCommittime(RoomAcceptanceUtils.toNullIfDefaultDate(reportConstruction.getCommittime()));
        // Like the commit time, weeklynum is normalized and written back onto the item before it
        // is shown in the end column.
        reportConstruction.setWeeklynum(RoomAcceptanceUtils.toNullIfDefaultDate(reportConstruction.getWeeklynum()));
        viewHolder.stepText.setText(RoomAcceptanceUtils.getWeeklyTypeDesc(reportConstruction, infos));// 周报类型
        viewHolder.startTimeText.setText(reportConstruction.getCommittime());// 开始时间
        viewHolder.endTimeText.setText(reportConstruction.getWeeklynum());// 结束时间
    }

    public class ReportConstructionHolder extends SparseHolder {

        public TextView stepText;
        public TextView startTimeText;
        public TextView endTimeText;

        public ReportConstructionHolder(View convertView) {
            super(convertView);

            stepText = (TextView) convertView.findViewById(R.id.construct_steptext);
            startTimeText = (TextView) convertView.findViewById(R.id.start_timetext);
            endTimeText = (TextView) convertView.findViewById(R.id.end_timetext);
            // Applied once when the holder is built, so the label stays left-aligned across
            // rebinds.
            stepText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

}
