/*
 * Backs an expandable list of inspection problems in which every problem is one group with exactly
 * one child. The group row shows the number, content, status and a check box, and the child row
 * shows the details, photo grids, planned finish date and review opinion. Expansion follows each
 * item's isExpand flag, which getGroupView applies to the ExpandableListView on every bind; clicks
 * toggle that flag or the check flag and then refresh. Row views carry their item under the iv_tag
 * key, and the shared click handlers climb to the layRoot view to read it. Adding photos goes
 * through requestCamera, openPhotoPicker and startActivityForResult with request code 3, and the
 * host must pass the result to onPhotosPicked.
 */
package com.alrebex.roomacceptance.adapter.qualityinspection;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as the click and radio listener for every row and tells rows apart only
 * through findRowView and the iv_tag tag.
 */
public class ProblemListAdapter<T extends QIProblemInfo> extends BaseExpandableListAdapter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, FixedHeaderExpandableListView.HeaderAdapter {

    /**
     * onPlanFinishChanged returns whether the adapter should refresh after a date change;
     * onProblemChecked fires after the check flag has been toggled and the list refreshed.
     */
    public interface ProblemChangeListener {
        boolean onPlanFinishChanged(ProblemListAdapter adapter, QIProblemInfo data);
        void onProblemChecked(ProblemListAdapter adapter, QIProblemInfo data);
    }

    private List<T> flatItems = new ArrayList<>();

    private List<List<T>> groupedItems = new ArrayList<>();

    private Fragment fragment;

    private ExpandableListView listView;

    /**
     * Mode 2 hides every group check box; any other value, including the default 0, leaves the
     * choice to the item's status and upload flag.
     */
    private int mode;

    /**
     * Each element acts both as a group and as that group's only child.
     */
    private List<T> items;

    /**
     * Optional; when it is null, date changes are still written to the item but no refresh
     * follows.
     */
    private ProblemChangeListener listener;

    public void setOnProblemChangeListener(ProblemChangeListener l) {
        this.listener = l;
    }

    /**
     * True while getChildView binds a row, so onCheckedChanged can ignore radio changes caused by
     * restoring saved state through check or clearCheck on a recycled row that still has this
     * adapter as its listener.
     */
    private boolean isBinding = false;

