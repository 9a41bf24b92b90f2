package com.brareto.utils_standard.util;

/** The preference file of the given name. */
public final class SPUtils2 {
    private SPUtils2() {
    }

    public static SpUtils getInstance(String name) {
        return SpUtils.getInstance(name);
    }
}
