/*
 * Shows a list of EtKfbjJdyj warnings as timeline rows, each with a summary header and a detail
 * section that can be folded away. Whether a row is open is stored on the item itself through
 * isShow/setShow, so it survives row recycling. The expand button flips that flag, redraws the
 * list, then tells the optional listener. Header text turns main_red when the item's Zyjtsd value
 * equals "R". When viewType is 1 a record button is shown; tapping it goes to the listener if one
 * was given, otherwise the adapter looks up cert type, project and mansions through the
 * getInstance() managers and opens DevelopmentEditActivity with them.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.model.EtKfbjJdyj;
import com.alrebex.roomacceptance.model.EtKfbjJdyjLd;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.development.DevelopmentEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the items list held by CachedHolderAdapter; createViewHolder and bindViewHolder
 * override its row-building methods.
 */
public class WarningTimelineAdapter extends CachedHolderAdapter<EtKfbjJdyj> {
    private Context context;
    /**
     * Only the value 1 changes rendering, by showing the record button; this is separate from the
     * viewType argument passed to createViewHolder.
     */
    private int viewType;
    private boolean selectMode = false;
    /**
     * May be null; both click handlers check it, and on a record tap null means the adapter opens
     * the edit screen itself.
     */
    private OnWarningActionListener listener;

    public WarningTimelineAdapter(Context context, List<EtKfbjJdyj> items, int viewType, OnWarningActionListener listener) {
        super(items);
        this.context = context;
        this.viewType = viewType;
        this.listener = listener;
    }

    public void enableSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    public void disableSelectMode() {
        selectMode = false;
        notifyDataSetChanged();
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already drawn keep their old record-button
     * visibility until the next refresh.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is passed in; the view is inflated with
        // no parent.
        View convertView = View.inflate(context, R.layout.item_development_timeline_warning, null);
        return new WarningViewHolder(convertView);
    }

    /**
     * Returns the base class's own list object, so changes made through it reach the adapter
     * without a refresh.
     */
    public List<EtKfbjJdyj> getWarnings() {
        return items;
    }

    /**
     * Refills the existing list in place instead of swapping the reference; the argument must not
     * be the list from getWarnings, because clear would empty it before addAll copies it.
     */
    public void setWarnings(List<EtKfbjJdyj> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int position) {
        WarningViewHolder holder = (WarningViewHolder) viewHolder;
        final EtKfbjJdyj item = items.get(position);
        holder.projectName.setText(item.getZprojName());
        holder.certTypeText.setText(item.getZzlxhzTxt());
        holder.mansionRange.setText(item.getMansionRange());
        holder.statusText.setText(item.getZstatus());
        // Visibility and arrow icon both come from item.isShow(), so the two always agree after a
        // rebind.
        holder.detailLayout.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        holder.expandButton.setImageResource(item.isShow() ? R.drawable.common_shrink_up : R.drawable.common_shrink_down);
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the model, and the full refresh rebinds this row with the new
                // state before the listener hears about the position.
                boolean show = item.isShow();
                item.setShow(!show);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onExpandChanged(position);
                }
            }
        });
        holder.timeTypeText.setText(item.getZcksjlxTxt());
        holder.timeText.setText(item.getZcksj());
        holder.mansionsText.setText(item.getMansionsTxt());
        // Written as "R".equals so a null value falls to the black branch; both branches set all
        // four colours because a recycled row keeps its previous colours.
        if ("R".equals(item.getZyjtsd())) {
            holder.projectName.setTextColor(context.getResources().getColor(R.color.main_red));
            holder.certTypeText.setTextColor(context.getResources().getColor(R.color.main_red));
            holder.mansionRange.setTextColor(context.getResources().getColor(R.color.main_red));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            holder.projectName.setTextColor(context.getResources().getColor(R.color.black_common));
            holder.certTypeText.setTextColor(context.getResources().getColor(R.color.black_common));
            holder.mansionRange.setTextColor(context.getResources().getColor(R.color.black_common));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.black_common));
        }
        if (viewType == 1) {
            holder.recordButton.setVisibility(View.VISIBLE);
        } else {
            holder.recordButton.setVisibility(View.GONE);
        }
        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // When a listener is set it handles the record tap alone, and the default
                    // navigation below is skipped.
                    listener.onRecordClicked(position, item, v);
                } else {
                    ZzCertType zzCertType = ZzCertTypeMgr.getInstance().findByCode(item.getZzlxhz());
                    ZzProject zzProject = ZzProjectMgr.getInstance().findByNo(item.getZprojNo());
                    // Navigation only happens when both lookups return an object; otherwise the
                    // tap does nothing.
                    if (zzCertType != null && zzProject != null) {
                        ArrayList<ZzMansion> zzMansions = new ArrayList<>();
                        for (EtKfbjJdyjLd ld : item.getMansions()) {
                            // Each mansion entry's number is looked up in order, and the results
                            // go into the list as returned.
                            zzMansions.add(ZzMansionMgr.getInstance().findByNo(ld.getZmansionNo()));
                        }
                        Intent intent = new Intent(context, DevelopmentEditActivity.class);
                        // Extras are keyed by fully qualified class names, so the receiving screen
                        // must read them with the same keys.
                        intent.putExtra(ZzCertType.class.getName(), zzCertType);
                        intent.putExtra(ZzProject.class.getName(), zzProject);
                        intent.putParcelableArrayListExtra(ZzMansion.class.getName(), zzMansions);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    private class WarningViewHolder extends SparseHolder {
        // top
        TextView projectName;
        TextView certTypeText;
        TextView mansionRange;
        TextView statusText;
        ImageButton expandButton;
        // detail bottom
        LinearLayout detailLayout;
        TextView timeText;
        TextView timeTypeText;
        TextView mansionsText;
        Button recordButton;

        public WarningViewHolder(View view) {
            super(view);
            // top
            projectName = (TextView) view.findViewById(R.id.tv_zproject);
            certTypeText = (TextView) view.findViewById(R.id.tv_cert_type);
            mansionRange = (TextView) view.findViewById(R.id.tv_zmansion);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            expandButton = (ImageButton) view.findViewById(R.id.ib_showDetail);
            // detail bottom
            detailLayout = (LinearLayout) view.findViewById(R.id.ll_detail);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            timeTypeText = (TextView) view.findViewById(R.id.tv_time_type);
            mansionsText = (TextView) view.findViewById(R.id.tv_zmansions);
            recordButton = (Button) view.findViewById(R.id.btn_record);
        }
    }

    /**
     * Both callbacks get the adapter position; onRecordClicked also gets the warning and the
     * tapped view.
     */
    public interface OnWarningActionListener {
        void onExpandChanged(int position);
        void onRecordClicked(int position, EtKfbjJdyj warning, View sender);
    }
}
