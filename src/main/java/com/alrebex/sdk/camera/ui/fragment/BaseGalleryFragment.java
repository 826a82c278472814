/*
 * Base fragment for gallery screens with a project picker, a keyword box and a list of galleries.
 * onCreateView finds the views, restores the saved search keyword and wires the buttons.
 * onActivityCreated then lets the subclass set up the list before the spinner listener is
 * attached. Both search and reset end in the subclass's search, using the project chosen through
 * the spinner. setProjects must supply the project list before a spinner choice can be matched,
 * and collectPhotos turns a gallery's folder tree into photo objects.
 */
package com.alrebex.sdk.camera.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.dialog.ProjectListDialog;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.ProjectInfo;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.GalleryHelper;
import com.alrebex.sdk.camera.utils.ImageUtils;
import com.alrebex.sdk.camera.widget.searchablespinner.SearchableSpinner;
import com.alrebex.sdk.camera.widget.searchablespinner.a.ItemSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表的抽象类
 *
 */
public abstract class BaseGalleryFragment extends BaseHDCameraFragment {
    protected View projectContainer;
    protected SearchableSpinner projectSpinner;
    protected EditText searchInput;
    protected Button resetButton;
    protected Button searchButton;

    protected RecyclerView galleryList;
    protected ImageView addButton;

    //项目list
    protected List<ProjectInfo> projects;

    //项目dailog
    private ProjectListDialog projectDialog;

    //项目adapter
    protected ProjectListDialog.ProjectAdapter projectAdapter;

    //当前选中项目对象
    private ProjectInfo selectedProject;

    //状态常量
    protected final int stateIdle = 0;
    /**
     * Possible values of state; this class only moves state to stateProjectPicked, when the
     * project area is tapped or when exactly one project is loaded.
     */
    protected final int stateProjectPicked = 1;
    protected final int stateSearching = 2;
    protected final int stateCleared = 3;

    protected int state = stateIdle;

    //当前搜索的关键字
    protected String keyword;

