/*
 * A tree list in which at most one node is checked. TreeListAdapter supplies the node list,
 * inflater, getCurrentLevel and refreshNodes. getView draws each node's name, arrow icon and check
 * icon. Clicking a check icon clears every node's checked flag, checks this node, then refreshes
 * the list.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;

import java.util.List;

/**
 * Declares the two reflection exceptions thrown by the TreeListAdapter constructor that it calls.
 */
public class TreeSingleCheckAdapter<T> extends TreeListAdapter<T> {
    public TreeSingleCheckAdapter(ListView listView, Context context, List<T> datas, int expandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, datas, expandLevel);
    }

    @Override
    public View getView(final Node treeNode, int position, View convertView, ViewGroup parent) {
        TreeNodeViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_single_check_tree, parent, false);
            holder = new TreeNodeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TreeNodeViewHolder) convertView.getTag();
        }
        holder.contentView.setText(treeNode.getName());
        // 设置节点粗体或常规字体
        holder.contentView.getPaint().setTypeface(treeNode.getLevel() != getCurrentLevel() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // An icon of -1 hides the arrow. INVISIBLE keeps its space, so names stay in the same
        // column whether or not a node has an arrow.
        if (treeNode.getIcon() == -1) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(treeNode.getIcon());
        }
        // The check drawable follows the node's isChecked flag, so it updates only when the row is
        // redrawn.
        holder.checkView.setImageResource(treeNode.isChecked() ? R.drawable.icon_adress_selected : R.drawable.icon_adress_selecte);
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只能有一个节点被选中
                for (Node node : nodes) {
                    node.setChecked(false);
                }
                // Clearing all nodes first and then checking treeNode keeps at most one checked.
                // refreshNodes(false) redraws the rows so the icons show the new state.
                treeNode.setChecked(true);
                refreshNodes(false);
            }
        });
        return convertView;
    }

    /**
     * Looks up the three views once per inflated row; the row's tag keeps the holder for reuse.
     */
    private final class TreeNodeViewHolder {
        ImageView arrowView;
        TextView contentView;
        ImageView checkView;

        public TreeNodeViewHolder(View view) {
            arrowView = (ImageView) view.findViewById(R.id.ivArrow);
            contentView = (TextView) view.findViewById(R.id.tvContent);
            checkView = (ImageView) view.findViewById(R.id.ivCheck);
        }
    }
}
