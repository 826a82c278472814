/*
 * Lets the user tick buildings under phases from a PhasesInfo to QmBanInfo tree passed through
 * MapWrapper, and returns that tree under the same key. loadData lists the tree's keys in
 * iteration order, so group position n is the nth phase. onProgress ticks or unticks a whole phase
 * and onProgressChanged flips a single building, with both keeping the phase's all-selected flag
 * consistent. The complete button needs at least one checked building; phase flags alone do not
 * count.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PhasesBuildingAdapter;
import com.alrebex.roomacceptance.listener.ProgressCallback;
import com.alrebex.roomacceptance.model.MapWrapper;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 多选分期楼栋
 */
public class MulSelectBuildingTreeMapActivity extends HDBaseActivity implements ProgressCallback {

    private Title titleView;
    private ExpandableListView expandableListView;
    /**
     * Phase mapped to its buildings; the buildings' checked flags and the phases' all-selected
     * flags are the state that is returned.
     */
    private TreeMap<PhasesInfo, ArrayList<QmBanInfo>> phasesTree;
    private PhasesBuildingAdapter adapter;
    private List<PhasesInfo> phasesList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_mul_select_building);
        titleView = (Title) findView(android.support.v4.R.id.title);
        titleView.setTitle("选择分期楼栋（多选）");
        titleView.setIvMenuVisibility(View.GONE);
        titleView.setIvSyncVisibility(View.GONE);
        titleView.setIvUploadVisibility(View.GONE);
        titleView.setTvCompleteVisibility(View.VISIBLE);
        expandableListView = (ExpandableListView) findView(R.id.contentelv);
    }

    private void loadData() {
        phasesTree = (TreeMap<PhasesInfo, ArrayList<QmBanInfo>>) MapWrapper.getMapExtra(getIntent(), "key_htwbs_list");
        // When no tree arrives, phasesList and the adapter stay null and the list shows nothing.
        if (phasesTree == null) {
            return;
        }
        phasesList = new ArrayList<>();
        Iterator<PhasesInfo> iterator = phasesTree.keySet().iterator();
        while (iterator.hasNext()) {
            PhasesInfo wbs = iterator.next();
            phasesList.add(wbs);
        }
        adapter = new PhasesBuildingAdapter(mContext, phasesList, phasesTree);
        adapter.setSelectListener(this);
        expandableListView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setTvCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                boolean hasSelect = false;
                // A null tree is replaced by an empty iterator, so the loop is skipped and the
                // toast is shown.
                Iterator<Map.Entry<PhasesInfo, ArrayList<QmBanInfo>>> iterator = phasesTree == null
                        ? new TreeMap<PhasesInfo, ArrayList<QmBanInfo>>().entrySet().iterator()
                        : phasesTree.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<PhasesInfo, ArrayList<QmBanInfo>> entry = iterator.next();
                    PhasesInfo phasesInfo = entry.getKey();
                    List<QmBanInfo> list = entry.getValue();
                    // Only building flags are tested; a phase whose all-selected flag is set but
                    // whose building list is empty does not count.
                    if (list != null && list.size() > 0) {
                        for (QmBanInfo wbs : list) {
                            if (wbs.isChecked()) {
                                hasSelect = true;
                                break;
                            }
                        }
                    }
                    if (hasSelect) {
                        break;
                    }
                }
                if (!hasSelect) {
                    ViewUtils2.showToastMessage(mContext, 17, "请选择楼栋");
                } else {
                    Intent intent = new Intent();
                    // The same tree object, with the flags changed in place, goes back through
                    // MapWrapper.
                    MapWrapper.putMapExtra(intent, "key_htwbs_list", phasesTree);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onProgress(int position) {
        PhasesInfo wbs = phasesList.get(position);//一级节点
        ArrayList<QmBanInfo> subList = phasesTree.get(wbs);//二级节点
        // A phase marked all-selected has every building unchecked and its flag cleared. Otherwise
        // every building is checked, and the flag is set only if at least one building exists, so
        // an empty phase stays not all-selected.
        if (wbs.isAllSelected()) {//如果之前是标记为选中
            for (int i = 0; i < subList.size(); i++) {
                subList.get(i).setChecked(false);
            }
            wbs.setIsAllSelected(false);
        } else {
            boolean hasSelected = false;
            for (int i = 0; i < subList.size(); i++) {
                subList.get(i).setChecked(true);
                hasSelected = true;
            }
            if (hasSelected) {
                wbs.setIsAllSelected(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(int position, int childPosition) {
        PhasesInfo wbs = phasesList.get(position);//一级节点
        ArrayList<QmBanInfo> subList = phasesTree.get(wbs);//二级节点
        QmBanInfo htWbs2 = subList.get(childPosition);
        // Flips the building without any enable check, then ANDs all building flags: with [true,
        // false], tapping the second building makes the phase all-selected.
        if (htWbs2.isChecked()) {//如果之前是标记为选中
            htWbs2.setChecked(false);
        } else {
            htWbs2.setChecked(true);
        }
        boolean isAllChecked = true;
        for (int i = 0; i < subList.size(); i++) {
            isAllChecked &= subList.get(i).isChecked();
        }
        wbs.setIsAllSelected(isAllChecked);
        adapter.notifyDataSetChanged();
    }
}
