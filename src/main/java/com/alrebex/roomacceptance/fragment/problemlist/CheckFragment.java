/*
 * Lets the user pick an acceptance unit by phase, building and unit for a project, then opens
 * SurveyActivity for a chosen subject classification. onActivityCreated initialises the views,
 * reads the Project argument, and loadData queries the local database on a worker thread,
 * restoring the last path saved for the project. The UI thread then builds the spinner adapter and
 * a single-page classification list and binds listeners. The six code and name fields hold the
 * current selection; an empty unitCode means no unit is picked, which shows a mask over the
 * content and makes taps animate the spinner instead of navigating.
 */
package com.alrebex.roomacceptance.fragment.problemlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.StageBuildingAdapter;
import com.alrebex.roomacceptance.adapter.SubjectAdapter;
import com.alrebex.roomacceptance.adapter.TitledPagerAdapter;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.Unit;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.ui.SurveyActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.ScreenUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 职责:质量检查Fragment
 */
@SuppressLint("InflateParams")
public class CheckFragment extends BaseFragment implements View.OnClickListener {
    private List<Unit> units;
    /**
     * 主体分类数据集合
     */
    private List<SubjectClassifyInfo> subjectClassifyInfos;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private Project project;
    private ListView listView;
    private CustomSpinner spinner;
    private StageBuildingAdapter stageAdapter;
    /**
     * 阶段集合
     */
    private List<PhasesInfo> phasesInfos;
    /**
     * 组团集合
     */
    private List<BeansInfo> beansInfos;
    /**
     * 阶段组团集合
     */
    private List<StageBuildingUnitBean> stageBuildingUnits;
    /**
     * These default to empty strings, not null, because selection is tested with TextUtils.isEmpty
     * and equals(""); unitCode is the field those tests use to decide whether a unit is chosen.
     */
    private String unitCode = "";
    private String unitName = "";
    private String phasesCode = "";
    private String phasesName = "";
    private String beansCode = "";
    private String beansName = "";

