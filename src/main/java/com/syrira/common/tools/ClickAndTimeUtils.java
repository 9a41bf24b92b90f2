/*
 * Static helpers for two jobs: throttling repeated clicks, and logging time elapsed between paired
 * calls. A click check compares System.currentTimeMillis() with a remembered timestamp.
 * isFastClick, isFastClickUpDate and isQuickClick share lastClickTime, while isFastClickLong and
 * isFastClickSix share lastClickTimeLong, so one check can block another. None of the static
 * fields are synchronized.
 */
package com.syrira.common.tools;

import android.util.Log;

import com.syrira.common.utils.util.LogUtils;

import java.util.ArrayList;

public class ClickAndTimeUtils {

    // 两次点击按钮之间的点击间隔不能少于2000毫秒
    private static final int MIN_DELAY_TIME = 2000;

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int SHORT_DELAY_TIME = 1000;
    // 两次点击按钮之间的点击间隔不能少于6000毫秒
    private static final int MIN_DELAY_TIME_SIX = 6000;

    // 两次点击按钮之间的点击间隔不能少于10000毫秒
    private static final int MIN_DELAY_TIME_LONG = 10000;

    /**
     * Starts at 0, so the first check of any kind sees a huge gap and returns false.
     */
    private static long lastClickTime;
    /**
     * Shared by the 10-second and 6-second checks, so a pass in either one restarts the window for
     * both.
     */
    private static long lastClickTimeLong;

    /**
     * Used as a stack. begin pushes a start time and end or endSaveFile pops the latest one, so
     * nested pairs each time their own span.
     */
    private static ArrayList<Long> logMills;
    private static long lastMill;
    /**
     * Sum of all sections since the last sectionStart(true).
     */
    private static long totalMills;

    /**
     * 短时间内多次点击
     * 通过时间间隔判断是否连续点击，点击刷新按钮
     * （2s内连续点击算非法点击，返回true）
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // A blocked click does not move the timestamp, so the window counts from the last accepted
        // click. If a click is accepted at 10000 ms, one at 11500 returns true, and one at 12000
        // returns false and becomes the new start.
        if ((curClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            lastClickTime = curClickTime;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 短时间内多次点击
     * 通过时间间隔判断是否连续点击，点击刷新按钮
     * （10s内连续点击算非法点击，返回true）
     */
    public static boolean isFastClickLong() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTimeLong) >= MIN_DELAY_TIME_LONG) {
            lastClickTimeLong = curClickTime;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 短时间内多次点击
     * 通过时间间隔判断是否连续点击，点击刷新按钮
     * （6s内连续点击算非法点击，返回true）
     */
    public static boolean isFastClickSix() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTimeLong) >= MIN_DELAY_TIME_SIX) {
            lastClickTimeLong = curClickTime;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 短时间内多次点击
     * 通过时间间隔判断是否连续点击，点击刷新按钮
     * （2s内连续点击算非法点击，返回true）
     */
    public static boolean isFastClickUpDate() {
        boolean flag;
        long curClickTime = System.currentTimeMillis();
        // This check updates the timestamp on every call, unlike the others. So clicks arriving
        // every 1500 ms stay blocked indefinitely, because each one restarts the 2000 ms window.
        flag = (curClickTime - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 短时间内多次点击
     * 通过时间间隔判断是否连续点击，点击刷新按钮
     * （1s内连续点击算非法点击，返回true）
     */
    public static boolean isQuickClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= SHORT_DELAY_TIME) {
            lastClickTime = curClickTime;
        } else {
            flag = true;
        }
        return flag;
    }




    /**
     * 此方法可以在快速连续调用时生成一个log流水，用于测试时间消耗用。注意begin()和end()
     * 需要成对调用
     */
    public static void begin(){
        if(logMills == null){
            logMills= new ArrayList<>();
        }
        logMills.add(System.currentTimeMillis());
    }

    /**
     * 此方法可以在快速连续调用时生成一个log流水，用于测试时间消耗用。注意begin()和end()
     * 需要成对调用
     */
    public static void end(String msg){
        long end = System.currentTimeMillis();
        // Needs an earlier matching begin(). With no begin the list is still null, and with every
        // entry already popped the index is -1; either case throws.
        long millsPassed = end - logMills.get(logMills.size()-1);
        logMills.remove(logMills.size()-1);
        Log.e("wcz","wcz  millsPassed="+millsPassed+" msg:"+msg);
    }

    /**
     * 日志
     */
    public static void endSaveFile(String msg){
        long end = System.currentTimeMillis();
        long millsPassed = end - logMills.get(logMills.size()-1);
        logMills.remove(logMills.size()-1);
        // This LogUtils is the imported com.syrira.common.utils.util class; the explicit
        // single-type import takes precedence over the LogUtils in this package.
        LogUtils.e("count","millsPassed="+millsPassed+" msg:"+msg);
    }



    /**
     * 此方法可以在快速连续调用时生成一个可累加log流水，用于测试时间消耗用
     */
    public static void sectionStart(boolean init){
        if(init){
            totalMills = 0;
        }
        lastMill = System.currentTimeMillis();
    }
    /**
     * 此方法可以在快速连续调用时生成一个可累加log流水，用于测试时间消耗用
     */
    public static void sectionEnd(String msg){
        long end = System.currentTimeMillis();
        // Adds the time since the last sectionStart without resetting lastMill, so two sectionEnd
        // calls after one start both count from that start. Example: sectionStart(true) at 100 and
        // sectionEnd at 150 give 50; then sectionStart(false) at 200 and sectionEnd at 230 give
        // 80.
        totalMills += end - lastMill;
        Log.e("wcz","wcz  totalMills ="+totalMills+" msg:"+msg);
    }
}
