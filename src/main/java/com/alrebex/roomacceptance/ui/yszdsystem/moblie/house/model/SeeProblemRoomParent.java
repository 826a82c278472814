/*
 * Draws a room row in the problem tree and expands into classification children. The room name is
 * shown with a fixed prefix and the icon is hidden. Tapping the floor label opens
 * HouseHoldLcHxImageActivity for that room's floor.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.builder.TreeBuilder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.hengdatreetecyclertiew.item.TreeParentItem;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;

import java.util.List;

public class SeeProblemRoomParent extends TreeParentItem<SeeProblemRoomBean> {

    private Context mContext;


    @Override
    protected List<TreeItem> initChildsList(SeeProblemRoomBean data) {
        // Each classification bean becomes a SeeProblemClassifyParent child with this item as its
        // parent.
        return TreeBuilder.buildChilds(data.getClassifyBeanList(), SeeProblemClassifyParent.class, this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_group_see_room_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder) {
        if (mContext == null) {
            // Cached once from the first bound view and used later by the click handler.
            mContext = holder.getView(R.id.tv_floor).getContext();
        }
        holder.setText(R.id.name, "房间" + data.getFjName());

        View imageView = holder.getView(R.id.iv);
        imageView.setVisibility(View.GONE);

        holder.getView(R.id.tv_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                intent.putExtra(QmFloor.class.getName(), data.getFloor());
                // The title joins the phase description, ban description and room name with
                // dashes. phasesInfo and banInfo must be set on the bean before the tap, because
                // both are dereferenced here.
                intent.putExtra("tis", data.getPhasesInfo().getPhasesDesc() + "-" + data.getBanInfo().getBanDesc() + "-" + data.getFjName() + "楼");
                intent.putExtra("showLcImage", true);
                mContext.startActivity(intent);
            }
        });
    }
}
