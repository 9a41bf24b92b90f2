/*
 * Converts between epoch milliseconds, Date and formatted text, and turns second counts into clock
 * text. A new SimpleDateFormat in the default locale is built for each call, so no formatter is
 * shared between threads. The parse helpers chain together: string2Millis goes through
 * string2Date, which turns parse errors into null.
 */
package com.syrira.common.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting. The default pattern is "yyyy-MM-dd HH:mm:ss"; text that does not parse gives
 * null (dates) or -1 (milliseconds).
 */
public final class TimeUtils2 {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils2() {
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** 65 gives "01:05", 3725 gives "01:02:05"; hours only when there are some. */
    public static String convertSecondsToTime(long seconds) {
        // Negative input is clamped to zero, so -5 gives "00:00".
        if (seconds < 0) seconds = 0;
        // For 3725: h = 3725/3600 = 1, m = 125/60 = 2, s = 3725%60 = 5.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        // Locale.US keeps ASCII digits in every locale, and hours have no upper bound, so 360000
        // gives "100:00:00".
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        return millis2String(getNowMills());
    }

    /**
     * The caller's formatter is used as given, so if several threads share it, locking is up to
     * the caller.
     */
    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_PATTERN);
    }

    public static String millis2String(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    public static String date2String(Date date) {
        return date2String(date, DEFAULT_PATTERN);
    }

    public static String date2String(Date date, String pattern) {
        return format(pattern).format(date);
    }

    public static Date string2Date(String time) {
        return string2Date(time, format(DEFAULT_PATTERN));
    }

    public static Date string2Date(String time, String pattern) {
        return string2Date(time, format(pattern));
    }

    /**
     * parse may stop before the end of the text, so trailing characters after a match still yield
     * a date.
     */
    public static Date string2Date(String time, SimpleDateFormat format) {
        if (time == null) return null;
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long string2Millis(String time) {
        Date date = string2Date(time);
        // -1 is also a real instant, one millisecond before the epoch, so that one time cannot be
        // told apart from a failed parse.
        return date == null ? -1 : date.getTime();
    }

    /** Seconds as text ("1700000000") to milliseconds; -1 when it is no number. */
    public static long sec2Millis(String seconds) {
        try {
            // Fractions are kept until the cast truncates: "1.5" gives 1500. A null argument
            // throws NullPointerException inside the try and also gives -1.
            return (long) (Double.parseDouble(seconds.trim()) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
