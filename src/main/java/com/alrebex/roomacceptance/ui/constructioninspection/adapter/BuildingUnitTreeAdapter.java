/*
 * Shows building units as a tree in a ListView, with an expand arrow and a check mark on each row.
 * The base TreeNodeAdapter turns the models into nodes and handles expanding, checking and row
 * indentation. This subclass only inflates and fills each row, and in multi-select mode it hides
 * the arrow on level-2 nodes.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.BuildingUnitModel;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.List;

public class BuildingUnitTreeAdapter extends TreeNodeAdapter<BuildingUnitModel> {

    /**
     * Passes img_select as the view that the base makes clickable for checking a node. The
     * single-select flag keeps the base default of true. Both exceptions come from the base
     * constructor.
     */
    public BuildingUnitTreeAdapter(ListView treeView, Context context, List<BuildingUnitModel> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(treeView, context, datas, defaultExpandLevel, R.id.img_select, R.id.name_parent, TYPE_ALL);
    }

    /**
     * Same as above, but also sets the single-select flag. That flag decides whether this class
     * hides level-2 arrows and whether the base hides the check mark on level-0 rows.
     */
    public BuildingUnitTreeAdapter(ListView treeView, Context context, List<BuildingUnitModel> datas, int defaultExpandLevel, boolean single) throws IllegalArgumentException, IllegalAccessException {
        super(treeView, context, datas, defaultExpandLevel, R.id.img_select, R.id.name_parent, TYPE_ALL, single);
    }

    @Override
    public View createNodeView(final Node node, int position, View convertView, ViewGroup viewGroup) {
        BuildingUnitViewHolder viewHolder;
        // Reuses the holder stored in a recycled row's tag, so the view lookups run only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_cibuilding_unit, viewGroup, false);
            viewHolder = new BuildingUnitViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BuildingUnitViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(node.getName());
        viewHolder.checkView.setSelected(node.isChecked());

        viewHolder.arrowView.setSelected(node.isExpand());
        // In single-select mode the arrow's visibility is not touched, so a recycled row keeps
        // whatever visibility it had before.
        if (!singleSelect) {
            if (node.getLevel() == 2) {
                viewHolder.arrowView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public interface TreeNodeMarker {
    }

    static class BuildingUnitViewHolder {
        ImageView arrowView;
        TextView nameView;
        ImageView checkView;

        public BuildingUnitViewHolder(View itemView) {
            this.arrowView = itemView.findViewById(R.id.iv_arrow);
            this.nameView = itemView.findViewById(R.id.name_parent);
            this.checkView = itemView.findViewById(R.id.img_select);
        }

    }


}
