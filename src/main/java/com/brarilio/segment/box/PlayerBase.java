/*
 * Base class for players that post events through a MessageHandler on the static looper: a frame
 * as code 501 with the bitmap in obj, progress as 503 with the value in arg1, completion as 502
 * and a looping change as 504. The static looper must be set before construction; an instance
 * built while it is null has no handler, and every send method then does nothing. The listener
 * setters only store references.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

public class PlayerBase {
    private MessageHandler handler;
    private OnErrorListener errorListener = null;
    private FrameConverter2 progressListener = null;
    private FrameConverter2 completeListener = null;
    private boolean looping = false;
    public static Looper looper;

    public PlayerBase() {
        if (looper != null) {
            this.handler = new MessageHandler(this, this, looper);
        }
    }

    public void release() {
    }

    protected final void sendFrame(Bitmap bitmap) {
        if (null != this.handler) {
            Message msg = this.handler.obtainMessage(501);
            msg.obj = bitmap;
            this.handler.sendMessage(msg);
        }
    }

    protected final void setProgressListener(FrameConverter2 listener) {
        this.progressListener = listener;
    }

    protected final void sendProgress(int progress) {
        if (null != this.handler) {
            Message msg = this.handler.obtainMessage(503);
            msg.arg1 = progress;
            this.handler.sendMessage(msg);
        }
    }

    protected final void setCompleteListener(FrameConverter2 listener) {
        this.completeListener = listener;
    }

    /**
     * looping is stored only when a handler exists, so without a looper the call leaves it
     * unchanged.
     */
    protected final void setLooping2(boolean looping) {
        if (null != this.handler) {
            this.looping = looping;
            Message msg = this.handler.obtainMessage(504);
            this.handler.sendMessage(msg);
        }
    }

    protected final void sendComplete() {
        if (null != this.handler) {
            Message msg = this.handler.obtainMessage(502);
            this.handler.sendMessage(msg);
        }
    }
}
