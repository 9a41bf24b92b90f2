/*
 * Offers short static log methods. The varargs forms log under utilcode's default tag, and the
 * tag-plus-content forms go to utilcode's tagged methods. debug and print both log one object at
 * debug level. getConfig exposes utilcode's shared configuration, so a change made through it
 * affects every call here.
 */
package com.syrira.common.utils.util;

/**
 * The app's log: hands on to utilcode's LogUtils (its switches, file output and formatting).
 * The two-argument forms take a tag and a message.
 */
public class LogUtils {
    protected LogUtils() {
    }

    public static com.blankj.utilcode.util.LogUtils.Config getConfig() {
        return com.blankj.utilcode.util.LogUtils.getConfig();
    }

    public static void v(Object... contents) {
        com.blankj.utilcode.util.LogUtils.v(contents);
    }

    public static void d(Object... contents) {
        com.blankj.utilcode.util.LogUtils.d(contents);
    }

    /**
     * A two-argument call binds here only when its first argument is statically a String;
     * otherwise d(Object...) is chosen and the would-be tag is logged as content.
     */
    public static void d(String tag, Object content) {
        com.blankj.utilcode.util.LogUtils.dTag(tag, content);
    }

    public static void dTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.dTag(tag, contents);
    }

    public static void debug(Object content) {
        com.blankj.utilcode.util.LogUtils.d(content);
    }

    public static void print(Object content) {
        com.blankj.utilcode.util.LogUtils.d(content);
    }

    public static void i(Object... contents) {
        com.blankj.utilcode.util.LogUtils.i(contents);
    }

    public static void i(String tag, Object content) {
        com.blankj.utilcode.util.LogUtils.iTag(tag, content);
    }

    public static void w(Object... contents) {
        com.blankj.utilcode.util.LogUtils.w(contents);
    }

    public static void w(String tag, Object content) {
        com.blankj.utilcode.util.LogUtils.wTag(tag, content);
    }

    /**
     * A call such as e("JsonUtils", ex), whose first argument is a String, selects e(String,
     * Object) below, so that exception is logged under that tag.
     */
    public static void e(Object... contents) {
        com.blankj.utilcode.util.LogUtils.e(contents);
    }

    public static void e(String tag, Object content) {
        com.blankj.utilcode.util.LogUtils.eTag(tag, content);
    }

    public static void eTag(String tag, Object... contents) {
        com.blankj.utilcode.util.LogUtils.eTag(tag, contents);
    }
}
