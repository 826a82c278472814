// Stand-in for AndroidPicker's date picker (cn.qqtheme.framework:WheelPicker), which no registry serves.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels in a dialog, within a start and end date. Submitting passes the
 * picked date to the listener as zero-padded strings ("2018", "03", "05").
 */
public class DatePicker {

    private final Activity activity;
    private int topLineColor;
    private int titleTextColor;
    private int cancelTextColor;
    private int submitTextColor;
    private int textColor;
    private boolean canceledOnTouchOutside = true;
    private boolean cycleDisable = true;
    private boolean useWeight = true;
    private int topPadding;
    private int gravity = Gravity.BOTTOM;
    private int[] rangeStart = {1970, 1, 1};
    private int[] rangeEnd = {2050, 12, 31};
    private int[] selected;
    private OnYearMonthDayPickListener onDatePickListener;

    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        selected = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        canceledOnTouchOutside = flag;
    }

    /** true keeps each wheel from wrapping round from its last value to its first. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** true shares the width equally among the wheels. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** Space in pixels above the wheels. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** Where the dialog sits on the screen, a {@link Gravity} value. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        rangeStart = new int[]{startYear, startMonth, startDay};
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        rangeEnd = new int[]{endYear, endMonth, endDay};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    /** Shows the dialog. */
    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        if (topLineColor != 0) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(0, topPadding, 0, 0);
        yearView = addWheel(wheels, rangeStart[0], rangeEnd[0], selected[0]);
        monthView = addWheel(wheels, 1, 12, selected[1]);
        dayView = addWheel(wheels, 1, 31, selected[2]);
        NumberPicker.OnValueChangeListener limiter = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
            }
        };
        yearView.setOnValueChangedListener(limiter);
        monthView.setOnValueChangedListener(limiter);
        limit();
        content.addView(wheels);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onDatePickListener != null) {
                            onDatePickListener.onDatePicked(String.valueOf(yearView.getValue()),
                                    twoDigits(monthView.getValue()), twoDigits(dayView.getValue()));
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (cancelTextColor != 0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelTextColor);
                }
                if (submitTextColor != 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(submitTextColor);
                }
                // The dialog is built with no title, so setTitleTextColor usually has nothing to
                // colour in this stub. AndroidPicker's picker shows a title bar whose text takes
                // that colour.
                TextView title = (TextView) dialog.findViewById(android.R.id.title);
                if (title != null && titleTextColor != 0) {
                    title.setTextColor(titleTextColor);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(!cycleDisable);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Text colour reaches the wheels here only on Android 10 and later, because
        // NumberPicker.setTextColor exists only from that level. Elsewhere the colour set by
        // setTextColor is ignored, unlike AndroidPicker, whose own wheels draw their text in that
        // colour on any version.
        if (textColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(textColor);
        }
        LinearLayout.LayoutParams lp = useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(picker, lp);
        return picker;
    }

    /** Keeps month and day within the range and the chosen month's length. */
    private void limit() {
        int year = yearView.getValue();
        setRange(monthView, year == rangeStart[0] ? rangeStart[1] : 1, year == rangeEnd[0] ? rangeEnd[1] : 12);
        int month = monthView.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int minDay = year == rangeStart[0] && month == rangeStart[1] ? rangeStart[2] : 1;
        int maxDay = year == rangeEnd[0] && month == rangeEnd[1]
                ? Math.min(rangeEnd[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayView, minDay, maxDay);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /** Receives the picked date. */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
