/*
 * Copies text to the clipboard and reads it back by forwarding each call to the common library's
 * class of the same name.
 */
package com.brareto.utils_standard.util;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copyText(CharSequence text) {
        // Named in full because this class has the same simple name.
        com.syrira.common.utils.util.ClipboardUtils.copyText(text);
    }

    public static CharSequence getText() {
        return com.syrira.common.utils.util.ClipboardUtils.getText();
    }
}
