/*
 * Shows check items read-only, one name line and one value line per record, for a problem list.
 * The base CachedHolderAdapter creates holders through createViewHolder and fills them through
 * bindViewHolder using its items list. The value text is built from the record's
 * InspectionDetailInfo values and the check item's unit.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;

import java.util.List;

public class ProblemCheckItemAdapter extends CachedHolderAdapter<CheckItemRecord> {

    public ProblemCheckItemAdapter(Context context, List<CheckItemRecord> dataList) {
        super(context, dataList);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup container, int position) {
        View rootView = inflater.inflate(R.layout.item_asidesupervision_problem_checkitem_record, container, false);
        ProblemCheckItemViewHolder holder = new ProblemCheckItemViewHolder(rootView);
        return holder;
    }

    /**
     * Formats the value: with both values present it gives "v1 - v2" plus the unit, with only
     * value1 it gives value1 plus the unit. If value1 is empty the text stays empty even when
     * value2 is set.
     */
    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        ProblemCheckItemViewHolder ph = (ProblemCheckItemViewHolder) holder;
        CheckItemRecord record = items.get(position);
        CheckItemInfo itemInfo = record.getCheckItemInfo();
        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        String itemDesc = itemInfo.getItemDescription() + "：";
        ph.nameView.setText(itemDesc);
        String value = "";
        if (!TextUtils.isEmpty(detailInfo.getValue2()) && !TextUtils.isEmpty(detailInfo.getValue1())) {
            value = detailInfo.getValue1() + " - " + detailInfo.getValue2() + itemInfo.getUnit();
        } else if (!TextUtils.isEmpty(detailInfo.getValue1())) {
            value = detailInfo.getValue1() + itemInfo.getUnit();
        }
        ph.valueView.setText(value);
    }

    /**
     * Keeps only the two text views the problem row displays.
     */
    private static class ProblemCheckItemViewHolder extends SparseHolder {

        TextView nameView;

        TextView valueView;

        public ProblemCheckItemViewHolder(View convertView) {
            super(convertView);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            valueView = (TextView) convertView.findViewById(R.id.tv_value);
        }
    }
}
