/*
 * Renders a scene's animation frames onto a Surface at 30 frames per second and keeps a background
 * music track in step with the frame index. Subclasses supply getFrameCount, renderFrame and
 * prepareFrames; startRenderThread runs prepareFrames on a new thread each time it is called.
 * previewCallback handles the events a render loop reports: start, each frame change and end. The
 * volatile state field is shared by the control methods (play, restart, seekToFraction,
 * pausePlayback, stopPlayback, destroy), the render thread and the callback, and they use it to
 * decide whether to continue. Per-frame AnimationStep lists live in frameMap, are trimmed as
 * frames advance, and are destroyed on clear.
 */
package com.android.anima.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.api.AudioConfig;
import com.android.anima.api.SceneManager;
import com.android.anima.base.TextOrBitmapDrawable;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.scene.shot.CenteredBitmapAdapter;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseScenePlayer implements SurfaceHolder.Callback {

    protected Context context;

    /**
     * Per-player copy made from the ImageCache passed to the constructor; destroy sets it to null.
     */
    protected ImageCache renderer;
    protected Surface surface;

    private ExoMusicPlayer musicPlayer;

    protected PlaybackCallback previewCallback;

    /**
     * Keyed by frame index, or by a FrameRange's anchor when filled through cacheFrames;
     * clearFrames calls onDestroy on every step before emptying it.
     */
    protected HashMap<Integer, ArrayList<AnimationStep>> frameMap = new HashMap<>();
    /**
     * isActive counts PLAYING and SEEKING as active; setting STOPPED is how stopPreviewAndWait
     * asks the render loop to end, and onFrameChanged moves SEEKING to STOPPED after one frame.
     */
    private static final int IDLE = 0, PLAYING = 1, STOPPED = 3, SEEKING = 4;
    /**
     * Volatile because it is written from the caller's thread and read from the render thread and
     * the callbacks.
     */
    protected volatile int state = IDLE;

    private ScenePreparable extraData;
    private float volume = 1;

    private PreviewListener listener;
    /**
     * Set by onPreviewEnd and polled by stopPreviewAndWait to learn that the render loop has
     * finished.
     */
    private volatile boolean previewEnded = false;

    protected int frameIndex;

    protected long startTimeMs;

    /**
     * Read by drawCachedFrame: -1 and 0 draw nothing unless a frame is already cached, 1 never
     * draws, 2 and 3 build a drawable from imagePath.
     */
    private int mediaType = -1;
    private String imagePath;
    private TextOrBitmapDrawable cachedFrame;

    CenteredBitmapAdapter coverAnimation;

    public BaseScenePlayer(Context context, ImageCache imageCache, SurfaceView surfaceView) {
        this(context, imageCache, surfaceView, null);
    }

    public BaseScenePlayer(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable extraData) {
        this.extraData = extraData;
        this.context = context;
        if (surfaceView != null) {
            surface = surfaceView.getHolder().getSurface();
            surfaceView.getHolder().addCallback(this);
        }
        // The copy is created before any rendering, so this player does not share the caller's
        // ImageCache instance.
        renderer = imageCache.copy(context);
        musicPlayer = new ExoMusicPlayer(context);
        musicPlayer.setVolume(volume);
        previewCallback = new PlaybackCallback() {
            @Override
            public void onPreviewStart2() {
                // A seek renders one frame without starting music, so neither the music player nor
                // the listener hears about a start while SEEKING.
                if (state == SEEKING) {
                    return;
                }
                musicPlayer.play();
                if (listener != null) {
                    listener.onPreviewStart();
                }
            }

            @Override
            public void onPreviewEnd() {
                musicPlayer.pause();
                previewEnded = true;
                // Only reaching the last frame notifies the listener and frees the cached frames.
                // State becomes STOPPED whether or not a listener is set.
                if (frameIndex == getFrameCount() - 1) {
                    if (listener != null) {
                        listener.onPreviewEnd();
                    }
                    state = STOPPED;
                    clearFrames();
                }
            }

            @Override
            public boolean onFrameChanged(final int frameIndex) {
                // Stored so that onPreviewEnd's last-frame test, seekToProgress and a later play
                // continue from the reported frame.
                BaseScenePlayer.this.frameIndex = frameIndex;
                // Lowers music volume over the last 120 frames, four seconds at 30 fps.
                musicPlayer.fadeOnScroll(BaseScenePlayer.this.frameIndex, getFrameCount());
                if (listener != null) {
                    listener.updateProgress(frameIndex, getFrameCount());
                }
                // a seek renders a single frame, then stops
                if (state == SEEKING) {
                    setState(STOPPED);
                    return false;
                }
                // True tells the render loop to keep going.
                return true;
            }
        };

        // Runs after musicPlayer exists; the mute setting comes from SceneManager's current object
        // when it returns one.
        AV av = SceneManager.getInstance().getAV();
        if (av != null) {
            setMute(av.isMute());
        }
    }

    /**
     * Example: ratio 0.5 with 300 frames gives frameIndex 150 and a music seek of (int)(150 *
     * 33.333332) = 4999 ms, then one render thread draws that frame and stops.
     */
    public void seekToFraction(float seekRatio) {
        setState(SEEKING);
        frameIndex = (int) (seekRatio * getFrameCount());
        musicPlayer.seekTo((int) (frameIndex * 33.333332F));
        startRenderThread();
    }

    /**
     * Plays from the current frame
     */
    public void play() {
        // The guard keeps a second render thread from starting while one is already playing.
        if (state != PLAYING) {
            setState(PLAYING);
            startRenderThread();
        }
    }

    /**
     * Plays from the first frame
     */
    public void restart() {
        if (state != PLAYING) {
            setState(PLAYING);
            frameIndex = 0;
            startRenderThread();
        }
    }

    /**
     * Moves the frame index and music position only; nothing is rendered and state is unchanged.
     */
    public void seekToProgress(float progress) {
        frameIndex = (int) (progress * getFrameCount());
        musicPlayer.seekTo((int) (frameIndex * 33.333332F));
    }

    protected void drawFrame(Canvas canvas, Paint paint, int frameIndex) {
        // The cached image is drawn first so the cover on frame 0 lies on top of it.
        drawCachedFrame(canvas, paint, frameIndex);
        drawCover(canvas, paint, frameIndex);
    }

    protected void drawCachedFrame(Canvas canvas, Paint paint, int frameIndex) {
        if (mediaType == 1) {
            return;
        }
        // The drawable is built once, on the first frame that needs it, and reused for every later
        // frame.
        if (cachedFrame == null && mediaType != 0) {
            if (mediaType == 3) {
                // Type 3 decodes the file at imagePath into a bitmap; type 2 hands the path string
                // to the drawable's string constructor.
                Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
                cachedFrame = new TextOrBitmapDrawable(bitmap, 0, 0, 0, 0);
            } else if (mediaType == 2) {
                cachedFrame = new TextOrBitmapDrawable(this.imagePath, 0, 0, 0, 0);
            }
        }
        if (cachedFrame == null) {
            return;
        }
        cachedFrame.drawAdapter(canvas, paint, frameIndex);
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Only acts while PLAYING: sets STOPPED, then polls previewEnded every 10 ms up to 100 times
     * and returns after about one second even if the loop has not ended; an interrupt is logged
     * and does not count toward the limit.
     */
    private void stopPreviewAndWait() {
        if (state == PLAYING) {
            int i = 0;
            // Cleared before stopping so a true left over from an earlier end does not end the
            // wait at once.
            previewEnded = false;
            setState(STOPPED);
            // wait up to one second for the render thread to end the preview
            while (!previewEnded && i < 100) {
                try {
                    Thread.sleep(10);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract int renderFrame(Surface surface, int frameIndex);

    /**
     * Runs on the thread started by startRenderThread; when it returns, the frames are cleared if
     * state is still PLAYING.
     */
    public abstract void prepareFrames();

    /**
     * Example: after indexes 0, 1 and 2 are stored, the call for 2 destroys and removes key 0,
     * leaving 1 and 2; for index 0 or 1 nothing is trimmed.
     */
    protected void cacheFrameList(int frameIndex, ArrayList<AnimationStep> captures) {
        frameMap.put(frameIndex, captures);
        if (frameIndex >= 2) {
            // keep only the current and the previous entry
            Iterator<Integer> iterator = frameMap.keySet().iterator();
            // Keys are collected first and removed after the loop, because removing during keySet
            // iteration would throw ConcurrentModificationException.
            ArrayList<Integer> staleKeys = new ArrayList<>();
            while (iterator.hasNext()) {
                int key = iterator.next();
                if (key != frameIndex && key != frameIndex - 1) {
                    for (AnimationStep animationStep : frameMap.get(key)) {
                        animationStep.onDestroy();
                    }
                    staleKeys.add(key);
                }
            }
            for (Integer key : staleKeys) {
                frameMap.remove(key);
            }
        }
    }

    /**
     * Only records the values; drawCachedFrame reads them on the next draw.
     */
    public void setImage(int mediaType, String imagePath) {
        this.mediaType = mediaType;
        this.imagePath = imagePath;
    }

    public void sleepOneFrame() {
        // Waits until one frame period, about 33 ms, has passed since markStartTime.
        sleepForFrames(1);
    }

    /**
     * Only frame 0 shows a cover. It is built once from the custom cover path or, when that is
     * empty, from the content image of the shot at index 1, which needs at least two shot images;
     * any other frame destroys it, so returning to frame 0 loads it again.
     */
    protected void drawCover(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex == 0) {
            if (coverAnimation == null && SceneManager.getInstance().getAV() != null) {
                AV av = SceneManager.getInstance().getAV();
                String coverUrl = av.getCustomVideoCoverPath();
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = av.getShotImages().get(1).getContentImage().getPath();
                } else {
                    coverUrl = av.getCustomVideoCoverPath();
                }
                if (!TextUtils.isEmpty(coverUrl)) {
                    Bitmap coverBitmap = ImageUtils.getBitmap(coverUrl);
                    // A path that cannot be decoded leaves coverAnimation null, so frame 0 is
                    // drawn without a cover.
                    if (coverBitmap != null) {
                        coverAnimation = new CenteredBitmapAdapter(coverBitmap, 0, 2, 2, 2);
                    }
                }
            }
            if (coverAnimation != null) {
                coverAnimation.draw(canvas, paint, frameIndex);
            }
        } else {
            if (coverAnimation != null) {
                coverAnimation.onDestroy();
                coverAnimation = null;
            }
        }
    }

    /**
     * Returns false when no music player exists, and also when ExoMusicPlayer has not yet created
     * its view, which happens before the first play or resume.
     */
    public boolean setMute(boolean mute) {
        if (musicPlayer == null) {
            return false;
        }
        return musicPlayer.setMuted(mute);
    }

    public void setMusicStart(int seconds) {
        musicPlayer.setStartSeconds(seconds);
    }

    public void setMusic(String path, int startSeconds) {
        musicPlayer.setDataSourceAt(path, startSeconds);
    }

    public void setMusic(String path) {
        musicPlayer.setDataSource(path);
    }

    protected void sleepRemaining(int frameCount, long spentTime) {
        // Integer division: 45 frames gives 1500 ms of frame time, and with 1200 ms already spent
        // it sleeps 300 ms; nothing is slept once the time is used up.
        long ms = frameCount * 1000 / 30 - spentTime;
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.listener = previewListener;
    }

    /**
     * Returns null for an index that has not been cached, or that was trimmed by cacheFrameList.
     */
    public ArrayList<AnimationStep> getFrameList(int frameIndex) {
        if (frameMap.containsKey(frameIndex)) {
            return frameMap.get(frameIndex);
        }
        return null;
    }

    public abstract int getFrameCount();

    public void markStartTime() {
        startTimeMs = System.currentTimeMillis();
    }

    /**
     * frameCount counts frames since markStartTime: for 3 frames and 60 ms passed, timeLeft is
     * (long)(99.99 - 60) = 39 ms; every call logs at error level.
     */
    public void sleepForFrames(int frameCount) {
        long millsPassed = System.currentTimeMillis() - startTimeMs;
        long timeLeft = (long) (frameCount * 33.333332F - millsPassed);
        Log.e("ScenePlayer", "timeLeft=" + timeLeft + ",millsPassed=" + millsPassed);
        if (timeLeft <= 0) {
            return;
        }

        try {
            Thread.sleep(timeLeft);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        // play starts a render thread only if not already PLAYING, then the music resumes or, if
        // it has no view, is built and started.
        play();
        musicPlayer.resume();
    }

    public long getDelay() {
        return 10;
    }


    public void stopPlayback() {
        // Differs from pausePlayback only in releasing the music view instead of pausing it.
        stopPreviewAndWait();
        musicPlayer.release();
    }

    public void pausePlayback() {
        stopPreviewAndWait();
        musicPlayer.pause();
    }

    public void releasePlayer() {
        musicPlayer.release();
    }

    public boolean isActive() {
        // A STOPPED or IDLE player is inactive.
        return state == PLAYING || state == SEEKING;
    }

    public <T extends ScenePreparable> T getExtraData() {
        // Unchecked cast: a wrong type argument only fails, with ClassCastException, where the
        // caller uses the result.
        return (T) extraData;
    }

    protected void cacheFrames(FrameRange frameRange, ArrayList<AnimationStep> animationSteps) {
        // Every frame of the range shares one map entry under the anchor, and trimming in
        // cacheFrameList compares anchor values.
        cacheFrameList(frameRange.getAnchor(), animationSteps);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.TRANSPARENT);
        surface = holder.getSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // pausePlayback first asks the render loop to stop and waits up to about one second before
        // the surface is released and cleared.
        if (surface != null) {
            pausePlayback();
            surface.release();
            surface = null;
        }
    }

    public void clearFrames() {
        // Called from the render thread and the callbacks as well as from destroy.
        Set<Integer> keys = frameMap.keySet();
        for (Integer key : keys) {
            ArrayList<AnimationStep> list = frameMap.get(key);
            for (AnimationStep animationStep : list) {
                animationStep.onDestroy();
            }
        }
        frameMap.clear();
    }

    public void destroy() {
        // The render loop is stopped first, so frames are not destroyed while it may still be
        // using them.
        stopPreviewAndWait();
        musicPlayer.release();
        clearFrames();
        if (extraData != null) {
            // prepare is called on extraData once, then the reference is dropped so a second
            // destroy skips it.
            extraData.prepare();
            extraData = null;
        }
        renderer = null;
        surface = null;
        context = null;
    }

    public void setVolume(float volume) {
        // The value is kept by the music player as well, so it also applies to views created
        // later.
        this.volume = volume;
        if (musicPlayer != null) {
            musicPlayer.setVolume(volume);
        }
    }

    /**
     * Example: 450 frames gives a video duration of 15 s, and a start position of 5000 ms gives
     * 5.0 s.
     */
    public AudioConfig getAudioConfig() {
        float videoDuration = getFrameCount() / 30f;
        float startSeconds = musicPlayer.getStartPosition() * 1f / 1000;
        AudioConfig audioConfig = new AudioConfig(musicPlayer.getPath(), startSeconds, videoDuration);
        return audioConfig;
    }

    public void startRenderThread() {
        // A new thread is created on each call and no reference to it is kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareFrames();
                // Frames are cleared here only if rendering ended short of the last frame while
                // still playing; reaching the last frame clears them in onPreviewEnd.
                if (state == PLAYING) {
                    clearFrames();
                }
            }
        }).start();
    }

    public interface PlaybackCallback {
        void onPreviewStart2();

        /**
         * Returning false ends the render loop; onFrameChanged does this after the single frame of
         * a seek.
         */
        boolean onFrameChanged(int frameIndex);

        void onPreviewEnd();
    }

    /**
     * onPreviewEnd fires only when the last frame is reached; updateProgress fires on each frame
     * change, seeks included.
     */
    public interface PreviewListener {
        void onPreviewEnd();

        void onPreviewStart();

        void updateProgress(int frameIndex, int count);
    }

}
