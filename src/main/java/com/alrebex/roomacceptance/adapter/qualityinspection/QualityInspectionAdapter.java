/*
 * Backs an expandable list of quality-inspection problems in which each problem is one group (a
 * header row with number, checkpoint, type and status) and exactly one child (a detail row with
 * plan date, description, importance flag and photos). Edits made in the rows are written straight
 * into the problem objects and reported through QualityInspectionListener, whose onProblemEdited
 * result decides whether the list redraws. Clicks from both kinds of row go to one onClick, which
 * finds the row's problem through a tag on the row root. Adding photos takes two steps:
 * launchPhotoPicker remembers the problem and starts a picker activity, and the fragment must then
 * pass the result to onFilesSelected. Problems marked as uploading are shown read-only.
 */
package com.alrebex.roomacceptance.adapter.qualityinspection;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.TreeListViewDialog;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 待提交质量检查问题的列表适配器。
 */
public class QualityInspectionAdapter<T extends QIProblemInfo>
        extends BaseExpandableListAdapter
        implements View.OnClickListener,
        FixedHeaderExpandableListView.HeaderAdapter,
        TreeListViewDialog.OnSingleDialogListener {

    /**
     * Binding a header expands or collapses its group here to match the problem's expand flag, and
     * a delete sets this adapter on the list again.
     */
    private ExpandableListView listView;
    private Fragment fragment;
    /**
     * Kept as given; a delete removes the problem from this same list.
     */
    private List<T> problems;
    private List<QIConfigInfo> configs;
    /**
     * Created on the first date click and reused afterwards; its listeners are replaced on every
     * click.
     */
    private SetDateSecondDialog dateDialog;
    /**
     * Optional; every callback is skipped while this is null.
     */
    private QualityInspectionListener listener;

    public void setListener(QualityInspectionListener listener) {
        this.listener = listener;
    }

    public QualityInspectionAdapter(
            Fragment fragment,
            ExpandableListView listView,
            List<T> problems,
            List<QIConfigInfo> configs) {
        this.fragment = fragment;
        this.listView = listView;
        this.problems = problems;
        this.configs = configs;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProblemForChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Each problem has exactly one child, the detail row, which is why getProblemForChild
        // ignores childPosition.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return getProblem(i);
    }

    @Override
    public int getGroupCount() {
        return problems.size();
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    /**
     * 返回指定位置上的质量检查问题。
     */
    public T getProblem(int position) {
        return problems.get(position);
    }

    public T getProblemForChild(int groupPosition, int childPosition) {
        return problems.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * False while a row is being bound, so the setText calls made during binding are ignored by
     * ProblemTextWatcher and are not written back into the problem; true otherwise, so typing is
     * saved. It starts false, so text changes before the first bind are ignored.
     */
    private boolean updatingViews = false;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        updatingViews = false;
        View v = bindHeaderView(groupPosition, getProblem(groupPosition), convertView);
        updatingViews = true;
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        updatingViews = false;
        View v = bindItemView(
                groupPosition,
                getProblemForChild(groupPosition, childPosition),
                convertView);
        updatingViews = true;
        return v;
    }

    /**
     * 构建用于创建“问题录入添加”按钮的行视图。
     */
    private View createAddRowView(View row) {
        // Inflates only when no row is passed in; the click listener is set again on every call.
        if (row == null) {
            row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_qi_quality_inspection_wait_submit_add, null);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is offered only when every current problem is complete; validateProblems
                // shows the reason otherwise.
                if (validateProblems()) {
                    if (listener != null) {
                        listener.onAddProblemRequested(QualityInspectionAdapter.this);
                    }
                }
            }
        });
        return row;
    }

    private View bindHeaderView(int groupPosition, T problem, View row) {
        ProblemHeaderViewHolder uiHolder;
        if (row == null) {
            row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_qi_quality_inspection_wait_submit_header, null);
            uiHolder = new ProblemHeaderViewHolder(row);
            row.setTag(uiHolder);
            // One watcher is made for each inflated row and kept in the edit text's tag; it is
            // rebound below on every bind, so a recycled row edits its new problem.
            ProblemTextWatcher watcher = new ProblemTextWatcher();
            uiHolder.checkpointEdit.addTextChangedListener(watcher);
            uiHolder.checkpointEdit.setTag(watcher);
        } else {
            uiHolder = (ProblemHeaderViewHolder) row.getTag();
        }
        ProblemTextWatcher watcher = (ProblemTextWatcher) uiHolder.checkpointEdit.getTag();
        watcher.bind(uiHolder.checkpointEdit, problem);

        // 绑定文字内容
        String typeText = StringUtils.nullToEmpty(problem.getProblemTypeDesc()) + "-" + StringUtils.nullToEmpty(problem.getProblemCategoryDesc());
        // Displayed numbers are 1-based: group 0 shows 1.
        uiHolder.numberText.setText(String.valueOf(groupPosition + 1));
        uiHolder.checkpointEdit.setText(problem.getCheckpoint());
        uiHolder.typeSpinner.setText(typeText);

        // 绑定状态
        uiHolder.checkBox.setImageResource(problem.isCheck() ? R.drawable.list_choice_s : R.drawable.list_choice_n);
        // The problem's flag decides expansion; ivExpand flips the flag and redraws, and this bind
        // then applies it to the list.
        if (problem.isExpand()) {
            listView.expandGroup(groupPosition);
            uiHolder.expandButton.setImageResource(R.drawable.common_pulldown_n);
        } else {
            listView.collapseGroup(groupPosition);
            uiHolder.expandButton.setImageResource(R.drawable.common_pulldown_s);
        }
        // onClick reads the problem back from this key on the row root found by findRowRoot.
        row.setTag(R.id.iv_tag, problem);

        // 绑定事件监听器
        uiHolder.checkBox.setOnClickListener(this);
        uiHolder.typeSpinner.setOnClickListener(this);
        uiHolder.expandButton.setOnClickListener(this);

        // 'X' marks a problem being processed: its header fields are locked and the check box is
        // hidden, with INVISIBLE keeping its space.
        if ("X".equals(problem.isUploading())) {
            uiHolder.statusText.setText("处理中");
            uiHolder.checkpointEdit.setEnabled(false);
            uiHolder.typeSpinner.setEnabled(false);
            uiHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            uiHolder.statusText.setText(problem.getStatusText());
            uiHolder.checkpointEdit.setEnabled(true);
            uiHolder.typeSpinner.setEnabled(true);
            uiHolder.checkBox.setVisibility(View.VISIBLE);
        }

        return row;
    }

    private View bindItemView(int position, final T problem, View row) {
        ProblemDetailViewHolder uiHolder;
        if (row == null) {
            row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_qi_quality_inspection_wait_submit, null);
            uiHolder = new ProblemDetailViewHolder(row);
            row.setTag(uiHolder);
            ProblemTextWatcher watcher = new ProblemTextWatcher();
            uiHolder.problemDesc.addTextChangedListener(watcher);
            uiHolder.problemDesc.setTag(watcher);
        } else {
            uiHolder = (ProblemDetailViewHolder) row.getTag();
        }
        ((ProblemTextWatcher) uiHolder.problemDesc.getTag()).bind(uiHolder.problemDesc, problem);

        // 绑定文字内容
        uiHolder.planFinishDate.setText(problem.getPlanFinishTime());
        // The watcher was rebound above and updatingViews is false, so these setText calls only
        // display the stored values.
        uiHolder.problemDesc.setText(problem.getProblemDesc());

        // 绑定状态
        uiHolder.importantButton.setImageResource("X".equals(problem.getIsImportantProblem()) ? R.drawable.common_open : R.drawable.common_cut);
        row.setTag(R.id.iv_tag, problem);

        // 绑定事件监听器
        uiHolder.addPhotoButton.setOnClickListener(this);
        uiHolder.planFinishDate.setOnClickListener(this);
        uiHolder.importantButton.setOnClickListener(this);
        uiHolder.deleteButton.setOnClickListener(this);

        // 设置照片
        PhotoGridAdapter photoGrid = setupPhotoGrid(problem, uiHolder.photoGrid);
        // A new PhotoGridAdapter is built on every bind, so its enabled state is set here from the
        // upload flag each time.
        updateEditState(problem, uiHolder, photoGrid);

        return row;
    }

    private PhotoGridAdapter setupPhotoGrid(final T problem, GridViewChild gridView) {
        // 拿到数据
        if (problem.getPhotos() == null) {
            // Photos are loaded from the store only once for each problem object; later binds
            // reuse the cached list.
            List<QIProblemPhoto> photos = QIProblemPhotoMgr.getInstance().queryByBusinessId(problem.getId());
            problem.setPhotos(photos);
        }
        List<QIProblemPhoto> photos = problem.getPhotos();
        List<QIProblemPhoto> qualityInspectionPhotos = new ArrayList<>();
        List<QIProblemPhoto> rectificationPhotos = new ArrayList<>();
        // Only photos tagged qualitycheck0 reach the grid; photos with other tags stay in the
        // problem's list but are not shown.
        for (QIProblemPhoto p : photos) {
            if ("qualitycheck0".equals(p.getBussiness())) {
                qualityInspectionPhotos.add(p);
            } else if ("qualitycheck1".equals(p.getBussiness())) {
                rectificationPhotos.add(p);
            }
        }
        // 创建照片展板的适配器
        final PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter<QIProblemPhoto>(fragment.getContext(), qualityInspectionPhotos, true);
        gridView.setAdapter(photoGridAdapter);
        photoGridAdapter.setOnPhotoRemoveListener(new PhotoGridAdapter.PhotoRemoveListener() {
            @Override
            public boolean onPhotoRemove(PhotoGridAdapter adapter, PhotoInterface p) {
                QIProblemPhoto photoToRemove = (QIProblemPhoto) p;
                // 拿到集合中的对应的对象，才是要删除的
                List<QIProblemPhoto> photos = problem.getPhotos();
                // Matches by id because the grid's list is a separate list; the loop breaks right
                // after the removal, so it stops before the list changes under it.
                for (QIProblemPhoto photo : photos) {
                    if (StringUtils.isEqual(photo.getId(), photoToRemove.getId())) {
                        problem.getPhotos().remove(photo);
                        // Set after a photo is removed, just as onFilesSelected sets it after
                        // photos are added.
                        QiKeys.enabled = true;
                        break;
                    }
                }
                // 执行删除操作
                QIProblemPhotoMgr.getInstance().delete(photoToRemove);
                return true;
            }
        });
        return photoGridAdapter;
    }

    // 上传中的问题不可编辑
    private void updateEditState(T problem, ProblemDetailViewHolder uiHolder, PhotoGridAdapter photoGridAdapter) {
        // While uploading ('X') the detail row is locked: buttons are disabled, add-photo is
        // hidden, photo deletes are turned off and the shade view covers the row.
        if ("X".equals(problem.isUploading())) {
            uiHolder.addPhotoButton.setVisibility(View.INVISIBLE);
            uiHolder.planFinishDate.setEnabled(false);
            uiHolder.importantButton.setEnabled(false);
            uiHolder.addPhotoButton.setEnabled(false);
            uiHolder.deleteButton.setEnabled(false);
            photoGridAdapter.setEnabled(false);
            uiHolder.shade.setVisibility(View.VISIBLE);
        } else {
            uiHolder.addPhotoButton.setVisibility(View.VISIBLE);
            uiHolder.planFinishDate.setEnabled(true);
            uiHolder.importantButton.setEnabled(true);
            uiHolder.addPhotoButton.setEnabled(true);
            uiHolder.deleteButton.setEnabled(true);
            photoGridAdapter.setEnabled(true);
            uiHolder.shade.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every handled view sits inside a row whose root has the id layRoot; the problem is read
        // from that root's iv_tag.
        View root = findRowRoot(v);
        final T problem = (T) root.getTag(R.id.iv_tag);
        switch (v.getId()) {
            case R.id.csPlanFinishDate:
                final TextView textView = (TextView) v;
                // The dialog starts at the current time; its listeners are replaced below so that
                // they refer to this click's problem and text view.
                if (dateDialog == null) {
                    dateDialog = new SetDateSecondDialog(Calendar.getInstance().getTimeInMillis(), -1L);
                }
                dateDialog.setTextView(textView);
                dateDialog.show(fragment.getActivity().getFragmentManager(), "");
                dateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int month, int day) {
                        // The dialog is given the text view, and the chosen date is read back from
                        // that view's text.
                        problem.setPlanFinishTime(textView.getText().toString());
                        if (listener != null) {
                            if (listener.onProblemEdited(QualityInspectionAdapter.this, problem)) {
                                QualityInspectionAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
                dateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing stores an empty string, which validateProblems treats as
                        // missing.
                        problem.setPlanFinishTime("");
                        if (listener != null) {
                            if (listener.onProblemEdited(QualityInspectionAdapter.this, problem)) {
                                QualityInspectionAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            case R.id.csType:
                // The problem is carried as extra data; onPrepareData fills the tree and
                // onNodeSelected applies the choice to that problem.
                TreeListViewDialog dialog = TreeListViewDialog.newSingleInstance("选择问题类别", TreeListViewDialog.TreeListViewType.DEFAULT, this);
                dialog.setExtraData(problem);
                dialog.show(fragment.getActivity().getFragmentManager(), "csType");
                break;
            case R.id.ivAddPhoto:
                onAddPhotoClicked(problem);
                break;
            case R.id.ivCheck:
                // The check toggle redraws straight away without asking the listener, then reports
                // the change.
                problem.setCheck(!problem.isCheck());
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onProblemChecked(this, problem);
                }
                break;
            case R.id.ivDelete:
                CustomDialogHelper.showTwoButtonDialog(fragment.getContext(), fragment.getContext().getString(R.string.title), "是否删除该记录？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removed from the store first and then from the in-memory list; setting
                        // the adapter again makes the list rebuild all its groups.
                        QIProblemInfoMgr.getInstance().delete(problem);
                        problems.remove(problem);
                        listView.setAdapter(QualityInspectionAdapter.this);
                        dialog.dismiss();
                    }
                }, null);
                break;
            case R.id.ivExpand:
                problem.setExpand(!problem.isExpand());
                notifyDataSetChanged();
                break;
            case R.id.ivIsImportantProblem:
                // 'X' becomes an empty string, and any other value becomes 'X'.
                problem.setIsImportantProblem("X".equals(problem.getIsImportantProblem()) ? "" : "X");
                if (listener != null) {
                    if (listener.onProblemEdited(this, problem)) {
                        notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Request code sent with the camera permission request, so the fragment can recognise its
     * result.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /** 当前打开的照片选择器界面所对应的问题对象。 */
    private T currentProblem = null;

    @TargetApi(Build.VERSION_CODES.M)
    private void onAddPhotoClicked(final T problem) {
        // Without camera permission this click only makes the permission request and does not open
        // the picker.
        if (!PermissionUtil.checkCameraPermission()) {
            fragment.requestPermissions(new String[] {Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            return;
        }
        launchPhotoPicker(problem);
    }

    private void launchPhotoPicker(final T problem) {
        currentProblem = problem; // 必须要有，因为是 startActivityForResult

        // 拍照和选择文件的照片路径
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setProjectdesc(StringUtils.filterPathChars(problem.getProjectName()));
        params.setPhaseName(StringUtils.filterPathChars(problem.getPhasesName()));
        params.setBeanName(StringUtils.filterPathChars(problem.getBanName()));
        params.setUnitcode(StringUtils.filterPathChars(problem.getUnitName()));
        String directoryPath = ImageNamedUtil.generateImagePath("工程部质量检查", params);
        int lastIndexOf = directoryPath.lastIndexOf(File.separator);

        // 收集已有照片的路径，传给照片选择器
        ArrayList<String> selected = new ArrayList<>();
        // Requires problem.getPhotos() to be set, which setupPhotoGrid does when the detail row is
        // bound. Only qualitycheck0 photos are passed to the picker as already chosen.
        for (QIProblemPhoto photo : problem.getPhotos()) {
            if ("qualitycheck0".equals(photo.getBussiness())) {
                selected.add(photo.getSavePath());
            }
        }

        // Drops the last path segment. Example: a generated path /a/b/c gives the root path /a/b.
        String rootPath = directoryPath.substring(0, lastIndexOf);
        Intent intent = new Intent(fragment.getContext(), SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX", "");
        intent.putExtra("PASSEXISTPHOTOS", selected);
        intent.putExtra("isSelectFile", false); // 不需要照片选择器支持打开文件资源管理器选择文件的功能
        // Limits the picker to taking 3 photos; the result comes back under request code 3.
        intent.putExtra("maxTakePhotoCount", 3);
        // 选择结果通过 onActivityResult 返回
        fragment.startActivityForResult(intent, 3);
    }

    /**
     * Must follow launchPhotoPicker, since it adds to currentProblem. Paths in the return_files
     * extra become new photo records; a missing or empty list changes nothing.
     */
    public void onFilesSelected(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("return_files");
        if (paths == null || paths.size() == 0) {
            return;
        }

        List<QIProblemPhoto> original = currentProblem.getPhotos();
        List<QIProblemPhoto> append = new ArrayList<>();
        for (String s : paths) {
            boolean newshot = true;
            for (QIProblemPhoto qiPhoto : original) {
                // A path already present as the local or save path of an existing photo is
                // skipped, so picking the same photo twice adds no duplicate.
                if (s.equals(qiPhoto.getLocalPath()) || s.equals(qiPhoto.getSavePath())) {
                    newshot = false;
                    break;
                }
            }
            if (newshot) {
                // Each new record is linked to the problem by id, tagged qualitycheck0 so the grid
                // shows it, and stamped with the current date and user.
                QIProblemPhoto photo = new QIProblemPhoto();
                photo.setId(StringUtils.generateId());
                photo.setSavePath(s);
                // Example: /x/y/a.jpg gives a.jpg, which is used as both the save name and the
                // file name.
                String fileName = s.substring(s.lastIndexOf("/")+1, s.length());
                photo.setSaveName(fileName);
                photo.setFileName(fileName);
                photo.setBussinessId(currentProblem.getId());
                photo.setBussiness("qualitycheck0");
                photo.setCreateDate(DateUtils3.toDateString(new Date()));
                photo.setCreateUser(UserSession.getUserId());
                photo.setSource(2);
                append.add(photo);
            }
        }

        // Stored first and then added in memory, so the cached list and the store hold the same
        // records; an append with no new paths still redraws.
        QIProblemPhotoMgr.getInstance().insertAll(append);
        original.addAll(append);
        QiKeys.enabled = true;
        notifyDataSetChanged();
    }

    /**
     * 检查所有问题是否已填写完整，未完整时提示并返回 false。
     */
    public boolean validateProblems() {
        // Stops at the first incomplete problem and checks the text fields before the photos; an
        // empty problem list counts as valid.
        for (T problem : problems) {
            if (TextUtils.isEmpty(problem.getCheckpoint())
                    || TextUtils.isEmpty(problem.getProblemCategoryId())
                    || TextUtils.isEmpty(problem.getPlanFinishTime())) {
                ToastUtils.show(fragment.getContext(), "请先完善问题内容。");
                return false;
            }
            // A problem whose photos were never loaded counts as having none.
            if (problem.getPhotos() == null || problem.getPhotos().isEmpty()) {
                ToastUtils.show(fragment.getContext(), "请先完善问题照片。");
                return false;
            }
        }
        return true;
    }

    /**
     * Walks up the parent chain until it reaches the view with id layRoot; the clicked view may
     * itself be that root.
     */
    private View findRowRoot(View v) {
        if (v.getId() == R.id.layRoot) {
            return v;
        }
        return findRowRoot((View) v.getParent());
    }

    @Override
    public void onPrepareData(TreeListViewDialog dialog, List<TreeItem> items) {
        // Fills the tree from the list given to setCategories.
        items.addAll(categories);
        dialog.setSelectedPosition(1);
    }

    private List<QIConfigInfo> categories;
    public void setCategories(List<QIConfigInfo> categories) {
        this.categories = categories;
    }

    /**
     * Only level-1 nodes, the categories, are accepted, and the type is taken from the parent
     * node's tag; any other level returns false and changes nothing.
     */
    @Override
    public boolean onNodeSelected(TreeListViewDialog dialog, Node node) {
        // 这个就是指 problemCategory
        if (node.getLevel() == 1) {
            // 由于选择的是 type-category 而我们存储是按照 type-id category-id 节点的 tag 里面存的还是各自自己的对象
            QIConfigInfo category = (QIConfigInfo) node.getTag();
            QIConfigInfo type = (QIConfigInfo) node.getParent().getTag();
            // This is the problem that onClick attached for csType.
            T problem = (T) dialog.getExtraData();
            problem.setProblemTypeId(type.getId());
            problem.setProblemTypeDesc(type.getDescription());
            problem.setProblemCategoryId(category.getId());
            problem.setProblemCategoryDesc(category.getDescription());
            if (listener != null) {
                if (listener.onProblemEdited(this, problem)) {
                    notifyDataSetChanged();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Holds the row's current edit text and problem; bind replaces both on every row bind, so one
     * watcher serves a row through recycling.
     */
    class ProblemTextWatcher implements TextWatcher {
        private EditText editText;
        private T problem;

        public void bind(EditText editText, T problem) {
            this.editText = editText;
            this.problem = problem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 绑定视图期间不处理文字变化。
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The edit text's id picks the field: tvPart sets the checkpoint and etProblemDesc the
            // description. The listener's result is not used here, so typing does not redraw the
            // list.
            if (updatingViews) {
                if (editText.getId() == R.id.tvPart) {
                    problem.setCheckpoint(s.toString());
                } else if (editText.getId() == R.id.etProblemDesc) {
                    problem.setProblemDesc(s.toString());
                }
                if (listener != null) {
                    listener.onProblemEdited(QualityInspectionAdapter.this, problem);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * 固定表头展开列表的方法，返回表头的状态。
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Every group has one child, so child 0 is always the last one and gives STATE_PUSHED.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return STATE_PUSHED; // 组结束
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return STATE_HIDDEN; // 未展开
        }
        return STATE_VISIBLE; // 已展开
    }

    /**
     * 固定表头展开列表的方法。
     */
    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int firstVisibleItem, int alpha) {
        // Rebinds the pinned header with the group's current problem by passing the header in as
        // the recycled view.
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, null);
    }

    /**
     * 固定表头展开列表的方法。
     * @param group 父组
     * @param child 子组
     */
    @Override
    public boolean onHeaderClick(int group, int child, View header, float x, float y) {
        if (header == null) {
            return true;
        }

        // A tap inside the pinned header's check box area is forwarded to ivCheck, so it toggles
        // just as it does in the row, and the method returns false; any other tap returns true.
        View checkView = header.findViewById(R.id.ivCheck);
        Rect rect = new Rect();
        checkView.getHitRect(rect);
        if (rect.contains((int) x, (int) y)) {
            checkView.performClick();
            return false;
        }
        return true;
    }

    /**
     * 固定表头展开列表的方法。
     * @param groupPosition 父组
     */
    @Override
    public int getGroupState(int groupPosition) {
        return STATE_HIDDEN;
    }

    /**
     * Caches the header row's views; the check box is an ImageView whose image shows the checked
     * state.
     */
    public class ProblemHeaderViewHolder {
        public View root;
        public ImageView checkBox;
        public ImageView expandButton;
        public TextView numberText;
        public EditText checkpointEdit;
        public TextView statusText;
        public CustomSpinner typeSpinner;
        public ProblemHeaderViewHolder(View root) {
            this.root = root;
            checkBox = (ImageView) root.findViewById(R.id.ivCheck);
            expandButton = (ImageView) root.findViewById(R.id.ivExpand);
            numberText = (TextView) root.findViewById(R.id.tvNo);
            checkpointEdit = (EditText) root.findViewById(R.id.tvPart);
            statusText = (TextView) root.findViewById(R.id.tvStatus);
            typeSpinner = (CustomSpinner) root.findViewById(R.id.csType);
        }
    }

    /**
     * Caches the detail row's views; shade covers the row while the problem is uploading.
     */
    public class ProblemDetailViewHolder {
        public View root;
        public View shade;
        public ImageView addPhotoButton;
        public ImageView importantButton;
        public ImageView deleteButton;
        public CustomSpinner planFinishDate;
        public EditText problemDesc;
        public GridViewChild photoGrid;
        public ProblemDetailViewHolder(View root) {
            this.root = root;
            shade = root.findViewById(R.id.vShade);
            addPhotoButton = (ImageView) root.findViewById(R.id.ivAddPhoto);
            importantButton = (ImageView) root.findViewById(R.id.ivIsImportantProblem);
            deleteButton = (ImageView) root.findViewById(R.id.ivDelete);
            planFinishDate = (CustomSpinner) root.findViewById(R.id.csPlanFinishDate);
            problemDesc = (EditText) root.findViewById(R.id.etProblemDesc);
            photoGrid = (GridViewChild) root.findViewById(R.id.gvProblemPhotos);
        }
    }

    /**
     * 问题列表的事件监听器。
     */
    public interface QualityInspectionListener {
        /**
         * 点击列表中最后一条“添加”行时的回调事件。
         */
        boolean onAddProblemRequested(QualityInspectionAdapter adapter);

        /**
         * 切换问题录入的勾选状态时的回调事件。
         * @param adapter 发生勾选事件的问题列表适配器
         * @param problem 触发勾选事件的问题录入工作表
         */
        void onProblemChecked(QualityInspectionAdapter adapter, QIProblemInfo problem);

        /**
         * 问题录入被修改时的回调事件。
         * @param adapter 发生录入事件的问题列表适配器
         * @param problem 被编辑的问题录入工作表
         * @return 返回 true 时刷新列表
         */
        boolean onProblemEdited(QualityInspectionAdapter adapter, QIProblemInfo problem);
    }
}
