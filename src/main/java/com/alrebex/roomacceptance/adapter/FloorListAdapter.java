/*
 * Fills floor rows from QmFloor items. createViewHolder inflates one row layout per row.
 * bindViewHolder first blanks five text views, then writes the floor label, a problem total summed
 * over the floor's rooms, and three status texts chosen by the floor's status code. The item list
 * is raw, so each item is cast to QmFloor when bound. The Context given to the constructor
 * supplies both the layout inflater and every string resource used in the rows.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;

import java.util.List;

public class FloorListAdapter extends CachedHolderAdapter {

    private Context context;

    public FloorListAdapter(Context context,List list) {
        super(list);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View roomItemView = LayoutInflater.from(context).inflate(R.layout.item_zxgzm_adapter,parent,false);
        SparseHolder sparseHolder = new SparseHolder(roomItemView);
        return sparseHolder;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        // Items must be QmFloor or null; any other type throws ClassCastException here.
        QmFloor qmFloor = (QmFloor) getItems().get(position);
        TextView tvFloorNumber = (TextView) holder.getItemView().findViewById(R.id.tv_floor_number);
        TextView tvProProblem = (TextView) holder.getItemView().findViewById(R.id.tv_problem_count);
        TextView tvOrBack = (TextView) holder.getItemView().findViewById(R.id.tv_or_back);
        TextView tvSgdx = (TextView) holder.getItemView().findViewById(R.id.tv_sgdwid);
        TextView tvStatus = (TextView) holder.getItemView().findViewById(R.id.tv_statue);
        // Every text is cleared before anything else. A view filled for an earlier item then keeps
        // none of its old text when this floor lacks a value or the method returns early below.
        tvFloorNumber.setText("");
        tvProProblem.setText("");
        tvOrBack.setText("");
        tvSgdx.setText("");
        tvStatus.setText("");
        // With a null floor, the row's views are left blank.
        if (qmFloor == null) {
            return;
        }
        if (!TextUtils.isEmpty(qmFloor.getFloor())) {
            // A floor value of "12" shows as "12F"; a null or empty value leaves the label blank.
            tvFloorNumber.setText(qmFloor.getFloor() + "F");
        }
        // 各房间问题数之和
        int proCount = 0;
        // getRooms() must not be null, and each room's msgArray needs at least four entries, or
        // this loop throws. Example: rooms holding 2, 0 and 5 at index 3 give 7; a floor with no
        // rooms shows 0.
        for(QmRoom qmRoom:qmFloor.getRooms()){
            proCount+=qmRoom.getMsgArray()[3];
        }
        tvProProblem.setText(Integer.toString(proCount));
        // An empty status leaves the three texts blank, and an unknown code clears them. Codes
        // 200 and 400 differ only in the unit text.
        if(!TextUtils.isEmpty(qmFloor.getStute())) {
            // Matching is exact string equality, so "100" matches but " 100" or "1" fall through
            // to the final branch.
            if (qmFloor.getStute().equals("100")) {
                tvStatus.setText(context.getString(R.string.str_wait_confirm));
                tvOrBack.setText(context.getString(R.string.no));
                tvSgdx.setText(context.getString(R.string.zxgzm_no_construction));
            } else if (qmFloor.getStute().equals("400")) {
                tvStatus.setText(context.getString(R.string.not_commit));
                tvOrBack.setText(context.getString(R.string.yes));
                tvSgdx.setText(context.getString(R.string.zxgzm_gxdw));
            } else if (qmFloor.getStute().equals("200")) {
                tvStatus.setText(context.getString(R.string.not_commit));
                tvOrBack.setText(context.getString(R.string.yes));
                tvSgdx.setText(context.getString(R.string.zxgzm_gcb));
            } else if (qmFloor.getStute().equals("300")) {
                tvStatus.setText(context.getString(R.string.forget_yqd));
                tvOrBack.setText(context.getString(R.string.no));
                tvSgdx.setText(context.getString(R.string.zxgzm_no_construction));
            } else if (qmFloor.getStute().equals("500")) {
                tvStatus.setText(context.getString(R.string.str_has_receive));
                tvOrBack.setText(context.getString(R.string.no));
                tvSgdx.setText(context.getString(R.string.zxgzm_no_construction));
            } else if (qmFloor.getStute().equals("000")) {
                tvStatus.setText(context.getString(R.string.not_commit));
                tvOrBack.setText(context.getString(R.string.no));
                tvSgdx.setText(context.getString(R.string.zxgzm_no_construction));
            } else {
                tvStatus.setText("");
                tvOrBack.setText("");
                tvSgdx.setText("");
            }
        }
    }
}
