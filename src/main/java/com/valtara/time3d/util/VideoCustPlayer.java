/*
 * Plays a video file onto a Surface and gates playback against a window of a shared timeline. play
 * builds the decoder and runs it on its own thread. refreshTimeLineMills then pauses or restarts
 * it as the timeline position leaves or enters the window set by setPlayTimeRange. seekTo maps a
 * timeline position to a looping position inside the file. Every other call does nothing until
 * play has created a decoder.
 */
package com.valtara.time3d.util;

import android.view.Surface;

import com.valtara.time3d.render.decoder.BaseDecoder;
import com.valtara.time3d.render.decoder.VideoDecoder;

/**
 * 播放视频的类
 */

public class VideoCustPlayer implements ICustPlayer {

    /**
     * Window bounds are in timeline milliseconds; by default the window holds every position from
     * 0 up.
     */
    int startMillsInTimeLine = 0;
    int endMillsInTimeLine = Integer.MAX_VALUE;
    VideoDecoder videoDecoder;


    public boolean isPlaying() {

        if (videoDecoder != null)
            return videoDecoder.isDecoding();
        return false;

    }

    @Override
    public void pause() {

        if (videoDecoder != null)
            videoDecoder.pause();
    }


    public void play(String sourcePath, Surface surface) {
        // The earlier decoder is stopped before the field is reassigned, since nothing else holds
        // it afterward.
        if (videoDecoder != null) {
            videoDecoder.stop();
            videoDecoder = null;
        }
        videoDecoder = new VideoDecoder(sourcePath, null, surface);
        videoDecoder.setNeedSync(true);
        new Thread(videoDecoder).start();
    }

    @Override
    public void refreshTimeLineMills(int millsInTimeLine) {


        // Both bounds are inclusive: with a window of 1000–5000, positions 500 and 6000 pause
        // playback, and 3000 restarts it.
        if (millsInTimeLine < startMillsInTimeLine) {

            if (isPlaying())
                pause();
        } else if (millsInTimeLine > endMillsInTimeLine) {
            if (isPlaying())
                pause();
        } else {
            if (!isPlaying()) {

                start();

            }
        }
    }

    @Override
    public void release() {
        if (videoDecoder != null) {
            videoDecoder.stop();
        }
    }

    @Override
    public void resume() {
        if (videoDecoder != null) {
            videoDecoder.goOn();
        }
    }

    @Override
    public void seekTo(int di) {

        if (videoDecoder != null) {

            if (di < startMillsInTimeLine || di > endMillsInTimeLine) {
                return;
            }
            long mDuration = videoDecoder.getDuration();
            videoDecoder.setNeedSync(false);
            // This check also keeps the modulo from dividing by zero. With start 1000, duration
            // 4000 and di 6500, the position is (6500 − 1000) % 4000 = 1500, so the file loops
            // across the window.
            if (mDuration > 0) {
                int pos = (int) ((di - startMillsInTimeLine) % mDuration);
                videoDecoder.seekTo(pos, true);
            }

        }
    }


    @Override
    public void setPlayTimeRange(int startMillsInTimeLine, int endMillsInTimeLine) {
        this.startMillsInTimeLine = startMillsInTimeLine;
        this.endMillsInTimeLine = endMillsInTimeLine;
    }

    @Override
    public void setTrimInTime(float durationS) {

    }


    @Override
    public boolean start() {

        if (videoDecoder != null) {
            videoDecoder.setNeedSync(true);
            videoDecoder.goOn();
        }
        return false;
    }

    @Override
    public void stop() {
        if (videoDecoder != null) {
            videoDecoder.stop();
        }
    }

    @Override
    public void setVolume(float mVolumn) {

    }
}
