/*
 * Shows a bottom dialog for picking units grouped as phase, then building, then unit, using a
 * two-level nested expandable list. BuildingUnitAdapter gives one row per phase. That row's single
 * child holds an inner ExpandableListView driven by a fresh BuildingAdapter, which lists the
 * phase's buildings and their units. Selection lives as flags on the model beans. Toggling a phase
 * or building pushes the flag down, and toggling a unit recomputes the building and phase flags
 * upward. On OK, onClick walks the beans into selectedCodes and a joined label for the listener;
 * dismissing reapplies selectedCodes to the beans through restoreSelection.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择楼栋和单元
 */

public class BuildingUnitDialog extends Dialog implements View.OnClickListener {

    /**
     * Needed to build the adapter; setData returns without doing anything if it is null.
     */
    private Context context;
    private SelectionListener listener;
    private ExpandableListView listView;
    private BuildingUnitAdapter unitAdapter;
    /**
     * Selection last set by setSelectedCodes or rebuilt by OK; it is reapplied to the bean flags
     * on dismiss and on every setData.
     */
    private List<UnitBeanPhaseCode> selectedCodes = new ArrayList<>();
    /**
     * Reapplying selectedCodes rewrites every unit flag from that list, so toggles made without
     * pressing OK are undone the next time the dialog is shown.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            setSelectedCodes(selectedCodes);
            dialog.dismiss();
        }
    };

    /**
     * Defaults to the bottom dialog style.
     */
    public BuildingUnitDialog(@NonNull Context context, SelectionListener listener) {
        this(context, R.style.MyDialogStyleBottom, listener);
    }

    public BuildingUnitDialog(@NonNull Context context, int themeResId, SelectionListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dialog_building_units);
        listView = findViewById(R.id.elv_list);
        View cancelView = findViewById(R.id.tv_cancel);
        View okView = findViewById(R.id.tv_ok);
        if (cancelView != null) cancelView.setOnClickListener(this);
        if (okView != null) okView.setOnClickListener(this);

        // Anchors the window to the bottom at full width with a height of three quarters of the
        // width from ScreenUtils, e.g. 1080 px wide gives 810 px tall; a width of 0 falls back to
        // WRAP_CONTENT.
        Window window = getWindow();
        if (window != null) {
            int width = ScreenUtils.getWidth(context);
            int height = width * 3 / 4;
            if (height == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            window.setAttributes(lp);
        }
        setOnDismissListener(dismissListener);
    }

