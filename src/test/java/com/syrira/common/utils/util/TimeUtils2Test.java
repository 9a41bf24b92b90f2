/*
 * Checks TimeUtils2's duration text, its conversion of server seconds to milliseconds, and date
 * parsing and formatting with an explicit format.
 */
package com.syrira.common.utils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils2Test {

    @Test
    public void durationsShowMinutesAndSecondsAndHoursOnlyWhenThereAreSome() {
        assertEquals("00:00", TimeUtils2.convertSecondsToTime(0));
        // 65 s is 1 min 5 s, and no hour part appears.
        assertEquals("01:05", TimeUtils2.convertSecondsToTime(65));
        // 3725 s = 3600 + 120 + 5, so the hour field appears: "01:02:05".
        assertEquals("01:02:05", TimeUtils2.convertSecondsToTime(3725));
    }

    @Test
    public void serverTimesInSecondsBecomeDates() {
        assertEquals(1700000000000L, TimeUtils2.sec2Millis("1700000000"));
        // Text that is not a number gives -1.
        assertEquals(-1, TimeUtils2.sec2Millis("soon"));

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 1700000000 s is 2023-11-14 22:13:20 UTC; the minute-precision format drops the 20 s,
        // hence the minus 20000 ms.
        assertEquals(1700000000000L - 20000, TimeUtils2.string2Date("2023-11-14 22:13", utc).getTime());
        // Text that does not match the format gives null rather than throwing.
        assertNull(TimeUtils2.string2Date("14/11/2023", utc));
        assertEquals("2023-11-14", TimeUtils2.date2String(TimeUtils2.string2Date("2023-11-14 22:13", utc), "yyyy-MM-dd"));
    }
}
