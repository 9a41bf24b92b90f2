/*
 * Null-tolerant collection checks: a null collection counts as empty and has size zero, so callers
 * need no null test first.
 */
package com.syrira.common.utils.util;

import java.util.Collection;

public class CollectionUtils {
    protected CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
