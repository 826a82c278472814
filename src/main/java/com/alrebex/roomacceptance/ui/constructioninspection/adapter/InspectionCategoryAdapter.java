/*
 * Shows inspection categories as a tree in a ListView. The base TreeNodeAdapter builds the nodes,
 * handles expand and check taps, and indents each row. This subclass inflates each row and sets
 * its name and arrow. Expanded rows show the full name over several lines, while collapsed rows
 * show one line cut off with an ellipsis.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.constructioninspection.EtInspectionCategoryModel;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.List;

public class InspectionCategoryAdapter extends TreeNodeAdapter<EtInspectionCategoryModel> {

    public InspectionCategoryAdapter(ListView treeView, Context context, List<EtInspectionCategoryModel> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        // img_select becomes the base's clickable check view. Single-select keeps its default of
        // true, so level-0 rows hide that view.
        super(treeView, context, datas, defaultExpandLevel, R.id.img_select, 0, TYPE_INSIDE);
    }

    @Override
    public View createNodeView(Node node, int position, View convertView, ViewGroup viewGroup) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_inspection_category, viewGroup, false);
            viewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(node.getName());
        viewHolder.arrowView.setSelected(node.isExpand());
        if (node.isExpand()) {
            viewHolder.nameView.setEllipsize(null);
            // The node is expanded inside this branch, so this always turns single-line mode off.
            viewHolder.nameView.setSingleLine(!node.isExpand());
        } else {
            viewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.nameView.setSingleLine(true);
        }
        // An icon of -1 means no arrow. The arrow is made invisible rather than gone, so the name
        // keeps its place. Any other icon value is used as the arrow's drawable resource.
        if (node.getIcon() == -1) {
            viewHolder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setImageResource(node.getIcon());
        }
        return convertView;
    }

    static class CategoryViewHolder {
        ImageView arrowView;
        TextView nameView;
        ImageView checkView;

        public CategoryViewHolder(View itemView) {
            this.arrowView = itemView.findViewById(R.id.iv_arrow);
            this.nameView = itemView.findViewById(R.id.name_parent);
            this.checkView = itemView.findViewById(R.id.img_select);
        }

    }


}
