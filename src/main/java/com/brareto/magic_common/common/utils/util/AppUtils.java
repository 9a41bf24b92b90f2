/*
 * Gives the shared AppUtils helpers a name in this package; it adds nothing.
 */
package com.brareto.magic_common.common.utils.util;

public class AppUtils extends com.syrira.common.utils.util.AppUtils {
    protected AppUtils() {
    }
}
