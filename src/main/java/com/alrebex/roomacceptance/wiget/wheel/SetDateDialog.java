/*
 * A DialogFragment that builds a platform DatePickerDialog with itself as the date listener, then
 * relays each chosen date to whichever of its two listener types has been set.
 */
package com.alrebex.roomacceptance.wiget.wheel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期的对话框，初始为今天；选定后回调年、月（从 0 开始）、日
 */
public class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private OnDatePickedListener pickedListener;
    private DateSetListener dateSetListener;

    public interface OnDatePickedListener {
        void onDatePicked(DatePicker datePicker, int year, int month, int day);
    }

    public interface DateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The two overloads fill separate fields, so both listeners can be set at once and both
     * receive each date; a bare null literal won't compile here because both overloads match, so
     * cast it to one type.
     */
    public void setDateSetListener(OnDatePickedListener listener) {
        this.pickedListener = listener;
    }

    public void setDateSetListener(DateSetListener listener) {
        this.dateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, the same form DatePickerDialog takes and reports, so no month
        // adjustment is needed here or in onDateSet.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // OnDatePickedListener runs first, then DateSetListener; either may be null.
        if (pickedListener != null) {
            pickedListener.onDatePicked(view, year, month, dayOfMonth);
        }
        if (dateSetListener != null) {
            dateSetListener.onDateSet(view, year, month, dayOfMonth);
        }
    }
}
