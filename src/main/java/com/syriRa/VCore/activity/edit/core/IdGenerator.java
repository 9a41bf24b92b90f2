/*
 * Builds numeric ids from the current date and time followed by a five-digit, zero-padded counter
 * that wraps to zero after 99999. nextId is synchronized because all callers share one Date and
 * one counter.
 */
package com.syriRa.VCore.activity.edit.core;

import java.util.Date;

public class IdGenerator {

    private static final Date date = new Date();
    private static final StringBuilder builder = new StringBuilder();
    private static int counter = 0;

    public static synchronized long nextId() {
        if (counter > 99999) counter = 0;
        builder.delete(0, builder.length());
        date.setTime(System.currentTimeMillis());
        return Long.parseLong(String.format(
                "%1$tY%1$tm%1$td%1$tk%1$tM%1$tS%2$05d", date, counter++
        ));
    }
}
