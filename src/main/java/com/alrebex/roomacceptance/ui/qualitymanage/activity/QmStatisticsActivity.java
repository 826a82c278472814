/*
 * Shows, for the project passed in the launching intent, one row per check project of a chosen
 * subject and project classification, with its local checked count and, once the server answers,
 * today's and total counts. Loading runs as a chain. The tagged scores load, and the remembered or
 * first score loads its subject classification tree. The first subject with a project sub-item is
 * selected, then local statistics are built and finally merged with server counts. selectedSubject
 * and selectedProject are shared fields, read again when opening the problem list and when
 * reloading after it returns OK.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.CheckProjectStatistics;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.ClassifyCheckListDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.adapter.StatisticsAdapter;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量自检: 统计
 *
 */
public class QmStatisticsActivity extends BaseActivity {

    /**
     * Holds CheckProjectStatistics rows; its adapter is created on the first load and reused
     * afterwards, and loadTodayCounts reads the rows back from it to merge server counts.
     */
    private ListView checkItemsList;

    private CustomSpinner scoreSpinner;

    private CustomSpinner subjectSpinner;
    private Title titleBar;
    private ClassifyCheckListDialog classifyDialog;
    /**
     * Current subject classification, set together with selectedProject by classifyCallback and
     * subjectCallback and read when opening or returning from the problem list.
     */
    private SubjectClassifyInfo selectedSubject;
    private ProjectClassifyInfo selectedProject;
    /**
     * Project code from the launching intent, passed to the local count query, the server
     * statistics call and the problem list screen.
     */
    private String projectCode;

    /**
     * Score whose subject classification tree is shown; chosen from the saved id for this user,
     * else the first tagged score.
     */
    private QmScoreInfo selectedScore;

