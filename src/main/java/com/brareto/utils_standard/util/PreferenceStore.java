package com.brareto.utils_standard.util;

/** The preference file of the given name. */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static SpUtils getInstance(String name) {
        return SpUtils.getInstance(name);
    }
}
