/*
 * Maps the default locale to one of three strings: Chinese with country "cn" gives "zh_CN",
 * Chinese with any other country, or none, gives "zh_TW", and every other language gives "en_US".
 */
package com.syriRa.VCore.tools;

import java.util.Locale;

public class LocaleUtils {
    public static String getLocaleName() {
        Locale languageLocale = Locale.getDefault();
        String language = languageLocale.getLanguage();
        String countryCode = languageLocale.getCountry().toLowerCase();
        String lingo = "en_US";
        if ("zh".equals(language)) {
            if ("cn".equals(countryCode)) {
                lingo = "zh_CN";
            } else {
                lingo = "zh_TW";
            }
        }
        return lingo;
    }
}
