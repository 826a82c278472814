/*
 * Date picker dialog cut down to year and month: it hides the picker's day column and keeps the
 * title showing the selected year and month.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class YearMonthPickerDialog extends DatePickerDialog {

    @SuppressLint("NewApi")
    public YearMonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // The holo theme gives the spinner layout that the day lookup below relies on.
        super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        
        // Hide the day column
        View daySpinner = this.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        // When the picker has no view with that id, the lookup returns null and the day column
        // stays on screen.
        if (daySpinner != null) {
            daySpinner.setVisibility(View.GONE);
        }
        
        // monthOfYear is zero-based, so a value of 2 shows as 3月.
        setTitle(year + "年" + (monthOfYear + 1) + "月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // Repeats the constructor's title format, so the title follows each spinner change.
        setTitle(year + "年" + (month + 1) + "月");
    }
    
}
