/*
 * Shared collection helpers under this package's name, plus one text check.
 */
package com.brareto.magic_common.common.utils.util;

public class CollectionUtils extends com.syrira.common.utils.util.CollectionUtils {
    protected CollectionUtils() {
    }

    /**
     * Whitespace-only text counts as non-empty here.
     */
    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
