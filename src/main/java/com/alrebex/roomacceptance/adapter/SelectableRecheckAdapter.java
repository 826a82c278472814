/*
 * Shows recheck records in the same row layout and dialogs as RecheckProblemAdapter, but the
 * item's isEnabled flag, not its state string, decides whether it can be selected, and the detail
 * button always opens the recheck receipt page. Icon taps flip the item's selected flag, which
 * callers read back through getItems4. The severity label comes from CodeInfoMgr looked up by
 * ext3, and tapping the state opens a timeline dialog built from a code list chosen by ext3.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.alrebex.roomacceptance.ui.RecheckReceiptActivity;
import com.alrebex.roomacceptance.ui.RecheckReceiptActivityPad;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectableRecheckAdapter extends CachedHolderAdapter<ProjectImportantRecheckInfo> {

    private Context context;

    private Project project;
    /**
     * Created once in the constructor and reused for the severity lookup on every bind.
     */
    CodeInfoMgr codeInfoMgr;

    public SelectableRecheckAdapter(Project project, List<ProjectImportantRecheckInfo> list, Context context) {
        super(list);
        this.project = project;
        this.context = context;
        this.codeInfoMgr = new CodeInfoMgr(this.context);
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
        final SelectableRecheckAdapter.ViewHolder viewHolder = (SelectableRecheckAdapter.ViewHolder) holder;
        viewHolder.selectedLabel.setVisibility(View.GONE);
        viewHolder.selectIcon.setVisibility(View.VISIBLE);
        // Captured once so every listener below acts on this object instead of re-reading the list
        // by position at click time.
        final ProjectImportantRecheckInfo item = items.get(position);
        if (item.getCurrentState() != null) {
            // Selectable only when the item is enabled and its state is not "移动端复查"; the icon
            // image mirrors the selected flag.
            if (item.isEnabled() && !"移动端复查".equals(item.getCurrentState())) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setEnabled(true);
                viewHolder.selectIcon.setImageResource(item.isSelected() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            } else {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                // A disabled icon does not deliver taps, which is what keeps the unconditional
                // toggle below from changing ineligible items.
                viewHolder.selectIcon.setEnabled(false);
                viewHolder.selectIcon.setImageResource(R.drawable.common_choice_c_new);
            }

            // With any non-null state the detail button is main-coloured; with a null state the
            // colour stays as set by the holder's previous bind.
            viewHolder.detailText.setVisibility(View.VISIBLE);
            viewHolder.detailText.setTextColor(context
                        .getResources().getColor(R.color.main));
        }else {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            // A null state always makes the icon disabled, regardless of isEnabled.
            viewHolder.selectIcon.setEnabled(false);
            viewHolder.selectIcon.setImageResource(R.drawable.common_choice_c_new);
        }


        viewHolder.selectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is switched to the opposite of the current flag before the flag flips,
                // so view and model stay in step without a rebind.
                viewHolder.selectIcon.setImageResource(item.isSelected() ? R.drawable.common_choice_n : R.drawable.common_choice_s);
                item.setSelected(!item.isSelected());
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
                info.setText(item.getProjectproblem());
                dialog.setContentView(dialogView);
                dialog.initWindow();
                dialog.show();
            }
        });

        viewHolder.questionText.setText(item.getProjectproblem());
        CodeInfo codeInfo = codeInfoMgr.getByKeyValues("value", item.getExt3());
        // A missing code entry yields an empty label, which matches none of the cases below, so
        // the background stays as the reused holder had it.
        String codeInfoText = codeInfo == null ? "" : codeInfo.getText();
        viewHolder.completedText.setText(codeInfoText);
        if(codeInfoText.equals("重大问题")){
            viewHolder.completedText.setBackgroundResource(R.color.f9c6bd);
        }else if(codeInfoText.equals("较重大问题")){
            viewHolder.completedText.setBackgroundResource(R.color.fde2bc);
        }else if(codeInfoText.equals("一般问题")){
            viewHolder.completedText.setBackgroundResource(R.color.white_table);
        }
        // 详情按钮文字
        viewHolder.detailText.setText(R.string.detail);

        viewHolder.stateText.setText(item.getCurrentState());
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
                ArrayList<ImportantEvents> list = new ArrayList<>();
                CodeInfoMgr codeInfoMgr = new CodeInfoMgr(context);
                String cate = item.getExt3();
                List<CodeInfo> codeInfos = null;
                // ext3 equal to "03" or "02", ignoring case, selects the ZDWTZT code list; any
                // other value selects YBWTZT.
                if (cate.equalsIgnoreCase("03") || cate.equalsIgnoreCase("02"))
                    codeInfos = codeInfoMgr.listByKeyOrKey("type", "ZDWTZT");
                else
                    codeInfos = codeInfoMgr.listByKeyOrKey("type", "YBWTZT");

                // With no code list the dialog is never shown.
                if (codeInfos == null)
                    return;
                for (int i = 0; i < codeInfos.size(); i++) {
                    // The first code gets marker 0, the last 3 and the rest 1; a single code gets
                    // only 0, and three codes give 0, 1, 3.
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
                content.setAdapter(new TimelineEventAdapter(context, list, Integer.parseInt(item.getStatus())));
                dialog.setContentView(dialogView);
                dialog.initWindow();
                dialog.show();
            }
        });

        // 详情按钮，点击跳转复查回执页面
        viewHolder.detailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No state, category or status check here; every row opens the receipt page,
                // choosing the pad variant when UiUtils.isBetaOrFinalPad is true.
                Intent intent = new Intent(context, UiUtils.isBetaOrFinalPad(context)? RecheckReceiptActivityPad.class: RecheckReceiptActivity.class);
                intent.putExtra("project", project);
                intent.putExtra("ProjectImportantRecheckInfo", item);
                context.startActivity(intent);

            }
        });

    }

    /**
     * Returns the live list whose selected flags the icon taps update.
     */
    public List<ProjectImportantRecheckInfo> getItems4(){
        return items;
    }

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
