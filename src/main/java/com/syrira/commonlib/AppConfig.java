package com.syrira.commonlib;

/** Switches of this build of the app. */
public class AppConfig {
    /** This is the main app (not one of its variants); it picks the share ids. */
    public static boolean isMainBuild = true;
    /** The variant app's WeChat id is used instead of the main one. */
    public static boolean alternateApp = false;
    /** Test and development builds use their own mini program ids. */
    public static boolean isTestMode = false;
    public static boolean isDevMode = false;
    /** Which server environment's WeChat id is used; with neither, the third one. */
    public static boolean primaryEnv = true;
    public static boolean secondaryEnv = false;
    /** Leaves the effects page out of the make screen. */
    public static boolean hideEffects = false;
    /** While set, the tools tell that they are being updated instead of opening. */
    public static boolean funcUpdating = false;
}
