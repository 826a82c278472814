/*
 * Shows check statistics grouped by project classification in an expandable list, for one chosen
 * subject classification and the project from the launching intent. The tagged scores load, and
 * the remembered or first score loads its subject classifications. The kept or first subject is
 * then selected and its local classify statistics are shown. Server statistics are fetched next
 * and shown over them, with the local ones shown again on error. selectedSubject survives reloads
 * unless the user picks another score, which clears it. Tapping a child row with local counts
 * opens QmLocalProblemsActivity for result, and an OK result reruns the chain from the subject
 * list.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.CheckProjectStatistics;
import com.alrebex.roomacceptance.model.QmProjectClassifyStatistics;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.SubjectClassifyDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.adapter.ProjectClassifyStatisticsAdapter;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.List;

/**
 * 质量自检: 统计
 *
 */
public class QmStatisticsActivity2 extends BaseActivity {

    /**
     * Groups are project classifications and children their check project rows; all groups are
     * expanded when the adapter is first created.
     */
    private ExpandableListView statisticsList;

    private CustomSpinner scoreSpinner;

    private CustomSpinner subjectSpinner;
    private Title titleBar;
    /**
     * Filled by subjectListCallback; a pick in it is reported to subjectCallback.
     */
    private SubjectClassifyDialog subjectDialog;
    private SubjectClassifyInfo selectedSubject;
    private String projectCode;
    /**
     * Created on the first showClassifyStatistics call and reused afterwards; the child click
     * listener reads groups and children from it.
     */
    private ProjectClassifyStatisticsAdapter statisticsAdapter;

    private QmScoreInfo selectedScore;

    /**
     * Request code for QmLocalProblemsActivity, checked in onActivityResult.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_activity_statistics2);

        final Intent intent = getIntent();
        projectCode = intent.getStringExtra("projectCode");

        initViews();

        initTitleAndListeners();
    }

    private void initViews() {
        scoreSpinner = findViewById(R.id.cs_score_info);
        statisticsList = findViewById(R.id.elv_statistics);
        titleBar = findViewById(R.id.v_title);
        subjectSpinner = findViewById(R.id.cs_spinner);
    }

    private void initTitleAndListeners() {
        statisticsList.setOnChildClickListener(childClickListener);
        statisticsList.setOnGroupClickListener(groupClickListener);
        subjectSpinner.setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                toggleSubjectDialog();
            }
        });
        // Stays unclickable until subjectListCallback receives the subject classifications.
        subjectSpinner.setClickable(false);
        titleBar.setTitle("统计");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setRlUploadVisibility(View.GONE);
        subjectDialog = new SubjectClassifyDialog(mContext, subjectCallback);

        loadScoreInfo();
    }

    private void loadScoreInfo() {

        CompletionCallback<List<QmScoreInfo>> scoreCallback = new CompletionCallback<List<QmScoreInfo>>() {

            @Override
            public void onComplete(final List<QmScoreInfo> scores) {
                // 尝试上次使用的评分信息
                final String key = "key_last_score_info_" + UserSession.getUserId();
                // An empty default means no saved score id for this user, so the matching loop is
                // skipped.
                final String lastScoreInfoId = SharedPrefsUtils.getValue(mContext, key, "");
                if (!TextUtils.isEmpty(lastScoreInfoId)) {
                    for (QmScoreInfo info : scores) {
                        if (info.getId().equals(lastScoreInfoId)) {
                            selectedScore = info;
                            break;
                        }
                    }
                }

                // Falls back to the first score; with an empty list nothing is selected and no
                // subjects load.
                if (selectedScore == null && scores.size() > 0) {
                    selectedScore = scores.get(0);
                }
                if(selectedScore != null) {
                    showScoreInfo(selectedScore);
                }
                scoreSpinner.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_popupwindow_lv,
                        R.id.tv_item, scores));
                scoreSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        final ArrayAdapter<QmScoreInfo> adapter = (ArrayAdapter<QmScoreInfo>) scoreSpinner.getAdapter();
                        // For an ArrayAdapter the item id equals its position, so id 2 picks the
                        // third score.
                        selectedScore = adapter.getItem((int) id);
                        if (selectedScore == null) {
                            return;
                        }

                        // 保存所选
                        SharedPrefsUtils.putValue(mContext, key, selectedScore.getId());
                        // Clearing the subject makes subjectListCallback take the first subject of
                        // the new score instead of re-applying the old one.
                        selectedSubject = null;
                        showScoreInfo(selectedScore);
                        scoreSpinner.dismissPopup();
                    }
                });
            }
        };
        new AsyncCallback<List<QmScoreInfo>>(scoreCallback) {

            @Override
            public List<QmScoreInfo> compute() {
                return queryScores();
            }
            public List<QmScoreInfo> queryScores() {
                return ScoreInfoMgr.getInstance().findTaggedScores();
            }
        };
    }

    private void showScoreInfo(QmScoreInfo scoreInfo) {
        scoreSpinner.setText(scoreInfo.getDescribe());
        scoreSpinner.setTag(scoreInfo.getId());

        QualityCheckSyncHelper.loadSubjectClassifyTree(scoreInfo.getId(),
                subjectListCallback);
    }

    /**
     * Updates the existing adapter's data, or creates the adapter and expands every group;
     * expansion happens only on creation.
     */
    private void showClassifyStatistics(List<QmProjectClassifyStatistics> classifyStatistics) {
        if (statisticsAdapter != null) {
            statisticsAdapter.setData(classifyStatistics);
        } else {
            statisticsAdapter = new ProjectClassifyStatisticsAdapter(mContext, classifyStatistics);
            statisticsList.setAdapter(statisticsAdapter);
            for (int idx = 0; idx < statisticsAdapter.getGroupCount(); ++idx) {
                statisticsList.expandGroup(idx);
            }
        }
    }

