/*
 * Shows phases as rows of a plain list, each of which unfolds in place into its buildings and each
 * building into its units, by inflating more adapter_build_unit rows into the ll_spinner_one
 * container of the row above. Buildings are read from QmBanInfoMgr by phase code each time a phase
 * row is bound, and units from QmUnitInfoMgr by ban code each time a phase expands. The phase and
 * ban ids of the CheckEntryInfo pick which phase and which building open on their own during
 * binding. Clicking a unit row reports the phase, building and unit to PhaseUnitSelectListener,
 * while phase and building rows toggle open and closed.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.List;

/**
 * 分期树形列表适配器
 */
public class PhasesTreeAdapter extends BaseAdapter {
    private List<PhasesInfo> phases;
    private CheckEntryInfo checkEntry;
    private Context context;
    private PhaseUnitSelectListener listener;
    private QmBanInfoMgr banInfoMgr;
    private QmUnitInfoMgr unitInfoMgr;

    /**
     * checkEntry must not be null, since getView reads its phase id without a check.
     */
    public PhasesTreeAdapter(Context context, List<PhasesInfo> phases, CheckEntryInfo checkEntry) {
        this.context = context;
        this.phases  = phases;
        this.checkEntry = checkEntry;
        banInfoMgr = new QmBanInfoMgr(context);
        unitInfoMgr = new QmUnitInfoMgr(context);
    }

    @Override
    public int getCount() {
        return phases.size();
    }

