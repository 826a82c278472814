/*
 * Builds an expandable list of subject classifications, each group expanding into its project
 * classification sub-items. Group rows show an indented description and an expand arrow. The arrow
 * and text views carry a tag map holding the group position and expansion state. Child rows show
 * the project classification name; a tap passes both the subject and the chosen sub-item to the
 * ClassifyClickListener set through setItemListener. setSubjectList replaces the data and
 * refreshes, so one adapter can serve a reused list view.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.ui.qualitymanage.fragment.CheckFragment2;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SubjectClassifyInfo> subjectList;
    /**
     * Null until setItemListener is called; child taps are ignored while it is null.
     */
    private CheckFragment2.ClassifyClickListener itemListener;

    public List<SubjectClassifyInfo> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectClassifyInfo> subjectList) {
        this.subjectList = subjectList;
        this.notifyDataSetChanged();
    }

    public SubjectExpandableAdapter(Context context,List<SubjectClassifyInfo> subjectList){
        this.context=context;
        this.subjectList=subjectList;
    }

    @Override
    public int getGroupCount() {
        return subjectList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the sub-item list's size, so getSubItems must not return null for any
        // group.
        return subjectList.get(groupPosition).getSubItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjectList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subjectList.get(groupPosition).getSubItems().get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SubjectGroupViewHolder holder = null;
        if (convertView==null){
            // Inflating with a null root drops the layout_* attributes of the layout's root view.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_lv_check_item_mode,null);
            holder = new SubjectGroupViewHolder();
            holder.checkItemText = (TextView) convertView.findViewById(R.id.tv_check_item);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.itemLayout = convertView.findViewById(R.id.item_lay);
            // Runs only when the row is first inflated, so recycled rows are not indented again.
            // Left padding grows by 30 pixels and the other sides are zeroed; e.g. a left padding
            // of 16 becomes 46.
            holder.checkItemText.setPadding(holder.checkItemText.getPaddingLeft() + 30, 0, 0, 0);
            convertView.setTag(holder);
        }
        else { holder = (SubjectGroupViewHolder) convertView.getTag(); }

        SubjectClassifyInfo classifyInfo = subjectList.get(groupPosition);
        String classifyDesc = classifyInfo.getSubjectClassifyDesc();
        holder.checkItemText.setText(StringUtils.isBlank(classifyDesc)?"":classifyDesc);

        if (isExpanded) holder.iconImg.setImageResource(R.drawable.list_dropdown_n);
        else holder.iconImg.setImageResource(R.drawable.list_right);

        // A fresh map per bind, with an Integer "groupPosition" and a Boolean "isExpanded", keeps
        // the tags on a recycled row matched to the group it currently shows.
        Map<String, Object> prams=new HashMap<>();
        prams.put("groupPosition",groupPosition);
        prams.put("isExpanded",isExpanded);
        holder.iconImg.setTag(prams);
        holder.checkItemText.setTag(prams);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProjectChildViewHolder holder = null;
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_elv_check_new_lay_child,null);
            holder = new ProjectChildViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_elv_childName);
            holder.itemLayout = convertView.findViewById(R.id.item_lay);
            convertView.setTag(holder);
        }
        else { holder = (ProjectChildViewHolder) convertView.getTag(); }

        String childName = subjectList.get(groupPosition).getSubItems().get(childPosition).getProjectClassifyDesc();
        // Blank or null names are shown as an empty string, clearing any text left in a recycled
        // row.
        holder.nameText.setText(StringUtils.isBlank(childName)?"":childName);

        // A new listener is attached on every bind, capturing the final positions, so a recycled
        // row reports the group and child it now displays. Subject and sub-item are read from the
        // current list at click time.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener != null)
                    itemListener.onClassifyClick(subjectList.get(groupPosition),
                            subjectList.get(groupPosition).getSubItems().get(childPosition));
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The field is read inside each click, so setting or replacing the listener affects later taps
     * on rows already bound.
     */
    public void setItemListener(CheckFragment2.ClassifyClickListener itemListener) {
        this.itemListener = itemListener;
    }

    static class SubjectGroupViewHolder {
        TextView checkItemText;
        ImageView iconImg;
        View itemLayout;
    }

    static class ProjectChildViewHolder{
        TextView nameText;
        public View itemLayout;
    }
}
