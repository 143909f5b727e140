package com.sy.log.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "yyyy-MM-dd HH:mm:ss.SSS L" then the tag and the message, one entry per line.
 */
public class DateFileFormatter implements Formatter {

    private static final String LEVELS = "??VDIWEA";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    @Override
    public synchronized String format(int level, String tag, String msg) {
        char l = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        return dateFormat.format(new Date()) + " " + l + tag + " " + msg + "\n";
    }
}
