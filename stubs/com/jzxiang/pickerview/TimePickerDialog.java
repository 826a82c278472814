// Stand-in for TimePickerDialog (com.jzxiang.pickerview:TimePickerDialog), which no registry serves.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Dialog with wheels for year, month and day (and hour and minute for {@link Type#ALL}), kept
 * within the minimum and maximum time. The sure button passes the picked time to the listener.
 */
public class TimePickerDialog extends DialogFragment {

    /** Years offered on each side of now when no minimum or maximum is set. */
    private static final int DEFAULT_YEAR_SPAN = 50;

    private Builder config;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private static TimePickerDialog newInstance(Builder builder) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.config = builder;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (config == null) {
            // recreated by the system without its builder: the defaults, and no listener
            config = new Builder();
        }
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);

        Calendar min = config.minCalendar();
        Calendar max = config.maxCalendar();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(Math.max(min.getTimeInMillis(), Math.min(max.getTimeInMillis(), config.currentMillseconds)));

        yearPicker = addWheel(wheels, min.get(Calendar.YEAR), max.get(Calendar.YEAR), current.get(Calendar.YEAR), config.yearText);
        monthPicker = addWheel(wheels, 1, 12, current.get(Calendar.MONTH) + 1, config.monthText);
        dayPicker = addWheel(wheels, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH), current.get(Calendar.DAY_OF_MONTH), config.dayText);
        if (config.type == Type.ALL) {
            hourPicker = addWheel(wheels, 0, 23, current.get(Calendar.HOUR_OF_DAY), config.hourText);
            minutePicker = addWheel(wheels, 0, 59, current.get(Calendar.MINUTE), config.minuteText);
        }
        NumberPicker.OnValueChangeListener limiter = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitDays();
            }
        };
        yearPicker.setOnValueChangedListener(limiter);
        monthPicker.setOnValueChangedListener(limiter);
        limitDays();

        TextView title = new TextView(getActivity());
        title.setText(config.titleString);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (config.themeColor != 0) {
            title.setTextColor(config.themeColor);
        }

        // The library draws its own bar with cancel, title and sure above the wheels; this stub
        // uses a plain AlertDialog with its standard buttons instead.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setView(wheels)
                .setNegativeButton(config.cancelString, null)
                .setPositiveButton(config.sureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (config.callBack != null) {
                            config.callBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                        }
                    }
                })
                .create();
        if (config.themeColor != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(config.themeColor);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(config.themeColor);
                }
            });
        }
        return dialog;
    }

    private NumberPicker addWheel(LinearLayout parent, int minValue, int maxValue, int value, String label) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(Math.max(minValue, Math.min(maxValue, value)));
        picker.setWrapSelectorWheel(config.cyclic);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Text colour and size reach the wheels only from Android 10 on, where NumberPicker first
        // has setters for them; the library's wheels take them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // a NumberPicker draws all its values in one colour: the selected one is used
            if (config.wheelItemTextSelectorColor != 0) {
                picker.setTextColor(config.wheelItemTextSelectorColor);
            } else if (config.wheelItemTextNormalColor != 0) {
                picker.setTextColor(config.wheelItemTextNormalColor);
            }
            if (config.wheelItemTextSize > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.wheelItemTextSize,
                        getResources().getDisplayMetrics()));
            }
        }
        parent.addView(picker);
        if (label != null) {
            TextView labelView = new TextView(getActivity());
            labelView.setText(label);
            labelView.setPadding(4, 0, 12, 0);
            parent.addView(labelView);
        }
        return picker;
    }

    /** Keeps the month and day wheels within the chosen month and the allowed range. */
    private void limitDays() {
        Calendar min = config.minCalendar();
        Calendar max = config.maxCalendar();
        int year = yearPicker.getValue();
        int minMonth = year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12;
        setRange(monthPicker, minMonth, maxMonth);
        int month = monthPicker.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int minDay = year == min.get(Calendar.YEAR) && month == min.get(Calendar.MONTH) + 1 ? min.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH) + 1
                ? max.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, minDay, maxDay);
    }

    private static void setRange(NumberPicker picker, int minValue, int maxValue) {
        int value = picker.getValue();
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(Math.max(minValue, Math.min(maxValue, value)));
    }

    /** The time on the wheels, in milliseconds. */
    private long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker != null ? hourPicker.getValue() : 0, minutePicker != null ? minutePicker.getValue() : 0);
        return calendar.getTimeInMillis();
    }

    /** Collects the dialog's settings. */
    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "Cancel";
        private String sureString = "Sure";
        private String titleString = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds = System.currentTimeMillis();
        private int themeColor;
        private Type type = Type.ALL;
        private int wheelItemTextNormalColor;
        private int wheelItemTextSelectorColor;
        private int wheelItemTextSize;

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String left) {
            this.cancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            this.sureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.titleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            this.yearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            this.monthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            this.dayText = day;
            return this;
        }

        public Builder setHourText(String hour) {
            this.hourText = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            this.minuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return newInstance(this);
        }

        private Calendar minCalendar() {
            Calendar calendar = Calendar.getInstance();
            if (minMillseconds > 0) {
                calendar.setTimeInMillis(minMillseconds);
            } else {
                calendar.add(Calendar.YEAR, -DEFAULT_YEAR_SPAN);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            return calendar;
        }

        private Calendar maxCalendar() {
            Calendar calendar = Calendar.getInstance();
            if (maxMillseconds > 0) {
                calendar.setTimeInMillis(maxMillseconds);
            } else {
                calendar.add(Calendar.YEAR, DEFAULT_YEAR_SPAN);
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                calendar.set(Calendar.DAY_OF_MONTH, 31);
            }
            return calendar;
        }
    }
}
