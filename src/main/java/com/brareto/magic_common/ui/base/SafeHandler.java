/*
 * Handler whose dispatch catches and drops any Exception thrown while handling a message or
 * running a posted Runnable, so subclasses such as DownloadDialog's handler cannot crash the
 * looping thread.
 */
package com.brareto.magic_common.ui.base;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
    public SafeHandler() {
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
        }

    }

    @Override
    public void handleMessage(Message msg) {
        this.obtainMessage();
        super.handleMessage(msg);
    }
}
