/*
 * Plays an audio file from a given fraction of its length through one process-wide instance and
 * reports progress to a callback. play creates, prepares and starts a MediaPlayer synchronously,
 * then starts a TickCountDownTimer sized to the remaining time. The timer's onTick reports the
 * current position as a fraction of the whole file, and its onFinish reports exactly 1. The
 * playing flag callers check is set in play and cleared on completion or in stop.
 */
package com.example.zhangyu.myrecorder.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.example.zhangyu.myrecorder.util.TickCountDownTimer;

import java.io.IOException;

public class AudioPlayer2 {
    private MediaPlayer mediaPlayer;
    private TickCountDownTimer timer;
    boolean playing;

    /**
     * Holder idiom: the instance is created on first call, and class initialisation makes that
     * creation thread-safe.
     */
    public static AudioPlayer2 getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AudioPlayer2 instance = new AudioPlayer2();

    }
    public boolean isPlaying(){
        return playing;
    }

    public void play(String audioPath, float seekToPercent, PlayerCallback playerCallback) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // Start offset in milliseconds: a duration of 8000 with 0.25 seeks to 2000.
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * seekToPercent));
            mediaPlayer.start();
            playing=true;
            // The timer covers only what is left: 8000 ms from 0.25 gives 6000 ms.
            timer = new TickCountDownTimer((long) (mediaPlayer.getDuration() * (1 - seekToPercent)), 100,
                    0, new TickCountDownTimer.TickListener() {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("MyMediaPlayer", "onTick: " + millisUntilFinished);
                    // A fraction of the whole file, not of the remaining part, so it matches the
                    // scale of seekToPercent.
                    float percent = mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration();
                    playerCallback.onProgress(percent);
                }

                @Override
                public void onFinish() {
                    Log.e("MyMediaPlayer", "onFinish");
                    playerCallback.onProgress(1);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Clears playing so the next tap on play starts playback again instead of
                    // stopping it.
                    mp.stop();
                    playing=false;
                    playerCallback.onCompleted();
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works when nothing has played, because both null checks skip their steps; an
     * IllegalStateException from the player is caught and printed.
     */
    public void stop() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            playing=false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private AudioPlayer2() {
    }

    public interface PlayerCallback {
        void onProgress(float playProgress);

        void onCompleted();
    }

}
