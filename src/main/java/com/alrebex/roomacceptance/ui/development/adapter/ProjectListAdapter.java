/*
 * Binds projects into a filterable list, showing each name in item_name and colouring it by the
 * project's check flag.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.model.ZzProject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程选择列表适配器
 */
public class ProjectListAdapter extends FilterableListAdapter<ZzProject> {
    /**
     * Both constructors forward their arguments unchanged to FilterableListAdapter.
     */
    public ProjectListAdapter(Context context, ArrayList<ZzProject> zzProjects, int layoutId, int typeAdapter) {
        super(context, zzProjects, layoutId, typeAdapter);
    }

    public ProjectListAdapter(Context context, ArrayList<ZzProject> sources, int layoutId) {
        super(context, sources, layoutId);
    }

    @Override
    public void convert(ItemHolder itemHolder, ZzProject zzProject, int i, List<ZzProject> list) {
        TextView nameView = (TextView) itemHolder.findView(R.id.item_name);
        nameView.setText(zzProject.getZprojName());
        // Checked projects are drawn in main_red and others in black_common; both branches set the
        // colour, so a reused row never keeps the previous item's colour.
        if (zzProject.isCheck()) {
            nameView.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.black_common));
        }
    }
}
