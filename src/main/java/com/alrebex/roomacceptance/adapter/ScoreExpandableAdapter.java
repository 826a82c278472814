/*
 * Builds a two-level expandable list in which each group is a score entry. A group's single child
 * row hosts a nested HdExpandableListView listing the entry's subject classifications. Group rows
 * show the description and an arrow reflecting expansion. The child row creates or reuses a
 * SubjectExpandableAdapter on the nested list and hands it the classify-click listener given at
 * construction, so taps inside the nested list reach that listener. setScoreList swaps the data
 * and refreshes the list.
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
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.ui.qualitymanage.fragment.CheckFragment2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.HdExpandableListView;

import java.util.List;

public class ScoreExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<QmScoreInfo> scoreList;
    /**
     * Handed to each nested SubjectExpandableAdapter only when it is first created; a reused
     * nested adapter keeps the listener it already has.
     */
    private CheckFragment2.ClassifyClickListener itemListener;

    public List<QmScoreInfo> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<QmScoreInfo> scoreList) {
        this.scoreList = scoreList;
        // notifyDataSetChanged makes the list re-query counts and rebind visible rows against the
        // new list.
        this.notifyDataSetChanged();
    }

    public ScoreExpandableAdapter(Context context, List<QmScoreInfo> scoreList, CheckFragment2.ClassifyClickListener listener){
        this.context=context;
        this.scoreList=scoreList;
        this.itemListener = listener;
    }

    @Override
    public int getGroupCount() {
        return scoreList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has exactly one child when its subject list exists, even if empty, and none when
        // it is null; that one child row displays the whole subject list.
        return scoreList.get(groupPosition).getSubjectClassifyInfoList() == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return scoreList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With the single child counted above, childPosition is 0, so this yields the group's
        // first subject classification.
        return scoreList.get(groupPosition).getSubjectClassifyInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, matching hasStableIds returning false.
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
        ScoreGroupViewHolder holder = null;
        // A row is inflated once and its views cached in a holder stored as the tag; a recycled
        // convertView reuses that holder.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_lv_check_item_mode,parent,false);
            holder = new ScoreGroupViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_check_item);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.itemLayout = convertView.findViewById(R.id.item_lay);
            convertView.setTag(holder);
        }
        else { holder = (ScoreGroupViewHolder) convertView.getTag(); }

        QmScoreInfo QmScoreInfo = scoreList.get(groupPosition);
        String scoreDesc = QmScoreInfo.getDescribe();
        // Blank descriptions are set as an empty string, so recycled rows never keep an earlier
        // entry's title.
        holder.titleText.setText(StringUtils.isBlank(scoreDesc)?"":scoreDesc);

        // The arrow is chosen on every bind because isExpanded changes as the user toggles the
        // group.
        if (isExpanded) holder.iconImg.setImageResource(R.drawable.list_dropdown_n);
        else holder.iconImg.setImageResource(R.drawable.list_right);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ScoreChildViewHolder holder = null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_expandable_listview, parent, false);
            holder = new ScoreChildViewHolder();
            holder.subjectListView = (HdExpandableListView) convertView.findViewById(R.id.expandable_listView);
            convertView.setTag(holder);
        }
        else { holder = (ScoreChildViewHolder) convertView.getTag(); }

        List<SubjectClassifyInfo> subjectList = scoreList.get(groupPosition).getSubjectClassifyInfoList();
        HdExpandableListView subjectListView = holder.subjectListView;
        // The nested adapter is stored on the recycled nested list itself. When one exists, only
        // its data is swapped and refreshed, instead of building and setting a new adapter.
        SubjectExpandableAdapter adapter = (SubjectExpandableAdapter) subjectListView.getExpandableListAdapter();
        if(adapter == null){
            adapter = new SubjectExpandableAdapter(context,subjectList);
            subjectListView.setAdapter(adapter);
            adapter.setItemListener(itemListener);
        }
        else{ adapter.setSubjectList(subjectList); }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and clicked through the outer list.
        return true;
    }

    static class ScoreGroupViewHolder {
        TextView titleText;
        ImageView iconImg;
        View itemLayout;
    }

    static class ScoreChildViewHolder{
        HdExpandableListView subjectListView;
    }
}
