/*
 * Shows one QmHouseHoldRoomStatus per row: its fjName, problem count, back flag, rebackUnit and
 * status text, all rewritten on each bind.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;

import java.util.List;

public class HouseholdRoomStatusAdapter extends BaseListAdapter<QmHouseHoldRoomStatus> {
    public HouseholdRoomStatusAdapter(Context context, List<QmHouseHoldRoomStatus> items) {
        super(context, items, R.layout.item_house_index_household_layout);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        QmHouseHoldRoomStatus qmHeadModel = getItem(position);
        holder.setText4(R.id.tv_fjName,qmHeadModel.getFjName());
        // Concatenating with "" turns the int count into the String that setText4 takes.
        holder.setText4(R.id.tv_problem_number,qmHeadModel.getProblemCount() + "");
        // The back flag shows as "是" when true and "否" when false.
        holder.setText4(R.id.tv_is_reback,qmHeadModel.getBackBoolean() ? "是" : "否" );
        holder.setText4(R.id.tv_reback_unit,qmHeadModel.getRebackUnit());
        holder.setText4(R.id.tv_status,qmHeadModel.getStatusText());
    }
}
