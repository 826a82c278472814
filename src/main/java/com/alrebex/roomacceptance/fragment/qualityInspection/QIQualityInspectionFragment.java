/*
 * Shows the quality-inspection problems of one project, filtered by a stored inspection range
 * (phase, ban, unit), a three-level check category and a construction unit. Every selection is
 * kept in SharedPrefsUtils under per-project QiKeys keys. refreshData reads those keys back and
 * rebuilds the labels, the spinner, the shortcut grid and the problem list. Dialog callbacks, grid
 * clicks and spinner picks write new selections and then call refreshData. New problems are built
 * from the same stored selections, added to the shared problems list and persisted through
 * saveProblem. The host activity's select-all box is kept in step with the check state.
 */
package com.alrebex.roomacceptance.fragment.qualityInspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.qualityinspection.NodeAdapter;
import com.alrebex.roomacceptance.adapter.qualityinspection.QualityInspectionAdapter;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckBuildQryMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmPhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckBulidQryInfo;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.TreeListViewDialog;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量巡检页面
 */
public class QIQualityInspectionFragment extends QIBaseFragment
        implements View.OnClickListener,
        NodeAdapter.OnNodeClickListener,
        QualityInspectionAdapter.QualityInspectionListener,
        TreeListViewDialog.OnMultiDialogListener,
        TreeListViewDialog.OnSingleDialogListener {
    /**
     * Every refreshAdapter call sets the adapter on this list again, which makes the list rebuild
     * its groups.
     */
    private ExpandableListView problemListView;
    private TextView rangeText;
    private TextView typeText;
    private CustomSpinner constructionSpinner;
    private ImageView expandIcon;
    /**
     * Starts true, is flipped by the expand icon and is then copied onto every problem in the
     * list.
     */
    private boolean expanded = true;

    /**
     * Both dialogs are created lazily in onClick and then reused. onPrepareData and onConfirm
     * compare the dialog argument by identity against these fields to tell which one is calling
     * back.
     */
    private TreeListViewDialog rangeDialog;
    private TreeListViewDialog typeDialog;

    private GridView commonBanGrid;
    /**
     * Shortcut nodes shown in commonBanGrid. They are built from check-build records when the user
     * has any, otherwise loaded from prefs. onConfirm keeps the stored list at no more than four
     * entries.
     */
    private List<Node> commonNodes;
    private NodeAdapter commonAdapter;
    /**
     * Loaded once in initViews. It supplies the level-3 child categories in refreshData and the
     * input for generateRectifyContent in saveProblem.
     */
    private List<QIConfigInfo> configList;

    private QualityInspectionAdapter adapter;
    /**
     * The same list object is handed to QualityInspectionAdapter and is only ever mutated in
     * place, so the adapter always sees the current contents.
     */
    private List<QIProblemInfo> problems;

    private String companyCode;
    private String projectCode;
    private String projectName;

    /**
     * Set on every refreshData. When true, the grid shows check-build records and a grid click
     * stores a CheckBulidQryInfo as the ban instead of a tree node's tag.
     */
    private boolean useCheckBuild = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no view is inflated, and the fragment has no layout.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_qi_quality_inspection, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host context is cast to QIQualityInspectionActivity, so any other host throws
        // ClassCastException here.
        inspectionActivity = (QIQualityInspectionActivity) getContext();

        companyCode = getArguments().getString("company_code", "");
        projectCode = getArguments().getString("project_code", "");
        projectName = getArguments().getString("project_name", "");

        // initViews must run before refreshData, because refreshData fills the lists, adapters and
        // views that initViews creates.
        initViews();
        refreshData();
        bindListeners();
    }

    /**
     * Does nothing while inspectionActivity is null, for example before onActivityCreated has
     * assigned it.
     */
    public void refresh() {
        if (inspectionActivity != null) {
            refreshData();
        }
    }

    private void initViews() {
        problemListView = (ExpandableListView) findView(R.id.lvWaitSubmit);
        rangeText = (TextView) findView(R.id.csRange);
        typeText = (TextView) findView(R.id.csType);
        constructionSpinner = (CustomSpinner) findView(R.id.csConstruction);
        expandIcon = (ImageView) findView(R.id.ivExpand);
        commonBanGrid = (GridView) findView(R.id.gvCommonBan);

        configList = QiConfigMgr.getInstance().listAllVisible();

        problems = new ArrayList<>();
        // The adapter receives the very problems list that refreshData and onAddProblemRequested
        // later fill.
        adapter = new QualityInspectionAdapter<>(this, problemListView, problems, configList);
        problemListView.setAdapter(adapter);

        commonNodes = new ArrayList<>();
        commonAdapter = new NodeAdapter(mActivity, commonNodes);
        commonBanGrid.setAdapter(commonAdapter);
    }

    public void refreshData() {
        // Empties the shared lists first, so each refresh rebuilds from storage instead of
        // appending duplicates.
        clearViews();

        companyCode = getArguments().getString("company_code", "");
        projectCode = getArguments().getString("project_code", "");
        projectName = getArguments().getString("project_name", "");

        // Empty strings are the filter values passed to the problem query for any level that has
        // nothing stored.
        String phasesCode = "";
        String banCode = "";
        String unitCode = "";
        String type3Id = "";
        String constructionType = "";
        StringBuilder rangeBuilder = new StringBuilder();

        // The range label joins phase, ban and unit descriptions with spaces. For example, a phase
        // "P1", ban "B2" and unit "U3" give "P1 B2 U3".
        Object object = SharedPrefsUtils.getObject(mActivity, QiKeys.phaseKey(projectCode));
        if (object instanceof PhasesInfo) {
            PhasesInfo info = (PhasesInfo) object;
            phasesCode = info.getPhasesCode();
            rangeBuilder.append(info.getPhasesDesc());
        }

        object = SharedPrefsUtils.getObject(mActivity, QiKeys.banKey(projectCode));
        if (object instanceof QmBanInfo) {
            QmBanInfo info = (QmBanInfo) object;
            banCode = info.getBanCode();
            rangeBuilder.append(" ");
            rangeBuilder.append(info.getBanDesc());
        } else if (object instanceof CheckBulidQryInfo) {
            CheckBulidQryInfo info = (CheckBulidQryInfo) object;
            phasesCode = info.getZinstal_no();
            banCode = info.getZmansion_no();
            rangeBuilder.setLength(0);
            rangeBuilder.append(info.getZinstal_name());
            rangeBuilder.append(" ");
            rangeBuilder.append(info.getZmansion_name());
        }

        object = SharedPrefsUtils.getObject(mActivity, QiKeys.unitKey(projectCode));
        if (object instanceof QmUnitInfo) {
            QmUnitInfo info = (QmUnitInfo) object;
            unitCode = info.getUnitCode();
            rangeBuilder.append(" ");
            rangeBuilder.append(info.getUnitDesc());
        }
        rangeText.setText(rangeBuilder.toString());

        // The category label, type3Id and the adapter categories are set only when all three
        // category levels are stored.
        QIConfigInfo type3Info = (QIConfigInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.type3Key(projectCode));
        QIConfigInfo type2Info = (QIConfigInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.type2Key(projectCode));
        QIConfigInfo type1Info = (QIConfigInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.type1Key(projectCode));
        if (type3Info != null && type2Info != null && type1Info != null) {
            StringBuilder typeBuilder = new StringBuilder();
            // Each non-empty description is appended, with a slash after levels 1 and 2. For
            // example, "A", "" and "C" give "A/C".
            if (!TextUtils.isEmpty(type1Info.getDescription())) {
                typeBuilder.append(type1Info.getDescription());
                typeBuilder.append("/");
            }
            if (!TextUtils.isEmpty(type2Info.getDescription())) {
                typeBuilder.append(type2Info.getDescription());
                typeBuilder.append("/");
            }
            if (!TextUtils.isEmpty(type3Info.getDescription())) {
                typeBuilder.append(type3Info.getDescription());
            }
            typeText.setText(typeBuilder.toString());
            type3Id = type3Info.getId();
            // The level-2 construction type narrows the construction units offered in
            // setupConstructionSpinner.
            constructionType = type2Info.getConstructionType();
            // The level-3 entry's children in configList become the categories the adapter shows
            // for problems.
            List<QIConfigInfo> children3 = QiConfigMgr.collectGroupByParent(configList, type3Info.getId());
            adapter.setCategories(children3);
        } else {
            adapter.setCategories(new ArrayList<>());
        }

        // Returns the selected unit's code, or null when no unit matches, and that value becomes
        // the last filter of the problem query.
        String constructionUnitCode = setupConstructionSpinner(constructionType, banCode);

        // If the current user has check-build records for this project, those records become the
        // grid shortcuts instead of the stored common bans.
        List<CheckBulidQryInfo> infos = CheckBuildQryMgr.getInstance().queryByUserAndProj(UserSession.getUserId(), projectCode);
        List<Node> nodes;
        if (!infos.isEmpty()) {
            useCheckBuild = true;
            nodes = buildNodes(infos);
        } else {
            useCheckBuild = false;
            // The stored object is cast unchecked to a node list. When nothing is stored the
            // result is null and the grid is hidden.
            nodes = (List<Node>) SharedPrefsUtils.getObject(mActivity, QiKeys.commonBanKey(projectCode));
        }
        if (nodes != null && !nodes.isEmpty()) {
            commonNodes.addAll(nodes);
            commonBanGrid.setVisibility(View.VISIBLE);
            // Sizes the grid so that all shortcuts sit in a single row.
            layoutCommonGrid(commonBanGrid, commonAdapter, commonNodes);
        } else {
            commonBanGrid.setVisibility(View.GONE);
        }

        // problems was just emptied by clearViews, so inserting at index 0 holds exactly the query
        // result filtered by every current selection.
        problems.addAll(0, QIProblemInfoMgr.getInstance().queryQualityCheckProblems(projectCode, phasesCode, banCode, unitCode, type3Id, constructionUnitCode));
        refreshAdapter();
    }

    /**
     * Loads the units for project, ban and construction type and selects one. The stored unit is
     * used when its code is still in the list, otherwise the first entry is used. Returns null for
     * an empty list. The spinner's plain tag holds the selected code, and onAddProblemRequested
     * checks that tag.
     */
    private String setupConstructionSpinner(String constructionType, String banCode) {
        List<ConstructionUnitInfo> infos = ConstructionUnitInfoMgr.getInstance().queryBySql(projectCode, banCode, constructionType);
        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, R.layout.item_popupwindow_lv, R.id.tv_item, infos);
        constructionSpinner.setAdapter(arrayAdapter);
        // The list is kept under R.id.tag1 so the item listener can look an entry up by position.
        // The plain tag is kept for the selected code.
        constructionSpinner.setTag(R.id.tag1, infos);

        // With no units the spinner keeps the empty text and null tag set by clearViews, which
        // makes onAddProblemRequested refuse to add a problem.
        if (infos.size() == 0) {
            return null;
        }

        ConstructionUnitInfo unitInfo = null;
        ConstructionUnitInfo object = (ConstructionUnitInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.constructionKey(projectCode));
        // The match is made by construction unit code against the freshly loaded list, but the
        // stored object itself becomes the selection.
        if (object != null && !TextUtils.isEmpty(object.getConstruction_unitcode())) {
            for (ConstructionUnitInfo info : infos) {
                if (StringUtils.isEqual(info.getConstruction_unitcode(), object.getConstruction_unitcode())) {
                    unitInfo = object;
                    constructionSpinner.setText(object.getZsgdwqc());
                    constructionSpinner.setTag(object.getConstruction_unitcode());
                }
            }
        }

        // The fallback to the first entry is shown but not written to prefs, so the next refresh
        // chooses the same way again.
        if (unitInfo == null) {
            unitInfo = infos.get(0);
            constructionSpinner.setText(unitInfo.getZsgdwqc());
            constructionSpinner.setTag(unitInfo.getConstruction_unitcode());
        }
        return unitInfo.getConstruction_unitcode();
    }

    private void bindListeners() {
        rangeText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        findView(R.id.layAddProblem).setOnClickListener(this);
        expandIcon.setOnClickListener(this);

        commonAdapter.setListener(this);
        adapter.setListener(this);

        // Looks up the tapped unit by position in the tag1 list, persists it as the construction
        // selection, then refreshes so the problem list is filtered by it.
        constructionSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConstructionUnitInfo unitInfo = ((List<ConstructionUnitInfo>) constructionSpinner.getTag(R.id.tag1)).get(position);
                constructionSpinner.setText(unitInfo.toString());
                constructionSpinner.setTag(unitInfo.getConstruction_unitcode());
                constructionSpinner.dismissPopup();
                SharedPrefsUtils.saveObject(mActivity, unitInfo, QiKeys.constructionKey(projectCode));
                refreshData();
            }
        });
    }

    /**
     * Sets the static QiKeys.enabled flag, fills the rectify content from configList, then returns
     * whatever QIProblemInfoMgr.save reports.
     */
    public boolean saveProblem(QIProblemInfo info) {
        QiKeys.enabled = true;
        info.setRectifyContent(info.generateRectifyContent(configList));
        return QIProblemInfoMgr.getInstance().save(info);
    }

    /**
     * Resets the labels and the spinner tag to null and empties both shared lists, telling each
     * adapter to redraw.
     */
    private void clearViews() {
        rangeText.setText("");
        typeText.setText("");
        constructionSpinner.setText("");
        constructionSpinner.setTag(null);

        commonNodes.clear();
        commonAdapter.notifyDataSetChanged();

        problems.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * For the range dialog, appends phases (queried with the literal "3"), then the bans of those
     * phases, then the units of those bans, in that order. For the type dialog, appends the basic
     * visible config entries and preselects position 0.
     */
    @Override
    public void onPrepareData(TreeListViewDialog dialog, List<TreeItem> datas) {
        if (dialog == rangeDialog) {
            List<PhasesInfo> infos = QmPhasesInfoMgr.getInstance().getGroupedPhases(projectCode, "3");
            List<QmBanInfo> banInfos = QmBanInfoMgr.getInstance().findByPhasesCodes(QmPhasesInfoMgr.extractPhasesCodes(infos));
            List<QmUnitInfo> unitInfos = QmUnitInfoMgr.getInstance().queryByBanCodes(QmBanInfoMgr.getBanCodes(banInfos));
            datas.addAll(infos);
            datas.addAll(banInfos);
            datas.addAll(unitInfos);
        } else if (dialog == typeDialog) {
            List<QIConfigInfo> type1List = QiConfigMgr.getInstance().listBasicVisible();
            datas.addAll(type1List);
            dialog.setSelectedPosition(0);
        }
    }

    /**
     * Uses only the first confirmed node, and its tree level decides what is stored. Level 0
     * stores the phase and clears ban and unit. Level 1 stores the ban and its parent phase and
     * clears the unit. Level 2 stores unit, ban and phase taken from its ancestors. Always returns
     * true.
     */
    @Override
    public boolean onConfirm(TreeListViewDialog dialog, List<Node> nodes) {
        if (!nodes.isEmpty()) {
            Node node = nodes.get(0);
            if (node.getLevel() == 0) {
                SharedPrefsUtils.saveObject(mActivity, null, QiKeys.unitKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, null, QiKeys.banKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getTag(), QiKeys.phaseKey(projectCode));
            } else if (node.getLevel() == 1) {
                SharedPrefsUtils.saveObject(mActivity, null, QiKeys.unitKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getTag(), QiKeys.banKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getParent().getTag(), QiKeys.phaseKey(projectCode));
            } else if (node.getLevel() == 2) {
                SharedPrefsUtils.saveObject(mActivity, node.getTag(), QiKeys.unitKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getParent().getTag(), QiKeys.banKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getParent().getParent().getTag(), QiKeys.phaseKey(projectCode));
            }

            // In check-build mode any previous duty ban is cleared. Only a ban-level pick is
            // remembered as the new duty ban, keyed by the node id.
            if (useCheckBuild) {
                SharedPrefsUtils.remove(mActivity, QiKeys.dutyBanKey(projectCode));
                if (node.getLevel() == 1) {
                    SharedPrefsUtils.putValue(mActivity, QiKeys.dutyBanKey(projectCode), node.getId());
                }
            } else {
                // Unchecks every shortcut and checks the one whose id matches the pick. If none
                // matches, a copy named with its full path (for example "P1 B2 U3" for a unit) is
                // inserted at the front.
                List<Node> commonBans = commonNodes;
                boolean existed = false;
                for (int i = 0; i < commonBans.size(); i++) {
                    Node oldNode = commonBans.get(i);
                    oldNode.setChecked(false);
                    if (StringUtils.isEqual(oldNode.getId(), node.getId())) {
                        oldNode.setChecked(true);
                        existed = true;
                    }
                }
                if (!existed) {
                    Node newNode = new Node();
                    newNode.setId(node.getId());
                    newNode.setTag(node.getTag());
                    newNode.setChecked(true);
                    newNode.setParent(node.getParent());
                    if (node.getLevel() == 0) {
                        newNode.setName(node.getName());
                    } else if (node.getLevel() == 1) {
                        newNode.setName(node.getParent().getName() + " " + node.getName());
                    } else if (node.getLevel() == 2) {
                        newNode.setName(node.getParent().getParent().getName() + " " + node.getParent().getName() + " " + node.getName());
                    }
                    commonBans.add(0, newNode);
                }
                // At most one node is added per call, so removing one trailing entry is enough.
                // For example, four shortcuts plus a new pick make five, and the oldest at the end
                // is dropped.
                int max = 4;
                if (commonBans.size() > max) {
                    commonBans.remove(commonBans.size() - 1);
                }
                // refreshData, called next, reloads the grid from this stored list.
                SharedPrefsUtils.saveObject(mActivity, commonBans, QiKeys.commonBanKey(projectCode));
            }

            refreshData();
        }
        return true;
    }

    /**
     * Only a level-2 leaf is accepted. Its ancestors supply categories 2 and 1. The stored
     * construction unit is cleared because the unit list depends on the level-2 construction type.
     * Returns true only for level 2.
     */
    @Override
    public boolean onNodeSelected(TreeListViewDialog dialog, Node node) {
        if (node.getLevel() == 2) {
            QIConfigInfo type3Info = (QIConfigInfo) node.getTag();
            QIConfigInfo type2Info = (QIConfigInfo) node.getParent().getTag();
            QIConfigInfo type1Info = (QIConfigInfo) node.getParent().getParent().getTag();
            SharedPrefsUtils.saveObject(mActivity, type3Info, QiKeys.type3Key(projectCode));
            SharedPrefsUtils.saveObject(mActivity, type2Info, QiKeys.type2Key(projectCode));
            SharedPrefsUtils.saveObject(mActivity, type1Info, QiKeys.type1Key(projectCode));
            SharedPrefsUtils.remove(mActivity, QiKeys.constructionKey(projectCode));
            refreshData();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Problems whose isUploading() is "X" are ignored. The result stays true when no other problem
     * exists, unlike isAllChecked, which returns false in that case.
     */
    @Override
    public void onProblemChecked(QualityInspectionAdapter adapter, QIProblemInfo problem) {
        boolean allSelected = true;
        for (QIProblemInfo info : problems) {
            if (!"X".equals(info.isUploading())) {
                allSelected = allSelected && info.isCheck();
            }
        }
        if (inspectionActivity != null) {
            inspectionActivity.setSelectAllChecked(allSelected);
        }
    }

    /**
     * Checks the range, then the category, then the construction unit, and shows a toast and
     * returns false at the first one missing. Otherwise it builds a problem from the stored
     * selections, shows it, and returns the result of saving it.
     */
    @Override
    public boolean onAddProblemRequested(QualityInspectionAdapter adapter) {
        Object phaseObject = SharedPrefsUtils.getObject(mActivity, QiKeys.phaseKey(projectCode));
        Object banObject = SharedPrefsUtils.getObject(mActivity, QiKeys.banKey(projectCode));
        Object unitObject = SharedPrefsUtils.getObject(mActivity, QiKeys.unitKey(projectCode));
        if (phaseObject == null && banObject == null && unitObject == null) {
            ToastUtils.showShort(mActivity, "请先选择检查范围！");
            return false;
        }

        QIConfigInfo type3Info = (QIConfigInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.type3Key(projectCode));
        QIConfigInfo type2Info = (QIConfigInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.type2Key(projectCode));
        QIConfigInfo type1Info = (QIConfigInfo) SharedPrefsUtils.getObject(mActivity, QiKeys.type1Key(projectCode));
        if (type3Info == null || type2Info == null || type1Info == null) {
            ToastUtils.showShort(mActivity, "请先选择检查类别！");
            return false;
        }

        if (constructionSpinner.getTag() == null) {
            ToastUtils.showShort(mActivity, "请先选择施工单位！");
            return false;
        }

        QIProblemInfo problem = new QIProblemInfo();
        // A new problem gets a generated id, the "qualitycheck" business type and status "0", and
        // is stamped with the current user and time.
        problem.setId(StringUtils.generateId());
        problem.setBusType("qualitycheck");
        problem.setStatus("0");
        problem.setCreateUser(UserSession.getUserId());
        problem.setCreateDate(DateUtils3.formatDateTime(new Date()));
        problem.setCompany(companyCode);
        problem.setProject(projectCode);
        problem.setProjectCode(projectCode);
        problem.setProjectName(projectName);

        if (phaseObject instanceof PhasesInfo) {
            PhasesInfo info = (PhasesInfo) phaseObject;
            problem.setPhasesCode(info.getPhasesCode());
            problem.setPhasesName(info.getPhasesDesc());
        }
        if (banObject instanceof QmBanInfo) {
            QmBanInfo info = (QmBanInfo) banObject;
            problem.setBanCode(info.getBanCode());
            problem.setBanName(info.getBanDesc());
        } else if (banObject instanceof CheckBulidQryInfo) {
            // A check-build record supplies its own phase code and name, overriding any set from
            // phaseObject just above.
            CheckBulidQryInfo info = (CheckBulidQryInfo) banObject;
            problem.setPhasesCode(info.getZinstal_no());
            problem.setPhasesName(info.getZinstal_name());

            problem.setBanCode(info.getZmansion_no());
            problem.setBanName(info.getZmansion_name());
        }
        if (unitObject instanceof QmUnitInfo) {
            QmUnitInfo info = (QmUnitInfo) unitObject;
            problem.setUnitCode(info.getUnitCode());
            problem.setUnitName(info.getUnitDesc());
        }

        problem.setTopClassificationId(type1Info.getId());
        problem.setTopClassificationDesc(type1Info.getDescription());
        problem.setLevel2ClassificationId(type2Info.getId());
        problem.setLevel2ClassificationDesc(type2Info.getDescription());
        problem.setLevel3ClassificationId(type3Info.getId());
        problem.setLevel3ClassificationDesc(type3Info.getDescription());

        if (constructionSpinner.getTag() != null) {
            problem.setSgdwid((String) constructionSpinner.getTag());
            problem.setSgdwDesc(constructionSpinner.getText().toString());
        }
        // The problem is appended at the end and the adapter is reset. The scroll is posted so it
        // runs after the reset list has been handled.
        problems.add(problem);
        refreshAdapter();
        problemListView.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, problems.size() + "");
                if (problems.size() == 1) {
                    problemListView.setSelection(0);
                } else {
                    problemListView.setSelection(problems.size());
                }
            }
        });
        // The problem is already in the list when it is saved, whatever save returns.
        return saveProblem(problem);
    }

    @Override
    public boolean onProblemEdited(QualityInspectionAdapter adapter, QIProblemInfo problem) {
        return saveProblem(problem);
    }

    /**
     * Problems whose isUploading() is "X" keep their check state.
     */
    public void setAllChecked(boolean checked) {
        for (QIProblemInfo info : problems) {
            if (!"X".equals(info.isUploading())) {
                info.setCheck(checked);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects every checked problem, including ones marked as uploading.
     */
    public List<QIProblemInfo> getCheckedProblems() {
        List<QIProblemInfo> infos = new ArrayList<>();
        for (QIProblemInfo info : problems) {
            if (info.isCheck()) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * True only if at least one problem is not uploading and every such problem is checked. For
     * example, [checked, uploading] gives true, [uploading] gives false, and an empty list gives
     * false.
     */
    public boolean isAllChecked() {
        if (problems == null) {
            return false;
        }
        boolean checkable = false;
        for (QIProblemInfo info : problems) {
            if ("X".equals(info.isUploading())) {
                continue;
            }
            if (info.isCheck()) {
                checkable = true;
            } else {
                return false;
            }
        }
        return checkable;
    }

    /**
     * Removes the checked problems from the shown list only; QIProblemInfoMgr is not called here.
     */
    public void deleteSelected() {
        problems.removeAll(getCheckedProblems());
        refreshAdapter();
    }

    /**
     * Re-setting the adapter rebuilds the expandable groups, and the host's select-all box is
     * reset to unchecked.
     */
    private void refreshAdapter() {
        problemListView.setAdapter(adapter);
        if (inspectionActivity != null) {
            inspectionActivity.setSelectAllChecked(false);
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Request code 3 hands the returned files to the
     * adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 3) {
            adapter.onFilesSelected(data);
        }
    }

    /**
     * A grid tap in check-build mode stores the record as the ban, clears phase and unit, and
     * saves its mansion number as the duty ban, which buildNodes uses to mark the node checked.
     * Otherwise it stores the same levels as onConfirm and saves commonNodes back to prefs.
     */
    @Override
    public boolean onNodeClick(ViewGroup vg, View v, Node node) {
        if (useCheckBuild) {
            CheckBulidQryInfo banInfo = (CheckBulidQryInfo) node.getTag();
            SharedPrefsUtils.saveObject(mActivity, null, QiKeys.unitKey(projectCode));
            SharedPrefsUtils.saveObject(mActivity, banInfo, QiKeys.banKey(projectCode));
            SharedPrefsUtils.saveObject(mActivity, null, QiKeys.phaseKey(projectCode));
            SharedPrefsUtils.putValue(mActivity, QiKeys.dutyBanKey(projectCode), banInfo.getZmansion_no());
        } else {
            if (node.getLevel() == 0) {
                SharedPrefsUtils.saveObject(mActivity, null, QiKeys.unitKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, null, QiKeys.banKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getTag(), QiKeys.phaseKey(projectCode));
            } else if (node.getLevel() == 1) {
                SharedPrefsUtils.saveObject(mActivity, null, QiKeys.unitKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getTag(), QiKeys.banKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getParent().getTag(), QiKeys.phaseKey(projectCode));
            } else if (node.getLevel() == 2) {
                SharedPrefsUtils.saveObject(mActivity, node.getTag(), QiKeys.unitKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getParent().getTag(), QiKeys.banKey(projectCode));
                SharedPrefsUtils.saveObject(mActivity, node.getParent().getParent().getTag(), QiKeys.phaseKey(projectCode));
            }
            SharedPrefsUtils.saveObject(mActivity, commonNodes, QiKeys.commonBanKey(projectCode));
        }

        refreshData();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each dialog is created once, and the isAdded check keeps a second tap from showing it
        // again while it is still attached.
        if (id == R.id.csRange) {
            if (rangeDialog == null) {
                rangeDialog = TreeListViewDialog.newMultiInstance("选择检查范围", TreeListViewDialog.TreeListViewType.SINGLE_CHECK, this);
            }
            if (!rangeDialog.isAdded()) {
                rangeDialog.show(getActivity().getFragmentManager(), "csRange");
            }
        } else if (id == R.id.csType) {
            if (typeDialog == null) {
                typeDialog = TreeListViewDialog.newSingleInstance("选择检查类别", TreeListViewDialog.TreeListViewType.DEFAULT, this);
            }
            if (!typeDialog.isAdded()) {
                typeDialog.show(getActivity().getFragmentManager(), "csType");
            }
        } else if (id == R.id.ivExpand) {
            // The down arrow marks the expanded state. The new state is copied onto every problem
            // before the adapter redraws.
            expanded = !expanded;
            expandIcon.setImageResource(expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
            for (int i = 0; i < problems.size(); i++) {
                problems.get(i).setExpand(expanded);
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.layAddProblem) {
            // The add button takes the same path as an add request coming from the adapter.
            onAddProblemRequested(adapter);
        }
    }

    /**
     * @param phasesCode 工程阶段
     * @param ban        组团栋座
     */
    private void syncProblemData(final String phasesCode, String ban) {
        // Refuses to sync while any problem is still uploading, so uploads are not disturbed by
        // the status-"3" deletion below.
        if (QIProblemInfoMgr.getInstance().hasUploading()) {
            ToastUtils.showLong(mActivity, "后台有正在提交的问题，请等待提交完成后再重新同步");
            return;
        }
        final MyDialog progressDialog = MyDialog.showLoading(mActivity, R.string.text_data_sync, false, null);
        // Queries checks for the phase and ban with type "3", passing the latest update date
        // stored for that phase.
        AcceptanceApi.queryQualityChecks(
                phasesCode,
                "3",
                ban,
                null,
                null,
                QIProblemInfoMgr.getInstance().getLatestUpdateDate(phasesCode, null),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object id) {
                        // Callbacks do nothing once the host activity is gone or finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        progressDialog.dismiss();
                        // JSON parsing and database writes run on the heavy pool, and the UI work
                        // is posted back to the main thread.
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(response).getJSONObject("data");
                                    // Problems and photos with status "3" are deleted before the
                                    // response data is written, so the stored set is replaced by
                                    // what the server returned.
                                    QIProblemInfoMgr.getInstance().deleteByStatus("3");
                                    QIProblemPhotoMgr.getInstance().deleteImagesByStatus("3");
                                    QIProblemInfoMgr.getInstance().updateFromJson(data);
                                    QIProblemPhotoMgr.getInstance().updateFromJson(data);
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshData();
                                            ToastUtils.showShort(mActivity, "同步成功！");
                                        }
                                    });
                                } catch (JSONException e) {
                                    Log.i(TAG, "syncQIProblemData() 失败：" + e.getMessage());
                                    // A parse failure still refreshes the list from whatever the
                                    // database now holds.
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshData();
                                            ToastUtils.showShort(mActivity, "数据转换错误！");
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String cause, int id, String exception) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Log.i(TAG, "syncQIConfigData() 失败：" + cause);
                        ToastUtils.showShort(mActivity, cause);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Makes one shortcut per check-build record, named "instal name mansion name" and tagged with
     * the record. A node is checked when its mansion number equals the stored duty ban. A null or
     * empty input gives an empty list.
     */
    private List<Node> buildNodes(List<CheckBulidQryInfo> infos) {
        List<Node> nodes = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            return nodes;
        }
        String dutyBan = SharedPrefsUtils.getValue(mActivity, QiKeys.dutyBanKey(projectCode), "");
        for (CheckBulidQryInfo info : infos) {
            Node node = new Node();
            node.setName(info.getZinstal_name() + " " + info.getZmansion_name());
            node.setChecked(StringUtils.isEqual(dutyBan, info.getZmansion_no()));
            node.setTag(info);
            nodes.add(node);
        }
        return nodes;
    }

    /** 动态设置常用组团栋座列表项布局 */
    private void layoutCommonGrid(GridView commonBanGrid, NodeAdapter adapter, List<Node> commonNodes) {
        // With no nodes the grid gets zero width and a height of 81dp.
        if (commonNodes.isEmpty()) {
            commonBanGrid.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    UiUtils.dpToPx(81.0F)));
            return;
        }
        int size = commonNodes.size();
        int screenWidth = UiUtils.getScreenWidth(mActivity);
        int horizontalPadding = UiUtils.dpToPx(30.0F);
        int middleHorizontalSpace = UiUtils.dpToPx(10.0F);

        // Item width fits four items on screen after 30dp of padding and four 10dp gaps. For
        // example, 1080px at density 3 gives (1080 − 90 − 120) / 4 = 217px, so three nodes make 3
        // × 217 + 3 × 30 = 741px.
        int itemWidth = (screenWidth - horizontalPadding - middleHorizontalSpace * 4) / 4;
        int width = size * itemWidth + (middleHorizontalSpace * (size - 0));
        commonBanGrid.setLayoutParams(new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.WRAP_CONTENT));
        commonBanGrid.setColumnWidth(itemWidth);
        commonBanGrid.setStretchMode(GridView.NO_STRETCH);
        // The number of columns equals the number of nodes, so every shortcut sits in one row.
        commonBanGrid.setNumColumns(size);
        commonBanGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