    /**
     * Enables the spinner and fills the dialog, then reselects the kept subject, or else the first
     * subject in the list. With a null or empty list and no kept subject, no statistics load.
     */
    private CompletionCallback<List<SubjectClassifyInfo>> subjectListCallback = new CompletionCallback<List<SubjectClassifyInfo>>() {
        @Override
        public void onComplete(final List<SubjectClassifyInfo> subjectClassifies) {
            subjectSpinner.setClickable(true);
            subjectDialog.showClassifies(subjectClassifies);
            if (selectedSubject != null) {
                // Re-applying the kept subject is how a refresh after the problem list stays on
                // the same subject.
                subjectCallback.onSubjectClassifySelected(selectedSubject, subjectDialog);
            } else if (subjectClassifies != null && subjectClassifies.size() > 0) {
                SubjectClassifyInfo subjectClassifyInfo = subjectClassifies.get(0);
                subjectCallback.onSubjectClassifySelected(subjectClassifyInfo, subjectDialog);
            }
        }
    };

    /**
     * Shows or hides the subject dialog; the else branch reloads the current score's subject
     * classifications instead.
     */
    private void toggleSubjectDialog() {
        if (subjectDialog != null) {
            if (subjectDialog.isShowing()) {
                subjectDialog.dismiss();
            } else {
                subjectDialog.show();
            }
        } else {
            QualityCheckSyncHelper.loadSubjectClassifies(selectedScore.getId(), subjectListCallback);
        }
    }

    /**
     * Closes the dialog if it is open, stores the subject and shows its description, using empty
     * text when it is null. It then loads classify statistics for the project and subject code
     * into classifyCallback.
     */
    private SubjectClassifyDialog.OnSubjectClassifySelectListener subjectCallback = new SubjectClassifyDialog.OnSubjectClassifySelectListener() {
        @Override
        public void onSubjectClassifySelected(SubjectClassifyInfo subjectClassifyInfo, SubjectClassifyDialog dialog) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            selectedSubject = subjectClassifyInfo;
            String title = selectedSubject.getSubjectClassifyDesc();
            if (title == null) {
                title = "";
            }
            subjectSpinner.setText(title);

            QualityCheckSyncHelper.loadClassifyStatistics(projectCode, subjectClassifyInfo.getSubjectClassifyCode(), classifyCallback);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode && this.requestCode == requestCode) {
            // Restarts from the subject list of the current score; because selectedSubject is
            // kept, the same subject's statistics reload.
            QualityCheckSyncHelper.loadSubjectClassifies(selectedScore.getId(), subjectListCallback);
        }
    }

    /**
     * Toggles expansion itself and returns true, marking the click handled so the default group
     * handling is skipped.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
            }
            return true;
        }
    };

    /**
     * Returns true on every path, so the click counts as handled even when nothing opens.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            final QmProjectClassifyStatistics classifyStatistics = statisticsAdapter.getGroup(groupPosition);
            final CheckProjectStatistics checkProjectStatistics = statisticsAdapter.getChild(groupPosition, childPosition);
            // Children with zero or negative local counts open nothing.
            if (checkProjectStatistics.getLoacalCounts() <= 0) {
                return true;
            }
            final CheckProjectInfo project = checkProjectStatistics.getCheckProject();
            Intent intent = new Intent(mContext, QmLocalProblemsActivity.class);
            intent.putExtra("title", project.getCheckProjectDesc());
            intent.putExtra("projectCode", projectCode);
            intent.putExtra("dl", selectedSubject.getSubjectClassifyCode());
            // zl comes from the tapped child's group, since each group holds one project
            // classification.
            intent.putExtra("zl", classifyStatistics.getProjectClassifyInfo().getProjectClassifyCode());
            intent.putExtra("xl", project.getCheckProjectCode());
            startActivityForResult(intent, requestCode);
            return true;
        }
    };

    /**
     * Shows the local statistics first, then fetches server statistics for them and shows those;
     * on error it logs and shows the local list again.
     */
    private CompletionCallback<List<QmProjectClassifyStatistics>> classifyCallback = new CompletionCallback<List<QmProjectClassifyStatistics>>() {
        @Override
        public void onComplete(final List<QmProjectClassifyStatistics> classifyStatistics) {
            showClassifyStatistics(classifyStatistics);

            // Reads the subject current at completion time for the server request.
            String dl = selectedSubject.getSubjectClassifyCode();
            QualityCheckSyncHelper.fetchClassifyStatistics(classifyStatistics, projectCode, dl, new QualityCheckSyncHelper.ClassifyStatisticsCallback() {
                @Override
                public void onStatisticsLoaded(List<QmProjectClassifyStatistics> statisticsList) {
                    showClassifyStatistics(statisticsList);
                }

                @Override
                public void onStatisticsError(int errorCode, String errorMessage) {
                    Logger.info("------- 统计接口错误：" + errorMessage);
                    showClassifyStatistics(classifyStatistics);
                }
            });
        }
    };
}
