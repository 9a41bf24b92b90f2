/*
 * Holds two fixed URL prefixes ending in an id query parameter, assigned once in the static
 * initializer.
 */
package com.syriRa.VCore.links;

public class ShareLinks {
    public static final String shareLinkPrefix;
    public static final String  wapLinkPrefix;

    static {
        wapLinkPrefix = "https://www.app.example/wap.php?id=";
        shareLinkPrefix = "https://www.app.example/share/ae.php?id=";
    }
}
