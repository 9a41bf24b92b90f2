/*
 * Plays a local file onto a given Surface through one MediaPlayer, which is rebuilt each time
 * playback is prepared. prepareAndStart opens the file by descriptor, configures a new player and
 * prepares it on the calling thread. When the player reports prepared, a PreparedListener posts a
 * DelayedStartTask on the shared handler, which starts playback, seeks and calls onPlaybackReady.
 * On completion the player is released and the field cleared, so a later seekWithOffset rebuilds
 * it at the requested position. A path must be set with setDataPath first, and most calls do
 * nothing when no player exists or it rejects the call.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.syrira.common.utils.util.CloseUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayerController {
    private MediaPlayer mediaPlayer;
    private float volume = 1;
    private String dataPath;
    private Context context;
    PlayerCallback callback;
    /**
     * Added to every seek made through seekWithOffset: with an offset of 1000 and a request of
     * 3000 the player seeks to 4000.
     */
    private int positionOffset = 0;
    private Surface surface;
    /**
     * Keeps the stream from getFileDescriptor open until prepareAndStart has passed its descriptor
     * to the player.
     */
    private FileInputStream dataStream;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, and
     * delayed starts run there.
     */
    final Handler handler = new Handler();

    public PlayerController(Context context) {
        this.context = context;
    }

    /**
     * Returns the descriptor of the opened file, or null if opening fails. On success the stream
     * stays open until the data source is set, since closing it would close the descriptor too.
     */
    private FileDescriptor getFileDescriptor(String filePath) {
        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        File file = new File(filePath);
        try {
            fileInputStream = new FileInputStream(file);
            fileDescriptor = fileInputStream.getFD();
            dataStream = fileInputStream;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the descriptor stays null and dataStream is not assigned, so the stream
            // is closed here instead.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fileDescriptor;
    }

    private void closeDataStream() {
        // Clearing the field afterwards keeps a later call from reaching a stream that is already
        // closed.
        CloseUtils.closeIO(dataStream);
        dataStream = null;
    }

    /**
     * The value is the player's own position, which includes positionOffset; 0 when there is no
     * player or it rejects the call.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Starts at 0, which the delayed start still shifts by positionOffset.
     */
    public void start(Context context, Surface surface) {
        prepareAndStart(context, surface, 0);
    }

    /**
     * Synchronized so two rebuilds can't interleave. Without a path, or when the file does not
     * exist, it returns at once and leaves the current player alone.
     */
    public synchronized void prepareAndStart(final Context context, final Surface surface, final int position) {
        if (TextUtils.isEmpty(dataPath)) {
            return;
        }
        if (!new File(dataPath).exists()) {
            return;
        }
        // Frees the previous player first, so the controller holds only one instance.
        releasePlayer();
        this.surface = surface;
        mediaPlayer = new MediaPlayer();
        // Applies the stored volume, so a setVolume made while no player existed takes effect
        // here.
        mediaPlayer.setVolume(volume, volume);
        try {
            FileDescriptor fileDescriptor = getFileDescriptor(dataPath);
            if (fileDescriptor == null) {
                // The new player is released when the file can't be opened; the finally below
                // still runs on this return.
                releasePlayer();
                return;
            }
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns,
            // which the finally does.
            mediaPlayer.setDataSource(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeDataStream();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                com.chillingvan.canvasgl.util.Loggers.d("onSeekComplete", "onSeekComplete----" + mediaPlayer.getCurrentPosition());
            }
        });
        // The listener carries the requested position forward, because the seek can only happen
        // after preparation.
        mediaPlayer.setOnPreparedListener(new PreparedListener(this, position));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The parameter is the player that finished; the assignment below clears the
                // field, so the next seekWithOffset builds a fresh player.
                mp.stop();
                mp.release();
                mediaPlayer  = null;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        try {
            // Synchronous prepare on the calling thread; failures are only printed.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // The field is only cleared after release succeeds.
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {

            }
        }
    }

    public void seekWithOffset(int positionMs) {
        // With no player, for example after completion, the seek becomes a full rebuild using the
        // context and surface stored by the last prepare; the delayed start then seeks here again
        // with the player present.
        if (mediaPlayer == null) {
            prepareAndStart(context, surface, positionMs);
        } else {
            try {
                int position = positionOffset + positionMs;
                mediaPlayer.seekTo(position);
            } catch (IllegalStateException e) {

            }
        }
    }

    public void setPositionOffset(int offset) {
        this.positionOffset = offset;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setVolume(float volume) {
        // Values outside 0..1, such as 1.5, are ignored and leave the stored volume unchanged.
        if (volume < 0.0f || volume > 1.0f) {
            // 不合法的参数，直接不生效
            return;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {

            }
        }
        // Stored even without a player, so the next prepareAndStart applies it.
        this.volume = volume;
    }

    /**
     * Only resumes an existing player; once completion has cleared it, this does nothing and
     * seekWithOffset is the way to play again.
     */
    public void play() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {

            }

        }
    }

    /**
     * Stops the player but keeps the instance in the field, unlike releasePlayer.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {

            }
        }
    }

}
