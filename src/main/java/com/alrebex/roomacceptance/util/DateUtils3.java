/*
 * Static helpers that format dates as text, parse date text into Date or Calendar values, compare
 * dates and find the Monday and Sunday of a week. Many formatting methods end in toDateString, and
 * every SimpleDateFormat is created inside the call that uses it. String parsing goes through
 * parseDateString, whose ordered pattern list also drives compareDateStrings and daysBetween.
 * Months passed to createCalendar and the methods built on it are zero-based, while getToday and
 * getCurrentMonth report one-based months. Date-pattern parse failures are caught and turned into
 * null, 0 or the current time, depending on the method.
 */
package com.alrebex.roomacceptance.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Description: 日期和时间工具类
 */

public class DateUtils3 {
    // 获取今天日期
    public static String getToday() {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reads 0 and is shifted to 1.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DATE);

        String strMonth;
        String strDay;
        // Values of 10 and up are used as they are and 1 to 9 get a leading zero, so month 3
        // becomes 03, matching the text toDateString produces.
        if(curMonth > 9) {
            strMonth = "" + curMonth;
        }
        else {
            strMonth = "0" + curMonth;
        }
        if(curDay > 9) {
            strDay = "" + curDay;
        }
        else {
            strDay = "0" + curDay;
        }

