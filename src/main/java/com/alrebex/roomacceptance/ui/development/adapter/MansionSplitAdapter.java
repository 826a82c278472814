/*
 * Lists mansions, each with an editable area field, and records which EditText currently shows
 * which mansion, so a caller can read the entered areas through getEditTexts.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class MansionSplitAdapter extends BaseListAdapter<ZzMansion> {

    private HashMap<ZzMansion, EditText> areaEditTexts = new HashMap<>();
    /**
     * Set once in the constructor. If any mansion has an area above zero, every row shows its
     * stored area, including rows whose area is zero; otherwise all fields start empty.
     */
    private boolean hasArea = false;

    public MansionSplitAdapter(Context context, List<ZzMansion> zzMansions) {
        super(context, zzMansions, R.layout.item_split_build);
        for (ZzMansion zzMansion : zzMansions) {
            if (zzMansion.getZjzmj() > 0) {
                hasArea = true;
                break;
            }
        }
    }

    @Override
    public void convert(ViewHolder helper, int position) {
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);

        tv_name.setText(getItem(position).getZmansionName());
        EditText et_area = (EditText) helper.getView(R.id.et_area);
        if (hasArea) {
            et_area.setText(String.valueOf(getItem(position).getZjzmj()));
        } else {
            et_area.setText("");
        }
        // A recycled EditText is first unmapped from its old mansion, so each field maps to at
        // most one mansion, the one just bound.
        areaEditTexts.values().remove(et_area);
        areaEditTexts.put(getItem(position), et_area);
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops all mappings before rebinding; only rows that are bound again afterwards reappear
        // in the map.
        areaEditTexts.clear();
        super.notifyDataSetChanged();
    }

    public HashMap<ZzMansion, EditText> getEditTexts() {
        return areaEditTexts;
    }
}