    /**
     * One title resource for the one ListView page that loadData places in the pager.
     */
    int[] tabTitleResIds = new int[]{R.string.check_item_mode};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The project must be set before loadData, since queryData reads its project code on the
        // worker thread.
        this.project = (Project) getArguments().getSerializable("project");
        loadData();
    }

    @SuppressLint("InlinedApi")
    private void initViews() {

        spinner = (CustomSpinner) findView(R.id.custom_spinner);
        spinner.setHint(R.string.not_choose_ban);
        viewPager = (ViewPager) findView(R.id.vp_check);
        tabLayout = (SlidingTabLayout) findView(R.id.stl_check);
        // This background has to stay the animation_frame drawable, because playSpinnerAnimation
        // casts it to AnimationDrawable.
        spinner.setBackgroundResource(R.drawable.animation_frame);
        //设置自定义Tab
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        //设置Tab颜色样式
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

        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float density = mActivity.getResources().getDimension(R.dimen.px40);
        ScreenUtils2.convertDimension(mActivity, density);
    }

    private void loadData() {
        // The loading dialog is shown first and is dismissed on the UI thread once the spinner,
        // list and tabs are built.
        final MyDialog loadingDialog = MyDialog.showLoading(getActivity(), "加载数据中", true, null);
        // queryData runs off the UI thread and fills the lists and selection fields that the
        // UI-thread block below reads once it has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询验收单元相关数据
                queryData();
                final Activity activity = getActivity();
                // If the fragment was detached during the query, the UI is not built and listeners
                // are not bound.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stageAdapter = new StageBuildingAdapter(getActivity(), stageBuildingUnits);
                        spinner.setAdapter(stageAdapter);
                        // The restored path is shown only when phase, building and unit were all
                        // recovered, e.g. names P1, B2 and U3 give "P1-B2-U3"; a partial history
                        // leaves the spinner text unset.
                        if (!TextUtils.isEmpty(phasesCode) && !TextUtils.isEmpty(beansCode)
                                && !TextUtils.isEmpty(unitCode)) {
                            spinner.setText(phasesName + "-" + beansName + "-" + unitName);
                        }
                        // The mask reflects whether a unit came back from history.
                        updateContentMask(unitCode);
                        listView = new ListView(mActivity);
                        SubjectAdapter adapter = new SubjectAdapter(getActivity(), subjectClassifyInfos);
                        listView.setAdapter(adapter);
                        ArrayList<View> views = new ArrayList<>();
                        views.add(listView);
                        // One view and one title id, so the tab strip shows a single tab.
                        viewPager.setAdapter(new TitledPagerAdapter(views, tabTitleResIds));
                        tabLayout.setViewPager(viewPager);
                        loadingDialog.dismiss();
                        // Bound last because both listeners use listView and stageAdapter, which
                        // exist only from this block on.
                        bindListeners();
                    }
                });
            }
        }).start();
    }

    /**
     * An empty code shows the mask and routes its clicks to onClick, which animates the spinner;
     * any code hides it.
     */
    private void updateContentMask(String unitCode) {
        if (TextUtils.isEmpty(unitCode)) {
            fragment.findViewById(R.id.content_mask).setVisibility(View.VISIBLE);
            fragment.findViewById(R.id.content_mask).setOnClickListener(this);
        } else {
            fragment.findViewById(R.id.content_mask).setVisibility(View.GONE);
        }
    }

    /**
     * Draws attention to the spinner when the user acts without a unit chosen.
     */
    private void playSpinnerAnimation() {
        ((AnimationDrawable) spinner.getBackground()).start();
    }

    /**
     * 清空已选的单元路径
     */
    public void resetSelection() {
        // Clears the six fields, the spinner text and shows the mask; the project object and the
        // saved selection are left as they are.
        spinner.setText("");
        unitName = "";
        beansName = "";
        unitCode = "";
        beansCode = "";
        phasesCode = "";
        phasesName = "";
        updateContentMask(unitCode);
    }

    private void bindListeners() {
        // A tap on a classification either prompts for a unit or opens SurveyActivity with the
        // current selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No unit chosen yet, so the spinner animates instead of navigating.
                if (unitCode.equals("")) {
                    playSpinnerAnimation();
                } else {
                    Intent intent = new Intent(getActivity(), SurveyActivity.class);
                    // The same project object is updated on every tap and then put in the intent,
                    // so it carries the latest unit, path and classification.
                    project.setUnitCode(unitCode);
                    project.setUnitPath(spinner.getText().toString());
                    // position indexes subjectClassifyInfos directly, since SubjectAdapter was
                    // built from that same list.
                    project.setDLName(subjectClassifyInfos.get(position).getSubjectClassifyDesc());
                    project.setDLid(subjectClassifyInfos.get(position).getSubjectClassifyCode());
                    project.setUnitName(unitName);
                    project.setBeansCode(beansCode);
                    project.setBeansName(beansName);
                    project.setPhasesCode(phasesCode);
                    project.setPhasesName(phasesName);
                    intent.putExtra("project", project);
                    getActivity().startActivity(intent);
                }
            }
        });
        //选择单元后的回调
        stageAdapter.setListener(new OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(StageBuildingUnitBean phasesinfo, String buildingCode, String buildingName, UnitInfo unit) {
                // Sets the label as phase-building-unit, e.g. P1, B2 and U3 give "P1-B2-U3"; only
                // the building code is written to the project here, and the rest waits for a
                // classification tap.
                spinner.setText(phasesinfo.getPhasesName() + "-" + buildingName + "-" + unit.getUnitDesc());
                project.setBeansCode(buildingCode);
                unitCode = unit.getUnitCode();
                unitName = unit.getUnitDesc();
                phasesCode = phasesinfo.getPhaseCode();
                phasesName = phasesinfo.getPhasesName();
                beansCode = buildingCode;
                beansName = buildingName;
                // A chosen unit makes unitCode non-empty, so the mask is hidden.
                updateContentMask(unitCode);
                // The saved record keeps building, project, phase and unit codes, but not their
                // names.
                OneProjectSelectUnitList unitList = new OneProjectSelectUnitList();
                unitList.setBancode(unit.getBanCode());
                unitList.setProjectcode(project.getProjectCode());
                unitList.setPhasescode(phasesinfo.getPhaseCode());
                unitList.setUnitcode(unit.getUnitCode());
                //保存选择的单元路径
                saveUnitSelection(unitList);
                // The popup closes only after the selection is stored.
                spinner.dismissPopup();
            }
        });
    }

    private void saveUnitSelection(OneProjectSelectUnitList unit) {
        // A new manager is made for each save and writes one record.
        OneProjectSelectUnitListMgr unitListMgr = new OneProjectSelectUnitListMgr(getContext());
        unitListMgr.save(unit);
    }

    @Override
    public void onClick(View v) {
        // content_mask taps prompt for a unit; iv_upload taps are only logged.
        switch (v.getId()) {
            case R.id.content_mask:
                playSpinnerAnimation();
                break;
            case R.id.iv_upload:
                Log.d("dana", "质量检查-点提交");
                break;
        }
    }

    /**
     * 查询验收单元列表
     */
    private void queryData() {
        // A fresh list on each call, so repeated loads do not append to earlier results.
        stageBuildingUnits = new ArrayList<>();
        String projectCode = project.getProjectCode();
        PhasesInfoMgr phaseInfoMgr = new PhasesInfoMgr(getContext());
        BeansInfoMgr beansInfoMgr = new BeansInfoMgr(getContext());
        UnitInfoMgr unitInfoMgr = new UnitInfoMgr(getContext());
        //查询验收工程相关数据
        phasesInfos = phaseInfoMgr.findByKeys("dataType", "2", "projectCode", projectCode, "userId", UserSession.getUserId(getContext()));
        // Reads the last saved path for this project, keyed by the "projrctCode" column name as
        // written.
        ZLCheckUnitPathHistoryMgr historyMgr = new ZLCheckUnitPathHistoryMgr(getActivity());
        ZLCheckUnitPathHistory history = historyMgr.findOneByKey("projrctCode", projectCode);
        // Each part is restored on its own, only if its code is non-empty: a history with phase
        // and building but no unit fills four fields and leaves unitCode empty, so the mask stays.
        if (history != null) {
            if (!TextUtils.isEmpty(history.getPhasesCode())) {
                phasesCode = history.getPhasesCode();
                phasesName = history.getPhasesName();
            }
            if (!TextUtils.isEmpty(history.getBeansCode())) {
                beansCode = history.getBeansCode();
                beansName = history.getBeansName();
            }
            if (!TextUtils.isEmpty(history.getUnitCode())) {
                unitCode = history.getUnitCode();
                unitName = history.getUnitName();
            }
        }
        // Builds a phase, building, unit tree for the spinner, one bean per phase that has a code.
        for (int i = 0; i < phasesInfos.size(); i++) {
            StageBuildingUnitBean bean = new StageBuildingUnitBean();
            PhasesInfo phasesinfo = phasesInfos.get(i);
            // This local shadows the field, so the field keeps the value restored from history.
            String phasesCode = phasesinfo.getPhasesCode();
            // Phases with a null or empty code are skipped and do not appear in the spinner.
            if (phasesCode == null || phasesCode.equals(""))
                continue;
            bean.setPhaseCode(phasesCode);
            bean.setPhasesName(phasesinfo.getPhasesDesc());
            // beansInfos is replaced for each phase, so after the loop it holds only the last
            // phase's buildings.
            beansInfos = beansInfoMgr.findByKeys2("dataType", "2", "phasesCode", phasesCode, "userId", UserSession.getUserId(getContext()));
            List<StageBuildingUnitBean.Building> buildings = new ArrayList<>();
            for (int j = 0; j < beansInfos.size(); j++) {
                StageBuildingUnitBean.Building building = new StageBuildingUnitBean.Building();
                BeansInfo beansInfo = beansInfos.get(j);
                String buildingCode = beansInfo.getBanCode();
                // Buildings without a ban code are dropped: a phase with buildings B1 and one with
                // an empty code yields a bean holding only B1.
                if (buildingCode == null || buildingCode.equals(""))
                    continue;
                building.setBuildingCode(buildingCode);
                building.setBuildingName(beansInfo.getBanDesc());
                // Units are queried per building by its ban code, with the same dataType and user
                // filters.
                building.setUnits(unitInfoMgr.findByKeyValues7("dataType", "2", "banCode", buildingCode, "userId", UserSession.getUserId(getContext())));
                buildings.add(building);
            }
            bean.setBuildings(buildings);
            stageBuildingUnits.add(bean);
        }

        // 加载分类列表
        SubjectClassifyInfoMgr subjectMgr = new SubjectClassifyInfoMgr(getActivity());
        try {
            // Classifications are loaded in ascending Subjectclassifyid order; on SQLException the
            // field keeps whatever it held before.
            subjectClassifyInfos = subjectMgr.dao.queryBuilder().orderBy("Subjectclassifyid", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
