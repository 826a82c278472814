/*
 * Shows a tree of units in a ListView, each row with an arrow icon, the node name and a check
 * icon, on top of TreeListAdapter's node model. When checkLevel is non-zero, the check icon is
 * visible only on nodes at that level. Tapping the icon toggles the node through
 * TreeHelper.setNodeChecked and refreshes the rows with refreshNodes(false). At construction,
 * refreshCheckedState derives the checked flags of level-1 and then level-0 nodes from their
 * children.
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

/**
 * 树形单元展示列表的数据适配器
 *
 * @param <T> 泛型
 */
public class TreeUnitAdapter<T> extends TreeListAdapter<T> {

    /**
     * Tree level whose nodes show a check icon; 0 leaves the icon's visibility untouched, so it
     * keeps the layout's setting or whatever an earlier bind set.
     */
    private int checkLevel;

    private PopupTreeAdapter.OnNodeBoundListener listener = null;

    public void setListener(PopupTreeAdapter.OnNodeBoundListener listener) {
        this.listener = listener;
    }

    public TreeUnitAdapter(ListView mTree,
                           Context context,
                           List<T> data,
                           int defaultExpandLevel,
                           int checkLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, data, defaultExpandLevel);
        this.checkLevel = checkLevel;

        // Reads the nodes in applyModel, so it must run after the base constructor has set up the
        // tree.
        refreshCheckedState();
    }

    @Override
    public View getView(final Node node, int i, View convertView, ViewGroup viewGroup) {
        TreeUnitViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_multi_unit,
                    viewGroup, false);
            holder = new TreeUnitViewHolder();
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.unitName = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.id_treeNode_check);
            convertView.setTag(holder);
        } else {
            holder = (TreeUnitViewHolder) convertView.getTag();
        }

        // An icon of -1 means no arrow; INVISIBLE keeps the space so names stay aligned.
        if (node.getIcon() == -1) {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(node.getIcon());
        }

        if (checkLevel != 0) {
            if (node.getLevel() == checkLevel) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }

        holder.unitName.setText(node.getName());

        // Set on every bind because a recycled view may still show the previous node's state.
        setCheckIcon(holder.checkBox, node.isChecked());

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the node's current flag, read at tap time.
                boolean checkFlag = !node.isChecked();
                TreeHelper.setNodeChecked(node, checkFlag);
                // Rows are redrawn from the node model after the change.
                TreeUnitAdapter.this.refreshNodes(false);
            }
        });

        return convertView;
    }

    private void setCheckIcon(ImageView iv, boolean isCheck) {
        if (isCheck) {
            iv.setImageResource(R.drawable.common_choice_s);
        } else {
            iv.setImageResource(R.drawable.common_choice_n);
        }
    }

    /**
     * 初始化checked
     */
    private void refreshCheckedState() {

        //先更新2级的单元
        for (int i = 0; i < applyModel.size(); i++) {
            Node node = applyModel.get(i);

            // A level-1 node becomes checked only if it has children and every one is checked; no
            // children, or any unchecked child such as [true, true, false], leaves it unchecked.
            if (node.getLevel() == 1) {
                List<Node> children = node.getChildren();

                boolean tempChecked = false;
                if (children != null && children.size() > 0) {
                    tempChecked = true;

                    for (Node childNode : children) {
                        boolean childChecked = childNode.isChecked();
                        if (!childChecked) { //有子项且所有子项都被选中时，才标记为--选中
                            tempChecked = false;
                            break;
                        }
                    }
                }

                if (tempChecked) {
                    node.setChecked(true);
                } else {
                    node.setChecked(false);
                }
            }
        }

        //在2级单元的基础上，更新楼栋
        for (int i = 0; i < applyModel.size(); i++) {

            Node node = applyModel.get(i);

            // This pass uses the level-1 flags set by the first pass, so the two loops must keep
            // this order; nodes at other levels are left as they are.
            if (node.getLevel() == 0) {
                boolean tempChecked = false;
                List<Node> children = node.getChildren();
                if (children != null && children.size() > 0) {
                    tempChecked = true;

                    for (Node childNode : children) {
                        boolean childChecked = childNode.isChecked();
                        if (!childChecked) { //有子项且所有子项都被选中时，才标记为--选中
                            tempChecked = false;
                            break;
                        }
                    }

                }

                if (tempChecked) {
                    node.setChecked(true);
                } else {
                    node.setChecked(false);
                }
            }
        }

    }

    /**
     * 缓存ListView Item中的控件.
     */
    private final class TreeUnitViewHolder {
        ImageView arrowIcon;  //图标
        TextView unitName; //文本名字
        ImageView checkBox;
    }

}
