/*
 * Subclasses call the protected send methods. Each stores its payload in a volatile field and
 * posts a code from 302 to 308 to a FeedbackHandler on the looper captured at construction. The
 * onEvent methods named after those codes pass each event to its listener. Payload fields are
 * overwritten on every send, so a listener can see a newer value than the one that posted its
 * message. Percentages are computed at delivery from totalDurationUs.
 */
package com.brarilio.segment.box;

import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * The player's side facing the app: the background colour it clears to, and its events (progress
 * of adding assets, playing and exporting, completion, output, errors) posted from the render
 * thread to the listeners on the thread that made the player (or the main thread).
 */
public abstract class LSOSegmentPlayerFeedback {
    /**
     * Opaque black by default.
     */
    protected float backgroundRed = 0f;
    protected float backgroundGreen = 0f;
    protected float backgroundBlue = 0f;
    protected float backgroundAlpha = 1f;
    /** The composition's length, against which play and export progress are counted. */
    protected long totalDurationUs;

    private final FeedbackHandler handler;
    private OnAddAssetProgressListener addAssetListener;
    private OnPlayProgressListener playProgressListener;
    private OnPlayCompletedListener playCompletedListener;
    private OnExportProgressListener exportProgressListener;
    private OnExportCompletedListener exportCompletedListener;
    private OnErrorListener errorListener;
    /**
     * Payloads for posted events, written before posting and read when the message is handled;
     * volatile so the listener's thread sees the write.
     */
    private volatile List<TLAPILayer> addedLayers;
    private volatile String outputPath;
    private volatile long timeUs;
    private volatile long durationForProgressUs;

    protected LSOSegmentPlayerFeedback() {
        // The constructing thread's looper if it has one, else the main looper; listeners run
        // there.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        // Without a looper the handler stays null, and post only logs.
        handler = looper != null ? new FeedbackHandler(this, this, looper) : null;
    }

    /** Frees what the player holds; the player overrides it. */
    public void release() {
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
        backgroundAlpha = alpha;
    }

    public void setOnAddVideoProgressListener(OnAddAssetProgressListener l) {
        addAssetListener = l;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener l) {
        playProgressListener = l;
    }

    public void setOnPlayCompletedListener(OnPlayCompletedListener l) {
        playCompletedListener = l;
    }

    public void setOnExportProgressListener(OnExportProgressListener l) {
        exportProgressListener = l;
    }

    public void setOnExportCompletedListener(OnExportCompletedListener l) {
        exportCompletedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    private void post(int what, int arg1, int arg2) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
        } else {
            TLAPILog.w("event handler is null. send message error.");
        }
    }

    private int percentOf(long us) {
        long d = totalDurationUs;
        // Capped at 100, and 0 when the duration is unset; e.g. 2,500,000 us of 10,000,000 gives
        // 25.
        return d <= 0 ? 0 : (int) Math.min(100, us * 100 / d);
    }

    /** Progress of adding assets: percent done of asset current of total. */
    protected final void sendProgress(int percent, int current, int total) {
        // The given percent is not posted; onEvent302 works it out again from current and total.
        post(302, current, total);
    }

    /** The assets were added; their layers go to the listener. */
    protected final void setLayers(List<TLAPILayer> layers) {
        // Stored before posting so the handler's thread reads this list when 305 arrives.
        addedLayers = layers;
        post(305, 0, 0);
    }

    protected final void sendCompleted() {
        post(303, 0, 0);
    }

    protected final void sendOutput(String path) {
        outputPath = path;
        post(304, 0, 0);
    }

    /**
     * The code travels in arg1 and reaches onEvent308.
     */
    protected final void sendError(int code) {
        post(308, code, 0);
    }

    protected final void reportError(int code) {
        TLAPILog.e("segment player error " + code);
        sendError(code);
    }

    /** The frame at timeUs was drawn in preview. */
    protected final void renderAt(long timeUs) {
        // Only records the position; unlike notifyTime, it posts nothing.
        this.timeUs = timeUs;
    }

    protected final void notifyTime(long timeUs) {
        this.timeUs = timeUs;
        post(306, 0, 0);
    }

    /** A frame at timeUs was written in an export. */
    protected final void syncTime(long timeUs) {
        // Export progress has its own field, so the playback position from getCurrentPositionUs is
        // left as it was.
        this.durationForProgressUs = timeUs;
        post(307, 0, 0);
    }

    /**
     * Overridable; the base only records the time.
     */
    protected void sendBeforeRenderFrame(long timeUs) {
        this.timeUs = timeUs;
    }

    public long getCurrentPositionUs() {
        return timeUs;
    }

    final void onEvent302(int current, int total) {
        if (addAssetListener != null) {
            // Integer percent from the counts; e.g. 3 of 8 gives 37, and a total of 0 gives 0.
            addAssetListener.onAddAssetProgress(current, total, total > 0 ? current * 100 / total : 0);
        }
    }

    final void onEvent303() {
        if (playCompletedListener != null) {
            playCompletedListener.onLanSongSDKPlayCompleted();
        }
    }

    final void onEvent304() {
        if (exportCompletedListener != null) {
            exportCompletedListener.onLanSongSDKExportCompleted(outputPath);
        }
    }

    final void onEvent305() {
        OnAddAssetProgressListener l = addAssetListener;
        if (l != null) {
            // Success is whether a layer list was set; a null list reports failure.
            l.onAddAssetCompleted(addedLayers, addedLayers != null);
        }
    }

    final void onEvent306() {
        if (playProgressListener != null) {
            // timeUs is read at delivery, so it can be newer than the time notifyTime posted.
            playProgressListener.onLanSongSDKPlayProgress(timeUs, percentOf(timeUs));
        }
    }

    final void onEvent307() {
        if (exportProgressListener != null) {
            exportProgressListener.onLanSongSDKExportProgress(durationForProgressUs, percentOf(durationForProgressUs));
        }
    }

    final void onEvent308(int code) {
        if (errorListener != null) {
            errorListener.onLanSongSDKError(code);
        }
    }

    /**
     * Code 309 has no listener and is only logged.
     */
    final void onEvent309() {
        TLAPILog.d("segment player event 309");
    }

    /**
     * Codes 312 to 320 are only logged, through logEvent.
     */
    static void onEvent312() {
        logEvent(312);
    }

    static void onEvent313() {
        logEvent(313);
    }

    static void onEvent314() {
        logEvent(314);
    }

    static void onEvent315() {
        logEvent(315);
    }

    static void onEvent316() {
        logEvent(316);
    }

    static void onEvent317() {
        logEvent(317);
    }

    static void onEvent318() {
        logEvent(318);
    }

    static void onEvent319() {
        logEvent(319);
    }

    static void onEvent320() {
        logEvent(320);
    }

    private static void logEvent(int code) {
        TLAPILog.d("segment player event " + code);
    }
}
