/*
 * Renders a tree of nodes as a list in which every node below the top level has a check image the
 * user can tap. A tap flips the node's check through TreeHelper and then asks the base tree
 * adapter to refresh. getView then draws each row's image from its node's state.
 * resolveCheckedNodes narrows a list of checked nodes down to its leaves.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;

import java.util.List;

public class TreeNodeUnitAdapter<T> extends TreeListAdapter<T> {

    private PopupTreeAdapter.OnNodeBoundListener nodeBindListener = null;

    public void setNodeBindListener(PopupTreeAdapter.OnNodeBoundListener nodeBindListener) {
        this.nodeBindListener = nodeBindListener;
    }

    public TreeNodeUnitAdapter(ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {

        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_multi_unit, parent, false);
            holder = new ViewHolder();
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.checkView = (ImageView) convertView.findViewById(R.id.id_treeNode_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 marks a node that has no arrow to show.
        if (node.getIcon() == -1) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(node.getIcon());
        }

        holder.nameView.setText(node.getName());
        updateCheckImage(holder.checkView, node.isChecked());

        // A new listener per bind captures this row's node, since recycled rows show different
        // nodes.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the node's current check; after TreeHelper
                // applies it, refreshTree(false) on the base adapter is called so the list picks
                // up the change.
                boolean isChecked = !node.isChecked();
                TreeHelper.setNodeChecked(node, isChecked);
                refreshTree(false);
            }
        });

        // Top-level nodes get no check image at all, and GONE also removes its space from the row.
        if (node.getLevel() == 0) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
        }

        // Called last, so the listener sees the fully bound row and can adjust it.
        if (null != nodeBindListener) {
            nodeBindListener.onNodeBound(convertView, node);
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView arrowView;
        ImageView checkView;
        TextView nameView;
    }

    private void updateCheckImage(ImageView img, boolean isChecked) {
        if (isChecked) {
                img.setImageResource(R.drawable.common_choice_s);

        } else {
                img.setImageResource(R.drawable.common_choice_n);
        }
    }

    /**
     * Of the given checked nodes, the leaves (the units): a checked phase or building carries its
     * children's checks and is not itself a unit.
     */
    public List<Node> resolveCheckedNodes(List<Node> checkedNodes) {
        // Keeps input order and drops every non-leaf; an empty input gives an empty list, and so
        // does a list with no leaves.
        List<Node> units = new java.util.ArrayList<Node>();
        for (Node node : checkedNodes) {
            if (node.isLeaf()) {
                units.add(node);
            }
        }
        return units;
    }

    public interface NodeBindListener{
        void onBind(View view,Node node);
    }
}
