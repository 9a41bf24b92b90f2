/*
 * Handler on a supplied looper for PlayerBase events. The owner is read through a weak reference,
 * and once it is gone each message is logged and dropped. Otherwise the handler reads the object
 * of code 501 and arg1 of code 503.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class MessageHandler
        extends Handler {
    private PlayerBase owner;
    private final WeakReference<PlayerBase> ownerRef;

    public MessageHandler(PlayerBase owner, PlayerBase owner2, Looper looper) {
        super(looper);
        this.owner = owner;
        this.ownerRef = new WeakReference<PlayerBase>(owner2);
    }

    @Override
    public final void handleMessage(Message msg) {
        PlayerBase pb = this.ownerRef.get();
        if (pb == null) {
            TLAPILog.e(" unhandled events. error");
            return;
        }
        obtainMessage();
        switch (msg.what) {
            case 501:
                Object frame = msg.obj;
                break;
            case 503:
                int progress = msg.arg1;
                break;
            default:
                break;
        }
    }
}
