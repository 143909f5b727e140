package com.ue.box.util;

import com.ue.asf.util.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具 (开关机时间计算).
 */
public class DateUtil {
    public static String DatePattern1 = "yyyy-MM-dd";
    public static String DatePattern2 = "yyyy-MM-dd HH:mm:ss";

    public static String getDate(Date date, String pattern) {
        return DateHelper.format(date, pattern);
    }

    /** A time of day ("HH:mm" or "HH:mm:ss") on today's date, as DatePattern2. */
    public static String formatTimeToDay(String time) {
        return formatTimeToDay(new Date(), time);
    }

    /** A time of day ("HH:mm" or "HH:mm:ss") on the given date, as DatePattern2. */
    public static String formatTimeToDay(Date day, String time) {
        String t = time.trim();
        if (t.length() == 5) {
            t = t + ":00";
        }
        return getDate(day, DatePattern1) + " " + t;
    }

    /** The parsed date, or null when the text does not fit the pattern. */
    public static Date convertStringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** True when the second date is later than the first. */
    public static boolean DateCompare(Date first, Date second) {
        return first != null && second != null && second.getTime() > first.getTime();
    }
}
