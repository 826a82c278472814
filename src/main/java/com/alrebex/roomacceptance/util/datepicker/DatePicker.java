/*
 * Shows three wheels for year, month and day, and preselects today's date when the view is built
 * from layout attributes. Each wheel has a list of text labels and a matching list of numbers, so
 * a wheel index gives the value at the same position in both lists. Changing the year or month
 * rebuilds the day lists to fit that month's length. The getters turn the three wheel positions
 * into midnight of the chosen date. The year bounds can be reset later, which rebuilds only the
 * year wheel.
 */
package com.alrebex.roomacceptance.util.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alrebex.roomacceptance.util.datepicker.loopview.LoopView;
import com.alrebex.roomacceptance.util.datepicker.loopview.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择器，年、月、日滚轮
 *
 */
public class DatePicker extends LinearLayout {
    /**
     * Used only by getSelectedStreamDate, which sets hour and minute to zero, so its output always
     * ends in 00:00.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * 当前年，当前月，当前日，最大年，最小年
     */
    private int currentYear, currentMonth, currentDay, maxYear, minYear;
    /**
     * 对应年、月、日LoopView实体
     */
    private LoopView yearView, monthView, dayView;

    /**
     * 对应年、月、日单位
     */
    private final String yearUnit = "年", monthUnit = "月", dayUnit = "日";

    /**
     * 对应年、月、日的值
     */
    private ArrayList<String> yearItems = new ArrayList<>(50),
            monthItems = new ArrayList<>(12),
            dayItems = new ArrayList<>(24);

    /**
     * 对应年、月、日实际的数值
     */
    private ArrayList<Integer> yearValues = new ArrayList<>(50),
            monthValues = new ArrayList<>(12),
            dayValues = new ArrayList<>(24);

    /**
     * 对应年、月、日初始位置，字体大小
     */
    private int yearInitPosition = 0, monthInitPosition = 0,
            dayInitPosition = 0, textSize = 14;

