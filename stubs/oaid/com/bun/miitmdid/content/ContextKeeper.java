package com.bun.miitmdid.content;

import android.content.Context;

/**
 * Stand-in for the OAID (MSA) SDK's ContextKeeper (com.bun.miitmdid). It answers the running
 * application's context, the one the SDK would have kept.
 */
public class ContextKeeper {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
