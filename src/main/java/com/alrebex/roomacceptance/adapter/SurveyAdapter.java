/*
 * Binds survey items to rows showing a must-check marker, a number, the classification, the check
 * project, a remark and a check count. The marker appears when ext5 equals "Y", ignoring case. The
 * number is secondary black when the check count is zero and the main color otherwise.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.util.Logger;

import java.util.List;

public class SurveyAdapter extends CachedHolderAdapter<SurveyBean> {

    /**
     * Used only to read colors for the number text.
     */
    private Context context;

    public SurveyAdapter(Context context, List<SurveyBean> items) {
        super(items);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(BaseApplication.getInstance()).inflate(
                R.layout.item_lv_survey, parent, false);
        SurveyViewHolder holder = new SurveyViewHolder(itemView);

        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int postion) {
        SurveyViewHolder holder = (SurveyViewHolder) viewHolder;
        Logger.debugWithTag("J", "postion:" + postion);
        SurveyBean surveyBean = items.get(postion);

        // 必检项
        if ("Y".equalsIgnoreCase(surveyBean.getExt5())) {
            holder.mustCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so columns stay aligned across
            // rows.
            holder.mustCheck.setVisibility(View.INVISIBLE);
        }

        holder.number.setText(surveyBean.getNumber());
        holder.projectCategory.setText(surveyBean.getProjectClassifDese());
        holder.checkItem.setText(surveyBean.getCheckProjectDese());
        holder.remark.setText(surveyBean.getExt3());
        // Adding "" passes the count as text; a bare int given to setText would be read as a
        // resource id.
        holder.checkCount.setText(surveyBean.getCheckCount() + "");

        // A count of 0 gives the grey number; any other count, e.g. 2, gives the main color.
        if(surveyBean.getCheckCount()==0){
            holder.number.setTextColor(context.getResources().getColor(R.color.black_secondary));
        }else{
            holder.number.setTextColor(context.getResources().getColor(R.color.main));
        }


    }


    class SurveyViewHolder extends SparseHolder {

        TextView mustCheck;

        TextView number;

        TextView projectCategory;

        TextView checkItem;

        TextView checkCount;

        TextView remark;

        public SurveyViewHolder(View itemView) {
            super(itemView);

            mustCheck = (TextView) itemView.findViewById(R.id.tv_must_check);
            projectCategory = (TextView) itemView.findViewById(R.id.tv_project_category);
            checkItem = (TextView) itemView.findViewById(R.id.tv_check_item);
            checkCount = (TextView) itemView.findViewById(R.id.tv_check_count);
            remark = (TextView) itemView.findViewById(R.id.tv_remark);
            number = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

}
