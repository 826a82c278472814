/*
 * A DialogFragment around DatePickerDialog that takes its start date from a bound TextView and
 * limits the picker by optional bounds. On set it writes the date back as text, then tells
 * OnDateChosenListener. Its neutral button empties the TextView and calls OnClearListener. The
 * TextView and listeners are plain fields set before showing; the TextView is first read when the
 * dialog is built, and each field is read again when a button fires.
 */
package com.alrebex.roomacceptance.wiget.wheel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期并写入绑定的 TextView（yyyy-MM-dd）的对话框，可清除日期。
 * minDate / maxDate 为可选日期的上下限（毫秒），-1 表示不限。初始日期取 TextView 中的日期，没有则为今天。
 */
public class SetDateSecondDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The same pattern is used for parsing the TextView and in formatDate, so a date this dialog
     * writes can be read back when it opens again.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * -1 means no bound on that side.
     */
    private long minDate = -1L;
    private long maxDate = -1L;
    private TextView textView;
    private OnDateChosenListener dateChosenListener;
    private OnClearListener clearListener;

    public interface OnDateChosenListener {
        void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnClearListener {
        void onClear();
    }

    public SetDateSecondDialog() {
    }

    /**
     * Bounds are epoch milliseconds handed straight to DatePicker.setMinDate and setMaxDate; the
     * no-argument constructor leaves both unset.
     */
    public SetDateSecondDialog(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * 选定的日期写入此 TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * bindTextView and setTargetView are aliases of setTextView.
     */
    public void bindTextView(TextView textView) {
        setTextView(textView);
    }

    public void setTargetView(TextView textView) {
        setTextView(textView);
    }

    public void setDateChangeListener(OnDateChosenListener listener) {
        this.dateChosenListener = listener;
    }

    public void setOnDateChosenListener(OnDateChosenListener listener) {
        setDateChangeListener(listener);
    }

    public void setClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        setClearListener(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        if (textView != null && !TextUtils.isEmpty(textView.getText())) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range month or day can roll
                // over into a later month or year instead of throwing; only text that doesn't fit
                // the pattern throws.
                c.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(textView.getText().toString()));
            } catch (ParseException e) {
                // setTime never ran on failure, so this just starts again from the current date.
                c = Calendar.getInstance();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Bounds are applied only when set, and the start date is not clamped here; a TextView
        // date outside them is left to the DatePicker.
        if (minDate != -1L) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != -1L) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        // Clearing goes only through this listener; onDateSet is not called, so dateChosenListener
        // hears nothing on clear.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Each target is null-checked, so clearing works with only a TextView, only a
                // listener, or neither.
                if (textView != null) {
                    textView.setText("");
                }
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (textView != null) {
            // The text is written before the listener runs, so the listener already sees the new
            // text.
            textView.setText(formatDate(year, month, dayOfMonth));
        }
        if (dateChosenListener != null) {
            dateChosenListener.onDateChosen(view, year, month, dayOfMonth);
        }
    }

    /**
     * 年、月（从 0 开始）、日 格式化为 yyyy-MM-dd
     */
    public static String formatDate(int year, int month, int dayOfMonth) {
        // clear() zeroes every field, time of day included, before set, so only the given date is
        // formatted; month 0 with day 5 formats as yyyy-01-05.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(c.getTime());
    }
}
