/*
 * Lists handed-over contract projects held in a Set, with an optional check box per row for
 * selection. A row position is mapped to an element by copying the set to an array on each lookup,
 * so row order is the set's iteration order and each lookup costs time proportional to the set's
 * size. Each item's own type code picks a plain row, a highlighted row with a red star, or a title
 * row that shows no data. In read-only mode the check boxes are hidden; otherwise tapping one
 * flips the item's check flag and redraws the list.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;

import java.util.Set;

public class ContractProjectAdapter<T extends IPContractHandedProjectList> extends BaseAdapter {

    private final String className = getClass().getSimpleName();

    /**
     * Values the items' getItemType must return; they lie between 0 and getViewTypeCount() minus
     * one, as ListView requires.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ITEM_HIGHLIGHTED = 1;
    public static final int TYPE_TITLE = 2;

    private Context context;
    private Set<T> projects;
    /**
     * Set once from the constructor's isReadLevel argument and read on every bind.
     */
    private Boolean readOnly = false;

    public ContractProjectAdapter(Context context, Set<T> projects, boolean isReadLevel) {
        this.context = context;
        this.projects = projects;
        this.readOnly = isReadLevel;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    public T getProject(int position) {
        // Indexing a fresh array copy gives a consistent position-to-item mapping only while the
        // set is not modified and iterates in a fixed order.
        return (T) projects.toArray()[position];
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getProject(position).getItemType();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(position);
        View itemView;

        // Unknown type codes are drawn as plain item rows.
        switch (itemType) {
            case TYPE_ITEM_HIGHLIGHTED:
            case TYPE_ITEM:
            default:
                T project = getProject(position);
                itemView = bindItemView(position, project, convertView, itemType == TYPE_ITEM_HIGHLIGHTED);
                break;

            case TYPE_TITLE:
                itemView = getTitleView(convertView);
            break;
        }

        return itemView;
    }


    /**
     * Title rows use a fixed layout with no item data, so a recycled view is returned unchanged.
     */
    private View getTitleView(View convertView) {
        View itemView = convertView;

        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_contract_handed_list_title, null);
        }
        return itemView;
    }

    private View bindItemView(int position, final T itemData, View convertView, boolean highlighted) {

        ProjectViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contract_handed_list, null);
            viewHolder = new ProjectViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ProjectViewHolder) convertView.getTag();
        }

        viewHolder.typeIcon.setBackgroundColor(itemData.getShowColor());
        // The number column shows the adapter position, which starts at 0 and also counts any
        // title rows.
        viewHolder.noView.setText(String.valueOf(position));
        viewHolder.handedTimeView.setText(itemData.getDay8());
        viewHolder.updateTimeView.setText(itemData.getZgxsj());

        String projectName = itemData.getProjectDesc();
        // The lddy suffix is added with a " - " separator only when it is present; when it is null
        // or empty the name stays unchanged.
        String lddy = TextUtils.isEmpty(itemData.getLddy()) ? "" : (" - " + itemData.getLddy());
        projectName = projectName + lddy;

        if (highlighted) {

            // The two spans cover the star and the following space, indices 0 and 1.
            SpannableString content = new SpannableString("* " + projectName);
            content.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.projectView.setText(content);

        } else {
            viewHolder.projectView.setText(projectName);
        }

        // Both branches set the visibility and the checked state, so a recycled row never shows
        // the previous item's check box state.
        if (readOnly) {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.checkBox.setChecked(false);

        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(itemData.isCheck());

            // The listener is replaced on every bind, so a reused check box toggles the item it
            // now shows rather than an earlier one; notifyDataSetChanged then redraws the row from
            // the flag.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemData.setCheck(!itemData.isCheck());
                    notifyDataSetChanged();
                }
            });

        }
        return convertView;
    }

    public class ProjectViewHolder {
        private ImageView typeIcon;
        private CheckBox checkBox;
        private TextView noView;
        private TextView projectView;
        private TextView handedTimeView;
        private TextView updateTimeView;

        public ProjectViewHolder(View convertView) {
            typeIcon = (ImageView) convertView.findViewById(R.id.ivType);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            noView = (TextView) convertView.findViewById(R.id.tvNo);
            projectView = (TextView) convertView.findViewById(R.id.tvProj);
            handedTimeView = (TextView) convertView.findViewById(R.id.tvHandedTime);
            updateTimeView = (TextView) convertView.findViewById(R.id.tvUpdateTime);
        }
    }

}
