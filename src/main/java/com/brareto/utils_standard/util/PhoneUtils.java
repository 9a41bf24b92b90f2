package com.brareto.utils_standard.util;

import android.content.Context;
import android.provider.Settings;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /**
     * The device's identifier for reports. Apps may no longer read the IMEI, so this is the
     * ANDROID_ID, or "" when there is none.
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
