/*
 * Shows a project, instal and mansion tree with check icons and keeps each model object's check
 * flag consistent across the three levels. The constructor registers a listener. In single-select
 * mode its onCheckChanged returns the tapped mansion to SelectBuildActivity and closes it. In
 * multi-select mode it toggles the tapped node's flag, cascades it down to children and up to
 * parents, then refreshes. createView draws each row from those model flags, so the flags on
 * ZzProject, ZzInstal and ZzMansion are the state shared by the listener, rendering and
 * clearAllChecks.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.development.SelectBuildActivity;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.List;

/**
 * 选择楼栋的树形列表适配器
 */
public class BuildTreeAdapter extends TreeNodeAdapter<TreeItem> {

    /**
     * Fixed at construction; it chooses the tap behaviour in onCheckChanged, which rows show a
     * check icon, and which drawables setCheckIcon uses.
     */
    private boolean singleSelect;

    public BuildTreeAdapter(ListView listView, Context context, List<TreeItem> treeNodes, boolean singleSelect)
            throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, treeNodes, 1, R.id.id_treeNode_check);
        this.singleSelect = singleSelect;
        // Row clicks are ignored; all behaviour sits in onCheckChanged.
        setOnNodeClickListener(new TreeNodeListener() {
            @Override
            public void onClick(Node node, int position) {
            }

            @Override
            public void onCheckChanged(Node node, int position) {
                if (BuildTreeAdapter.this.singleSelect) {
                    // In single-select mode only mansion nodes react; taps on project or instal
                    // nodes change nothing but still reach the refresh at the end.
                    if (node.getTag() instanceof ZzMansion) {
                        // 单选楼栋，直接返回当前楼栋
                        if (BuildTreeAdapter.this.context instanceof SelectBuildActivity) {
                            SelectBuildActivity activity = (SelectBuildActivity) BuildTreeAdapter.this.context;
                            // The mansion is stored in the activity's own intent under the
                            // ZzMansion class name as key, and that same intent is handed back as
                            // the result, so the caller reads it with that key.
                            activity.getIntent().putExtra(ZzMansion.class.getName(), (ZzMansion) node.getTag());
                            activity.setResult(Activity.RESULT_OK, activity.getIntent());
                            activity.finish();
                        }
                    }
                } else {
                    // A project toggle flips its own flag and copies the new value to all its
                    // instals and all their mansions, so the whole subtree follows it.
                    if (node.getTag() instanceof ZzProject) {
                        ZzProject zzProject = (ZzProject) node.getTag();
                        zzProject.setCheck(!zzProject.isCheck());
                        for (ZzInstal zzInstal : zzProject.getZzInstalList()) {
                            zzInstal.setCheck(zzProject.isCheck());
                            for (ZzMansion zzMansion : zzInstal.getZzMansions()) {
                                zzMansion.setCheck(zzProject.isCheck());
                            }
                        }
                    }
                    if (node.getTag() instanceof ZzInstal) {
                        ZzInstal zzInstal = (ZzInstal) node.getTag();
                        // Requires the tree shape project, instal, mansion: the parent of an
                        // instal node must carry a ZzProject tag or this cast throws.
                        ZzProject zzProject = (ZzProject) node.getParent().getTag();
                        zzInstal.setCheck(!zzInstal.isCheck());
                        for (ZzMansion zzMansion : zzInstal.getZzMansions()) {
                            zzMansion.setCheck(zzInstal.isCheck());
                        }
                        // 如果勾选标段，检查工程是否全部标段都已经选中，
                        if (zzInstal.isCheck()) {
                            // Checking an instal checks the project only if every sibling instal
                            // is now checked; unchecking any instal always unchecks the project.
                            boolean isAllCheck = true;
                            for (ZzInstal tmpZzInstal : zzProject.getZzInstalList()) {
                                if (!tmpZzInstal.isCheck()) {
                                    isAllCheck = false;
                                    break;
                                }
                            }
                            zzProject.setCheck(isAllCheck);
                        } else {
                            zzProject.setCheck(false);
                        }
                    }
                    if (node.getTag() instanceof ZzMansion) {
                        ZzMansion zzMansion = (ZzMansion) node.getTag();
                        zzMansion.setCheck(!zzMansion.isCheck());
                        // Same shape rule: the parent tag must be a ZzInstal and the grandparent
                        // tag a ZzProject.
                        ZzInstal zzInstal = (ZzInstal) node.getParent().getTag();
                        ZzProject zzProject = (ZzProject) node.getParent().getParent().getTag();
                        // 检查标段是否选中，工程是否选中
                        if (zzMansion.isCheck()) {
                            // 勾选楼栋检查标段
                            boolean isInstalAllCheck = true;
                            // Example: instal A has mansions m1 and m2 with m2 checked, and the
                            // project's only other instal B is checked. Checking m1 makes A
                            // all-checked, then A and B are both checked, so the project is
                            // checked too. Unchecking m1 later clears A and the project at once.
                            for (ZzMansion tmpZzMansion : zzInstal.getZzMansions()) {
                                if (!tmpZzMansion.isCheck()) {
                                    isInstalAllCheck = false;
                                    break;
                                }
                            }
                            zzInstal.setCheck(isInstalAllCheck);
                            if (isInstalAllCheck) {
                                // 标段选中，检查工程是否选中
                                boolean isPorjAllCheck = true;
                                for (ZzInstal tmpZzInstal : zzProject.getZzInstalList()) {
                                    if (!tmpZzInstal.isCheck()) {
                                        isPorjAllCheck = false;
                                        break;
                                    }
                                }
                                zzProject.setCheck(isPorjAllCheck);
                            } else {
                                zzProject.setCheck(false);
                            }
                        } else {
                            // 不选中楼栋，则标段和工程不选中
                            zzInstal.setCheck(false);
                            zzProject.setCheck(false);
                        }
                    }
                }
                // Runs in both modes so rows redraw from the changed model flags.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public View createView(Node node, int position, View convertView, ViewGroup parent) {
        // Holder reuse: a row is inflated only when no recycled view is given, and its holder is
        // kept in the view's tag.
        BuildViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_multi_dev_build, parent, false);
            holder = new BuildViewHolder();
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_treeNode_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.id_treeNode_check);
            convertView.setTag(holder);
        } else {
            holder = (BuildViewHolder) convertView.getTag();
        }

        // An icon of -1 means no arrow; INVISIBLE rather than GONE keeps the arrow's space in the
        // row layout.
        if (node.getIcon() == -1) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(node.getIcon());
        }

        holder.nameView.setText(node.getName());
        // 刷新勾选相关UI
        if (singleSelect) {
            // In single-select mode only mansions can be picked, so project and instal rows hide
            // the check icon. Each branch sets visibility explicitly because a recycled view may
            // carry the other state.
            if (node.getTag() instanceof ZzProject || node.getTag() instanceof ZzInstal) {
                holder.checkView.setVisibility(View.GONE);
            }
            if (node.getTag() instanceof ZzMansion) {
                holder.checkView.setVisibility(View.VISIBLE);
                setCheckIcon(holder.checkView, ((ZzMansion)node.getTag()).isCheck());
            }
        } else {
            // Multi-select shows the icon on every row and reads the flag from whichever of the
            // three model types the node carries.
            holder.checkView.setVisibility(View.VISIBLE);
            if (node.getTag() instanceof ZzProject) {
                setCheckIcon(holder.checkView, ((ZzProject)node.getTag()).isCheck());
            }
            if (node.getTag() instanceof ZzInstal) {
                setCheckIcon(holder.checkView, ((ZzInstal)node.getTag()).isCheck());
            }
            if (node.getTag() instanceof ZzMansion) {
                setCheckIcon(holder.checkView, ((ZzMansion)node.getTag()).isCheck());
            }
        }

        return convertView;
    }

    /**
     * 取消所有的勾选
     */
    public void clearAllChecks() {
        // This walks visibleNodes and clears the model flags of each project's and instal's
        // children too, so collapsed children are cleared as well.
        for (int i = 0; i < visibleNodes.size(); i++) {
            Node node = visibleNodes.get(i);
            if (node.getTag() instanceof ZzProject) {
                ZzProject zzProject = (ZzProject) node.getTag();
                zzProject.setCheck(false);
                for (ZzInstal zzInstal : zzProject.getZzInstalList()) {
                    zzInstal.setCheck(false);
                    for (ZzMansion zzMansion : zzInstal.getZzMansions()) {
                        zzMansion.setCheck(false);
                    }
                }
            } else if (node.getTag() instanceof ZzInstal) {
                ZzInstal zzInstal = (ZzInstal) node.getTag();
                zzInstal.setCheck(false);
                for (ZzMansion zzMansion : zzInstal.getZzMansions()) {
                    zzMansion.setCheck(false);
                }
            } else if (node.getTag() instanceof ZzMansion) {
                ((ZzMansion)node.getTag()).setCheck(false);
            }
            node.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the selected or unselected drawable, with a different icon pair in single-select mode
     * than in multi-select mode.
     */
    private void setCheckIcon(ImageView imageView, boolean isCheck) {
        if (isCheck) {
            imageView.setImageResource(singleSelect ? R.drawable.common_icon_multiple_s : R.drawable.common_choice_s);
        } else {
            imageView.setImageResource(singleSelect ? R.drawable.common_icon_multiple_n : R.drawable.common_choice_n);
        }
    }

    /**
     * Caches the three row views found once at inflation so rebinding skips findViewById.
     */
    private final class BuildViewHolder {
        ImageView arrowView;
        TextView nameView;
        ImageView checkView;
    }
}