        return  curYear + "-" + strMonth + "-" + strDay;
    }

    // 获取今天日期String
    public static String getTodayString() {
        return getToday() + "";
    }


    /**
     * The month argument is zero-based like Calendar.MONTH, and hour, minute, second and
     * millisecond stay at the current time. The default lenient Calendar rolls out-of-range values
     * over, so month 12 lands in January of the following year.
     */
    public static Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    public static Calendar getCalendar(int year, int month, int day) {
        return createCalendar(year, month, day);
    }

    public static Calendar toCalendar(int year, int month, int day) {
        return createCalendar(year, month, day);
    }

    /**
     * date 的日期，yyyy-MM-dd（见 toDateString）
     */
    public static String formatDate(Date date) {
        return toDateString(date);
    }

    /**
     * 本月第一天，yyyy-MM-dd（与 getToday 的格式相同）
     */
    public static String getFirstDay() {
        // Only the day of month changes; the time of day is kept, and toDateString drops it
        // anyway.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return toDateString(calendar.getTime());
    }

    /**
     * date 的日期，yyyy-MM-dd（见 toDateString）
     */
    public static String formatNow(Date date) {
        return toDateString(date);
    }

    public static String formatCheckDate(Date date) {
        return toDateString(date);
    }

    public static String format(Date date, String formatPattern) {
        return formatDate(date, formatPattern);
    }

    /**
     * 时间戳 yyyyMMddHHmmss（见 DateUtils2.formatTimestamp）
     */
    public static String formatTimestamp(Date date) {
        return DateUtils2.formatTimestamp(date);
    }

    public static String formatTime(Date date) {
        return formatTimestamp(date);
    }

    /**
     * 获取当前时间，并按指定格式返回字符串
     */
    public static String formatNow(String formatPattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(formatPattern,Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    /**
     * 将Date转换为指定的格式
     */
    public static String formatDate(Date date, String formatPattern) {
        return new SimpleDateFormat(formatPattern,Locale.CHINA).format(date);
    }

    /**
     * 生成随机数ID
     */
    public static String generateRandomId() {
        Random random = new Random();
        // nextInt gives 0 to 9999999 and it is appended without padding, so the numeric suffix is
        // 1 to 7 digits long.
        int randomInt = random.nextInt(10000000);
        return formatNow("")+randomInt;
    }

    /**
     * Description: format date (yyyymmdd --> yyyy-mm-dd)
     */
    public static String formatCompactDate(String oriStr) {
        // Anything other than exactly eight characters, including null, yields an empty string;
        // the characters are not checked, so non-digits are copied through.
        if (oriStr == null || oriStr.length() != 8)
            return "";
        StringBuffer formatStr = new StringBuffer();
        formatStr.append(oriStr.substring(0, 4)).append("-")
                .append(oriStr.substring(4, 6)).append("-")
                .append(oriStr.substring(6, 8));
        return formatStr.toString();
    }

    /**
     * 将Date转换为yyyy-MM-dd格式
     */
    public static String toDateString(Date date) {
        // Null gives an empty string here, unlike formatDateTime, which returns null.
        if (date == null)
            return "";
        return new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(date);
    }

    /**
     * 将日期转换成String类型
     */
    public static String toDateString(Calendar calendar) {
        return DateUtils3.toDateString(calendar.getTime());
    }

    /**
     * 将日期转换成指定格式String
     * @param year 年
     * @param month 月
     * @param day 日
     * @return String类型日期yyyy-MM-dd
     */
    public static String formatCalendarDate(int year, int month, int day) {
        // The month goes through createCalendar zero-based, so formatCalendarDate(y, 0, 15)
        // produces month 01 and day 15.
        Calendar calendar = DateUtils3.createCalendar(year, month, day);
        return DateUtils3.toDateString(calendar.getTime());
    }

    /**
     * 比较日期大小
     * @param year1 年
     * @param month1 月
     * @param day1 日
     * @param year2 年
     * @param month2 月
     * @param day2 日
     * @return 1 大于 -1 小于 0 等于
     */
    public static int compareDates(String year1, String month1, String day1, String year2, String month2, String day2) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, and the month
        // strings are zero-based as in createCalendar.
        Calendar calendar1 = DateUtils3.createCalendar(Integer.parseInt(year1), Integer.parseInt(month1), Integer.parseInt(day1));
        Calendar calendar2 = DateUtils3.createCalendar(Integer.parseInt(year2), Integer.parseInt(month2), Integer.parseInt(day2));
        // The yyyy-MM-dd strings are compared as text, which orders them correctly because each
        // field is zero-padded to a fixed width while years have four digits; signum reduces
        // compareTo's distance to -1, 0 or 1.
        int value = Integer.signum(DateUtils3.toDateString(calendar1).compareTo(DateUtils3.toDateString(calendar2)));
        Log.i("TEST", "compareDate: =====> " + value);
        return value;
    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }
        // format date time as yyyy-MM-dd HH:mm:ss
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(date);
    }

    public static String formatDefault(Date date) {
        return new SimpleDateFormat("",Locale.CHINA).format(date);
    }

    public static String formatDefault2(Date date) {
        return new SimpleDateFormat("",Locale.CHINA).format(date);
    }


    /**
     * 比较两个时间点前后
     * @param date1 时间点1:格式为yyyy-MM-dd HH:mm:ss或yyyy-M-dd HH:mm:ss
     * @param date2 时间点2:格式为yyyy-MM-dd HH:mm:ss或yyyy-M-dd HH:mm:ss
     * @return 1代表第一个日期late一些 0代表一样晚或有一个不能解析 -1代表第一个时期早一点
     */
    public static int compareDateStrings(String date1, String date2) {
        // A string that no pattern can parse makes the result 0, the same as equal times, so
        // callers cannot tell the two cases apart.
        Date d1 = parseDateString(date1);
        Date d2 = parseDateString(date2);
        if (d1 == null || d2 == null)
            return 0;
        if (d1.getTime() > d2.getTime())
            return 1;
        if (d1.getTime() < d2.getTime())
            return -1;
        return 0;
    }



    /**
     * parse string to date, if failed, return datetime as null
     * @param date
     *  yyyy-MM-dd HH:mm:ss / yyyy-M-dd HH:mm:ss
     * @return
     */
    public static Date parseDateString(String date) {
        // Null or empty input is replaced with an empty string so the trim calls below cannot
        // throw.
        if (TextUtils.isEmpty(date)) {
            date = "";
        }
        // 解析标准日期
        Date datetime = null;
        // Patterns run from most to least detailed, each tried only after the previous one threw
        // ParseException, and the first that parses wins. These formatters use the default locale
        // and time zone, not Locale.CHINA.
        SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            datetime = sdfd.parse(date.trim());
        } catch (ParseException e) {
            sdfd = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
            try {
                datetime = sdfd.parse(date.trim());
            } catch (ParseException e2) {
                sdfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    datetime = sdfd.parse(date.trim());
                } catch (ParseException e3) {
                    sdfd = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        datetime = sdfd.parse(date.trim());
                    } catch (ParseException e4) {
                        sdfd = new SimpleDateFormat("yyyy-M-dd");
                        try {
                            datetime = sdfd.parse(date.trim());
                        } catch (ParseException e5) {
                            sdfd = new SimpleDateFormat("");
                            try {
                                datetime = sdfd.parse(date.trim());
                            } catch (ParseException e6) {
                                e5.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Null when no pattern parsed the text.
        return datetime;
    }


    /**
     * 获取两个日期之间的间隔天数
     * @return 间隔天数，有一个不能解析时为0
     */
    public static int daysBetween(String smdate, String bdate) {
        Date d1 = parseDateString(smdate);
        Date d2 = parseDateString(bdate);
        if (d1 == null || d2 == null)
            return 0;
        // The millisecond gap is divided by 86,400,000 and truncated toward zero, so a 36-hour gap
        // counts as 1 day and a bdate earlier than smdate gives a negative count.
        long between_days = (d2.getTime() - d1.getTime()) / (1000 * 3600 * 24);
        return (int) between_days;
    }


    /**
     * 提取日期字符串中的日期部分
     *
     * @param datetimeStr 含时间的日期字符串
     * @return 返回日期部分
     */
    public static String extractDatePart(String datetimeStr) {
        // Splitting on single spaces, exactly two parts return the first; text with no space or
        // with extra spaces returns null, and null input throws NullPointerException.
        String[] dt = datetimeStr.split(" ");
        if (dt != null && 2 == dt.length) {
            return dt[0];
        }
        return null;
    }







    /*** 根据时间字符串生成Calendar的方法
     * @param datetimeString
     * @return
     */
    public static Calendar parseToCalendar(String datetimeString) {

        // Starts from the current time, which is returned unchanged when the length matches
        // neither pattern or parsing fails.
        Calendar calendar = Calendar.getInstance();

        if (TextUtils.isEmpty(datetimeString)) {
            // Empty input zeroes each field instead, and the lenient Calendar normalizes them on
            // the next read, so DATE 0 becomes the last day of the preceding month. HOUR is the
            // 12-hour field, so the current AM/PM value is kept.
            calendar.set(Calendar.YEAR, 0);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DATE, 0);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        }


        try {

            // The pattern is chosen by length alone: 10 characters are read as a date, 19 as date
            // and time.
            if (datetimeString.length() == 10) {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(datetimeString));
            } else if (datetimeString.length() == 19) {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetimeString));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }


    /**
     * 获取"yyyy-MM-dd"格式的内容
     *
     * @param input ，召测数据中的时间行字符串
     */
    public static String trimToDate(String input) {
        // Longer strings are cut to their first 10 characters, the length of yyyy-MM-dd; null,
        // empty and shorter input comes back unchanged.
        if (!TextUtils.isEmpty(input) && input.length() >= 10) {
            return input.substring(0, 10);
        }
        return input;
    }

    // 仅对长度为10的字符串追加内容
    public static String normalizeDate(String input) {
        // Null and inputs of any other length are returned unchanged.
        if (!TextUtils.isEmpty(input) && input.length() == 10) {
            return input + "";
        }
        return input;
    }


    /**
     * 获取传入日期当周的周一
     *
     * @param startAt yyyy-MM-dd格式的内容
     * @return
     */
    public static Calendar getWeekStartCalendar(String startAt) {

        Calendar cal = Calendar.getInstance();

        try {
            // The parsed time is midnight because the pattern has no time fields; on a parse error
            // the current date and time is returned instead of a Monday.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startAt));
        } catch (ParseException e) {
            e.printStackTrace();
            return cal;
        }

        // 周日往前推6天，其余日期推到本周一
        cal.add(Calendar.DAY_OF_WEEK, cal.get(Calendar.DAY_OF_WEEK) == 1 ? -6 : 2 - cal.get(Calendar.DAY_OF_WEEK));

        return cal;
    }


    // 获取传入日期当周周一的日期
    public static String getWeekStartDate(String curDate) {
        Calendar calendar = getWeekStartCalendar(curDate);
        return DateUtils3.toDateString(calendar.getTime());
    }


    /**
     * 获取传入日期当周的周日
     *
     * @param startAt yyyy-MM-dd格式的内容
     * @return
     */
    public static Calendar getWeekEndCalendar(String startAt) {

        Calendar cal = Calendar.getInstance();

        try {
            // As in getWeekStartCalendar, a parse error returns the current time, not a Sunday.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startAt));
        } catch (ParseException e) {
            e.printStackTrace();
            return cal;
        }

        // 周日往前推6天，其余日期推到本周一
        cal.add(Calendar.DAY_OF_WEEK, cal.get(Calendar.DAY_OF_WEEK) == 1 ? -6 : 2 - cal.get(Calendar.DAY_OF_WEEK));

        // Monday plus 6 days is that week's Sunday, so a Sunday input maps back to itself.
        cal.add(Calendar.DAY_OF_WEEK, 6);//当周日期加6为天
        return cal;
    }

    // 获取传入日期当周周日的日期
    public static String getWeekEndDate(String curDate) {
        Calendar calendar = getWeekEndCalendar(curDate);
        return DateUtils3.toDateString(calendar.getTime());
    }








    public static String getCurrentMonthInfo() {
        // 按中国地区获取日历
        Calendar c = Calendar.getInstance(Locale.CHINA);

        // 获取当前年份
        final int year = c.get(Calendar.YEAR);
        // 获取当前月份
        final int month = c.get(Calendar.MONTH) + 1;

        // The month argument is an Integer from 10 upward and a zero-prefixed String below that,
        // and getActualMaximum gives the current month's day count, such as 30 for April.
        return String.format("", year,
                month >= 10 ? month : "0" + month,
                c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取当前年份
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前月份
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so one is added to report 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前日
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }



    /**
     * 获得上一个月的当前日期
     */
    public static String getLastMonthDate() {
        // Going back one month clamps the day when the earlier month is shorter, so day 31 becomes
        // day 30 of a 30-day month. This formatter uses the default locale rather than
        // Locale.CHINA.
        Calendar calendar = Calendar.getInstance();
        //获取前一个月
        calendar.add(Calendar.MONTH,-1);
        //格式化当前时间
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return format.format(calendar.getTime());
    }


    public static String formatTimestampMinute(long stampTime){
        // stampTime is milliseconds since the epoch, shown in the default time zone to the minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(stampTime);
        return sdf.format(date);
    }

    public static String formatTimestampDay(long stampTime){
        // Same conversion as formatTimestampMinute, cut to the day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(stampTime);
        return sdf.format(date);
    }



}
