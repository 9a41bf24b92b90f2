// Stand-in for Mp4Composer (com.daasuu.mp4compose, not served). The app composes its videos through
// ffmpeg (FfmpegVideoEditor) and takes from Mp4Composer only the Listener that reports the work, and
// cancel(), which it calls on a composer field that nothing sets; there is no composing here.
package com.daasuu.mp4compose.composer;

public class Mp4Composer {
    /** There is no composing here, so there is nothing to stop. */
    public void cancel() {
    }

    public interface Listener {
        /** progress from 0 to 1. */
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
