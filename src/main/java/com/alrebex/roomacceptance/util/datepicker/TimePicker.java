/*
 * Shows a horizontal view with an hour wheel (0 to 23) and a minute wheel (0 to 59), both starting
 * on the current time. A label list and a value list are kept in step, so a wheel index maps to a
 * number. No listeners are attached; getTime reads both wheels when it is called and returns the
 * pair.
 */
package com.alrebex.roomacceptance.util.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alrebex.roomacceptance.util.datepicker.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 时间选择器，时、分滚轮
 *
 */
public class TimePicker extends LinearLayout {

    /**
     * 当前时，当前分
     */
    private int currentHour, currentMinute;
    /**
     * 对应时、分的LoopView实体
     */
    private LoopView hourPicker, minutePicker;

    /**
     * 对应时、分单位
     */
    private final String hourUnit = "时", minuteUnit = "分";

    /**
     * 对应时、分的值
     */
    private ArrayList<String> hourItems = new ArrayList<>(24), minuteItems = new ArrayList<>(60);

    /**
     * 对应小时、分实际的数值
     */
    private ArrayList<Integer> hourValues = new ArrayList<>(24), minuteValues = new ArrayList<>(60);

    /**
     * These are start indexes only and do not change when the wheels scroll, so getTime reads the
     * wheels instead.
     */
    private int selectedHourIndex = 0, selectedMinuteIndex = 0, textSize = 14;

    /**
     * The current time must be known before initValues, whose label pass records the start
     * indexes, and both must finish before initViews hands the items and indexes to the wheels.
     */
    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCurrentTime();
        initValues();
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutParams loopViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loopViewParams.weight = 1;

        // 创建滚轮
        hourPicker = new LoopView(context);
        minutePicker = new LoopView(context);

        hourPicker.setLayoutParams(loopViewParams);
        minutePicker.setLayoutParams(loopViewParams);

        // 设置字体大小
        hourPicker.setTextSize(textSize);
        minutePicker.setTextSize(textSize);

        hourPicker.setItemsVisible(7);
        minutePicker.setItemsVisible(7);

        hourPicker.setItems(hourItems);
        minutePicker.setItems(minuteItems);

        hourPicker.setInitPosition(selectedHourIndex);
        minutePicker.setInitPosition(selectedMinuteIndex);

        this.setOrientation(HORIZONTAL);

        this.addView(hourPicker);
        this.addView(minutePicker);
    }

    private void initValues() {
        // 初始化时
        for (int i = 0; i < 24; i++) {
            hourValues.add(i);
        }

        // 初始化分
        for (int i = 0; i < 60; i++) {
            minuteValues.add(i);
        }

        initItems();
    }

    private void initItems() {
        int size = hourValues.size();
        Integer hour;
        for (int idx = 0; idx < size; idx++) {
            hour = hourValues.get(idx);
            if(hour < 10) {
                hourItems.add("0" + hour + hourUnit);
            } else {
                hourItems.add(hour + hourUnit);
            }
            // Values start at 0, so the index equals the value: at 9:05 the start indexes are 9
            // and 5, and the labels read 09时 and 05分.
            if(hour == currentHour) {
                selectedHourIndex = idx;
            }
        }

        size = minuteValues.size();
        Integer minute;
        for (int idx = 0; idx < size; idx++) {
            minute = minuteValues.get(idx);
            if(minute < 10) {
                minuteItems.add("0" + minute + minuteUnit);
            } else {
                minuteItems.add(minute + minuteUnit);
            }
            if(minute == currentMinute) {
                selectedMinuteIndex = idx;
            }
        }
    }

    private void initCurrentTime() {
        // 当前时间
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives the 24-hour value 0..23, matching the hour list.
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
    }

    // --------------------------------API----------------------------------

    /**
     * 获取选中的时间 { hour, minute }
     */
    public int[] getTime() {
        int hourPos = hourPicker.getSelectedItem();
        int minutePos = minutePicker.getSelectedItem();

        int selectedHour = hourValues.get(hourPos);
        int selectedMinute = minuteValues.get(minutePos);
        // Returns a new two-element array on each call, hour first, such as {14, 30} for 14时 and
        // 30分.
        final int[] time = {selectedHour, selectedMinute};
        return time;
    }
}
