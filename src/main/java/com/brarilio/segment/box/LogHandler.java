/*
 * Handler on a supplied looper that reacts only to message code 604, reading
 * TLAPILog.logOutListener, arg1 and obj when a listener is set, and that ignores every other code.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LogHandler
        extends Handler {
    public LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 604:
                if (TLAPILog.logOutListener != null) {
                    FrameConverter2 listener = TLAPILog.logOutListener;
                    int arg = msg.arg1;
                    Object obj = msg.obj;
                }
                break;
            default:
                break;
        }
    }
}
