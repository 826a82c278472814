/*
 * Multi-select tree list. Each row shows an arrow only for root nodes (pointing down when
 * expanded), the node name and a check icon. Tapping the icon flips the node's checked state
 * through TreeHelper.setNodeChecked and refreshes. getCheckedNodes and clearChecked read or reset
 * the flags on every node in mAllNodes.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;

import java.util.ArrayList;
import java.util.List;

public class TreeMultiSelectAdapter extends TreeAdapter {

    public TreeMultiSelectAdapter(ListView mTree, Context context, List mDatas,
                                  int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, mDatas, defaultExpandLevel);
    }

    @Override
    public View getNodeView(final Node node, int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and their child views are cached in the tag, so every field below
        // is set on each call to override the recycled row.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_multi_sel, parent, false);
            vh = new ViewHolder();
            vh.arrowIv = (ImageView) convertView.findViewById(R.id.iv_arrow);
            vh.unitTv = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.checkIv = (ImageView) convertView.findViewById(R.id.id_treeNode_check);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        /**
         * 设置内容
         */
        if (!node.isRoot()) {
            vh.arrowIv.setVisibility(View.INVISIBLE);
        } else {
            vh.arrowIv.setVisibility(View.VISIBLE);
        }

        if (node.isExpand()) {
            vh.arrowIv.setImageResource(R.drawable.common_shrink_down);
        } else {
            vh.arrowIv.setImageResource(R.drawable.common_shrink_right);
        }

        vh.unitTv.setText(node.getName());
        setCheckImage(vh.checkIv, node.isChecked());

        vh.checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is computed from the node at click time, not at bind time.
                boolean newCheckStatus = !node.isChecked();

                TreeHelper.setNodeChecked(node, newCheckStatus);
                TreeMultiSelectAdapter.this.notifyDataSetChanged();

            }
        });
        return convertView;
    }
    private void setCheckImage(ImageView imageView, boolean isChecked) {
        if (isChecked) {
            imageView.setImageResource(R.drawable.common_choice_s);
        } else {
            imageView.setImageResource(R.drawable.common_choice_n);
        }
    }


    private static final class ViewHolder {
        ImageView checkIv;
        ImageView arrowIv;
        TextView unitTv;
    }

    /**
     * 获取被选中的node节点
     */
    public List<Node> getCheckedNodes() {
        List<Node> checkedNodes = new ArrayList<Node>();
        // Scans all nodes in sorted order, including nodes hidden under collapsed parents.
        for (int i = 0; i < mAllNodes.size(); i++) {
            Node node = (Node) mAllNodes.get(i);
            if(node.isChecked()){
                checkedNodes.add(node);
            }
        }
        return checkedNodes;
    }

    public void clearChecked() {
        for (int i = 0; i < mAllNodes.size(); i++) {
            Node node = (Node) mAllNodes.get(i);
            // Flags are reset directly on each node rather than through TreeHelper.setNodeChecked.
            node.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
