/*
 * Reads clipboard text by handing off to ClipboardUtils.getText in this package.
 */
package com.brareto.utils_standard.util;

public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    public static CharSequence getText() {
        return ClipboardUtils.getText();
    }
}
