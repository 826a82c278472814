/*
 * Shows a bottom dialog listing subject categories as expandable groups, with their project
 * categories as children. Tapping a child reports the subject and project pair to
 * ItemSelectListener. setData creates the adapter and attaches the child-click handler on its
 * first call, and later calls only swap the list. The layout comes from getLayoutId.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.wiget.dialog.BaseBottomDialog;

import java.util.List;

public class ClassifyCheckListDialog extends BaseBottomDialog {

    private ExpandableListView listView;
    private ItemSelectListener listener;
    private ClassifyAdapter adapter;
    /**
     * Resolves the tapped positions against the adapter's current list, so after setData swaps the
     * data the lookup uses the new items. It returns true to mark the click handled, and it leaves
     * any dismissal to the listener.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            List<SubjectClassifyInfo> subjectClasses = adapter.getSubjectClasses();
            SubjectClassifyInfo subjectInfo = subjectClasses.get(groupPosition);
            ProjectClassifyInfo projectInfo = subjectInfo.getSubItems().get(childPosition);
            if (listener != null) {
                listener.onItemSelected(ClassifyCheckListDialog.this, subjectInfo, projectInfo);
            }
            return true;
        }
    };

    public ClassifyCheckListDialog(@NonNull Context context, ItemSelectListener listener) {
        super(context);
        this.listener = listener;
        listView = findViewById(R.id.qm_dialog_elv_check_list);
    }

    /**
     * The first call creates the adapter and attaches the child-click listener. Later calls
     * replace the list and redraw, keeping the existing listener.
     */
    public void setData(List<SubjectClassifyInfo> list) {
        if (adapter != null) {
            adapter.setSubjectClasses(list);
        } else {
            // Uses the context field inherited from BaseBottomDialog.
            adapter = new ClassifyAdapter(context, list);
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(childClickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qm_dialog_check_list;
    }

    /**
     * Two-level adapter with subject categories as groups and their project sub-items as children.
     */
    public static class ClassifyAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<SubjectClassifyInfo> subjectClasses;

        public ClassifyAdapter(Context context, List<SubjectClassifyInfo> subjectClasses) {
            this.context = context;
            this.subjectClasses = subjectClasses;
        }

        public List<SubjectClassifyInfo> getSubjectClasses() {
            return subjectClasses;
        }

        /**
         * Replaces the list and redraws; the click handler reads this same list, so taps stay in
         * step with what is shown.
         */
        public void setSubjectClasses(List<SubjectClassifyInfo> subjectClasses) {
            this.subjectClasses = subjectClasses;
            notifyDataSetChanged();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ClassifyGroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.qm_dialog_check_list_item_group, parent, false);
                holder = new ClassifyGroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ClassifyGroupHolder) convertView.getTag();
            }
            SubjectClassifyInfo item = subjectClasses.get(groupPosition);
            holder.arrowIcon.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            holder.titleText.setText(String.valueOf(item.getSubjectClassifyDesc()));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.qm_dialog_check_list_item_child, parent, false);
                holder = new ItemChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemChildHolder) convertView.getTag();
            }
            ProjectClassifyInfo item = subjectClasses.get(groupPosition).getSubItems().get(childPosition);
            holder.itemText.setText(String.valueOf(item.getProjectClassifyDesc()));
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return subjectClasses.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each subject shows one child per sub-item.
            return subjectClasses.get(groupPosition).getSubItems().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return subjectClasses.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return subjectClasses.get(groupPosition).getSubItems().get(childPosition);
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
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for ExpandableListView to deliver taps to the
            // OnChildClickListener.
            return true;
        }

        public static class ClassifyGroupHolder {
            ImageView arrowIcon;
            TextView titleText;
            public ClassifyGroupHolder(View itemView) {
                this.arrowIcon = itemView.findViewById(R.id.iv_arrow);
                this.titleText = itemView.findViewById(R.id.tv_text);
            }
        }

        public static class ItemChildHolder {
            TextView itemText;
            public ItemChildHolder(View itemView) {
                this.itemText = itemView.findViewById(R.id.tv_text);
            }
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(ClassifyCheckListDialog dialog, SubjectClassifyInfo subjectInfo, ProjectClassifyInfo projectInfo);
    }
}
