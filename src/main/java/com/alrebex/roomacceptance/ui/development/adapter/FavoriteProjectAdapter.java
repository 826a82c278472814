/*
 * Shows project names in a BaseAdapter and highlights the single row whose position equals
 * selectedPosition. The adapter keeps its own list, copying the given projects in at construction
 * and on each setProjects call, so later changes to the caller's list do not reach it. Rows are
 * recycled through a view holder stored in the row's tag.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzProject;

import java.util.ArrayList;
import java.util.List;

public class FavoriteProjectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    private List<ZzProject> projects = new ArrayList<>();

    public FavoriteProjectAdapter(Context context, List<ZzProject> projects) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (projects != null)
            this.projects.addAll(projects);
    }

    /**
     * Only stores the position; the highlight changes on the next getView pass, so callers refresh
     * the list themselves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces the contents and rebinds; the argument must not be null because it is passed
     * straight to addAll.
     */
    public void setProjects(List<ZzProject> projects) {
        this.projects.clear();
        this.projects.addAll(projects);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    public ZzProject getProject(int position){
        return projects.get(position);
    }

    private Context context;

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZzProject item = projects.get(position);

        FavoriteViewHolder holder;
        if (convertView == null) {
            holder = new FavoriteViewHolder();
            convertView = inflater.inflate(R.layout.layout_favorite_project, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }
        // Every bind sets one background or the other, so a recycled row never keeps a stale
        // highlight.
        if(position == selectedPosition){
            holder.nameView.setBackgroundResource(R.drawable.shape_f8a6a1_5dp);
        } else{
            holder.nameView.setBackgroundResource(R.drawable.shape_ccc_5dp);
        }
        holder.nameView.setText(item.getZprojName());
        return convertView;
    }

    private static class FavoriteViewHolder {
        private TextView nameView;
    }
}
