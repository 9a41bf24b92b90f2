/*
 * Static access to the live-push preferences kept in the "live_push" SpUtils namespace, plus the
 * lookup tables that the stored indexes select and a duration formatter. Names and values arrays
 * share indexes, so a stored index picks both the label and the value.
 */
package com.cymetix.settings;

import com.syrira.common.utils.util.SpUtils;

public class LivePushSettings {

    private static final String NAME_SPACE = "live_push";


    private static final String RATIO_SETTING = "live_ratio_set";
    private static final String DIRECTION_SETTING = "live_dir_set";
    private static final String FRAME_SETTING = "live_frame_set";
    private static final String BITRATE_SETTING = "live_bitrate_set";
    private static final String PAUSE_IMG_SWITCH = "live_pause_img_switch";
    private static final String MIC_VOLUME = "live_mic_volume";
    private static final String APP_VOLUME = "live_app_volume";


    /**
     * Defaults point at index 1 for ratio and direction and index 0 for frame rate and bitrate.
     */
    public static final String[] RESOLUTION_NAMES = {"1080P", "720P", "480P", "360P"};
    public static final String[] ORIENTATION_NAMES = {"横屏", "竖屏"};
    public static final String[] FPS_NAMES = {"自动（推荐）", "15FPS", "20FPS", "25FPS", "30FPS", "60FPS"};
    public static final String[] BITRATE_NAMES = {"自动（推荐）", "1mbps", "1.5mbps", "2mbps", "4mbps", "5mbps", "6mbps", "8mbps", "12mbps"};

    public static final int[][] RESOLUTIONS = {
            {1920, 1080},
            {1280, 720},
            {848, 480},
            {640, 360}
    };

    /**
     * Index 0 is the automatic choice in FPS_NAMES and BITRATE_NAMES; buildProfile skips these
     * values when both frame and bitrate indexes are 0.
     */
    public static final int[] FPS_VALUES = {30, 15, 20, 25, 30, 60};

    public static final int[] BITRATE_VALUES = {1200, 100, 150, 200, 400, 500, 600, 800, 1200};

    public static final int[] VIDEO_QUALITY_VALUES = {0, 1, 2, 10, 11, 12, 20, 21, 22};

    /**
     * Pads only 0 to 9 to two digits; negatives and values of 10 or more are returned as plain
     * numbers.
     */
    private static String countWithZero(int count) {
        String time;
        if (count >= 0 && count < 10) {
            time = "0" + Integer.toString(count);
        } else {
            time = count + "";
        }
        return time;
    }

    /**
     * Takes seconds. E.g. 3725 gives 62 minutes and 5 seconds; 62 is at least 60, so hour 1,
     * minutes 2 and 3725 - 3600 - 120 = 5 give "01:02:05". Anything of 360000 seconds or more has
     * hour above 99 and is capped at "99:59:59".
     */
    public static String formatDuration(long durationTime) {
        if (durationTime <= 0) {
            return "00:00:00";
        } else {
            // The cast to int wraps values above Integer.MAX_VALUE.
            int seconds = (int) durationTime;
            int i = 0;
            i = seconds / 60;
            int second = seconds % 60;
            String time = "";
            if (i < 60) {
                time = "00:" + countWithZero(i) + ":" + countWithZero(second);
            } else {
                int hour = i / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                i = i % 60;
                time = countWithZero(hour) + ":" + countWithZero(i) + ":" + countWithZero((int) (durationTime - hour * 3600 - i * 60));
            }
            return time;
        }
    }



    public static int getAppVolume() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getInt(APP_VOLUME, 50);
    }

    /**
     * Returns an index into BITRATE_VALUES, not a bitrate; the setters store any int unchecked, so
     * an index outside the tables makes buildProfile throw.
     */
    public static int getBitrateSetting() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getInt(BITRATE_SETTING, 0);
    }

    /**
     * buildProfile treats 1 as portrait and any other value as landscape.
     */
    public static int getDirectionSetting() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getInt(DIRECTION_SETTING, 1);
    }

    public static int getFrameSetting() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getInt(FRAME_SETTING, 0);
    }

    public static boolean isPauseImageEnabled() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getBoolean(PAUSE_IMG_SWITCH, false);
    }

    public static int getRatioSetting() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getInt(RATIO_SETTING, 1);
    }

    public static int getMicVolume() {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        return spUtils.getInt(MIC_VOLUME, 50);
    }

    public static void setAppVolume(int value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(APP_VOLUME, value);
    }

    public static void setBitrateSetting(int value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(BITRATE_SETTING, value);
    }

    public static void setDirectionSetting(int value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(DIRECTION_SETTING, value);
    }

    public static void setFrameSetting(int value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(FRAME_SETTING, value);
    }

    public static void setPauseImageEnabled(boolean value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(PAUSE_IMG_SWITCH, value);
    }

    public static void setRatioSetting(int value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(RATIO_SETTING, value);
    }

    public static void setMicVolume(int value) {
        SpUtils spUtils = SpUtils.getInstance(NAME_SPACE);
        spUtils.put(MIC_VOLUME, value);
    }
}
