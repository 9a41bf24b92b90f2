/*
 * Returns a fixed ok label and ignores the listener it is given.
 */
package com.syrira.common.view;

public final class OkTextHelper {
    public static String getOkText(CommonDialog2.OkListener listener) {
        return "确定";
    }
}
