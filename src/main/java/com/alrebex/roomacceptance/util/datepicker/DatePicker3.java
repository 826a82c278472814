/*
 * Builds a five-wheel picker for year, month, day, hour and minute from an inflated layout, and
 * hands out the root through getView instead of being a view itself. Every wheel holds zero-padded
 * strings, and values are recovered by parsing the label at the selected index. Construction fills
 * the lists, selects the current moment and only then attaches the listeners. A year change
 * reaches the month listener when the month length differs, and the month listener rebuilds the
 * day wheel. setDate and getSelectedDateString share the yyyy-MM-dd HH:mm pattern.
 */
package com.alrebex.roomacceptance.util.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.datepicker.loopview.LoopView;
import com.alrebex.roomacceptance.util.datepicker.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker3 {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	
	private LoopView yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
	
	/**
	 * This is the number of years on the year wheel, not the number of visible rows: initItems
	 * starts 50 years back (100 >> 1) and stops before start+100, giving 100 years from current-50
	 * to current+49.
	 */
	private int visibleCount = 100;
	private ArrayList<String> yearItems = new ArrayList<>(visibleCount), monthItems = new ArrayList<>(12), 
			dayItems = new ArrayList<>(31), hourItems = new ArrayList<String>(24), minuteItems = new ArrayList<>(60);
	/**
	 * Rows shown at once on each wheel.
	 */
	private int visibleItems = 9;
	
	/**
	 * The year listener and setSelectedDate keep this up to date, because the month listener takes
	 * the year from here rather than from the wheel.
	 */
	private int selectedYearIndex = 0;
	
	/**
	 * Changing the year records its index and, when the month length changes, rebuilds the day
	 * list. The day list is rebuilt solely in monthListener.
	 */
	private OnItemSelectedListener yearListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			selectedYearIndex = index;
			int monthIndex = monthPicker.getSelectedItem();
			// Labels carry no unit, so they parse straight to numbers; 02 gives 2. The day list is
			// rebuilt only when the lengths differ, for example when month 2 is selected and the
			// year moves from a leap year (29 days) to a common year (28 days).
			int days = getDaysInMonth(Integer.valueOf(yearItems.get(index)), Integer.valueOf(monthItems.get(monthIndex)));
			if (days != dayItems.size()) {
				monthListener.onItemSelected(monthIndex);
			}
		}
	};
	
	private OnItemSelectedListener monthListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			String year = yearItems.get(selectedYearIndex);
			int yearInt = Integer.valueOf(year);
			String month = monthItems.get(index);
			int monthInt = Integer.valueOf(month);
			// The previous length is taken before clear, because afterwards size() would be 0.
			int prevDays = dayItems.size();
			dayItems.clear();
			int days = getDaysInMonth(yearInt, monthInt);
            for (int day = 1; day <= days; day++) {
            	if(day < 10) {
            		dayItems.add("0" + day);
            	} else {
            		dayItems.add(String.valueOf(day));
            	}
            }
            dayPicker.setItems(dayItems);
            if(days > prevDays) {
            	dayPicker.setInitPosition(0);
            } else {
            	dayPicker.setInitPosition(days - 1);
            }
		}
	};
	
	private View rootView;
	
	private Context context;
	
	public DatePicker3(Context context) {
		this.context = context;
		initPickers();
	}

	/**
	 * The lists must be filled and the wheels found before setToNow, which looks up labels and
	 * moves the wheels; the listeners are attached last.
	 */
	private void initPickers() {
		initViews();
		initItems();
		yearPicker.setItems(yearItems);
		monthPicker.setItems(monthItems);
		dayPicker.setItems(dayItems);
		hourPicker.setItems(hourItems);
		minutePicker.setItems(minuteItems);
		yearPicker.setItemsVisible(visibleItems);
		monthPicker.setItemsVisible(visibleItems);
		dayPicker.setItemsVisible(visibleItems);
		hourPicker.setItemsVisible(visibleItems);
		minutePicker.setItemsVisible(visibleItems);
		setToNow();
		yearPicker.setListener(yearListener);
		monthPicker.setListener(monthListener);
	}

	/**
	 * A string that fails to parse with the yyyy-MM-dd HH:mm pattern has its stack trace printed
	 * and is otherwise ignored, so the selection stays unchanged.
	 */
	public void setDate(String date) {
		Date currentDate = null;
		try {
			currentDate = dateFormat.parse(date);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		if (currentDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			setSelectedDate(year, month, day, hour, minute);
		}
	}
	
	/**
	 * Each value is turned into its zero-padded label and searched for; a value with no matching
	 * label falls back to index 0, so a year outside the 100-year range selects the first year.
	 */
	public void setSelectedDate(int year, int month, int day, int hour, int minute) {
		String yearItem = "" + year;
		String monthItem = month < 10 ? ("0" + month) : String.valueOf(month);
		String dayItem = day < 10 ? ("0" + day) : String.valueOf(day);
		String hourItem = hour < 10 ? ("0" + hour) : String.valueOf(hour);
		String minuteItem = minute < 10 ? ("0" + minute) : String.valueOf(minute);
		int yearIndex = 0;
		for(int idx = 0, size = yearItems.size(); idx < size; idx++) {
			if(yearItems.get(idx).equals(yearItem)) {
				yearIndex = idx;
				break;
			}
		}
		yearPicker.setInitPosition(yearIndex);
		// Must be set before the month listener runs below, since that listener reads the year
		// from this field.
		selectedYearIndex = yearIndex;
		
		int monthIndex = 0;
		for(int idx = 0, size = monthItems.size(); idx < size; idx++) {
			if(monthItems.get(idx).equals(monthItem)) {
				monthIndex = idx;
				break;
			}
		}
		monthPicker.setInitPosition(monthIndex);
		// Called directly so the day list matches the chosen year and month before the day is
		// looked up; day 29 is found only if February has 29 entries.
		monthListener.onItemSelected(monthIndex);
		
		int dayIndex = 0;
		for(int idx = 0, size = dayItems.size(); idx < size; idx++) {
			if(dayItems.get(idx).equals(dayItem)) {
				dayIndex = idx;
				break;
			}
		}
		// Replaces the position the month listener just set.
		dayPicker.setInitPosition(dayIndex);
		
		int hourIndex = 0;
		for(int idx = 0, size = hourItems.size(); idx < size; idx++) {
			if(hourItems.get(idx).equals(hourItem)) {
				hourIndex = idx;
				break;
			}
		}
		hourPicker.setInitPosition(hourIndex);
		
		int minuteIndex = 0;
		for(int idx = 0, size = minuteItems.size(); idx < size; idx++) {
			if(minuteItems.get(idx).equals(minuteItem)) {
				minuteIndex = idx;
				break;
			}
		}
		minutePicker.setInitPosition(minuteIndex);
	}
	
	private void setToNow() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		setSelectedDate(year, month, day, hour, minute);
	}
	
	private void initItems() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
        // Seeds the day list with the current month's length; setToNow rebuilds it right after
        // through the month listener.
        int days = getDaysInMonth(year, month);
        
		int startYear = year - (visibleCount >> 1);
		int endYear = startYear + visibleCount;
		for(int iYear = startYear; iYear < endYear; iYear++) {
			yearItems.add(String.valueOf(iYear));
		}
		
		for(int iMonth = 1; iMonth <= 12; iMonth++) {
			if(iMonth < 10) {
				monthItems.add("0" + iMonth);
        	} else {
        		monthItems.add(String.valueOf(iMonth));
        	}
		}
		
		for(int iDay = 1; iDay <= days; iDay++) {
			if(iDay < 10) {
				dayItems.add("0" + iDay);
        	} else {
        		dayItems.add(String.valueOf(iDay));
        	}
		}
		
		for(int index = 0; index < 24; index++) {
			if(index < 10) {
				hourItems.add("0" + index);
        	} else {
        		hourItems.add(String.valueOf(index));
        	}
		}
		
		for(int index = 0; index < 60; index++) {
			if(index < 10) {
				minuteItems.add("0" + index);
        	} else {
        		minuteItems.add(String.valueOf(index));
        	}
		}
	}
	
	private void initViews() {
		// The layout must hold LoopView elements under these ids, or the casts fail.
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_datepicker_yyyymmddhhmm, null);
		yearPicker = (LoopView) rootView.findViewById(R.id.layout_v_year);
		monthPicker = (LoopView) rootView.findViewById(R.id.layout_v_month);
		dayPicker = (LoopView) rootView.findViewById(R.id.layout_v_day);
		hourPicker = (LoopView) rootView.findViewById(R.id.layout_v_hour);
		minutePicker = (LoopView) rootView.findViewById(R.id.layout_v_minute);
	}
	
	public String getSelectedDateString() {
		int yearIndex = yearPicker.getSelectedItem();
		int monthIndex = monthPicker.getSelectedItem();
		int dayIndex = dayPicker.getSelectedItem();
		int hourIndex = hourPicker.getSelectedItem();
		int minuteIndex = minutePicker.getSelectedItem();
		
		String yearItem = yearItems.get(yearIndex);
		String monthItem = monthItems.get(monthIndex);
		String dayItem = dayItems.get(dayIndex);
		String hourItem = hourItems.get(hourIndex);
		String minuteItem = minuteItems.get(minuteIndex);
		// Parsing the labels turns month 03 into 3, which is passed to Calendar as 2. Seconds keep
		// the current time's value, but the pattern does not show them.
		int year = Integer.valueOf(yearItem);
		int month = Integer.valueOf(monthItem);
		int day = Integer.valueOf(dayItem);
		int hour = Integer.valueOf(hourItem);
		int minute = Integer.valueOf(minuteItem);
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day, hour, minute);
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * Works only with a layout that contains this id; calling it again replaces the previous click
	 * listener.
	 */
	public void setOkListener(View.OnClickListener okListener) {
		View okView = rootView.findViewById(R.id.layout_datepicker3_tv_select_date_ok);
		okView.setOnClickListener(okListener);
	}
	
	public void setCancelListener(View.OnClickListener cancelListener) {
		View cancelView = rootView.findViewById(R.id.layout_datepicker3_tv_select_date_cancel);
		cancelView.setOnClickListener(cancelListener);
	}
	
	public View getView() {
		return rootView;
	}
	
    /**
     * 获取一个月的天数
     */
    public int getDaysInMonth(int year, int month) {
        // Returns 0 for any month outside 1..12.
        int daysInMonth = 0;

        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            daysInMonth = 31;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            daysInMonth = 30;
        } else if (month == 2) {
            if (isLeapYear(year)) {
                // 闰年且为2月
                daysInMonth = 29;
            } else {
                // 非闰年平年2月
                daysInMonth = 28;
            }
        }
        return daysInMonth;
    }

    /**
     * 判断是否为闰年
     * 
     * @return 是否为闰年
     */
    public boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }
}
