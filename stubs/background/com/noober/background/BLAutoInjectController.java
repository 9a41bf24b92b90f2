package com.noober.background;

/**
 * Stand-in for noober background's BLAutoInjectController: the switch for injecting the bl_*
 * attribute support into every activity by itself. This stand-in never injects by itself (only
 * BackgroundLibrary.inject does), so the switch is only kept.
 */
public class BLAutoInjectController {
    private static boolean enableAutoInject = true;

    public static void setEnableAutoInject(boolean enable) {
        enableAutoInject = enable;
    }
}
