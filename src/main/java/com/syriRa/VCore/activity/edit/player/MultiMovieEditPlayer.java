/*
 * Plays two clips side by side in one view: originalPlayer renders primaryPath into the first
 * Surface and musicPlayer renders secondaryPath into the second, both Surfaces built from the GL
 * textures of MultiVideoTextureView. setVideoPath builds a SideBySideCommand that sets the paths,
 * the duration and the aspect size, and hands the layout to the texture view. startPlayback needs
 * both Surfaces; if the textures do not exist yet it sets pendingStart, and the texture-created
 * listener starts playback later. While resumed, a Timer polls musicPlayer every 200 ms and posts
 * the progress through progressHandler to the progress bar.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;

import com.android.anima.player.ProgressBar;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.videoedit.BaseVideoEdit;
import com.syriRa.VCore.activity.edit.videoedit.DrawTextFilterBuilder;
import com.syriRa.VCore.activity.edit.videoedit.SideBySideCommand;
import com.syriRa.VCore.dialog.SafeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MultiMovieEditPlayer extends LinearLayout {

  private final Context context;
  /**
   * Bound to surfaces index 0 by initPlayers and given primaryPath.
   */
  private final PlayerController originalPlayer;
  /**
   * Bound to surfaces index 1 by initPlayers and given secondaryPath; its position drives the
   * progress bar and onSeek.
   */
  private final PlayerController musicPlayer;

  private View playMask;
  private View playButton;
  private MultiVideoTextureView textureView;
  private ProgressBar progressBar;


  private String primaryPath;
  private String secondaryPath;
  private long durationMs;


  /**
   * Start offset subtracted from the playback position when computing progress; applyClip resets
   * it to 0.
   */
  private int videoSeekMs;
  //画面的时间
  private int videoTotalMs;


  /**
   * Filled by the texture-created listener in texture order, so index 0 feeds originalPlayer and
   * index 1 feeds musicPlayer.
   */
  private final List<Surface> surfaces = new ArrayList<>();
  /**
   * Set when startPlayback runs before surfaces is filled; cleared once the listener starts
   * playback.
   */
  private boolean pendingStart = false;

  private PlayerCallback playCallback;

  /**
   * -1 means unknown size, so onMeasure falls back to a ratio of 1 (a square as wide as allowed).
   */
  private int videoWidth = -1;
  private int videoHeight = -1;

  //进度
  private float progress;

  private float originalVolume = 1f;
  private float musicVolume = 1f;

  //是否需要播放器自己的控制栏~~
  private boolean controllerBySelf = true;
  private Timer progressTimer;
  private TimerTask progressTask;

  /**
   * Converts clip seconds to milliseconds, e.g. 12.5 s gives 12500, and uses that as the full
   * progress span; requestLayout lets onMeasure apply the new aspect ratio.
   */
  private void applyClip(BaseVideoEdit clip) {
    durationMs = (long) (clip.getDurationS() * 1000);
    videoSeekMs = 0;
    videoTotalMs = (int) durationMs;

    videoWidth = clip.getWidth2();
    videoHeight = clip.getHeight();
    requestLayout();
  }

  public MultiMovieEditPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Both players are created before initViews because the listeners installed there call into
    // them.
    originalPlayer = new PlayerController(context);
    musicPlayer = new PlayerController(context);

    initViews();
  }

  private void initViews() {

    LayoutInflater.from(context).inflate(R.layout.multi_movie_player, this);
    progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
    progressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {
      @Override
      public void onProgressDrag(float v) {
        if (originalPlayer != null) {
          // The drag fraction is scaled by the clip length: with videoTotalMs 10000 and v 0.3,
          // originalPlayer seeks to 3000; musicPlayer gets the same value because applyClip makes
          // durationMs equal.
          originalPlayer.seekWithOffset((int) (videoTotalMs * v));
          Log.e("yin", "seek to s=" + (videoSeekMs + (videoTotalMs * v)) + "videoSeekMs="+videoSeekMs+",v="+v+",videoTotalMs="+videoTotalMs);
        }
        if (musicPlayer != null) {
          musicPlayer.seekWithOffset((int) (v * durationMs));
        }
      }

      @Override
      public void onGragging(float v) {
      }
    });
    playMask = findViewById(R.id.play_mask);
    playButton = findViewById(R.id.play);
    // Resumes both players, hides the mask and enables dragging, then reports onStart.
    playButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (originalPlayer != null)
          originalPlayer.play();
        if (musicPlayer != null)
          musicPlayer.play();
        playMask.setVisibility(View.GONE);
        progressBar.setCanDrag(true);
        if (playCallback != null)
          playCallback.onStart();
      }
    });
    textureView = (MultiVideoTextureView) this.findViewById(R.id.media_player_texture_view);
    textureView.setSurfaceTextureCreatedListener(new GLMultiTexProducerView.SurfaceTextureCreatedListener() {
      @Override
      public void onCreated(List<GLTexture> list) {
        // Takes exactly the first two textures, matching getInitialTexCount in
        // MultiVideoTextureView; a shorter list would throw IndexOutOfBoundsException.
        for (int i = 0; i < 2; i++) {
          GLTexture texture = list.get(i);
          surfaces.add(new Surface(texture.getSurfaceTexture()));
        }
        if (pendingStart) {
          pendingStart = false;
          startPlayback();
        }
      }
    });
    // Read during construction, so only the default value decides whether this tap-to-pause
    // listener is installed.
    if (controllerBySelf) {
      textureView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          showControllerAndPause();
          if (playCallback != null)
            playCallback.onPause();

        }
      });
    }
  }

  /**
   * Ignores null; otherwise sets paths and size first, then gives the same command to the texture
   * view for its draw rectangles.
   */
  private void setEditMaterials(SideBySideCommand side) {
    if (side == null) {
      return;
    }
    primaryPath = side.getFirstPath();
    secondaryPath = side.getSecondPath();


    applyClip(side);

    originalPlayer.setDataPath(primaryPath);
    musicPlayer.setDataPath(secondaryPath);

    textureView.setVideoEditMaterials(side);
  }

  /**
   * Reuses an existing timer and task and runs the task immediately and then every 200 ms.
   */
  private void startProgressTimer() {
    if (progressTimer == null) {
      progressTimer = new Timer();
    }
    if (progressTask == null) {
      progressTask = new TimerTask() {
        @Override
        public void run() {

          if (durationMs > 0 && musicPlayer != null && musicPlayer.isPlaying()) {
            // Runs on the timer thread; e.g. position 4000 with videoSeekMs 0 and videoTotalMs
            // 10000 gives 0.4, which is handed to the handler as message 2.
            progress = ((musicPlayer.getCurrentPosition() - videoSeekMs) * 1.0f) / videoTotalMs;
            progressHandler.sendEmptyMessage(2);

            if (playCallback != null)
              playCallback.onSeek(musicPlayer.getCurrentPosition());
          }
        }
      };
    }
    progressTimer.schedule(progressTask, 0, 200);
  }

  public int getDurationMs() {
    return (int) durationMs;
  }

  public float getMusicVolumeGain() {
    return musicVolume;
  }

  public float getOriginalVolume() {
    return originalVolume;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Fits the video aspect into the given space: width 1080 and a 1920x1080 video give height
    // 607; with maxHeight 500 the factor 500/607 shrinks the width to 889 and the height to 500.
    int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
    int size;

    float ratio = 1f;
    if (videoWidth > 0 && videoHeight > 0) {
      ratio = videoHeight * 1f / videoWidth;
    }
    size = (int) (maxWidth * ratio);
    float scaleRation = 1f;
    if (size > maxHeight) {
      scaleRation = maxHeight * 1f / size;
      size = maxHeight;
    }
    maxWidth = (int) (maxWidth * scaleRation);
    super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
  }

  /**
   * Cancels and nulls both, so the next startProgressTimer builds a fresh Timer and task.
   */
  private void stopProgressTimer() {
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer = null;
    }
    if (progressTask != null) {
      progressTask.cancel();
      progressTask = null;
    }
  }


  /**
   * Stops only players that are playing, then pauses GL rendering and progress polling.
   */
  public void pause() {
    if (originalPlayer != null && originalPlayer.isPlaying()) {
      originalPlayer.stopPlayback();
    }
    if (musicPlayer != null && musicPlayer.isPlaying()) {
      musicPlayer.stopPlayback();
    }
    textureView.onPause();
    stopProgressTimer();
  }

  /**
   * Restarts only GL rendering and progress polling; the players are left as they are.
   */
  public void resume() {
    textureView.onResume();
    startProgressTimer();
  }

  public void setControllerBySelf(boolean controllerBySelf) {
    this.controllerBySelf = controllerBySelf;
  }

  public void setMusicVolume(float volume) {
    // Values outside 0..1 are ignored and the stored volume keeps its old value.
    if (volume < 0.0F || volume > 1.0F) {
      return;
    }
    if (musicPlayer != null) {
      musicPlayer.setVolume(volume);
    }
    musicVolume = volume;
  }


  public void setOriginalVolume(float volume) {
    if (volume < 0.0F || volume > 1.0F) {
      return;
    }
    if (originalPlayer != null) {
      originalPlayer.setVolume(volume);
    }
    originalVolume = volume;
  }


  /**
   * Only onFinish and onPlaybackReady from originalPlayer reach the caller; when originalPlayer
   * finishes, musicPlayer is stopped and released too. onStart and onPause come from this view's
   * own click handlers instead.
   */
  public void setPlayCallback(PlayerCallback callback) {
    this.playCallback = callback;
    originalPlayer.setCallback(new PlayerCallback() {
      @Override
      public void onStart() {
      }

      @Override
      public void onPause() {
      }

      @Override
      public void onSeek(long pts) {
      }

      @Override
      public void onFinish() {
        if (musicPlayer != null) {
          musicPlayer.stopPlayback();
          musicPlayer.releasePlayer();
        }
        if (playCallback != null)
          playCallback.onFinish();

      }

      @Override
      public void onPlaybackReady() {
        if (playCallback != null)
          playCallback.onPlaybackReady();
      }
    });
  }
  public void setVideoPath(String path1, String path2, int mode) {
    // mode is passed straight to createClipLayoutEdit together with two null arguments.
    SideBySideCommand side = BaseVideoEdit.createClipLayoutEdit(path1, path2, null, null, mode);
    setEditMaterials(side);
  }

  public void setSubtitle(DrawTextFilterBuilder builder) {
  }

  public void startPlayback() {
    // surfaces are filled once the texture view has created its textures
    if (surfaces.isEmpty()) {
      pendingStart = true;
      return;
    }
    initPlayers();
    if (controllerBySelf) {
      playMask.setVisibility(View.GONE);
      progressBar.setCanDrag(true);
    }
  }

  /**
   * Needs both entries in surfaces, so it is only safe after the textures have been created.
   */
  public void initPlayers() {
    originalPlayer.start(context, surfaces.get(0));
    musicPlayer.start(context, surfaces.get(1));
  }


  /**
   * Pauses without releasing, so the play button can resume both players.
   */
  public void showControllerAndPause() {
    if (controllerBySelf) {
      progressBar.setCanDrag(false);
      playMask.setVisibility(View.VISIBLE);
    }
    if (originalPlayer != null) {
      originalPlayer.pause();
    }
    if (musicPlayer != null) {
      musicPlayer.pause();
    }
  }


  /**
   * Handles only message 2 from the timer task, applying the last computed progress outside the
   * timer thread.
   */
  private final Handler progressHandler = new SafeHandler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 2: {
          progressBar.setProgress(progress);
          break;
        }
      }

    }
  };

  /**
   * Each player gets its own try block, so a failure releasing the first still lets the second be
   * released; exceptions are dropped.
   */
  public void release() {
    if (originalPlayer != null) {
      try {
        originalPlayer.stopPlayback();
        originalPlayer.releasePlayer();
      } catch (Exception e) {
      }
    }
    if (musicPlayer != null) {
      try {
        musicPlayer.stopPlayback();
        musicPlayer.releasePlayer();
      } catch (Exception e) {
      }
    }
  }

}
