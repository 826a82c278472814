/*
 * Shows the chosen new-opening project's name and one list row per building with its progress.
 * onActivityCreated binds the views, settles which project code to use from per-user preference
 * keys, and loads that project through IPNewOpenProjectMgr. fillForm then rebuilds the rows from
 * NewOpenProjectDataDisplayMgr. The sync and refresh finish callbacks replace the held project and
 * call fillForm again, so the screen always shows whatever project was stored last.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectDataDisplayMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新开盘详情：显示所选项目的新开盘数据及各楼栋的进度。
 * The project list hands the chosen project over under getProjectNoKey(); the shown project is
 * kept under getProjectCodeKey(), which the detail screen's sync and range screens read.
 */
public class NewOpenDetailFragment extends BaseFragment {
    private static final String projectNoKey = "new_open_detail_project_no";
    private static final String projectCodeKey = "new_open_detail_project_code";

    private TextView projectName;
    private ListView itemList;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    private IPNewOpenProjectData projectData;

    public NewOpenDetailFragment() {
    }

    public NewOpenDetailFragment(Context context) {
    }

    public static String getProjectNoKey() {
        // The user id prefix keeps each user's handover apart, e.g. user "u1" gives
        // "u1_new_open_detail_project_no".
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectNoKey;
    }

    public static String getProjectCodeKey() {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCodeKey;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ip_new_open_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectName = (TextView) findView(R.id.csProject);
        itemList = (ListView) findView(R.id.elvItems);
        // The adapter shares the rows list itself, so fillForm changes rows in place and then
        // notifies the adapter instead of setting a new one.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        itemList.setAdapter(adapter);

        // A project handed over by the list replaces the one shown before.
        String projectNo = SharedPrefsUtils.getValue(getContext(), getProjectNoKey(), "");
        if (!TextUtils.isEmpty(projectNo)) {
            // Copying the handed-over number under the code key makes it the project this screen
            // and the later sync and range screens read.
            SharedPrefsUtils.putValue(getContext(), getProjectCodeKey(), projectNo);
        }
        String projectCode = SharedPrefsUtils.getValue(getContext(), getProjectCodeKey(), "");
        if (!TextUtils.isEmpty(projectCode)) {
            // With an empty code, projectData keeps its earlier value (null on a fresh fragment);
            // a lookup that finds nothing leaves it null, and fillForm then shows a blank name and
            // no rows.
            projectData = IPNewOpenProjectMgr.getInstance().findProject(projectCode);
        }
        fillForm();
    }

    /**
     * The project as it was last loaded, or an empty one when none is chosen.
     */
    public IPNewOpenProjectData getProjectData() {
        return projectData == null ? new IPNewOpenProjectData() : projectData;
    }

    /** Called off the main thread with the project stored by a sync. */
    public void applySyncedData(IPNewOpenProjectData data) {
        // A null result is ignored, so the project shown before stays.
        if (data != null) {
            projectData = data;
        }
    }

    /** Called off the main thread with the project stored by a refresh. */
    public void applyRefreshedData(IPNewOpenProjectData data) {
        if (data != null) {
            projectData = data;
        }
    }

    public void onSyncFinished(IPNewOpenProjectData data) {
        applySyncedData(data);
        fillForm();
    }

    public void onRefreshFinished(IPNewOpenProjectData data) {
        applyRefreshedData(data);
        fillForm();
    }

    private void fillForm() {
        // Before onActivityCreated has bound the views, nothing is drawn; data applied early is
        // held and drawn by the next fillForm.
        if (projectName == null) {
            return;
        }
        rows.clear();
        if (projectData == null) {
            projectName.setText("");
        } else {
            // An empty description falls back to the project number.
            projectName.setText(TextUtils.isEmpty(projectData.getProjectDesc()) ? projectData.getZprojNo() : projectData.getProjectDesc());
            List<IPNewOpenProjectDataDisplay> displays = NewOpenProjectDataDisplayMgr.getInstance().listByProject(projectData.getZprojNo());
            for (IPNewOpenProjectDataDisplay display : displays) {
                // Each row is the building name, two spaces and its progress, blank when that is
                // null, e.g. "A1  50%".
                rows.add(display.getZmansionName() + "  " + (display.getZdqjd() == null ? "" : display.getZdqjd()));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
