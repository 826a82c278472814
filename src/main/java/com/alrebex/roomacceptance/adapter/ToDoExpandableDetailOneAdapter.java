/*
 * Lists the evidence records of a work flow as groups. Each group has at most one content child
 * showing remarks and workload and, once loaded, attachments and approval details from a YSQZBean.
 * Three parallel lists are kept the same length, indexed by group: evidences, beans and
 * checkedStates. The constructor and updateEvidences both rebuild beans and checkedStates, and
 * callers then fill beans one index at a time through setBean. Group header taps go to the
 * external clickListener, which reads the group position and expansion state from the view tag.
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

public class ToDoExpandableDetailOneAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ToDoExpandableDetailOne";
    /**
     * Sets the group count and the length that beans and checkedStates must match.
     */
    private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidences;
    /**
     * Loaded detail for each evidence at the same index; a null entry means nothing has been
     * loaded yet.
     */
    private List<YSQZBean> beans = new ArrayList<>();
    /**
     * Toggle for each group, driving the content's expand tag and recycler visibility; it starts
     * false.
     */
    private List<Boolean> checkedStates = new ArrayList<>();
    private Context context;
    private ToDoExpandableDetailTwoAdapter.DetailType detailType;
    View.OnClickListener clickListener;

    public ToDoExpandableDetailOneAdapter(List<WorkerFlowDetail.DataBean.EvidencesListBean> evidences, Context context, View.OnClickListener clickListener, ToDoExpandableDetailTwoAdapter.DetailType detailType) {
        this.detailType = detailType;
        this.evidences = evidences;
        // One null placeholder per evidence, so setBean can later write by index.
        for (WorkerFlowDetail.DataBean.EvidencesListBean bean : evidences) {
            beans.add(null);
        }
        this.context = context;
        this.clickListener = clickListener;
        for (WorkerFlowDetail.DataBean.EvidencesListBean bean : this.evidences) {
            checkedStates.add(false);
        }

    }

    /**
     * Replaces the list and resets every loaded detail and toggle, since old indexes no longer
     * line up with the new evidences.
     */
    public void updateEvidences(List<WorkerFlowDetail.DataBean.EvidencesListBean> evidences) {
        this.evidences = evidences;
        beans.clear();
        for (WorkerFlowDetail.DataBean.EvidencesListBean bean : evidences) {
            beans.add(null);
        }
        checkedStates.clear();
        for (WorkerFlowDetail.DataBean.EvidencesListBean bean : this.evidences) {
            checkedStates.add(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * position must be below the evidence count, or ArrayList.set throws
     * IndexOutOfBoundsException.
     */
    public void setBean(YSQZBean bean, int position) {
        this.beans.set(position, bean);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return evidences.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null evidence gets no child, so getChildView is never asked to bind one.
        if (evidences.get(groupPosition) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return evidences.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (evidences.get(groupPosition) == null) {
            return null;
        } else {
            return beans.get(groupPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The title view is the row itself, and its holder is kept in its own tag for reuse.
        if (convertView == null) {
            convertView = new ToDoItemViewTypeOneTitle(context);
            holder = new GroupViewHolder();
            holder.title = (ToDoItemViewTypeOneTitle) convertView;
            holder.title.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        Log.i(TAG, "getGroupView: ");
        // A fresh map on every bind gives the shared clickListener the current position and
        // expansion state through the root view's tag.
        Map<String, Object> map = new HashMap<>();
        map.put("groupPosition", groupPosition);
        map.put("isExpanded", isExpanded);
        holder.title.rootView.setTag(map);
        holder.title.rootView.setOnClickListener(clickListener);
        WorkerFlowDetail.DataBean.EvidencesListBean bean = evidences.get(groupPosition);
        String createDate = bean == null ? null : bean.getCreateDate();
        // Keeps only the first ten characters; a 19-character timestamp is cut to 10, and shorter
        // strings are left whole.
        if (!StringUtils.isEmpty(createDate) && createDate.length() >= 10)
            createDate = createDate.substring(0, 10);
        // Numbering counts down, so with 5 evidences group 0 shows "5" and group 4 shows "1".
        holder.title.setTitleContent(evidences.size() - groupPosition + "", createDate, bean == null ? null : bean.getSbumitUserName(), bean == null ? null : bean.getStatusText(), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = new ToDoItemViewTypeOneContent(context);
            holder = new ChildViewHolder();
            holder.content = (ToDoItemViewTypeOneContent) convertView;
            holder.content.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Log.i(TAG, "getChildView: ");
        // Reset on every bind so a recycled content view toggles the group it now shows. Each
        // toggle flips that group's flag and refreshes the whole list.
        holder.content.setNotifyParentDataInterface(new ToDoItemViewTypeOneContent.NotifyParentDataInterface() {
            @Override
            public void onParentDataNotify() {
                boolean b = checkedStates.get(groupPosition);
                if (b) {
                    checkedStates.set(groupPosition, false);
                } else {
                    checkedStates.set(groupPosition, true);
                }
                ToDoExpandableDetailOneAdapter.this.notifyDataSetChanged();
            }
        });
        WorkerFlowDetail.DataBean.EvidencesListBean bean = evidences.get(groupPosition);
        // bean is non-null here because getChildrenCount gives no child for a null evidence.
        holder.content.setProjectAndWorkerInfo(bean.getRemarks(), bean.getWorkload());
        // The expand tag and the recycler visibility both follow the same per-group flag.
        holder.content.setTagExpanded(checkedStates.get(groupPosition));
        holder.content.setRecyclerViewVisibility(checkedStates.get(groupPosition));
        YSQZBean ysqzBean = beans.get(groupPosition);
        // Attachment and approval views are updated only once setBean has supplied a bean with
        // data for this group.
        if (ysqzBean != null && ysqzBean.getData() != null) {
            List<YSQZBean.DataBean.PcFilesBean> pcFiles = ysqzBean.getData().getPcFiles();
            // Missing file lists become empty lists, so the update calls always get non-null
            // lists.
            if (pcFiles == null) {
                pcFiles = new ArrayList<>();
            }

            List<YSQZBean.DataBean.AppFilesBean> appFiles = ysqzBean.getData().getAppFiles();
            if (appFiles == null) {
                appFiles = new ArrayList<>();
            }
            List<GCQZAttachment> gcbFiles = ysqzBean.getData().getGcbFiles();
            if (gcbFiles == null) {
                gcbFiles = new ArrayList<>(1);
            }
            holder.content.updateImages(pcFiles, appFiles, gcbFiles, detailType);
            holder.content.updateFiles(pcFiles, appFiles, gcbFiles);
            holder.content.updateApproveDetails(ysqzBean.getData().getApproveDetails());
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no selection; their toggle goes through the notify interface instead.
        return false;
    }

    class GroupViewHolder {
        ToDoItemViewTypeOneTitle title;
    }

    class ChildViewHolder {
        ToDoItemViewTypeOneContent content;
    }
}
