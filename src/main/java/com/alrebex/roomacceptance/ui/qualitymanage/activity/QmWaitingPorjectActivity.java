/*
 * Shows the projects waiting for quality checking, as a list the launching intent supplies under
 * "datas", and opens the problem list for the row that is tapped. onCreate reads that list, sets
 * the header title and sets up the recycler view with a thin divider. It then passes the list to
 * WaitingPorjectsAdapter. The adapter's click listener turns the tapped QmWaitingProject into a
 * Project and starts ProblemListNewActivity with it. vHeaderView and recycleList are used right
 * after setContentView, so they must already be bound at that point.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmWaitingProject;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.adapter.WaitingPorjectsAdapter;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class QmWaitingPorjectActivity extends BaseActivity {

    /**
     * Key of the boolean extra that this screen sets to true on every intent it sends to
     * ProblemListNewActivity.
     */
    public static final String extraQmWaiting = "extra_qm_waiting";

    @BindView(R.id.v_header_view)
    CommonHeaderView2 vHeaderView;
    @BindView(R.id.recycle_list)
    RecyclerView recycleList;
    private WaitingPorjectsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_activity_waiting_porject);
        // The cast expects the sender to have stored an ArrayList under "datas". If the extra is
        // missing, null is cast without error and passed on to the adapter.
        List<QmWaitingProject> datas = (ArrayList<QmWaitingProject>) getIntent().getSerializableExtra("datas");
        vHeaderView.setTitle("质量检查待检项目");
        setupRecyclerView(recycleList);
        // The listener reads the adapter field, not a local variable. This works because a click
        // can only arrive after the assignment below has finished.
        adapter = new WaitingPorjectsAdapter(context, datas, new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                QmWaitingProject waitingProject = adapter.getItem(position);
                // Only the company code and name, the project code and the project name are copied
                // into the new Project. Its other fields keep whatever defaults Project gives
                // them.
                Project project = new Project();
                project.setCompanyCode(waitingProject.getCompanyCode());
                project.setCompanyName(waitingProject.getCompanyName());
                project.setProjectCode(waitingProject.getProjectCode());
                project.setName(waitingProject.getProjectName());
                Intent intent = new Intent(context, ProblemListNewActivity.class);
                intent.putExtra("project", project);
                intent.putExtra(extraQmWaiting, true);
                mContext.startActivity(intent);
            }
        });
        recycleList.setAdapter(adapter);
    }

    // Submits the codes of all listed projects and shows a toast on success.
    private void updateProjectStatus() {
        List<QmWaitingProject> qmWaitingProjectList = adapter.getItems();
        // With no items there are no codes to send, so no request is made and no toast appears.
        if (qmWaitingProjectList == null || qmWaitingProjectList.size() == 0) {
            return;
        }
        List<String> projectCodeList = new ArrayList<>();
        for (QmWaitingProject qmWaitingProject : qmWaitingProjectList) {
            projectCodeList.add(qmWaitingProject.getProjectCode());
        }
        QualityCheckSyncHelper.submitAccessoryIds(projectCodeList, new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean t) {
                // A false result shows nothing, so only success is reported to the user.
                if (t) {
                    ToastUtils.showToast(context, "修改成功", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The scaled one-unit height can round down to 0 on some screens. Clamping it to 1 keeps
        // the divider visible as a one-pixel line.
        int mHeight = AutoUtils.getPercentHeightSize(1);
        if (mHeight == 0) {
            mHeight = 1;
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(-1052689)//颜色
                .size(mHeight)//高度
                .margin(0, 0)//偏移
                .build());
    }
}
