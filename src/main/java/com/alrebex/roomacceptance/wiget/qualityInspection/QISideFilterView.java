/*
 * Provides a side panel where the user builds a quality-inspection filter and saves it to shared
 * preferences under keys derived from a caller-supplied filter key. The filter covers a five-level
 * category chain, a phase → ban → unit chain, a problem level, a status and a check-date range.
 * loadFilter must run first: it rebuilds every node list from the managers and re-checks the saved
 * ids. onNodeClick then cascades each selection into the next level's list. The OK button calls
 * saveFilter and notifies the listener, while Reset wipes the saved keys and reloads. saveFilter
 * reads the two problem-level nodes that loadFilter adds, so it depends on loadFilter having run.
 */
package com.alrebex.roomacceptance.wiget.qualityInspection;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.qualityinspection.CheckableNodeAdapter;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmPhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

public class QISideFilterView extends LinearLayout implements View.OnClickListener, CheckableNodeAdapter.OnNodeSelectListener {

    /**
     * Key passed to every QiKeys method so each filter context keeps its own saved values. It is
     * set only by loadFilter and reused by Reset and OK, so it stays null until loadFilter is
     * called.
     */
    private String filterKey;

    /**
     * Hold the start and end of the check-date range as plain text; this text is what saveFilter
     * stores and loadFilter restores.
     */
    private TextView tvDateStart;
    private TextView tvDateEnd;


    /**
     * Grids for the category levels, one level per grid. Only level one is shown unconditionally.
     * A lower level is made visible only when a node in the level above is checked, either by
     * onNodeClick or while loadFilter restores saved ids.
     */
    private GridView gvType1;
    private GridView gvType2;
    private GridView gvType3;
    private GridView gvType4;
    private GridView gvType5;

    /**
     * Labels shown and hidden together with their matching grid, so a level's heading never
     * appears without its items.
     */
    private TextView labType1;
    private TextView labType2;
    private TextView labType3;
    private TextView labType4;
    private TextView labType5;

    /**
     * Phase, ban and unit grids form a second cascade that works the same way as the category
     * levels.
     */
    private GridView gvPhases;
    private TextView labPhases;

    private GridView gvBan;
    private TextView labBan;

    private GridView gvUnit;
    private TextView labUnit;

    private GridView gvIsImportProblem;
    private GridView gvStatus;


    /**
     * Each list is the same instance handed to its adapter in initViews. Code therefore only
     * clears or adds to these lists and must never reassign them, or the grid would keep showing
     * the old list.
     */
    private List<Node> type1Nodes;
    private List<Node> type2Nodes;
    private List<Node> type3Nodes;
    private List<Node> type4Nodes;
    private List<Node> type5Nodes;

    private List<Node> phasesNodes;
    private List<Node> banNodes;
    private List<Node> unitNodes;

    /**
     * Holds exactly two nodes once loaded. Index 0 is saved as "1" and index 1 as "0"; when
     * neither is checked an empty string is saved.
     */
    private List<Node> problemLevelNodes;
    /**
     * Holds four nodes once loaded, and the checked node's position in the list is the value saved
     * for the status.
     */
    private List<Node> statusNodes;

    private CheckableNodeAdapter type1Adapter;
    private CheckableNodeAdapter type2Adapter;
    private CheckableNodeAdapter type3Adapter;
    private CheckableNodeAdapter type4Adapter;
    private CheckableNodeAdapter type5Adapter;

    private CheckableNodeAdapter phasesAdapter;
    private CheckableNodeAdapter banAdapter;
    private CheckableNodeAdapter unitAdapter;

    private CheckableNodeAdapter problemLevelAdapter;
    private CheckableNodeAdapter statusAdapter;

    /**
     * May stay null; onClick checks for null before notifying, so OK still saves without a
     * listener.
     */
    private OnRefreshFilterListener refreshListener = null;

    /**
     * Both shorter constructors chain down to the three-argument one, so every path inflates the
     * layout and binds listeners.
     */
    public QISideFilterView(@NonNull Context context) {
        this(context, null);
    }

    public void setOnRefreshFilterListener(@Nullable OnRefreshFilterListener l) {
        this.refreshListener = l;
    }

