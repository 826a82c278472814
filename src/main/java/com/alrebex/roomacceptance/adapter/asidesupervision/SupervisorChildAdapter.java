/*
 * Renders, and in progress also edits, the check item records of one inspection lot. Each record's
 * format label maps to a row type: number, time range, single time, enum, any value, or 0 for
 * anything else. When status is "1", bindViewHolder shows an editor for that type, and each edit
 * writes straight into the record's value1 and value2. Time, picker and dialog edits then call
 * notifyDataSetChanged, so the rebind shows the model value. Any other status shows a read-only
 * line with the two values joined.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 旁站监理二级列表适配器
 */
public class SupervisorChildAdapter extends CachedHolderAdapter<CheckItemRecord> {

    /**
     * Holds the most recent enum picker. A new one replaces it on every tap.
     */
    private SelectListBottomDialog dialog;
    private int groupPosition;
    /**
     * Read on every bind, so the whole list switches between editing and read-only.
     */
    private String status; //1 正在进行，其他为已完成

    public SupervisorChildAdapter(Context context, int groupPosition, List<CheckItemRecord> items, String status) {
        super(context, items);
        this.groupPosition = groupPosition;
        this.status = status;
    }


    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_side_supervisor_child_content, parent, false);
        ChildViewHolder holder = new ChildViewHolder(view, viewType);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The format is compared against exact labels. A null, empty or unknown format gives 0,
        // which matches no branch of the in-progress section in bindViewHolder.
        String format = items.get(position).getCheckItemInfo().getFormat();
        if (!TextUtils.isEmpty(format)) {
            if (format.equals("数字")) {
                return 1;
            } else if (format.equals("时间段")) {
                return 2;
            } else if (format.equals("时间")) {
                return 3;
            } else if (format.equals("枚举")) {
                return 4;
            } else if (format.equals("任何值")) {
                return 5;
            }
        }
        return 0;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final ChildViewHolder viewHolder = (ChildViewHolder) holder;
        // The old watcher still writes to the position of its earlier bind. It must come off
        // before setText below, or this row's text would be copied into another record.
        if (viewHolder.inputWatcher != null) {
            viewHolder.inputEdit.removeTextChangedListener(viewHolder.inputWatcher);
            viewHolder.inputWatcher = null;
        }
        if (status.equals("1")) { //旁站中
            int type = getItemViewType(position);
            viewHolder.inputName.setText(items.get(position).getCheckItemInfo().getItemDescription());
            if (type == 1) {  //数字
                viewHolder.dateLayout.setVisibility(View.GONE);
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.inputLayout.setVisibility(View.VISIBLE);
                // Number rows accept only digits, and the unit label shows the format string
                // itself.
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                viewHolder.inputEdit.setText(items.get(position).getCheckItemValueInfo().getValue1());
                viewHolder.unitView.setText(items.get(position).getCheckItemInfo().getFormat());

                // The watcher is kept in the holder so the next bind can detach it.
                viewHolder.inputEdit.addTextChangedListener(viewHolder.inputWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change copies the whole current text into value1, with no rebind.
                        items.get(position).getCheckItemValueInfo().setValue1(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Runs after the watcher is attached, so it fires onTextChanged and stores the
                // same value1 again.
                viewHolder.inputEdit.setText(items.get(position).getCheckItemValueInfo().getValue1());

            } else if (type == 2) {  //时间段
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.inputLayout.setVisibility(View.GONE);
                // In a time range, value1 holds the start and value2 holds the finish.
                viewHolder.startSpinner.setText(items.get(position).getCheckItemValueInfo().getValue1());
                viewHolder.finishSpinner.setText(items.get(position).getCheckItemValueInfo().getValue2());

                // Stamps the current minute as "yyyy-MM-dd HH:mm" into the start field, then
                // rebinds the list.
                viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String now = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                        viewHolder.startSpinner.setText(now);
                        items.get(position).getCheckItemValueInfo().setValue1(now);
                        notifyDataSetChanged();
                    }
                });

                viewHolder.finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String now = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                        viewHolder.finishSpinner.setText(now);
                        items.get(position).getCheckItemValueInfo().setValue2(now);
                        notifyDataSetChanged();
                    }
                });

                viewHolder.startSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked date is written only to the model. The spinner text changes
                        // when notifyDataSetChanged rebinds the row.
                        DialogHelper.showDatePicker(context, "", new DialogHelper.DateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                items.get(position).getCheckItemValueInfo().setValue1(date);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

                viewHolder.finishSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDatePicker(context, "", new DialogHelper.DateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                items.get(position).getCheckItemValueInfo().setValue2(date);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

                viewHolder.startSpinner.setText(items.get(position).getCheckItemValueInfo().getValue1());
                viewHolder.finishSpinner.setText(items.get(position).getCheckItemValueInfo().getValue2());
            } else if (type == 3) {  //时间
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.inputLayout.setVisibility(View.GONE);

                // A single time uses only the start spinner and start button.
                viewHolder.finishSpinner.setVisibility(View.GONE);
                viewHolder.finishButton.setVisibility(View.GONE);

                viewHolder.startSpinner.setText(items.get(position).getCheckItemValueInfo().getValue1());

                viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no time in value1 the button records now. A time already held
                        // is replaced only by an earlier one.
                        if (!TextUtils.isEmpty(items.get(position).getCheckItemValueInfo().getValue1())) {
                            String now = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                            // Only a result of exactly -1 updates the value. Any other result,
                            // such as an equal minute, shows the toast instead.
                            int i = DateUtils3.compareDateStrings(now, items.get(position).getCheckItemValueInfo().getValue1());
                            if (i == -1) {
                                viewHolder.startSpinner.setText(now);
                                items.get(position).getCheckItemValueInfo().setValue1(now);
                                notifyDataSetChanged();
                            } else {
                                ViewUtils2.showToastMessage(context, 17, "结束时间不能早于开始时间");
                            }
                        } else {
                            String now = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                            viewHolder.startSpinner.setText(now);
                            items.get(position).getCheckItemValueInfo().setValue1(now);
                            notifyDataSetChanged();
                        }
                    }
                });

                // A date chosen in the picker is stored as is, without the earlier-only check the
                // button applies.
                viewHolder.startSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDatePicker(context, "", new DialogHelper.DateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                items.get(position).getCheckItemValueInfo().setValue1(date);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });

                viewHolder.startSpinner.setText(items.get(position).getCheckItemValueInfo().getValue1());
            } else if (type == 4) {  //下拉
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.inputLayout.setVisibility(View.GONE);

                // The enum row uses only the start spinner, which opens the option dialog.
                viewHolder.finishSpinner.setVisibility(View.GONE);
                viewHolder.finishButton.setVisibility(View.GONE);
                viewHolder.startButton.setVisibility(View.GONE);

                viewHolder.startSpinner.setText(items.get(position).getCheckItemValueInfo().getValue1());
                // range1 must be non-null. Example: "A,B,C" gives three options in that order, and
                // an empty range1 gives one empty option.
                String[] values = items.get(position).getCheckItemInfo().getRange1().split(",");
                final List<String> options = Arrays.asList(values);

                viewHolder.startSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog per tap, with this row's options and position.
                        dialog = SelectListBottomDialog.newInstance("选择监理类别", new SelectListBottomDialog.SelectListCallback() {
                            @Override
                            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> list) {
                                // One dialog entry per option, with the option string as both its
                                // tag and its text.
                                for (int i = 0; i < options.size(); i++) {
                                    String value = options.get(i);
                                    SelectListBottomDialog.SelectListItem info = new SelectListBottomDialog.SelectListItem();
                                    info.setTag(value);
                                    info.setText(value);
                                    list.add(info);
                                }
                            }

                            @Override
                            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                                // The chosen text goes into value1, and the rebind shows it in the
                                // spinner.
                                items.get(position).getCheckItemValueInfo().setValue1(item.getText());
                                notifyDataSetChanged();
                                return false;
                            }
                        });
                        // The context must be an Activity, because of this cast.
                        dialog.show(((Activity) context).getFragmentManager(), "asidesupervision-checkitem-record");
                    }
                });

                viewHolder.startSpinner.setText(items.get(position).getCheckItemValueInfo().getValue1());

            } else if (type == 5) {  //任何值
                viewHolder.dateLayout.setVisibility(View.GONE);
                viewHolder.descLayout.setVisibility(View.GONE);
                viewHolder.inputLayout.setVisibility(View.VISIBLE);
                // Any-value rows reuse the number row's layout and watcher handling, but with
                // input type TYPE_NULL in place of the number class.
                viewHolder.inputEdit.setInputType(InputType.TYPE_NULL);
                viewHolder.inputEdit.setText(items.get(position).getCheckItemValueInfo().getValue1());
                viewHolder.unitView.setText(items.get(position).getCheckItemInfo().getFormat());
                viewHolder.inputEdit.addTextChangedListener(viewHolder.inputWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        items.get(position).getCheckItemValueInfo().setValue1(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                viewHolder.inputEdit.setText(items.get(position).getCheckItemValueInfo().getValue1());
            }
        } else { //已完成

            // Completed rows are read-only and show value1, a space, then value2. For example, "A"
            // and "B" show as "A B".
            viewHolder.dateLayout.setVisibility(View.GONE);
            viewHolder.descLayout.setVisibility(View.VISIBLE);
            viewHolder.inputLayout.setVisibility(View.GONE);

            CheckItemRecord item = items.get(position);
            viewHolder.descName.setText(item.getCheckItemInfo().getItemDescription());
            viewHolder.descValue.setText(item.getCheckItemValueInfo().getValue1() + " " + item.getCheckItemValueInfo().getValue2());
        }
    }

    /**
     * Holds the views for all three layouts: read-only, text input and date/select. Each bind
     * chooses which layout is visible.
     */
    private class ChildViewHolder extends SparseHolder {
        LinearLayout descLayout, inputLayout, dateLayout;
        TextView descName, descValue, inputName, unitView, dateName;
        EditText inputEdit;
        CustomSpinner startSpinner, finishSpinner;
        Button startButton, finishButton;
        /**
         * The watcher currently attached to inputEdit, or null if none is attached.
         */
        TextWatcher inputWatcher;

        public ChildViewHolder(View itemView, int viewType) {
            super(itemView);
            descLayout = (LinearLayout) itemView.findViewById(R.id.ll_desc);
            descName = (TextView) itemView.findViewById(R.id.tv_name_desc);
            descValue = (TextView) itemView.findViewById(R.id.tv_value_desc);

            inputLayout = (LinearLayout) itemView.findViewById(R.id.ll_input);
            inputName = (TextView) itemView.findViewById(R.id.tv_name_input);
            inputEdit = (EditText) itemView.findViewById(R.id.et_input);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);

            dateLayout = (LinearLayout) itemView.findViewById(R.id.ll_date);
            dateName = (TextView) itemView.findViewById(R.id.tv_name_date);
            startSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_start_time);
            finishSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_finish_time);
            startButton = (Button) itemView.findViewById(R.id.btn_star_time);
            finishButton = (Button) itemView.findViewById(R.id.btn_finish_time);
        }
    }
}
