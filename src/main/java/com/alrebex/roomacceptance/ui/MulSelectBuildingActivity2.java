/*
 * Lets the user pick QmBanInfo buildings grouped by phase and returns the picked ones under
 * key_building_list with RESULT_OK. loadData asks PhasesInfoMgr.listWithQmBans for the project's
 * phases with type "3", checks buildings whose ban code matches the caller's earlier picks, and
 * sets each phase's all-selected flag from its buildings. BanSelectAdapter reports taps back
 * through the ProgressCallback methods, which keep each building's checked flag and the phase flag
 * in step. The complete button then gathers every checked building across all phases.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BanSelectAdapter;
import com.alrebex.roomacceptance.listener.ProgressCallback;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选分期楼栋2 使用的是QmBanInfo
 */
public class MulSelectBuildingActivity2 extends HDBaseActivity implements ProgressCallback {

    private Title titleView;
    private ExpandableListView expandableListView;

    private List<PhasesInfo> phasesList;
    /**
     * Holds the caller's earlier picks while the list is prepared; the complete button empties it
     * and refills it from the checked flags.
     */
    private List<QmBanInfo> selectedBuildingList;
    private BanSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews because it attaches the adapter to the list view that initViews
        // looks up.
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
        String projectCode = getIntent().getStringExtra("key_project_code");
        // When the intent carries no earlier picks this is null, and the empty list substituted
        // below lets the matching loop and the later clear run unchanged.
        selectedBuildingList = (List<QmBanInfo>) getIntent().getSerializableExtra("key_building_list");
        if (selectedBuildingList == null) {
            selectedBuildingList = new ArrayList<>();
        }
        phasesList = new ArrayList<>();
        PhasesInfoMgr mPhasesInfoMgr = new PhasesInfoMgr(mContext);
        String type = "3";
        List<PhasesInfo> queryDatas = mPhasesInfoMgr.listWithQmBans(projectCode, true, type);
        for (PhasesInfo phasesInfo : queryDatas) {
            List<QmBanInfo> beansList = phasesInfo.getBeansInfo2();
            if (!ListUtils.isListEmpty(beansList)) {
                for (QmBanInfo info : beansList) {
                    // Stamps the phase description on each building, so returned buildings carry
                    // it.
                    info.setPhasesDesc(phasesInfo.getPhasesDesc());
                    // Compares ban codes and breaks on the first match, giving the earlier pick
                    // the same phase description. For example, earlier picks X and Z against
                    // buildings X, Y and Z check X and Z, while Y keeps its queried flag.
                    for (QmBanInfo selectInfo : selectedBuildingList) {
                        if (info.getBanCode().equals(selectInfo.getBanCode())) {
                            selectInfo.setPhasesDesc(info.getPhasesDesc());
                            info.setChecked(true);
                            break;
                        }
                    }
                }
            }
            phasesInfo.setBeansInfo2(beansList);
        }

        phasesList.addAll(queryDatas);
        for (PhasesInfo info : phasesList) {
            List<QmBanInfo> beansList = info.getBeansInfo2();
            if (!ListUtils.isListEmpty(beansList)) {
                // True only if every building is checked; the loop exits at the first unchecked
                // one. Phases with a null or empty building list are passed over and keep their
                // incoming flag.
                boolean isSelectedAll = true;
                for (QmBanInfo beansInfo : beansList) {
                    isSelectedAll &= beansInfo.isChecked();
                    if (!isSelectedAll) {
                        break;
                    }
                }
                info.setIsAllSelected(isSelectedAll);
            }
        }
        adapter = new BanSelectAdapter(this, phasesList);
        adapter.setSelectListener(this);
        expandableListView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setTvCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early whenever ViewUtils2.isFastClick reports true.
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                // Cleared first so the result reflects only what is checked now; earlier picks
                // that were unchecked, or that match no queried building, are left out.
                selectedBuildingList.clear();
                for (int i = 0; i < phasesList.size(); i++) {
                    if (phasesList.get(i).getBeansInfo2() != null) {
                        for (int j = 0; j < phasesList.get(i).getBeansInfo2().size(); j++) {
                            if (phasesList.get(i).getBeansInfo2().get(j).isChecked())
                                selectedBuildingList.add(phasesList.get(i).getBeansInfo2().get(j));
                        }
                    }
                }
                // If nothing is checked, a toast is shown and the screen stays open.
                if (selectedBuildingList.size() == 0) {
                    ViewUtils2.showToastMessage(mContext, 17, "请选择楼栋");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key_building_list", (Serializable) selectedBuildingList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onProgress(int position) {
        // Chooses the new state of every building from the phase flag. An all-selected phase has
        // all of its buildings unchecked; otherwise all are checked, so [false, false] becomes
        // [true, true].
        PhasesInfo info = phasesList.get(position);
        if (info.getBeansInfo2() != null) {
            if (info.isAllSelected()) {
                for (int i = 0; i < info.getBeansInfo2().size(); i++) {
                    info.getBeansInfo2().get(i).setChecked(false);
                }
            } else {
                for (int i = 0; i < info.getBeansInfo2().size(); i++) {
                    info.getBeansInfo2().get(i).setChecked(true);
                }
            }
        }
        // Inverted regardless of whether the building list was null.
        info.setIsAllSelected(!info.isAllSelected());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(int position, int childPosition) {
        // Flips one building, then ANDs the checked flags of all the phase's buildings with no
        // early exit. A phase of [true, true, false] whose third building is tapped becomes
        // all-selected.
        QmBanInfo info = phasesList.get(position).getBeansInfo2().get(childPosition);
        info.setChecked(!info.isChecked());
        boolean isSelectedAll = true;
        for (int i = 0; i < phasesList.get(position).getBeansInfo2().size(); i++) {
            isSelectedAll &= phasesList.get(position).getBeansInfo2().get(i).isChecked();
        }
        phasesList.get(position).setIsAllSelected(isSelectedAll);
        adapter.notifyDataSetChanged();
    }
}
