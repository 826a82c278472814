/*
 * Shows one row per Project with its name and problem count, in one of two layouts chosen once by
 * the type passed to the constructor: type 1 adds the latest check time and a nested list of the
 * project's problems, type 2 uses an image layout with commit date, weather, degree and icon views
 * and its own header. Tapping a row's detail area first counts locally stored active subject
 * classifications, the project's phases and its construction units, and opens a problem list
 * screen for the project only when all three are non-zero. The code-info list is loaded once at
 * construction and passed to every nested problem adapter. The remaining public methods resize
 * list views by measured heights.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.ui.ProblemListActivityPad;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

public class ProjectSituationAdapter2 extends CachedHolderAdapter<Project> {
    private Context mContext;
    /**
     * The outer list whose layout params collapseList rewrites.
     */
    private ListView mListView;
    /**
     * Fixed layout type for every row, 1 or 2; createViewHolder ignores its own viewType argument
     * and uses this instead.
     */
    private int mViewType;
    private List<CodeInfo> mCodeInfos;

    public ProjectSituationAdapter2(Context context, List<Project> projects, ListView listView, int type) {
        super(projects);
        this.mContext = context;
        mListView = listView;
        mViewType = type;
        // Loaded once for the current user; every row bound later shares this same list.
        mCodeInfos = new CodeInfoMgr(mContext).listByTypeForCurrentUser("ZDWTFJ");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        return view;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Any mViewType other than 1 or 2 leaves the holder null.
        ProjectViewHolder holder = null;
        View view;
        switch (mViewType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout
                        .item_elv_project_situration_quality, parent, false);
                holder = new QualityViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout
                        .item_elv_project_situration_image, parent, false);
                holder = new WeatherViewHolder(view);
                break;
        }

        return holder;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        // The cast holds because createViewHolder only builds QualityViewHolder or
        // WeatherViewHolder, both ProjectViewHolders.
        final ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
        projectHolder.projectName.setText(items.get(position).name);
        projectHolder.questionNum.setText(items.get(position).problemNum + "");
        projectHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The project is read at click time from the position captured in this bind, so
                // the lookup sees the list as it is then.
                Project project = items.get(position);
                Logger.errorLong("=========  项目：" + project.name + ", 项目编码：" + project.projectCode);
                long countSubjectClassify = SubjectClassifyInfoMgr.getInstance().countActive();
                Logger.info("检查表大类数量：" + countSubjectClassify);
                long countPhases = PhasesInfoMgr.getInstance().countByProjectAndType(project.getProjectCode(), "2");
                Logger.info(project.name + "的分期数：" + countPhases);
                long countUnit = new ConstructionUnitMgr().countByExt1(project.getProjectCode());
                Logger.info(project.name + "的施工单位数：" + countUnit);
                // If any count is zero, for example a project with phases and construction units
                // but no active subject classifications, only a long toast asking for a sync is
                // shown and no screen opens.
                if (countSubjectClassify == 0 || countPhases == 0 || countUnit == 0) {
                    ToastUtils.showLong(mContext, "部分数据未同步到本地，请点击“同步”按钮同步数据。");
                    return;
                }
                //根据apk类型判断启动哪个页面
                Intent intent = new Intent(mContext, UiUtils.isBetaOrFinalPad(mContext) ?
                        ProblemListActivityPad.class : ProblemListNewActivity.class);
                // The project reaches the opened screen under the key "project".
                intent.putExtra("project", project);
                mContext.startActivity(intent);
            }
        });
        if (mViewType == 1) {
            // A new problem adapter is made on every bind, so a recycled row shows this project's
            // problems and not the previous one's.
            ImportantRecheckAdapter adapter = new ImportantRecheckAdapter(mContext, items.get(position).problems, mCodeInfos);
            projectHolder.childList.setAdapter(adapter);
            QualityViewHolder qualityHolder = (QualityViewHolder) projectHolder;
            qualityHolder.latestCheckTime.setText(items.get(position).checkDate);
            // With no problems the nested list is hidden entirely, its header included.
            if (items.get(position).problems.size() == 0) {
                projectHolder.childList.setVisibility(View.GONE);
            } else {
                projectHolder.childList.setVisibility(View.VISIBLE);
            }
        }
    }

    class QualityViewHolder extends ProjectViewHolder {
        TextView latestCheckTime;

        public QualityViewHolder(View itemView) {
            super(itemView);
            latestCheckTime = (TextView) itemView.findViewById(R.id.tv_latest_check_time);

            // The header is added once, when the holder is created, so rebinding a recycled row
            // never stacks extra headers.
            View headerView = View.inflate(mContext, R.layout.item_child_elv_project_situration_quality_heade,
                    null);
            childList.addHeaderView(headerView);

        }

    }

    class WeatherViewHolder extends ProjectViewHolder {
        ImageView weatherIcon;
        TextView commitDate;
        TextView weather;
        TextView degree;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            commitDate = (TextView) itemView.findViewById(R.id.tv_commit_date);
            weather = (TextView) itemView.findViewById(R.id.tv_weather);
            degree = (TextView) itemView.findViewById(R.id.tv_degree);
            weatherIcon = (ImageView) itemView.findViewById(R.id.iv_weather);

            View headerView = View.inflate(mContext, R.layout.item_child_elv_project_situration_image, null);
            childList.addHeaderView(headerView);
        }

    }

    class ProjectViewHolder extends SparseHolder {
        TextView projectName;
        TextView questionNum;
        LinearLayout infoLayout;
        ListView childList;
        LinearLayout detailLayout;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            projectName = (TextView) itemView.findViewById(R.id.tv_project_name);
            questionNum = (TextView) itemView.findViewById(R.id.tv_question_num);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_project_detail);
            childList = (ListView) itemView.findViewById(R.id.lv_child_project_situration);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_info);
        }


    }

    public void expandList(ListView listView, ListView childList) {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the child list reports
        // its natural height, which is added to the outer list's current height.
        childList.measure(0, 0);
        layoutParams.height = listView.getHeight() + childList.getMeasuredHeight();
        System.out.println(layoutParams.height + "expand");
        listView.setLayoutParams(layoutParams);
    }

    public void collapseList(ListView listView, ListView childList) {
        // The new height is computed from the passed list's current height but written to the
        // layout params of mListView.
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        childList.measure(0, 0);
        layoutParams.height = listView.getHeight() - childList.getMeasuredHeight();
        System.out.println(layoutParams.height + "close");
        mListView.setLayoutParams(layoutParams);
    }

    public int measureContentHeight(ListView listView) {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Leaves the list at MATCH_PARENT as a side effect before measuring it unconstrained and
        // returning that measured height.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        listView.setLayoutParams(layoutParams);
        listView.measure(0, 0);
        return listView.getMeasuredHeight();
    }

}
