/*
 * Builds a filter panel with a grid of category checkboxes, three option grids, a start and end
 * date pair, and close and confirm buttons. It reports the user's choice through
 * SingleSelectListener. The category grid and option grids hold CheckBoxes made single-select by
 * selectItem, which unchecks every box in a grid and then checks one and gives it a red icon.
 * setSelectItems fills the category grid, and tapping a category refills the first option grid
 * from the map given to setMapSubjectClassifyGroups, so the map should be set before the user
 * taps. setTitlesAndOptions fills all three option grids at once; close clears the options and
 * dates, and confirm sends the category value, the checked index of each option grid and both date
 * texts.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 三个layout和TextView。。
 * 三个titleView对应TextView的内容相应改变
 */
public class QualityCheckSingleSelectView extends FrameLayout {

    private View contentView;
    private GridLayout groupLayout;
    private GridLayout groupLayout0;
    private GridLayout groupLayout1;
    private GridLayout groupLayout2;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView closeView;
    private TextView enterView;

    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;

    /**
     * Set to the first item by setSelectItems and changed by category taps. It stays null until
     * then, so confirm sends an empty string.
     */
    private SelectItem2 selectedItem;
    /**
     * Keyed by SelectItem2 value. A category whose value is missing here empties the first option
     * grid.
     */
    private HashMap<String, List<SubjectClassifyInfo>> subjectClassifyGroups = new HashMap<>();

    public QualityCheckSingleSelectView(@NonNull Context context) {
        this(context, null);
    }

    public QualityCheckSingleSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QualityCheckSingleSelectView(@NonNull Context context,
                                        @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root element's layout attributes from the XML are not
        // applied; addView then gives it this FrameLayout's default parameters.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.quality_check_single_select_group, null);
        addView(contentView);

        // bindViews must run first, because setClickListeners attaches to the fields it fills.
        bindViews();

        setClickListeners();
    }

    private void bindViews() {
        titleView1 = (TextView) contentView.findViewById(R.id.tvTitle1);
        titleView2 = (TextView) contentView.findViewById(R.id.tvTitle2);
        titleView3 = (TextView) contentView.findViewById(R.id.tvTitle3);

        groupLayout = (GridLayout) contentView.findViewById(R.id.group);

        groupLayout0 = (GridLayout) contentView.findViewById(R.id.group0);
        groupLayout1 = (GridLayout) contentView.findViewById(R.id.group1);
        groupLayout2 = (GridLayout) contentView.findViewById(R.id.group2);


        startTimeView = (TextView) contentView.findViewById(R.id.tvStartTime);
        endTimeView = (TextView) contentView.findViewById(R.id.tvEndTime);
        closeView = (TextView) contentView.findViewById(R.id.tvClose);
        enterView = (TextView) contentView.findViewById(R.id.tvEnter);
    }

    public void setMapSubjectClassifyGroups(HashMap<String, List<SubjectClassifyInfo>> groups) {
        this.subjectClassifyGroups = groups;
    }

    public void setSelectItems(List<SelectItem2> items) {
        // Old boxes are removed because the click listeners below find each box by its position in
        // the grid.
        groupLayout.removeAllViews();

        groupLayout.setColumnCount(3);
        for (int i = 0; i < items.size(); i++) {
            SelectItem2 selectItem = items.get(i);

            CheckBox radioButton = (CheckBox) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_quality_check_lay, null);
            radioButton.setText(selectItem.getLabel());
            radioButton.setTag(selectItem);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // A width of 0 with weight 1f in the column spec makes the three columns share the
            // width equally. i % 3 picks the column, so the fifth item (i = 4) goes to column 1 of
            // the second row.
            params.width = 0;
            params.height = ViewUtils2.dpToPx(getContext(), 30);
            params.leftMargin = ViewUtils2.dpToPx(getContext(), 5);
            params.rightMargin = ViewUtils2.dpToPx(getContext(), 5);

            params.topMargin = ViewUtils2.dpToPx(getContext(), 5);

            params.columnSpec = GridLayout.spec(i % 3, 1f);

            groupLayout.addView(radioButton, params);
        }

        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            // Each listener gets its box from the grid by index when clicked, so it relies on the
            // grid's child order matching items.
            groupLayout.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final CheckBox checkBox = (CheckBox) groupLayout.getChildAt(index);
                    boolean checked = checkBox.isChecked();
                    // The CheckBox has already toggled itself before onClick runs, so an unchecked
                    // box here means the user tapped the category that was already selected.
                    // Checking it again keeps one category selected and skips reloading the
                    // options.
                    if (!checked) {
                        checkBox.setChecked(true);
                        return;
                    }