    /**
     * The order is required: initCurrentDate sets today and the year bounds that initData reads,
     * initData fills the lists and start positions that initViews gives to the wheels, and
     * setListeners needs the wheels that initViews creates.
     */
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCurrentDate();
        initData();
        initViews(context);
        setListeners();
    }

    private void initViews(Context context) {

        // All three wheels share this one parameter object; full height and weight 1 make the
        // horizontal layout split the width equally among them.
        LayoutParams loopViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loopViewParams.weight = 1;

        // 创建滚轮
        yearView = new LoopView(context);
        monthView = new LoopView(context);
        dayView = new LoopView(context);

        // Only the year wheel has looping turned off here; the month and day wheels keep whatever
        // LoopView uses by default.
        yearView.setLoop(false);
        yearView.setLayoutParams(loopViewParams);
        monthView.setLayoutParams(loopViewParams);
        dayView.setLayoutParams(loopViewParams);

        // 设置字体大小
        yearView.setTextSize(textSize);
        monthView.setTextSize(textSize);
        dayView.setTextSize(textSize);

        yearView.setItemsVisible(7);
        monthView.setItemsVisible(7);
        dayView.setItemsVisible(7);

        yearView.setItems(yearItems);
        monthView.setItems(monthItems);
        dayView.setItems(dayItems);

        yearView.setInitPosition(yearInitPosition);
        monthView.setInitPosition(monthInitPosition);
        dayView.setInitPosition(dayInitPosition);

        this.setOrientation(HORIZONTAL);

        this.addView(yearView);
        this.addView(monthView);
        this.addView(dayView);
    }

    /**
     * Only the year and month can change how long the month is, so only those two wheels trigger
     * updateDays; a day change needs no work because the getters read the day wheel directly.
     */
    private void setListeners() {
        yearView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });

        monthView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
    }

    /**
     * The three selections are read before the day lists are cleared, since the old day value can
     * only be looked up in the old list.
     */
    private void updateDays() {
        int yearPos = yearView.getSelectedItem();
        int monthPos = monthView.getSelectedItem();
        int dayPos = dayView.getSelectedItem();

        int selectedYear = yearValues.get(yearPos);
        int selectedMonth = monthValues.get(monthPos);
        int selectedDay = dayValues.get(dayPos);

        dayItems.clear();
        dayValues.clear();

        // Rebuilds both day lists for the chosen year and month; for example, month 2 in a leap
        // year gives values 1..29 and labels 01日 to 29日.
        int days = getDaysInMonth(selectedYear, selectedMonth);
        for (int day = 1; day <= days; day++) {
            dayValues.add(day);
        }
        for(Integer day : dayValues) {
            if(day < 10) {
                dayItems.add("0" + day + "日");
            } else {
                dayItems.add(day + "日");
            }
        }
        dayView.setItems(dayItems);
        // The old day is kept if the new month has it, at index day minus one because values start
        // at 1; day 31 after switching to a 30-day month instead falls back to index 0, the first
        // day.
        if(selectedDay > dayValues.size()) {
            dayView.setInitPosition(0);
        } else {
            dayView.setInitPosition(selectedDay - 1);
        }
    }

    /**
     * Runs before the views exist: it fills the number lists, then initItems builds the labels and
     * start indexes from them. The day list covers only the current month.
     */
    private void initData() {
        // 初始化年
        for (int year = minYear; year <= maxYear; year++) {
            yearValues.add(year);
        }

        // 初始化月
        for (int month = 1; month <= 12; month++) {
            monthValues.add(month);
        }

        // 初始化日
        int days = getDaysInMonth(currentYear, currentMonth);
        for (int day = 1; day <= days; day++) {
            dayValues.add(day);
        }

        initItems();
    }

    /**
     * Each label list is built alongside its value list, so index i means the same entry in both.
     * Each comparison unboxes the Integer against an int field, so it compares numbers; because
     * years start at currentYear-50, the year start index is 50. Months and days below 10 get a
     * leading zero, so 3 becomes 03月.
     */
    private void initItems() {
        Integer year;
        for (int idx = 0; idx < yearValues.size(); idx++) {
            year = yearValues.get(idx);
            yearItems.add(year + yearUnit);
            if(year == currentYear) {
                yearInitPosition = idx;
            }
        }
        Integer month;
        for (int idx = 0; idx < monthValues.size(); idx++) {
            month = monthValues.get(idx);
            if(month < 10) {
                monthItems.add("0" + month + monthUnit);
            } else {
                monthItems.add(month + monthUnit);
            }
            if(month == currentMonth) {
                monthInitPosition = idx;
            }
        }
        Integer day;
        for (int idx = 0; idx < dayValues.size(); idx++) {
            day = dayValues.get(idx);
            if(day < 10) {
                dayItems.add("0" + day + dayUnit);
            } else {
                dayItems.add(day + dayUnit);
            }
            if(day == currentDay) {
                dayInitPosition = idx;
            }
        }
    }

    /**
     * Calendar months are zero-based, hence the +1 to match the 1..12 values. The default range
     * covers 101 years, including both ends.
     */
    private void initCurrentDate() {
        // 当前日期
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 最小年份
        minYear = currentYear - 50;

        // 最大年份
        maxYear = currentYear + 50;
    }

    /**
     * 获取一个月的天数
     */
    private int getDaysInMonth(int year, int month) {
        // Starting at 30 covers months 4, 6, 9 and 11, and also makes any month outside 1..12
        // return 30.
        int daysInMonth = 30;

        if (isLeapYear(year) && month == 2) {
            // 闰年且为2月
            daysInMonth = 29;
        } else if (month == 2) {
            // 非闰年2月
            daysInMonth = 28;
        } else if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12) {
            daysInMonth = 31;
        }

        return daysInMonth;
    }

    /**
     * 判断是否为闰年
     *
     * @return 是否为闰年
     */
    private boolean isLeapYear(int year) {
        // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible by
        // 400: 2000 is a leap year, 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * 获取选中的时间（毫秒）
     */
    public long getSelectedTimeInMillis() {
        // All four getters do the same lookup: wheel index to value list, then Calendar.set with a
        // zero-based month and the time fields set to 0, so month value 3 is passed as 2.
        int yearPos = yearView.getSelectedItem();
        int monthPos = monthView.getSelectedItem();
        int dayPos = dayView.getSelectedItem();

        int selectedYear = yearValues.get(yearPos);
        int selectedMonth = monthValues.get(monthPos);
        int selectedDay = dayValues.get(dayPos);
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay, 0, 0, 0);
        return calendar.getTimeInMillis();
    }
    // --------------------------------API----------------------------------

    /**
     * 设置最小的年份，默认为当前年-50
     */
    public void setMinYear(int minYear) {
        // Takes effect at once by rebuilding the year wheel; the month and day wheels are not
        // touched.
        this.minYear = minYear;
        updateYears();
    }

    /**
     * 设置最大的年份，默认为当前年+50
     */
    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        updateYears();
    }

    /**
     * 按最小、最大年份重建年滚轮
     */
    private void updateYears() {
        // yearInitPosition is reset to 0, so if currentYear falls outside the new bounds, the
        // first year is selected. If minYear is greater than maxYear, the loop adds nothing and
        // both year lists stay empty.
        yearValues.clear();
        yearItems.clear();
        yearInitPosition = 0;
        for (int year = minYear; year <= maxYear; year++) {
            yearValues.add(year);
            yearItems.add(year + yearUnit);
            if (year == currentYear) {
                // size()-1 is the index of the year just added.
                yearInitPosition = yearValues.size() - 1;
            }
        }
        yearView.setItems(yearItems);
        yearView.setInitPosition(yearInitPosition);
    }

    /**
     * 获取选中的时间
     */
    public Date getSelectedDate() {
        int yearPos = yearView.getSelectedItem();
        int monthPos = monthView.getSelectedItem();
        int dayPos = dayView.getSelectedItem();

        int selectedYear = yearValues.get(yearPos);
        int selectedMonth = monthValues.get(monthPos);
        int selectedDay = dayValues.get(dayPos);
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay, 0 ,0 ,0);
        return calendar.getTime();
    }

    /**
     * 获取选中的时间 yyyy-MM-dd HH:mm
     */
    public String getSelectedStreamDate() {
        int yearPos = yearView.getSelectedItem();
        int monthPos = monthView.getSelectedItem();
        int dayPos = dayView.getSelectedItem();

        int selectedYear = yearValues.get(yearPos);
        int selectedMonth = monthValues.get(monthPos);
        int selectedDay = dayValues.get(dayPos);
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay, 0 ,0 , 0);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 获取选中的时间
     */
    public Calendar getSelectedCalendar() {
        int yearPos = yearView.getSelectedItem();
        int monthPos = monthView.getSelectedItem();
        int dayPos = dayView.getSelectedItem();

        int selectedYear = yearValues.get(yearPos);
        int selectedMonth = monthValues.get(monthPos);
        int selectedDay = dayValues.get(dayPos);
        Calendar calendar = Calendar.getInstance();
        // A new Calendar is built on each call and the picker keeps no reference to it, so the
        // caller may change it freely.
        calendar.set(selectedYear, selectedMonth - 1, selectedDay, 0, 0, 0);
        return calendar;
    }
}
