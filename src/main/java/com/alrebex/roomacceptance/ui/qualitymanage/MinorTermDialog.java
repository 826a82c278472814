/*
 * Bottom dialog that lists the check items of one subject and classify, each with how many records
 * were checked locally for a given project and unit. Tapping a row hands that item's
 * CheckProjectInfo and the dialog to the select listener. In loadStatistics, compute joins the
 * check item query with a per-item count map. The completion callback either refills the existing
 * adapter or creates one on first load. The ListView has no adapter until that callback has run.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.CheckProjectStatistics;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.wiget.dialog.BaseBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinorTermDialog extends BaseBottomDialog {

    private OnMinorTermSelectListener listener;
    private MinorTermAdapter adapter;
    private ListView listView;

    public MinorTermDialog(@NonNull Context context, final OnMinorTermSelectListener selectListener) {
        super(context);
        listener = selectListener;
        listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The row id is used as the index into the adapter's items, so this relies on the
                // adapter reporting each row's position as its id. The cast assumes every item is
                // a CheckProjectStatistics.
                CheckProjectInfo checkProject = ((CheckProjectStatistics) MinorTermDialog.this.adapter.getItems().get((int) id)).getCheckProject();
                if (selectListener != null) {
                    selectListener.onMinorTermSelected(MinorTermDialog.this, checkProject);
                }
            }
        });
    }

    @Override
    protected int getDefaultHeight() {
        // Half the screen height, e.g. 960 px on a 1920 px tall screen.
        return ScreenUtils.getScreenHeight(context) / 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qm_dialog_minor_term;
    }

    public void loadStatistics(final String projectCode, final String unitCode, final String subjectCode, final String classifyCode) {
        CompletionCallback<List<CheckProjectStatistics>> callback = new CompletionCallback<List<CheckProjectStatistics>>() {
            @Override
            public void onComplete(List<CheckProjectStatistics> statistics) {
                // After the first load, the same adapter is reused and only its items are
                // replaced. The first completion creates the adapter and attaches it to the list.
                if (adapter != null) {
                    adapter.setItems(statistics);
                } else {
                    adapter = new MinorTermAdapter(context, statistics);
                    listView.setAdapter(adapter);
                }
            }
        };

        // compute returns the same list type that the completion callback accepts, so its result
        // is the list that onComplete shows.
        AsyncCallback<List<CheckProjectStatistics>> asyncCallback = new AsyncCallback<List<CheckProjectStatistics>>(callback) {
            @Override
            public List<CheckProjectStatistics> compute() {
                //查询主题专业下的所有检查项
                List<CheckProjectInfo> projectInfos = CheckProjectInfoMgr.getInstance().queryBySubjectAndProjectClassify(subjectCode, classifyCode);
                //所有检查项的统计
                List<CheckProjectStatistics> statistics = new ArrayList<>(projectInfos.size());
                //按检查项编码统计本地已检查的数量
                HashMap<String, Long> checkNumberByProjects = OneProjectUnitCheckPointsListMgr.getInstance().countCheckedByUnit(projectCode, unitCode, subjectCode, classifyCode);
                // There is one row per check item, in query order, so items with no checked
                // records still appear.
                for (CheckProjectInfo projectInfo : projectInfos) {
                    CheckProjectStatistics statistic = new CheckProjectStatistics();
                    statistic.setCheckProject(projectInfo);
                    // Counts are keyed by check project code. A missing key means nothing was
                    // checked locally, so the row keeps the model's default count. Example: items
                    // A and B with the map {A=3} give row A with 3 and row B with the default.
                    Long counts = checkNumberByProjects.get(projectInfo.getCheckProjectCode());
                    if (counts != null) {
                        statistic.setLoacalCounts(counts);
                    }
                    statistics.add(statistic);
                }
                return statistics;
            }
        };
    }

    /**
     * Adapter for the ListView rows. Each row shows a check item's description and its local
     * count.
     */
    public static class MinorTermAdapter extends BaseViewHolderAdapter {

        public MinorTermAdapter(Context context, List<CheckProjectStatistics> items) {
            super(context, items);
        }

        public MinorTermViewHolder createItemViewHolder(ViewGroup parent) {
            // The row is inflated without attaching it to parent, leaving the ListView to add it.
            View itemView = inflate(R.layout.qm_dialog_minor_term_item, parent, false);
            return new MinorTermViewHolder(itemView);
        }

        @Override
        public BaseHolder createViewHolder(ViewGroup parent) {
            return createItemViewHolder(parent);
        }

        @Override
        public void bindViewHolder(BaseHolder viewHolder, Object item, int pos) {
            // These casts assume createViewHolder made this holder and that every item is a
            // CheckProjectStatistics.
            MinorTermViewHolder holder = (MinorTermViewHolder) viewHolder;
            CheckProjectStatistics statistics = (CheckProjectStatistics) item;
            bindStatistics(holder, statistics, pos);
        }

        public void bindStatistics(MinorTermViewHolder holder, CheckProjectStatistics statistics, int pos) {
            holder.nameView.setText(statistics.getCheckProject().getCheckProjectDesc());
            // The count is turned into a string before being set as text.
            holder.countView.setText(String.valueOf(statistics.getLoacalCounts()));
        }

        public static class MinorTermViewHolder extends BaseHolder {

            TextView nameView;
            TextView countView;

            public MinorTermViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.tv_name);
                countView = (TextView) findView(R.id.tv_counts);
            }
        }
    }

    /**
     * 次级分类选择回调
     */
    public interface OnMinorTermSelectListener {

        /**
         * 某个次级分类被选中回调
         *
         * @param dialog    对话框
         * @param checkProject 某检查项
         */
        void onMinorTermSelected(MinorTermDialog dialog, CheckProjectInfo checkProject);
    }
}
