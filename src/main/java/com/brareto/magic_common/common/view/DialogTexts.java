/*
 * Supplies a fixed cancel label and ignores the listener argument.
 */
package com.brareto.magic_common.common.view;

public final class DialogTexts {
    public static String getCancelText(CommonDialog2.CancelListener cancelListener) {
        return "取消";
    }
}
