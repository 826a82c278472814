/*
 * Renders recheck problem records as rows with a selection icon, problem text, severity label,
 * current state and a detail button, each driven by the item's current state string, ext3 category
 * and status. Selection is stored on the items through setSelected, so callers read the chosen
 * rows through getItems3. The severity label comes from CodeInfoMgr looked up by ext3; tapping the
 * state opens a progress timeline dialog built from a code list, and the detail button routes to a
 * receipt or detail activity by category and status, using the pad variant when
 * UiUtils.isBetaOrFinalPad is true.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ImportantEvents;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.ui.ProblemDetailActivity;
import com.alrebex.roomacceptance.ui.ProblemDetailActivityPad;
import com.alrebex.roomacceptance.ui.RecheckReceiptActivity;
import com.alrebex.roomacceptance.ui.RecheckReceiptActivityPad;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class RecheckProblemAdapter extends CachedHolderAdapter<ProjectImportantRecheckInfo> {

    private Context context;

    private Project project;
    /**
     * Created once in the constructor and reused for the severity lookup on every bind.
     */
    CodeInfoMgr codeInfoMgr;

    public RecheckProblemAdapter(Project project, List<ProjectImportantRecheckInfo> list, Context context) {
        super(list);
        this.project = project;
        this.context = context;
        codeInfoMgr = new CodeInfoMgr(this.context);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row root's layout parameters are
        // honoured.
        View v = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_lv_problem, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final RecheckProblemAdapter.ViewHolder viewHolder = (RecheckProblemAdapter.ViewHolder) holder;
        // In every case the label is hidden and the icon visible.
        viewHolder.selectedLabel.setVisibility(View.GONE);
        viewHolder.selectIcon.setVisibility(View.VISIBLE);
        String tempStr = items.get(position).getCurrentState();
        // When the state is null, the icon's image and clickability and the detail text colour
        // stay as set by the holder's previous bind.
        if (tempStr!= null) {
            // 复查状态，可执行复选操作
            if (tempStr.equals("编辑")
                    || tempStr.equals("复查待提交")) {
                // Only "编辑" and "复查待提交" allow selection; the icon image mirrors the item's
                // selected flag.
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setClickable(true);
                viewHolder.selectIcon.setImageResource(R.drawable.common_choice_n);
                // 设置选择状态：已选/未选
                if (items.get(position).isSelected()) {
                    viewHolder.selectIcon.setImageResource(R.drawable.common_choice_s);
                } else {
                    viewHolder.selectIcon.setImageResource(R.drawable.common_choice_n);
                }
            }
            else {
                // Any other state shows the fixed common_choice_c_new icon.
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setClickable(false);
                viewHolder.selectIcon.setImageResource(R.drawable.common_choice_c_new);
            }
            if (tempStr.equals("编辑")
                    || tempStr.equals("复查待提交")
                    || tempStr.equals("移动端复查")) {
                // "移动端复查" is added here: such rows cannot be selected but still get an active,
                // main-coloured detail button.
                viewHolder.detailText.setVisibility(View.VISIBLE);
                viewHolder.detailText.setTextColor(context.getResources()
                        .getColor(R.color.main));
            }
            else {
                // 其他状态，详情按钮置灰
                viewHolder.detailText.setVisibility(View.VISIBLE);
                viewHolder.detailText.setTextColor(Color.GRAY);
            }
        }
        viewHolder.selectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String recheckTag = items.get(position).getCurrentState();
                // Eligibility is checked again at click time, so taps on rows in any other state
                // change nothing.
                if ("编辑".equals(recheckTag)
                        || "复查待提交".equals(recheckTag))  {
                    // The image is switched to the opposite of the current flag before the flag
                    // flips, keeping view and model in step without a rebind; e.g. an unselected
                    // item shows common_choice_s and then becomes selected.
                    if (items.get(position).isSelected()) {
                        viewHolder.selectIcon.setImageResource(R.drawable.common_choice_n);
                    } else {
                        viewHolder.selectIcon.setImageResource(R.drawable.common_choice_s);
                    }
                    items.get(position).setSelected(!items.get(position).isSelected());
                }
            }
        });

        // 问题描述弹窗
        viewHolder.questionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, showing the item's problem text under a
                // fixed title.
                final CustomDialog dialog = new CustomDialog(context, R.style.AlertDialogStyle);
                View dialogView = View.inflate(context, R.layout.view_problem_info_dialog, null);
                TextView info = (TextView) dialogView.findViewById(R.id.tv_info);
                TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
                title.setText("问题描述");
                info.setText(items.get(position).getProjectproblem());
                dialog.setContentView(dialogView);
                dialog.initWindow();
                dialog.show();
            }
        });

        viewHolder.questionText.setText(items.get(position).getProjectproblem());
        // Severity is found by matching ext3 against the "value" key; the returned text is both
        // shown and used to pick the background.
        CodeInfo codeInfo = codeInfoMgr.getByKeyValues("value", items.get(position).getExt3());
        String codeInfoText = codeInfo.getText();

        viewHolder.completedText.setText(codeInfoText);
        // Only these three texts set a background; any other text leaves whatever background the
        // reused holder had.
        if(codeInfoText.equals("重大问题")){
            viewHolder.completedText.setBackgroundResource(R.color.f9c6bd);
        }else if(codeInfoText.equals("较重大问题")){
            viewHolder.completedText.setBackgroundResource(R.color.fde2bc);
        }else if(codeInfoText.equals("一般问题")){
            viewHolder.completedText.setBackgroundResource(R.color.white_table);
        }
        // 详情按钮文字
        viewHolder.detailText.setText(R.string.detail);
        viewHolder.stateText.setText(items.get(position).getCurrentState());
        viewHolder.stateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog(context, R.style.AlertDialogStyle);
                View dialogView = View.inflate(context, R.layout.view_list_dialog, null);
                ImageView dismiss = (ImageView) dialogView.findViewById(R.id.iv_dismiss);
                // 关闭按钮，关闭弹框
                dismiss.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // 显示问题进度
                ListView content = (ListView) dialogView.findViewById(R.id.content);
                // Builds the timeline each time the state is tapped, from a newly created
                // CodeInfoMgr.
                ArrayList<ImportantEvents> list = new ArrayList<>();
                CodeInfoMgr codeInfoMgr = new CodeInfoMgr(context);
                String cate = items.get(position).getExt3();
                List<CodeInfo> codeInfos = null;
                // ext3 equal to "03" or "02", ignoring case, selects the ZDWTZT code list; any
                // other value selects YBWTZT.
                if (cate.equalsIgnoreCase("03") || cate.equalsIgnoreCase("02"))
                {
                    codeInfos = codeInfoMgr.listByKeyOrKey("type", "ZDWTZT");
                }
                else {
                    codeInfos = codeInfoMgr.listByKeyOrKey("type", "YBWTZT");
                }
                // With no code list the dialog is never shown.
                if (codeInfos == null)
                    return;
                for (int i = 0; i < codeInfos.size(); i++) {
                    // The first code gets marker 0, the last 3 and the rest 1; since index 0 is
                    // tested first, a single code gets only 0, and four codes give 0, 1, 1, 3.
                    if (i == 0) {
                        ImportantEvents importantEvents = new ImportantEvents(codeInfos.get(i).getText(), 0);
                        // Each code's value must be a decimal integer string, as it is parsed to
                        // set the event's status.
                        importantEvents.setStatus(Integer.parseInt(codeInfos.get(i).getValue()));
                        list.add(importantEvents);
                    } else if (i == (codeInfos.size() - 1)) {
                        ImportantEvents importantEvents = new ImportantEvents(codeInfos.get(i).getText(), 3);
                        importantEvents.setStatus(Integer.parseInt(codeInfos.get(i).getValue()));
                        list.add(importantEvents);
                    } else {
                        ImportantEvents importantEvents = new ImportantEvents(codeInfos.get(i).getText(), 1);
                        importantEvents.setStatus(Integer.parseInt(codeInfos.get(i).getValue()));
                        list.add(importantEvents);
                    }
                }
                // The item's status, parsed as an integer, is passed with the events to
                // TimelineEventAdapter.
                content.setAdapter(new TimelineEventAdapter(context, list, Integer.parseInt(items.get(position).getStatus())));
                dialog.setContentView(dialogView);
                dialog.initWindow();
                dialog.show();
            }
        });

        // 详情按钮，点击跳转详情页面
        viewHolder.detailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentState = items.get(position).getCurrentState();
                // Only the three active states respond; in any other state, where the text was
                // greyed, a tap does nothing.
                if("编辑".equals(currentState) || "复查待提交".equals(currentState)  || "移动端复查".equals(currentState) ) {
                    Intent intent;
                    // For categories other than "03" and "02", status "400" opens the receipt
                    // page; for those two categories it takes "500". E.g. ext3 "01" with status
                    // "400" opens RecheckReceiptActivity, while ext3 "02" with status "400" opens
                    // ProblemDetailActivity.
                    if (!items.get(position).getExt3().equalsIgnoreCase("03") && !items.get(position).getExt3().equalsIgnoreCase("02"))
                    {
                        if ("400".equalsIgnoreCase(items.get(position).getStatus())) {
                            intent = new Intent(context,UiUtils.isBetaOrFinalPad(context)? RecheckReceiptActivityPad.class: RecheckReceiptActivity.class);
                            intent.putExtra("project", project);
                            intent.putExtra("ProjectImportantRecheckInfo", items.get(position));
                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, UiUtils.isBetaOrFinalPad(context)?ProblemDetailActivityPad.class:ProblemDetailActivity.class);
                            intent.putExtra("project", project);
                            intent.putExtra("ProjectImportantRecheckInfo", items.get(position));
                            context.startActivity(intent);
                        }

                    }
                    else {
                        if ("500".equalsIgnoreCase(items.get(position).getStatus())) {
                            intent = new Intent(context,UiUtils.isBetaOrFinalPad(context)? RecheckReceiptActivityPad.class: RecheckReceiptActivity.class);
                            intent.putExtra("project", project);
                            intent.putExtra("ProjectImportantRecheckInfo", items.get(position));
                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, UiUtils.isBetaOrFinalPad(context)?ProblemDetailActivityPad.class:ProblemDetailActivity.class);
                            intent.putExtra("project", project);
                            intent.putExtra("ProjectImportantRecheckInfo", items.get(position));
                            context.startActivity(intent);
                        }
                    }

                }

            }
        });

    }

    /**
     * Returns the live list whose selected flags the icon taps update.
     */
    public List<ProjectImportantRecheckInfo> getItems3(){
        return items;
    }

    /**
     * Views looked up from item_lv_problem; the selection label is found but always hidden on
     * bind.
     */
    class ViewHolder extends SparseHolder {
        TextView selectedLabel;
        ImageView selectIcon;
        TextView questionText;
        TextView completedText;
        TextView detailText;
        TextView stateText;

        public ViewHolder(View itemView) {
            super(itemView);
            selectedLabel = (TextView) itemView.findViewById(R.id.tv_is_selected);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            questionText = (TextView) itemView.findViewById(R.id.tv_question_des);
            completedText = (TextView) itemView.findViewById(R.id.tv_is_completed);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
