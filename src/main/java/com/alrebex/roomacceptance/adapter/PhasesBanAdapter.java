/*
 * Drives a list of phases backed by a TreeMap from phase to its buildings. Each row is a phase
 * checkbox with an expandable panel of building checkboxes. The constructor fixes row order by
 * copying the map's keys into a position-indexed array. Binding a row rebuilds its building
 * checkboxes and records the phase box and the building boxes by position. setAllChecked then
 * updates the model and every recorded view, and a building click recomputes whether its phase is
 * fully selected. Rebinding reads back the flags on PhasesInfo and QmBanInfo, so they are kept in
 * step with the boxes.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

//选择阶段,楼幢
public class PhasesBanAdapter extends BaseAdapter {
    private LayoutInflater inflater;//视图构造器
    private Context context;
    //需要显示的阶段
    private SparseArray<PhasesInfo> phasesInfos = new SparseArray<PhasesInfo>();
    /**
     * Holds which buildings belong to each phase. The same key objects are stored in phasesInfos,
     * so lookups with them in bindPhase find their lists.
     */
    private TreeMap<PhasesInfo, List<QmBanInfo>> phasesBans;
    /**
     * Phase checkbox last bound at each row position, replaced whenever that position is bound
     * again.
     */
    private SparseArray<CheckBox> phaseCheckBoxes = new SparseArray<CheckBox>();
    /**
     * Building checkboxes created for each row position on its latest bind with a non-empty list.
     * isPhaseAllChecked reads these to decide the phase state.
     */
    private SparseArray<ArrayList<CheckBox>> banCheckBoxes = new SparseArray<ArrayList<CheckBox>>();

    public PhasesBanAdapter(Context context, TreeMap<PhasesInfo, List<QmBanInfo>> map) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.phasesBans = map;
        // The map must not be null, since keySet is called on it directly. TreeMap keys iterate in
        // ascending order, so row 0 is the smallest phase by the map's ordering, and an empty map
        // yields zero rows.
        Set<PhasesInfo> keySet = this.phasesBans.keySet();
        if (null != keySet && keySet.size() > 0) {
            Iterator<PhasesInfo> iterator = keySet.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                phasesInfos.put(i++, iterator.next());
            }
        }
    }

    public TreeMap<PhasesInfo, List<QmBanInfo>> getPhasesBans() {
        return phasesBans;
    }

    /**
     * Updates the model first so rows bound later show the new state. It then updates the
     * checkboxes already created, since those views would not refresh until rebound.
     */
    public void setAllChecked(boolean isChecked) {
        for (Map.Entry<PhasesInfo, List<QmBanInfo>> entry : phasesBans.entrySet()) {
            entry.getKey().setIsAllSelected(isChecked);
            for (QmBanInfo qmBanInfo : entry.getValue()) {
                qmBanInfo.setChecked(isChecked);
            }
        }

        int phaseCheckBoxSize = phaseCheckBoxes.size();
        for (int i = 0; i < phaseCheckBoxSize; i++) {
            phaseCheckBoxes.valueAt(i).setChecked(isChecked);
        }

        // keyAt(i) visits only positions that have been bound with a non-empty building list.
        int banCheckBoxesSize = banCheckBoxes.size();
        for (int i = 0; i < banCheckBoxesSize; i++) {
            int key = banCheckBoxes.keyAt(i);
            ArrayList<CheckBox> listChildCheck = banCheckBoxes.get(key);
            for (CheckBox box : listChildCheck) {
                box.setChecked(isChecked);
            }
        }
    }

    @Override
    public int getCount() {
        return phasesInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return phasesInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhasesHolder holder;
        // A new row view is inflated only when no convertView is passed in, and the holder travels
        // with the view as its tag.
        if (null == convertView) {
            holder = new PhasesHolder();
            convertView = inflater.inflate(R.layout.item_choose_ban, parent, false);//不添加当前布局
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (PhasesHolder) convertView.getTag();
        }

        PhasesInfo phasesInfo = phasesInfos.get(position);
        bindPhase(position, phasesInfo, holder);
        return convertView;
    }


    /**
     * Runs on every getView, including for recycled views, so it resets the text, the checked
     * state, the arrow listener and the building panel from the model.
     */
    private void bindPhase(final int position, final PhasesInfo phasesInfo, final PhasesHolder holder) {
        holder.checkBox.setText(phasesInfo.getPhasesDesc());
        holder.checkBox.setChecked(phasesInfo.isAllSelected());
        phaseCheckBoxes.put(position, holder.checkBox);
        holder.arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An INVISIBLE container matches neither branch and is left as it is.
                if (holder.container.getVisibility() == View.VISIBLE) {
                    holder.container.setVisibility(View.GONE);
                    holder.arrow.setImageResource(R.drawable.ban_choose_up);
                } else if (holder.container.getVisibility() == View.GONE) {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.ban_choose_down);
                }
            }
        });

        // A recycled row still holds the previous position's building views, and they must go
        // before this phase's are added.
        if (holder.container.getChildCount() > 0) {
            holder.container.removeAllViews();
        }
        // With a null or empty ban list, the container is left empty and no
        // ban checkboxes are stored for this position.
        List<QmBanInfo> qmBanInfos = phasesBans.get(phasesInfo);
        if (null != qmBanInfos && qmBanInfos.size() > 0) {


            ArrayList<CheckBox> listChecks = new ArrayList<CheckBox>();

            for (final QmBanInfo banInfo : qmBanInfos) {
                View view = inflater.inflate(R.layout.item_choose_ban_banchk, holder.container, false);//不添加当前布局
                final CheckBox box = (CheckBox) view.findViewById(R.id.choose_ban_item_banchk);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setText(banInfo.getBanDesc());
                box.setChecked(banInfo.isChecked());
                //begin 这块是搞.. 当二级菜单全部选中或未选中时改变一级菜单的状态..
                box.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //改变二级菜单的状态..
                        box.setChecked(box.isChecked());
                        // Copies the toggled state into the QmBanInfo so a later rebind reads it.
                        banInfo.setChecked(box.isChecked());
                        // Any unchecked building clears both the phase checkbox and the phase
                        // flag. The phase turns checked again only once every building box in this
                        // row is checked, so 3 of 3 checks it but 2 of 3 does not.
                        if (isPhaseAllChecked(position)) {
                            phaseCheckBoxes.get(position).setChecked(true);
                            phasesInfos.get(position).setIsAllSelected(true);
                        } else {
                            phaseCheckBoxes.get(position).setChecked(false);
                            phasesInfos.get(position).setIsAllSelected(false);
                        }
                    }
                });
                //end
                holder.container.addView(view);
                listChecks.add(box);
            }
            // Replaces any earlier list for this position, so isPhaseAllChecked judges against the
            // boxes from the latest bind of that position.
            banCheckBoxes.put(position, listChecks);
        }
    }

    /**
     * Called only from a building click, and such a click can happen only after a list has been
     * stored for the position. An empty list would count as all checked.
     */
    private boolean isPhaseAllChecked(int position) {
        ArrayList<CheckBox> listChecks = banCheckBoxes.get(position);
        for (CheckBox box : listChecks) {
            if (!box.isChecked()) {
                return false;
            }
        }
        return true;
    }


    class PhasesHolder {
        private CheckBox checkBox;
        private ImageView arrow;
        private LinearLayout container;
    }

    /**
     * Runs once per inflated row; later binds of that view reuse the found views.
     */
    private void initHolder(View view, PhasesHolder holder) {
        holder.checkBox = (CheckBox) view.findViewById(R.id.choose_ban_item_chk);
        holder.arrow = (ImageView) view.findViewById(R.id.choose_ban_item_img);
        holder.container = (LinearLayout) view.findViewById(R.id.choose_ban_bancontainer);
    }
}
