/*
 * Bottom dialog for choosing which projects to sync. It has a company list, a project list for the
 * selected company, and a select-all box for that project list. showData copies the
 * company-to-projects map without each list's first project, marks the first company selected and
 * shows its projects. Selection state lives in the model objects: QmCompany.select for the
 * highlighted company and ProjectInfo.selectSync for checked projects. Confirm passes the checked
 * projects of the shown company to the listener, and dismiss clears those checks and the
 * select-all box. suppressCheckChange lets code change the box without running its select-all
 * logic.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmCompany;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.dialog.BaseBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncDatasDialog extends BaseBottomDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * When true, a change to the select-all box is applied to every shown project. When false, the
     * box listener skips exactly the next change and resets the flag to true. Code sets it false
     * just before a programmatic setChecked, so keeping the box in step with the project checks
     * does not also rewrite every project.
     */
    private boolean suppressCheckChange = true;

    /**
     * showData replaces this with a copy whose lists lack each original first element, and every
     * lookup of a company's projects goes through it.
     */
    private Map<String, List<ProjectInfo>> companyProjectsMap;
    private OnSyncDatasConfirmListener syncListener;
    private CheckBox selectAllBox;
    private ListView companyList;
    private ListView projectList;

    public SyncDatasDialog(@NonNull Context context, List<QmCompany> companies, Map<String, List<ProjectInfo>> companyProjectsMap, OnSyncDatasConfirmListener listener) {
        super(context);
        this.companyProjectsMap = companyProjectsMap;
        syncListener = listener;
        selectAllBox = (CheckBox) findViewById(R.id.cb_select_all);
        companyList = (ListView) findViewById(R.id.lv_company);
        projectList = (ListView) findViewById(R.id.lv_projects);

        findViewById(R.id.bt_cancle).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The skipped change resets the flag, so the next user tap on the box is handled
                // normally.
                if (!suppressCheckChange) {
                    suppressCheckChange = true;
                    return;
                }

                //全选或全不选某公司下的所有项目
                ProjectAdapter adapter = (ProjectAdapter) projectList.getAdapter();
                // With no adapter or no items there is nothing to toggle.
                if (adapter == null || adapter.getItems() == null) {
                    return;
                }

                List<ProjectInfo> projects = adapter.getItems();
                // Sets or clears the flag on every project of the shown company, then redraws so
                // the row check boxes follow.
                for (ProjectInfo info : projects) {
                    info.setSelectSync(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });

        showData(companies, companyProjectsMap);
    }

    public void showData(List<QmCompany> companies, Map<String, List<ProjectInfo>> companyProjectsMap) {
        //去掉每个公司项目列表中的第一项
        Map<String,List<ProjectInfo>> destMap = new HashMap<>(companyProjectsMap.size());
        // Each list is copied before index 0 is removed, so the caller's lists keep their first
        // element. For example, a company with [P0, P1, P2] shows [P1, P2]. The copies still hold
        // the same ProjectInfo objects.
        for(Map.Entry<String,List<ProjectInfo>> entry : companyProjectsMap.entrySet()){
            String companyCode = entry.getKey();
            List<ProjectInfo> projectInfos = entry.getValue();
            List<ProjectInfo> destList = new ArrayList<>();
            destList.addAll(projectInfos);
            destList.remove(0);
            destMap.put(companyCode,destList);
        }
        this.companyProjectsMap = destMap;

        // The first call creates the adapter and registers this dialog as the click handler. Later
        // calls swap the company list in place.
        CompanyAdapter companyAdapter = (CompanyAdapter) companyList.getAdapter();
        if (companyAdapter != null) {
            companyAdapter.updateCompanies(companies);
        } else {
            companyAdapter = new CompanyAdapter(context, companies);
            companyList.setAdapter(companyAdapter);
            companyList.setOnItemClickListener(this);
        }

        // Earlier highlights are cleared before the first company is picked, so exactly one
        // company is selected when the list is non-empty.
        for (QmCompany company : companies) {
            company.setSelect(false);
        }

        List<ProjectInfo> projects = null;
        int companySize = companies.size();
        // With no companies, or no map entry for the first company, the project list is shown
        // empty rather than with a null list.
        if (companySize > 0) {
            companies.get(0).setSelect(true);
            projects = this.companyProjectsMap.get(companies.get(0).getCompanyCode());
        }

        if (projects == null) {
            projects = new ArrayList<>();
        }

        // The project adapter is created on the first call, like the company adapter, and updated
        // in place afterwards.
        ProjectAdapter projectAdapter = (ProjectAdapter) projectList.getAdapter();
        if (projectAdapter != null) {
            projectAdapter.updateProjects(projects);
        } else {
            projectAdapter = new ProjectAdapter(context, projects);
            projectList.setAdapter(projectAdapter);
            projectList.setOnItemClickListener(this);
        }
    }

    @Override
    protected int getDefaultHeight() {
        // Seven eighths of the screen height, e.g. 1680 px on a 1920 px tall screen.
        return ScreenUtils.getScreenHeight(context) * 7 / 8;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qm_dialog_sync_datas;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Both lists share this handler, and the source view's id tells a company tap from a
        // project tap.
        if (adapterView.getId() == companyList.getId()) {
            CompanyAdapter adapter = (CompanyAdapter) companyList.getAdapter();
            List<QmCompany> companyInfoes = adapter.getItems();
            QmCompany company = companyInfoes.get(pos);
            //更新公司选中状态
            if (!company.isSelect()) {
                for (QmCompany companyEntity : companyInfoes) {
                    companyEntity.setSelect(false);
                }
                company.setSelect(true);
                adapter.notifyDataSetChanged();

                //该公司下的项目列表
                ProjectAdapter projectAdapter = (ProjectAdapter) projectList.getAdapter();

                //切换公司时清除所有项目的选中标记
                List<ProjectInfo> projectsOfCompany = projectAdapter.getItems();
                // This clears checks on the outgoing company's projects. These are the same
                // objects held in companyProjectsMap, so switching back shows them unchecked.
                for (ProjectInfo projectInfo : projectsOfCompany) {
                    projectInfo.setSelectSync(false);
                }

                //如果"全选"按钮是选中的，则清除选中标记，并跳过一次监听处理
                if (selectAllBox.isChecked()) {
                    // This unchecks the box without running the select-all listener, which would
                    // otherwise act on the outgoing list.
                    suppressCheckChange = false;
                    selectAllBox.setChecked(false);
                }

                List<ProjectInfo> nextProjects = companyProjectsMap.get(company.getCompanyCode());
                // A company with no map entry gets an empty list, so the adapter never holds null
                // items.
                projectAdapter.updateProjects(nextProjects != null ? nextProjects : new ArrayList<ProjectInfo>());
            }
        } else if (adapterView.getId() == projectList.getId()) {
            ProjectAdapter projectAdapter = (ProjectAdapter) projectList.getAdapter();
            List<ProjectInfo> projectInfoList = projectAdapter.getItems();
            // The row id is used as the index into the items. The flag is flipped on the model and
            // the list redrawn from it.
            ProjectInfo info = projectInfoList.get((int) id);
            info.setSelectSync(!info.isSelectSync());
            projectAdapter.notifyDataSetChanged();

            // Counting the checked projects keeps the box in step: none checked clears it, all
            // checked sets it, and anything in between leaves it as it is. For example, with 3
            // projects, checking the third after the other two gives 3 == size, so the box is
            // checked.
            int selectVal = 0;
            for (ProjectInfo entity : projectInfoList) {
                if (entity.isSelectSync()) {
                    selectVal += 1;
                }
            }

            if (projectInfoList.size() > 0) {
                if (selectVal == 0) {
                    if (selectAllBox.isChecked()) {
                        // The flag is set false first so that this change does not loop back and
                        // rewrite every project.
                        suppressCheckChange = false;
                        selectAllBox.setChecked(false);
                    }
                } else if (selectVal == projectInfoList.size()) {
                    if (!selectAllBox.isChecked()) {
                        suppressCheckChange = false;
                        selectAllBox.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps for which ViewUtils2.isFastClick returns true are dropped, so a quick double tap
        // does not act twice.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.bt_cancle) {
            dismiss();
        } else if (id == R.id.bt_ok) {
            //点击确认
            confirmSelection();
        }
    }

    /**
     * This collects the checked projects of the company now shown, passing an empty list when none
     * are checked. The dialog is not dismissed here; the listener receives it and can close it.
     */
    private void confirmSelection() {
        if (syncListener == null) {
            return;
        }

        if (projectList == null || projectList.getAdapter() == null) {
            return;
        }

        ProjectAdapter projectAdapter = (ProjectAdapter) projectList.getAdapter();
        List<ProjectInfo> projects = projectAdapter.getItems();
        List<ProjectInfo> selectedProjects = new ArrayList<>();
        for (ProjectInfo projectInfo : projects) {
            if (projectInfo.isSelectSync()) {
                selectedProjects.add(projectInfo);
            }
        }

        syncListener.onSyncDatasConfirmed(this, selectedProjects);
    }

    @Override
    public void dismiss() {
        //重置状态，将项目列表中选中的标记置为false
        ProjectAdapter projectAdapter = (ProjectAdapter) projectList.getAdapter();
        if (projectAdapter != null && projectAdapter.getItems() != null) {
            List<ProjectInfo> projectInfos = projectAdapter.getItems();
            for (ProjectInfo projectInfo : projectInfos) {
                if (projectInfo.isSelectSync()) {
                    projectInfo.setSelectSync(false);
                }
            }
            projectAdapter.notifyDataSetChanged();
        }

        //如果"全选"按钮是选中的，则清除选中标记，并跳过一次监听处理
        if (selectAllBox.isChecked()) {
            // This uses the same skip-once flag as onItemClick, since the project flags were
            // already cleared above.
            suppressCheckChange = false;
            selectAllBox.setChecked(false);
        }

        super.dismiss();
    }

    static class CompanyViewHolder extends BaseHolder {
        
        RelativeLayout container;
        View pointView;
        TextView companyNameView;

        CompanyViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) findView(R.id.rl_container);
            pointView = findView(R.id.v_point);
            companyNameView = (TextView) findView(R.id.tv_company_name);
        }
    }

    public static class CompanyAdapter extends BaseViewHolderAdapter {

        CompanyAdapter(Context context, List<QmCompany> items) {
            super(context, items);
        }

        public void updateCompanies(List<QmCompany> companies) {
            // This keeps a reference to the given list rather than a copy, so the adapter and the
            // caller share the same QmCompany objects and their select flags.
            items = companies;
            notifyDataSetChanged();
        }

        public CompanyViewHolder createCompanyViewHolder(ViewGroup parent) {
            View itemView = inflate(R.layout.qm_dialog_item_select_company, parent, false);
            return new CompanyViewHolder(itemView);
        }

        @Override
        public BaseHolder createViewHolder(ViewGroup parent) {
            return createCompanyViewHolder(parent);
        }

        @Override
        public void bindViewHolder(BaseHolder viewHolder, Object item, int position) {
            CompanyViewHolder holder = (CompanyViewHolder) viewHolder;
            QmCompany company = (QmCompany) item;
            bindCompany(holder, company, position);
        }

        public void bindCompany(CompanyViewHolder holder, QmCompany company, int position) {
            // The dot shows when the company is marked for sync. INVISIBLE keeps the dot's space,
            // so the row layout does not shift.
            holder.pointView.setVisibility(company.isMarkSync() ? View.VISIBLE : View.INVISIBLE);
            // The selected company gets the red-line background and red text, and the others get a
            // gray background and gray text.
            if (company.isSelect()) {
                holder.container.setBackgroundResource(R.drawable.bg_left_red_line_right_white);
                holder.companyNameView.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.container.setBackgroundResource(R.drawable.shape_bg_gray_f2f2f2);
                holder.companyNameView.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
            }
            holder.companyNameView.setText(company.getCompanyName());
        }
    }

    static class ProjectViewHolder extends BaseHolder {

        CheckBox checkBox;
        View pointView;
        TextView projectNameView;

        ProjectViewHolder(View convertView) {
            super(convertView);
            checkBox = (CheckBox) findView(R.id.cb_select);
            pointView = findView(R.id.v_point);
            projectNameView = (TextView) findView(R.id.tv_project_name);
        }
    }

    public static class ProjectAdapter extends BaseViewHolderAdapter {

        ProjectAdapter(Context context, List<ProjectInfo> items) {
            super(context, items);
        }

        public ProjectViewHolder createProjectViewHolder(ViewGroup parent) {
            View convertView = inflate(R.layout.qm_dialog_item_select_projects, parent, false);
            return new ProjectViewHolder(convertView);
        }

        @Override
        public BaseHolder createViewHolder(ViewGroup parent) {
            return createProjectViewHolder(parent);
        }

        public void updateProjects(List<ProjectInfo> projectInfo) {
            // This shares the given list, so flags toggled through getItems change the same
            // ProjectInfo objects held in companyProjectsMap.
            items = projectInfo;
            notifyDataSetChanged();
        }

        @Override
        public void bindViewHolder(BaseHolder viewHolder, Object item, int position) {
            ProjectViewHolder holder1 = (ProjectViewHolder) viewHolder;
            ProjectInfo project = (ProjectInfo) item;
            bindProject(holder1, project, position);
        }

        public void bindProject(ProjectViewHolder holder, ProjectInfo project, int position) {
            // The check box is set from selectSync on every bind, so a redraw always shows the
            // model's flag.
            holder.checkBox.setChecked(project.isSelectSync());
            // Unlike the company dot, GONE collapses the space when the project is not marked for
            // sync.
            holder.pointView.setVisibility(project.isMarkSync() ? View.VISIBLE : View.GONE);
            holder.projectNameView.setText(project.getProjectDesc());
        }
    }

    /**
     * 同步数据弹窗确认回调
     */
    public interface OnSyncDatasConfirmListener {
        /**
         * 数据同步
         *
         * @param dialog 对话框
         * @param projects 同步的项目list
         */
        void onSyncDatasConfirmed(SyncDatasDialog dialog, List<ProjectInfo> projects);
    }
}
