/*
 * Reads two user settings from the app's default SharedPreferences, cached after the first lookup
 * in a static field. Both readers return a fallback instead of throwing when a value can't be read
 * or parsed.
 */
package com.brareto.changeface.utils;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

import com.brareto.changeface.R;
import com.brareto.utils_standard.util.AppContext;

public class AppPrefs {

    private static SharedPreferences prefs;

    public static Point getResolution() {
        try {
            SharedPreferences sp = getPrefs();
            String key = AppContext.getApp().getString(R.string.pref_resolution_key);
            // The stored value is an index into pref_resolution_array, defaulting to "0". An entry
            // such as "720x1280" splits on x into width 720 and height 1280.
            String index = sp.getString(key, "0");
            String[] res = AppContext.getApp().getResources()
                    .getStringArray(R.array.pref_resolution_array);
            String[] wh = res[Integer.parseInt(index)].split("x");
            return new Point(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        } catch (Exception e) {
            // A bad index, an entry without an x or a non-numeric part all land here and return
            // null, so callers must handle null.
            return null;
        }
    }

    public static int getTransDelay() {
        try {
            SharedPreferences sp = getPrefs();
            String key = AppContext.getApp().getString(R.string.pref_trans_delay_key);
            // The value is stored as a string. A missing key gives the default "800", and an
            // unparsable value also returns 800.
            String val = sp.getString(key, "800");
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 800;
        }
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getApp());
        }
        return prefs;
    }
}
