/*
 * Shows a tree of units with a check image on each row. On construction, the checked flag of each
 * node at levels 1 and 0 is recomputed from its children, level 1 first. Tapping a row's check
 * image flips that node through TreeHelper.setChecked and then asks the base class to refresh the
 * tree. After each row is bound, an optional listener may adjust the row view for its node.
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

public class MultiUnitTreeAdapter<T> extends TreeListAdapter<T> {

    /**
     * Typed with PopupTreeAdapter's callback interface, so setOnNodeBoundListener takes that type
     * rather than the interface declared in this class.
     */
    private PopupTreeAdapter.OnNodeBoundListener boundListener = null;

    /**
     * 绑定监听器
     * @param listener
     */
    public void setOnNodeBoundListener(PopupTreeAdapter.OnNodeBoundListener listener) {
        this.boundListener = listener;
    }

    public interface OnNodeBoundListener {
        void onNodeBound(View view, Node node);
    }

    public MultiUnitTreeAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, datas, defaultExpandLevel);
        // Runs after the base constructor so that nodes is already filled when the parent states
        // are derived.
        refreshCheckState();
    }

    @Override
    public View getView(Node node, int position, View convertView, ViewGroup parent) {
        MultiUnitViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_multi_unit, parent, false);
            holder = new MultiUnitViewHolder();
            holder.arrow = convertView.findViewById(R.id.iv_arrow);
            holder.unitName = convertView.findViewById(R.id.tv_unit);
            holder.checkBox = convertView.findViewById(R.id.id_treeNode_check);
            convertView.setTag(holder);
        } else {
            holder = (MultiUnitViewHolder) convertView.getTag();
        }
        if (node.getIcon() == -1) {
            holder.arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(node.getIcon());
        }
        holder.unitName.setText(node.getName());

        // Set on every bind because a recycled row may show another node's state.
        updateCheckImage(holder.checkBox, node.isChecked());

        // A new click listener is attached on each bind so it refers to the node now shown in the
        // row, replacing the one left by a recycled view.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !node.isChecked();
                TreeHelper.setChecked(node, checked);
                // Redraws the list so rows whose checked flag TreeHelper changed show their new
                // image.
                refreshTree(false);
            }
        });

        if (null != boundListener) {
            boundListener.onNodeBound(convertView, node);
        }

        return convertView;
    }

    private void updateCheckImage(ImageView imageView,boolean checked) {
        if (checked) {
            imageView.setImageResource(R.drawable.common_choice_s);
        } else {
            imageView.setImageResource(R.drawable.common_choice_n);
        }
    }

    private final class MultiUnitViewHolder {
        ImageView arrow;
        TextView unitName;
        ImageView checkBox;
    }

    /**
     * A level-1 node becomes checked only when it has at least one child and every child is
     * checked; a node with no children is set unchecked. Level 0 is then derived the same way from
     * the level-1 values just written, which is why the two loops run in this order. For example,
     * a level-0 node whose only level-1 child has children [checked, unchecked] ends unchecked.
     * Nodes below level 1 keep their stored flags.
     */
    private void refreshCheckState() {
        for (int i = 0; i < nodes.size(); i++) {
            Node treeNode = nodes.get(i);
            if (treeNode.getLevel() == 1) {
                List<Node> treeNodes = treeNode.getChildren();
                boolean isAllCheck = false;
                if (treeNodes != null && treeNodes.size() > 0) {
                    isAllCheck = true;
                    for (Node topNode : treeNodes) {
                        if (!topNode.isChecked()) {
                            isAllCheck = false;
                            break;
                        }
                    }
                }
                if (isAllCheck)
                    treeNode.setChecked(true);
                else
                    treeNode.setChecked(false);
            }
        }
        for (int i = 0; i < nodes.size(); i++) {
            Node treeNode = nodes.get(i);
            if (treeNode.getLevel() == 0) {
                List<Node> treeNodes = treeNode.getChildren();
                boolean isAllCheck = false;
                if (treeNodes != null && treeNodes.size() > 0) {
                    isAllCheck = true;
                    for (Node topNode : treeNodes) {
                        if (!topNode.isChecked()) {
                            isAllCheck = false;
                            break;
                        }
                    }
                }
                if (isAllCheck)
                    treeNode.setChecked(true);
                else
                    treeNode.setChecked(false);
            }
        }
    }

}
