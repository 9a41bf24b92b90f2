/*
 * Handler that, after each normal dispatch, invalidates the layout and queues another empty
 * message 40 ms later, so once started it redraws about 25 times a second.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler
        extends Handler {
    private TLAPICamRelativeLayout layout;

    RefreshHandler(TLAPICamRelativeLayout owner) {
        this.layout = owner;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        this.layout.postInvalidate();
        this.layout.refreshHandler.sendEmptyMessageDelayed(0, 40L);
    }
}
