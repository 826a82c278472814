/*
 * Shows an expandable list of visa records in which each non-null group has exactly one child
 * holding that record's remarks, files and approval details. childData and expandedStates are
 * lists parallel to groups, refilled with null and false in the constructor and in setGroups so
 * that index i always matches group i. updateChildData fills a group's detail later, once it is
 * available. Group title views carry a map of the group position and expanded flag as a tag and
 * send clicks to the caller's listener. The child view's callback flips that group's expanded flag
 * and refreshes the list.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.model.WorkerFlowDetail;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.todoItemView.ToDoItemViewTypeOneContent;
import com.alrebex.roomacceptance.wiget.todoItemView.ToDoItemViewTypeOneTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToDoExpandableDetailTwoAdapter extends BaseExpandableListAdapter {

    /**
     * Entries may be null; a null entry gets a title with only its number and no child.
     */
    private List<WorkerFlowDetail.DataBean.VisaListBean> groups;
    private List<YSQZBean> childData = new ArrayList<>();

    private Context context;
    private View.OnClickListener clickListener;

    //记录某个展开的位置, 便于刷新
    private List<Boolean> expandedStates = new ArrayList<>();
    /**
     * Passed on to the content view when images are updated.
     */
    private DetailType detailType;

    //调试
    private static final String TAG = "ToDoExpandableDetailOne";

    public ToDoExpandableDetailTwoAdapter(List<WorkerFlowDetail.DataBean.VisaListBean> groups, Context context, View.OnClickListener listener, DetailType detailType) {
        this.detailType = detailType;
        this.groups = groups;
        // One null placeholder per group, so that childData.set in updateChildData has a valid
        // index.
        for (WorkerFlowDetail.DataBean.VisaListBean group : groups) {
            childData.add(null);
        }
        this.context = context;
        this.clickListener = listener;
        for (WorkerFlowDetail.DataBean.VisaListBean group : this.groups) {
            expandedStates.add(false);
        }
    }

    public void setGroups(List<WorkerFlowDetail.DataBean.VisaListBean> groups) {
        // Replacing the groups also resets every loaded child detail and expanded flag before
        // refreshing.
        this.groups = groups;

        //重新设置
        childData.clear();
        for (WorkerFlowDetail.DataBean.VisaListBean group : groups) {
            childData.add(null);
        }
        //记录某个展开的位置, 便于刷新
        expandedStates.clear();
        for (WorkerFlowDetail.DataBean.VisaListBean group : this.groups) {
            expandedStates.add(false);
        }

        notifyDataSetChanged();
    }

    /**
     * groupPosition must be below the group count set last; both detail types only log and then
     * store the data the same way.
     */
    public void updateChildData(YSQZBean data, int groupPosition) {
        if (detailType == DetailType.YSPZ) {
            Log.i(TAG, "updateChildListData: 出错了");
        }else if(detailType == DetailType.WGSQ){
            Log.i(TAG, "updateChildListData: ok");
        }
        childData.set(groupPosition, data);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    //单子 只有一个孩子
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group has no child; otherwise there is always exactly one.
        if (groups.get(groupPosition) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups.get(groupPosition) == null) {
            return null;
        } else {
            // Stays null until updateChildData has supplied this group's detail.
            return childData.get(groupPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (convertView == null) {
            convertView = new ToDoItemViewTypeOneTitle(context);
            holder = new TitleHolder();
            holder.titleView = (ToDoItemViewTypeOneTitle) convertView;
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }

        Log.i(TAG, "getGroupView: ");

        // The shared click listener reads this tag to learn which group was tapped and whether it
        // was expanded.
        Map<String, Object> map = new HashMap<>();
        map.put("groupPosition", groupPosition);
        map.put("isExpanded", isExpanded);

        holder.titleView.rootView.setTag(map);
        holder.titleView.rootView.setOnClickListener(clickListener);

        WorkerFlowDetail.DataBean.VisaListBean dataBean = groups.get(groupPosition);
        if (dataBean == null) {
            // Groups are numbered backwards: with 5 groups, position 0 shows "5" and position 4
            // shows "1".
            holder.titleView.setTitleContent((groups.size() - groupPosition) + "", "", "", "", isExpanded);
            return convertView;
        }
        String time = dataBean.getCreateDate();
        String timeCut = time;
        // Keeps the first ten characters of the creation time; shorter or empty values are shown
        // unchanged.
        if (!StringUtils.isEmpty(time) && time.length() >= 10) {
            timeCut = time.substring(0, 10);
        }
        String state = dataBean.getStatusText();
        String reportName = dataBean.getSbumitUserName();
        holder.titleView.setTitleContent((groups.size() - groupPosition) + "", timeCut, reportName, state, isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContentHolder holder;
        if (convertView == null) {
            convertView = new ToDoItemViewTypeOneContent((context));
            holder = new ContentHolder();
            holder.contentView = (ToDoItemViewTypeOneContent) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }

        Log.i(TAG, "getChildView: ");

        // Set on every bind so the callback captures the current groupPosition of a recycled view;
        // it flips the stored flag and refreshes so the content view rebinds expanded or
        // collapsed.
        holder.contentView.setNotifyParentDataInterface(new ToDoItemViewTypeOneContent.NotifyParentDataInterface() {
            @Override
            public void onParentDataNotify() {
                if (expandedStates.get(groupPosition)) {
                    expandedStates.set(groupPosition, false);
                } else {
                    expandedStates.set(groupPosition, true);
                }
                notifyDataSetChanged();
            }
        });

        // Not null-checked, because a child view exists only for groups that getChildrenCount
        // reported as non-null.
        WorkerFlowDetail.DataBean.VisaListBean dataBean = groups.get(groupPosition);
        holder.contentView.setProjectAndWorkerInfo(dataBean.getRemarks(), dataBean.getWorkload());
        holder.contentView.setTagExpanded(expandedStates.get(groupPosition));
        holder.contentView.setRecyclerViewVisibility(expandedStates.get(groupPosition));
        holder.contentView.setTitleGroupVisibityState(true, false);
        holder.contentView.setGroupTitleContent("完工说明: ", "", dataBean.getRemarks(), "");
        //设置child Data
        YSQZBean ysqzBean = this.childData.get(groupPosition);
        // Media and approval details are bound only once child data has arrived; null file lists
        // are replaced with empty ones before they reach the content view.
        if (ysqzBean != null && ysqzBean.getData() != null) {
            List<YSQZBean.DataBean.PcFilesBean> imagesPcFiles = ysqzBean.getData().getPcFiles();
            if (imagesPcFiles == null) {
                imagesPcFiles = new ArrayList<>();
            }
            List<YSQZBean.DataBean.AppFilesBean> imagesAppFiles = ysqzBean.getData().getAppFiles();
            if (imagesAppFiles == null) {
                imagesAppFiles = new ArrayList<>();
            }

            List<GCQZAttachment> files = ysqzBean.getData().getGcbFiles();
            if (files == null) {
                files = new ArrayList<>(1);
            }
            holder.contentView.updateImages(imagesPcFiles, imagesAppFiles, files, this.detailType);
            holder.contentView.updateFiles(imagesPcFiles, imagesAppFiles, files);
            holder.contentView.updateApproveDetails((ysqzBean.getData().getApproveDetails()));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; interaction is handled inside the content view.
        return false;
    }

    class TitleHolder {
        ToDoItemViewTypeOneTitle titleView;
    }

    class ContentHolder {
        ToDoItemViewTypeOneContent contentView;
    }

    /**
     * Passed to the content view's updateImages; updateChildData only logs by this value.
     */
    public enum DetailType {
        YSPZ(0),
        WGSQ(1);

        private int value;

        DetailType(int value) {
            this.value = value;
        }
    }
}
