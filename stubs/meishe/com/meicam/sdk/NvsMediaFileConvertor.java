package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: the file converter
 * (for instance to play a video backwards). A conversion reports its progress and its end to the
 * callback, as the engine would, but writes no file.
 */
public class NvsMediaFileConvertor {
    public interface MeidaFileConvertorCallback {
        void onProgress(long taskId, float progress);

        void onFinish(long taskId, String srcFilePath, String dstFilePath, int errorCode);

        void notifyAudioMuteRage(long taskId, long startTime, long endTime);
    }

    private static long nextTaskId = 1;

    private MeidaFileConvertorCallback callback;
    private Handler handler;

    /** inUiThread: the callback runs on the main thread, else on a thread of its own. */
    public void setMeidaFileConvertorCallback(MeidaFileConvertorCallback callback, boolean inUiThread) {
        this.callback = callback;
        handler = inUiThread ? new Handler(Looper.getMainLooper()) : null;
    }

    public long convertMeidaFile(final String srcFilePath, final String dstFilePath, boolean isReverseConvert,
                                 long fromPosition, long toPosition, Hashtable<String, Object> options) {
        final long taskId;
        synchronized (NvsMediaFileConvertor.class) {
            taskId = nextTaskId++;
        }
        final MeidaFileConvertorCallback cb = callback;
        if (cb != null) {
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    cb.onProgress(taskId, 1f);
                    cb.onFinish(taskId, srcFilePath, dstFilePath, 0);
                }
            };
            if (handler != null) {
                handler.post(report);
            } else {
                new Thread(report).start();
            }
        }
        return taskId;
    }

    public void release() {
        callback = null;
    }
}
