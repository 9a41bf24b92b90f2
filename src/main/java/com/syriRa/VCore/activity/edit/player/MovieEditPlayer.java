/*
 * Wraps a GL texture view, a draggable progress bar and a play button with mask around one video
 * PlayerController and an optional audio one. A source comes either from setVideoPath, which reads
 * size, rotation and duration from the file, or from setEditMaterials, which takes them from the
 * edit; onMeasure then sets the view height from that size. startPlayback needs the Surface that
 * the texture view creates, so a call made before it exists is held in pendingStart and replayed
 * from the surface callback. While resumed, a 200 ms timer turns the video position into bar
 * progress, reports it to the PlayerCallback and picks the subtitle layers active at that moment.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.system.Os;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;

import com.android.anima.player.ProgressBar;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLSurfaceTextureProducerView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.videoedit.BaseVideoEdit;
import com.syriRa.VCore.activity.edit.videoedit.DrawTextFilterBuilder;
import com.syriRa.VCore.activity.edit.videoedit.TextLayerInfo;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MovieEditPlayer extends LinearLayout {

    private final Context context;
    private final PlayerController videoPlayer;
    private PlayerController audioPlayer;
    private ProgressBar progressBar;
    private View playButton;
    private Surface surface;
    private View playMask;


    /**
     * Created by startProgressTimer and nulled by stopProgressTimer. A cancelled Timer cannot be
     * scheduled again, so the next start must build a new one.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private PlayerCallback playCallback;
    private GlOverlayMediaPlayerTextureView textureView;
    /**
     * Show, hiden controller button by yourself.
     * Such as in you customized view
     */
    private boolean controllerEnabled = true;
    /**
     * View width over video width, set in onMeasure and handed to the texture view as the subtitle
     * scale.
     */
    private float videoScale = 1f;

    public MovieEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        videoPlayer = new PlayerController(context);
        initViews();
    }

    /**
     * The task runs every 200 ms on the Timer's own thread, starting at once.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTimerTask == null) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks only while a duration is known and the video is playing, so a paused
                    // player leaves the bar, the callback and the subtitles where they were.
                    if (durationUs > 0 && videoPlayer != null && videoPlayer.isPlaying()) {
                        // Progress is a fraction of the trimmed window: with videoSeekMs 2000,
                        // videoDurationMs 8000 and position 6000 it is (6000 - 2000) / 8000 = 0.5.
                        // The bar itself is set through progressHandler, not from this thread.
                        progress = (videoPlayer.getCurrentPosition() - videoSeekMs) * 1.0f / videoDurationMs;
                        progressHandler.sendEmptyMessage(2);

                        if (MovieEditPlayer.this.playCallback != null) {
                            MovieEditPlayer.this.playCallback.onSeek(videoPlayer.getCurrentPosition());
                        }
                        setCurrentSubtitleLines(videoPlayer.getCurrentPosition());
                    }
                }
            };
        }

        progressTimer.schedule(progressTimerTask, 0, 200);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }


    // The descriptor stays open on success; the caller closes it once the data source is set
    private FileDescriptor openFileDescriptor(String p) {
        // On any failure the stream, if it was opened, is closed and null is returned.
        File file = new File(p);
        FileInputStream fis = null;
        FileDescriptor fd = null;
        try {
            fis = new FileInputStream(file);
            fd = fis.getFD();
        } catch (Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fd;

    }

    /**
     * Matches layers against the player's position in seconds, with both ends inclusive: a layer
     * starting at 2 s and lasting 3 s shows for positions 2000 through 5000 ms. Without a subtitle
     * builder, an empty list and a null style are sent, which clears the overlay.
     */
    private void setCurrentSubtitleLines(int currentPosition) {
        float currentPositionSecond = currentPosition / 1000f;
        ArrayList<TextLayerInfo> list1 = new ArrayList<>();
        DrawTextFilterBuilder.SubtitleSource subtitleSource = null;
        if (subtitle != null) {
            for (TextLayerInfo t : subtitle.getLayers()) {
                if (currentPositionSecond >= t.getStartTime() && currentPositionSecond <= t.getStartTime() + t.getDuration()) {
                    list1.add(t);
                }
            }
            subtitleSource = subtitle.getSubtitleSource();
        }
        textureView.setSubtitleLines(list1, videoScale, subtitleSource);
    }

    /**
     * Returns null when the descriptor cannot be read or the format is rejected; only the second
     * case shows a toast.
     */
    private MediaExtractor createExtractor(FileDescriptor fd) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fd);
        } catch (IOException e) {
            extractor = null;
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            extractor = null;
            ToastUtils2.showShort("视频格式不支持！");
        }
        return extractor;
    }

    private MediaMetadataRetriever createMetadataRetriever(String path) {
        FileDescriptor fd = openFileDescriptor(path);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Both this retriever and MediaExtractor leave the descriptor to the caller and let it be
        // closed once setDataSource returns, which is why it is closed right after.
        mmr.setDataSource(fd);
        closeFileDescriptor(fd);
        return mmr;
    }

    /**
     * Any exception from the close is printed and swallowed.
     */
    private void closeFileDescriptor(FileDescriptor fd) {
        try {
            Os.close(fd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int videoSeekMs;
    private int videoDurationMs;

    /**
     * durationUs holds milliseconds here, so 12.5 s becomes 12500. The trimmed window is reset to
     * the whole clip, and requestLayout makes onMeasure use the new size.
     */
    private void applyEditMaterials(BaseVideoEdit materials) {
        //only change the length, and resolution according to EditMaterials
        long durationMsInter = (long) (materials.getDurationS() * 1000f);
        durationUs = durationMsInter;
        videoSeekMs = 0;
        videoDurationMs = (int) durationMsInter;
        videoWidth = materials.getWidth2();
        videoHeight = materials.getHeight();
        requestLayout();
    }

    private void readVideoInfo(String path) {
        FileDescriptor fd = openFileDescriptor(path);

        MediaExtractor extractor = createExtractor(fd);
        closeFileDescriptor(fd);
        if (extractor == null)
            return;
        // Track 0 is used if it is video. Otherwise the following tracks are searched for the
        // first video track.
        MediaFormat mediaFormat = extractor.getTrackFormat(0);
        String s = mediaFormat.getString(MediaFormat.KEY_MIME);
        for (int i = 1; !s.startsWith("video/") && i < extractor.getTrackCount(); i++) {
            mediaFormat = extractor.getTrackFormat(i);
            s = mediaFormat.getString(MediaFormat.KEY_MIME);
        }
        // Only the chosen format is needed after this, so the extractor is released before the
        // duration and size are read.
        extractor.release();
        // A file without a video track has no size to read.
        if (!s.startsWith("video/"))
            return;
        durationUs = -1;
        try {
            // KEY_DURATION is in microseconds. If it is missing, durationUs stays -1 and the
            // retriever fallback below runs. That fallback returns ms, so it is multiplied by 1000
            // before the shared division.
            durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        } catch (Exception e) {
        }
        MediaMetadataRetriever mmr = createMetadataRetriever(path);
        //多媒体不可用
        if (durationUs == -1 && mmr != null) {
            durationUs = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        }
        // For a KEY_DURATION of 12,345,678 this gives 12345. A retriever value of "12345" ms first
        // becomes 12,345,000 and then also gives 12345.
        durationUs = durationUs / 1000;
        videoSeekMs = 0;
        videoDurationMs = (int) durationUs;
        // The size comes from the chosen track first; the retriever is used only when either side
        // is not positive.
        videoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        videoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        //获取不到
        if (videoWidth <= 0 || videoHeight <= 0) {
            videoWidth = Integer.valueOf(
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(mmr.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        int rotation = 0;
        String rotStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(rotStr)) {
            rotation = Integer.valueOf(rotStr);
        }
        // Rotations of 90 or 270 swap the sides, so a 1920x1080 track tagged 90 is laid out as
        // 1080x1920.
        if (rotation % 180 == 90) {
            int wi = videoWidth;
            videoWidth = videoHeight;
            videoHeight = wi;

        }
        Log.e("MovieEditPlayer", "mVideoWidth=" + videoWidth + ",mVideoHeight=" + videoHeight + ",rotation=" + rotation);
        requestLayout();
    }

    /**
     * Holds milliseconds once a source is set through applyEditMaterials or readVideoInfo, and -1
     * before that. The progress timer stays idle while it is not positive.
     */
    private long durationUs = -1;
    private float progress = 0;
    /**
     * Last accepted volumes, from 0 to 1, returned by the getters even when no audio player
     * exists.
     */
    private float originalVolume = 1;
    private float musicVolume = 1;
    /**
     * Start offset in ms into the audio file, set by setAudioPath or seekAudio.
     */
    private int audioBeginPosMs;

    /**
     * Message 2 is the only one handled; it copies the fraction computed by the timer task into
     * the bar.
     */
    private final Handler progressHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                progressBar.setProgress(progress);
            }
        }
    };
    private String mediaPath;
    private int videoWidth = -1;
    private int videoHeight = -1;
    /**
     * Set by setVideoPath or setEditMaterials and never cleared.
     */
    private boolean hasSource = false;

    private void initViews() {

        LayoutInflater.from(context).inflate(R.layout.movie_player, this);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {
            @Override
            public void onGragging(float v) {

            }

            @Override
            public void onProgressDrag(float v) {
                if (videoPlayer != null) {
                    // v is a 0 to 1 fraction of the trimmed window. For example, v=0.5 over 10000
                    // ms seeks 5000. Audio seeks by the same amount.
                    videoPlayer.seekWithOffset((int) (videoDurationMs * v));
                    Log.e("MovieEditPlayer", "seek to s=" + (videoSeekMs + videoDurationMs * v) + "videoSeekMs=" + videoSeekMs + ",v=" + v + ",videoTotalMs=" + videoDurationMs);
                }
                if (audioPlayer != null) {
                    audioPlayer.seekWithOffset((int) (v * videoDurationMs));
                }
            }
        });
        playMask = findViewById(R.id.play_mask);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players start together and the mask is hidden, as startPlayback does for an
                // automatic start.
                if (videoPlayer != null) {
                    videoPlayer.play();
                }
                if (audioPlayer != null) {
                    audioPlayer.play();
                }
                playMask.setVisibility(GONE);
                progressBar.setCanDrag(true);
                if (playCallback != null) {
                    playCallback.onStart();
                }
            }
        });

        textureView = findViewById(R.id.media_player_texture_view);
        textureView.setOnSurfaceTextureSet(new GLSurfaceTextureProducerView.OnSurfaceTextureSet() {
            @Override
            public void onSet(SurfaceTexture surfaceTexture, RawTexture mvpMatrix) {
                // Each decoded frame asks the GL view to draw, which reaches onGLDraw in the
                // texture view.
                surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        com.chillingvan.canvasgl.util.Loggers.d("MediaPlayerActivity", "onFrameAvailable: ");
                        textureView.requestRender();
                    }
                });
                // The video player decodes into this Surface; a startPlayback that came too early
                // runs now.
                surface = new Surface(surfaceTexture);
                if (pendingStart) {
                    pendingStart = false;
                    startPlayback();
                }
            }
        });
        if (controllerEnabled) {

            // initViews runs from the constructor, where controllerEnabled is still true, so this
            // tap-to-pause listener is set on every instance.
            textureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                    if (playCallback != null) {
                        playCallback.onPause();
                    }
                }
            });

        }

    }

    /**
     * Stops only players that are playing, then pauses GL rendering and drops the progress timer;
     * resume undoes the last two steps.
     */
    public void release() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.stopPlayback();
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stopPlayback();
        }
        textureView.onPause();
        stopProgressTimer();
    }

    public void resume() {
        textureView.onResume();
        startProgressTimer();
    }

    public void pause() {
        if (controllerEnabled) {
            progressBar.setCanDrag(false);
            playMask.setVisibility(View.VISIBLE);
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * The audio player gets a null Surface because it only plays sound; nothing happens before
     * setAudioPath.
     */
    public void initAudio() {
        if (audioPlayer != null) {
            audioPlayer.start(context, null);
        }
    }

    /**
     * May be called before the surface exists; the request is then remembered and replayed from
     * the surface callback.
     */
    public void startPlayback() {
        if (surface == null) {
            pendingStart = true;
            return;
        }
        initVideoPlayer();
        initAudio();
        if (controllerEnabled) {
            playMask.setVisibility(View.GONE);
            progressBar.setCanDrag(true);

        }
    }

    public void initVideoPlayer() {

        videoPlayer.start(context, surface);
    }

    public void replay() {
        startPlayback();
    }

    /**
     * Exceptions from each player are swallowed, so the audio player is still released if the
     * video one throws.
     */
    public void stopPlayers() {
        if (videoPlayer != null) {
            try {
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

    public int getAudioBeginPlayPosMs() {
        return audioBeginPosMs;
    }

    public int getDurationMs() {
        return (int) durationUs;
    }

    public float getMusicVolumeGain() {
        return musicVolume;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    private boolean pendingStart = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height follows the video's aspect ratio from the given width, the parent's height is
        // ignored, and an unknown size gives a square. For width 1080 and a 1920x1080 video, the
        // height is 607 and videoScale is 0.5625.
        float scale = (videoWidth > 0 && videoHeight > 0) ? videoHeight * 1.0f / videoWidth : 1;
        height = (int) (width * scale);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        videoScale = width * 1.0f / videoWidth;
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Requires setAudioPath first, since audioPlayer is used directly. Both players are then
     * released and started again through startPlayback.
     */
    public void seekAudio(int posMs) {
        this.audioBeginPosMs = posMs;
        audioPlayer.setPositionOffset(posMs);
        stopPlayers();
        startPlayback();
    }

    /**
     * posMs and durationMs define the trimmed window that progress and drag seeks are measured
     * against.
     */
    public void seekVideo(int posMs, int durationMs) {
        this.videoSeekMs = posMs;
        this.videoDurationMs = durationMs;
        videoPlayer.setPositionOffset(posMs);
        stopPlayers();
        startPlayback();
    }

    public void setAudioPath(String path, int audioBeginPosMs) {
        // Each call builds a new audio controller that replaces the field.
        audioPlayer = new PlayerController(context);
        this.audioBeginPosMs = audioBeginPosMs;
        audioPlayer.setDataPath(path);
        audioPlayer.setPositionOffset(this.audioBeginPosMs);
    }

    public void setControllerBySelf(boolean bySelf) {
        this.controllerEnabled = bySelf;
    }

    public void setEditMaterials(BaseVideoEdit em) {
        if (em == null)
            return;
        mediaPath = em.getSourcePath();
        applyEditMaterials(em);
        //ready for play
        videoPlayer.setDataPath(mediaPath);
        hasSource = true;
        textureView.setVideoEditMaterials(em);
    }

    public void setMusicVolume(float v) {
        // Values outside 0 to 1 are ignored without notice.
        if (v < 0 || v > 1f) {
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.setVolume(v);
        }
        musicVolume = v;
    }

    public void setOriginalVolume(float v) {
        if (v < 0 || v > 1f) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.setVolume(v);
        }
        originalVolume = v;
    }

    public void setPlayCallback(PlayerCallback callback) {
        this.playCallback = callback;
        // Only finish and ready are forwarded from the video player. Start, pause and seek reach
        // playCallback from the play button, the tap listener and the timer instead. On finish,
        // the audio player is also stopped and released.
        videoPlayer.setCallback(new PlayerCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onSeek(long ms) {

            }

            @Override
            public void onFinish() {
                if (audioPlayer != null) {
                    audioPlayer.stopPlayback();
                    audioPlayer.releasePlayer();
                }
                if (MovieEditPlayer.this.playCallback != null) {
                    MovieEditPlayer.this.playCallback.onFinish();
                }
            }

            @Override
            public void onPlaybackReady() {
                if (MovieEditPlayer.this.playCallback != null) {
                    MovieEditPlayer.this.playCallback.onPlaybackReady();
                }
            }
        });
    }

    private DrawTextFilterBuilder subtitle;

    public void setSubtitle(DrawTextFilterBuilder subtitle) {
        // Read on every timer tick to pick the active layers.
        this.subtitle = subtitle;
    }

    public void setVideoPath(String pathFromIntent) {
        mediaPath = pathFromIntent;
        readVideoInfo(pathFromIntent);
        videoPlayer.setDataPath(pathFromIntent);
        hasSource = true;
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public boolean hasSource() {
        return hasSource;
    }
}
