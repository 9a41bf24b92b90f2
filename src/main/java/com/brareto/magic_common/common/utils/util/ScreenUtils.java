/*
 * Shared screen helpers reachable under this package's name; nothing is added here.
 */
package com.brareto.magic_common.common.utils.util;

public class ScreenUtils extends com.syrira.common.utils.util.ScreenUtils {
    protected ScreenUtils() {
    }
}
