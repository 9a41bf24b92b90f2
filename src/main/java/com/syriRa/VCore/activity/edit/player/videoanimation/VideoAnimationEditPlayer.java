/*
 * A compound view that plays a local video through a PlayerController into a GL texture view,
 * optionally loops a separate audio track beside it, and keeps a drag bar and a seek bar in step
 * with playback. setVideoPath probes size, rotation and duration, and playVideo waits until the
 * texture view has produced its Surface before starting video and audio together. A Timer polls
 * the player every 200 ms on its own thread and hands the progress fraction to a main-thread
 * Handler that moves both bars. User seeks from either bar go to the video player, and to the
 * audio player wrapped by the track's length. The owning activity forwards pause, resume and
 * release.
 */
package com.syriRa.VCore.activity.edit.player.videoanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.anima.api.VideoAnimationDrawable;
import com.android.anima.player.ProgressBar;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.player.PlayerCallback;
import com.syriRa.VCore.activity.edit.player.PlayerController;
import com.syriRa.VCore.activity.edit.videoedit.DrawTextFilterBuilder;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器
 */

public class VideoAnimationEditPlayer extends LinearLayout {
    private VideoAnimationTextureView textureView;
    private ProgressHandler handler;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private View playMask;
    private View playButton;
    /**
     * Length of the playable video in ms; both bars map their 0..1 fraction onto it.
     */
    private int videoTotalMs;
    /**
     * Set when playVideo runs before the Surface exists; the surface-created listener then starts
     * playback.
     */
    private boolean pendingPlay = false;
    private final Context context;
    private int width = -1;
    private int height = -1;
    /**
     * Probed duration in ms; it stays -1 until setVideoPath, and the timer task does nothing while
     * it is not positive.
     */
    private long durationMs = -1;
    /**
     * Written by the timer thread and read by ProgressHandler on the main thread.
     */
    private float progress = 0f;
    private Surface surface;
    private Timer timer;
    private TimerTask timerTask;
    private PlayerCallback playCallback;
    /**
     * Decides whether this view shows its own play mask and enables its bars; initViews, run by
     * the constructor, reads it once to attach the tap-to-pause listener.
     */
    private boolean controllerBySelf = true;
    private boolean videoLoaded = false;
    private final PlayerController videoPlayer;