    @Override
    public void onClick(View v) {
        // Cancel only notifies the listener; it neither dismisses the dialog nor changes any
        // selection here.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (id == R.id.tv_ok) {
            // Rebuilds selectedCodes from the unit flags alone, in phase, building, unit order;
            // phase and building flags are not consulted, so a selected unit is reported even when
            // its building is not fully selected.
            selectedCodes.clear();
            StringBuilder sbSelect = new StringBuilder();
            if (unitAdapter != null) {
                List<StageBuildingUnitBean> stageBuildingList = unitAdapter.getGroups();
                for (StageBuildingUnitBean stageBuilding : stageBuildingList) {
                    List<StageBuildingUnitBean.Building> buildingList = stageBuilding.getBuildings();
                    for (StageBuildingUnitBean.Building building : buildingList) {
                        List<UnitInfo> unitList = building.getUnits();
                        for (UnitInfo unit : unitList) {
                            // The label is built for every unit but kept only for selected ones,
                            // e.g. phase "P1", building "B2", unit "U3" gives "P1-B2-U3".
                            String text = stageBuilding.getPhasesName() + "-" + building.getBuildingName() + "-" + unit.getUnitDesc();
                            if (unit.isSelect()) {
                                sbSelect.append(text).append(";");
                                UnitBeanPhaseCode code = new UnitBeanPhaseCode();
                                code.setPhaseCode(stageBuilding.getPhaseCode());
                                code.setPhaseDesc(stageBuilding.getPhasesName());
                                code.setBeanCode(building.getBuildingCode());
                                code.setBeanDesc(building.getBuildingName());
                                code.setUnitCode(unit.getUnitCode());
                                code.setUnitDesc(unit.getUnitDesc());
                                selectedCodes.add(code);
                            }
                        }
                    }
                }
                // Drops the trailing separator, so "A;B;" becomes "A;B"; with nothing selected the
                // label stays empty.
                if (sbSelect.length() > 0) {
                    sbSelect.delete(sbSelect.length() - 1, sbSelect.length());
                }
            }
            // The listener receives the same list object the dialog keeps, and OK itself does not
            // dismiss the dialog.
            if (listener != null) {
                listener.onConfirm(this, sbSelect.toString(), selectedCodes);
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy. Before setData has created the adapter, the
     * list is only held and is applied when setData runs.
     */
    public void setSelectedCodes(List<UnitBeanPhaseCode> selectedCodes) {
        this.selectedCodes = selectedCodes;
        if (unitAdapter != null) {
            unitAdapter.restoreSelection(this.selectedCodes);
        }
    }

    /**
     * The first call creates the adapter. Later calls swap the groups, which clears remembered
     * expansion, and then re-apply selectedCodes so the new beans carry the stored selection.
     */
    public void setData(List<StageBuildingUnitBean> data) {
        if (listView == null || context == null) {
            return;
        }
        if (unitAdapter == null) {
            unitAdapter = new BuildingUnitAdapter(context, data, listView);
            listView.setAdapter(unitAdapter);
        } else {
            unitAdapter.setGroups(data);
        }
        setSelectedCodes(selectedCodes);
    }

    public interface SelectionListener {
        void onConfirm(Dialog dialog, String sequences, List<UnitBeanPhaseCode> unitCodes);
        void onCancel(Dialog dialog);
    }

    /**
     * Outer adapter, with one group per phase. A phase has at most one child row, which hosts a
     * nested ExpandableListView of its buildings and units.
     */
    public static class BuildingUnitAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<StageBuildingUnitBean> groups;
        /**
         * Remembers which building positions are open inside each phase's inner list. The inner
         * adapter is recreated on every child bind, so without this map the open buildings would
         * close whenever the row redraws.
         */
        private SparseArray<ArrayList<Integer>> expandedStates; // groupPos, ArrayList<childPos>
        private ExpandableListView listView;

        @SuppressLint("UseSparseArrays")
        public BuildingUnitAdapter(Context context, List<StageBuildingUnitBean> groups, ExpandableListView listView) {
            this.context = context;
            this.groups = groups;
            this.listView = listView;
            this.expandedStates = new SparseArray<>(0);
        }

        /**
         * A unit counts as selected when its unit code appears in the list, whatever its phase or
         * building code. A building becomes selected only when all its units are, and a phase only
         * when all its buildings are. Any building with at least one selected unit is marked open.
         * For example, 2 of 3 units selected leaves the building flag false but open.
         */
        public void restoreSelection(List<UnitBeanPhaseCode> selectedCodes) {
            Map<String, String> mapSelectedUnit = new HashMap<>(selectedCodes.size()); // unitCode
            for (UnitBeanPhaseCode code : selectedCodes) {
                mapSelectedUnit.put(code.getUnitCode(),code.getUnitCode());
            }

            for (int i = 0; i < groups.size(); i++) {
                StageBuildingUnitBean stageBuilding = groups.get(i);
                stageBuilding.setSelect(false);
                List<StageBuildingUnitBean.Building> buildingList = stageBuilding.getBuildings();
                int countBuildingSelected = 0;
                for (int j = 0; j < buildingList.size(); j++) {
                    StageBuildingUnitBean.Building building = buildingList.get(j);
                    List<UnitInfo> unitList = building.getUnits();
                    int countUnitSelected = 0;
                    for (UnitInfo unit : unitList) {
                        // The map stores the code as its own value, so a unit whose code is null
                        // or empty can never test as selected here.
                        if (TextUtils.isEmpty(mapSelectedUnit.get(unit.getUnitCode()))) {
                            unit.setSelect(false);
                        } else {
                            unit.setSelect(true);
                            countUnitSelected++;
                        }
                    }
                    // Open positions are only ever added here; entries from earlier calls stay
                    // until setGroups clears the map.
                    if (countUnitSelected > 0) {
                        if (countUnitSelected == unitList.size()) {
                            building.setSelect(true);
                            countBuildingSelected++;
                        }
                        ArrayList<Integer> expandedStatesChild = expandedStates.get(i);
                        if (expandedStatesChild == null) {
                            expandedStatesChild = new ArrayList<>();
                            expandedStates.put(i, expandedStatesChild);
                        }
                        if (!expandedStatesChild.contains(j)) {
                            expandedStatesChild.add(j);
                        }
                    } else {
                        building.setSelect(false);
                    }
                }
                // Requiring more than zero keeps a phase with no buildings unselected, since 0
                // would otherwise equal the empty list size.
                if (countBuildingSelected > 0 && countBuildingSelected == buildingList.size()) {
                    stageBuilding.setSelect(true);
                } else {
                    stageBuilding.setSelect(false);
                }
            }
            // Redraws first, then opens each phase that has remembered buildings, so its inner
            // list binds and reopens those buildings in getChildView.
            notifyDataSetChanged();
            for (int i = 0; i < expandedStates.size(); i++) {
                int groupPos = expandedStates.keyAt(i);
                ArrayList<Integer> childList = expandedStates.valueAt(i);
                if (childList != null && childList.size() > 0) {
                    listView.expandGroup(groupPos);
                }
            }
        }

        /**
         * Clears expansion because the stored positions refer to the old list.
         */
        public void setGroups(List<StageBuildingUnitBean> groups) {
            this.groups = groups;
            expandedStates.clear();
            notifyDataSetChanged();
        }

        public List<StageBuildingUnitBean> getGroups() {
            return groups;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            PhaseGroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_building_units_group, parent, false);
                holder = new PhaseGroupHolder(convertView);
                convertView.setTag(holder);
                TaggedClickListener taggedClickListener = new TaggedClickListener(convertView, convertView.getId()) {
                    @Override
                    public void onClickWithIds(View view, int... ids) {
                        int groupPos = ids[0];
                        StageBuildingUnitBean bean = groups.get(groupPos);
                        if (view.getId() == R.id.iv_select) {
                            // Flipping a phase writes the same flag to every building and unit
                            // under it; the inner lists pick this up when they are rebuilt on the
                            // redraw.
                            boolean selected = !bean.isSelect();
                            bean.setSelect(selected);
                            List<StageBuildingUnitBean.Building> buildingList = bean.getBuildings();
                            for (StageBuildingUnitBean.Building building : buildingList) {
                                building.setSelect(selected);
                                List<UnitInfo> unitList = building.getUnits();
                                for (UnitInfo unit : unitList) {
                                    unit.setSelect(selected);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                };
                holder.selectIcon.setOnClickListener(taggedClickListener);
            } else {
                holder = (PhaseGroupHolder) convertView.getTag();
            }
            convertView.setTag(convertView.getId(), groupPosition);
            holder.arrowIcon.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            StageBuildingUnitBean bean = groups.get(groupPosition);
            holder.nameText.setText(String.valueOf(bean.getPhasesName()));
            holder.selectIcon.setImageResource(bean.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            PhaseChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_building_units_child, parent, false);
                holder = new PhaseChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PhaseChildHolder) convertView.getTag();
            }
            StageBuildingUnitBean bean = groups.get(groupPosition);
            BuildingAdapter buildingAdapter = new BuildingAdapter(context, bean, this);
            holder.childList.setAdapter(buildingAdapter);
            // Handles inner group clicks itself and returns true, so it can record each opened or
            // closed building position in expandedStates before the inner adapter is rebuilt.
            holder.childList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int pos, long id) {
                    ExpandableListView elv = parent;
                    boolean expanded = elv.isGroupExpanded(pos);
                    if (expanded) {
                        elv.collapseGroup(pos);
                    } else {
                        elv.expandGroup(pos);
                    }
                    expanded = !expanded;
                    ArrayList<Integer> expandedStatesChild = expandedStates.get(groupPosition);
                    if (expandedStatesChild == null) {
                        expandedStatesChild = new ArrayList<>();
                        if (expanded) {
                            expandedStatesChild.add(pos);
                        }
                        expandedStates.put(groupPosition, expandedStatesChild);
                    } else {
                        if (expanded) {
                            expandedStatesChild.add(pos);
                        } else {
                            // Boxing the position removes that value; remove(int) would instead
                            // remove the element at index pos.
                            expandedStatesChild.remove(Integer.valueOf(pos));
                        }
                    }
                    return true;
                }
            });
            // Reopens the buildings recorded for this phase on the freshly created inner adapter.
            ArrayList<Integer> expandedStatesChild = expandedStates.get(groupPosition);
            if (expandedStatesChild != null && expandedStatesChild.size() > 0) {
                for (Integer expandedPos : expandedStatesChild) {
                    if (expandedPos != null) {
                        holder.childList.expandGroup(expandedPos);
                    }
                }
            }
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A phase has one child, the nested list row, when it has any buildings, and none
            // otherwise.
            return groups.get(groupPosition).getBuildings().size() == 0 ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getBuildings().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false leaves row taps to the explicit click listeners on the icons and
            // content views.
            return false;
        }

        static class PhaseGroupHolder {
            ImageView arrowIcon;
            TextView nameText;
            ImageView selectIcon;
            public PhaseGroupHolder(View itemView) {
                this.arrowIcon = itemView.findViewById(R.id.iv_arrow);
                this.nameText = itemView.findViewById(R.id.tv_unit);
                this.selectIcon = itemView.findViewById(R.id.iv_select);
            }
        }

        static class PhaseChildHolder {
            ExpandableListView childList;
            public PhaseChildHolder(View itemView) {
                this.childList = itemView.findViewById(R.id.elv_child_list);
            }
        }

    }

    /**
     * Inner adapter: groups are the buildings of one phase and children are their units. It keeps
     * the phase bean and the outer adapter so a unit toggle can update the phase flag and its row.
     */
    public static class BuildingAdapter extends BaseExpandableListAdapter {

        private Context context;
        private BuildingUnitAdapter parentAdapter;
        private StageBuildingUnitBean bean;
        private List<StageBuildingUnitBean.Building> buildings;

        public BuildingAdapter(Context context, StageBuildingUnitBean bean, BuildingUnitAdapter adapter) {
            this.context = context;
            this.bean = bean;
            this.parentAdapter = adapter;
            this.buildings = bean.getBuildings();
        }

        /**
         * Swaps in another phase's buildings and redraws.
         */
        public void setBean(StageBuildingUnitBean bean) {
            this.bean = bean;
            this.buildings = bean.getBuildings();
            notifyDataSetChanged();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            BuildingGroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_building_units_group, parent, false);
                holder = new BuildingGroupHolder(convertView);
                convertView.setTag(holder);
                TaggedClickListener taggedClickListener = new TaggedClickListener(convertView, convertView.getId()) {
                    @Override
                    public void onClickWithIds(View view, int... ids) {
                        int groupPos = ids[0];
                        StageBuildingUnitBean.Building building = buildings.get(groupPos);
                        if (view.getId() == R.id.iv_select) {
                            // Flipping a building writes the flag to its units only; the phase
                            // flag is not recomputed on this path.
                            boolean selected = !building.isSelect();
                            building.setSelect(selected);
                            List<UnitInfo> unitList = building.getUnits();
                            for (UnitInfo unit : unitList) {
                                unit.setSelect(selected);
                            }
                            notifyDataSetChanged();
                        }
                    }
                };
                holder.selectIcon.setOnClickListener(taggedClickListener);
            } else {
                holder = (BuildingGroupHolder) convertView.getTag();
            }
            convertView.setTag(convertView.getId(), groupPosition);
            holder.arrowIcon.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            StageBuildingUnitBean.Building building = buildings.get(groupPosition);
            holder.nameText.setText(String.valueOf(building.getBuildingName()));
            holder.selectIcon.setImageResource(building.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            UnitChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_building_units_child_child, parent, false);
                holder = new UnitChildHolder(convertView);
                convertView.setTag(holder);
                // The listener is created with the row id and the select icon id; the building and
                // unit positions are stored under those ids at each bind and arrive as ids[0] and
                // ids[1].
                TaggedClickListener taggedClickListener = new TaggedClickListener(convertView, convertView.getId(), holder.selectIcon.getId()) {
                    @Override
                    public void onClickWithIds(View view, int... ids) {
                        int groupPos = ids[0];
                        int childPos = ids[1];
                        StageBuildingUnitBean.Building building = buildings.get(groupPos);
                        List<UnitInfo> units = building.getUnits();
                        UnitInfo unitInfo = units.get(childPos);
                        // After flipping the unit, the building is selected exactly when all its
                        // units are. The phase is then recomputed from all buildings. The outer
                        // adapter redraws only when the phase flag actually changes, since that
                        // redraw rebuilds this inner list. For example, selecting the last
                        // unselected unit in the only unselected building turns both the building
                        // and the phase on.
                        unitInfo.setSelect(!unitInfo.isSelect());
                        boolean buildingSelect = true;
                        for (UnitInfo info : units) {
                            if (!info.isSelect()) {
                                buildingSelect = false;
                                break;
                            }
                        }
                        building.setSelect(buildingSelect);
                        notifyDataSetChanged();
                        List<StageBuildingUnitBean.Building> buildings = bean.getBuildings();
                        boolean stageSelect = true;
                        for (StageBuildingUnitBean.Building temp : buildings) {
                            if (!temp.isSelect()) {
                                stageSelect = false;
                                break;
                            }
                        }
                        if (stageSelect != bean.isSelect()) {
                            bean.setSelect(stageSelect);
                            parentAdapter.notifyDataSetChanged();
                        }
                    }
                };
                // The whole content area of the unit row toggles it, not only the icon.
                holder.content.setOnClickListener(taggedClickListener);
            } else {
                holder = (UnitChildHolder) convertView.getTag();
            }
            // Both positions are refreshed on every bind so a recycled row toggles the unit it now
            // shows.
            convertView.setTag(convertView.getId(), groupPosition);
            convertView.setTag(holder.selectIcon.getId(), childPosition);
            UnitInfo unitInfo = buildings.get(groupPosition).getUnits().get(childPosition);
            holder.nameText.setText(String.valueOf(unitInfo.getUnitDesc()));
            holder.selectIcon.setImageResource(unitInfo.isSelect() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return buildings.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each building has one child per unit.
            return buildings.get(groupPosition).getUnits().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return buildings.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return buildings.get(groupPosition).getUnits().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        static class BuildingGroupHolder {
            ImageView arrowIcon;
            TextView nameText;
            ImageView selectIcon;
            BuildingGroupHolder(View itemView) {
                this.arrowIcon = itemView.findViewById(R.id.iv_arrow);
                this.nameText = itemView.findViewById(R.id.tv_unit);
                this.selectIcon = itemView.findViewById(R.id.iv_select);
            }
        }

        static class UnitChildHolder {
            View content;
            TextView nameText;
            ImageView selectIcon;
            UnitChildHolder(View itemView) {
                this.content = itemView.findViewById(R.id.rl_content);
                this.nameText = itemView.findViewById(R.id.tv_unit);
                this.selectIcon = itemView.findViewById(R.id.iv_select);
            }
        }

    }

}
