/*
 * Builds a bottom dialog in code with five TimeWheelView columns whose positions are offsets: the
 * year index counts from the start year, month and day indices start at zero, and hour and minute
 * indices equal their values. The constructor parses the range and builds the dialog at once.
 * show(time) then positions the wheels and opens the dialog, and the confirm button turns the
 * positions back into a date, clamps it to the range and passes it to the ResultHandler. Changing
 * the year or month rebuilds the day wheel so that its length matches that month.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.wiget.timeview.NumericWheelAdapter;
import com.alrebex.roomacceptance.wiget.timeview.OnWheelChangedListener;
import com.alrebex.roomacceptance.wiget.timeview.TimeWheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择：年、月、日、时、分五个滚轮，可选范围为构造时给出的起止时间（yyyy-MM-dd HH:mm），
 * 确定后以 yyyy-MM-dd HH:mm 回调 ResultHandler（超出范围时取范围的边界）。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private Dialog dialog;
    private TimeWheelView yearWheel;
    private TimeWheelView monthWheel;
    private TimeWheelView dayWheel;
    private TimeWheelView hourWheel;
    private TimeWheelView minuteWheel;

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // A missing or unparsable start falls back to epoch time and a missing end to the current
        // moment, so by default the year wheel runs from the epoch's year up to this year.
        startCalendar.setTime(parse(startDate, new Date(0)));
        endCalendar.setTime(parse(endDate, new Date()));
        initDialog(title);
    }

    private static Date parse(String text, Date defaultDate) {
        if (text == null) {
            return defaultDate;
        }
        // Longer patterns come first because a shorter one would also accept the longer text by
        // parsing only its prefix, silently dropping the time; "2024-01-02 10:11" fails the first
        // pattern and matches the second.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", FORMAT, "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
                sdf.setLenient(false);
                return sdf.parse(text.trim());
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        // Text that matches none of the formats gets the same default as null.
        return defaultDate;
    }

    private void initDialog(String title) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = textView("取消", Color.parseColor("#666666"));
        TextView titleView = textView(title, Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = textView("确定", Color.parseColor("#1e88e5"));
        titleBar.addView(cancel);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        yearWheel = addWheel(wheels, "年");
        monthWheel = addWheel(wheels, "月");
        dayWheel = addWheel(wheels, "日");
        hourWheel = addWheel(wheels, "时");
        minuteWheel = addWheel(wheels, "分");
        root.addView(wheels);

        // Year indices run from 0 to endYear - startYear. The month adapter shows 01 to 12 while
        // getCurrentItem gives 0 to 11, which is what Calendar.MONTH expects.
        yearWheel.setAdapter(new NumericWheelAdapter(startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR)));
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        // Called once before the listeners exist, so the day wheel already has items before the
        // first show.
        updateDays();
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(dayUpdater);
        monthWheel.addChangingListener(dayUpdater);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.handle(getSelectedTime());
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView textView(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        // 12 dp converted to pixels with the screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private TimeWheelView addWheel(LinearLayout parent, String label) {
        TimeWheelView wheel = new TimeWheelView(context);
        wheel.setLabel(label);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 按年月更新日滚轮的天数
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() removes the current time fields, so only the year, the month and day 1 are set;
        // getActualMaximum then gives that month's length, e.g. 29 for February 2024.
        c.set(startCalendar.get(Calendar.YEAR) + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day index is pulled back before the new adapter is installed: day 31 (index 30)
        // moving to February 2024 becomes index 28, the 29th.
        if (dayWheel.getCurrentItem() >= days) {
            dayWheel.setCurrentItem(days - 1);
        }
        dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
    }

    private String getSelectedTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Wheel positions become calendar fields: the year is the offset plus the start year and
        // the day is the index plus one; seconds stay 0 after clear().
        c.set(startCalendar.get(Calendar.YEAR) + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
        // The start and end calendars keep their time of day, so picking 07:00 on a start day that
        // begins at 08:00 returns 08:00.
        if (c.before(startCalendar)) {
            c.setTime(startCalendar.getTime());
        } else if (c.after(endCalendar)) {
            c.setTime(endCalendar.getTime());
        }
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
    }

    public void setShowTime(boolean show) {
        // Hidden wheels keep their positions, and getSelectedTime still reads them.
        hourWheel.setVisibility(show ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setHideHour(boolean hide) {
        hourWheel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setHideMinute(boolean hide) {
        minuteWheel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 滚轮是否首尾循环
     */
    public void setLoop(boolean loop) {
        monthWheel.setCyclic(loop);
        dayWheel.setCyclic(loop);
        hourWheel.setCyclic(loop);
        minuteWheel.setCyclic(loop);
    }

    /**
     * 显示并选中 time（yyyy-MM-dd 或 yyyy-MM-dd HH:mm）
     */
    public void show(String time) {
        Calendar c = Calendar.getInstance();
        // A null or unparsable time opens the dialog on the current moment.
        c.setTime(parse(time, new Date()));
        // Year and month are set and updateDays runs before the day is set, so the day wheel
        // already has the right length when its index is applied.
        yearWheel.setCurrentItem(c.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR));
        monthWheel.setCurrentItem(c.get(Calendar.MONTH));
        updateDays();
        dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(c.get(Calendar.MINUTE));
        dialog.show();
    }
}
