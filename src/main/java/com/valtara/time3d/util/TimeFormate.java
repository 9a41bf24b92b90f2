/*
 * Converts between seconds and clock strings: hh:mm:ss or mm:ss, minutes:seconds:hundredths, and
 * minutes:seconds:frames at 30 frames per second, plus parsers for the last two forms and rounding
 * to frame boundaries.
 */
package com.valtara.time3d.util;

public class TimeFormate {

    /**
     * Hours appear only when non-zero: 3725 gives 01:02:05, 125 gives 02:05.
     */
    public static String secondToTime(long second) {
        long hours = second / 3600;
        second = second % 3600;
        long minutes = second / 60;
        second %= 60;

        if (hours > 0)
            return new StringBuilder().append(unitFormat(hours)).append(":")
                    .append(unitFormat(minutes)).append(":").append(unitFormat(second))
                    .toString();
        else
            return new StringBuilder().append(unitFormat(minutes)).append(":")
                    .append(unitFormat(second)).toString();

    }

    public static String secondToTime_v2(float second) {
        if (second < 0) {
            second = 0;
        }
        // Whole hours are dropped, so 3665.25 and 65.25 both give 01:05:25.
        second = second % 3600f;
        int sec = (int) (second % 60f);
        int dic = (int) (second % 1 * 100);
        int min = (int) (second / 60f);
        return new StringBuilder().append(unitFormat(min)).append(":").append(unitFormat(sec)).append(":").append(unitFormat(dic))
                .toString();

    }


    public static String secondToTime_v3(float second) {
        if (second < 0) {
            second = 0;
        }
        second = second % 3600f;
        // Counts frames at 30 fps: 61.5 s gives 1830+15 = 1845, shown as 01:01:15; rounding can
        // push the fraction to 30 frames, carrying into seconds.
        int frames = ((int) second * 30 + Math.round((second % 1) * 30)) % 108000;
        int min = frames / 1800;
        int sec = frames / 30 % 60;
        int dic = frames % 30;
        return new StringBuilder().append(unitFormat(min)).append(":").append(unitFormat(sec)).append(":").append(unitFormat(dic))
                .toString();

    }

    public static float timeToSecond(String time) {
        String[] sp = time.split(":");
        float finalProcess = 0;
        // Parses minutes:seconds:hundredths; a string with fewer than three parts throws.
        finalProcess = Float.parseFloat(sp[0]) * 60f + Float.parseFloat(sp[1]) + Float.parseFloat(sp[2]) / 100f;
        return finalProcess;
    }

    public static float timeToSecond_v2(String time) {
        String[] sp = time.split(":");
        float finalProcess = 0;
        // Same layout, but the third field counts frames at 30 per second.
        finalProcess = Float.parseFloat(sp[0]) * 60f + Float.parseFloat(sp[1]) + Float.parseFloat(sp[2]) / 30f;
        return finalProcess;
    }

    private static String unitFormat(long i) {
        String retStr = null;
        // Pads only 0 to 9; negative values are printed unpadded.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static float timeMillsToFrame(float dstPlayTimeS) {
        int p = (int) dstPlayTimeS;
        float f = dstPlayTimeS % 1;
        // Snaps the fractional second to the nearest thirtieth: 2.51 gives 15.3, rounded to 15, so
        // 2.5 seconds.
        double or = Math.rint(f * 30);
        or=   or/30;
        return (float)(p+or);
    }

}
