/*
 * Lets the user pick a phase, building and unit from a spinner, then browse check subjects whose
 * check categories load into an expandable list; tapping a category opens the problem-entry screen
 * for it. onActivityCreated sets up views, reads the project argument and calls loadData. loadData
 * runs loadLocalData on a worker thread to restore the last selection and build the
 * phase/building/unit tree and subject list, then builds adapters and listeners on the UI thread.
 * The selection codes, names and displayPath are shared fields, copied into project and into the
 * host activity's project before each navigation.
 */
package com.alrebex.roomacceptance.fragment.problemlist;

import android.annotation.SuppressLint;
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
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.StageBuildingAdapter;
import com.alrebex.roomacceptance.adapter.SubjectAdapter;
import com.alrebex.roomacceptance.adapter.SurveyExpandableAdapter;
import com.alrebex.roomacceptance.adapter.TitledPagerAdapter;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.Unit;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.ui.SurveyActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CheckNewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One title for the one page loadData puts into the pager, so the tab strip shows one tab.
     */
    int[] tabTitles = new int[]{R.string.check_item_mode};
    /**
     * Phase tree rebuilt by loadLocalData on the worker thread and handed to the spinner adapter
     * afterwards on the UI thread.
     */
    private List<StageBuildingUnitBean> stageBuildings = new ArrayList<>();
    /**
     * Replaced by the query in loadLocalData; its indexes are the group positions of the
     * expandable list and the outer indexes of surveyGroups.
     */
    private List<SubjectClassifyInfo> subjectClassifies = new ArrayList<>();
    /**
     * One child list per subject, created empty in setupExpandableList and replaced with loaded
     * beans when that group is expanded.
     */
    private List<List<SurveyBean>> surveyGroups = new ArrayList<List<SurveyBean>>();
    private List<Unit> units;
    private CustomSpinner spinner;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ListView listView;
    /**
     * Intent extra key for the slash-joined display path sent to AddProblemActivity2.
     */
    public static final String unitPathKey = "unitPath";
    /**
     * An empty string means no unit is chosen; click handlers compare unitCode with "" to decide
     * between the hint animation and navigation.
     */
    private String unitCode = "";
    private String unitName = "";
    private String phasesCode = "";
    private String phasesName = "";
    private String beansCode = "";
    private String beansName = "";
    private String lastPath;
    private StageBuildingAdapter spinnerAdapter;
    private ExpandableListView expandableListView;
    private SurveyExpandableAdapter expandableAdapter;
    private Project project;
    /**
     * Slash-joined phase/building/unit names, while the spinner shows the same names joined by
     * hyphens; for phase P1, building B3, unit U2 this is "P1/B3/U2" and the spinner reads
     * "P1-B3-U2".
     */
    private String displayPath = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // initViews must run before loadData because the UI-thread callback uses spinner,
        // viewPager and tabLayout. project must be read before loadData because loadLocalData
        // calls project.getProjectCode().
        super.onActivityCreated(savedInstanceState);
        initViews();
        project = (Project) getArguments().getSerializable("project");
        loadData();
    }


    @SuppressLint("InlinedApi")
    private void initViews() {
        spinner = (CustomSpinner) findView(R.id.custom_spinner);
        spinner.setHint(R.string.not_choose_ban);
        viewPager = (ViewPager) findView(R.id.vp_check);
        tabLayout = (SlidingTabLayout) findView(R.id.stl_check);

        // playHintAnimation casts this background to AnimationDrawable, so the resource must stay
        // an animation drawable or that cast throws ClassCastException.
        spinner.setBackgroundResource(R.drawable.animation_frame);

        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Indicator and divider colours come from resources and ignore the tab position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return mActivity.getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return mActivity.getResources().getColor(R.color.gray_cut);
            }
        });
    }


    private void loadData() {

        // Database queries run off the UI thread. All view and adapter work is posted back with
        // runOnUiThread once loadLocalData returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        spinnerAdapter = new StageBuildingAdapter(mActivity, stageBuildings);
                        spinner.setAdapter(spinnerAdapter);


                        // The saved selection shows only when all three codes came back non-empty.
                        // If history held a phase and building but no unit, the spinner keeps its
                        // hint and the mask stays, although the phase and building fields are
                        // already filled.
                        if (!TextUtils.isEmpty(phasesCode) && !TextUtils.isEmpty(beansCode) && !TextUtils.isEmpty(unitCode)) {
                            spinner.setText(phasesName + "-" + beansName + "-" + unitName);
                            // The lines that follow also write the restored codes into the host
                            // activity's project, which needs the host to be a
                            // ProblemListNewActivity for the cast.
                            displayPath = phasesName + "/" + beansName + "/" + unitName;

                            ((ProblemListNewActivity) mActivity).project.setBeansCode(beansCode);
                            ((ProblemListNewActivity) mActivity).project.setBeansName(beansName);
                            ((ProblemListNewActivity) mActivity).project.setPhasesCode(phasesCode);
                            ((ProblemListNewActivity) mActivity).project.setUnitCode(unitCode);

                        }

                        // Shows the blocking mask when no unit is restored, so the content cannot
                        // be used until a unit is chosen.
                        updateContentMask(unitCode);

                        ArrayList<View> listViews = new ArrayList<>();
                        // This list gets a SubjectAdapter over the subjects and its item click
                        // listener in bindListeners; the pager page itself is expandableListView.
                        listView = new ListView(mActivity);

                        SubjectAdapter adapter = new SubjectAdapter(mActivity, subjectClassifies);
                        listView.setAdapter(adapter);

                        // 添加专业二级列表

                        expandableListView = (ExpandableListView) LayoutInflater.from(mActivity).inflate(R.layout.check_new_fragment_expandlistview, null);
                        // Needs subjectClassifies already loaded and expandableListView inflated,
                        // since it sizes surveyGroups from the subject count and sets the adapter
                        // on that view.
                        setupExpandableList();
                        listViews.add(expandableListView);
                        viewPager.setAdapter(new TitledPagerAdapter(listViews, tabTitles));
                        tabLayout.setViewPager(viewPager);
                        // Runs last because it uses both spinnerAdapter and listView, which are
                        // created above.
                        bindListeners();
                    }
                });
            }
        }).start();
    }


    /**
     * 设置二级专业列表
     */
    private void setupExpandableList() {

        // The adapter reads a group's children from surveyGroups by group position, so there must
        // be one entry per subject before the adapter is set.
        for (int i = 0; i < subjectClassifies.size(); i++) {
            surveyGroups.add(new ArrayList<SurveyBean>());
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked header's tag is read as a map holding "groupPosition"; the cast is
                // unchecked and relies on whoever set the tag.
                Map<String, Integer> map = (Map<String, Integer>) v.getTag();
                final int groupPosition = map.get("groupPosition");

                // A second tap on an open group only collapses it; data loads only on the
                // expanding tap.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);

                    // buildSurveyBeans filters by project.getDLid(), so the tapped subject's code
                    // is written into project before loading. Unlike the child click, this path
                    // does not check unitCode first.
                    project.setUnitCode(unitCode);
                    project.setUnitPath(spinner.getText().toString());
                    project.setDLName(subjectClassifies.get(groupPosition).getSubjectClassifyDesc());
                    project.setDLid(subjectClassifies.get(groupPosition).getSubjectClassifyCode());
                    project.setUnitName(unitName);
                    project.setBeansCode(beansCode);
                    project.setBeansName(beansName);
                    project.setPhasesCode(phasesCode);
                    project.setPhasesName(phasesName);
                    ((ProblemListNewActivity) mActivity).project = project;

                    // The worker thread posts straight back to the UI thread, so buildSurveyBeans
                    // runs on the UI thread while the loading dialog is shown, and the dialog is
                    // dismissed after the adapter refresh.
                    final MyDialog dialog = MyDialog.showLoading(mActivity, "加载数据中", true, null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //加载数据
                                    surveyGroups.set(groupPosition, buildSurveyBeans(project, true));
                                    // surveyGroups is the same list instance given to the adapter,
                                    // so replacing the group entry then notifying redraws the
                                    // children.
                                    expandableAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).start();

                }
            }
        };


        expandableAdapter = new SurveyExpandableAdapter(subjectClassifies, surveyGroups, mActivity, onClickListener);

        expandableListView.setAdapter(expandableAdapter);

        // Keeps a single group open: expanding group 2 of four collapses groups 0, 1 and 3.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 同时只能展开一个列表。
                for (int i = 0; i < subjectClassifies.size(); i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        // Returning false leaves expand and collapse handling to the list itself.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Without a chosen unit, the spinner animation hints that a unit must be picked
                // instead of opening a screen.
                if (unitCode.equals("")) {
                    playHintAnimation();
                } else {
                    project.setUnitCode(unitCode);
                    project.setUnitPath(spinner.getText().toString());
                    String name = subjectClassifies.get(groupPosition).getSubjectClassifyDesc();//对应子专业name
                    project.setDLName(name);
                    project.setDLid(subjectClassifies.get(groupPosition).getSubjectClassifyCode());
                    project.setUnitName(unitName);
                    project.setBeansCode(beansCode);
                    project.setBeansName(beansName);
                    project.setPhasesCode(phasesCode);
                    project.setPhasesName(phasesName);
                    String childName = surveyGroups.get(groupPosition).get(childPosition).getProjectClassifDese();
                    // This local shadows the field; with field "P1/B3/U2", subject S and child C
                    // it becomes "P1/B3/U2/检查表/S/C".
                    String displayPath = CheckNewFragment.this.displayPath + "/检查表/" + name + "/" + childName;

                    // Rebuilds the deduplicated list for the subject now written into project
                    // rather than reusing the displayed group list.
                    List<SurveyBean> list = buildSurveyBeans(project, true);

                    // Opens the entry of the deduplicated list whose classify code matches the
                    // tapped child. This throws if the subject has no check items.
                    String childCode = surveyGroups.get(groupPosition).get(childPosition).getProjectClassifCode();
                    // Defaults to the first entry, so a child whose code is absent from the
                    // rebuilt list still opens that entry.
                    SurveyBean surveyBean = list.get(0);
                    for (SurveyBean bean : list) {
                        if (bean.getProjectClassifCode().equals(childCode)) {
                            surveyBean = bean;
                            break;
                        }
                    }

                    // The entry screen receives the chosen bean, an empty sync time, the updated
                    // project, the unit code and the slash path under unitPathKey.
                    Intent intent = new Intent(mActivity, AddProblemActivity2.class);
                    intent.putExtra("surveyBean", surveyBean);
                    intent.putExtra("synctime", "");
                    intent.putExtra("project", project);
                    intent.putExtra("zUnitNo", unitCode);
                    intent.putExtra(unitPathKey, displayPath);
                    startActivity(intent);
                }
                // Returning false leaves the click unconsumed after navigation or the hint.
                return false;
            }


        });

    }


    /**
     * When shown, the mask also routes its clicks to this fragment's onClick, which plays the hint
     * animation; it is looked up in the inherited fragment view.
     */
    private void updateContentMask(String unitCode) {
        if (TextUtils.isEmpty(unitCode)) {
            fragment.findViewById(R.id.content_mask).setVisibility(View.VISIBLE);
            fragment.findViewById(R.id.content_mask).setOnClickListener(this);
        } else {
            fragment.findViewById(R.id.content_mask).setVisibility(View.GONE);
        }
    }

    private void playHintAnimation() {
        ((AnimationDrawable) spinner.getBackground()).start();
    }

    /**
     * 重置阶段、楼栋和单元选择状态
     */
    public void resetSelection() {
        // Clears the codes and names and shows the mask again. displayPath and the values already
        // copied into project are left as they were.
        spinner.setText("");
        unitName = "";
        beansName = "";
        this.unitCode = "";
        this.beansCode = "";
        this.phasesCode = "";
        this.phasesName = "";
        updateContentMask(unitCode);
    }

    private void bindListeners() {

        // Same unit gate as the child click; on success it copies the tapped subject and selection
        // into project and opens SurveyActivity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (unitCode.equals("")) {
                    playHintAnimation();
                } else {
                    Intent intent = new Intent(mActivity, SurveyActivity.class);
                    project.setUnitCode(unitCode);
                    project.setUnitPath(spinner.getText().toString());
                    String name = subjectClassifies.get(position).getSubjectClassifyDesc();//对应子专业name
                    project.setDLName(name);
                    project.setDLid(subjectClassifies.get(position).getSubjectClassifyCode());
                    project.setUnitName(unitName);
                    project.setBeansCode(beansCode);
                    project.setBeansName(beansName);
                    project.setPhasesCode(phasesCode);
                    project.setPhasesName(phasesName);
                    intent.putExtra("project", project);
                    ((ProblemListNewActivity) mActivity).project = project;
                    mActivity.startActivity(intent);
                }
            }


        });

        // Runs when a unit is picked in the popup. The spinner text is set first because
        // project.setUnitPath below reads it back from the spinner.
        spinnerAdapter.setListener(new OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(StageBuildingUnitBean stageBuilding, String building, String buildingName, UnitInfo unitInfo) {
                String path = stageBuilding.getPhasesName() + "-" + buildingName + "-" + unitInfo.getUnitDesc();
                spinner.setText(path);
                displayPath = stageBuilding.getPhasesName() + "/" + buildingName + "/" + unitInfo.getUnitDesc();
                project.setBeansCode(building);
                unitCode = unitInfo.getUnitCode();
                unitName = unitInfo.getUnitDesc();
                phasesCode = stageBuilding.getPhaseCode();
                phasesName = stageBuilding.getPhasesName();
                beansCode = building;
                beansName = buildingName;
                updateContentMask(unitCode);

                // Saves the chosen unit with its ban code, project code, phase code and unit code.
                OneProjectSelectUnitList mList = new OneProjectSelectUnitList();
                mList.setBancode(unitInfo.getBanCode());
                mList.setProjectcode(project.getProjectCode());
                mList.setPhasescode(stageBuilding.getPhaseCode());
                mList.setUnitcode(unitInfo.getUnitCode());
                saveSelectUnit(mList);

                // The popup closes before project is updated; both happen in this same callback.
                spinner.dismissPopup();
                project.setUnitPath(spinner.getText().toString());
                project.setUnitCode(unitCode);
                project.setUnitName(unitName);
                project.setBeansCode(beansCode);
                project.setBeansName(beansName);
                project.setPhasesCode(phasesCode);
                project.setPhasesName(phasesName);
                ((ProblemListNewActivity) mActivity).project = project;
            }
        });
    }


    /**
     * 设置下楼栋的选择值到数据库
     */
    private void saveSelectUnit(OneProjectSelectUnitList mList) {
        // A new manager is created on each call, and the save runs on the calling thread, which is
        // the UI thread here.
        OneProjectSelectUnitListMgr mgr = new OneProjectSelectUnitListMgr(getContext());
        mgr.save(mList);
    }


    @Override
    public void onClick(View v) {
        // The content mask plays the hint, iv_upload only writes a debug log, and any other id
        // does nothing.
        int id = v.getId();
        if (id != R.id.content_mask) {
            if (id == R.id.iv_upload) {
                //检查表，统一点提交按钮
                Log.d("ken", "质量检查-点提交");
            }
        } else {
            playHintAnimation();
        }
    }

    /**
     * 去数据库查询是否存在阶段楼栋单元
     */
    private void loadLocalData() {
        String projectCode = project.getProjectCode();
        ZLCheckUnitPathHistoryMgr mgr = new ZLCheckUnitPathHistoryMgr(mActivity);
        // Looks up the last selection for this project by the key name as written; a missing
        // record leaves all fields empty.
        ZLCheckUnitPathHistory lastRecord = mgr.findByKeys("projrctCode", projectCode);
        // Phase, building and unit are each restored only when their own code is non-empty, so a
        // partial record restores a partial selection.
        if (lastRecord != null) {
            if (!TextUtils.isEmpty(lastRecord.getPhasesCode())) {
                phasesCode = lastRecord.getPhasesCode();
                phasesName = lastRecord.getPhasesName();
            }
            if (!TextUtils.isEmpty(lastRecord.getBeansCode())) {
                beansCode = lastRecord.getBeansCode();
                beansName = lastRecord.getBeansName();
            }
            if (!TextUtils.isEmpty(lastRecord.getUnitCode())) {
                unitCode = lastRecord.getUnitCode();
                unitName = lastRecord.getUnitName();
            }
        }

        // Cleared first so a repeated load does not append duplicate phases.
        stageBuildings.clear();
        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(getContext());
        BeansInfoMgr beansInfoMgr = new BeansInfoMgr(getContext());
        UnitInfoMgr unitInfoMgr = new UnitInfoMgr(getContext());
        String userId = UserSession.getUserId(getContext());

        // All three queries use the same type argument, project code and user id, so phases,
        // buildings and units come from one matching set.
        List<PhasesInfo> allPhases = phasesInfoMgr.findByProjectAndType("2", projectCode, userId);
        List<BeansInfo> allBeans = beansInfoMgr.findByProjectAndType("2", projectCode, userId);
        List<UnitInfo> allUnits = unitInfoMgr.findDistinctByProjectAndDataType("2", projectCode, userId);
        // Phases with an empty code are skipped. Buildings attach to a phase by phase code and
        // skip empty ban codes, and units attach to a building by ban code, so every building pass
        // scans the whole unit list.
        for (PhasesInfo phases : allPhases) {
            String phasesCode = phases.getPhasesCode();
            if (TextUtils.isEmpty(phasesCode)) {
                continue;
            }
            StageBuildingUnitBean bean = new StageBuildingUnitBean();
            bean.setPhaseCode(phasesCode);
            bean.setPhasesName(phases.getPhasesDesc());

            List<StageBuildingUnitBean.Building> buildings = new ArrayList<>();
            for (BeansInfo beans : allBeans) {
                if (!phasesCode.equals(beans.getPhasesCode())) {
                    continue;
                }
                String beanCode = beans.getBanCode();
                if (TextUtils.isEmpty(beanCode)) {
                    continue;
                }
                StageBuildingUnitBean.Building building = new StageBuildingUnitBean.Building();
                building.setBuildingCode(beanCode);
                building.setBuildingName(beans.getBanDesc());

                List<UnitInfo> units = new ArrayList<>();
                for (UnitInfo unit : allUnits) {
                    if (!beanCode.equals(unit.getBanCode())) {
                        continue;
                    }
                    units.add(unit);
                }
                //排序
                Collections.sort(units, new Comparator() {
                    @Override

                    public int compare(Object o1, Object o2) {
                        // The raw Comparator casts each element to UnitInfo before comparing.
                        return compareUnits((UnitInfo) o1, (UnitInfo) o2);
                    }

                    // Compares unit codes as strings, so order is lexicographic: codes "1", "2",
                    // "10" sort as "1", "10", "2".
                    public int compareUnits(UnitInfo o1, UnitInfo o2) {
                        return o1.getUnitCode().compareTo(o2.getUnitCode());
                    }
                });

                building.setUnits(units);
                buildings.add(building);
            }

            bean.setBuildings(buildings);
            stageBuildings.add(bean);
        }

        // 查询本地的检查项目
        SubjectClassifyInfoMgr subjectClassifyInfoMgr = new SubjectClassifyInfoMgr(mActivity);
        try {
            // Subjects sorted ascending by id. On SQLException the previous list stays, which on
            // first load is empty, so no groups appear.
            subjectClassifies = subjectClassifyInfoMgr.dao.queryBuilder().orderBy("Subjectclassifyid", true).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps one bean per ProjectClassifCode and drops beans with an empty code; a later bean
     * overwrites an earlier one with the same code. For codes A, A, B the result has two beans,
     * with A holding the second one. HashMap values come back in no defined order, so the result
     * need not follow the input order.
     */
    private List<SurveyBean> removeDuplicateSurveys(List<SurveyBean> surveyBeans) {
        List<SurveyBean> surveys = new ArrayList<>();
        Map<String, SurveyBean> map = new HashMap<>();
        for (SurveyBean bean : surveyBeans) {
            if (!StringUtils.isEmpty(bean.getProjectClassifCode())) {
                map.put(bean.getProjectClassifCode(), bean);
            }
        }
        surveys.addAll(map.values());
        return surveys;
    }


    // 构建SurveyBean
    private List<SurveyBean> buildSurveyBeans(Project project, boolean removeDuplicates) {
        // Loads the categories of the subject in project.getDLid(), ordered by projectClassifyId,
        // then each category's check items ordered by checkProjectid cast to a number, and makes
        // one SurveyBean per item.
        ProjectClassifyInfoMgr projectClassifyInfoMgr = new ProjectClassifyInfoMgr(mActivity);

        List<ProjectClassifyInfo> projectClassifys = null;
        try {
            projectClassifys = projectClassifyInfoMgr.dao.queryBuilder().orderBy("projectClassifyId", true).where()
                    .eq("subjectClassifyCode", project.getDLid()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<SurveyBean> surveys = new ArrayList<>();

        //查询本地的检查项目
        CheckProjectInfoMgr infoMgr = new CheckProjectInfoMgr(mActivity);
        List<CheckProjectInfo> checkProjectInfos = null;
        if (projectClassifys == null) {
            // If the category query failed, an empty list is returned and no check items are
            // queried.
            return surveys;
        }
        for (int i = 0; i < projectClassifys.size(); i++) {
            try {
                checkProjectInfos = infoMgr.dao.queryBuilder()
                        .orderByRaw("CAST(checkProjectid AS Int)")
                        .where().eq("subjectClassifyCode", project.getDLid())
                        .and().eq("projectClassifyCode", projectClassifys.get(i).getProjectClassifyCode())
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
                checkProjectInfos = null;
            }
            for (int j = 0; j < checkProjectInfos.size(); j++) {
                CheckProjectInfo item = checkProjectInfos.get(j);
                SurveyBean surveyBean = new SurveyBean();
                surveyBean.setProjectCode(project.getProjectCode());
                surveyBean.setProjectDese(project.getName());
                surveyBean.setUnitCode(project.getUnitCode());
                surveyBean.setCheck_method(item.getCheck_method());
                surveyBean.setCheck_standard(item.getCheck_standard());
                surveyBean.setCheckProjectCode(item.getCheckProjectCode());
                surveyBean.setCheckProjectDese(item.getCheckProjectDesc());
                surveyBean.setProjectClassifCode(item.getProjectClassifyCode());
                surveyBean.setProjectClassifDese(projectClassifys.get(i).getProjectClassifyDesc());
                surveyBean.setSubjectClassCode(item.getSubjectClassifyCode());
                // Numbers items by category and item position, both from one; the third item of
                // the second category gets "2.3".
                surveyBean.setNumber((i + 1) + "." + (j + 1));
                surveyBean.setRade_method(item.getRade_method());
                surveyBean.setUnitPath(project.getUnitPath());
                surveyBean.setSubjectClassDese(project.getDLName());
                // The path joins the literal first segment, the subject name from project and the
                // category description.
                surveyBean.setPath("检查表/" + project.getDLName() + "/" + projectClassifys.get(i).getProjectClassifyDesc());
                surveyBean.setStandard_values(item.getStandard_values());

                surveyBean.setStatus(item.getStatus());
                surveyBean.setExt1(item.getExt1());
                surveyBean.setExt2(item.getExt2());
                surveyBean.setExt3(item.getExt3());
                surveyBean.setExt4(item.getExt4());
                surveyBean.setExt5(item.getExt5());
                surveys.add(surveyBean);
            }
        }
        // Both callers pass true, so each displayed child and each tapped lookup stands for one
        // category rather than one check item.
        if (removeDuplicates) {
            return removeDuplicateSurveys(surveys);
        }
        return surveys;
    }
}
