/*
 * Formats the current moment with the caller's SimpleDateFormat, which supplies pattern, locale
 * and time zone.
 */
package com.brareto.utils_standard.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
    private DateUtils() {
    }

    public static String now(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
