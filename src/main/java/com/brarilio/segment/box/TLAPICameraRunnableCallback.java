/*
 * Relays camera and recording events to listener interfaces through a message handler bound to a
 * Looper. The send methods can be called from any thread: they store any payload in fields or in
 * the message, then post a numbered message. The dispatch methods read those fields and call the
 * matching listener on whichever thread calls them. Progress values pass between the two sides
 * under this object's lock, while the output path is set before its message is posted.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;

public class TLAPICameraRunnableCallback extends TLAPIObject {

    private FrameConverter2 cameraResumeErrorListener;
    OnRecordCompletedListener recordCompletedListener = null;
    private long progressCurrent;
    private long progressTotal;
    private OnErrorListener errorListener = null;
    private OnRecordProgressListener recordProgressListener = null;
    private OnTakePictureListener takePictureListener = null;
    private CallbackHandler eventHandler = null;
    String outputPath;

    /**
     * Binds the handler to the creating thread's Looper when it has one, otherwise to the main
     * Looper. With neither, each send method only logs a warning, except sendFrame, which drops
     * the frame silently.
     */
    public TLAPICameraRunnableCallback() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new CallbackHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new CallbackHandler(this, this, looper);
        } else {
            eventHandler = null;
            TLAPILog.e("Unable to obtain the thread Looper, may not be able to send listener;");
        }
    }

    /**
     * Overrides with an empty body, so calling release on this object skips the base class flush
     * of queued log strings; the base finalize still runs that flush.
     */
    @Override
    public void release() {
    }

    void dispatchRecordCompleted() {
        if (recordCompletedListener != null) {
            recordCompletedListener.onRecordCompleted(outputPath);
        }
    }

    /**
     * Despite the shared name, this does not replace the private flush in the base class; it only
     * posts message 3100, with no data.
     */
    protected final void flushPendingLogs() {
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage(3100);
            eventHandler.sendMessage(msg);
        } else {
            TLAPILog.w("event handler is null. send message error.");
        }
    }

    protected final void sendCameraStatus(int ret) {
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage(308);
            msg.arg1 = ret;
            eventHandler.sendMessage(msg);
        } else {
            TLAPILog.w(" event handler is null. send message error.");
        }

    }


    protected final void sendFrame(int index, int width, ByteBuffer byteBuffer) {
        if (eventHandler != null) {
            // The four-argument obtainMessage puts index in arg1, width in arg2 and the buffer in
            // obj.
            Message msg = eventHandler.obtainMessage(309, index, width, byteBuffer);
            eventHandler.sendMessage(msg);
        }

    }

    protected final void sendRecordProgress(long currentPts, long totalPts) {
        if (eventHandler != null) {
            // Both values are written under the lock so dispatchRecordProgress, which reads them
            // under the same lock, never pairs a new current with an old total; the message itself
            // carries neither.
            synchronized (this) {
                this.progressCurrent = currentPts;
                this.progressTotal = totalPts;
            }

            Message msg = eventHandler.obtainMessage(306);
            eventHandler.sendMessage(msg);
        } else {
            TLAPILog.w("event handler is null. send message error.");
        }

    }

    protected final void dispatchPicture(Bitmap b) {
        if (takePictureListener != null) {
            takePictureListener.onTakePicture(b);
        }

    }

    protected final void sendRecordCompleted(String dstPath) {
        if (eventHandler != null) {
            // The path must be stored before the message is sent, because the message carries no
            // data and dispatchRecordCompleted reads outputPath instead.
            this.outputPath = dstPath;
            Message msg = eventHandler.obtainMessage(307);
            eventHandler.sendMessage(msg);
        } else {
            TLAPILog.w(" event handler is null. send message error.");
        }

    }


    protected final void dispatchRecordProgress() {
        if (recordProgressListener != null) {
            long current;
            long total;
            // Copies the pair under the lock and calls the listener outside it, so a slow listener
            // does not hold up sendRecordProgress.
            synchronized (this) {
                current = progressCurrent;
                total = progressTotal;
            }
            recordProgressListener.onRecordProgress(current, total);
        }

    }

    protected final void dispatchError(int error) {
        if (errorListener != null) {
            errorListener.onLanSongSDKError(error);
        }
    }

    public void setOnCameraResumeErrorListener(FrameConverter2 l) {
        cameraResumeErrorListener = l;

    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnRecordCompletedListener(OnRecordCompletedListener l) {
        recordCompletedListener = l;
    }

    public void setOnRecordProgressListener(OnRecordProgressListener l) {
        recordProgressListener = l;
    }

    public void setOnTakePictureListener(OnTakePictureListener l) {
        takePictureListener = l;
    }

}