    /**
     * Request code for QmLocalProblemsActivity; onActivityResult compares against it before
     * reloading.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_activity_statistics);

        final Intent intent = getIntent();
        projectCode = intent.getStringExtra("projectCode");

        initViews();

        initTitleAndListeners();
    }

    private void initViews() {
        scoreSpinner = findViewById(R.id.cs_score_info);
        titleBar = findViewById(R.id.v_title);
        checkItemsList = findViewById(R.id.lv_check_items);
        subjectSpinner = findViewById(R.id.cs_spinner);
    }

    private void initTitleAndListeners() {
        subjectSpinner.setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                toggleClassifyDialog();
            }
        });
        titleBar.setTitle("统计");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setRlUploadVisibility(View.GONE);
        // Built before loadScoreInfo so that subjectCallback, which fills this dialog, has a
        // target when the score chain completes.
        classifyDialog = new ClassifyCheckListDialog(mContext, classifyCallback);

        loadScoreInfo();
    }

    /**
     * The saved score id is keyed by user id, so each user keeps their own last choice in shared
     * preferences.
     */
    private void loadScoreInfo() {

        CompletionCallback<List<QmScoreInfo>> scoreCallback = new CompletionCallback<List<QmScoreInfo>>() {

            @Override
            public void onComplete(final List<QmScoreInfo> scores) {
                // 尝试上次使用的评分信息
                final String key = "key_last_score_info_" + UserSession.getUserId();
                // An empty default means no saved choice, and the matching loop is skipped.
                final String lastScoreInfoId = SharedPrefsUtils.getValue(mContext, key, "");
                if (!TextUtils.isEmpty(lastScoreInfoId)) {
                    for (QmScoreInfo info : scores) {
                        if (info.getId().equals(lastScoreInfoId)) {
                            selectedScore = info;
                            break;
                        }
                    }
                }

                // Falls back to the first score when no saved id matches; with an empty list
                // nothing is selected and no subject tree is loaded.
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
                        // Uses the id argument as the adapter position; for an ArrayAdapter an
                        // item's id equals its position, so tapping the third row gives id 2 and
                        // item 2.
                        selectedScore = adapter.getItem((int) id);
                        if (selectedScore == null) {
                            return;
                        }

                        // 保存所选
                        SharedPrefsUtils.putValue(mContext, key, selectedScore.getId());
                        // Reloading the tree for the new score makes subjectCallback pick that
                        // score's first subject with project sub-items, replacing the previous
                        // selection.
                        showScoreInfo(selectedScore);
                        scoreSpinner.dismissPopup();
                    }
                });
            }
        };
        // compute returns the tagged scores, which AsyncCallback hands to
        // scoreCallback.onComplete.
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

    /**
     * Keeps the score id as the spinner tag and loads that score's subject classification tree,
     * whose result arrives in subjectCallback.
     */
    private void showScoreInfo(QmScoreInfo scoreInfo) {
        scoreSpinner.setText(scoreInfo.getDescribe());
        scoreSpinner.setTag(scoreInfo.getId());

        QualityCheckSyncHelper.loadSubjectClassifyTree(scoreInfo.getId(),
                subjectCallback);
    }

    /**
     * Auto-selects the first subject having at least one project sub-item and takes its first
     * project. Example: subjects A (no sub-items) and B (projects P1, P2) select B with P1. If
     * none qualify, the previous selection stays.
     */
    CompletionCallback<List<SubjectClassifyInfo>> subjectCallback = new CompletionCallback<List<SubjectClassifyInfo>>() {
            @Override
            public void onComplete(final List<SubjectClassifyInfo> subjectClassifies) {
                // The dialog gets the list even when it is null or empty, before the early return.
                classifyDialog.setData(subjectClassifies);

                if (subjectClassifies == null || subjectClassifies.size() <= 0) {
                    return;
                }

                for (SubjectClassifyInfo subjectClassify : subjectClassifies) {
                    List<ProjectClassifyInfo> projectClassifies = subjectClassify.getSubItems();
                    if (projectClassifies != null && projectClassifies.size() > 0) {
                        selectedSubject = subjectClassify;
                        selectedProject = projectClassifies.get(0);
                        // A null dialog is passed, so classifyCallback skips its dismiss step and
                        // goes straight to loading check items.
                        classifyCallback.onItemSelected(null, subjectClassify, projectClassifies.get(0));
                        break;
                    }
                }
            }
        };

    /**
     * Shows or hides the classify dialog on each spinner tap; the else branch builds a new dialog
     * and loads the tree with an empty score id.
     */
    private void toggleClassifyDialog() {
        if (classifyDialog != null) {
            if (classifyDialog.isShowing()) {
                classifyDialog.dismiss();
            } else {
                classifyDialog.show();
            }
        } else {
            classifyDialog = new ClassifyCheckListDialog(mContext, classifyCallback);
            QualityCheckSyncHelper.loadSubjectClassifyTree("", subjectCallback);
        }
    }

    /**
     * Stores the subject and project pair from the dialog or from subjectCallback, titles the
     * spinner as subject description, a dash and project description, and loads check items. If
     * either is null, the title becomes empty and nothing is loaded.
     */
    private ClassifyCheckListDialog.ItemSelectListener classifyCallback = new ClassifyCheckListDialog.ItemSelectListener() {
        @Override
        public void onItemSelected(ClassifyCheckListDialog dialog, SubjectClassifyInfo subjectClassifyInfo, ProjectClassifyInfo projectClassifyInfo) {
            selectedSubject = subjectClassifyInfo;
            selectedProject = projectClassifyInfo;
            String title = "";
            if (selectedSubject != null && selectedProject != null) {
                title = subjectClassifyInfo.getSubjectClassifyDesc() + "-" + projectClassifyInfo.getProjectClassifyDesc();
                loadCheckItems(selectedSubject.getSubjectClassifyCode(), selectedProject.getProjectClassifyCode());
            } else {
                Logger.errorLong("检查表查询失败");
            }
            subjectSpinner.setText(title);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode && this.requestCode == requestCode) {
            // Reloads with the stored subject and project codes so local counts reflect changes
            // made in the problem list.
            loadCheckItems(selectedSubject.getSubjectClassifyCode(), selectedProject.getProjectClassifyCode());
        }
    }

    /**
     * Builds one row per check project in classification dl and zl with its local checked count,
     * shows the rows, then requests server counts for zl.
     */
    private void loadCheckItems(final String dl, final String zl) {
        CompletionCallback<List<CheckProjectStatistics>> callback = new CompletionCallback<List<CheckProjectStatistics>>() {
            @Override
            public void onComplete(List<CheckProjectStatistics> statisticsList) {
                // Reuses an existing adapter so its click listener stays attached; only the first
                // load creates one.
                StatisticsAdapter adapter = (StatisticsAdapter) checkItemsList.getAdapter();
                if (adapter != null) {
                    adapter.setItems(statisticsList);
                } else {
                    adapter = new StatisticsAdapter(mContext, statisticsList, itemClickListener);
                    checkItemsList.setAdapter(adapter);
                }
                // Runs only after the adapter holds the new rows, because loadTodayCounts writes
                // into the adapter's items.
                loadTodayCounts(projectCode, zl);
            }
        };
        new AsyncCallback<List<CheckProjectStatistics>>(callback) {

            @Override
            public List<CheckProjectStatistics> compute() {
                return queryStatistics();
            }

            public List<CheckProjectStatistics> queryStatistics() {
                List<CheckProjectInfo> checkProjectInfos = CheckProjectInfoMgr.getInstance().queryBySubjectAndProjectClassify(dl, zl);
                final List<CheckProjectStatistics> statisticsList = new ArrayList<>(checkProjectInfos.size());
                // Maps check project code to the local checked count for this project, dl and zl.
                final HashMap<String, Long> subclassCounts = OneProjectUnitCheckPointsListMgr.getInstance()
                        .countCheckedBySubject(projectCode, dl, zl);
                CheckProjectStatistics statistics;
                for (CheckProjectInfo checkProjectInfo : checkProjectInfos) {
                    statistics = new CheckProjectStatistics();
                    statistics.setCheckProject(checkProjectInfo);
                    // Projects with no entry in the map get no local count set.
                    Long count = subclassCounts.get(checkProjectInfo.getCheckProjectCode());
                    if (count != null) {
                        statistics.setLoacalCounts(count);
                    }
                    statisticsList.add(statistics);
                }
                return statisticsList;
            }
        };
    }

    private StatisticsAdapter.OnStatisticsClickListener itemClickListener = new StatisticsAdapter.OnStatisticsClickListener() {
        @Override
        public void onStatisticsClick(CheckProjectStatistics checkProjectStatistics) {
            // Rows whose local count is 0 open nothing.
            if(checkProjectStatistics.getLoacalCounts() == 0) {
                return;
            }
            final CheckProjectInfo project = checkProjectStatistics.getCheckProject();
            // Passes the project code and the dl, zl and xl codes of the tapped row; started for
            // result so an OK return reloads this list.
            Intent intent = new Intent(mContext, QmLocalProblemsActivity.class);
            intent.putExtra("title", project.getCheckProjectDesc());
            intent.putExtra("projectCode", projectCode);
            intent.putExtra("dl", selectedSubject.getSubjectClassifyCode());
            intent.putExtra("zl", selectedProject.getProjectClassifyCode());
            intent.putExtra("xl", project.getCheckProjectCode());
            startActivityForResult(intent, requestCode);
        }
    };

    /**
     * loadCheckItems passes zl here as xl; the server counts are merged into the current rows by
     * check project code.
     */
    private void loadTodayCounts(final String proCode, final String xl) {
        AcceptanceApi.queryStatistics(proCode, xl, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    Map<String, Long> todayCounts = new HashMap<String, Long>();
                    Map<String, Long> totalCounts = new HashMap<String, Long>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Each entry holds subclassId with subclassCount and subclassTotal as strings;
                    // a count that fails to parse stays 0, e.g. subclassCount "abc" gives 0 while
                    // subclassTotal "12" gives 12.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject countObject = jsonArray.getJSONObject(index);
                        // getString throws JSONException if subclassId is missing, which ends the
                        // whole merge in the outer catch.
                        String code = countObject.getString("subclassId");
                        long count = 0;
                        long total = 0;
                        try {
                            count = Long.valueOf(countObject.getString("subclassCount"));
                        } catch (Exception e) {

                        }
                        try {
                            total = Long.valueOf(countObject.getString("subclassTotal"));
                        } catch (Exception e) {

                        }
                        todayCounts.put(code, count);
                        totalCounts.put(code, total);
                    }

                    // Reads the adapter set by loadCheckItems, which ran before this request was
                    // sent.
                    StatisticsAdapter adapter = (StatisticsAdapter) checkItemsList.getAdapter();
                    List<CheckProjectStatistics> items = adapter.getItems();
                    for (CheckProjectStatistics item : items) {
                        String code = item.getCheckProject().getCheckProjectCode();
                        Long count = todayCounts.get(code);
                        // Rows with no matching server entry keep their earlier today and total
                        // counts.
                        if (count != null) {
                            item.setTodayCounts(count);
                        }
                        Long total = totalCounts.get(code);
                        if (total != null) {
                            item.setTotalCounts(total);
                        }
                    }
                    // Items were changed in place, so the adapter only needs to redraw.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode, String url) {
                // The message is shown while local counts already on screen stay.
                showMessage(errorMessage);
            }
        });
    }

}