                    selectItem(groupLayout, index, true);
                    // The tag set when the box was built carries the SelectItem2, which gives the
                    // map key.
                    selectedItem = (SelectItem2) checkBox.getTag();

                    List<SubjectClassifyInfo> subjectClassifyInfos =
                            subjectClassifyGroups.get(selectedItem.getValue());

                    // A missing map entry becomes an empty list, so the first option grid is
                    // cleared instead of keeping the old category's options.
                    if (subjectClassifyInfos == null) {
                        subjectClassifyInfos = new ArrayList<>();
                    }

                    List<String> options = new ArrayList<>();
                    for (SubjectClassifyInfo info : subjectClassifyInfos) {
                        options.add(info.getSubjectClassifyDesc());
                    }

                    // addOptionViews only adds boxes, so the grid must be cleared first. Boxes
                    // checked in the first grid are lost here.
                    groupLayout0.removeAllViews();

                    addOptionViews(options, options.size(), groupLayout0);
                }
            });
        }

        // The first item is checked by default, but the first option grid is not filled from the
        // map here; that only happens when a category is tapped.
        if (items.size() > 0) {
            selectedItem = items.get(0);

            CheckBox firstCheckableView = (CheckBox) groupLayout.getChildAt(0);
            firstCheckableView.setChecked(true);

            selectItem(groupLayout, 0, true);
        }

    }

    public void setTitlesAndOptions(String title1,
                                    String title2,
                                    String title3,
                                    List<String> options0,
                                    List<String> options1,
                                    List<String> options2) {

        setTextIfPresent(title1, titleView1);
        setTextIfPresent(title2, titleView2);
        setTextIfPresent(title3, titleView3);

        // Each of the three lists must be non-null, even when a grid should stay empty.
        int options0Size = options0.size();
        int options1Size = options1.size();
        int options2Size = options2.size();

        groupLayout0.removeAllViews();
        groupLayout1.removeAllViews();
        groupLayout2.removeAllViews();

        addOptionViews(options0, options0Size, groupLayout0);
        addOptionViews(options1, options1Size, groupLayout1);
        addOptionViews(options2, options2Size, groupLayout2);
    }

    private void addOptionViews(List<String> options,
                                int optionsSize,
                                final GridLayout layout) {

        // Only adds boxes; callers clear the grid first. Unlike the category boxes, option boxes
        // carry no tag, so a choice is reported by its index.
        layout.setColumnCount(3);
        for (int i = 0; i < optionsSize; i++) {
            CheckBox radioButton = (CheckBox) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_quality_check_lay, null);

            radioButton.setText(options.get(i));

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0;
            params.height = ViewUtils2.dpToPx(getContext(), 30);
            params.leftMargin = ViewUtils2.dpToPx(getContext(), 5);
            params.rightMargin = ViewUtils2.dpToPx(getContext(), 5);

            params.topMargin = ViewUtils2.dpToPx(getContext(), 5);

            params.columnSpec = GridLayout.spec(i % 3, 1f);

            layout.addView(radioButton, params);
        }

        for (int i = 0; i < optionsSize; i++) {
            final int index = i;
            layout.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final CheckBox checkBox = (CheckBox) layout.getChildAt(index);
                    boolean checked = checkBox.isChecked();
                    // Passing the state after the toggle lets a tap on the checked box uncheck the
                    // whole grid, so an option grid can end with nothing selected.
                    selectItem(layout, index, checked);
                }
            });
        }

    }

    /**
     * Returns the first checked index, or -1 when none is checked. Because selectItem keeps at
     * most one box checked, this is the single selection.
     */
    private int getCheckedIndex(GridLayout layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) layout.getChildAt(i);
            if (checkBox.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private void clearChecked(GridLayout layout) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) layout.getChildAt(i);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                // The red selection icon is removed together with the check mark.
                checkBox.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private void setTextIfPresent(String title, TextView attachedTextView) {
        // A null or empty title leaves the text from the layout in place.
        if (StringUtils.isNullOrEmpty(title) || attachedTextView == null) return;
        attachedTextView.setText(title);
    }

    private void setClickListeners() {
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDateDialog setDateDialog = new SetDateDialog();
                // The context must be an Activity, or this cast fails. The listener is attached
                // after show and is only used when a date is picked.
                setDateDialog.show(((Activity) (getContext())).getFragmentManager(), "abc");
                setDateDialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePicker datePicker,
                                             int year,
                                             int month,
                                             int dayOfMonth) {
                        SimpleDateFormat sdf =
                                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        // DatePicker months start at 0, hence the + 1. The text is not
                        // zero-padded, then it is parsed and formatted again, so day 7 of month
                        // index 2 becomes "-03-07".
                        String timeText = year + "-" + (month + 1) + "-" + dayOfMonth;
                        Date inputDate = DateUtils.parseDate(timeText,"yyyy-MM-dd");
                        String date = sdf.format(inputDate);

                        String endTimeText = endTimeView.getText().toString();
                        // With no end date yet, the start date is accepted without comparison.
                        if (StringUtils.isNullOrEmpty(endTimeText)) {
                            startTimeView.setText(date);
                            return;
                        }

                        Date endTime = DateUtils.parseDate(endTimeText, "yyyy-MM-dd");
                        // A start after the end date is refused with a toast and the old text
                        // stays; the same day is allowed.
                        if (inputDate.compareTo(endTime) > 0) {
                            ToastUtils.showToast(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT);
                        } else {
                            startTimeView.setText(date);
                        }
                    }
                });
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDateDialog setDateDialog = new SetDateDialog();
                setDateDialog.show(((Activity) (getContext())).getFragmentManager(), "abc");
                setDateDialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        String timeText = year + "-" + (month + 1) + "-" + dayOfMonth;
                        Date inputDate = DateUtils.parseDate(timeText, "yyyy-MM-dd");
                        String date = sdf.format(inputDate);

                        String startTimeText = startTimeView.getText().toString();
                        // With no start date yet, the end date is accepted without comparison.
                        if (StringUtils.isNullOrEmpty(startTimeText)) {
                            endTimeView.setText(date);
                            return;
                        }

                        Date startTime = DateUtils.parseDate(startTimeText, "yyyy-MM-dd");
                        // An end before the start date is refused; the same day as the start is
                        // allowed.
                        if (inputDate.compareTo(startTime) < 0) {
                            ToastUtils.showToast(getContext(), "结束时间不能小于开始时间", Toast.LENGTH_SHORT);
                        } else {
                            endTimeView.setText(date);
                        }
                    }
                });
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close clears the option grids and dates but keeps the selected category.
                clearChecked(groupLayout0);
                clearChecked(groupLayout1);
                clearChecked(groupLayout2);

                startTimeView.setText("");
                endTimeView.setText("");

                if (listener != null) {
                    listener.onReset();
                }
            }
        });

        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // An option grid with nothing checked is sent as index -1, and empty date
                    // fields are sent as empty strings.
                    String optionValue = selectedItem == null ? "" : selectedItem.getValue();

                    listener.enter(optionValue,
                            getCheckedIndex(groupLayout0),
                            getCheckedIndex(groupLayout1),
                            getCheckedIndex(groupLayout2),
                            startTimeView.getText().toString(),
                            endTimeView.getText().toString());
                }
            }
        });

    }

    /**
     * First unchecks every CheckBox in the grid and removes its icon, then sets the box at index
     * to checked. An index at or beyond the child count only clears the grid.
     */
    private void selectItem(GridLayout layout, int index, boolean checked) {
        final int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (!(layout.getChildAt(i) instanceof CheckBox)) {
                continue;
            }

            CheckBox rb = (CheckBox) layout.getChildAt(i);
            rb.setChecked(false);
            rb.setCompoundDrawables(null, null, null, null);
        }

        if (index < childCount && layout.getChildAt(index) instanceof CheckBox) {
            CheckBox rb = (CheckBox) layout.getChildAt(index);

            rb.setChecked(checked);

            if (checked) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_selected_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                // The checked box gets 5 dp of padding on its left and right, which leaves room
                // for the red icon drawn to the left of the label.
                rb.setPadding(ViewUtils2.dpToPx(getContext(), 5), 0,
                        ViewUtils2.dpToPx(getContext(), 5), 0);

                rb.setCompoundDrawables(drawable, null, null, null);
            } else {
                rb.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * A category entry: label is the text shown on its box, and value is both the key into the
     * options map and the string sent on confirm.
     */
    public static class SelectItem2 {
        private String value;
        private String label;

        public SelectItem2(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Without a listener, close still clears the panel, but confirm does nothing.
     */
    public void setQualityCheckSingleSelectViewListener(SingleSelectListener listener) {
        this.listener = listener;
    }

    private SingleSelectListener listener;

    public interface SingleSelectListener {
        void onReset();

        void enter(String optionValue,
                   int index0,
                   int index1,
                   int index2,
                   String startTime,
                   String endTime);
    }
}
