/*
 * Holds export settings and listener slots, and posts progress to an ExportEventHandler bound to a
 * looper chosen at construction. The constructing thread's looper is used when it has one, and the
 * main looper otherwise. With neither, the handler stays null and notifyProgress only logs a
 * warning.
 */
package com.brarilio.segment.box;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * MediaExporter：通过创建线程的 Looper 分发导出事件
 */
public class MediaExporter {
    private ArrayList<String> pendingPaths;
    private long frameIntervalUs = 1000000L;
    private float offsetX = 0F;
    private float offsetY = 0F;
    private float rotation = 0F;
    private float scale = 1F;
    private int state;
    private ExportEventHandler eventHandler;
    private OnErrorListener errorListener = null;
    private FrameConverter2 completeListener = null;
    private OnExportProgressListener progressListener = null;
    private FrameConverter2 startedListener = null;
    private FrameConverter2 cancelledListener = null;
    private FrameConverter2 pausedListener = null;

    public MediaExporter() {
        state = 0;
        pendingPaths = new ArrayList<>();

        Looper looper;
        // Looper.myLooper is null on a thread that never prepared a looper, which is why the main
        // looper is tried next.
        if ((looper = Looper.myLooper()) != null) {
            this.eventHandler = new ExportEventHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.eventHandler = new ExportEventHandler(this, this, looper);
        } else {
            this.eventHandler = null;
            TLAPILog.e("Unable to obtain the thread Looper, may not be able to send listener;");
        }
    }
    protected final void notifyProgress(int progress) {
        // 发送到 Handler 所在线程
        if (this.eventHandler != null) {
            // Code 312 is the one ExportEventHandler treats as progress, and the value travels in
            // arg1. sendMessage hands it to the looper's thread, so the handler runs there and not
            // on the caller's thread.
            Message msg = this.eventHandler.obtainMessage(312);
            msg.arg1 = progress;
            this.eventHandler.sendMessage(msg);
        } else {
            TLAPILog.w(" event handler is null. send message error.");
        }
    }
}
