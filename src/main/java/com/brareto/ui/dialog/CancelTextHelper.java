/*
 * Returns the fixed default cancel label and ignores its listener argument.
 */
package com.brareto.ui.dialog;

public final class CancelTextHelper {
    // 取消按钮的默认文字
    public static String cancelText(final CommonDialog2.CancelListener listener) {
        return "取消";
    }
}
