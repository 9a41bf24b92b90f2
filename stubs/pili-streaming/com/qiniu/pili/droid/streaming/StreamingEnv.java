package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Stand-in for Qiniu Pili streaming's StreamingEnv (com.qiniu.pili.droid.streaming): the SDK's
 * set-up and logging switches. There is no native streaming library here to set up or to log.
 */
public class StreamingEnv {

    public static void init(Context context) {
    }

    public static void setLogLevel(int level) {
    }

    public static void startLogFile() {
    }
}
