/*
 * Returns true for calls within 2000 ms of the last accepted call, and only accepted calls reset
 * the clock: calls at 0 ms give false, 1500 ms true, 2100 ms false.
 */
package com.syrira.dynamicpic.ai;

//重复点击时间校验
//判断是否在2秒内重复点击
public class ClickThrottle {
    private static long lastClickTime = 0L;
    public static boolean isRapidRepeat() {
        long currentClickTime = System.currentTimeMillis();
        boolean isRapid = false;
        if (currentClickTime - lastClickTime < 2000L) {
            isRapid = true;
        } else {
            lastClickTime = currentClickTime;
        }
        return isRapid;
    }
}
