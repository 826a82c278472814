/*
 * Draws tree rows for a popup list with an optional arrow and the unit name. After its own
 * binding, getView passes the row view and its node to an optional listener, so callers can
 * restyle a row without subclassing.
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
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;

import java.util.List;

public class PopupTreeAdapter<T> extends TreeListAdapter<T>  {

    /**
     * Null until set; getView skips the callback in that case.
     */
    private OnNodeBoundListener boundListener = null;

    public void setOnNodeBoundListener(OnNodeBoundListener listener) {
        this.boundListener = listener;
    }

    /**
     * Called at the end of each getView, after the arrow and name are bound, so any change made
     * here overrides that default setup.
     */
    public interface OnNodeBoundListener {
        void onNodeBound(View view, Node node);
    }

    public PopupTreeAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, datas, defaultExpandLevel);
    }

    @Override
    public View getView(Node node, int position, View convertView, ViewGroup parent) {
        PopupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popupwindow_elv,
                    parent, false);
            holder = new PopupViewHolder();
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow);
            holder.unitName = (TextView) convertView
                    .findViewById(R.id.tv_unit);

            convertView.setTag(holder);
        } else {
            holder = (PopupViewHolder) convertView.getTag();
        }

        // An icon of -1 hides the arrow but keeps its space in the row.
        if (node.getIcon() == -1) {
            holder.arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(node.getIcon());
        }

        holder.unitName.setText(node.getName());

        if (boundListener != null) {
            boundListener.onNodeBound(convertView, node);
        }

        return convertView;
    }

    private final class PopupViewHolder {
        ImageView arrow;
        TextView unitName;
    }
}