    public QISideFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must come before bindListeners because the listener setup uses adapters that
     * initViews creates.
     */
    public QISideFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bindListeners();
    }

    private void initViews() {
        // Passing attachToRoot true makes this LinearLayout the parent of the inflated content, so
        // the findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_qi_side_filter, this, true);

        labType1 = (TextView) findViewById(R.id.labType1);
        labType2 = (TextView) findViewById(R.id.labType2);
        labType3 = (TextView) findViewById(R.id.labType3);
        labType4 = (TextView) findViewById(R.id.labType4);
        labType5 = (TextView) findViewById(R.id.labType5);
        labPhases = (TextView) findViewById(R.id.labPhases);
        labBan = (TextView) findViewById(R.id.labBan);
        labUnit = (TextView) findViewById(R.id.labUnit);

        tvDateStart = (TextView) findViewById(R.id.tvDateStart);
        tvDateEnd = (TextView) findViewById(R.id.tvDateEnd);

        gvType1 = (GridView) findViewById(R.id.gvType1);
        gvType2 = (GridView) findViewById(R.id.gvType2);
        gvType3 = (GridView) findViewById(R.id.gvType3);
        gvType4 = (GridView) findViewById(R.id.gvType4);
        gvType5 = (GridView) findViewById(R.id.gvType5);
        gvPhases = (GridView) findViewById(R.id.gvPhases);
        gvBan = (GridView) findViewById(R.id.gvBan);
        gvUnit = (GridView) findViewById(R.id.gvUnit);
        gvIsImportProblem = (GridView) findViewById(R.id.gvIsImportProblem);
        gvStatus = (GridView) findViewById(R.id.gvStatus);

        // Each grid gets a fresh empty list and its own adapter; loadFilter fills the lists later.
        type1Nodes = new ArrayList<>();
        type1Adapter = new CheckableNodeAdapter<>(getContext(), type1Nodes);
        gvType1.setAdapter(type1Adapter);

        type2Nodes = new ArrayList<>();
        type2Adapter = new CheckableNodeAdapter<>(getContext(), type2Nodes);
        gvType2.setAdapter(type2Adapter);

        type3Nodes = new ArrayList<>();
        type3Adapter = new CheckableNodeAdapter<>(getContext(), type3Nodes);
        gvType3.setAdapter(type3Adapter);

        type4Nodes = new ArrayList<>();
        type4Adapter = new CheckableNodeAdapter<>(getContext(), type4Nodes);
        gvType4.setAdapter(type4Adapter);

        type5Nodes = new ArrayList<>();
        type5Adapter = new CheckableNodeAdapter<>(getContext(), type5Nodes);
        gvType5.setAdapter(type5Adapter);

        phasesNodes = new ArrayList<>();
        phasesAdapter = new CheckableNodeAdapter<>(getContext(), phasesNodes);
        gvPhases.setAdapter(phasesAdapter);

        banNodes = new ArrayList<>();
        banAdapter = new CheckableNodeAdapter<>(getContext(), banNodes);
        gvBan.setAdapter(banAdapter);

        unitNodes = new ArrayList<>();
        unitAdapter = new CheckableNodeAdapter<>(getContext(), unitNodes);
        gvUnit.setAdapter(unitAdapter);

        problemLevelNodes = new ArrayList<>();
        problemLevelAdapter = new CheckableNodeAdapter<>(getContext(), problemLevelNodes);
        gvIsImportProblem.setAdapter(problemLevelAdapter);

        statusNodes = new ArrayList<>();
        statusAdapter = new CheckableNodeAdapter<>(getContext(), statusNodes);
        gvStatus.setAdapter(statusAdapter);
    }

    /**
     * This view handles button clicks and node selections from all ten adapters, and onNodeClick
     * tells the adapters apart by reference.
     */
    private void bindListeners() {
        findViewById(R.id.tvDateStart).setOnClickListener(this);
        findViewById(R.id.tvDateEnd).setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);

        type1Adapter.setListener(this);
        type2Adapter.setListener(this);
        type3Adapter.setListener(this);
        type4Adapter.setListener(this);
        type5Adapter.setListener(this);

        phasesAdapter.setListener(this);
        banAdapter.setListener(this);
        unitAdapter.setListener(this);

        problemLevelAdapter.setListener(this);
        statusAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view ids decide the branch; any other id falls through and nothing happens.
        int id = v.getId();

        if (id == R.id.btnOk) {
            // The selection is written before the listener runs, so a listener that reads the
            // preferences sees the new values.
            saveFilter();

            if (refreshListener != null) {
                refreshListener.onFilterRefresh(this);
            }

        } else if (id == R.id.btnReset) {
            // The saved keys are removed first, so the reload finds empty values and nothing comes
            // back checked. The reload uses the filterKey from the last loadFilter call.
            clearSavedFilter();
            loadFilter(filterKey);

        } else if (id == R.id.tvDateEnd || id == R.id.tvDateStart) {
            // The field's current text is stashed in its tag so it can be put back if the picked
            // date makes the range invalid.
            final TextView textView = (TextView) v;
            textView.setTag(textView.getText().toString());

            SetDateSecondDialog dialog = new SetDateSecondDialog(-1L, -1L);
            dialog.setTextView(textView);
            dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                @Override
                public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Both fields are read after the pick because the dialog writes the chosen
                    // date into the TextView it was given.
                    String strStartDate = tvDateStart.getText().toString();
                    String strEndDate = tvDateEnd.getText().toString();

                    // The check uses String.compareTo, so it is lexicographic, and it is skipped
                    // while either field is empty. When the end text sorts before the start text,
                    // a toast is shown and only the field being edited reverts to its stashed
                    // text.
                    if (!TextUtils.isEmpty(strStartDate) && !TextUtils.isEmpty(strEndDate) && strEndDate.compareTo(strStartDate) < 0) {
                        ToastUtils.showShort(getContext(), "请选择正确的时间！");
                        textView.setText(textView.getTag().toString());
                    }
                }
            });
            // The clear listener is explicitly set to null; the cast picks the OnClearListener
            // overload.
            dialog.setClearListener((SetDateSecondDialog.OnClearListener) null);
            // The context is cast to Activity, so this view must be created with an Activity
            // context or the cast throws ClassCastException.
            dialog.show(((Activity) getContext()).getFragmentManager(), "");
        }
    }

    @Override
    public boolean onNodeClick(CheckableNodeAdapter adapter, Node node) {
        // Worked example: checking a level-one node with three children leaves type2Nodes holding
        // those three, all unchecked, with levels three to five empty and hidden. Unchecking the
        // same node leaves level two hidden as well.
        if (adapter == type1Adapter) {
            type2Nodes.clear();
            type3Nodes.clear();
            type4Nodes.clear();
            type5Nodes.clear();

            gvType2.setVisibility(View.GONE);
            gvType3.setVisibility(View.GONE);
            gvType4.setVisibility(View.GONE);
            gvType5.setVisibility(View.GONE);

            labType2.setVisibility(View.GONE);
            labType3.setVisibility(View.GONE);
            labType4.setVisibility(View.GONE);
            labType5.setVisibility(View.GONE);

            // Children are unchecked because loadFilter or an earlier click may have checked one;
            // a newly opened level then starts with no selection.
            List<Node> children = node.getChildren();
            for (Node child : children) {
                child.setChecked(false);
            }

            if (node.isChecked()) {
                type2Nodes.addAll(children);
                gvType2.setVisibility(VISIBLE);
                labType2.setVisibility(View.VISIBLE);
            }

            // Every lower level is notified and remeasured after its list changed, including the
            // levels that were only cleared, so their grids stop showing stale rows.
            type2Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType2);
            type3Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType3);
            type4Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType4);
            type5Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType5);

            return true;

        } else if (adapter == type2Adapter) {
            type3Nodes.clear();
            type4Nodes.clear();
            type5Nodes.clear();

            gvType3.setVisibility(View.GONE);
            gvType4.setVisibility(View.GONE);
            gvType5.setVisibility(View.GONE);

            labType3.setVisibility(View.GONE);
            labType4.setVisibility(View.GONE);
            labType5.setVisibility(View.GONE);

            List<Node> children = node.getChildren();
            for (Node child : children) {
                child.setChecked(false);
            }

            if (node.isChecked()) {
                type3Nodes.addAll(children);
                gvType3.setVisibility(VISIBLE);
                labType3.setVisibility(View.VISIBLE);
            }

            type3Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType3);
            type4Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType4);
            type5Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType5);

            return true;

        } else if (adapter == type3Adapter) {
            type4Nodes.clear();
            type5Nodes.clear();

            gvType4.setVisibility(View.GONE);
            gvType5.setVisibility(View.GONE);

            labType4.setVisibility(View.GONE);
            labType5.setVisibility(View.GONE);

            List<Node> children = node.getChildren();
            for (Node child : children) {
                child.setChecked(false);
            }

            if (node.isChecked()) {
                type4Nodes.addAll(children);
                gvType4.setVisibility(VISIBLE);
                labType4.setVisibility(View.VISIBLE);
            }

            type4Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType4);
            type5Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType5);

            return true;

        } else if (adapter == type4Adapter) {
            type5Nodes.clear();

            gvType5.setVisibility(View.GONE);

            labType5.setVisibility(View.GONE);

            List<Node> children = node.getChildren();
            for (Node child : children) {
                child.setChecked(false);
            }

            if (node.isChecked()) {
                type5Nodes.addAll(children);
                gvType5.setVisibility(VISIBLE);
                labType5.setVisibility(View.VISIBLE);
            }

            type5Adapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvType5);

            return true;

        } else if (adapter == type5Adapter) {
            return true;

        } else if (adapter == phasesAdapter) {
            banNodes.clear();
            unitNodes.clear();

            gvBan.setVisibility(View.GONE);
            gvUnit.setVisibility(View.GONE);

            labBan.setVisibility(View.GONE);
            labUnit.setVisibility(View.GONE);

            List<Node> children = node.getChildren();
            for (Node child : children) {
                child.setChecked(false);
            }

            if (node.isChecked()) {
                banNodes.addAll(children);
                gvBan.setVisibility(VISIBLE);
                labBan.setVisibility(View.VISIBLE);
            }

            banAdapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvBan);
            unitAdapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvUnit);

            return true;

        } else if (adapter == banAdapter) {
            unitNodes.clear();

            gvUnit.setVisibility(View.GONE);
            labUnit.setVisibility(View.GONE);

            List<Node> children = node.getChildren();
            for (Node child : children) {
                child.setChecked(false);
            }

            if (node.isChecked()) {
                unitNodes.addAll(children);
                gvUnit.setVisibility(VISIBLE);
                labUnit.setVisibility(View.VISIBLE);
            }

            unitAdapter.notifyDataSetChanged();
            AppListView.measureGridViewHeight(gvUnit);

            return true;

        } else if (adapter == unitAdapter) {
            return true;

        } else if (adapter == problemLevelAdapter) {
            return true;

        } else if (adapter == statusAdapter) {
            return true;
        }

        return true;
    }

    public void loadFilter(String filterKey) {
        // The key is stored before anything else because resetAll and the later preference reads
        // depend on it.
        this.filterKey = filterKey;

        //清空数据
        resetAll();

        try {
            //查询检查问题分类（管控分类）
            List<QIConfigInfo> configs = QiConfigMgr.getInstance().listAllVisible();
            // TreeHelper turns the config records into nodes and keeps only the roots, and those
            // roots become the level-one items.
            List<Node> nodes = TreeHelper.getRootNodes(TreeHelper.convertToNodes(configs));
            //放入树型组件的数据源中
            type1Nodes.addAll(nodes);
            AppListView.measureGridViewHeight(gvType1);

            //查询之前设置的一至五级分类
            Node selectedNode1 = findAndCheckNode(nodes, SharedPrefsUtils.getValue(getContext(), QiKeys.filterType1Key(filterKey), ""));

            if (selectedNode1 != null) {
                type2Nodes.addAll(selectedNode1.getChildren());
                AppListView.measureGridViewHeight(gvType2);

                gvType2.setVisibility(View.VISIBLE);
                labType2.setVisibility(View.VISIBLE);

                Node selectedNode2 = findAndCheckNode(selectedNode1.getChildren(), SharedPrefsUtils.getValue(getContext(), QiKeys.filterType2Key(filterKey), ""));

                if (selectedNode2 != null) {
                    type3Nodes.addAll(selectedNode2.getChildren());
                    AppListView.measureGridViewHeight(gvType3);

                    gvType3.setVisibility(View.VISIBLE);
                    labType3.setVisibility(View.VISIBLE);

                    Node selectedNode3 = findAndCheckNode(selectedNode2.getChildren(), SharedPrefsUtils.getValue(getContext(), QiKeys.filterType3Key(filterKey), ""));

                    if(selectedNode3 != null) {
                        type4Nodes.addAll(selectedNode3.getChildren());
                        AppListView.measureGridViewHeight(gvType4);

                        gvType4.setVisibility(View.VISIBLE);
                        labType4.setVisibility(View.VISIBLE);

                        Node selectedNode4 = findAndCheckNode(selectedNode3.getChildren(), SharedPrefsUtils.getValue(getContext(), QiKeys.filterType4Key(filterKey), ""));

                        if(selectedNode4 != null) {
                            type5Nodes.addAll(selectedNode4.getChildren());
                            AppListView.measureGridViewHeight(gvType5);

                            gvType5.setVisibility(View.VISIBLE);
                            labType5.setVisibility(View.VISIBLE);

                            findAndCheckNode(selectedNode4.getChildren(), SharedPrefsUtils.getValue(getContext(), QiKeys.filterType5Key(filterKey), ""));
                        }
                    }
                }
            }

            //查询分期，楼栋单元
            List<PhasesInfo> phases = QmPhasesInfoMgr.getInstance().getGroupedPhases(filterKey, "3");
            List<QmBanInfo> bans = QmBanInfoMgr.getInstance().findByPhasesCodes(QmPhasesInfoMgr.extractPhasesCodes(phases));
            List<QmUnitInfo> units = QmUnitInfoMgr.getInstance().queryByBanCodes(QmBanInfoMgr.getBanCodes(bans));

            // All three record kinds go into one list so that convertToNodes can link them into a
            // single tree whose roots become the phase items.
            List<Object> objList = new ArrayList<>();
            objList.addAll(phases);
            objList.addAll(bans);
            objList.addAll(units);

            List<Node> phaseNodes = TreeHelper.getRootNodes(TreeHelper.convertToNodes(objList));

            phasesNodes.addAll(phaseNodes);
            AppListView.measureGridViewHeight(gvPhases);
            // Restores the saved phase, ban and unit the same way as the category levels, where
            // each found node fills and shows the next grid.
            Node selectedNodePhase = findAndCheckNode(phaseNodes, SharedPrefsUtils.getValue(getContext(), QiKeys.filterPhaseKey(filterKey), ""));

            if (selectedNodePhase != null) {
                banNodes.addAll(selectedNodePhase.getChildren());
                AppListView.measureGridViewHeight(gvBan);

                gvBan.setVisibility(View.VISIBLE);
                labBan.setVisibility(View.VISIBLE);

                Node selectedNodeBan = findAndCheckNode(selectedNodePhase.getChildren(), SharedPrefsUtils.getValue(getContext(), QiKeys.filterBanKey(filterKey), ""));

                if (selectedNodeBan != null) {
                    unitNodes.addAll(selectedNodeBan.getChildren());
                    AppListView.measureGridViewHeight(gvUnit);

                    gvUnit.setVisibility(View.VISIBLE);
                    labUnit.setVisibility(View.VISIBLE);

                    findAndCheckNode(selectedNodeBan.getChildren(), SharedPrefsUtils.getValue(getContext(), QiKeys.filterUnitKey(filterKey), ""));
                }
            }


            // The two problem-level nodes are built here on each load rather than read from a
            // manager.
            Node node1 = new Node();
            node1.setName("重大问题");
            this.problemLevelNodes.add(node1);

            Node node2 = new Node();
            node2.setName("一般问题");
            this.problemLevelNodes.add(node2);
            AppListView.measureGridViewHeight(gvIsImportProblem);

            String problemLevel = SharedPrefsUtils.getValue(getContext(), QiKeys.filterIsImportProblemKey(filterKey), "");
            // A saved "1" checks the first node and a saved "0" checks the second, matching what
            // saveFilter writes; any other value leaves both unchecked.
            if (StringUtils.isEqual(problemLevel, "1")){
                problemLevelNodes.get(0).setChecked(true);
            } else if (StringUtils.isEqual(problemLevel, "0")){
                problemLevelNodes.get(1).setChecked(true);
            }

            // Status nodes are labelled by QIProblemInfo.getStatusText for "0" through "3", in
            // that order. Their positions are therefore the indexes saveFilter stores.
            Node node3 = new Node();
            node3.setName(QIProblemInfo.getStatusText("0"));
            this.statusNodes.add(node3);

            Node node4 = new Node();
            node4.setName(QIProblemInfo.getStatusText("1"));
            this.statusNodes.add(node4);

            Node node5 = new Node();
            node5.setName(QIProblemInfo.getStatusText("2"));
            this.statusNodes.add(node5);

            Node node6 = new Node();
            node6.setName(QIProblemInfo.getStatusText("3"));
            this.statusNodes.add(node6);
            AppListView.measureGridViewHeight(gvStatus);

            String statusIndex = SharedPrefsUtils.getValue(getContext(), QiKeys.filterStatusKey(filterKey), "");

            // The saved value is a list index produced by saveFilter. It is parsed with
            // StringUtils.toInteger and applied only when parsing yields non-null; for example "2"
            // checks the third status node.
            if (!TextUtils.isEmpty(statusIndex)) {
                Integer nStatus = StringUtils.toInteger(statusIndex);

                if(nStatus != null) {
                    statusNodes.get(nStatus).setChecked(true);
                }
            }

            // The dates are restored as the raw text that saveFilter stored, so the fields show
            // exactly what was saved.
            String dateStart = SharedPrefsUtils.getValue(getContext(), QiKeys.filterCheckDateStartKey(filterKey), "");
            String dateEnd = SharedPrefsUtils.getValue(getContext(), QiKeys.filterCheckDateEndKey(filterKey), "");
            tvDateStart.setText(dateStart);
            tvDateEnd.setText(dateEnd);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first sibling whose id equals checkedId and marks it checked. It returns null
     * for a null or empty list, an empty checkedId or no match. It never unchecks other siblings;
     * loadFilter relies on the fresh nodes built after resetAll.
     */
    private Node findAndCheckNode(List<Node> siblings, String checkedId) {
        if (siblings == null || siblings.isEmpty() || TextUtils.isEmpty(checkedId)) {
            return null;
        }

        for (Node child : siblings) {
            if (StringUtils.isEqual(child.getId(), checkedId)) {
                child.setChecked(true);
                return child;
            }
        }

        return null;
    }

    /**
     * Empties all ten lists, notifies their adapters and remeasures the grids, then blanks both
     * dates and hides every dependent level. The level-one, phase, problem-level and status grids
     * keep their visibility, so setStatusVisible stays in effect across reloads.
     */
    private void resetAll() {
        type1Nodes.clear();
        type2Nodes.clear();
        type3Nodes.clear();
        type4Nodes.clear();
        type5Nodes.clear();

        phasesNodes.clear();
        banNodes.clear();
        unitNodes.clear();

        problemLevelNodes.clear();
        statusNodes.clear();

        type1Adapter.notifyDataSetChanged();
        type2Adapter.notifyDataSetChanged();
        type3Adapter.notifyDataSetChanged();
        type4Adapter.notifyDataSetChanged();
        type5Adapter.notifyDataSetChanged();

        phasesAdapter.notifyDataSetChanged();
        banAdapter.notifyDataSetChanged();
        unitAdapter.notifyDataSetChanged();

        problemLevelAdapter.notifyDataSetChanged();
        statusAdapter.notifyDataSetChanged();

        AppListView.measureGridViewHeight(gvType1);
        AppListView.measureGridViewHeight(gvType2);
        AppListView.measureGridViewHeight(gvType3);
        AppListView.measureGridViewHeight(gvType4);
        AppListView.measureGridViewHeight(gvType5);
        AppListView.measureGridViewHeight(gvPhases);
        AppListView.measureGridViewHeight(gvBan);
        AppListView.measureGridViewHeight(gvUnit);
        AppListView.measureGridViewHeight(gvIsImportProblem);
        AppListView.measureGridViewHeight(gvStatus);

        tvDateStart.setText("");
        tvDateEnd.setText("");

        gvType2.setVisibility(View.GONE);
        gvType3.setVisibility(View.GONE);
        gvType4.setVisibility(View.GONE);
        gvType5.setVisibility(View.GONE);

        gvBan.setVisibility(View.GONE);
        gvUnit.setVisibility(View.GONE);

        labType2.setVisibility(View.GONE);
        labType3.setVisibility(View.GONE);
        labType4.setVisibility(View.GONE);
        labType5.setVisibility(View.GONE);

        labBan.setVisibility(View.GONE);
        labUnit.setVisibility(View.GONE);
    }

    /**
     * Removes every preference key that saveFilter writes for the current filterKey, including the
     * date-change flag, so the following loadFilter restores nothing.
     */
    private void clearSavedFilter() {
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterPhaseKey(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterBanKey(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterUnitKey(filterKey));

        SharedPrefsUtils.remove2(getContext(), QiKeys.filterIsImportProblemKey(filterKey));

        SharedPrefsUtils.remove2(getContext(), QiKeys.filterType1Key(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterType2Key(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterType3Key(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterType4Key(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterType5Key(filterKey));

        SharedPrefsUtils.remove2(getContext(), QiKeys.filterStatusKey(filterKey));

        SharedPrefsUtils.remove2(getContext(), QiKeys.filterCheckDateStartKey(filterKey));
        SharedPrefsUtils.remove2(getContext(), QiKeys.filterCheckDateEndKey(filterKey));

        SharedPrefsUtils.remove2(getContext(), QiKeys.filterCheckDateChangeKey(filterKey));
    }

    /**
     * For each list, saves the first checked node's value, or an empty string when none is
     * checked. Each tag is cast to the model type TreeHelper built that node from, so the tags
     * must keep those types. Restoring in loadFilter compares these values with node ids, so a
     * selection comes back only when a node's id equals the value saved here.
     */
    private void saveFilter() {
        String type1 = "";
        for (Node node : type1Nodes) {
            if (node.isChecked()) {
                type1 = ((QIConfigInfo) node.getTag()).getId();
                break;
            }
        }

        String type2 = "";
        for (Node node : type2Nodes) {
            if (node.isChecked()) {
                type2 = ((QIConfigInfo) node.getTag()).getId();
                break;
            }
        }

        String type3= "";
        for (Node node : type3Nodes) {
            if (node.isChecked()) {
                type3 = ((QIConfigInfo) node.getTag()).getId();
                break;
            }
        }

        String type4= "";
        for (Node node : type4Nodes) {
            if (node.isChecked()) {
                type4 = ((QIConfigInfo) node.getTag()).getId();
                break;
            }
        }

        String type5= "";
        for (Node node : type5Nodes) {
            if (node.isChecked()) {
                type5 = ((QIConfigInfo) node.getTag()).getId();
                break;
            }
        }

        String phases = "";
        for (Node node : phasesNodes) {
            if (node.isChecked()) {
                phases = ((PhasesInfo) node.getTag()).getPhasesCode();
                break;
            }
        }

        String ban = "";
        for (Node node : banNodes) {
            if (node.isChecked()) {
                ban = ((QmBanInfo) node.getTag()).getBanCode();
                break;
            }
        }

        String unit = "";
        for (Node node : unitNodes) {
            if (node.isChecked()) {
                unit = ((QmUnitInfo) node.getTag()).getUnitCode();
                break;
            }
        }

        // This indexes the list directly, so problemLevelNodes must already hold its two nodes
        // from loadFilter.
        String problemLevel = "";
        if (problemLevelNodes.get(0).isChecked()) {
            problemLevel = "1";
        } else if (problemLevelNodes.get(1).isChecked()) {
            problemLevel = "0";
        }

        String statusIndex = "";
        for (Node node : statusNodes) {
            if (node.isChecked()) {
                // The position is stored instead of a code; checking the third status node saves
                // "2", which loadFilter maps back by index.
                statusIndex = "" + statusNodes.indexOf(node);
                break;
            }
        }

        SharedPrefsUtils.putValue(getContext(), QiKeys.filterType1Key(filterKey), (Object) type1);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterType2Key(filterKey), (Object) type2);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterType3Key(filterKey), (Object) type3);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterType4Key(filterKey), (Object) type4);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterType5Key(filterKey), (Object) type5);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterPhaseKey(filterKey), (Object) phases);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterBanKey(filterKey), (Object) ban);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterUnitKey(filterKey), (Object) unit);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterIsImportProblemKey(filterKey), (Object) problemLevel);
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterStatusKey(filterKey), (Object) statusIndex);

        // "X" is written as the date-change value on every save, and clearSavedFilter removes it
        // on reset.
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterCheckDateChangeKey(filterKey), (Object) "X");
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterCheckDateStartKey(filterKey), (Object) tvDateStart.getText().toString());
        SharedPrefsUtils.putValue(getContext(), QiKeys.filterCheckDateEndKey(filterKey), (Object) tvDateEnd.getText().toString());
    }

    /**
     * Looks up the label and the grid by id on each call. resetAll does not touch this grid's
     * visibility, so the chosen state survives later loadFilter calls.
     */
    public void setStatusVisible(boolean visible) {
        findViewById(R.id.labStatus).setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.gvStatus).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides or shows the date label and its container together, leaving the stored date text as it
     * is.
     */
    public void setDateVisible(boolean visible) {
        findViewById(R.id.labDate).setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.layDate).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Receives this view after OK, once the selection has been saved to preferences.
     */
    public interface OnRefreshFilterListener {
        void onFilterRefresh(QISideFilterView sideFilterView);
    }
}
