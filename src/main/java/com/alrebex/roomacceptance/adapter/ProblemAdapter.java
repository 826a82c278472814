/*
 * Lists project problems as editable rows and saves each edit immediately through
 * IPProjectProblemMgr. Each row offers a problem type chosen from the ZZDWTFL entries loaded once
 * in the constructor, a find date and a resolve date picked with DatePickerDialog, a resolved
 * check box, a description field, and a confirmed delete. Every change follows the same steps:
 * update the IPProjectProblem, stamp it with RoomAcceptanceUtils.stampProblemChanged using
 * projectId, then save. Date order is enforced by comparing formatted date strings, so that the
 * find date is never later than the resolve date.
 */
package com.alrebex.roomacceptance.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.mgr.ConstructProcessInfoMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CommonClickableTextView;
import com.alrebex.roomacceptance.wiget.SelectDialog;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Adapter：项目问题 */
public class ProblemAdapter extends CachedHolderAdapter<IPProjectProblem> {

    private Context context;
    /**
     * Problem-type entries with code (value) and label (text); used to map in both directions.
     */
    private List<ConstructProcessInfo> processInfos;
    /**
     * Labels in the same order as processInfos, offered as the SelectDialog options.
     */
    private List<String> processNames;
    private IPProjectProblemMgr problemMgr;
    /**
     * Holds the value of UserSession.getUserId and is used only as the argument to
     * stampProblemChanged.
     */
    private String projectId;

