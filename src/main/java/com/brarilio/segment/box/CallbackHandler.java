/*
 * Delivers events posted to a looper thread to a camera runnable callback, chosen by Message.what:
 * 306, 307 and 308 call progress, completion and error dispatch, and 309 first turns a raw pixel
 * buffer into a Bitmap. The callback is read through a weak reference, so once it has been
 * collected every message is logged and dropped.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class CallbackHandler
        extends Handler {
    private TLAPICameraRunnableCallback strongCallback;
    private final WeakReference<TLAPICameraRunnableCallback> weakCallback;

    public CallbackHandler(TLAPICameraRunnableCallback owner, TLAPICameraRunnableCallback owner2, Looper looper) {
        super(looper);
        this.strongCallback = owner;
        this.weakCallback = new WeakReference<>(owner2);
    }

    @Override
    public final void handleMessage(Message msg) {
        TLAPICameraRunnableCallback owner = this.weakCallback.get();
        if (owner == null) {
            TLAPILog.e(" unhandled events. error");
            return;
        }
        obtainMessage();
        Bitmap bitmap;
        switch (msg.what) {
            case 306:
                owner.dispatchRecordProgress();
                return;
            case 309:
                ByteBuffer pixels = (ByteBuffer) msg.obj;
                // arg1 and arg2 carry width and height, and copyPixelsFromBuffer throws unless the
                // buffer holds at least width*height*4 bytes for ARGB_8888; for example, 720x1280
                // needs 3,686,400 bytes.
                bitmap = Bitmap.createBitmap(msg.arg1, msg.arg2, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                owner.dispatchPicture(bitmap);
                break;
            case 307:
                owner.dispatchRecordCompleted();
                return;
            case 308:
                owner.dispatchError(msg.arg1);
                return;
            default:
                break;
        }
    }
}
