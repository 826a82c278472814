/*
 * Lists recheck receipts for major quality problems, one row per ProjectImportantRecheckInfo, with
 * text fields and an optional photo grid. Rows are recycled through a holder in the view tag, and
 * every field is set again on each bind, so reused rows do not keep old text. A row without an
 * important code is labelled as the original receipt with its found date; any other row is
 * labelled as a recheck with its recheck time. Photos are shown through a new
 * ImportantRecheckImageAdapter that carries the project for naming downloaded files.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.List;

/**
 * 类功能描述: 重大质量问题复查回执Adapter
 */
public class RecheckReceiptAdapter extends BaseAdapter {

    private Context context;
    private List<ProjectImportantRecheckInfo> infos;
    /**
     * Passed to each row's photo adapter to name image files it downloads.
     */
    private Project project;

    public RecheckReceiptAdapter(List<ProjectImportantRecheckInfo> infos, Context context, Project project) {
        this.context = context;
        this.infos = infos;
        this.project = project;
    }
    @Override
    public int getCount() {
        // The list must not be null; each row reads infos at its position directly.
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RecheckViewHolder recheckViewHolder = null;
        // An inflated row keeps its holder in its tag so later binds skip findViewById.
        if(view==null){
            view = View.inflate(context,R.layout.recheck_receipt_item,null);
            recheckViewHolder = new RecheckViewHolder();
            recheckViewHolder.typeView = (TextView) view.findViewById(R.id.tv_type);
            recheckViewHolder.problemDescView = (TextView) view.findViewById(R.id.tv_problem_desc);
            recheckViewHolder.foundTimeView = (TextView) view.findViewById(R.id.tv_found_time);
            recheckViewHolder.planDateView = (TextView) view.findViewById(R.id.tv_plan_to_complete_date);
            recheckViewHolder.monthlyNodeView = (TextView) view.findViewById(R.id.tv_monthly_node);
            recheckViewHolder.numberView = (TextView) view.findViewById(R.id.tv_number);
            recheckViewHolder.progressView=(TextView)view.findViewById(R.id.tv_progress_situation);
            recheckViewHolder.completeView=(TextView)view.findViewById(R.id.tv_is_complete);
            recheckViewHolder.findTitleView=(TextView)view.findViewById(R.id.tv_find_title);
            recheckViewHolder.photoGrid=(GridViewChild) view.findViewById(R.id.photogv);
            view.setTag(recheckViewHolder);
        }else{
            recheckViewHolder = (RecheckViewHolder) view.getTag();
        }
        // Numbering is 1-based: position 0 shows "1".
        recheckViewHolder.numberView.setText(position+1+"");
        ProjectImportantRecheckInfo info=infos.get(position);
        recheckViewHolder.problemDescView.setText(info.getProjectproblem());
        recheckViewHolder.planDateView.setText(info.getRectify_plantime());
        recheckViewHolder.monthlyNodeView.setText(info.getRectify_measures());
        recheckViewHolder.progressView.setText(info.getCheck_condition());
        // An empty or null important code marks the original receipt; otherwise the row is treated
        // as a recheck.
        if (TextUtils.isEmpty(info.getImportant_code())) {
            recheckViewHolder.typeView.setText("原始单据");
            recheckViewHolder.findTitleView.setText("发现时间：");
            recheckViewHolder.foundTimeView.setText(info.getCheckdate());
        }else{
            // The label suffix is the raw position, so a recheck in the second row reads with
            // suffix 1.
            recheckViewHolder.typeView.setText("复查单据"+position);
            recheckViewHolder.findTitleView.setText("复查时间：");
            recheckViewHolder.foundTimeView.setText(info.getZapptimes());
        }
        // Only "X", in either case, counts as finished; null or any other value shows the row as
        // unfinished.
        if("X".equalsIgnoreCase(info.getWhether_finish())){
            recheckViewHolder.completeView.setText("已完成");
        }else{
            recheckViewHolder.completeView.setText("未完成");
        }


        // A new photo adapter is set on each bind so the grid shows this row's pictures; an empty
        // list hides the grid.
        if(!ListUtils.isEmpty(info.getPicInfoList())){
            recheckViewHolder.photoGrid.setVisibility(View.VISIBLE);
            ImportantRecheckImageAdapter adapter = new ImportantRecheckImageAdapter(context,info.getPicInfoList(),project);
            recheckViewHolder.photoGrid.setAdapter(adapter);
        }else{
            recheckViewHolder.photoGrid.setVisibility(View.GONE);
        }
        return view;
    }

    class RecheckViewHolder{
        TextView typeView;
        TextView problemDescView;
        TextView foundTimeView;
        TextView planDateView;
        TextView monthlyNodeView;
        TextView progressView;
        TextView completeView;
        TextView findTitleView;
        TextView numberView;
        GridViewChild photoGrid;
    }
}