    protected String pendingKeyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hdcamera_frag_gallery, container, false);

        projectContainer = rootView.findViewById(R.id.hdcamera_rl_select_project_container);
        projectSpinner = (SearchableSpinner) rootView.findViewById(R.id.hdcamera_tv_project);
        searchInput = (EditText) rootView.findViewById(R.id.hdcamera_et_input);
        resetButton = (Button) rootView.findViewById(R.id.hdcamera_bt_reset);
        searchButton = (Button) rootView.findViewById(R.id.hdcamera_bt_search);

        galleryList = (RecyclerView) rootView.findViewById(R.id.hdcamera_lv_gallery);
        addButton = (ImageView) rootView.findViewById(R.id.hdcamera_iv_add_gallery);
        addButton.setVisibility(View.GONE);
        // The keyword comes from the saved configuration, so the box starts with the last search
        // instead of empty; it is not escaped at this point.
        keyword = CameraSettings.getConfig().getSearchKeyword();
        //在EditText中显示关键字
        searchInput.setText(keyword);

        //绑定Buttons事件
        this.bindButtons();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //交给子类初始化gallery列表
        onGalleryListReady(galleryList);

        //绑定一些数据初始化信息
        bindProjectSpinner();
    }

    /**
     * 初始化项目Spinner的选择事件
     */
    private void bindProjectSpinner() {
        projectSpinner.setOnItemSelectedListener(new ItemSelectListener() {
            @Override
            public void onTextSelected(String text) {
                // The spinner reports only text, so the project is found by name. With duplicate
                // names the last match wins, an unmatched name keeps the previous selection, and
                // the list must already have been set through setProjects.
                for (ProjectInfo projectInfo : projects) {
                    if (projectInfo.getProjectName().equals(text)) {
                        selectedProject = projectInfo;
                    }
                }
            }

            @Override
            public void onNothingSelected() {
            }

            @Override
            public void onItemSelected(View view, int position, long id) {
            }
        });
    }

    /**
     * 绑定buttons的启示事件
     */
    private void bindButtons() {
        //1.Spinner项目下拉列表的点击事件
        projectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = stateProjectPicked;
                //显示项目dailog
                showProjectDialog();
            }
        });

        //2.重置点击事件：重置为最初状态即可
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Spinner该为初始状态
                projectSpinner.clearSelection();
                //清空搜索数据的内容
                searchInput.setText("");
                //清空当前选中的项目
                selectedProject = null;
                //清空搜索内容
                keyword = "";
                //重新搜索
                search(null, null);
            }
        });

        //3.搜索的点击事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String projectCode = selectedProject != null ? selectedProject.getProjectCode() : "";
                keyword = searchInput.getText().toString();
                //处理一下输入的关键字
                keyword = ImageUtils.escapeSqlPattern(keyword);
                search(projectCode, keyword);
            }
        });
    }

    /**
     * 设置项目数据信息, 主要是这里:projectAdapter.updateProjects(projects);
     *
     * @param projects
     */
    public void setProjects(List<ProjectInfo> projects) {
        // A null list is ignored and the current projects stay. The adapter is created on the
        // first call and updated on later calls, so the spinner keeps a single adapter.
        if (projects == null) return;
        this.projects = projects;

        if (projectAdapter == null) {
            projectAdapter = new ProjectListDialog.ProjectAdapter(getContext(), projects);
            projectSpinner.setAdapter(projectAdapter);
        } else {
            projectAdapter.updateProjects(projects);
        }

        // With exactly one project, it is selected by name right away, so the user does not have
        // to pick it.
        if (projects != null && projects.size() == 1) {
            state = stateProjectPicked;
            ProjectInfo info = projects.get(0);
            projectSpinner.selectText(info.getProjectName());
        }
    }

    /**
     * 项目回调, 子类可重写
     * @param index
     * @param selectedProject
     */
    protected void onProjectPicked(int index, ProjectInfo selectedProject) {

    }

    /**
     * 显示项目dailog
     */
    protected void showProjectDialog() {
        // Does nothing until projectDialog has been set; the isShowing check stops a second tap
        // from showing it again.
        if (projectDialog == null) {
            return;
        }
        if (!projectDialog.isShowing()) {
            projectDialog.show();
        }
    }

    /**
     * 刷新数据
     */
    public abstract void refresh();

    /**
     * 初始化gallery列表控件
     * @param galleryList
     */
    protected abstract void onGalleryListReady(RecyclerView galleryList);

    /**
     * 添加按钮点击事件
     * @param v
     */
    public abstract void onAddClicked(View v);

    /**
     * checkbox选中状态事件
     * @param itemView :item的view对象
     * @param checkBox ：itemview中的chackbox控件
     */
    public abstract void onItemChecked(View itemView, CheckBox checkBox);

    /**
     * 全选事件
     * @param selectAll
     */
    public abstract void onSelectAllChanged(boolean selectAll);

    public abstract int getLayoutRes();

    /**
     * item点击事件
     * @param view
     */
    public abstract void onItemClicked(View view);

    /**
     * 根据项目code和关键字搜索
     *
     * @param projectCode 项目code
     * @param keyword     搜索关键字
     */
    protected abstract void search(String projectCode, String keyword);

    /**
     * Walks dir recursively and returns one photo for each regular file, in the order the file
     * system lists them, with a subfolder's photos added where that subfolder appears. For
     * example, a folder holding a.jpg and sub/b.jpg gives photos for both files.
     */
    protected List<OssPhoto> collectPhotos(Gallery gallery, File dir) {
        List<OssPhoto> photos = new ArrayList<>();
        // listFiles returns null when dir is not a readable directory, and that gives an empty list.
        File[] files = dir.listFiles();
        if (files == null) {
            return photos;
        }
        for (File file : files) {
            if (file.isFile()) {
                photos.add(GalleryHelper.createPhotoFromFile(file, gallery));
            } else {
                List<OssPhoto> sub = collectPhotos(gallery, file);
                if (sub.size() > 0) {
                    photos.addAll(sub);
                }
            }
        }
        return photos;
    }

    public List<OssPhoto> getSelectedPhotos(){
        // Returns null in this class, so callers must handle null unless a subclass overrides this
        // method.
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The picker popup is closed when the page is hidden; projectSpinner can still be null
        // here because the hint may arrive before onCreateView.
        if (!isVisibleToUser) {
            if (projectSpinner != null) {
                projectSpinner.dismiss();
            }
        }
    }
}
