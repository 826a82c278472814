// Stand-in for TimePickerDialog (com.jzxiang.pickerview:TimePickerDialog), which no registry serves.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Receives the time picked in a {@link TimePickerDialog}, in milliseconds since the epoch.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