    @Override
    public Object getItem(int position) {
        return phases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeViewHolder holder;
        final PhasesInfo info = phases.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_build_unit, parent, false);
            holder = new TreeNodeViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (TreeNodeViewHolder) convertView.getTag();
        }

        holder.iconView = (ImageView) convertView
                .findViewById(R.id.id_treenode_icon);
        holder.labelView = (TextView) convertView
                .findViewById(R.id.id_treenode_label);
        holder.spinnerLayout=(LinearLayout) convertView.findViewById(R.id.ll_spinner_one);
        holder.topLine=convertView.findViewById(R.id.view_top);

        // With an empty description the label is not set, so a recycled row keeps its earlier
        // text.
        if (!TextUtils.isEmpty(info.getPhasesDesc())) {
            holder.labelView.setText(info.getPhasesDesc());
        }

        // The building query runs on every bind; the arrow icon is hidden with INVISIBLE, keeping
        // its space, when the phase has no buildings.
        List<QmBanInfo> listBans = banInfoMgr.queryByPhasesCode(info.getPhasesCode());
        if (listBans == null || listBans.isEmpty()) {
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        //默认展开选中的分期
        if (info != null && !TextUtils.isEmpty(info.getPhasesCode()) && !TextUtils.isEmpty(checkEntry.getQmPhaseId())
                && info.getPhasesCode().equals(checkEntry.getQmPhaseId())) {
            // The matching phase is expanded through the same toggle a click uses, which also
            // builds its building rows.
            expandPhase(info, convertView, listBans);
        } else {
            holder.spinnerLayout.setVisibility(View.GONE);
        }

        // The listener captures this row view and its building list, and replaces the one set by
        // an earlier bind of the same recycled view.
        convertView.setOnClickListener(new PhaseClickListener(convertView, listBans,
                phases.get(position)));

        return convertView;
    }


    /**
     * 展开选中的分期
     */
    private void expandPhase(final PhasesInfo phase, View vHasView, List<QmBanInfo> listBans) {
        // A phase without buildings only shows a centered toast; its container is left as it was.
        if (listBans == null || listBans.isEmpty()) {
            ViewUtils2.showToastMessage(context, Gravity.CENTER, context.getString(R.string.ys_qmban_null));
            return;
        }
        final LinearLayout phaseLayout = (LinearLayout) vHasView.findViewById(R.id.ll_spinner_one);
        // isShown is true only when the view and all its ancestors are visible and it is attached
        // under a window, so a hidden or not yet attached container becomes VISIBLE and a shown
        // one becomes GONE. The second isShown check then picks the down arrow and top line for an
        // open phase, the right arrow and no line for a closed one.
        phaseLayout.setVisibility(phaseLayout.isShown() ? View.GONE : View.VISIBLE);
        ImageView ivIcon = (ImageView) vHasView.findViewById(R.id.id_treenode_icon);
        final View topLine = vHasView.findViewById(R.id.view_top);
        if(phaseLayout.isShown()) {
            topLine.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.common_shrink_down);
        } else {
            topLine.setVisibility(View.GONE);
            ivIcon.setImageResource(R.drawable.common_shrink_right);
        }
        // Building rows are rebuilt from scratch on every toggle, even when closing, so the
        // container never holds the same rows twice.
        phaseLayout.removeAllViews();
        for(int j=0; j<listBans.size(); j++) {
            // Units are queried per building up front, so each click handler below reuses the list
            // captured for its own row.
            final List<QmUnitInfo> units = unitInfoMgr.listByBanCode(listBans.get(j).getBanCode());
            // Inflated without a parent, so layout attributes on the layout's root are not applied
            // and the container's defaults are used when the row is added.
            final View hasView = LayoutInflater.from(context).inflate(R.layout.adapter_build_unit, null);
            TextView textGroup=(TextView) hasView.findViewById(R.id.id_treenode_label);
            final View lineView=hasView.findViewById(R.id.view_line);
            final ImageView ivImageGroup=(ImageView) hasView.findViewById(R.id.id_treenode_icon);
            lineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams linearsetp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 28 dp left margin on the arrow indents building rows under their phase; unit rows
            // use 58 dp to sit one step deeper.
            linearsetp.setMargins(ViewUtils2.dpToPx(context,28), 0, ViewUtils2.dpToPx(context,10), 0);
            linearsetp.addRule(RelativeLayout.CENTER_VERTICAL);
            ivImageGroup.setLayoutParams(linearsetp);
            textGroup.setText(listBans.get(j).getBanDesc());
            if (units == null || units.isEmpty()) {
                ivImageGroup.setVisibility(View.INVISIBLE);

            } else {
                ivImageGroup.setVisibility(View.VISIBLE);
            }
            // The building is stored as the row's tag so the click handler reads back the exact
            // QmBanInfo of the row clicked.
            hasView.setTag(listBans.get(j));
            if(listBans.get(j) != null && !TextUtils.isEmpty(listBans.get(j).getBanCode()) && checkEntry != null
                    && !TextUtils.isEmpty(checkEntry.getQmBanId()) && checkEntry.getQmBanId().equals(listBans.get(j).getBanCode())) {
                //默认展开选中的楼栋
                expandBan(hasView, units, phase, listBans.get(j));
            }
            hasView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    //展开点击楼栋下的单元
                    expandBan(hasView, units, phase, (QmBanInfo)v1.getTag());
                }
            });
            phaseLayout.addView(hasView);
        }

    }

    /**
     * 展开楼栋选中的楼栋单元
     */
    private void expandBan(View hasView, final List<QmUnitInfo> units, final PhasesInfo phase, final QmBanInfo ban) {
        // A building without units shows a short toast and leaves its container as it was.
        if(units == null || units.isEmpty()) {
            ToastUtils.showShort(context, context.getString(R.string.unit_no_qunit));
            return;
        }
        LinearLayout cellLayout=(LinearLayout) hasView.findViewById(R.id.ll_spinner_one);
        // Same toggle as for phases, but only the top line follows the new state; the building's
        // arrow image is not changed.
        cellLayout.setVisibility(cellLayout.isShown() ? View.GONE : View.VISIBLE);

        View topLine=hasView.findViewById(R.id.view_top);
        if(cellLayout.isShown()) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
        cellLayout.removeAllViews();
        for(int i=0; i<units.size(); i++){

            final View hasView1 = LayoutInflater.from(context).inflate(R.layout.adapter_build_unit, null);
            TextView textChild=(TextView) hasView1.findViewById(R.id.id_treenode_label);
            final View lineView =hasView1.findViewById(R.id.view_line);
            final ImageView ivImageChild=(ImageView) hasView1.findViewById(R.id.id_treenode_icon);
            // Unit rows are leaves, so their arrow is removed with GONE and the 58 dp margin goes
            // on the label instead.
            ivImageChild.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams linearsetp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            linearsetp.setMargins(ViewUtils2.dpToPx(context,58), 0, ViewUtils2.dpToPx(context,10), 0);
            linearsetp.addRule(RelativeLayout.CENTER_VERTICAL);
            textChild.setLayoutParams(linearsetp);
            String unitDesc = units.get(i).getUnitDesc();
            textChild.setText(unitDesc);
            cellLayout.addView(hasView1);
            // The unit is kept as the tag and read back on click, so the callback gets this row's
            // QmUnitInfo together with the phase and building captured when the row was built;
            // without a listener the click does nothing.
            hasView1.setTag(units.get(i));
            hasView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onUnitSelected(phase, ban, (QmUnitInfo)v.getTag());
                    }
                }
            });
        }
    }

    public void setListener(PhaseUnitSelectListener listener) {
        this.listener = listener;
    }

    public class TreeNodeViewHolder {
        private ImageView iconView;
        private TextView labelView;
        private LinearLayout spinnerLayout;
        private View topLine;
    }

    /**
     * Toggles a phase row through expandPhase with the view and building list captured at bind
     * time, so a click runs no new building query.
     */
    class PhaseClickListener implements View.OnClickListener {
        private PhasesInfo phase;
        private View view;
        private List<QmBanInfo> banList;

        public PhaseClickListener(View view, List<QmBanInfo> banInfos, final PhasesInfo phase) {
            this.view = view;
            this.phase=phase;
            this.banList = banInfos;
        }

        @Override
        public void onClick(View v) {
            expandPhase(phase, view, banList);
        }
    }

    /**
     * 分期楼栋单元选择回调
     */
    public interface PhaseUnitSelectListener {
        void onUnitSelected(PhasesInfo phase, QmBanInfo ban, QmUnitInfo unit);
    }
}
