/*
 * Forms a group row of the problem tree: it builds one SeeProblemItem child for each problem in a
 * SeeProblemClassifyBean and shows the category name with the problem count and an expand arrow.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.factory.TreeBuilder;
import com.alrebex.hengdatreetecyclertiew.item.ParentTreeItem;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;

import java.util.List;

public class SeeProblemClassifyParent extends ParentTreeItem<SeeProblemClassifyBean> {


    @Override
    protected int initLayoutId() {
        return R.layout.item_group_see_classify_layout;
    }

    @Override
    protected List<TreeItem> initChildsList(SeeProblemClassifyBean bean) {
        List<QmHouseCheckProblem> problemLis = bean.getProblemList();
        List<TreeItem> treeItems = TreeBuilder.createTreeItems(problemLis, SeeProblemItem.class, this);
        return treeItems;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder) {
        String name = data.getClassifyName();
        // For a category named Walls with 3 problems, this reads Walls(3条); a null problem list
        // would throw here.
        holder.setText(R.id.name, String.format("%s(%d条)", name, data.getProblemList().size()));

        ImageView iv = ((ImageView) holder.getView(R.id.iv));
        // The arrow is chosen on each bind: the down icon when expanded, the right icon when
        // collapsed.
        if (isExpand()) {
            iv.setImageResource(R.drawable.icon_main_down);
        } else {
            iv.setImageResource(R.drawable.icon_main_right);
        }


    }

}
