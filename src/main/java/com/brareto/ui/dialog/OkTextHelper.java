/*
 * Returns the fixed default confirm label and ignores its listener argument.
 */
package com.brareto.ui.dialog;

public final class OkTextHelper {
    // 确定按钮的默认文字
    public static String okText(final CommonDialog2.OkListener listener) {
        return "确定";
    }
}
