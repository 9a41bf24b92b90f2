/*
 * Shared keyboard helpers reachable under this package's name; nothing is added here.
 */
package com.brareto.magic_common.common.utils.util;

public class KeyboardUtils extends com.syrira.common.utils.util.KeyboardUtils {
    protected KeyboardUtils() {
    }
}
