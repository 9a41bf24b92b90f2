/*
 * Parses the integer after the last '|'; with no '|', parses the whole string.
 */
package com.android.anima.utils;

public class StringSuffixParser {

    public static int parseTrailingInt(String path) {
        int index = path.lastIndexOf("|") + 1;
        String substr = path.substring(index);
        return Integer.parseInt(substr);
    }
}
