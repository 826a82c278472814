/*
 * Drives a quality-check screen made of a unit picker spinner and an expandable list of score
 * tables whose groups open into subject and project classifications. On creation it restores the
 * last chosen unit from saved watch records, loads the phase, building and unit tree for the
 * project, and loads the tagged score tables; when local tree or score data is empty it starts a
 * server sync and reloads. Choosing a unit updates the shared Project object, saves a new watch
 * record and passes the project and unit to the host activity, which must be a
 * ProblemListNewActivity. Tapping a classification checks that a score table and a unit are set,
 * then opens AddProblemActivity2 with the assembled check-point data.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.StageBuildingAdapter;
import com.alrebex.roomacceptance.adapter.SubjectExpandableAdapter;
import com.alrebex.roomacceptance.adapter.ScoreExpandableAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.QmSyncResult;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityAccessoryCallback;
import com.alrebex.roomacceptance.ui.qualitymanage.OnQmSyncResultListener;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmCheckListProblemsActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckFragment2 extends BaseFragment {

    /**
     * Comes from the fragment arguments and is changed in place by both unit restore and unit
     * selection; the classify click handler reads its unit code and path, so a unit must be chosen
     * or restored before a problem can be added.
     */
    private Project project;
    private CustomSpinner unitSpinner;
    private ExpandableListView classifyListView;
    private SubjectExpandableAdapter checkAdapter;
    private ScoreExpandableAdapter scoreAdapter;
    private CustomSpinner secondSpinner;


    /**
     * The host must supply arguments holding a Project under the key "project"; it is read here,
     * before any view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        project = (Project) getArguments().getSerializable("project");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_check_new_2, container, false);
        unitSpinner = (CustomSpinner) inflate.findViewById(R.id.cs_building_units);
        classifyListView = (ExpandableListView) inflate.findViewById(R.id.swipe_target);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super .onActivityCreated(savedInstanceState);
        unitSpinner.setHint(R.string.not_choose_ban);
        unitSpinner.setBackgroundResource(R.drawable.animation_frame);
        // The saved unit only sets the spinner text and the project fields, while the tree load
        // below only sets the spinner adapter, so the order in which they complete does not
        // matter.
        loadUnitPath(project.getProjectCode());
        if(project!=null && !TextUtils.isEmpty(project.getProjectCode())){

            QualityCheckSyncHelper.loadStageBuildingUnits(UserSession.getUserId(mActivity), project.getProjectCode(), unitCallback);
        }else{
            ToastUtils.showShort(mActivity,"项目错误");
        }
        // Passing true allows one automatic sync if no score tables are stored locally.
        loadScoreTables(true);
    }

    /**
     * building is the building code and building2 its display name, as the setters below show. The
     * spinner text and unit path are phase name, building name and unit name joined by "-", for
     * example "P1-B2-U3".
     */
    private OnUnitSelectedListener unitSelectListener = new OnUnitSelectedListener() {
        @Override
        public void onUnitSelected(StageBuildingUnitBean data, String building, String building2, UnitInfo unit) {
            Logger.info("选择楼栋：" + building2 + "：" + building + " ，单元：" + unit.getUnitDesc() + "：" + unit.getUnitCode());
            String projectName =  data.getPhasesName() + "-" + building2 + "-" + unit.getUnitDesc();
            unitSpinner.setText(projectName);
            project.setUnitPath(projectName);
            project.setUnitCode(unit.getUnitCode());
            project.setUnitName(unit.getUnitDesc());
            project.setBeansCode(building);
            project.setBeansName(building2);
            project.setPhasesCode(data.getPhaseCode());
            project.setPhasesName(data.getPhasesName());
            String projectcode = project.getProjectCode();
            String userid = UserSession.getUserId();
            // The account ID is the current time formatted as 17 digits, from year down to
            // milliseconds.
            String accountId = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(Calendar.getInstance().getTime());

            // The tag "ListCheckActivity2" is the key loadUnitPath reads back, so this record is
            // what the next visit restores.
            QualityCheckWatchLibraryInfo watchRecord =  new QualityCheckWatchLibraryInfo(projectcode, userid, accountId, "ListCheckActivity2");

            watchRecord.setUnitcode(unit.getUnitCode());
            watchRecord.setPhasesBeansUnitPath(projectName);

            List<QualityCheckWatchLibraryInfo> watchLibraryInfos = new ArrayList(1);
            watchLibraryInfos.add(watchRecord);
            QualityCheckWatchLibraryMgr.getInstance().refreshWatchList(watchLibraryInfos, projectcode, "ListCheckActivity2");

            ((ProblemListNewActivity)mActivity).setProject(project);
            ((ProblemListNewActivity)mActivity).setUnitInfo(unit);

            // The popup closes only after the project, watch list and host activity have all been
            // updated.
            unitSpinner.dismissPopup();
        }
    };
    /**
     * If the local tree is empty, a full sync for the project starts, and its completion installs
     * a new adapter; the empty adapter set here stays until then.
     */
    private CompletionCallback<List<StageBuildingUnitBean>> unitCallback = new CompletionCallback<List<StageBuildingUnitBean>>() {
        @Override
        public void onComplete(List<StageBuildingUnitBean> data) {
            StageBuildingAdapter adapter = new StageBuildingAdapter(mActivity, data);
            adapter.setListener(unitSelectListener);
            unitSpinner.setAdapter(adapter);

            if(data == null || data.size() == 0){
                syncAllData(project.getProjectCode());
            }
        }
    };

    /**
     * Checks run in order: a score ID on the subject classify, a stored score table with that ID,
     * then a chosen unit. Each failure shows a message and stops. The path joins unit path, score
     * description, subject description and classification description with "/", for example
     * "P1-B2-U3/Table A/Structure/Concrete".
     */
    private ClassifyClickListener classifyClickListener = new ClassifyClickListener() {
        @Override
        public void onClassifyClick(SubjectClassifyInfo bigClassify, ProjectClassifyInfo classifyInfo) {
            if (TextUtils.isEmpty(bigClassify.getScoreId())) {
                showMessage("评分表数据错误");
                return;
            }
            QmScoreInfo qmScoreInfo = ScoreInfoMgr.getInstance().findById(bigClassify.getScoreId());
            if (qmScoreInfo == null) {
                showMessage("请选择评分表");
                return;
            }

            OneProjectUnitCheckPointsList points = new OneProjectUnitCheckPointsList();
            points.setScoreId(qmScoreInfo.getId());
            points.setScoreDesc(qmScoreInfo.getDescribe());
            points.setProjectcode(project.getProjectCode());
            points.setUnitcode(project.getUnitCode());
            points.setPath(project.getUnitPath() + "/" + qmScoreInfo.getDescribe() + "/" + bigClassify.getSubjectClassifyDesc() + "/" + classifyInfo.getProjectClassifyDesc());
            points.setSubjectClassCode(bigClassify.getSubjectClassifyCode());
            points.setSubjectClassDese(bigClassify.getSubjectClassifyDesc());
            points.setProjectClassifCode(classifyInfo.getProjectClassifyCode());
            points.setProjectClassifDese(classifyInfo.getProjectClassifyDesc());
            // The unit check comes after points is built because it reads the unit code that
            // points copied from the project.
            if (TextUtils.isEmpty(points.getUnitcode())){
                showMessage("请选择楼栋单元");
                return;
            }

            Logger.info("选择的大类：" + bigClassify.getSubjectClassifyDesc() + " : " + bigClassify.getSubjectClassifyCode());
            Logger.info("选择的中类：" + classifyInfo.getProjectClassifyDesc() + " : " + classifyInfo.getProjectClassifyCode());
            Intent intent = new Intent(mActivity, AddProblemActivity2.class);
            intent.putExtra("title", "添加问题");
            intent.putExtra("OneProjectUnitCheckPointsList", points);
            startActivity(intent);
        }

    };

    /**
     * Invoked by the score adapter when a classification row is tapped, with the subject classify
     * that owns the row and the chosen project classify.
     */
    public interface ClassifyClickListener {
        void onClassifyClick(SubjectClassifyInfo checkProject, ProjectClassifyInfo classifyInfo);
    }


    private void loadScoreTables(final boolean syncData) {
        CompletionCallback<List<QmScoreInfo>> callback = new CompletionCallback<List<QmScoreInfo>>(){
            @Override
            public void onComplete(List<QmScoreInfo> data) {
                // The adapter and the expand listener are created only for the first result; later
                // results only swap the list, so the listener is registered once.
                if (scoreAdapter == null) {
                    scoreAdapter = new ScoreExpandableAdapter(context, data, classifyClickListener);
                    classifyListView.setAdapter(scoreAdapter);
                    classifyListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            QmScoreInfo scoreInfo = scoreAdapter.getScoreList().get(groupPosition);
                            if (scoreInfo.getSubjectClassifyInfoList() == null) {
                                expandScoreGroup(scoreInfo, groupPosition);
                            }
                        }
                    });
                } else {
                    scoreAdapter.setScoreList(data);
                }
                // The reload after a sync passes false, so a result that is still empty does not
                // start another sync; the chain stops after one round.
                if (data.size() == 0 && syncData) {
                    syncQmData();
                }
            }

        };

        // compute() runs the query for tagged score tables, and its result goes to the callback
        // above.
        new AsyncCallback<List<QmScoreInfo>>(callback){
            @Override
            public List<QmScoreInfo> compute() {
                return queryScores();
            }

            public List<QmScoreInfo> queryScores(){
                List<QmScoreInfo> scoreInfos = ScoreInfoMgr.getInstance().findTaggedScores();
                return scoreInfos;
            }
        };
    }

    private void expandScoreGroup(QmScoreInfo scoreInfo, int groupPosition) {
        loadSubjectClassifies(scoreInfo, groupPosition);
    }

    /**
     * 加载历史选择的单元信息
     */
    private void loadUnitPath(final String projectCode){
        CompletionCallback<UnitBeanPhaseCode> callback = new CompletionCallback<UnitBeanPhaseCode>(){
            @Override
            public void onComplete(UnitBeanPhaseCode data) {
                // Null data means no usable saved record; the spinner keeps its hint and the
                // project stays unchanged.
                if(data != null){
                    String projectName =  data.getPhaseDesc() + "-" + data.getBeanDesc() + "-" + data.getUnitDesc();
                    unitSpinner.setText(projectName);
                    // The unit path is read back from the spinner, so it is the same joined string
                    // that was just set.
                    project.setUnitPath(unitSpinner.getText().toString());
                    project.setUnitCode(data.getUnitCode());
                    project.setUnitName(data.getUnitDesc());
                    project.setBeansCode(data.getBeanCode());
                    project.setBeansName(data.getBeanDesc());
                    project.setPhasesCode(data.getPhaseCode());
                    project.setPhasesName(data.getPhaseDesc());

                    // Only the code and description of the restored unit are known; the other
                    // UnitInfo fields keep their defaults.
                    UnitInfo unitInfo = new UnitInfo();
                    unitInfo.setUnitCode(data.getUnitCode());
                    unitInfo.setUnitDesc(data.getUnitDesc());
                    ((ProblemListNewActivity)mActivity).setUnitInfo(unitInfo);
                    ((ProblemListNewActivity)mActivity).setProject(project);
                }

            }

        };

        new AsyncCallback<UnitBeanPhaseCode>(callback){
            @Override
            public UnitBeanPhaseCode compute() {
                return queryUnitPath();
            }

            public UnitBeanPhaseCode queryUnitPath(){
                List<QualityCheckWatchLibraryInfo> watchLibraryInfos =  QualityCheckWatchLibraryMgr.getInstance().findWatchRecords(projectCode, "ListCheckActivity2");
                if (watchLibraryInfos != null && watchLibraryInfos.size() > 0) {
                    QualityCheckWatchLibraryInfo qualityCheckWatchLibraryInfo = null;
                    for(QualityCheckWatchLibraryInfo record: watchLibraryInfos){
                        // Records whose unit code contains
                        // QmCheckListProblemsActivity.unitSeparator are skipped, and the first
                        // remaining record, in the order the manager returns, is used. If every
                        // record is skipped, the result is null and nothing is restored.
                        if(!record.getUnitcode().contains(QmCheckListProblemsActivity.unitSeparator)){
                            qualityCheckWatchLibraryInfo = record;
                            break;
                        }
                    }

                    UnitBeanPhaseCode unitBeanPhaseCode = null;
                    if(qualityCheckWatchLibraryInfo != null){
                        unitBeanPhaseCode = new UnitBeanPhaseCode();
                        unitBeanPhaseCode.setUnitCode(qualityCheckWatchLibraryInfo.getUnitcode());
                        String phasesBeansUnitPath = qualityCheckWatchLibraryInfo.getPhasesBeansUnitPath();
                        // The unit name is the text after the last "-" of the saved path, so
                        // "P1-B2-U3" gives "U3". A path without "-" yields the whole string,
                        // because lastIndexOf returns -1.
                        unitBeanPhaseCode.setUnitDesc(phasesBeansUnitPath.substring(phasesBeansUnitPath.lastIndexOf("-") + 1, phasesBeansUnitPath.length()));
                        // Building and phase are resolved along the chain unit, then banCode, then
                        // building, then phasesCode, then phase, taking the first match at each
                        // step. The bean and phase fields are set only if the whole chain
                        // resolves; otherwise they stay null.
                        List<UnitInfo> unitInfos = UnitInfoMgr.getInstance().findListByKeyValues(new String[]{"unitCode", unitBeanPhaseCode.getUnitCode()});
                        String beanCode = null;
                        if(unitInfos!= null && unitInfos.size() > 0) {
                            UnitInfo unitInfo = unitInfos.get(0);
                            beanCode = unitInfo.getBanCode();
                        }
                        if(!TextUtils.isEmpty(beanCode)){
                            BeansInfo beansInfo = null;
                            List<BeansInfo> beansInfos = BeansInfoMgr.getInstance().findListByKeyValues(new String[]{"banCode", beanCode});
                            if(beansInfos != null && beansInfos.size() > 0){
                                beansInfo = beansInfos.get(0);
                            }
                            if(beansInfo != null && !TextUtils.isEmpty(beansInfo.getPhasesCode())){
                                PhasesInfo phasesInfo = null;
                                List<PhasesInfo> phasesInfos =  PhasesInfoMgr.getInstance().findListByKeyValues(new String[]{"phasesCode", beansInfo.getPhasesCode()});
                                if(phasesInfos != null && phasesInfos.size() > 0){
                                    phasesInfo = phasesInfos.get(0);
                                    unitBeanPhaseCode.setBeanCode(beansInfo.getBanCode());
                                    unitBeanPhaseCode.setBeanDesc(beansInfo.getBanDesc());
                                    unitBeanPhaseCode.setPhaseCode(phasesInfo.getPhasesCode());
                                    unitBeanPhaseCode.setPhaseDesc(phasesInfo.getPhasesDesc());
                                }
                            }
                        }

                    }

                    return unitBeanPhaseCode;
                }

                return null;
            }
        };
    }

    /**
     * Loads the active subject classifies for the score table and attaches to each one its project
     * classifies. On completion it stores the list on scoreInfo, refreshes the adapter and expands
     * the group at groupPosition.
     */
    public void loadSubjectClassifies(QmScoreInfo scoreInfo, final int groupPosition) {
        final String scoreId = scoreInfo.getId();
        CompletionCallback<List<SubjectClassifyInfo>> callback = new  CompletionCallback<List<SubjectClassifyInfo>>(){
            @Override
            public void onComplete(List<SubjectClassifyInfo> data) {
                scoreInfo.setSubjectClassifyInfoList(data);
                scoreAdapter.notifyDataSetChanged();
                classifyListView.expandGroup(groupPosition);
            }

        };

        new AsyncCallback<List<SubjectClassifyInfo>>(callback){
            @Override
            public List<SubjectClassifyInfo> compute() {
                return queryClassifies();
            }

            public List<SubjectClassifyInfo> queryClassifies(){
                List<SubjectClassifyInfo> subjectClassifyInfos = SubjectClassifyInfoMgr.getInstance().getActiveByScoreId(scoreId);
                List<ProjectClassifyInfo> projectClassifyInfos = ProjectClassifyInfoMgr.getInstance().listAll();
                // Groups every project classify by subject classify code in one pass: three
                // entries with codes A, A and B give A with two items and B with one.
                Map<String, List<ProjectClassifyInfo>> subProjects = new HashMap<String, List<ProjectClassifyInfo>>(projectClassifyInfos.size());
                for (ProjectClassifyInfo info : projectClassifyInfos) {
                    List<ProjectClassifyInfo> checkProjectList = subProjects.get(info.getSubjectClassifyCode());
                    if (checkProjectList == null) {
                        checkProjectList = new ArrayList<>();
                        subProjects.put(info.getSubjectClassifyCode(), checkProjectList);
                    }
                    checkProjectList.add(info);
                }
                for (SubjectClassifyInfo bigClassify : subjectClassifyInfos) {
                    List<ProjectClassifyInfo> subProject = subProjects.get(bigClassify.getSubjectClassifyCode());
                    // A subject classify with no matching entries gets an empty list rather than
                    // null, so it shows with no children.
                    if (subProject == null) {
                        subProject = new ArrayList<>(1);
                    }
                    bigClassify.setSubItems(subProject);
                }
                return subjectClassifyInfos;
            }

        };

    }


    /**
     * Both syncs start together, and the common-term result is ignored. Only a successful
     * check-table sync reloads the score tables, and it does so with syncing disabled.
     */
    private void syncQmData() {
        QualityCheckSyncHelper.syncCommonTerms(new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult result) {
                //nothing to do

            }
        });
        QualityCheckSyncHelper.syncCheckTables(new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult result) {
                if (success) {
                    loadScoreTables(false);
                }
            }
        });
    }

    /**
     * Four syncs start for the project without waiting on each other. Only the phase, building and
     * unit sync has follow-up: on success it reloads the tree from local storage and installs a
     * new adapter with the same selection listener. The other results are ignored, and a failed
     * tree sync leaves the empty adapter in place.
     */
    private void syncAllData(final String projectCode) {
        QualityCheckSyncHelper.syncPhasesBuildingsUnits(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult result) {
                if(success){

                    QualityCheckSyncHelper.loadStageBuildingUnits(UserSession.getUserId(), projectCode, new CompletionCallback<List<StageBuildingUnitBean>>() {
                        @Override
                        public void onComplete(List<StageBuildingUnitBean> data) {
                            StageBuildingAdapter adapter = new StageBuildingAdapter(mActivity, data);
                            adapter.setListener(unitSelectListener);
                            unitSpinner.setAdapter(adapter);
                        }
                    });
                }
            }
        });

        QualityCheckSyncHelper.syncSgdwUnits(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult result) {
                //nothing to do
            }
        });
        QualityCheckSyncHelper.syncCheckList(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult result) {
                // nothing to do
            }
        }, new QualityAccessoryCallback() {
            @Override
            public void onAccessoriesLoaded(List<QualityCheckAccessory> accessories) {

            }
        });

        QualityCheckSyncHelper.syncEngineerInfo(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult result) {
                //nothing to do
            }
        });
    }

    /**
     * Builds a survey bean from the first check project stored for the classification; if there is
     * none, it returns a bean with nothing set. Codes and check rules come from the check project,
     * while the project, unit and subject descriptions come from the shared project. The count
     * starts at "0.0", and the path is "检查表/" plus the project's DL name plus "/" plus the
     * classification description.
     */
    private SurveyBean buildSurveyBean(ProjectClassifyInfo classifyInfo) {
        List<CheckProjectInfo> resultList = CheckProjectInfoMgr.getInstance().queryByProjectClassifyCode(classifyInfo.getProjectClassifyCode());
        SurveyBean surveyBean = new SurveyBean();
        if (resultList.size() > 0) {
            CheckProjectInfo projectInfo = resultList.get(0);
            surveyBean.setProjectCode(project.getProjectCode());
            surveyBean.setProjectDese(project.getName());
            surveyBean.setUnitCode(project.getUnitCode());
            surveyBean.setCheck_method(projectInfo.getCheck_method());
            surveyBean.setCheck_standard(projectInfo.getCheck_standard());
            surveyBean.setCheckProjectCode(projectInfo.getCheckProjectCode());
            surveyBean.setCheckProjectDese(projectInfo.getCheckProjectDesc());
            surveyBean.setProjectClassifCode(projectInfo.getProjectClassifyCode());
            surveyBean.setProjectClassifDese(classifyInfo.getProjectClassifyDesc());
            surveyBean.setSubjectClassCode(projectInfo.getSubjectClassifyCode());
            surveyBean.setNumber("0.0");
            surveyBean.setRade_method(projectInfo.getRade_method());
            surveyBean.setUnitPath(project.getUnitPath());
            surveyBean.setSubjectClassDese(project.getDLName());
            surveyBean.setPath("检查表/" + project.getDLName() + "/" + classifyInfo.getProjectClassifyDesc());
            surveyBean.setStandard_values(projectInfo.getStandard_values());
            surveyBean.setStatus(projectInfo.getStatus());

            surveyBean.setExt1(projectInfo.getExt1());
            surveyBean.setExt2(projectInfo.getExt2());
            surveyBean.setExt3(projectInfo.getExt3());
            surveyBean.setExt4(projectInfo.getExt4());
            surveyBean.setExt5(projectInfo.getExt5());
        }
        return surveyBean;
    }

}
