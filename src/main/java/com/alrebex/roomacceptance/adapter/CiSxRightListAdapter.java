/*
 * Renders a tree of nodes in a list, each row with an expand arrow, a name and a check image, on
 * top of a tree adapter that receives the check view id, the icon style and the selected path.
 * While rows are bound, the first node whose name equals the last segment of the selected path is
 * checked once. After that, every row's check image follows its node's checked state. An optional
 * listener sees each bound row for extra decoration.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.treeadapter.TreeNodeAdapter;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.List;

public class CiSxRightListAdapter<T> extends TreeNodeAdapter<T> {

    /**
     * Slash-separated path whose last segment names the node to check; an empty path checks
     * nothing.
     */
    protected String selectedPath;
    /**
     * Set once a node has been checked from the path and never cleared, so later rows with the
     * same name are left as they are.
     */
    private boolean nameMatched = false;
    private PopupTreeAdapter.OnNodeBoundListener nodeBindListener = null;

    public void setNodeBindListener(PopupTreeAdapter.OnNodeBoundListener listener) {
        this.nodeBindListener = listener;
    }

    /**
     * 1 selects the tower check icons; any other value selects the plain choose icons.
     */
    protected int iconStyle = 0;

    public CiSxRightListAdapter(ListView treeView, Context context, List<T> datas,
                                int defaultExpandLevel, int iconStyle, String selectedPath)
            throws IllegalArgumentException, IllegalAccessException {
        super(treeView, context, datas, defaultExpandLevel, R.id.item_ci_right_list_cb, iconStyle, selectedPath);
        this.iconStyle = iconStyle;
        this.selectedPath = selectedPath;
    }

    @Override
    public View createNodeView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ci_sx_right_list, parent, false);
            holder = new ViewHolder();
            holder.arrowView = (ImageView) convertView.findViewById(R.id.item_ci_right_list_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_ci_right_list_tv);
            holder.checkView = (ImageView) convertView.findViewById(R.id.item_ci_right_list_cb);
            // Scales the freshly inflated row with the auto-layout library; recycled rows were
            // already scaled when they were first inflated.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);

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

        // 勾选名称与已选路径最后一段相同的节点（只勾选一次）
        if(!selectedPath.isEmpty() && !nameMatched){
            // Example: "A/B/C" splits into three parts and a node named "C" is checked. "A/B/"
            // gives two parts because split drops trailing empty strings, so "B" is matched. A
            // path with four or more parts matches no case and checks nothing.
            String[] cellName = selectedPath.split("/");
            switch (cellName.length){
                case 1:
                    if (node.getName().equals(cellName[cellName.length-1])){
                        setNodeChecked(node,true);
                        nameMatched = true;
                    }
                    break;
                case 2:
                    if (node.getName().equals(cellName[cellName.length-1])){
                        setNodeChecked(node,true);
                        nameMatched = true;
                    }
                    break;
                case 3:
                    if (node.getName().equals(cellName[cellName.length-1])){
                        setNodeChecked(node,true);
                        nameMatched = true;
                    }
                    break;
            }
        }

        /**
         * 处理是否选中的逻辑
         */
        updateCheckImage(holder.checkView, node.isChecked());

        if (null != nodeBindListener) {
            nodeBindListener.onNodeBound(convertView, node);
        }

        return convertView;
    }

    private void updateCheckImage(ImageView img, boolean isChecked) {
        if (isChecked) {
            img.setImageResource(iconStyle == 1 ? R.drawable.common_tower_s : R.drawable.icon_choose_s);

        } else {
            img.setImageResource(iconStyle == 1 ? R.drawable.common_tower_n : R.drawable.icon_choose_n);
        }
    }


    private static class ViewHolder {
        ImageView arrowView;
        TextView nameView;
        ImageView checkView;
    }

    public interface NodeBindListener {
        void onBind(View view, Node node);
    }

}
