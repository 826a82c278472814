/*
 * Shows a horizontal strip of favourite projects and an expandable list of certificate types in
 * two categories, and opens record screens for the chosen project. initViews builds the favourites
 * from AppSettings, falling back to the user's first three projects, then restores the last saved
 * selection after a delay. selectProject is the one place that stores the choice, moves the
 * project to the front of the strip and hides the shade view. The strip, the picker result and the
 * restore all go through it. Certificate-type taps and the progress button read selectedProject,
 * so they depend on a selection having been made.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.CertTypeExpandableAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.FavoriteProjectAdapter;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

public class DevelopmentRecordActivity extends BaseActivity implements View.OnClickListener, CertTypeExpandableAdapter.CertTypeSelectListener {

    /**
     * Current project. It is null until selectProject runs or the picker returns one, and it is
     * read when the edit and progress screens are launched.
     */
    private ZzProject selectedProject;
    /**
     * Backing data for the favourites strip. Only initViews fills it and nothing changes it
     * afterwards. selectProject hands the adapter a reordered copy instead.
     */
    private List<ZzProject> favoriteProjects = new ArrayList<>();
    private TextView selectProjectText;
    private HorizontialListView projectListView;
    private FavoriteProjectAdapter favoriteAdapter;
    private CertTypeExpandableAdapter certTypeAdapter;
    /**
     * Overlay that is visible at start and hidden once a project is selected. Clicks on it prompt
     * for a project.
     */
    private View shadeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_record);
        initViews();
    }

    private void initViews() {
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
        selectProjectText = (TextView) findViewById(R.id.tv_select_project);
        shadeView = findViewById(R.id.shadeview);
        shadeView.setVisibility(View.VISIBLE);
        shadeView.setOnClickListener(this);
        findViewById(R.id.btn_xxjd).setOnClickListener(this);
        selectProjectText.setOnClickListener(this);
        // 获取项目列表
        for (String projectCode : AppSettings.getFavoriteProjects()) {
            // Stored codes that no longer resolve to a project are skipped, so the strip may hold
            // fewer entries than were saved.
            ZzProject project = ZzProjectMgr.getInstance().findByNo(projectCode);
            if (project != null) {
                favoriteProjects.add(project);
                Logger.info("获取项目列表：  " + project.getZprojName() + " : " + project.getZprojNo());
            }
        }
        // With no resolvable favourites, the user's projects are taken in the order findAllForUser
        // returns them, stopping at three. Five projects give the first three; two give both.
        if (favoriteProjects.size() < 1) {
            for (ZzProject project : ZzProjectMgr.getInstance().findAllForUser()) {
                favoriteProjects.add(project);
                Logger.info("获取项目列表：  " + project.getZprojName() + " : " + project.getZprojNo());
                if (favoriteProjects.size() == 3) {
                    break;
                }
            }
        }

        projectListView = (HorizontialListView) findViewById(R.id.hl_favarite_project);
        favoriteAdapter = new FavoriteProjectAdapter(mContext, favoriteProjects);
        projectListView.setAdapter(favoriteAdapter);
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps go through selectProject, which saves the choice and reorders the strip.
                ZzProject project = favoriteAdapter.getProject(position);
                selectProject(project);
            }
        });

        List<String> certTypeCategories = new ArrayList<>();
        List<List<ZzCertType>> certTypes = new ArrayList<>();// 按证件类型目录分为多组数据

        // Group order here is the display order. Index 0 is the KPQL category, the group expanded
        // below. Each group's children come from ZzCertTypeMgr by that category's code.
        certTypeCategories.add(ZzCertType.FL.KPQL.name);
        certTypes.add(ZzCertTypeMgr.getInstance().listByCategory(ZzCertType.FL.KPQL.code));

        certTypeCategories.add(ZzCertType.FL.JLYSL.name);
        certTypes.add(ZzCertTypeMgr.getInstance().listByCategory(ZzCertType.FL.JLYSL.code));
        certTypeAdapter = new CertTypeExpandableAdapter(mContext, certTypeCategories, certTypes);
        certTypeAdapter.setCertTypeSelectListener(this);// 证书类型选择事件监听
        listView.setAdapter(certTypeAdapter);
        if (certTypeCategories.size() > 0) {
            listView.expandGroup(0);//将第一项分类展开显示
        }

        // A project saved by an earlier selectProject is restored only when it is still among the
        // favourites shown. Otherwise the screen starts with no selection and the shade stays
        // visible.
        if (!TextUtils.isEmpty(AppSettings.getValue("development_select_project", "").toString())) {
            final ZzProject savedProject = ZzProjectMgr.getInstance().findByNo(AppSettings.getValue("development_select_project", "").toString());
            if (savedProject != null) {
                boolean isExist = false;
                for (ZzProject p : favoriteProjects) {
                    if (savedProject.getZprojNo().equals(p.getZprojNo())) {
                        isExist = true;
                    }
                }
                final boolean finalIsExist = isExist;
                if (finalIsExist) {  // 常用列表中包含本地保存的数据

                    // The selection is applied 300 ms later. If selectProject throws, the fallback
                    // still shows the saved name and the selected background, and removes the
                    // shade.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectProject(savedProject);
                            } catch (Exception e) {
                                selectProjectText.setText(savedProject.getZprojName());
                                selectProjectText.setBackgroundResource(R.drawable.bg_ys_b6);
                                shadeView.setVisibility(View.GONE);
                            }
                        }
                    }, 300);


                }
            }
        }

    }

    /**
     * Persists the project number under development_select_project, then rebuilds the strip with
     * the chosen project first. With favourites [A, B, C] and B chosen, filteredProjects becomes
     * [A, C], B is inserted at 0 to give [B, A, C], and position 0 is marked selected. A project
     * not among the favourites, such as one picked in the popup, leaves the order as it is with
     * position -1, so nothing is marked.
     */
    private void selectProject(ZzProject project) {
        if (project == null) {
            return;
        }
        selectedProject = project;
        AppSettings.saveValue("development_select_project", selectedProject.getZprojNo());
        selectProjectText.setText(selectedProject.getZprojName());
        int selectedPosition = -1;
        List<ZzProject> filteredProjects = new ArrayList<>();
        for (ZzProject p : favoriteProjects) {
            // An empty project number never matches, so such a project counts as absent from the
            // list. Every entry with the chosen number is dropped and only one copy is put back at
            // the front.
            if (!TextUtils.isEmpty(project.getZprojNo()) && project.getZprojNo().equals(p.getZprojNo())) {
                selectedPosition = 0;
            } else {
                filteredProjects.add(p);
            }
        }
        if (selectedPosition == 0) {
            filteredProjects.add(0, project);
        }
        favoriteAdapter.setSelectedPosition(selectedPosition);
        favoriteAdapter.setProjects(filteredProjects);
        if (selectedPosition == 0) {
            projectListView.setSelection(0);
        }

        // 确认选择
        selectProjectText.setText(selectedProject.getZprojName());
        selectProjectText.setBackgroundResource(R.drawable.bg_ys_b6);
        shadeView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While the shade is visible, tapping it outlines the project label in red and asks
            // for a project first.
            case R.id.shadeview:
                selectProjectText.setBackgroundResource(R.drawable.shape_bg_red_bold_stroke);
                ToastUtils.showShort(mContext, "请先选择项目");
                break;
            case R.id.tv_select_project: // 打开项目选择列表
                Intent intent = new Intent(mContext, SelectProjectPopActivity.class);
                if (selectedProject != null) {
                    intent.putExtra(ZzProject.class.getName(), selectedProject);
                }
                // Request code 10001 must match the check in onActivityResult. The current project
                // is passed along when one exists.
                startActivityForResult(intent, 10001);
                break;
            case R.id.btn_xxjd:// 查看形象进度
                if (selectedProject == null) {
                    ToastUtils.showShort(mContext, "请先选择项目");
                    return;
                }
                Intent intent2 = new Intent(mContext, ImageProgressDetailActivity.class);
                intent2.putExtra(ZzProject.class.getName(), selectedProject);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying a SELECT_PROJECT parcelable is applied. Cancelling the
        // picker keeps the current selection.
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            selectedProject = (ZzProject) data.getParcelableExtra("SELECT_PROJECT");
            if (selectedProject != null) {
                selectProject(selectedProject);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCertTypeSelected(ZzCertType certType) {
        Intent intent2 = new Intent(mContext, DevelopmentEditActivity.class);
        intent2.putExtra(ZzCertType.class.getName(), certType);
        intent2.putExtra(ZzProject.class.getName(), selectedProject);
        startActivity(intent2);
    }
}