    public ProblemListAdapter(Fragment fragment, ExpandableListView listView, List<T> items) {
        this.fragment = fragment;
        this.listView = listView;
        this.items = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        // The child position is ignored because every group has exactly one child, which is the
        // group item itself.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; interaction goes only through the explicit click and radio
        // listeners.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Group rows use no holder, so every bind repeats the view lookups.
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_qi_problem_list_header, null);
        }

        ImageView ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
        ImageView ivExpand = (ImageView)convertView.findViewById(R.id.ivExpand);

        TextView tvNo = (TextView)convertView.findViewById(R.id.tvNo);
        TextView tvContent = (TextView)convertView.findViewById(R.id.tvContent);
        TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);

        final T data = getGroup(groupPosition);

        tvNo.setText(String.valueOf(groupPosition+1));
        tvContent.setText(data.getRectifyContent());

        // findRowView stops at the first ancestor whose id is layRoot, so that ancestor must be
        // the view carrying this tag.
        convertView.setTag(R.id.iv_tag, data);

        //整改单列表，对于"处理中"整改单，不显示勾选框
        if (mode == 2) {
            ivCheck.setVisibility(View.INVISIBLE);
        } else if (!"X".equals(data.isUploading()) && ("0".equals(data.getStatus()) || "2".equals(data.getStatus()))) {
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setImageResource(data.isCheck() ? R.drawable.list_choice_s : R.drawable.list_choice_n);
        } else {
            ivCheck.setVisibility(View.INVISIBLE);
        }

        // Expanding or collapsing during the bind keeps the list in step with the item's flag, so
        // expansion state lives in the data and survives rebinding.
        if (data.isExpand()) {
            listView.expandGroup(groupPosition);
            ivExpand.setImageResource(R.drawable.common_pulldown_n);
        } else {
            listView.collapseGroup(groupPosition);
            ivExpand.setImageResource(R.drawable.common_pulldown_s);
        }
        convertView.setTag(R.id.iv_tag, data);

        ivExpand.setOnClickListener(this);

        // While the upload flag is "X", the status text is replaced and the check click is
        // removed, so the item cannot be toggled.
        if ("X".equals(data.isUploading())) {
            tvStatus.setText("处理中");
            ivCheck.setOnClickListener(null);
        } else {
            tvStatus.setText(data.getStatusText());
            ivCheck.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        isBinding = true;

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_qi_problem_list, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        T data = getChild(groupPosition, childPosition);

        //范围
        String range = StringUtils.nullToEmpty(data.getPhasesName()) + " " + StringUtils.nullToEmpty(data.getBanName());
        range += " " + StringUtils.nullToEmpty(data.getUnitName());

        //检查类别
        String checkType = StringUtils.nullToEmpty(data.getTopClassificationDesc()) + "/" + StringUtils.nullToEmpty(data.getLevel2ClassificationDesc()) + "/" + StringUtils.nullToEmpty(data.getLevel3ClassificationDesc());

        //问题类型
        String problemType = StringUtils.nullToEmpty(data.getProblemTypeDesc()) + "/" + StringUtils.nullToEmpty(data.getProblemCategoryDesc());

        holder.rangeText.setText(range);
        holder.checkTypeText.setText(checkType);
        holder.partText.setText(data.getCheckpoint());
        holder.problemTypeText.setText(problemType);
        // Only the value "X" shows 是; any other value, including null, shows 否.
        holder.importantText.setText("X".equals(data.getIsImportantProblem()) ? "是" : "否");
        holder.problemDescText.setText(StringUtils.nullToEmpty(data.getProblemDesc()));
        holder.createAccountText.setText(data.getUsername());
        holder.waitChangeAccountText.setText(data.getWaitChangeSubmitAccount());
        holder.planFinishSpinner.setText(data.getPlanFinishTime());
        holder.sgdwText.setText(data.getSgdwDesc());

        // Mirrors onCheckedChanged, which writes "1" for the true button, "0" for the false button
        // and an empty string when neither is checked.
        if ("1".equals(data.getReviewOpinion())) {
            holder.reviewRadioGroup.check(R.id.rbReViewOpinionTrue);
        } else if ("0".equals(data.getReviewOpinion())) {
            holder.reviewRadioGroup.check(R.id.rbReViewOpinionFalse);
        } else {
            holder.reviewRadioGroup.clearCheck();
        }

        // Listeners are attached on every bind, but they all point at this adapter, which finds
        // the current row's item through the tag at click time.
        holder.addPhotoButton.setOnClickListener(this);

        holder.planFinishSpinner.setOnClickListener(this);

        holder.reviewRadioGroup.setOnCheckedChangeListener(this);

        // The problem-photo adapter is returned so bindChildState can disable it while the item is
        // uploading.
        PhotoGridAdapter problemPhotoAdapter = setupPhotoGrids(data, holder.problemPhotoGrid, holder.rectifyPhotoGrid);


        bindChildState(data, holder, problemPhotoAdapter);

        // Stored after the holder's plain tag; the keyed tag and the plain tag are kept
        // separately, so both coexist.
        convertView.setTag(R.id.iv_tag, data);

        // Reset only after every radio state has been restored, so later user changes reach
        // onCheckedChanged.
        isBinding = false;

        return convertView;
    }

    /**
     * Loads photos on the first bind and caches them on the item; only the problem grid can be
     * edited, and only when the status is "0".
     */
    private PhotoGridAdapter setupPhotoGrids(final T data, GridViewChild problemPhotoGrid, GridViewChild rectifyPhotoGrid) {
        if(data.getPhotos()==null) {
            data.setPhotos(QIProblemPhotoMgr.getInstance().queryByBusinessId(data.getId()));
        }
        List<QIProblemPhoto> problemPhotos = new ArrayList<>();
        List<QIProblemPhoto> rectifyPhotos = new ArrayList<>();
        for(QIProblemPhoto photo : data.getPhotos()) {
            if("qualitycheck0".equals(photo.getBussiness())) {
                problemPhotos.add(photo);
            } else if("qualitycheck1".equals(photo.getBussiness())) {
                rectifyPhotos.add(photo);
            }
        }

        boolean isEditable = "0".equals(data.getStatus());
        PhotoGridAdapter problemPhotoAdapter = new PhotoGridAdapter(fragment.getContext(), problemPhotos, isEditable);
        problemPhotoGrid.setAdapter(problemPhotoAdapter);
        //设置删除照片的监听
        problemPhotoAdapter.setOnPhotoRemoveListener(new PhotoGridAdapter.PhotoRemoveListener() {
            @Override
            public boolean onPhotoRemove(PhotoGridAdapter adapter, PhotoInterface photo) {
                QIProblemPhoto qiPhoto = (QIProblemPhoto) photo;
                // A photo with no OSS key is deleted from the store; otherwise it stays in the
                // store with its delete flag set.
                if (TextUtils.isEmpty(qiPhoto.getOssKey())) {
                    //从未上传过到服务器的照片就删除
                    QIProblemPhotoMgr.getInstance().delete7(qiPhoto);
                } else {
                    //否则标记为删除
                    qiPhoto.setDelete(true);
                    QIProblemPhotoMgr.getInstance().save(qiPhoto);
                }
                // Matches by id because the grid's list and the cached list are different lists;
                // the break right after remove ends the loop before the iterator is used again.
                for (QIProblemPhoto item : data.getPhotos()) {
                    if (StringUtils.isEqual(item.getId(), qiPhoto.getId())) {
                        data.getPhotos().remove(item);
                        QiKeys.enabled = true;
                        break;
                    }
                }
                return true;
            }
        });

        PhotoGridAdapter rectifyPhotoAdapter = new PhotoGridAdapter(fragment.getContext(), rectifyPhotos, false);
        rectifyPhotoGrid.setAdapter(rectifyPhotoAdapter);

        return problemPhotoAdapter;
    }

    /**
     * All visibility rules are reapplied on every bind because recycled rows keep the previous
     * item's state.
     */
    private void bindChildState(T data, ChildViewHolder holder, PhotoGridAdapter problemPhotoAdapter) {

        //状态为2或3时，显示整改信息
        if ("2".equals(data.getStatus()) || "3".equals(data.getStatus())) {
            holder.rectifyLabel.setVisibility(View.VISIBLE);
            holder.rectifyLayout.setVisibility(View.VISIBLE);
            holder.waitChangeLayout.setVisibility(View.VISIBLE);
            holder.createAccountLayout.setVisibility(View.VISIBLE);

        } else {
            holder.rectifyLabel.setVisibility(View.GONE);
            holder.rectifyLayout.setVisibility(View.GONE);
            holder.waitChangeLayout.setVisibility(View.GONE);
            holder.createAccountLayout.setVisibility(View.GONE);
        }

        //状态为2时，显示验收意见
        if ("2".equals(data.getStatus())) {
            holder.reviewLayout.setVisibility(View.VISIBLE);
        } else {
            holder.reviewLayout.setVisibility(View.GONE);
        }

        //状态为0或2时，计划完成时间可更改
        if ("0".equals(data.getStatus()) || "2".equals(data.getStatus())) {
            holder.planFinishSpinner.setArrowVisible(true);
            holder.planFinishSpinner.setEnabled(true);
        } else {
            holder.planFinishSpinner.setArrowVisible(false);
            holder.planFinishSpinner.setEnabled(false);
        }

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between statuses.
        if ("0".equals(data.getStatus())) {
            holder.addPhotoButton.setVisibility(View.VISIBLE);
        } else {
            holder.addPhotoButton.setVisibility(View.INVISIBLE);
        }

        // Runs last so it overrides the earlier rules: an item with status "0" and upload flag "X"
        // ends with the add button hidden, the date disabled and photo removal disabled.
        if ("X".equals(data.isUploading())) {
            holder.shadeView.setVisibility(View.VISIBLE);
            holder.planFinishSpinner.setEnabled(false);
            holder.addPhotoButton.setVisibility(View.INVISIBLE);
            problemPhotoAdapter.setEnabled(false);
        } else {
            holder.shadeView.setVisibility(View.GONE);
        }
    }

    /**
     * Created once and shared by all rows; each open retargets it to the tapped spinner and
     * replaces its listeners.
     */
    private SetDateSecondDialog dateDialog;
    @Override
    public void onClick(View v) {

        // The tapped view can be a group or a child view; climbing to layRoot reaches the view
        // that holds the problem under iv_tag.
        View root = findRowView(v);

        final QIProblemInfo data = (QIProblemInfo) root.getTag(R.id.iv_tag);

        switch(v.getId()) {
            case R.id.ivCheck:
                // The list is refreshed before the listener is told, so the check icon already
                // matches when the callback runs.
                data.setCheck(!data.isCheck());
                notifyDataSetChanged();

                if(listener!=null) {
                    listener.onProblemChecked(this, data);
                }

                break;
            case R.id.ivExpand:
                // Only the flag changes here; the refresh makes getGroupView call expandGroup or
                // collapseGroup.
                data.setExpand(!data.isExpand());
                notifyDataSetChanged();
                break;
            case R.id.ivAddPhoto:
                // The tag always holds an item of type T, set in getGroupView or getChildView, so
                // the cast matches.
                requestCamera((T) data);
                break;
            case R.id.csPlanFinishDate:
                final TextView planFinishDate = (TextView)v;
                if (dateDialog == null) {
                    dateDialog = new SetDateSecondDialog(Calendar.getInstance().getTimeInMillis(), -1);
                }
                dateDialog.setTextView((TextView) v);
                dateDialog.show(fragment.getActivity().getFragmentManager(), "");
                // New listeners are set on every open so they capture this row's item and spinner
                // instead of the row opened before.
                dateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker arg0, int arg1, int arg2, int arg3) {
                        // Stores the text the tapped view shows when the callback fires, and
                        // refreshes only if the listener accepts the change.
                        data.setPlanFinishTime(planFinishDate.getText().toString());

                        if (listener != null && listener.onPlanFinishChanged(ProblemListAdapter.this, data)) {
                            notifyDataSetChanged();
                        }
                    }
                });
                dateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing stores an empty string rather than null.
                        data.setPlanFinishTime("");
                        if (listener != null && listener.onPlanFinishChanged(ProblemListAdapter.this, data)) {
                            notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Skips changes made while a row is being bound; only user choices are saved.
        if(isBinding) {
            return;
        }

        // An id of neither button, such as the -1 that clearCheck reports, becomes an empty
        // opinion; every change is saved straight away.
        QIProblemInfo data = (QIProblemInfo) findRowView(group).getTag(R.id.iv_tag);

        if (checkedId == R.id.rbReViewOpinionTrue) {
            data.setReviewOpinion("1");
        } else if (checkedId == R.id.rbReViewOpinionFalse) {
            data.setReviewOpinion("0");
        } else {
            data.setReviewOpinion("");
        }
        QIProblemInfoMgr.getInstance().save(data);
    }

    /**
     * Recursive climb through getParent until a view with id layRoot is found, so every clickable
     * view must sit inside such a view.
     */
    private View findRowView(View v) {
        if (v.getId() == R.id.layRoot) {
            return v;
        }
        return findRowView((View) v.getParent());
    }

    /**
     * With the permission granted the picker opens immediately; otherwise the fragment requests
     * CAMERA with request code 1 and the picker is not opened on this call.
     */
    @TargetApi(23)
    private void requestCamera(T data) {
        if (PermissionUtil.checkCameraPermission()) {
            openPhotoPicker(data);
        } else {
            fragment.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Remembers which problem the picker was opened for, because the activity result only carries
     * file paths; openPhotoPicker must run before onPhotosPicked.
     */
    private T pendingProblem = null;
    private void openPhotoPicker(T data) {

        pendingProblem = data;

        List<QIProblemPhoto> problemPhotos = new ArrayList<>();
        for(QIProblemPhoto photo : data.getPhotos()) {
            if("qualitycheck0".equals(photo.getBussiness())) {
                problemPhotos.add(photo);
            }
        }
        // Builds a sample photo path from the problem's name parts and keeps only its directory;
        // for "dir/sub/name.jpg" the picker root becomes "dir/sub".
        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setProjectdesc(StringUtils.toPhotoNamePart(data.getProjectName()));
        photoParams.setPhaseName(StringUtils.toPhotoNamePart(data.getPhasesName()));
        photoParams.setBeanName(StringUtils.toPhotoNamePart(data.getBanName()));
        photoParams.setUnitcode(StringUtils.toPhotoNamePart(data.getUnitName()));
        String samplePhotoName = ImageNamedUtil.buildPhotoPath("工程部质量检查", photoParams);
        int index = samplePhotoName.lastIndexOf(File.separator);
        // Save paths of the problem's existing problem photos, passed to the picker as the photos
        // that already exist.
        ArrayList<String> exist = new ArrayList<>();
        for(QIProblemPhoto photo : data.getPhotos()) {
            if("qualitycheck0".equals(photo.getBussiness())) {
                exist.add(photo.getSavePath());
            }
        }
        String dirPath = samplePhotoName.substring(0, index);
        Intent intent = new Intent(fragment.getContext(), SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", dirPath);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX", "");
        intent.putExtra("PASSEXISTPHOTOS", exist);
        intent.putExtra("isSelectFile", false);
        // The picker allows at most 3 photos per launch, and its result comes back to the fragment
        // under request code 3.
        intent.putExtra("maxTakePhotoCount", 3);
        fragment.startActivityForResult(intent, 3);
    }

    /**
     * A null or empty "return_files" list leaves the data unchanged and skips the refresh.
     */
    public void onPhotosPicked(Intent data) {
        ArrayList<String> files = data.getStringArrayListExtra("return_files");
        if (files == null || files.size() == 0) {
            return;
        }

        List<QIProblemPhoto> photos = pendingProblem.getPhotos();

        List<QIProblemPhoto> inserts = new ArrayList<>();
        for (String file1 : files) {
            // isNew stays true only when no existing photo has this local path, and only then is
            // a photo created. Picked paths are compared against existing photos, not against each
            // other.
            boolean isNew = true;
            for (QIProblemPhoto photo : photos) {
                if (file1.equals(photo.getLocalPath())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                QIProblemPhoto photo = new QIProblemPhoto();
                photo.setId(StringUtils.generateId());
                photo.setSavePath(file1);
                // The save name is the text after the last slash, e.g. "/a/b/c.jpg" gives "c.jpg".
                photo.setSaveName(file1.substring(file1.lastIndexOf("/") + 1, file1.length()));
                photo.setBussinessId(pendingProblem.getId());
                // This tag places the new photo in the problem grid on the next bind.
                photo.setBussiness("qualitycheck0");
                photo.setCreateDate(DateUtils3.toDateString(new Date()));
                photo.setCreateUser(UserSession.getUserId());
                photo.setSource(2);
                inserts.add(photo);
            }
        }
        // Inserted into the store first, then appended to the item's cached list, so
        // setupPhotoGrids shows them after the refresh without querying again.
        QIProblemPhotoMgr.getInstance().insertBatch(inserts);
        photos.addAll(inserts);
        QiKeys.enabled = true;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the fixed header through getGroupView using the list's current expansion state; the
     * alpha value and first visible item are not used.
     */
    @Override
    public void updateHeaderAlpha(View headerView, int groupPosition, int firstVisibleItem, int alpha) {
        getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), headerView, null);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return 2;
    }

    @Override
    public int getHeaderState(int groupPosition, int firstVisibleItem) {
        // The fixed header is reported visible for every group and scroll position.
        return STATE_VISIBLE;
    }

    /**
     * A null header returns true without any hit testing.
     */
    @Override
    public boolean onHeaderClick(int groupPosition, int firstVisibleItem, View headerView, float x, float y) {
        if(headerView==null) {
            return true;
        }
        View ivCheck = headerView.findViewById(R.id.ivCheck);
        View ivExpand = headerView.findViewById(R.id.ivExpand);

        Rect checkRect = new Rect();
        // getHitRect gives each icon's bounds in its parent's coordinates, so the test holds when
        // x and y are measured in that same space.
        ivCheck.getHitRect(checkRect);
        Rect expandRect = new Rect();
        ivExpand.getHitRect(expandRect);

        int ix = (int)x;
        int iy = (int)y;
        if (checkRect.contains(ix, iy)) {
            // performClick goes to onClick, which climbs from the header view to layRoot to find
            // the item.
            ivCheck.performClick();
            return false;//不展开或者收缩
        }
        if (expandRect.contains(ix, iy)) {
            ivExpand.performClick();
            return false;
        }
        return true;
    }

    //定义View的ViewHolder，方便重复利用
    public class GroupViewHolder {
        public ImageView checkIcon;
        public ImageView expandIcon;
        public TextView  numberText;
        public TextView  contentText;
        public TextView  statusText;

        public GroupViewHolder(View groupRowView) {
            checkIcon = (ImageView)groupRowView.findViewById(R.id.ivCheck);
            expandIcon = (ImageView)groupRowView.findViewById(R.id.ivExpand);
            numberText = (TextView)groupRowView.findViewById(R.id.tvNo);
            contentText = (TextView)groupRowView.findViewById(R.id.tvContent);
            statusText = (TextView)groupRowView.findViewById(R.id.tvStatus);
        }
    }

    /**
     * Holds the child row's views; it is stored as the plain tag, while the item is stored
     * separately under the iv_tag key.
     */
    public static class ChildViewHolder {

        /**
         * Overlay that is shown only while the item's upload flag is "X".
         */
        public View shadeView;

        public ImageView addPhotoButton;                //添加照片

        public TextView  contentText;                   //整改内容

        public TextView  rangeText;                     //范围

        public TextView  checkTypeText;                 //检查类别

        public TextView  partText;                      //检查部位

        public TextView  problemTypeText;               //问题类型

        public TextView importantText;                  //是否为重要问题

        public TextView problemDescText;                //问题描述

        public TextView  createAccountText;             //创建人

        public TextView  waitChangeAccountText;         //待整改人

        public TextView  rectifyLabel;                  //整改标题

        public CustomSpinner  planFinishSpinner;        //计划完成时间

        public ViewGroup         createAccountLayout;        //创建人信息

        public ViewGroup         waitChangeLayout;           //待整改人信息

        public ViewGroup         rectifyLayout;              //整改信息布局

        public ViewGroup         reviewLayout;               //验收信息布局

        public GridViewChild     problemPhotoGrid;           //问题照片

        public GridViewChild     rectifyPhotoGrid;           //整改照片

        public RadioGroup        reviewRadioGroup;			 //验收意见

        public TextView  sgdwText;
        public View itemView;

        public ChildViewHolder(View itemView) {
            this.itemView = itemView;
            this.shadeView = itemView.findViewById(R.id.vShade);
            this.addPhotoButton = (ImageView) itemView.findViewById(R.id.ivAddPhoto);
            this.contentText = (TextView)itemView.findViewById(R.id.tvContent);
            this.rangeText = (TextView)itemView.findViewById(R.id.tvRange);
            this.checkTypeText = (TextView)itemView.findViewById(R.id.tvCheckType);
            this.partText = (TextView)itemView.findViewById(R.id.tvPart);
            this.problemTypeText = (TextView)itemView.findViewById(R.id.tvProblemType);
            this.problemDescText = (TextView)itemView.findViewById(R.id.tvProblemDesc);
            this.importantText = (TextView)itemView.findViewById(R.id.tvIsImportantProblem);
            this.createAccountText = (TextView)itemView.findViewById(R.id.tvCreateAccount);
            this.waitChangeAccountText = (TextView)itemView.findViewById(R.id.tvWaitChangeAccount);
            this.rectifyLabel = (TextView)itemView.findViewById(R.id.labRectifyPhotos);
            this.planFinishSpinner = (CustomSpinner) itemView.findViewById(R.id.csPlanFinishDate);

            this.createAccountLayout = (ViewGroup)itemView.findViewById(R.id.layCreateAccount);
            this.waitChangeLayout = (ViewGroup)itemView.findViewById(R.id.layWaitChangeAccount);
            this.rectifyLayout = (ViewGroup)itemView.findViewById(R.id.layRectifyPhotos);
            this.reviewLayout = (ViewGroup)itemView.findViewById(R.id.layReviewOpinion);

            this.problemPhotoGrid = (GridViewChild) itemView.findViewById(R.id.gvProblemPhotos);
            this.rectifyPhotoGrid = (GridViewChild) itemView.findViewById(R.id.gvRectifyPhotos);

            this.reviewRadioGroup = (RadioGroup)itemView.findViewById(R.id.rgReViewOpinion);
            this.sgdwText=(TextView)itemView.findViewById(R.id.tvSgdw);
        }
    }
}
