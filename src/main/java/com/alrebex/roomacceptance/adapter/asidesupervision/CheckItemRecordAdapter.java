/*
 * Backs a list of site-inspection check items, showing each row as one of several input or display
 * layouts chosen from the record's submit flag and its format. getItemType picks the layout and
 * getView shows the matching container, then hands the row to a bind method that fills its views
 * from the record's InspectionDetailInfo. Edits flow back into that same InspectionDetailInfo,
 * either through text watchers or through one click listener per inflated row. Each click handler
 * writes value1 or value2 and then calls getView again on the same row view to redraw it.
 * Time-range input keeps value1 (start) strictly before value2 (end).
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The adapter reads and writes the record objects it holds, so values typed here end up on the
 * caller's CheckItemRecord instances, not on copies of them.
 */
public class CheckItemRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * This list is owned by the adapter: the constructor and setRecords copy elements into it, so
     * clearing it never empties the caller's list.
     */
    private List<CheckItemRecord> records;

    /**
     * Row layout kinds returned by getItemType; getView shows exactly one container per kind.
     */
    private final int TYPE_SHOW = 1;

    private final int TYPE_NUMBER_INPUT = 2;

    private final int TYPE_TIME_BUCKET = 3;

    private final int TYPE_TIME = 4;

    private final int TYPE_SINGLE_SELECT = 5;
    private final int TYPE_ANY_INPUT = 6;

    /**
     * A null or empty input list gives an empty adapter rather than a null list, so getCount can
     * always call size().
     */
    public CheckItemRecordAdapter(Context context, List<CheckItemRecord> orgRecords) {
        this.context = context;
        if (orgRecords != null && orgRecords.size() > 0) {
            records = new ArrayList<>(orgRecords.size());
            records.addAll(orgRecords);
        } else {
            records = new ArrayList<>();
        }
    }

    /**
     * Replaces the contents in place and refreshes; passing null or an empty list leaves the
     * adapter empty.
     */
    public void setRecords(List<CheckItemRecord> newRecords) {
        records.clear();
        if (newRecords != null && newRecords.size() > 0) {
            records.addAll(newRecords);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setRecords.
        return position;
    }

    /**
     * Decides the layout for a row: read-only when the item was submitted with at least one value,
     * otherwise the input kind named by the check item's format. For example, a submitted item
     * with value1 "5" shows read-only, but a submitted item with both values empty becomes
     * editable again.
     */
    private int getItemType(int position) {
        CheckItemRecord record = records.get(position);
        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();

        // Only the exact string "1" counts as submitted.
        boolean isCommitted = detailInfo.getIsSubmit().equals("1");

        // 已提交且填写了值，则只做展示
        if (isCommitted && !(TextUtils.isEmpty(detailInfo.getValue1()) && TextUtils.isEmpty(detailInfo.getValue2()))) {
            return TYPE_SHOW;
        }

        // An empty format, or one that matches none of the cases below, falls back to free text
        // input.
        int resultType = TYPE_ANY_INPUT;

        CheckItemInfo checkItemInfo = record.getCheckItemInfo();
        String format = checkItemInfo.getFormat();
        if (!TextUtils.isEmpty(format)) {
            switch (format) {
                case "任何值":
                    resultType = TYPE_ANY_INPUT;
                    break;
                case "数字":
                    resultType = TYPE_NUMBER_INPUT;
                    break;
                case "时间段":
                    resultType = TYPE_TIME_BUCKET;
                    break;
                case "枚举":
                    resultType = TYPE_SINGLE_SELECT;
                    break;
                case "时间":
                    resultType = TYPE_TIME;
                    break;
            }
        }

        return resultType;
    }

    /**
     * Builds or reuses a row view and binds it for the given position. Handlers also call it
     * directly with the existing row view to redraw that row after changing its record.
     */
    @Override
    public View getView(final int position, View contentView, final ViewGroup parent) {
        CheckItemViewHolder holder = null;
        // Listeners are attached only when a row view is first inflated. Recycled views keep their
        // listener and find their current record through the position tag set further down.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_asidesupervision_checkitem_record, parent, false);
            holder = new CheckItemViewHolder(contentView);

            // The handlers keep the inflated view so they can pass it back into getView and redraw
            // this row in place.
            final View root = contentView;

            // 现场踏勘检查项的交互事件
            final TaggedClickListener tagListener = new TaggedClickListener(contentView, contentView.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) {
                    // The row's current position comes from the listener's ids, not from the
                    // getView argument captured at inflation, because the same view is reused for
                    // other positions.
                    final int position = ids[0];
                    CheckItemRecord record = records.get(position);
                    final InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();

                    switch (v.getId()) {
                        // -------------------------- 底部时间段 点击事件--------------------------
                        // 设置"开始时间"点击选择事件
                        case R.id.btn_start_time: {
                            // 设置开始时间
                            detailInfo.setValue1(DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
                            getView(position, root, parent);
                            break;
                        }
                        // 设置"开始时间"选择器的文本更新事件
                        case R.id.cs_start_time: {
                            DialogHelper.showDatePicker(context, detailInfo.getValue1(), new DialogHelper.DateSelectListener() {
                                @Override
                                public void onDateSelected(String date) {
                                    // The new start is accepted only when it compares as strictly
                                    // earlier than the end (result -1). Equal timestamps, such as
                                    // a start and end both at 10:30 on the same day, are rejected
                                    // with a toast.
                                    String endTime = detailInfo.getValue2();
                                    if (!TextUtils.isEmpty(endTime)) {
                                        if (DateUtils3.compareDateStrings(date, endTime) == -1) { // 合法
                                            detailInfo.setValue1(date);
                                            getView(position, root, parent);
                                        } else {  // 不合法
                                            ViewUtils2.showToastMessage(context, Gravity.CENTER, "开始时间不能大于结束时间");
                                        }
                                    } else {  // 结束时间为空，则直接更新时间
                                        detailInfo.setValue1(date);
                                        getView(position, root, parent);
                                    }
                                }
                            });
                            break;
                        }
                        // 设置"结束时间"点击选择事件
                        case R.id.btn_end_time: {
                            // The end button requires a start time first, since the check below
                            // compares against it.
                            String startTime = detailInfo.getValue1();
                            if (TextUtils.isEmpty(startTime)) {
                                ViewUtils2.showToastMessage(context, Gravity.CENTER, "请先选择开始时间");
                                return;
                            }
                            String nowTime = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                            // 如果结束时间早于开始时间，则不予许设置
                            if (DateUtils3.compareDateStrings(nowTime, startTime) == 1) {
                                detailInfo.setValue2(nowTime);
                                getView(position, root, parent);
                            } else {
                                ViewUtils2.showToastMessage(context, Gravity.CENTER, "结束时间不能早于开始时间");
                            }
                            break;
                        }
                        // 设置"结束时间"选择器的文本更新事件
                        case R.id.cs_end_time: {
                            DialogHelper.showDatePicker(context, detailInfo.getValue2(), new DialogHelper.DateSelectListener() {
                                @Override
                                public void onDateSelected(String date) {
                                    // The end picker applies the same rules as the end button: a
                                    // start is required and the chosen end must be strictly later.
                                    String startTime = detailInfo.getValue1();
                                    if (TextUtils.isEmpty(startTime)) {
                                        ViewUtils2.showToastMessage(context, Gravity.CENTER, "请先选择开始时间");
                                        return;
                                    }
                                    // 如果结束时间早于开始时间，则不予许设置
                                    if (DateUtils3.compareDateStrings(date, startTime) == 1) {
                                        detailInfo.setValue2(date);
                                        getView(position, root, parent);
                                    } else {
                                        ViewUtils2.showToastMessage(context, Gravity.CENTER, "结束时间不能早于开始时间");
                                    }
                                }
                            });
                            break;
                        }
                        // -------------------------- 枚举选择 点击事件--------------------------
                        case R.id.cs_select: {
                            // cs_select is shared by date items and enumeration items, so the
                            // action depends on the row's type at the moment of the click.
                            int type = getItemType(position);
                            switch (type) {
                                case TYPE_TIME: {
                                    DialogHelper.showDatePicker(context, detailInfo.getValue1(), new DialogHelper.DateSelectListener() {
                                        @Override
                                        public void onDateSelected(String date) {
                                            detailInfo.setValue1(date);
                                            getView(position, root, parent);
                                        }
                                    });
                                    break;
                                }
                                case TYPE_SINGLE_SELECT: {
                                    CheckItemInfo checkItemInfo = record.getCheckItemInfo();
                                    final String enumString = checkItemInfo.getEnumValue();
                                    if (TextUtils.isEmpty(enumString)) {
                                        return;
                                    }
                                    // Options are the enum string split on a literal '|', so
                                    // "A|B|C" gives three entries. An empty enum string opens
                                    // nothing. The dialog is shown through the context cast to
                                    // Activity, so this adapter must be created with an Activity
                                    // context.
                                    final List<String> enums = Arrays.asList(enumString.split("\\|"));
                                    // 设置选择事件
                                    SelectListBottomDialog.newInstance("请选择", new SelectListBottomDialog.SelectListCallback() {
                                        @Override
                                        public void populateItems(SelectListBottomDialog dlg, List<SelectListBottomDialog.SelectListItem> data) {
                                            for (int i = 0; i < enums.size(); i ++) {
                                                String value = enums.get(i);
                                                SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                                                item.setTag(value);
                                                item.setText(value);
                                                data.add(item);
                                            }
                                        }

                                        @Override
                                        public boolean onItemSelected(SelectListBottomDialog dlg, SelectListBottomDialog.SelectListItem item) {
                                            // The chosen option's text becomes value1, and the row
                                            // is redrawn to show it in the spinner.
                                            detailInfo.setValue1(item.getText());
                                            getView(position, root, parent);
                                            return false;
                                        }
                                    }).show(((Activity) context).getFragmentManager(), "asidesupervision-checkitem-record");
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            };

            // 设置开始时间按钮的点击事件
            holder.startTimeButton.setOnClickListener(tagListener);
            // 设置结束时间按钮的点击事件
            holder.endTimeButton.setOnClickListener(tagListener);
            // 设置开始时间的选择器，文本更新事件
            holder.startTimeSpinner.setOnClickListener(tagListener);
            // 设置结束时间的选择器，文本更新事件
            holder.endTimeSpinner.setOnClickListener(tagListener);
            // 设置枚举选择的选择器，文本更新事件
            holder.selectSpinner.setOnClickListener(tagListener);
        } else {
            // A recycled view carries its holder as its plain tag, set in the holder constructor;
            // the keyed position tag below does not replace it.
            holder = (CheckItemViewHolder) contentView.getTag();
        }

        // Stores the position the view now shows under the view's own id as key, so handlers
        // attached at inflation know which record to change.
        contentView.setTag(contentView.getId(), position);

        CheckItemRecord record = records.get(position);

        // Every container is hidden first because a recycled view may still show the layout of its
        // previous row.
        holder.anyContainer.setVisibility(View.GONE);
        holder.numberContainer.setVisibility(View.GONE);
        holder.singleSelectContainer.setVisibility(View.GONE);
        holder.timeBucketContainer.setVisibility(View.GONE);
        holder.showContainer.setVisibility(View.GONE);

        int type = getItemType(position);
        switch (type) {
            case TYPE_ANY_INPUT: {
                holder.anyContainer.setVisibility(View.VISIBLE);
                bindAnyInput(holder, record);
                break;
            }
            case TYPE_NUMBER_INPUT: {
                holder.numberContainer.setVisibility(View.VISIBLE);
                bindNumberInput(holder, record);
                break;
            }
            case TYPE_TIME_BUCKET: {
                holder.timeBucketContainer.setVisibility(View.VISIBLE);
                bindTimeRange(holder, record);
                break;
            }
            case TYPE_SINGLE_SELECT: {
                holder.singleSelectContainer.setVisibility(View.VISIBLE);
                bindEnumSelect(holder, record);
                break;
            }
            case TYPE_TIME: {
                // Date items reuse the single-select container and spinner; the cs_select handler
                // opens a date picker for them instead of the option list.
                holder.singleSelectContainer.setVisibility(View.VISIBLE);
                bindSingleSelect(holder, record);
                break;
            }
            // TYPE_SHOW has no case of its own and lands here, as would any other value.
            default: {
                holder.showContainer.setVisibility(View.VISIBLE);
                bindShowOnly(holder, record);
            }
        }

        return contentView;
    }

    /**
     * Shows a number field bound to value1. The watcher captures this row's record, so it must be
     * swapped whenever the view is rebound to a different record.
     */
    private void bindNumberInput(CheckItemViewHolder holder, CheckItemRecord record) {
        String itemDesc = record.getCheckItemInfo().getItemDescription() + "：";
        holder.textName2.setText(itemDesc);
        holder.numberUnit.setText(record.getCheckItemInfo().getUnit());
        final InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        holder.numberInput.clearFocus();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                detailInfo.setValue1(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The previous record's watcher is removed first; otherwise setText below would write this
        // record's value into the previous record.
        holder.numberInput.removeTextChangedListener(holder.numberWatcher);
        holder.numberWatcher = watcher;
        holder.numberInput.addTextChangedListener(watcher);

        // The new watcher is already attached, so this setText also fires it and writes the same
        // value1 back into the record.
        holder.numberInput.setText(record.getCheckItemValueInfo().getValue1());
    }

    /**
     * Shows the start and end pickers from value1 and value2. Each "now" button works only while
     * its field is empty; the pickers can still change a filled value.
     */
    private void bindTimeRange(CheckItemViewHolder holder, CheckItemRecord record) {
        String itemDesc = record.getCheckItemInfo().getItemDescription() + "：";
        holder.textName4.setText(itemDesc);

        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        holder.startTimeSpinner.setText(detailInfo.getValue1());
        holder.endTimeSpinner.setText(detailInfo.getValue2());
        if (!TextUtils.isEmpty(detailInfo.getValue1())) {
            holder.startTimeButton.setEnabled(false);
        } else {
            holder.startTimeButton.setEnabled(true);
        }
        if (!TextUtils.isEmpty(detailInfo.getValue2())) {
            holder.endTimeButton.setEnabled(false);
        } else {
            holder.endTimeButton.setEnabled(true);
        }
    }

    /**
     * Used for TYPE_TIME rows: the spinner shows the date stored in value1.
     */
    private void bindSingleSelect(CheckItemViewHolder holder, CheckItemRecord record) {
        String itemDesc = record.getCheckItemInfo().getItemDescription() + "：";
        holder.textName3.setText(itemDesc);

        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        holder.selectSpinner.setText(detailInfo.getValue1());
    }

    /**
     * Used for enumeration rows: the spinner shows the option stored in value1.
     */
    private void bindEnumSelect(CheckItemViewHolder holder, CheckItemRecord record) {
        String itemDesc = record.getCheckItemInfo().getItemDescription() + "：";
        holder.textName3.setText(itemDesc);

        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        holder.selectSpinner.setText(detailInfo.getValue1());
    }

    /**
     * Free text input bound to value1, with the same watcher swap as the number field.
     */
    private void bindAnyInput(CheckItemViewHolder holder, CheckItemRecord record) {
        String itemDesc = record.getCheckItemInfo().getItemDescription() + "：";
        holder.textName1.setText(itemDesc);

        final InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
        // Here the old watcher is removed and the text set before the new watcher is attached, so
        // binding does not write anything back into the record.
        holder.anyInput.removeTextChangedListener(holder.anyWatcher);
        holder.anyInput.setText(detailInfo.getValue1());
        holder.anyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                detailInfo.setValue1(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.anyInput.addTextChangedListener(holder.anyWatcher);
        holder.anyUnit.setText(record.getCheckItemInfo().getUnit());
    }

    /**
     * Read-only display: a range "v1 - v2" plus the unit when both values exist, otherwise value1
     * plus the unit. For example, value1 "3", an empty value2 and unit "m" give "3m".
     */
    private void bindShowOnly(CheckItemViewHolder holder, CheckItemRecord record) {
        CheckItemInfo itemInfo = record.getCheckItemInfo();
        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();

        String itemDesc = itemInfo.getItemDescription() + "：";
        holder.nameView.setText(itemDesc);
        String value = "";
        if (TextUtils.isEmpty(detailInfo.getValue2()) || TextUtils.isEmpty(detailInfo.getValue1())) {
            value = detailInfo.getValue1() + itemInfo.getUnit();
        } else {
            value = detailInfo.getValue1() + " - " + detailInfo.getValue2() + itemInfo.getUnit();
        }

        holder.valueView.setText(value);
    }

    /**
     * Holds every view of all the row layouts, since a single inflated row contains all five
     * containers and getView only toggles which one is visible.
     */
    private static class CheckItemViewHolder {

        View anyContainer;
        View numberContainer;
        View singleSelectContainer;
        View timeBucketContainer;
        View showContainer;

        TextView textName1;
        EditText anyInput;
        TextView anyUnit;
        /**
         * Kept so the next bind can detach it before attaching a watcher for a different record.
         */
        TextWatcher anyWatcher;

        TextView textName2;
        EditText numberInput;
        TextView numberUnit;
        /**
         * Plays the same role for the number field as anyWatcher does for the free text field.
         */
        TextWatcher numberWatcher;

        TextView textName3;
        // 枚举或时间的单选框
        CustomSpinner selectSpinner;

        TextView textName4;
        // 开始时间选择器及按钮
        CustomSpinner startTimeSpinner;
        Button startTimeButton;
        // 结束时间选择器及按钮
        CustomSpinner endTimeSpinner;
        Button endTimeButton;

        TextView nameView;
        TextView valueView;

        public CheckItemViewHolder(View convertView) {
            anyContainer = convertView.findViewById(R.id.ll_input_any_container);
            numberContainer = convertView.findViewById(R.id.ll_input_number_container);
            singleSelectContainer = convertView.findViewById(R.id.ll_single_select_container);
            timeBucketContainer = convertView.findViewById(R.id.ll_time_bucket_container);
            showContainer = convertView.findViewById(R.id.ll_show_container);

            textName1 = (TextView) convertView.findViewById(R.id.tv_text_name1);
            anyInput = (EditText) convertView.findViewById(R.id.et_input_any);
            anyUnit = (TextView) convertView.findViewById(R.id.tv_any_unit);

            textName2 = (TextView) convertView.findViewById(R.id.tv_text_name2);
            numberInput = (EditText) convertView.findViewById(R.id.et_input_number);
            numberUnit = (TextView) convertView.findViewById(R.id.tv_number_unit);

            textName3 = (TextView) convertView.findViewById(R.id.tv_text_name3);
            selectSpinner = (CustomSpinner) convertView.findViewById(R.id.cs_select);

            textName4 = (TextView) convertView.findViewById(R.id.tv_text_name4);
            startTimeSpinner = (CustomSpinner) convertView.findViewById(R.id.cs_start_time);
            startTimeButton = (Button) convertView.findViewById(R.id.btn_start_time);
            endTimeSpinner = (CustomSpinner) convertView.findViewById(R.id.cs_end_time);
            endTimeButton = (Button) convertView.findViewById(R.id.btn_end_time);

            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            valueView = (TextView) convertView.findViewById(R.id.tv_value);
            // Registering the holder as the view's plain tag is what lets getView recover it when
            // the view is recycled.
            convertView.setTag(this);
        }
    }
}
