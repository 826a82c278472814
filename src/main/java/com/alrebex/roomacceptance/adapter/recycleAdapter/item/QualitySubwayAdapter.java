/*
 * Displays each quality problem by handing the whole model to a QualitySubWayView in its row,
 * which does all the drawing.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.QualityProblemModel;

import java.util.List;

public class QualitySubwayAdapter extends BaseRecyclerAdapter<QualityProblemModel> {

    /**
     * Takes a raw List whose elements must be QualityProblemModel, or binding fails with a
     * ClassCastException.
     */
    public QualitySubwayAdapter(List list, Context mContext) {
        super(list, mContext);
    }


    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_quality_subway_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, QualityProblemModel data, int position) {
        bindQualityProblem(holder, data, position);
    }

    public void bindQualityProblem(CommonViewHolder holder, QualityProblemModel data, int position) {

        holder.setQualityContent(R.id.qualitySubWayView, data);
    }
}
