/*
 * Binds a list of IPConstructProcess records to rows that show a phase label, a progress value,
 * and start and finish dates, using the holder creation and binding hooks of CachedHolderAdapter.
 * createViewHolder inflates a row and caches its four TextViews in ConstructProcessHolder.
 * bindViewHolder then fills those views for the item at the given position. The processInfos list
 * passed to the constructor is used only to turn a phase code into its display text.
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
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;

import java.util.List;

/**
 * 施工进度适配器
 */
public class ConstructProcessAdapter2 extends CachedHolderAdapter<IPConstructProcess> {

    private Context context;
    /**
     * Lookup table passed to RoomAcceptanceUtils.getProcessText to turn a process phase into its
     * label. The caller's list reference is stored directly, not copied.
     */
    private List<ConstructProcessInfo> processInfos;

    public ConstructProcessAdapter2(Context context, List<IPConstructProcess> processes, List<ConstructProcessInfo> processInfos) {
        super(processes);
        this.context = context;
        this.processInfos = processInfos;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_child_elv_image_process, parent, false);
        return new ConstructProcessHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder baseHolder, int position) {

        ConstructProcessHolder viewHolder = (ConstructProcessHolder) baseHolder;
        IPConstructProcess process = items.get(position);
        // Both dates are normalized through toNullIfDefaultDate and written back onto the model,
        // so binding changes the item held in items, not just its row.
        process.setDataStart(RoomAcceptanceUtils.toNullIfDefaultDate(process.getDataStart()));
        process.setDataFinish(RoomAcceptanceUtils.toNullIfDefaultDate(process.getDataFinish()));
        viewHolder.stepText.setText(RoomAcceptanceUtils.getProcessText(process.getProcessPhase(), processInfos));// 施工进度.
        // The unit suffix depends on the phase; see formatProgress.
        viewHolder.processText.setText(formatProgress(process.getJdqk(), process.getProcessPhase()));// 进度
        viewHolder.startTimeText.setText(process.getDataStart());// 开始时间
        viewHolder.endTimeText.setText(process.getDataFinish());// 结束时间
    }

    /**
     * Appends 层 when processPhase is in C.PROJECT_PHASE_CODES and % otherwise, so progress "5"
     * becomes "5层" or "5%". Because the value is concatenated onto "", a null progress yields
     * "null" plus the suffix instead of throwing.
     */
    private String formatProgress(String progress, String processPhase) {
        String s = "" + progress;
        if (C.PROJECT_PHASE_CODES.contains((processPhase))) {
            s += "层";
        } else {
            s += "%";
        }
        return s;
    }

    public class ConstructProcessHolder extends SparseHolder {

        public TextView stepText;
        public TextView processText;
        public TextView startTimeText;
        public TextView endTimeText;

        public ConstructProcessHolder(View convertView) {
            super(convertView);

            stepText = (TextView) convertView.findViewById(R.id.process_steptext);
            processText = (TextView) convertView.findViewById(R.id.processtext);
            startTimeText = (TextView) convertView.findViewById(R.id.start_timetext);
            endTimeText = (TextView) convertView.findViewById(R.id.end_timetext);
            // Set once when the holder is built, so the alignment holds across every rebind of a
            // recycled row.
            stepText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

    }

}
