package com.ue.asf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析.
 */
public class DateHelper {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDateTime(Date date) {
        return format(date, DATE_TIME_FORMAT);
    }

    /** Now as date and time ("yyyy-MM-dd HH:mm:ss"); parseDateTime reads it back. */
    public static String getToDayLongString() {
        return formatDateTime(new Date());
    }

    /** Date and time, or a date alone; null when the text is empty or neither fits. */
    public static Date parse(String text) {
        Date date = parseDateTime(text);
        return date != null ? date : parse(text, DATE_FORMAT);
    }

    public static Date parseDateTime(String text) {
        return parse(text, DATE_TIME_FORMAT);
    }

    private static Date parse(String text, String pattern) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
