/*
 * Renders each tree node as a row with an optional icon and a title, reusing rows through a holder
 * kept in the view tag. The listener given to setItemClickListener is called from getView on every
 * bind with the row and its node, not on a tap. The checkbox view is hidden on every row.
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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RightListAdapter<T> extends TreeListAdapter<T> {

    public interface OnNodeClickListener {
        void onItemClick(View view, Node node);
    }

    private OnNodeClickListener itemClickListener = null;


    public void setItemClickListener(OnNodeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Passes all arguments unchanged to TreeListAdapter; callers must handle the two declared
     * exceptions.
     */
    public RightListAdapter(ListView listView, Context context, List<T> datas, int modelResId)
            throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, datas, modelResId);
    }

    @Override
    public View getView(Node node, int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        ImageView checkBox;
        ImageView icon;
        TextView title;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ci_sx_right_list, parent, false);
            viewHolder = new ItemViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_ci_right_list_iv);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.item_ci_right_list_cb);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_ci_right_list_tv);

            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        checkBox = viewHolder.checkBox;
        icon = viewHolder.icon;
        title = viewHolder.title;

        // An icon value of -1 means the node has no icon; INVISIBLE instead of GONE keeps the
        // icon's space in the row.
        if (node.getIcon() == -1) {
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(node.getIcon());
        }
        title.setText(node.getName());

        // This runs each time a row is bound, new or recycled, and not in response to a tap.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(convertView, node);
        }

        // The checkbox is hidden on every bind, whatever the node's state.
        checkBox.setVisibility(View.GONE);

        return convertView;
    }

    private final class ItemViewHolder {
        ImageView icon;
        TextView title;
        ImageView checkBox;
    }
}
