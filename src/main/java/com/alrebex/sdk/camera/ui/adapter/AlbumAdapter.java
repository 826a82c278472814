/*
 * Backs an expandable list of picture groups in which each non-empty group has one child row. That
 * row holds a grid of all the group's pictures, drawn by an AlbumPictureAdapter that receives this
 * adapter and the listener. Selection is stored on the AlbumGroup and AlbumDetail objects, so the
 * group header, the grid, getSelectedPaths and isMaxSelectReached all read the same flags. The
 * adapter keeps its own list of groups, refilled by setGroups, and redraws with
 * notifyDataSetChanged after each change. Checkboxes show only while editable, which starts true
 * in MODE_SELECT and can be switched with setEditable.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.AlbumDetail;
import com.alrebex.sdk.camera.model.AlbumGroup;
import com.alrebex.sdk.camera.ui.AlbumActivity;
import com.alrebex.sdk.camera.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AlbumGroup> groups;
    private OnAlbumSelectListener listener;
    private boolean editable = false;
    /**
     * mode is read only in the constructor. A maxSelect below zero means there is no limit.
     */
    private int mode;
    private int maxSelect;

    public AlbumAdapter(Context context, List<AlbumGroup> groups, int mode, int maxSelect, OnAlbumSelectListener listener) {
        this.context = context;
        this.mode = mode;
        this.maxSelect = maxSelect;
        // Copies the caller's groups into a list this adapter owns. The group objects themselves
        // are shared, so selection set here also appears on the caller's models.
        this.groups = new ArrayList<>();
        this.listener = listener;
        // 模式2为选择删除模式
        this.editable = mode == AlbumActivity.MODE_SELECT;
        if (groups != null && groups.size() > 0) {
            this.groups.addAll(groups);
        }
    }

    public List<AlbumGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<AlbumGroup> groups) {
        // Refills the same list instance instead of replacing it, so a list returned earlier by
        // getGroups stays live. Null or empty input clears it.
        this.groups.clear();
        if (groups != null && groups.size() > 0) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        // Sets every group and picture flag without calling the listener.
        for (AlbumGroup group : groups) {
            group.setSelect(select);
            List<AlbumDetail> pictures = group.getPictures();
            if (pictures != null && pictures.size() > 0) {
                for (AlbumDetail albumDetail : pictures) {
                    albumDetail.setSelect(select);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 恢复选择状态
     *
     * @param selectedPictures 已选图片路径
     */
    public void restoreSelection(List<String> selectedPictures) {
        // This only adds selection. Pictures whose path is in the list are selected, other
        // pictures keep their current flag, and a group is marked selected only when all its
        // pictures are in the list. Example: a group with p1 and p2 and selectedPictures [p1] ends
        // with p1 selected and the group unselected. Groups with no pictures are left as they are.
        if (selectedPictures == null) {
            return;
        }
        for (AlbumGroup group : groups) {
            List<AlbumDetail> pictures = group.getPictures();
            if (pictures != null && pictures.size() > 0) {
                boolean allSelected = true;
                for (AlbumDetail picture : pictures) {
                    if (selectedPictures.contains(picture.getPath())) {
                        picture.setSelect(true);
                    } else {
                        allSelected = false;
                    }
                }
                group.setSelect(allSelected);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isMaxSelectReached() {
        // Counts the selected pictures in all groups and compares the count with maxSelect. A
        // negative limit is never reached, a limit of zero is reached at once, and with maxSelect
        // 9 the ninth selection makes this true.
        if (maxSelect < 0) return false;
        int selectCount = 0;
        for (AlbumGroup group : groups) {
            List<AlbumDetail> pictures = group.getPictures();
            if (pictures != null && pictures.size() > 0) {
                for (AlbumDetail picture : pictures) {
                    if (picture.isSelect()) {
                        selectCount++;
                    }
                }
            }
        }
        return selectCount >= maxSelect;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setEditable(boolean editable) {
        if (this.editable == editable) return;
        this.editable = editable;
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return this.editable;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    public List<String> getSelectedPaths() {
        // Paths come out in group order, then in picture order within each group.
        List<String> paths = new ArrayList<>();
        for (AlbumGroup group : groups) {
            List<AlbumDetail> pictures = group.getPictures();
            if (pictures != null && pictures.size() > 0) {
                for (AlbumDetail picture : pictures) {
                    if (picture.isSelect()) {
                        paths.add(picture.getPath());
                    }
                }
            }
        }
        return paths;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each non-empty group has exactly one child, the grid row, so this returns 0 or 1
        // whatever the number of pictures.
        AlbumGroup group = groups.get(groupPosition);
        if (group == null) return 0;
        List<AlbumDetail> items = groups.get(groupPosition).getPictures();
        return items == null || items.size() == 0 ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupAt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is the group's whole picture list. childPosition is ignored because
        // each group has only one child.
        return getChildItems(groupPosition, childPosition);
    }

    public AlbumGroup getGroupAt(int groupPosition) {
        return groups.get(groupPosition);
    }

    public List<AlbumDetail> getChildItems(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getPictures();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so rows are not tracked by id across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        // The inflated view keeps its GroupViewHolder in its tag so a recycled view can reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hdcamera_item_album_group_content, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final AlbumGroup albumGroup = groups.get(groupPosition);
        holder.titleView.setText(albumGroup.getName());

        if (isEditable()) {
            holder.selectBox.setVisibility(View.VISIBLE);
            if (albumGroup.isSelect()) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            // The click listener is set again on every bind so that it captures the group shown
            // now, not the one a recycled header first showed. A click flips the group flag,
            // copies it to all of the group's pictures, redraws the list and tells the listener.
            holder.selectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean select = !albumGroup.isSelect();
                    albumGroup.setSelect(select);
                    List<AlbumDetail> pictures = albumGroup.getPictures();
                    if (pictures != null) {
                        for (AlbumDetail albumDetail : pictures) {
                            albumDetail.setSelect(select);
                        }
                    }
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PictureGridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hdcamera_item_album_child_content, parent, false);
            holder = new PictureGridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PictureGridHolder) convertView.getTag();
        }

        AlbumGroup group = groups.get(groupPosition);
        List<AlbumDetail> items = group.getPictures();
        // The grid keeps its adapter across rebinds, so a recycled row only gets new data through
        // setData instead of a new adapter.
        AlbumPictureAdapter adapter = (AlbumPictureAdapter) holder.pictureGrid.getAdapter();
        if (null == adapter) {
            adapter = new AlbumPictureAdapter(context, group, items, this, listener);
            holder.pictureGrid.setAdapter(adapter);
        } else {
            adapter.setData(group, items);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The expandable list reports no clicks on the grid row as a child item.
        return false;
    }

    static class GroupViewHolder {

        TextView titleView;
        View selectContainer;
        CheckBox selectBox;

        public GroupViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.hdcamera_album_tv_title);
            selectContainer = itemView.findViewById(R.id.fl_select_container);
            selectBox = itemView.findViewById(R.id.hdcamera_album_cb_select);
        }
    }

    static class PictureGridHolder {
        FullGridView pictureGrid;

        public PictureGridHolder(View itemView) {
            pictureGrid = itemView.findViewById(R.id.hdcamera_album_rv_pictures);
        }
    }

    /**
     * Of these methods, this class calls only onSelectionChanged, after a group header is toggled.
     */
    public interface OnAlbumSelectListener {
        void onSelectionChanged();

        void onPictureClick(String path);

        void onSelectAll(boolean select);
    }
}
