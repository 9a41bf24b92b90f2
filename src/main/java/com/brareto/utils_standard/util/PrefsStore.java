package com.brareto.utils_standard.util;

/** The preference file of the given name. */
public final class PrefsStore {
    private PrefsStore() {
    }

    public static SpUtils getInstance(String name) {
        return SpUtils.getInstance(name);
    }
}
