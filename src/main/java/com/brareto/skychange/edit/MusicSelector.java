/*
 * Plays the picked music in a loop through one MediaPlayer. chooseMusic opens the service's music
 * dialog with the current choice. A selection replaces the stored music and rebuilds the player.
 * Volume changes from the dialog go straight to the running player and are passed on to the
 * callback. play, pause and stop act on that player and do nothing while none exists; release
 * frees it, and a later selection builds a new one.
 */
package com.brareto.skychange.edit;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.MusicAdjustListener;
import com.brareto.route.service.ChangeSkyService;
import com.brareto.skychange.editor.music.MusicCallback;

import java.io.IOException;

/**
 * The background music of the sky editor: chosen in the app's music dialog (through the sky
 * service), then played in a loop while the editor shows.
 */
public class MusicSelector {
    private final MusicCallback callback;
    /**
     * Starts as an empty ModuleMusiic with volume 1.0, so the dialog always gets a non-null
     * current choice and startPlayer never reads null.
     */
    private ModuleMusiic music = new ModuleMusiic();
    private MediaPlayer player;

    public MusicSelector(MusicCallback callback) {
        this.callback = callback;
    }

    public void chooseMusic(Activity activity) {
        ChangeSkyService service = ServiceRouter.getInstance().getChangeSkyService();
        // Without the service the call returns quietly: no dialog opens and the callback hears
        // nothing.
        if (service == null) {
            return;
        }
        service.changeSky(activity, 0f, music, new MusicAdjustListener() {
            @Override
            public void onMusicSelected(ModuleMusiic musicData) {
                // A null answer resets to an empty music, which leaves startPlayer with no path
                // and so no player; the callback still gets the raw value, null included.
                music = musicData != null ? musicData : new ModuleMusiic();
                callback.onMusicSelected(musicData);
                startPlayer();
            }

            @Override
            public void onProgress(float volume) {
                // Applied at once to the playing track; before any player exists, only the
                // callback hears the volume.
                if (player != null) {
                    player.setVolume(volume, volume);
                }
                callback.onVolumeChanged(volume);
            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private void startPlayer() {
        // Frees any earlier player first, so a new choice never plays over the old one.
        release();
        // The cut part wins; the whole file is used only when no cut path is set.
        String path = !TextUtils.isEmpty(music.musicCutPath) ? music.musicCutPath : music.musicOrgPath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setLooping(true);
            player.setVolume(music.musicVolume, music.musicVolume);
            // prepare is synchronous, so start can follow at once; a bad path or format throws
            // here or in setDataSource, and the catch frees the half-built player.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    public void play() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Pauses and goes back to the start, so the next play starts the music again. */
    public void stop() {
        if (player != null) {
            pause();
            // Seeking to 0 after pausing means the next play starts from the beginning, not from
            // where the music stopped.
            player.seekTo(0);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
