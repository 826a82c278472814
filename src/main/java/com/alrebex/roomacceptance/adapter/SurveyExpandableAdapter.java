/*
 * Builds an expandable list for on-site evidence. Groups come from a list of subject
 * classifications, and children from a parallel list of survey-bean lists at the same index. Group
 * rows show the description and an expand arrow. The arrow and text are tagged with a map of group
 * position and expansion state, then wired to the shared click listener given at construction,
 * which decides what a tap does. Child rows only display each survey bean's classification name.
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
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:  用于现场取证的ExpandableListView 适配器
 */
public class SurveyExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SubjectClassifyInfo> subjectList;
    /**
     * Entry i holds group i's children, so this list needs at least as many non-null entries as
     * subjectList.
     */
    private List<List<SurveyBean>> surveyLists;
    /**
     * Attached to both the arrow and the text of every group row; it can read the tag map to learn
     * which group was tapped.
     */
    private View.OnClickListener clickListener;

    public SurveyExpandableAdapter(List<SubjectClassifyInfo> subjectClassifyInfos,
                                   List<List<SurveyBean>> surveyLists, Context context,
                                   View.OnClickListener clickListener) {
        this.subjectList = subjectClassifyInfos;
        this.surveyLists = surveyLists;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        return subjectList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are counted from the parallel list, not from the subject classification itself.
        return surveyLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjectList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return surveyLists.get(groupPosition).get(childPosition);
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
        SurveyGroupViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null root drops the layout_* attributes of the layout's root view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_check_item_mode, null);
            viewHolder = new SurveyGroupViewHolder();
            viewHolder.checkItemText = (TextView) convertView.findViewById(R.id.tv_check_item);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.itemLayout = convertView.findViewById(R.id.item_lay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SurveyGroupViewHolder) convertView.getTag();
        }
        SubjectClassifyInfo classifyInfo = subjectList.get(groupPosition);
        String classifyDesc = classifyInfo.getSubjectClassifyDesc();
        viewHolder.checkItemText.setText(StringUtils.isBlank(classifyDesc) ? "" : classifyDesc);

        if (isExpanded) viewHolder.iconImg.setImageResource(R.drawable.list_dropdown_n);
        else viewHolder.iconImg.setImageResource(R.drawable.list_right);

        // A fresh map per bind, with an Integer "groupPosition" and a Boolean "isExpanded", keeps
        // a recycled row's tags matched to the group it currently shows.
        Map<String, Object> params = new HashMap<>();
        params.put("groupPosition", groupPosition);
        params.put("isExpanded", isExpanded);
        viewHolder.iconImg.setTag(params);
        viewHolder.checkItemText.setTag(params);
        // The same listener object serves both views and every group; only the tags tell groups
        // apart.
        viewHolder.iconImg.setOnClickListener(clickListener);
        viewHolder.checkItemText.setOnClickListener(clickListener);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        SurveyChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_elv_check_new_lay_child, null);
            viewHolder = new SurveyChildViewHolder();
            viewHolder.childNameText = (TextView) convertView.findViewById(R.id.tv_elv_childName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SurveyChildViewHolder) convertView.getTag();
        }

        String childName = surveyLists.get(groupPosition).get(childPosition).getProjectClassifDese();
        // Blank or null names are shown as an empty string, so recycled child rows never keep old
        // text.
        viewHolder.childNameText.setText(StringUtils.isBlank(childName) ? "" : childName);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No click listener is set on child rows here, so a child tap reaches whatever
        // OnChildClickListener the ExpandableListView has.
        return true;
    }

    class SurveyGroupViewHolder {
        TextView checkItemText;
        ImageView iconImg;
        View itemLayout;
    }

    class SurveyChildViewHolder {
        TextView childNameText;
    }
}
