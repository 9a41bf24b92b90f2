package com.syriRa.VCore.entity;

import android.text.TextUtils;

/**
 * AE functions are named by a numeric type id.
 */
public class AeType {

    public static boolean isAeType(String aeId) {
        return !TextUtils.isEmpty(aeId) && TextUtils.isDigitsOnly(aeId);
    }
}
