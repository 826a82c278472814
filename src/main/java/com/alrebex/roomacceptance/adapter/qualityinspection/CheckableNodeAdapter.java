/*
 * Shows tree Node names as tappable text chips, at most one of them checked at a time, and draws
 * the checked chip with a different background. A tap clears every other node and toggles the
 * tapped one. It then asks the OnNodeSelectListener whether to redraw.
 */
package com.alrebex.roomacceptance.adapter.qualityinspection;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.List;

public class CheckableNodeAdapter<T extends QIProblemInfo> extends BaseAdapter {
    private Context context;

    private List<Node> nodes;

    private OnNodeSelectListener listener = null;

    public CheckableNodeAdapter(Context context, List<Node> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    public void setListener(@Nullable OnNodeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qi_common_ban, parent, false);
        }

        Node item = nodes.get(position);

        // The row layout's root view must be a TextView, since the whole row is cast and used as
        // the label.
        TextView tvView = (TextView) convertView;
        tvView.setText(item.getName());

        tvView.setBackgroundResource(item.isChecked() ? R.drawable.shape_main_main_7dp : R.drawable.shape_white_white_7dp);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Node node : nodes) {
                    if (node != item) {
                        node.setChecked(false);
                    }
                }
                // Tapping the node that is already checked unchecks it, leaving no node checked.
                item.setChecked(!item.isChecked());
                // Without a listener, or when onNodeClick returns false, the check states still
                // change but the chips aren't redrawn until the adapter is refreshed elsewhere.
                if (listener==null) return;
                if (listener.onNodeClick(CheckableNodeAdapter.this,item)) {
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    public Node getNode(int position) {
        return ( nodes.get(position));
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    public interface OnNodeSelectListener {
        boolean onNodeClick(CheckableNodeAdapter adapter, Node node);
    }
}
