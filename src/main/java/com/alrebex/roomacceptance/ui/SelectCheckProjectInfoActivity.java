/*
 * Lists the check projects that QmCheckProjectInfoMgr returns for a subject classification and a
 * project classification passed in the intent, and returns the one the user taps. onCreate runs
 * initViews, initData and initListeners in that order. initViews reads both classification objects
 * from the intent, and initData needs them to query the manager and build the path text. The click
 * listener indexes into the list that initData loaded. The chosen item goes back through setResult
 * together with the two classification objects the activity was opened with.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckItemAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.SubjectChInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.List;

public class SelectCheckProjectInfoActivity  extends BaseActivity{
    public Title title;

    private SpannablePathTextView pathTextView;
    private GridView gridView;

    QmCheckProjectInfoMgr checkProjectInfoMgr;
    List<QmCheckProjectInfo> checkProjectInfos;
    List<String> projectNames;

    private SubjectChInfo subjectInfo;
    private QmProjectclassifyInfo projectClassifyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }
    @SuppressLint({ "InlinedApi", "InflateParams" })
    private void initViews() {
        setContentView(R.layout.activity_select_survey);
        title = (Title) findView(android.support.v4.R.id.title);
        projectClassifyInfo = (QmProjectclassifyInfo) getIntent().getSerializableExtra("ProjectclassifyInfo");
        subjectInfo = (SubjectChInfo) getIntent().getSerializableExtra("SubjectChInfo");
        title.setTitle(getIntent().getStringExtra("title"));
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);

        pathTextView = (SpannablePathTextView) findView(R.id.tv_path);
        gridView = (GridView) findView(R.id.lv_select_survey);
        // FLAG_ENABLED picks a single-column grid; otherwise items are laid out two per row.
        if (AppConstants.FLAG_ENABLED) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(2);
        }
    }

    private void initData() {
        checkProjectInfoMgr = new QmCheckProjectInfoMgr(this);
        // The query filters by the fixed code "03" plus the two classification codes. Both intent
        // extras are required: if either is absent, getSerializableExtra leaves its field null and
        // this line throws.
        checkProjectInfos = checkProjectInfoMgr.listByClassifyCodes("03", subjectInfo.getSubjectClassifyCode(),projectClassifyInfo.getProjectclassifycode());
        gridView.setAdapter(new CheckItemAdapter(mContext, checkProjectInfos));
        // The breadcrumb ends with the subject and project classification descriptions, after a
        // fixed two-level prefix.
        pathTextView.setText("重大制度机制/会议选择/" + subjectInfo.getSubjectClassifyDesc() + "/" + projectClassifyInfo.getProjectclassifydesc());
        pathTextView.setLevel(3);
    }

    private void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into checkProjectInfos, the list the adapter was
                // created with.
                Intent intent = new Intent();
                intent.putExtra("SubjectChInfo", subjectInfo);
                intent.putExtra("ProjectclassifyInfo", projectClassifyInfo);
                intent.putExtra("CheckProjectInfo", checkProjectInfos.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
