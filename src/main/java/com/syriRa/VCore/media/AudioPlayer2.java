/*
 * Keeps one shared MediaPlayer that plays a single audio file at a time. play() releases any
 * previous player, builds a new one from the current looping and volume fields, and prepares it
 * asynchronously. Once prepared, the player starts and a NotifyEvent is posted on the default
 * EventBus; MSG_MUSIC_COMPLETE is posted when playback finishes. pause() and stop() act only on
 * the players that exist at the time, so calling them with nothing loaded does nothing.
 */
package com.syriRa.VCore.media;

import android.media.MediaPlayer;

import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayer2 {

    /**
     * Read only when play() creates a player, so changing it later does not affect the current
     * playback.
     */
    boolean looping;
    private MediaPlayer mediaPlayer;
    private MediaPlayer backgroundPlayer;
    float volume = 1.0f;

    private static AudioPlayer2 instance;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized AudioPlayer2 getInstance() {
        if(instance == null)
            instance = new AudioPlayer2();

        return instance;
    }

    /**
     * 释放背景媒体播放器
     */
    private void releasePlayer() {
        if(backgroundPlayer != null) {
            if(backgroundPlayer.isPlaying())
                backgroundPlayer.stop();

            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if(backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            try {
                backgroundPlayer.pause();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放指定的音频文件
     * @param soundFile 音频文件路径
     */
    public void play(String soundFile) {
        // Releases the previous player first so only one file plays and its native resources are
        // freed before a new player is built.
        if(mediaPlayer != null)
            stop();

        try
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setDataSource(soundFile);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Reads the field rather than mp, so nothing is started if stop() has already
                    // cleared it; the event is posted either way.
                    if(mediaPlayer != null)
                        mediaPlayer.start();

                    EventBus.getDefault().post(new NotifyEvent(304));
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.MSG_MUSIC_COMPLETE));
                }
            });

            mediaPlayer.prepareAsync();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Also releases the background player, so stop() ends every sound this class holds.
        releasePlayer();

        if(mediaPlayer != null) {

            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
