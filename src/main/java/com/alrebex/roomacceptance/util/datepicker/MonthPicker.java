/*
 * Builds a two-wheel picker for year and month from an inflated layout, shown through getView,
 * with OK, cancel and clear buttons that the caller wires up. Both wheels hold zero-padded text
 * labels, and the year wheel spans 100 years starting 50 before the current one. Construction
 * fills the lists, selects the current month and then attaches the listeners. setDate and
 * getSelectedDateString share the yyyy-MM pattern, so a string read back can be passed in again.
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

public class MonthPicker {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
	
	private LoopView yearPicker, monthPicker;
	
	/**
	 * This is the number of years on the year wheel, not the number of visible rows: 100 >> 1 puts
	 * the first year 50 before the current one and the last year 49 after it.
	 */
	private int visibleCount = 100;
	private ArrayList<String> yearItems = new ArrayList<>(visibleCount), monthItems = new ArrayList<>(12);
	private int visibleItems = 9;
	
	/**
	 * Updated by the year listener and setSelectedDate.
	 */
	private int selectedYearIndex = 0;
	
	private OnItemSelectedListener yearListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			selectedYearIndex = index;
		}
	};
	
	private OnItemSelectedListener monthListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			String year = yearItems.get(selectedYearIndex);
			Integer.valueOf(year);
			String month = monthItems.get(index);
			Integer.valueOf(month);
		}
	};
	
	private View rootView;
	
	private Context context;
	
	public MonthPicker(Context context) {
		this.context = context;
		initPickers();
	}

	/**
	 * The lists are filled before setToNow looks up labels in them, and the listeners are attached
	 * after the initial selection.
	 */
	private void initPickers() {
		initViews();
		initItems();
		yearPicker.setItems(yearItems);
		monthPicker.setItems(monthItems);
		yearPicker.setItemsVisible(visibleItems);
		monthPicker.setItemsVisible(visibleItems);
		setToNow();
		yearPicker.setListener(yearListener);
		monthPicker.setListener(monthListener);
	}

	/**
	 * Expects yyyy-MM; on a parse failure the stack trace is printed and the selection stays as it
	 * was.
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
	 * Only year and month choose wheel positions; a value with no matching label falls back to
	 * index 0, so a year outside the 100-year range selects the first year.
	 */
	public void setSelectedDate(int year, int month, int day, int hour, int minute) {
		String yearItem = "" + year;
		String monthItem = month < 10 ? ("0" + month) : String.valueOf(month);
		int yearIndex = 0;
		for(int idx = 0, size = yearItems.size(); idx < size; idx++) {
			if(yearItems.get(idx).equals(yearItem)) {
				yearIndex = idx;
				break;
			}
		}
		yearPicker.setInitPosition(yearIndex);
		selectedYearIndex = yearIndex;
		
		int monthIndex = 0;
		for(int idx = 0, size = monthItems.size(); idx < size; idx++) {
			if(monthItems.get(idx).equals(monthItem)) {
				monthIndex = idx;
				break;
			}
		}
		monthPicker.setInitPosition(monthIndex);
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
        getDaysInMonth(year, month);
        
		// startYear is current-50 and endYear is exclusive, so the list holds current-50 through
		// current+49.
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
	}
	
	private void initViews() {
		// The layout must contain LoopView elements under the year and month ids for the casts to
		// succeed.
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_month_picker, null);
		yearPicker = (LoopView) rootView.findViewById(R.id.layout_v_year);
		monthPicker = (LoopView) rootView.findViewById(R.id.layout_v_month);
	}
	
	public String getSelectedDateString() {
		int yearIndex = yearPicker.getSelectedItem();
		int monthIndex = monthPicker.getSelectedItem();
		
		String yearItem = yearItems.get(yearIndex);
		String monthItem = monthItems.get(monthIndex);
		// parseInt reads the zero-padded labels, so 07 becomes 7. The day is fixed to 1 so every
		// month is valid, and month 7 goes to Calendar as 6.
		int year = Integer.parseInt(yearItem);
		int month = Integer.parseInt(monthItem);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1, 0, 0);
		return dateFormat.format(calendar.getTime());
	}
	
	public void setOkListener(View.OnClickListener okListener) {
		View okView = rootView.findViewById(R.id.layout_datepicker3_tv_select_date_ok);
		okView.setOnClickListener(okListener);
	}
	
	public void setCancelListener(View.OnClickListener cancelListener) {
		View cancelView = rootView.findViewById(R.id.layout_datepicker3_tv_select_date_cancel);
		cancelView.setOnClickListener(cancelListener);
	}
	
	/**
	 * Like the OK and cancel setters, this needs the button id to be present in the inflated
	 * layout.
	 */
	public void setClearListener(View.OnClickListener clearListener) {
		View clearView = rootView.findViewById(R.id.layout_datepicker3_tv_select_date_clear);
		clearView.setOnClickListener(clearListener);
	}
	
	public View getView() {
		return rootView;
	}
	
    /**
     * 获取一个月的天数
     */
    public int getDaysInMonth(int year, int month) {
        // Returns 0 for any month outside 1..12; for February it uses isLeapYear.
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
        // True when divisible by 4 but not by 100, or when divisible by 400: 1900 is not a leap
        // year, 2000 is.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }
}
