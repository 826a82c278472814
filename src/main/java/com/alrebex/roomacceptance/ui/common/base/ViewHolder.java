/*
 * Wraps one inflated row view and caches its child views by id. On first use the row is inflated
 * and the holder is stored as its tag. When the list hands that row back for recycling, obtain
 * pulls the holder from the tag and only updates its position, so each row is inflated once.
 */
package com.alrebex.roomacceptance.ui.common.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder  {

    /**
     * Keyed by view id and filled lazily by getView, so each findViewById runs once per row.
     */
    private final SparseArray<View> views;
    private View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        // attachToRoot is false because the list adds the row itself; the parent only supplies
        // layout params.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    // Inflates a new holder, or reuses the one stored in the recycled view's tag
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes the recycled view was made by this class, since its tag is cast without a
            // check.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getConvertView() {
        return convertView;
    }

      @SuppressWarnings("unchecked")
      public <T extends View> T getView(int viewId) {
          View view = views.get(viewId);
          if (view == null) {
              view = convertView.findViewById(viewId);
              // An id that is not found stores null, so the lookup runs again on the next call.
              views.put(viewId, view);
          }
          return (T) view;
      }
      /**
       * Returns this so calls can chain; throws ClassCastException if the id is not a TextView.
       */
      public ViewHolder setText4(int viewId, String text) {
          TextView v = getView(viewId);
          v.setText(text);
          return this;
      }
      public int getPosition() {
          return position;
      }

}
