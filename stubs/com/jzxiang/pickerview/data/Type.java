// Stand-in for TimePickerDialog (com.jzxiang.pickerview:TimePickerDialog), which no registry serves.
package com.jzxiang.pickerview.data;

/**
 * Which fields a {@link com.jzxiang.pickerview.TimePickerDialog} offers.
 */
public enum Type {
    /** year, month, day, hour and minute */
    ALL,
    /** year, month and day */
    YEAR_MONTH_DAY
}
