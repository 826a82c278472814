/*
 * Draws each visible node row for the shared tree list base, with an optional arrow icon and the
 * node's name. Rows are recycled through a holder kept on the view's tag, and the font weight
 * marks whether a node sits at the root level.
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

public class DefaultTreeAdapter<T> extends TreeListAdapter<T> {


    /**
     * Passes everything to the tree base class, whose constructor declares the two reflection
     * exceptions repeated here.
     */
    public DefaultTreeAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(listView, context, datas, defaultExpandLevel);
    }
    
    @Override
    public View getView(Node node, int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_default_tree,
                    parent, false);
            holder = new ViewHolder();
            holder.arrow = (ImageView) convertView
                    .findViewById(R.id.ivArrow);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tvContent);
            
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // An icon of -1 means the node has no arrow; INVISIBLE keeps the arrow's space, so names
        // still line up with rows that have one.
        if (node.getIcon() == -1)
        {
            holder.arrow.setVisibility(View.INVISIBLE);
        } else
        {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(node.getIcon());
        }
        
        holder.content.setText(node.getName());
        // Nodes at the root level use the normal font and all deeper nodes use bold; this is set
        // on every bind because a recycled row may carry the other weight.
        holder.content.getPaint().setTypeface(node.getLevel() != getRootLevel() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        return convertView;
    }
    
    private final class ViewHolder
    {
        ImageView arrow;
        TextView content;
    }
    
}
