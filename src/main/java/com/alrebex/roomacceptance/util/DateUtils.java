package com.alrebex.roomacceptance.util;

/**
 * util.date.DateUtils 的另一个名字，成员都在那里。
 */
public class DateUtils extends com.alrebex.roomacceptance.util.date.DateUtils {
}
