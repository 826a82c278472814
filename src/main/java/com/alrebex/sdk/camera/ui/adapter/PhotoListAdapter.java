/*
 * Feeds an ExpandableListView from a map of date keys to photo lists, showing the map's entries in
 * reverse index order. Each group is a date heading with at most one child, and that child is a
 * grid whose PhotoChildAdapter holds all of that date's photos. The selectable flag and
 * highlightIndex are copied into the grid adapter each time a child row is drawn. Changes made
 * through this adapter therefore appear only once the list redraws.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.callback.PhotoActionListener;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.widget.FullGridView;

import java.util.List;

public class PhotoListAdapter extends BaseExpandableListAdapter {

    private final String tag = "PictureListAdapter";

    private Context context;
    /**
     * List position p reads map index size - 1 - p; with three entries, position 0 shows index 2
     * and position 2 shows index 0.
     */
    private ArrayMap<String, List<OssPhoto>> groups;
    private boolean selectable; //多选

    /**
     * -1 by default. It is copied to each child grid adapter, where a value above zero stops
     * transfers for photos with no local file.
     */
    public int highlightIndex = -1;
    private PhotoActionListener actionListener;

    public PhotoListAdapter(Context context, ArrayMap<String, List<OssPhoto>> groups, boolean selectable, PhotoActionListener actionListener) {
        this.context = context;
        this.groups = groups; //日期-图片列表
        this.selectable = selectable;
        this.actionListener = actionListener;
    }

    //GroupView
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<OssPhoto> photos = groups.valueAt(groups.size() - (groupPosition + 1)); //一天的list图片
        // A date with a null or empty list has no child, so expanding it shows nothing; otherwise
        // exactly one child row holds the whole grid.
        return photos == null || photos.size() == 0 ? 0 : 1;
    }

    //倒序返回日期
    @Override
    public Object getGroup(int groupPosition) {
        int index = groups.size() - (groupPosition + 1);
        return groups.keyAt(index);
    }

    //返回 一天拍摄的图片列表
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.valueAt(groups.size() - (groupPosition + 1));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only 0 is ever asked for, since each group has at most one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TimeViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdcamera_item_picture_list, parent, false);
            com.zhy.autolayout.utils.AutoUtils.auto(convertView);
            viewHolder = new TimeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimeViewHolder) convertView.getTag();
        }

        String time = (String) getGroup(groupPosition);
        viewHolder.time.setText(time);

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.hdcamera_item_album_child_content, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        int index = groups.size() - (groupPosition + 1);
        List<OssPhoto> photos = groups.valueAt(index);

        // A recycled row keeps its grid adapter, which is pointed at this date's list and reset
        // instead of rebuilt. That adapter keeps the action listener it was first created with.
        PhotoChildAdapter adapter = (PhotoChildAdapter) viewHolder.gridView.getAdapter();
        if (adapter != null) {
            adapter.items = photos; //一天的图
            adapter.setSelectable(selectable);
            adapter.highlightIndex = highlightIndex;
            // Tells the grid its old data is no longer valid, so it redraws from the new list.
            adapter.notifyDataSetInvalidated();
        } else {
            PhotoChildAdapter photoChildAdapter = new PhotoChildAdapter(context, photos, selectable, actionListener);
            photoChildAdapter.highlightIndex = highlightIndex;
            viewHolder.gridView.setAdapter(photoChildAdapter);
        }

        return convertView;
    }

    /**
     * Does not refresh the list; the value reaches grids only when their child rows are drawn
     * again.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public class TimeViewHolder {

        TextView time;

        public TimeViewHolder(View view) {
            time = view.findViewById(R.id.tv_time);
        }
    }

    private class ChildViewHolder {

        private FullGridView gridView;

        public ChildViewHolder(View view) {
            gridView = view.findViewById(R.id.hdcamera_album_rv_pictures);
        }

    }

}
