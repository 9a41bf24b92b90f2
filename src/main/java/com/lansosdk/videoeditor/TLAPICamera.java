/*
 * Builds its TLAPICameraRunnable lazily on the first start, sized from the view's composition
 * size. The runnable is released and dropped in onDestroy, so a later start builds a fresh one.
 * The view keeps the three listeners and the mic mute flag and hands them to each new runnable.
 * The background, foreground, matting, beauty and filter calls only forward to the current
 * runnable, so they do nothing before start or after onDestroy. Touch events reach the base view
 * only while touches are enabled.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.brarilio.segment.TLFilter.TLAPIFilter;
import com.brarilio.segment.box.OnCreateListener;
import com.brarilio.segment.box.OnErrorListener;
import com.brarilio.segment.box.OnRecordCompletedListener;
import com.brarilio.segment.box.OnRecordProgressListener;
import com.brarilio.segment.box.TLAPICamLayer;
import com.brarilio.segment.box.TLAPICameraRunnable;
import com.brarilio.segment.box.TLAPIFrameLayout;

/**
 * The camera view of the green-screen studio: a TLAPIFrameLayout whose picture comes from a
 * TLAPICameraRunnable. The listeners and settings given before start reach the runnable when it
 * is made; after that the calls go straight to it.
 */
public class TLAPICamera extends TLAPIFrameLayout {
    /**
     * Null until the first start and again after onDestroy. Every forwarding call checks for this.
     */
    private TLAPICameraRunnable runnable;
    /**
     * Kept here so a listener set before start, or before a new runnable after onDestroy, still
     * reaches the runnable.
     */
    private OnErrorListener errorListener;
    private OnRecordProgressListener recordProgressListener;
    private OnRecordCompletedListener recordCompletedListener;
    private boolean micMute;
    private boolean touchEnable = true;

    public TLAPICamera(Context context) {
        super(context);
    }

    public TLAPICamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes the picture to the screen; the listener hears when the view has taken that shape. */
    public void onCreateFullScreen(OnCreateListener listener) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Asks the base view for a player of the full display size in pixels. The listener is told
        // once that size has been applied.
        setPlayerSizeAsync(dm.widthPixels, dm.heightPixels, listener);
    }

    /** Starts the camera preview in the view; false when the camera cannot start. */
    @Override
    public boolean start() {
        // Built only once per lifetime. Later starts reuse the runnable and just hand it the
        // current surface.
        if (runnable == null) {
            runnable = new TLAPICameraRunnable(getContext(), getCompWidth(), getCompHeight());
            runnable.setOnErrorListener(errorListener);
            runnable.setOnRecordProgressListener(recordProgressListener);
            runnable.setOnRecordCompletedListener(recordCompletedListener);
            runnable.setMicMute(micMute);
        }
        // The display surface is given again on every start, so a restart draws into the view's
        // current SurfaceTexture and size.
        runnable.setDisplaySurface(getSurfaceTexture(), getViewWidth(), getViewHeight());
        super.start();
        // The result is the runnable's own start, whatever the base view's start did.
        return runnable.start();
    }

    public boolean isRunning() {
        return runnable != null && runnable.isRunning();
    }

    @Override
    public void onPause() {
        // The base view pauses first, then the runnable is told the activity is paused.
        super.onPause();
        if (runnable != null) {
            runnable.onActivityPaused(true);
        }
    }

    @Override
    protected void sendOnResumeListener() {
        // On resume the runnable is unpaused before the base view sends its resume listener, so
        // listeners see a running camera.
        if (runnable != null) {
            runnable.onActivityPaused(false);
        }
        super.sendOnResumeListener();
    }

    @Override
    public void onDestroy() {
        // Nulling the runnable makes isRunning, isGreenMatting and the getters report the stopped
        // state afterwards.
        super.onDestroy();
        if (runnable != null) {
            runnable.release();
            runnable = null;
        }
    }

    /**
     * Each of the four setters stores the value for the next runnable and, when one exists,
     * forwards it at once.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        if (runnable != null) {
            runnable.setOnErrorListener(listener);
        }
    }

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        recordProgressListener = listener;
        if (runnable != null) {
            runnable.setOnRecordProgressListener(listener);
        }
    }

    public void setOnRecordCompletedListener(OnRecordCompletedListener listener) {
        recordCompletedListener = listener;
        if (runnable != null) {
            runnable.setOnRecordCompletedListener(listener);
        }
    }

    public void setMicMute(boolean mute) {
        micMute = mute;
        if (runnable != null) {
            runnable.setMicMute(mute);
        }
    }

    /** Whether touches on the picture reach the camera (focus and layer moves). */
    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    @Override
    protected boolean onTextureViewTouchEvent(MotionEvent event) {
        // When touches are disabled the base handler is never called and the event is reported as
        // not handled.
        return touchEnable && super.onTextureViewTouchEvent(event);
    }

    public void changeCamera() {
        if (runnable != null) {
            runnable.changeCamera();
        }
    }

    /**
     * Without a runnable the request is dropped, not kept for start. The other scene calls below
     * work the same way.
     */
    public void setGreenMatting() {
        if (runnable != null) {
            runnable.setGreenMatting();
        }
    }

    public boolean isGreenMatting() {
        return runnable != null && runnable.isGreenMatting();
    }

    public void cancelGreenMatting() {
        if (runnable != null) {
            runnable.cancelGreenMatting();
        }
    }

    public void setBackGroundBitmapPath(String path) {
        if (runnable != null) {
            runnable.setBackGroundBitmapPath(path);
        }
    }

    public void setBackGroundVideoPath(String path, float volume) {
        if (runnable != null) {
            runnable.setBackGroundVideoPath(path, volume);
        }
    }

    public void setForeGroundVideoPath(String colorPath, String alphaPath) {
        if (runnable != null) {
            runnable.setForeGroundVideoPath(colorPath, alphaPath);
        }
    }

    public void setBeautyLevel(float level) {
        if (runnable != null) {
            runnable.setBeautyLevel(level);
        }
    }

    public void setFilter(TLAPIFilter filter) {
        if (runnable != null) {
            runnable.setFilter(filter);
        }
    }

    /**
     * Null before start and after onDestroy.
     */
    public TLAPICamLayer getCameraLayer() {
        return runnable == null ? null : runnable.getCameraLayer();
    }

    /**
     * Null before start and after onDestroy.
     */
    public MediaPlayer getMediaPlayer() {
        return runnable == null ? null : runnable.getMediaPlayer();
    }
}
