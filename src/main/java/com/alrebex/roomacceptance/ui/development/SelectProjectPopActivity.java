/*
 * Popup that lists the current user's projects sorted by the pinyin of their names, pre-checks the
 * project the caller passed in, and returns the tapped project. onCreate creates the ZzProjectMgr,
 * tints the status bar on KitKat and later, then calls initViews. initViews binds the views, reads
 * the previously selected project and calls loadProjects. loadProjects shows the progress bar and
 * hands the query, pinyin conversion and sorting to an AsyncCallback. Its completion callback
 * replaces the list contents and toggles the empty view. selectedProject is read inside compute,
 * so it must be assigned before loadProjects runs.
 */
package com.alrebex.roomacceptance.ui.development;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.ProjectListAdapter;
import com.alrebex.roomacceptance.util.PinyinHelper;
import com.alrebex.roomacceptance.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择项目界面
 */
public class SelectProjectPopActivity extends BaseActivity {

    public static final int requestCode = 0x2711;
    /**
     * Extra key under which the caller finds the tapped ZzProject in the result intent.
     */
    public static final String projectKey = "SELECT_PROJECT";

    private ProgressBar progressBar;
    private TextView emptyView;
    private ListView listView ;

    private ProjectListAdapter adapter ;
    private ArrayList<ZzProject> projects = new ArrayList<>();

    /**
     * Project passed in by the caller, used only to pre-check the matching entry; it may be null.
     */
    private ZzProject selectedProject;

    private ZzProjectMgr projectMgr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_project_pop);

        // Created before initViews because loadProjects queries through it.
        projectMgr = new ZzProjectMgr(mContext);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 创建状态栏的管理实例
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            // 激活状态栏设置
            tintManager.setDarkFont(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarColor(R.color.colorPrimary);
        }

        initViews();
    }


    protected void initViews(){

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        emptyView = (TextView)findViewById(R.id.tv_nodata);

        findViewById(R.id.vi_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The no-data text starts hidden so only the progress bar shows while loading.
        emptyView.setVisibility(View.GONE);

        listView =  (ListView) findViewById(R.id.ll_select_project) ;
        adapter =  new ProjectListAdapter(mContext,  projects, R.layout.item_select_project_pop);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same intent is returned, so the caller's extras, including the previously
                // selected project under the class-name key, come back beside the new choice under
                // projectKey.
                getIntent().putExtra(projectKey, (Parcelable) projects.get(position));
                setResult( RESULT_OK, getIntent());
                finish();
            }
        });

        // Read before loadProjects, whose compute step compares project numbers against it.
        selectedProject =  getIntent().getParcelableExtra(ZzProject.class.getName());

        loadProjects();
    }

    /**
     * Only the translucent-status bit changes: OR sets it, AND with its complement clears it, and
     * every other window flag is kept.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private void loadProjects(){

        // Runs with the list built by queryProjects: it hides the progress bar, replaces the
        // adapter's list in place and treats a null result as empty.
        CompletionCallback completionCallback = new CompletionCallback<List<ZzProject>>() {
            @Override
            public void onComplete(List<ZzProject> result) {

                progressBar.setVisibility(View.GONE);

                projects.clear();

                if (result != null) {
                    projects.addAll(result);
                }

                // Zero projects show the no-data text instead of the list.
                if (projects.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }
        };


        // The progress bar stays visible until the completion callback hides it.
        progressBar.setVisibility( View.VISIBLE );

        // 加载项目列表
        new AsyncCallback(completionCallback) {

            @Override
            public Object compute() {

                return queryProjects();
            }

            public List<ZzProject> queryProjects() {
                // This local list shadows the projects field; it is the one sorted and returned,
                // while the field is refilled later in onComplete.
                List<ZzProject> projects = projectMgr.findAllForUser();

                if (projects != null && projects.size() > 0) {
                    PinyinHelper helper = new PinyinHelper();

                    for (int i = 0; i < projects.size(); i++) {
                        ZzProject project  = projects.get(i);
                        // Each project gets the pinyin of its name, which is the only sort key
                        // below.
                        project.setPinyinProjName(helper.convertToPinyin(project.getZprojName()));

                        // Matching is by project number, so a project in the list with a null
                        // number would make equals throw when a selection was passed in.
                        if (selectedProject != null && project.getZprojNo().equals(selectedProject.getZprojNo())) {
                            project.setCheck(true);
                        }

                    }
                    Collections.sort(projects, new Comparator() {
                        @Override
                        public int compare(Object a, Object b) {
                            return comparePinyin((ZzProject)a, (ZzProject)b);
                        }

                        public int comparePinyin(ZzProject a, ZzProject b) {
                            // If either pinyin name is empty the pair compares equal; for example,
                            // "" against "beijing" returns 0, so such a project has no fixed place
                            // relative to the others.
                            if (TextUtils.isEmpty(a.getPinyinProjName()) ||
                                    TextUtils.isEmpty(b.getPinyinProjName())) {
                                return 0;
                            }
                            // Plain String.compareTo, so the order follows character codes:
                            // "beijing" comes before "shanghai", and any uppercase letter sorts
                            // ahead of every lowercase one.
                            return a.getPinyinProjName().compareTo(b.getPinyinProjName());
                        }
                    });
                }

                // May be null when the manager returns null; onComplete then shows the empty view.
                return projects;
            }
        };
    }

}
