/*
 * Lets the user tick buildings grouped under project phases and returns the ticked buildings to
 * the caller. loadData queries the phases for the project code in the intent, pre-ticks buildings
 * whose ban code appears in the caller's earlier selection, and derives each phase's all-selected
 * flag. The adapter gets this activity as its ProgressCallback: onProgress toggles a whole phase
 * and onProgressChanged toggles one building. Both flip flags on the shared PhasesInfo and
 * BeansInfo objects, which the complete button later reads to build the result.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingSelectAdapter;
import com.alrebex.roomacceptance.listener.ProgressCallback;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选分期楼栋
 */
public class MulSelectBuildingActivity extends HDBaseActivity implements ProgressCallback {

    private Title titleView;
    private ExpandableListView expandableListView;

    /**
     * Phases exactly as the query returned them; the selection flags on their BeansInfo children
     * are what the callbacks change and the complete button reads.
     */
    private List<PhasesInfo> phasesList;
    /**
     * Starts as the caller's earlier selection and is used only to pre-tick matching buildings;
     * the complete button clears it and refills it with the buildings ticked at that moment.
     */
    private List<BeansInfo> selectedBuildingList;
    private BuildingSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadData, which sets the adapter on the list view that
        // initViews finds.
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
        String projectCode = getIntent().getStringExtra("key_project_code");
        // Null when the caller passed no earlier selection; it is replaced by an empty list so the
        // matching loop and the later clear need no null checks.
        selectedBuildingList = (List<BeansInfo>) getIntent().getSerializableExtra("key_building_list");
        if (selectedBuildingList == null) {
            selectedBuildingList = new ArrayList<>();
        }
        phasesList = new ArrayList<>();
        PhasesInfoMgr mPhasesInfoMgr = new PhasesInfoMgr(mContext);
        List<PhasesInfo> queryDatas = mPhasesInfoMgr.listByUserProjectType(projectCode, true, "1");
        for (PhasesInfo phasesInfo : queryDatas) {
            List<BeansInfo> beansList = phasesInfo.getBeansInfo();
            if (!ListUtils.isListEmpty(beansList)) {
                for (BeansInfo info : beansList) {
                    // Copies the phase description onto each building so items handed back to the
                    // caller still carry their phase.
                    info.setPhasesDesc(phasesInfo.getPhasesDesc());
                    // Matches by ban code and stops at the first hit, and the matched earlier
                    // entry also receives the phase description. For example, an earlier selection
                    // of A and C against buildings A, B and C ticks A and C and leaves B's flag as
                    // queried.
                    for (BeansInfo selectInfo : selectedBuildingList) {
                        if (info.getBanCode().equals(selectInfo.getBanCode())) {
                            selectInfo.setPhasesDesc(info.getPhasesDesc());
                            info.setIsSelected(true);
                            break;
                        }
                    }
                }
            }
            phasesInfo.setBeansInfo(beansList);
        }

        phasesList.addAll(queryDatas);
        for (PhasesInfo info : phasesList) {
            List<BeansInfo> beansList = info.getBeansInfo();
            if (!ListUtils.isListEmpty(beansList)) {
                // A phase counts as all-selected only if every building is ticked, and the loop
                // stops at the first unticked one: [true, false, true] ends false after two steps.
                // Phases without buildings are skipped and keep their incoming flag.
                boolean isSelectedAll = true;
                for (BeansInfo beansInfo : beansList) {
                    isSelectedAll &= beansInfo.isSelected();
                    if (!isSelectedAll) {
                        break;
                    }
                }
                info.setIsAllSelected(isSelectedAll);
            }
        }
        adapter = new BuildingSelectAdapter(this, phasesList);
        adapter.setSelectListener(this);
        expandableListView.setAdapter(adapter);
    }

    private void bindListeners() {
        titleView.setTvCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ViewUtils2.isFastClick reports true.
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                // Rebuilt from the current flags, so an earlier selection that was unticked, or
                // whose ban code no phase contains, is dropped from the result.
                selectedBuildingList.clear();
                for (int i = 0; i < phasesList.size(); i++) {
                    if (phasesList.get(i).getBeansInfo() != null) {
                        for (int j = 0; j < phasesList.get(i).getBeansInfo().size(); j++) {
                            if (phasesList.get(i).getBeansInfo().get(j).isSelected())
                                selectedBuildingList.add(phasesList.get(i).getBeansInfo().get(j));
                        }
                    }
                }
                // With nothing ticked, a toast is shown and the activity stays open.
                if (selectedBuildingList.size() == 0) {
                    ViewUtils2.showToastMessage(mContext, 17, "请选择施工范围");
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
        // Inverts a whole phase based on its all-selected flag. A fully ticked phase becomes fully
        // unticked; a partly ticked one becomes fully ticked, so [true, false] turns into [true,
        // true] and the flag goes from false to true.
        PhasesInfo info = phasesList.get(position);
        if (info.getBeansInfo() != null) {
            if (info.isAllSelected()) {
                for (int i = 0; i < info.getBeansInfo().size(); i++) {
                    info.getBeansInfo().get(i).setIsSelected(false);
                }
            } else {
                for (int i = 0; i < info.getBeansInfo().size(); i++) {
                    info.getBeansInfo().get(i).setIsSelected(true);
                }
            }
        }
        // The flag is flipped even when the phase has no building list.
        info.setIsAllSelected(!info.isAllSelected());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(int position, int childPosition) {
        // Toggles one building, then recomputes the phase flag over all of its buildings without
        // stopping early. Unticking any building clears the flag, and ticking the last unticked
        // one sets it.
        BeansInfo info = phasesList.get(position).getBeansInfo().get(childPosition);
        info.setIsSelected(!info.isSelected());
        boolean isSelectedAll = true;
        for (int i = 0; i < phasesList.get(position).getBeansInfo().size(); i++) {
            isSelectedAll &= phasesList.get(position).getBeansInfo().get(i).isSelected();
        }
        phasesList.get(position).setIsAllSelected(isSelectedAll);
        adapter.notifyDataSetChanged();
    }
}
