/*
 * Receives export event messages on the looper given at construction and dispatches them by
 * message code. Codes 306, 307 and 312 (312 being progress) carry an int in arg1, and code 314
 * carries an ErrorEvent in obj. The exporter is looked up through a weak reference each time a
 * message arrives. If it has already been collected, the message is only logged as unhandled.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ExportEventHandler extends Handler {
    private final WeakReference<MediaExporter> ownerRef;
    private MediaExporter owner;

    public ExportEventHandler(MediaExporter exporter, MediaExporter owner, Looper looper) {
        super(looper);
        this.owner = exporter;
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A null here means the exporter behind the weak reference has been garbage-collected.
        MediaExporter export = this.ownerRef.get();
        if (export == null) {
            TLAPILog.e(" unhandled events. error");
        } else {
            Message processed = this.obtainMessage();
            switch (msg.what) {
                case 306: {
                    int arg1 = msg.arg1;
                    break;
                }
                case 307: {
                    int arg1 = msg.arg1;
                    break;
                }
                // 进度
                case 312: {
                    int arg1 = msg.arg1;
                    break;
                }
                case 314: {
                    ErrorEvent event = (ErrorEvent) msg.obj;
                    break;
                }
                default:
            }
        }
    }
}
