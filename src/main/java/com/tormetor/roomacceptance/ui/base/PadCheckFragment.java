/*
 * Check screen for a project: the user narrows down to a phase, building and unit, then picks a
 * subject classification to start a survey. On start a worker thread reads the subject
 * classifications and the project's last saved path. The UI thread then restores that path into
 * the select view and builds a single pager page holding a two-column grid of subjects. Each pick
 * in the select view queries the local tables for the next level, and a unit pick replaces the
 * project's saved path. Tapping a subject once a unit is chosen copies the path and subject into
 * the project and opens SurveyActivity.
 */
package com.tormetor.roomacceptance.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SubjectAdapter;
import com.alrebex.roomacceptance.adapter.TitledPagerAdapter;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.ui.SurveyActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;
import com.alrebex.roomacceptance.wiget.selectview.PhaseBuildingUnitSelectView;
import com.alrebex.roomacceptance.wiget.selectview.SelectItem2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PadCheckFragment extends com.alrebex.roomacceptance.ui.base.BaseFragment {
    /**
     * One title for the one grid page built in loadData; TitledPagerAdapter receives one view and
     * one title to match.
     */
    int[] checkModes = {R.string.check_item_mode};
    private Project project;
    private ZLCheckUnitPathHistory checkPathHistory;
    private ViewPager viewPager;
    private GridViewChild gridView;
    private PhaseBuildingUnitSelectView unitSelectView;
    private SlidingTabLayout tabLayout;
    private List<SubjectClassifyInfo> subjectClassifies;
    private PhasesInfo selectedPhase = null;
    private SelectItem2 selectedBean = null;
    private SelectItem2 selectedUnit = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return View.inflate(getContext(), R.layout.pad_fragment_check, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews has to come before loadData, whose UI step uses the select view, pager and tab
        // layout found here; project must be read before loadData too, because loadLocalData needs
        // its code on the worker thread.
        initViews();
        project = (Project) getArguments().getSerializable("project");
        loadData();
    }

    @SuppressLint("InlinedApi")
    private void initViews() {
        unitSelectView = (PhaseBuildingUnitSelectView) findView(R.id.selectedView);
        viewPager = (ViewPager) findView(R.id.vp_check);
        tabLayout = (SlidingTabLayout) findView(R.id.stl_check);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Position is ignored, so every tab gets the same indicator and divider colour.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {

                return getActivity().getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getActivity().getResources().getColor(R.color.gray_cut);
            }
        });
    }


    private void loadData() {
        // Shown before the worker starts and dismissed in the UI step once the pager is set up.
        final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载数据中", true, null);
        // Taken on the main thread so the worker can post back through it; getActivity is checked
        // again inside the post.
        final Activity activity = getActivity();
        // Database reads run off the main thread, and all view work is posted back through
        // runOnUiThread. The view work is skipped if the fragment has been detached by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        //构建默认查询条件框
                        if (checkPathHistory != null) {
                            // Phase, building and unit are restored independently, each only when
                            // its saved code is non-empty; the building and unit lists get just
                            // the saved entry, so the view shows it without a new query.
                            if (!TextUtils.isEmpty(checkPathHistory.getPhasesCode())) {
                                selectedPhase = new PhasesInfo();
                                selectedPhase.setPhasesCode(checkPathHistory.getPhasesCode());
                                selectedPhase.setPhasesDesc(checkPathHistory.getPhasesName());
                                unitSelectView.setrPhasesText(checkPathHistory.getPhasesName());
                            }
                            if (!TextUtils.isEmpty(checkPathHistory.getBeansCode())) {
                                selectedBean = new SelectItem2();
                                selectedBean.setId(checkPathHistory.getBeansCode());
                                selectedBean.setText(checkPathHistory.getBeansName());
                                List<SelectItem2> beans = new ArrayList<>();
                                beans.add(selectedBean);
                                unitSelectView.setBanItems(beans);
                            }
                            if (!TextUtils.isEmpty(checkPathHistory.getUnitCode())) {
                                selectedUnit = new SelectItem2();
                                selectedUnit.setId(checkPathHistory.getUnitCode());
                                selectedUnit.setText(checkPathHistory.getUnitName());
                                List<SelectItem2> units = new ArrayList<>();
                                units.add(selectedUnit);
                                unitSelectView.setUnitItems(units);
                            }
                        }
                        // Built in code with mActivity from onAttach; the adapter's items and the
                        // grid's click positions both index subjectClassifies.
                        gridView = new GridViewChild(mActivity);
                        gridView.setNumColumns(2);
                        SubjectAdapter subjectAdapter = new SubjectAdapter(getActivity(), subjectClassifies);
                        gridView.setAdapter(subjectAdapter);
                        ArrayList<View> views = new ArrayList<>();
                        views.add(gridView);
                        TitledPagerAdapter adapter = new TitledPagerAdapter(views, checkModes);
                        viewPager.setAdapter(adapter);
                        tabLayout.setViewPager(viewPager);
                        dialog.dismiss();
                        // Listeners are bound only after subjectClassifies is loaded and gridView
                        // exists, since the handlers use both.
                        bindListeners();
                    }
                });
            }
        }).start();
    }

    private void bindListeners() {
        unitSelectView.setOnPhaseBanUnitSelectViewListener(new PhaseBuildingUnitSelectView.Callback2() {
            @Override
            public void onPhaseSelected(List<PhasesInfo> phases, int position) {
                // A new phase clears the building and unit, which belonged to the old phase; the
                // history object is created on demand so the later building and unit steps can
                // write into it.
                selectedPhase = phases.get(position);
                selectedBean = null;
                selectedUnit = null;
                if (checkPathHistory == null) {
                    checkPathHistory = new ZLCheckUnitPathHistory();
                }
                checkPathHistory.setProjrctCode(project.getProjectCode());
                checkPathHistory.setPhasesCode(selectedPhase.getPhasesCode());
                checkPathHistory.setPhasesName(selectedPhase.getPhasesDesc());
                List<SelectItem2> items = new ArrayList<>();
                List<BeansInfo> beans = new BeansInfoMgr(getActivity()).queryByPhasesCode(selectedPhase.getPhasesCode(), "2");
                // With no buildings, or a null result, an empty list is still passed, so the
                // dialog opens with no items.
                if (beans != null && beans.size() > 0) {
                    for (int i = 0; i < beans.size(); i++) {
                        BeansInfo beansInfo = beans.get(i);
                        SelectItem2 item2 = new SelectItem2();
                        item2.setId(beansInfo.getBanCode());
                        item2.setText(beansInfo.getBanDesc());
                        items.add(item2);
                    }
                }
                unitSelectView.showBanMultiChoiceDialog(items);
            }

            @Override
            public void onBanSelected(List<SelectItem2> beans, int position) {
                // Writes into checkPathHistory, which exists once onPhaseSelected has run or a
                // history was restored in loadData.
                selectedBean = beans.get(position);
                if (selectedBean != null) {
                    checkPathHistory.setBeansCode(selectedBean.getId());
                    checkPathHistory.setBeansName(selectedBean.getText());
                }
                UnitInfoMgr unitInfoMgr = new UnitInfoMgr(getContext());
                // Units are looked up by the chosen building's id and the current user.
                List<UnitInfo> units = unitInfoMgr.queryList("dataType", "2", "banCode", beans.get(position).getId(), "userId", UserSession.getUserId(getContext()));
                List<SelectItem2> mUnits = new ArrayList<>();
                for (int i = 0; i < units.size(); i++) {
                    SelectItem2 item2 = new SelectItem2();
                    item2.setId(units.get(i).getUnitCode());
                    item2.setText(units.get(i).getUnitDesc());
                    mUnits.add(item2);
                }
                unitSelectView.applyUnitSelection(mUnits);
                // With no units the unit selection is cleared, so grid taps keep asking for a
                // unit.
                if (ListUtils.isListEmpty(units)) {
                    selectedUnit = null;

                }
            }

            @Override
            public void onUnitSelected(List<SelectItem2> units, int position) {
                selectedUnit = units.get(position);
                if (selectedUnit != null) {
                    checkPathHistory.setUnitCode(selectedUnit.getId());
                    checkPathHistory.setUnitName(selectedUnit.getText());
                }
                // Deleting the project's rows before saving keeps a single history record per
                // project code, stored under the same projrctCode key that loadLocalData queries.
                ZLCheckUnitPathHistoryMgr historyMgr = new ZLCheckUnitPathHistoryMgr(getActivity());
                historyMgr.deleteByProjectCode(project.getProjectCode());
                historyMgr.save(checkPathHistory);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.r_phases) {
                    String projectCode = project.getProjectCode();
                    // Phases are queried afresh on every tap of the phase row.
                    List<PhasesInfo> phasesInfos = new PhasesInfoMgr(getContext()).queryList("dataType", "2", "projectCode", projectCode, "userId", UserSession.getUserId(getContext()));
                    unitSelectView.showPhasesDialog(phasesInfos);
                } else if (id == R.id.r_ban) {
                    // The building list needs a chosen phase; without one only a toast is shown.
                    if (selectedPhase != null) {
                        List<BeansInfo> beans = new BeansInfoMgr(getContext()).queryList("dataType", "2", "phasesCode", selectedPhase.getPhasesCode(), "userId", UserSession.getUserId(getContext()));
                        List<SelectItem2> items = new ArrayList<>();
                        for (int i = 0; i < beans.size(); i++) {
                            SelectItem2 item2 = new SelectItem2();
                            item2.setId(beans.get(i).getBanCode());
                            item2.setText(beans.get(i).getBanDesc());
                            items.add(item2);
                        }
                        unitSelectView.showBanMultiChoiceDialog(items);
                    } else {
                        ToastUtils.show(getContext(), "请先选择分期", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Needs a unit; selectedPhase and selectedBean are read too, set earlier in the
                // same selection chain or by the restore.
                if (selectedUnit == null) {
                    ToastUtils.show(getActivity(), "请选择楼栋单元", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(getActivity(), SurveyActivity.class);
                    project.setUnitCode(selectedUnit.getId());
                    // e.g. phase "Phase 1", building "B3" and unit "U2" give the path "Phase
                    // 1-B3-U2".
                    project.setUnitPath(
                            selectedPhase.getPhasesDesc() + "-" + selectedBean.getText() + "-" + selectedUnit.getText());
                    // position comes from the grid, whose adapter was built on subjectClassifies,
                    // so it indexes the same list.
                    project.setDLName(subjectClassifies.get(position).getSubjectClassifyDesc());
                    project.setDLid(subjectClassifies.get(position).getSubjectClassifyCode());
                    project.setUnitName(selectedUnit.getText());
                    project.setBeansCode(selectedBean.getId());
                    project.setBeansName(selectedBean.getText());
                    project.setPhasesName(selectedPhase.getPhasesDesc());
                    project.setPhasesCode(selectedPhase.getPhasesCode());
                    // The fragment's own Project object is updated in place and then sent, so a
                    // later tap overwrites the same fields.
                    intent.putExtra("project", project);
                    getActivity().startActivity(intent);
                }
            }
        });
    }



    /**
     * Resets the three texts, both choice lists and the three selections; checkPathHistory and the
     * stored record are left as they are.
     */
    public void clearRefreshFlag() {
        unitSelectView.setrPhasesText("");
        unitSelectView.setBansText("");
        unitSelectView.setUnitText("");
        unitSelectView.showBanMultiChoiceDialog(new ArrayList<SelectItem2>());
        unitSelectView.applyUnitSelection(new ArrayList<SelectItem2>());
        selectedPhase = null;
        selectedBean = null;
        selectedUnit = null;
    }

    /**
     * Runs on the worker thread from loadData and only fills fields that the UI step reads
     * afterwards.
     */
    private void loadLocalData() {
        SubjectClassifyInfoMgr subjectClassifyInfoMgr = new SubjectClassifyInfoMgr(getActivity());
        try {
            // Ascending by Subjectclassifyid; on SQLException the trace is printed and
            // subjectClassifies keeps its previous value.
            subjectClassifies = subjectClassifyInfoMgr.dao.queryBuilder().orderBy("Subjectclassifyid", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ZLCheckUnitPathHistoryMgr historyMgr = new ZLCheckUnitPathHistoryMgr(getActivity());
        // First history record whose projrctCode equals this project's code; the UI step handles a
        // null result by skipping the restore.
        checkPathHistory = historyMgr.queryFirst("projrctCode", project.getProjectCode());
    }
}
