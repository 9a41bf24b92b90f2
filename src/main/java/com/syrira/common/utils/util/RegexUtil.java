/*
 * Checks text against a simple email pattern; null gives false.
 */
package com.syrira.common.utils.util;

import java.util.regex.Pattern;

public final class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private RegexUtil() {
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
