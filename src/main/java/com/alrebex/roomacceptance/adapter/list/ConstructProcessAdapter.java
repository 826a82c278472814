/*
 * Shows construction process phases as list rows and marks each phase that also appears in a
 * second list of processes. The CachedHolderAdapter base holds the rows and calls createViewHolder
 * to inflate each one. bindViewHolder then fills it from that base's items list, scans the
 * processes list for a matching phase, and picks background and text colours from the result.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;

import java.util.List;

public class ConstructProcessAdapter extends CachedHolderAdapter<IPConstructProcessInfo>{

    private Context context;
    /**
     * Phases that are already present; each row is compared by its phase code against the phase of
     * every entry here.
     */
    private List<IPConstructProcess> processes;

    public ConstructProcessAdapter(Context context, List<IPConstructProcessInfo> list, List<IPConstructProcess> processes) {
        super(list);
        this.context = context;
        this.processes = processes;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int position) {
        // Inflated with the parent but not attached, so the parent's layout parameters apply to
        // the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_lv_sgdw_lb, parent, false);
        ProcessViewHolder holder = new ProcessViewHolder(itemView);

        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder view, int position) {
        ProcessViewHolder holder = (ProcessViewHolder) view;
        IPConstructProcessInfo process = items.get(position);
        holder.blockView.setText(process.getZprocess_phase_txt());

        // A linear scan that stops at the first process whose phase equals this row's phase code,
        // so each bind costs time proportional to the size of processes.
        boolean exists = false;
        for (int i = 0; i < processes.size(); i++) {
            if (process.getZprocess_phase().equals(processes.get(i).getProcessPhase())) {
                exists = true;
                break;
            }
        }

        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the styling of the row it showed before.
        if (exists) {
            holder.itemView.setBackgroundResource(R.color.white);
            holder.blockView.setTextColor(context.getResources().getColor(R.color.font_forbid));
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.blockView.setTextColor(context.getResources().getColor(R.color.black_common));
        }

    }

    public class ProcessViewHolder extends SparseHolder {
        public View itemView;
        public TextView blockView;
        public ImageView selectView;

        public ProcessViewHolder(View view) {
            super(view);
            this.itemView = view;
            blockView = (TextView) view.findViewById(R.id.tv_block);
            selectView = (ImageView) view.findViewById(R.id.iv_select);
            // The select icon and the divider in the shared row layout are always hidden for this
            // list.
            selectView.setVisibility(View.GONE);
            view.findViewById(R.id.dividerview).setVisibility(View.GONE);
        }

    }

}