    /**
     * handler and videoPlayer are created before initViews because the listeners it registers use
     * them.
     */
    public VideoAnimationEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new ProgressHandler(this);
        videoPlayer = new PlayerController(context);
        initViews();
    }

    /**
     * Tapping the video pauses both players and shows the play mask.
     */
    private View.OnClickListener onPauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showPauseState();
            if (playCallback != null) {
                playCallback.onPause();
            }
        }
    };

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (durationMs > 0 && videoPlayer != null && videoPlayer.isPlaying()) {
                        // Example: position 3000 ms, offset 0 and total 10000 ms give 0.3, shown
                        // as 30 on the seek bar.
                        progress = (videoPlayer.getCurrentPosition() - seekOffsetMs) * 1.0f / videoTotalMs;
                        ProgressHandler progressHandler = handler;
                        if (progressHandler != null) {
                            // Message 2 is the progress update; sending it moves the bar changes
                            // off the Timer thread onto the handler's thread, and the null check
                            // covers the handler being dropped in onDetachedFromWindow.
                            progressHandler.sendEmptyMessage(2);
                        }
                        if (playCallback != null) {
                            playCallback.onSeek(videoPlayer.getCurrentPosition());
                        }
                    }
                }
            };
        }
        // Timer.schedule throws IllegalStateException for a cancelled timer or an already
        // scheduled or cancelled task; it is swallowed here, and resume calls stopTimer first so a
        // fresh pair is built.
        try {
            timer.schedule(timerTask, 0, 200);
        } catch (Exception ignored) {

        }
    }


    /**
     * Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again, so the
     * next startTimer creates new ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.video_animation_player, this);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {
            @Override
            public void onGragging(float progress) {
                // Playback stays paused for as long as the finger drags the bar.
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
            }

            @Override
            public void onProgressDrag(float fraction) {
                if (videoPlayer != null) {
                    // Fraction 0.25 of an 8000 ms video gives 2000 ms; playback then continues
                    // from there.
                    videoPlayer.seekWithOffset((int) (videoTotalMs * fraction));
                    videoPlayer.play();
                    Log.e("dev", "seek to s=" + (seekOffsetMs + videoTotalMs * fraction) + "videoSeekMs=" + seekOffsetMs + ",v=" + fraction + ",videoTotalMs=" + videoTotalMs + "");
                }
                if (audioPlayer != null && audioTotalMs > 0) {
                    // The audio track loops, so the target is wrapped by its length: fraction 0.5
                    // of 10000 ms is 5000, and 5000 % 3000 puts a 3000 ms track at 2000 ms. The
                    // audioTotalMs > 0 check keeps the modulo from dividing by zero.
                    audioPlayer.seekWithOffset((int) (fraction * durationMs) % audioTotalMs);
                }
            }
        });

        seekBar = findViewById(R.id.sb_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act; ProgressHandler's own setProgress calls arrive with
                // fromUser false, so they never trigger a seek.
                if (fromUser) {
                    if (videoPlayer != null && videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                    }
                    // The bar is read on a 0..100 scale, matching ProgressHandler's progress *
                    // 100.
                    float v = progress / 100f;
                    if (videoPlayer != null) {
                        videoPlayer.seekWithOffset((int) (videoTotalMs * v));
                        videoPlayer.play();
                        Log.e("dev", "seek to s=" + (seekOffsetMs + videoTotalMs * v) + "videoSeekMs=" + seekOffsetMs + ",v=" + v + ",videoTotalMs=" + videoTotalMs + "");
                    }
                    if (audioPlayer != null && audioTotalMs > 0) {
                        audioPlayer.seekWithOffset((int) (v * durationMs) % audioTotalMs);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playMask = findViewById(R.id.play_mask);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getMediaPlayer returns null, the full playVideo path runs and waits for the
                // Surface if needed; otherwise the existing player is resumed.
                if (videoPlayer.getMediaPlayer() == null) {
                    playVideo();
                } else {
                    if (videoPlayer != null) {
                        videoPlayer.play();
                    }
                }
                if (playCallback != null) {
                    playCallback.onStart();
                }
                if (audioPlayer != null) {
                    audioPlayer.play();
                }
                playMask.setVisibility(View.GONE);
                progressBar.setCanDrag(true);
                seekBar.setEnabled(true);
            }
        });

        textureView = findViewById(R.id.media_player_texture_view);
        textureView.setSurfaceTextureCreatedListener(new GLMultiTexProducerView.SurfaceTextureCreatedListener() {
            @Override
            public void onCreated(List<GLTexture> list) {
                // Only the first texture is used, since the texture view asks for one; the Surface
                // wrapping it is what startPlayback hands to the video player.
                if (list.size() > 0) {
                    GLTexture texture = list.get(0);
                    surface = new Surface(texture.getSurfaceTexture());
                    if (pendingPlay) {
                        pendingPlay = false;
                        // Runs a playVideo call that came before the Surface existed.
                        playVideo();
                    }
                }
            }
        });

        // This is evaluated during construction, so a later setControllerBySelf(false) does not
        // detach the listener.
        if (controllerBySelf) {
            textureView.setOnClickListener(onPauseClickListener);
        }

    }


    public void startPlayback() {
        // surface may still be null here; playVideo is the entry point that waits for it.
        videoPlayer.start(context, surface);
    }

    public void play() {
        playVideo();
    }

    /**
     * Each player's stop and release are wrapped separately, so an exception from the video player
     * does not keep the audio player from being released.
     */
    public void release() {
        stopTimer();
        if (videoPlayer != null) {
            try {
                videoPlayer.stopPlayback();
                videoPlayer.releasePlayer();
            } catch (Exception e) {
            }
        }
        if (audioPlayer != null) {
            try {
                audioPlayer.stopPlayback();
                audioPlayer.releasePlayer();
            } catch (Exception e) {
            }
        }
    }

    public int getDurationMs() {
        return (int) durationMs;
    }

    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive; messages
     * for a collected view are dropped.
     */
    private static class ProgressHandler extends SafeHandler {
        private final WeakReference<VideoAnimationEditPlayer> playerRef;

        ProgressHandler(VideoAnimationEditPlayer videoPlayer) {
            playerRef = new WeakReference<>(videoPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VideoAnimationEditPlayer player = playerRef.get();

            if (player == null)
                return;

            switch (msg.what) {
                case 2:
                    player.progressBar.setProgress(player.progress);
                    // The seek bar is set with fromUser false, which its listener ignores.
                    player.seekBar.setProgress((int) (player.progress * 100));
            }
        }
    }

    public float getMusicVolumeGain() {
        return musicVolume;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Clears queued progress messages; once the handler is null, the timer task stops
            // sending.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setPlayButtonEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    private int seekOffsetMs;
    private PlayerController audioPlayer;
    private int audioTotalMs;
    private int audioSeekMs;

    /**
     * Prepares a separate audio player that starts at seekMs and, when it finishes, seeks back to
     * seekMs and starts again, so the track loops under the video. The FFmpeg-probed length is
     * what the seek handlers use to wrap audio positions.
     */
    public void setAudioPath(String path, int seekMs) {
        audioPlayer = new PlayerController(context);
        audioSeekMs = seekMs;
        audioTotalMs = FFmpegUtil.getDurationMillis(path);
        audioPlayer.setDataPath(path);
        audioPlayer.setPositionOffset(audioSeekMs);
        audioPlayer.setCallback(new PlayerCallback() {
            @Override
            public void onFinish() {
                audioPlayer.seekWithOffset(audioSeekMs);
                startAudio();
            }

            @Override
            public void onPlaybackReady() {

            }

            @Override
            public void onSeek(long to) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    public void setControllerBySelf(boolean controllerBySelf) {
        this.controllerBySelf = controllerBySelf;
    }

    private float originalVolume = 1.0f;
    private float musicVolume = 1.0f;

    /**
     * Values outside 0..1 are ignored; the stored value is what getMusicVolumeGain returns, even
     * before an audio player exists.
     */
    public void setMusicVolume(float v) {
        if (v < 0 || v > 1f)
            return;
        if (audioPlayer != null)
            audioPlayer.setVolume(v);
        this.musicVolume = v;
    }

    /**
     * Uses the same range rule as setMusicVolume, applied to the video's own sound.
     */
    public void setOriginalVolume(float v) {
        if (v < 0 || v > 1f)
            return;
        if (videoPlayer != null)
            videoPlayer.setVolume(v);
        this.originalVolume = v;
    }

    /**
     * This is the only place in the class that gives the video player a callback, so the
     * end-of-video handling below depends on it being called; the outer callback may be null, and
     * each use checks for that.
     */
    public void setPlayCallback(PlayerCallback callback) {
        this.playCallback = callback;
        videoPlayer.setCallback(new PlayerCallback() {
            @Override
            public void onPlaybackReady() {
                if (VideoAnimationEditPlayer.this.playCallback != null) {
                    VideoAnimationEditPlayer.this.playCallback.onPlaybackReady();
                }
            }

            @Override
            public void onFinish() {
                // When the video ends, the looping audio is stopped and released, and both bars
                // stay locked until the next play.
                if (audioPlayer != null) {
                    audioPlayer.stopPlayback();
                    audioPlayer.releasePlayer();
                }
                progressBar.setCanDrag(false);
                seekBar.setEnabled(false);
                if (playCallback != null) {
                    playCallback.onFinish();
                }
            }

            @Override
            public void onSeek(long to) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    public void setVideoAnimationDrawable(VideoAnimationDrawable drawable) {
        textureView.setOverlayDrawable(new VideoAnimationTextureView.OverlayDrawer() {
            @Override
            public void draw(Canvas canvas) {
                // Nothing is drawn while the video is not playing; otherwise the position goes to
                // the drawable in seconds, e.g. 2500 ms becomes 2.5.
                if (videoPlayer.isPlaying() && drawable != null) {
                    float animatedValue = (float) videoPlayer.getCurrentPosition() / 1000;
                    drawable.draw(animatedValue, canvas);
                }
            }
        });
    }

    public void setSubtitle(DrawTextFilterBuilder subtitle) {
    }

    public void setVideoPath(String path) {
        // A null, empty or nonexistent path stops here with a toast, leaving the earlier video
        // state in place.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils2.showShort("视频文件不存在！");
            return;
        }
        //attention:use local file

        FFmpegUtil.FfmpegVideoInfo videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getAppContext(), path);
        FFmpegUtil.VideoMetadataInfo metaData = FFmpegUtil.probeMetadata(path);
        int r = metaData.getRotation();
        // The probe gives seconds; 12.345 s becomes 12345 ms.
        durationMs = (int) (videoInfo.getDuration() * 1000);
        // A zero offset means bar fractions and timer progress are measured from the start of the
        // file.
        seekOffsetMs = 0;
        videoTotalMs = (int) durationMs;
        width = videoInfo.getWidth();
        height = videoInfo.getHeight();
        // A rotation of 90 or 270 degrees swaps the sides: a 1920x1080 stream rotated 90 displays
        // as 1080x1920, giving the texture view a ratio of 0.5625 for its crop.
        if (r % 180 == 90) {
            width = videoInfo.getHeight();
            height = videoInfo.getWidth();
        }
        requestLayout();
        // Only sets the source; playback starts in playVideo.
        videoPlayer.setDataPath(path);
        videoLoaded = true;
        textureView.setVideoWHRatio(width * 1f / height);
    }

    public boolean isVideoPlaying() {
        if (videoPlayer != null) {
            return videoPlayer.isPlaying();
        }
        return false;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    /**
     * Unlike showPauseState, this stops playback of both players instead of pausing them, and also
     * halts GL rendering and the progress timer.
     */
    public void pause() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stopPlayback();
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stopPlayback();
        }
        textureView.onPause();
        stopTimer();
    }

    public void resume() {
        textureView.onResume();
        // Stopping first makes startTimer build a new Timer and task, so only one poller runs.
        stopTimer();
        startTimer();
    }


    /**
     * Pauses both players; the mask and the bar locking apply only when the view manages its own
     * controls.
     */
    public void showPauseState() {
        if (controllerBySelf) {
            progressBar.setCanDrag(false);
            seekBar.setEnabled(false);
            playMask.setVisibility(View.VISIBLE);
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void startAudio() {
        if (audioPlayer != null) {
            // Audio needs no Surface, so null is passed.
            audioPlayer.start(context, null);
        }
    }

    public void playVideo() {
        // Playback is deferred until the texture view reports its Surface.
        if (surface == null) {
            pendingPlay = true;
            return;
        }
        startPlayback();
        startAudio();
        //show controller
        if (controllerBySelf) {
            playMask.setVisibility(View.GONE);
            progressBar.setCanDrag(true);
            seekBar.setEnabled(true);
        }
    }
}
