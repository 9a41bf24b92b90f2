/*
 * Stores the running Application in a static field during onCreate; getInstance returns null
 * before then.
 */
package com.valtara.avee;

import android.app.Application;

public class VisualAudioApplication extends Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
