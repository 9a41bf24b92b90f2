package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the base of the render tasks: background colour, time and the listeners they report to. */
public class RenderTaskBase {
    protected float backgroundR;
    protected float backgroundG;
    protected float backgroundB;
    protected float backgroundA = 1f;
    protected long totalDurationUs;
    private long renderTimeUs;
    private boolean finished;

    protected OnLanSongSDKProgressListener progressListener;
    protected OnLanSongSDKCompletedListener completedListener;
    protected OnLanSongSDKErrorListener errorListener;

    protected void updateRenderTime(long timeUs) {
        renderTimeUs = timeUs;
    }

    protected void notifyProgress(long timeUs) {
        if (progressListener != null) {
            int percent = totalDurationUs > 0 ? (int) Math.min(100, timeUs * 100 / totalDurationUs) : 0;
            progressListener.onLanSongSDKProgress(timeUs, percent);
        }
    }

    protected void notifyCompleted(String dstPath) {
        if (completedListener != null) {
            completedListener.onLanSongSDKCompleted(dstPath);
        }
    }

    protected void notifyError(int code) {
        if (errorListener != null) {
            errorListener.onLanSongSDKError(code);
        }
    }

    protected void finishRender() {
        finished = true;
    }

    public void release() {
    }
}
