/*
 * A selector list whose element type depends on mode. In mode 1 the items are QmRoom, labelled
 * building-unit-room using the CheckEntryInfo given to setEntryInfo. In mode 2 they are
 * QmConstructionUnitInfo, labelled with getConstructionUnitQc. Tapping a row's icon flips that
 * item's select flag and the icon's selected state, so the choice lives in the list's models. Any
 * other mode leaves rows as inflated.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmRoom;

import java.util.List;

public class RoomSelectorAdapter extends CachedHolderAdapter {

    private Context context;
    private int mode;
    private CheckEntryInfo entryInfo;

    /**
     * In mode 1 this must be set before binding. While it is null, room rows keep whatever label
     * text the view already had.
     */
    public void setEntryInfo(CheckEntryInfo entryInfo) {
        this.entryInfo = entryInfo;
    }

    public RoomSelectorAdapter(List list, Context context, int mode) {
        super(list);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_selector_room, parent, false);
        return new SparseHolder(v);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        TextView label = holder.getItemView().findViewById(R.id.id_treenode_label);
        final ImageView icon = holder.getItemView().findViewById(R.id.id_treenode_icon);
        // List elements must match the mode; a mismatch throws ClassCastException at the cast.
        if (1 == mode) {
            final QmRoom room = (QmRoom) getItems().get(position);
            icon.setSelected(room.isSelect());
            // A new listener replaces the old one on each bind, so a recycled icon always toggles
            // the room it currently shows. For example, tapping an unselected room sets select to
            // true and marks the icon selected.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    room.setSelect(!room.isSelect());
                    icon.setSelected(room.isSelect());
                }
            });

            // For example, ban desc "B1", unit desc "U2" and room "101" give the label
            // "B1-U2-101".
            if (room != null && entryInfo != null)
                label.setText(entryInfo.getBanDesc() + "-" + entryInfo.getUnitDesc() + "-" + room.getZfjName());
        } else if (2 == mode) {
            final QmConstructionUnitInfo unit = (QmConstructionUnitInfo) getItems().get(position);
            icon.setSelected(unit.isSelect());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unit.setSelect(!unit.isSelect());
                    icon.setSelected(unit.isSelect());
                }
            });

            if (unit != null)
                label.setText(unit.getConstructionUnitQc());
        }
    }
}
