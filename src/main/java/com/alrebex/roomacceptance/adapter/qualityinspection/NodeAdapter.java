/*
 * Shows tree nodes as single-choice rows whose text is the node name and whose background marks
 * the checked node. Tapping a row unchecks every node, checks the tapped one and hands the parent,
 * row view and node to the optional OnNodeClickListener.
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
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.List;

public class NodeAdapter extends BaseAdapter {

  private Context context;
  private List<Node> nodes;
  /**
   * While null, taps still update the checked flags but notify nobody.
   */
  private OnNodeClickListener listener = null;

  public interface OnNodeClickListener {

    boolean onNodeClick(ViewGroup parent, View view, Node node);

  }

  public void setListener(@Nullable OnNodeClickListener listener) {
    this.listener = listener;
  }

  public NodeAdapter(Context context, List<Node> nodes) {
    this.context = context;
    this.nodes = nodes;
  }

  @Override
  public int getCount() {
    return nodes.size();
  }

  @Override
  public Object getItem(int i) {
    return getNode(i);
  }

  public Node getNode(int i) {
    return nodes.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = inflater.inflate(R.layout.item_qi_common_ban, parent, false);
    }

    final Node node = nodes.get(position);
    // Captures this row for the click listener, since convertView is reassigned above and so
    // cannot be used inside the anonymous class.
    final View rowView = convertView;
    ((TextView) convertView).setText(node.getName());
    // The background follows the checked flag at each bind, so the highlight shows whichever node
    // is checked when the row is next drawn.
    convertView.setBackgroundResource(node.isChecked() ? R.drawable.shape_main_main_7dp : R.drawable.shape_white_white_7dp);
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // only the clicked node stays checked
        for (Node item : nodes) {
          item.setChecked(false);
        }
        node.setChecked(true);
        if (listener != null) {
          listener.onNodeClick(parent, rowView, node);
        }
      }
    });
    return convertView;
  }
}
