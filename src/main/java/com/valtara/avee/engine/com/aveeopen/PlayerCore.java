package com.valtara.avee.engine.com.aveeopen;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valtara.avee.engine.christophedelory.atom.Feed;
import com.valtara.avee.engine.com.aveeopen.Design.PlaybackDesign;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.VisualizerViewCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The player: plays a file, an address or the tracks of a playlist file one after the other
 * through Android's MediaPlayer, keeps PlaybackDesign.trackPosition current while playing, and
 * lets the visualizer read what is heard (FFT and waveform of the player's audio session).
 */
public class PlayerCore {
    private static final PlayerCore instance = new PlayerCore();
    private static final int CAPTURE_SIZE = 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                PlaybackDesign.trackPosition = player.getCurrentPosition();
                if (player.isPlaying()) {
                    handler.postDelayed(this, 30);
                }
            }
        }
    };
    private Context appContext;
    private MediaPlayer player;
    private boolean prepared;
    private long pendingSeek = -1;
    private Visualizer visualizer;
    private List<String> tracks = new ArrayList<>();
    private int trackIndex;

    public static PlayerCore getInstance() {
        return instance;
    }

    /** The application context, known once a visualizer view is set; null before. */
    public Context getAppContext() {
        return appContext;
    }

    /** The view that shows what is played (it reads the levels itself); gives the app context. */
    public void set(VisualizerViewCore visualizerView) {
        appContext = visualizerView.getContext().getApplicationContext();
    }

    /** The tracks that play() takes from a path: those of a playlist file, else the path itself. */
    public static List<String> tracksOf(String path) {
        List<String> list = new ArrayList<>();
        if (Feed.isPlaylist(path)) {
            try {
                list.addAll(Feed.read(path).getTrackSources());
            } catch (IOException e) {
                return list;
            }
        } else {
            list.add(path);
        }
        return list;
    }

    /**
     * Plays the data source from startMs; playWhenReady false only prepares it. An empty path or a
     * playlist without tracks stops playback.
     */
    public void play(String path, boolean playWhenReady, long startMs) {
        stop();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        tracks = tracksOf(path);
        trackIndex = 0;
        if (!tracks.isEmpty()) {
            open(startMs, playWhenReady);
        }
    }

    private void open(long startMs, boolean playWhenReady) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(tracks.get(trackIndex));
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        prepared = false;
        pendingSeek = startMs > 0 ? startMs : -1;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek > 0) {
                mp.seekTo((int) pendingSeek);
            }
            pendingSeek = -1;
            attachVisualizer(mp.getAudioSessionId());
            if (playWhenReady) {
                mp.start();
                handler.post(positionTicker);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            PlaybackDesign.trackPosition = mp.getDuration();
            if (trackIndex + 1 < tracks.size()) {
                trackIndex++;
                release();
                open(0, true);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        mediaPlayer.prepareAsync();
    }

    public void seek(long positionMs) {
        if (player == null) {
            return;
        }
        if (prepared) {
            player.seekTo((int) positionMs);
            PlaybackDesign.trackPosition = positionMs;
        } else {
            pendingSeek = positionMs;
        }
    }

    /** Stops and lets go of the player; the last position stays in PlaybackDesign. */
    public void stop() {
        release();
        tracks = new ArrayList<>();
    }

    private void release() {
        handler.removeCallbacks(positionTicker);
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void attachVisualizer(int audioSession) {
        try {
            visualizer = new Visualizer(audioSession);
            visualizer.setCaptureSize(CAPTURE_SIZE);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No audio capture (e.g. without the record-audio permission): the levels stay 0.
            visualizer = null;
        }
    }

    /** Bytes of one FFT or waveform capture; 0 while nothing can be captured. */
    public int getCaptureSize() {
        return visualizer == null ? 0 : CAPTURE_SIZE;
    }

    public boolean getFft(byte[] out) {
        return visualizer != null && visualizer.getFft(out) == Visualizer.SUCCESS;
    }

    public boolean getWaveForm(byte[] out) {
        return visualizer != null && visualizer.getWaveForm(out) == Visualizer.SUCCESS;
    }
}
