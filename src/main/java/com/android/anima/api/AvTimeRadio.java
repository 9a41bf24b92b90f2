/*
 * Float time multipliers for playback pacing, with 1.0 as the default; the names pair values below
 * 1 with faster settings and values above 1 with slower ones.
 */
package com.android.anima.api;

public class AvTimeRadio {

    public static final float ScreenWechatTime = 0.5f; // 微信版

    public static final float ScreenTaobaoTime = 0.75f;

    public static final float ScreenDefaultTime = 1.0f;

    public static final float ScreenFastestTime = 0.3f;

    public static final float ScreenSlowTime = 1.4f;

    public static final float ScreenSlowestTime = 1.7f; // 更慢

    public static final float ScreenMoreSlowTime = 1.9f; // 更慢

}