    public ProblemAdapter(Context context, List<IPProjectProblem> problems) {
        super(problems);
        this.context = context;
        problemMgr = new IPProjectProblemMgr(context);
        projectId = UserSession.getUserId(context);
        ConstructProcessInfoMgr infoMgr = new ConstructProcessInfoMgr(context);
        processInfos = new ArrayList<ConstructProcessInfo>();
        // Options are copied into a new list once per adapter, so later changes in storage are not
        // seen until a new adapter is built.
        processInfos.addAll(infoMgr.listByTypeCode("ZZDWTFL"));
        processNames = new ArrayList<String>();
        for (ConstructProcessInfo info : processInfos) {
            processNames.add(info.getText());
        }
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lv_image_problem, parent, false);
        return new ProblemHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder baseHolder, final int position) {
        final ProblemHolder holder = (ProblemHolder) baseHolder;
        final IPProjectProblem problem = items.get(position);
        // Maps the stored type code to its label. An unknown code or a blank label leaves the
        // field empty instead of showing the raw code.
        ConstructProcessInfo findByValue = ConstructProcessInfoMgr.findByValue(problem.getZzdwtfl(), processInfos);
        if (findByValue != null && !StringUtils.isEmpty(findByValue.getText())) {
            holder.problemTypeText.setText(findByValue.getText());
        } else {
            holder.problemTypeText.setText("");
        }

        holder.problemTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDialog dialog = new SelectDialog(context, holder.problemTypeText, 1);
                dialog.setItems(processNames);
                dialog.setOnItemSelectedListener(new SelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(SelectDialog dialog, String item, int position) {
                        // The chosen label is looked up again in processInfos to get its code. If
                        // no entry matches, the problem is neither changed nor saved.
                        ConstructProcessInfo info = ConstructProcessInfoMgr.findByText(item, processInfos);
                        if (info != null) {
                            problem.setZzdwtfl(info.getValue());
                            RoomAcceptanceUtils.stampProblemChanged(problem, projectId);
                            problemMgr.save(problem);
                        }
                    }
                });
                dialog.show();
            }
        });

        holder.resolveTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month from splitDate is passed to DatePickerDialog reduced by one, because
                // the dialog counts months from 0.
                int[] currentDate = DateUtils2.splitDate(problem.getResolveDate());
                DatePickerDialog dialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                Calendar calendar = DateUtils3.createCalendar(year, month, day);
                                String dateTime = DateUtils2.formatDate(calendar.getTime());
                                // A resolve date can be chosen only after a find date exists;
                                // otherwise a toast is shown and nothing is saved.
                                if (StringUtils.isEmpty(problem.getFindDate())) {
                                    ViewUtils2.showToastMessage(context, Gravity.CENTER, "发现时间为空");
                                    return;
                                }
                                // Compares the formatted strings. A find date later than the
                                // chosen day rejects the choice with a toast, leaving both the
                                // field and the record unchanged.
                                if (problem.getFindDate().compareTo(dateTime) > 0) {
                                    ViewUtils2.showToastMessage(context, Gravity.CENTER, "解决时间不能小于发现时间");
                                    return;
                                }
                                holder.resolveTimeText.setText(DateUtils2.formatDate(calendar.getTime()));
                                problem.setResolveDate(DateUtils2.formatDate(calendar.getTime()));
                                RoomAcceptanceUtils.stampProblemChanged(problem, projectId);
                                problemMgr.save(problem);
                            }
                        }, currentDate[0], currentDate[1] - 1, currentDate[2]);
                dialog.show();
            }
        });

        // For unresolved problems, binding clears the resolve date on the model and makes the
        // resolve field unclickable. Resolved problems show their stored date and allow picking a
        // new one.
        if ("X".equalsIgnoreCase(problem.getIsResolve())) {
            holder.isResolveCheck.setCheck(true);
            holder.resolveTimeText.setClickable(true);
            holder.resolveTimeText.setText(problem.getResolveDate());
        } else {
            holder.isResolveCheck.setCheck(false);
            problem.setResolveDate("");
            holder.resolveTimeText.setText("");
            holder.resolveTimeText.setClickable(false);
        }
        // Runs after the branch above, so a resolve date just cleared there also passes through
        // toNullIfDefaultDate. Both normalized dates are written back to the model.
        problem.setFindDate(RoomAcceptanceUtils.toNullIfDefaultDate(problem.getFindDate()));
        problem.setResolveDate(RoomAcceptanceUtils.toNullIfDefaultDate(problem.getResolveDate()));
        holder.findTimeText.setText(problem.getFindDate());
        holder.problemDescEdit.setText(problem.getProblemDesc());
        // Puts the cursor at the end of the existing description.
        holder.problemDescEdit.setSelection(holder.problemDescEdit.getText().toString().length());

        holder.isResolveCheck.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean checked) {
                // Checking only sets the flag, and the date is then picked through the
                // now-clickable field. Unchecking clears both the flag and the resolve date.
                if (checked) {
                    // 勾选中启用解决时间
                    problem.setIsResolve("X");
                } else {
                    // 设置问题解决时间为空
                    problem.setIsResolve(null);
                    problem.setResolveDate("");
                    holder.resolveTimeText.setText("");
                }
                holder.resolveTimeText.setClickable(checked);
                RoomAcceptanceUtils.stampProblemChanged(problem, projectId);
                problemMgr.save(problem);
            }
        });

        holder.findTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int[] currentDate = DateUtils2.splitDate(problem.getFindDate());
                DatePickerDialog dialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                Calendar calendar = DateUtils3.createCalendar(year, month, day);
                                String dateTime = DateUtils2.formatDate(calendar.getTime());
                                // The order check runs only when a resolve date exists; with none
                                // set, any find date is accepted.
                                if (!StringUtils.isEmpty(problem.getResolveDate())) {
                                    if (dateTime.compareTo(problem.getResolveDate()) > 0) {
                                        ViewUtils2.showToastMessage(context, Gravity.CENTER, "发现时间不能大于解决时间");
                                        return;
                                    }
                                }
                                holder.findTimeText.setText(dateTime);
                                problem.setFindDate(dateTime);
                                RoomAcceptanceUtils.stampProblemChanged(problem, projectId);
                                problemMgr.save(problem);
                            }
                        }, currentDate[0], currentDate[1] - 1, currentDate[2]);
                dialog.show();
            }
        });

        // After confirmation, deletes the record through delete7, removes it from items at the
        // position captured when this row was bound, and refreshes the whole list.
        holder.deleteImg.setOnClickListener(new DeleteConfirmClickListener(context,
                new DeleteConfirmClickListener.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        problemMgr.delete7(problem);
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                }));

        holder.problemDescEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saves the trimmed text only when focus leaves the field, and skips saving when
                // items is empty.
                if (!hasFocus) {
                    if (items.size() > 0) {
                        problem.setProblemDesc(holder.problemDescEdit.getText().toString().trim());
                        RoomAcceptanceUtils.stampProblemChanged(problem, projectId);
                        problemMgr.save(problem);
                    }
                }
            }
        });
    }

    /**
     * Caches the six row views. The clickability of resolveTimeText follows the resolved check
     * box.
     */
    public class ProblemHolder extends SparseHolder {

        public TextView problemTypeText;
        public TextView findTimeText;
        public EditText problemDescEdit;
        public CustomCheckBox isResolveCheck;
        public CommonClickableTextView resolveTimeText;
        public ImageView deleteImg;

        public ProblemHolder(View convertView) {
            super(convertView);

            problemTypeText = (TextView) convertView.findViewById(R.id.problem_typetext);
            findTimeText = (TextView) convertView.findViewById(R.id.find_timetext);
            problemDescEdit = (EditText) convertView.findViewById(R.id.problem_desedit);
            isResolveCheck = (CustomCheckBox) convertView.findViewById(R.id.is_resolvecheck);
            resolveTimeText = (CommonClickableTextView) convertView.findViewById(R.id.resolve_timetext);
            deleteImg = (ImageView) convertView.findViewById(R.id.problem_deleteimg);
        }
    }

}
