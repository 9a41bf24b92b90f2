/*
 * Singleton that drives a main MediaPlayer, an optional looping background MediaPlayer, and a
 * polling thread that repeats a section of the main track. play() prepares asynchronously, starts
 * on prepare and posts EventBus events. prepare(), loadSeconds() and loadDurationMs() only
 * prepare, leaving resume() to start playback. The loop points are set with setLoopEnd, the point
 * jumped back to, and then setLoopStart, the point that triggers the jump.
 */
package com.syriRa.VCore.media;

import android.media.MediaPlayer;

import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SoundPlayer2 {

    boolean looping;
    /**
     * Volatile because the loop thread compares it with its own captured player on every poll, so
     * a replacement or null is seen promptly.
     */
    private volatile MediaPlayer player;
    private MediaPlayer backgroundPlayer;
    private Thread loopThread;
    /**
     * Both are in milliseconds: loopStart triggers the jump and loopEnd is where playback jumps
     * back to.
     */
    private int loopStart;
    private int loopEnd;
    /**
     * True while a watcher thread is polling; it stops setLoopStart from starting a second
     * watcher.
     */
    private boolean loopRunning = false;
    float volume = 1.0f;

    private static SoundPlayer2 instance;

    /**
     * Uses a throwaway player, so the shared one is untouched. The result is whole seconds,
     * truncated (2999 ms gives 2), or 0 on any failure; the finally block releases the player in
     * every case.
     */
    public static int getFileSeconds(String soundFile) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(soundFile);
            mediaPlayer.prepare();

            return mediaPlayer.getDuration() / 1000;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(mediaPlayer != null)
                mediaPlayer.release();
        }

        return 0;
    }

    public static synchronized SoundPlayer2 getInstance() {
        if(instance == null)
            instance = new SoundPlayer2();

        return instance;
    }

    /**
     * 释放背景媒体播放器
     */
    private void releaseBackground() {
        if(backgroundPlayer != null) {
            if(backgroundPlayer.isPlaying())
                backgroundPlayer.stop();

            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }

    /**
     * Returns 0 unless the player is actually playing, so a paused track reports 0; getDuration
     * follows the same rule.
     */
    public int getPosition() {
        if(player != null && player.isPlaying())
            return player.getCurrentPosition();

        return 0;
    }

    public int getDuration() {
        if(player != null && player.isPlaying())
            return player.getDuration();

        return 0;
    }

    //返回音频文件播放时长(单位秒)
    public int loadSeconds(String soundFile) {
        if(player != null) {
            if(player.isPlaying())
                player.stop();

            // The watcher ends once player is replaced, so a later setLoopStart starts a new one.
            loopRunning = false;

            player.release();
            player = null;
        }

        // The synchronous prepare leaves the player ready but not started, for resume() or the
        // loop setters.
        try {
            player = new MediaPlayer();
            player.setDataSource(soundFile);
            player.prepare();

            return player.getDuration() / 1000;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Same as loadSeconds, but returns milliseconds, e.g. 2999 rather than 2.
     */
    public int loadDurationMs(String soundFile) {
        if(player != null) {
            if(player.isPlaying())
                player.stop();

            loopRunning = false;

            player.release();
            player = null;
        }

        try {
            player = new MediaPlayer();
            player.setDataSource(soundFile);
            player.prepare();

            return player.getDuration();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public boolean isPlaying() {
        if(player != null)
            return player.isPlaying();

        return false;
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

        if(player != null && player.isPlaying()) {
            try {
                player.pause();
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
        if(player != null)
            stop();

        try
        {
            player = new MediaPlayer();
            player.reset();
            player.setLooping(looping);
            player.setVolume(volume, volume);
            player.setDataSource(soundFile);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if(player != null)
                        player.start();

                    EventBus.getDefault().post(new NotifyEvent(304));
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.MSG_MUSIC_COMPLETE));
                }
            });

            player.prepareAsync();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    /**
     * Also starts a track that prepare(), a load method or playBackground() left unstarted.
     * Returns true whenever the main player existed and was not playing, even if start() threw.
     */
    public boolean resume() {
        if(backgroundPlayer != null && !backgroundPlayer.isPlaying()) {
            try {
                backgroundPlayer.start();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(player != null && !player.isPlaying()) {
            try {
                player.start();
            } catch(Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * 停止播放
     */
    public void stop() {
        releaseBackground();

        if(player != null) {

            if(player.isPlaying())
                player.stop();

            // Lets a later setLoopStart start a watcher for the next player; the current watcher
            // exits once player is null.
            loopRunning = false;

            player.release();
            player = null;
        }
    }

    public void seekTo(int pos) {
        if(player != null) {
            try {
                player.seekTo(pos);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(backgroundPlayer != null && player != null) {
            try {
                int duration = player.getDuration();
                int backgroundDuration = backgroundPlayer.getDuration();

                // A shorter background track is treated as looping, so the position wraps: with a
                // 60000 ms main track and a 20000 ms background, pos 45000 becomes 5000.
                if(backgroundDuration < duration) {
                    pos = pos % backgroundDuration;
                }

                backgroundPlayer.seekTo(pos);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seconds become milliseconds, e.g. 12.5 gives 12500. A watcher starts only if a player
     * exists, none is running and this point is not before loopEnd; otherwise the value is just
     * stored, and a running watcher reads it on its next poll.
     */
    public void setLoopStart(float loopStart) {
        this.loopStart = (int) (loopStart * 1000);

        if(player != null && this.loopStart >= 0 && this.loopStart >= loopEnd && !loopRunning) {
            this.loopRunning = true;
            // The captured player lets the thread detect replacement and never act on a newer
            // player.
            final MediaPlayer watched = player;

            // 轮询播放位置，到达该位置后跳回 loopEnd 继续播放
            loopThread = new Thread() {
                @Override
                public void run() {
                    // Polls every 100 ms until stop() nulls or play() replaces player. Reaching
                    // loopStart jumps back to loopEnd. Exceptions are swallowed so polling continues.
                    while(SoundPlayer2.this.player == watched) {
                        int position = 0;

                        try {
                            if(SoundPlayer2.this.player == watched)
                                position = watched.getCurrentPosition();

                            // With loopEnd 3000 and loopStart 12500, reaching 12500 ms seeks back
                            // to 3000, so that span repeats.
                            if(position >= SoundPlayer2.this.loopStart) {
                                if(SoundPlayer2.this.player == watched) {
                                    watched.pause();
                                    watched.seekTo(loopEnd);
                                    watched.start();
                                }
                            }

                            Thread.sleep(100);
                        } catch(Exception e) {
                        }
                    }
                };
            };
            loopThread.start();
        }
    }

    /**
     * Like play(), but without listeners or auto-start; resume() must start the player once it is
     * ready.
     */
    public void prepare(String soundFile) {
        if(player != null)
            stop();

        try
        {
            player = new MediaPlayer();
            player.reset();
            player.setLooping(looping);
            player.setVolume(volume, volume);
            player.setDataSource(soundFile);
            player.prepareAsync();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Affects only the current player. Call it after prepare() or a load method, because play()
     * installs its own completion listener on each new player.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        if(player != null)
            player.setOnCompletionListener(l);
    }

    /**
     * Prepared asynchronously and set to loop; nothing here starts it, resume() does.
     */
    public void playBackground(String bgFile) {
        if(backgroundPlayer != null)
            releaseBackground();

        try
        {
            backgroundPlayer = new MediaPlayer();
            backgroundPlayer.reset();
            backgroundPlayer.setDataSource(bgFile);
            backgroundPlayer.setLooping(true);
            backgroundPlayer.prepareAsync();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    public void setBackgroundVolume(float volume) {
        if(backgroundPlayer != null)
            backgroundPlayer.setVolume(volume, volume);
    }

    /**
     * Seeks there at once, e.g. 3.0 seeks to 3000. Set this before setLoopStart, which needs
     * loopStart at or above this value.
     */
    public void setLoopEnd(float loopEnd) {
        this.loopEnd = (int) (loopEnd * 1000);

        if(player != null && this.loopEnd >= 0) {
            player.seekTo(this.loopEnd);
        }
    }

    /**
     * Stored for the next play() or prepare() and applied to the current main player; the
     * background player uses setBackgroundVolume.
     */
    public void setVolume(float volume) {
        this.volume = volume;

        if(player != null) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Stops without releasing, so the players stay assigned; a stopped MediaPlayer must be
     * prepared again before it can start.
     */
    public void stopAll() {
        if(backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            try {
                backgroundPlayer.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(player != null && player.isPlaying()) {
            try {
                player.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
