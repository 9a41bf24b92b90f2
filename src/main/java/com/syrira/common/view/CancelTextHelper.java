/*
 * Returns a fixed cancel label and ignores the listener it is given.
 */
package com.syrira.common.view;

public final class CancelTextHelper {
    public static String getCancelText(CommonDialog2.CancelListener listener) {
        return "取消";
    }
}
