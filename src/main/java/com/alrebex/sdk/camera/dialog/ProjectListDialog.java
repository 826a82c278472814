/*
 * Shows a list of projects in a full-width window anchored to the bottom of the screen and reports
 * a tapped project to an OnProjectSelectedListener. The dialog creates its ProjectAdapter once,
 * through setProjects(null) in the constructor, and later setProjects calls refill that same
 * adapter. ProjectAdapter can also act as a filterable, labeled source, and AddGalleryDialog's
 * spinner takes one. Its filter searches the projects given to its constructor, while
 * updateProjects changes only the displayed list. Row views are recycled through a ViewHolder
 * stored as the row's tag.
 */
package com.alrebex.sdk.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.ProjectInfo;
import com.alrebex.sdk.camera.utils.ScreenUtils;
import com.alrebex.sdk.camera.widget.searchablespinner.a.LabelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to show the project list to be selected
 * <p>
 * It is a bottom dialog showing the project names
 */

public class ProjectListDialog extends Dialog {

    private ProjectAdapter adapter;
    private OnProjectSelectedListener listener;
    private ListView listView;

    public ProjectListDialog(@NonNull Context context, OnProjectSelectedListener listener) {
        this(context, R.style.MyDialogStyleBottom2, listener);
    }

    public ProjectListDialog(@NonNull Context context, int themeResId, OnProjectSelectedListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.hdcamera_dialog_list_content);
        listView = (ListView) findViewById(R.id.hdcamera_lv_projects);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so the cast yields the index into the list
                // currently shown, which may be filtered.
                ProjectInfo project = adapter.getProject((int) id);
                if (ProjectListDialog.this.listener != null) {
                    ProjectListDialog.this.listener.onProjectSelected(ProjectListDialog.this, project);
                }
            }
        });
        // initialize an empty list first
        setProjects(null);
        applySize();
    }

    public void setProjects(List<ProjectInfo> projects) {
        // After the first call the adapter is reused, so the ListView keeps the same adapter and
        // is refreshed through notifyDataSetChanged.
        if (adapter != null) {
            adapter.updateProjects(projects);
        } else {
            adapter = new ProjectAdapter(getContext(), projects);
            listView.setAdapter(adapter);
        }
    }

    /**
     * set it as full width * 3/4 height at the bottom
     */
    private void applySize() {
        Window window = getWindow();
        if (window == null) return;
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // For a 1920-pixel screen this gives 1920*3/4 = 1440. A reported height of 0 or 1 gives 0,
        // which falls back to WRAP_CONTENT.
        int dialogHeight = screenHeight * 3 / 4;
        if (dialogHeight == 0) {
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = dialogHeight;
        window.setAttributes(params);
    }

    /**
     * listener to notify the project selection
     *
     * @see OnProjectSelectedListener#onProjectSelected(ProjectListDialog, ProjectInfo)
     */
    public interface OnProjectSelectedListener {

        void onProjectSelected(ProjectListDialog dialog, ProjectInfo project);

    }

    /**
     * Adapter for {@link ListView}
     */
    public static class ProjectAdapter extends BaseAdapter implements Filterable, LabelProvider {

        private Context context;
        /**
         * The list that getCount, getView, getProject and getLabel read. The filter replaces it.
         */
        private List<ProjectInfo> projects;
        /**
         * A copy of the projects given to the constructor. The filter searches this list, and
         * updateProjects leaves it unchanged.
         */
        private ArrayList<ProjectInfo> allProjects;
        private ProjectFilter filter = new ProjectFilter();

        @Override
        public Object getItem(int position) {
            return getProject(position);
        }

        public ProjectAdapter(Context context, List<ProjectInfo> projects) {
            this.context = context;
            // A separate list is used, so updateProjects can clear it without touching the
            // caller's list.
            this.projects = new ArrayList<>();
            if (projects != null && projects.size() > 0) {
                this.projects.addAll(projects);
            }

            allProjects = projects != null ? new ArrayList<>(projects) : new ArrayList<ProjectInfo>();
        }

        public void updateProjects(List<ProjectInfo> projects) {
            this.projects.clear();
            if (projects != null && projects.size() > 0) {
                this.projects.addAll(projects);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return projects.size();
        }

        public ProjectInfo getProject(int position) {
            // Throws IndexOutOfBoundsException for positions outside the list currently shown.
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets a ViewHolder, which tags itself onto the row, so a recycled row gives
            // it back from getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hdcamera_dialog_item_project, parent, false);
                com.zhy.autolayout.utils.AutoUtils.auto(convertView);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProjectInfo project = projects.get(position);
            holder.nameView.setText(project.getProjectName());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        /**
         * The label for a position in the list currently shown, matching what getView displays.
         */
        @Override
        public String getLabel(int position) {
            return projects.get(position).getProjectName();
        }

        /**
         * Create a filter for this Adapter, filter the data.
         */
        public class ProjectFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // As Filter defines, performFiltering runs on a worker thread and publishResults
                // on the UI thread. An empty constraint returns allProjects itself, not a copy, so
                // after publishing, projects and allProjects are the same list object.
                if (TextUtils.isEmpty(constraint)) {
                    results.count = allProjects.size();
                    results.values = allProjects;
                } else {
                    ArrayList<ProjectInfo> filterList = new ArrayList<>();
                    for (ProjectInfo projectInfo : allProjects) {
                        // A case-insensitive substring match: "cam" matches both "Camera" and "My
                        // CAM".
                        if (projectInfo.getProjectName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(projectInfo);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The shown list becomes the result object itself, so a later updateProjects edits
                // that object.
                projects = (ArrayList<ProjectInfo>) results.values;
                notifyDataSetChanged();
            }

        }

    }

    /**
     * The constructor stores the holder as the view's tag, and getView relies on this when it
     * reuses rows.
     */
    public static class ViewHolder {

        TextView nameView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.hdcamera_tv_project_name);
            view.setTag(this);
        }
    }

}
