/*
 * Hosts a centered TextureView for preview and ties its surface lifecycle to a requested
 * composition size, reporting readiness through one-shot create and resume callbacks.
 * setPlayerSizeAsync stores the size and rounds it up to multiples of 16. When the view size is
 * known and its aspect ratio is within 0.016 of the composition's, it signals create; otherwise it
 * resizes the preview and waits. Surface callbacks update the view size and rerun the same
 * comparison, and surface destruction marks the layout paused and invalid. The flags paused,
 * created and layoutValid are shared by all these paths and decide which callback fires.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class TLAPIFrameLayout extends FrameLayout {
    OnCreateListener createListener;
    FrameConverter2 textureUpdateListener;
    PreviewTextureView previewView;
    int viewWidth;
    int viewHeight;
    OnTextureAvailableListener textureAvailableListener;
    SurfaceTexture surfaceTexture = null;
    OnResumeListener resumeListener = null;
    boolean layoutValid = false;
    boolean paused;
    boolean textureAvailable = false;
    boolean created = false;
    /**
     * Input size after any halving, rounded up to a multiple of 16 by alignTo16; checkLayoutSize
     * compares these aligned values.
     */
    int compWidth = 0;
    int compHeight = 0;
    /**
     * Size as passed to setPlayerSizeAsync, halved once if over the pixel limit but not aligned;
     * setPlayerSizeAsync and onSurfaceTextureUpdated test these values.
     */
    private int inputCompWidth = 0;
    private int inputCompHeight = 0;

    public TLAPIFrameLayout(Context context) {
        super(context);
        paused = false;
        textureUpdateListener = null;
        initView();
    }

    public TLAPIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paused = false;
        textureUpdateListener = null;
        initView();
    }

    public TLAPIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paused = false;
        textureUpdateListener = null;
        initView();
    }

    public TLAPIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paused = false;
        textureUpdateListener = null;
        initView();
    }

    /**
     * Rounds a positive value up to the next multiple of 16. For 1080: 1080/16 = 67.5, plus 1 is
     * 68.5, truncated to 68, shifted left by 4 gives 1088. 720 is already a multiple of 16 and is
     * returned as is.
     */
    private static int alignTo16(int i) {
        if (i % 16 == 0) {
            return i;
        } else {
            return (int)((float)i / 16.0F + 1.0F) << 4;
        }
    }

    private void initView() {
        createPreviewView();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }

    private void createPreviewView() {
        previewView = new PreviewTextureView(this.getContext());
        previewView.setSurfaceTextureListener(new SurfaceListener());
        previewView.setOpaque(false);
        // -2 is WRAP_CONTENT for both dimensions and 17 is Gravity.CENTER, so the preview is
        // measured by its own content and centered in the frame.
        LayoutParams params = new LayoutParams(-2, -2, 17);
        previewView.setLayoutParams(params);
        this.addView(previewView);
        previewView.requestLayout();
        previewView.setOnTouchListener(new TouchListener());
    }

    /**
     * Compares the composition aspect ratio with the view's and sends the create/resume callbacks.
     */
    private void checkLayoutSize() {
        // Both callers ensure the composition size is positive, but a zero view height gives an
        // infinite or NaN ratio, which fails both tests below and lands in the last branch.
        float compSize = (float)compWidth / (float)compHeight;
        float viewSize = (float)viewWidth / (float)viewHeight;
        // sendOnCreateListener clears paused, so a resume call right after it does nothing. The
        // inexact branches therefore report resume before create.
        if (compSize == viewSize) {
            if (!created) {
                sendOnCreateListener();
            }
            if (resumeListener != null && paused) {
                sendOnResumeListener();
            }
        } else if (Math.abs(compSize - viewSize) * 1000.0F < 16.0F) {
            sendOnResumeListener();
            sendOnCreateListener();
        } else {
            // Even when the ratios differ, the preview is resized but both callbacks still fire
            // now, without waiting for the new layout.
            previewView.setVideoSize(compWidth, compHeight);
            previewView.requestLayout();
            TLAPILog.d("checkLayoutSize no  right, Do not re-layout, return listener directly. Maybe cause picture distortion..");
            sendOnResumeListener();
            sendOnCreateListener();
        }
    }

    public int getCompHeight() {
        return compHeight;
    }

    public int getCompWidth() {
        return compWidth;
    }

    public int getInputCompHeight() {
        return inputCompHeight;
    }

    public int getInputCompWidth() {
        return inputCompWidth;
    }

    protected SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public boolean isLayoutValid() {
        return layoutValid;
    }

    protected boolean isTextureAvailable() {
        return textureAvailable;
    }

    public void onDestroy() {
        TLAPILog.d(this.getClass().getName() + " onDestroy...");
    }

    public void onPause() {
        TLAPILog.d(this.getClass().getName() + " onPause...");
        paused = true;
    }

    /**
     * Stores the listener first, so a later checkLayoutSize can still deliver it if the surface or
     * sizes are not ready yet. Resume fires only while paused is set. With a mismatched ratio, the
     * preview is resized and the callback is left to the surface size-changed path.
     */
    public void onResumeAsync(OnResumeListener l) {
        TLAPILog.d(this.getClass().getName() + " onResume..");
        resumeListener = l;
        if (surfaceTexture != null) {
            if (viewHeight > 0 && viewWidth > 0 && compWidth > 0 && compHeight > 0) {
                float compSize = (float)compWidth / (float)compHeight;
                float viewSize = (float)viewWidth / (float)viewHeight;
                if (compSize == viewSize) {
                    layoutValid = true;
                    sendOnResumeListener();
                } else if (Math.abs(compSize - viewSize) * 1000.0F < 16.0F) {
                    layoutValid = true;
                    sendOnResumeListener();
                } else {
                    previewView.setVideoSize(compWidth, compHeight);
                    previewView.requestLayout();
                    TLAPILog.d("setOnViewAvailable layout again...");
                    requestLayout();
                }
            }
        } else {
            TLAPILog.d(this.getClass().getName() + " surfaceTexture ==null. not available not callback...");
        }
    }

    protected boolean onTextureViewTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * The flags are set even with no create listener, so checkLayoutSize will not report create
     * again until setPlayerSizeAsync clears created. onCreate runs on the UI thread through post,
     * and CreateNotifyTask clears the listener after calling it, so each listener assignment gets
     * at most one onCreate.
     */
    protected void sendOnCreateListener() {
        layoutValid = true;
        paused = false;
        created = true;
        if (createListener != null) {
            TLAPILog.d(this.getClass().getName() + " sendOnCreateListener... ");
            post(new CreateNotifyTask());
        }
    }

    /**
     * Runs synchronously on the caller's thread and leaves paused set; only sendOnCreateListener
     * clears it.
     */
    protected void sendOnResumeListener() {
        if (resumeListener != null && paused) {
            TLAPILog.d(this.getClass().getName() + " sendOnResumeListener... ");
            resumeListener.onResume();
        }
    }

    protected void setOnLanSongSDKTextureUpdateListener(FrameConverter2 l) {
        textureUpdateListener = l;
    }

    public void setOnTextureAvailableListener(OnTextureAvailableListener l) {
        textureAvailableListener = l;
    }

    protected void setPlayerSizeAsync(int width, int height, OnCreateListener l) {
        TLAPILog.d(this.getClass().getName() + " onCreate...");
        this.inputCompWidth = width;
        this.inputCompHeight = height;
        this.created = false;
        // Above 2088960 pixels the size is halved once. For example, 3840 x 2160 (8294400 pixels)
        // becomes 1920 x 1080, which then aligns to 1920 x 1088.
        if (inputCompWidth * inputCompHeight > 2088960) {
            TLAPILog.e("setCompositionSize too bigger divide by 2 :" + inputCompWidth + " x " + inputCompHeight);
            inputCompWidth /= 2;
            inputCompHeight /= 2;
        }
        compWidth = alignTo16(inputCompWidth);
        compHeight = alignTo16(inputCompHeight);
        createListener = l;
        // The ratio here uses the unaligned input size, whereas checkLayoutSize compares the
        // 16-aligned size. A zero input width or height skips everything below, so only the stored
        // fields change.
        if (inputCompWidth != 0 && inputCompHeight != 0) {
            if (viewWidth != 0 && viewHeight != 0) {
                float compSize = (float)inputCompWidth / (float)inputCompHeight;
                float viewSize = (float)viewWidth / (float)viewHeight;
                if (compSize == viewSize) {
                    sendOnCreateListener();
                } else if (Math.abs(compSize - viewSize) * 1000.0F < 16.0F) {
                    sendOnCreateListener();
                } else {
                    if (previewView != null) {
                        previewView.setVideoSize(inputCompWidth, inputCompHeight);
                        previewView.requestLayout();
                    }
                }
            } else {
                // With the view size still unknown, the preview is sized now, and create waits for
                // a surface callback to run checkLayoutSize.
                previewView.setVideoSize(inputCompWidth, inputCompHeight);
                previewView.requestLayout();
            }
            requestLayout();
        }
    }

    /**
     * Dropping both listeners means any CreateNotifyTask still queued finds nothing to call.
     */
    public boolean start() {
        createListener = null;
        resumeListener = null;
        return true;
    }

    private class CreateNotifyTask implements Runnable {
        private CreateNotifyTask() {
        }

        @Override
        public void run() {
            if (createListener != null) {
                createListener.onCreate();
                createListener = null;
            }
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            TLAPILog.d("onSurfaceTextureAvailable surfaceTexture:" + surfaceTexture + ";" + width + ";" + height);
            // The surface and its size are recorded before notifying and comparing, since
            // checkLayoutSize and onResumeAsync read these fields.
            textureAvailable = true;
            TLAPIFrameLayout.this.surfaceTexture = surfaceTexture;
            viewWidth = width;
            viewHeight = height;
            if (textureAvailableListener != null) {
                textureAvailableListener.onTextureUpdate(width, height);
            }
            if (compWidth > 0 && compHeight > 0) {
                checkLayoutSize();
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            TLAPILog.d("onSurfaceTextureDestroyed surfaceTexture:" + surfaceTexture);
            textureAvailable = false;
            // Clearing layoutValid lets onSurfaceTextureUpdated send create again once frames
            // arrive, and setting paused lets the next resume check call the resume listener.
            layoutValid = false;
            paused = true;
            TLAPIFrameLayout.this.surfaceTexture = null;
            if (textureAvailableListener != null) {
                textureAvailableListener.onTextureUpdate(0, 0);
            }
            // Returning true lets TextureView release the SurfaceTexture itself once this callback
            // returns.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            TLAPILog.d("onSurfaceTextureSizeChanged surfaceTexture:" + surfaceTexture + ";" + width + ";" + height);
            textureAvailable = true;
            viewWidth = width;
            viewHeight = height;
            if (textureAvailableListener != null) {
                textureAvailableListener.onTextureUpdate(width, height);
            }
            if (compWidth > 0 && compHeight > 0) {
                checkLayoutSize();
            }

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Frames that arrive while paused trigger nothing.
            if (paused) {
                return;
            }
            // Fallback for a layout that checkLayoutSize never validated: the first frame after a
            // size has been set sends create.
            if (!layoutValid && previewView != null && inputCompWidth > 0 && inputCompHeight > 0) {
                TLAPILog.d(this.getClass().getName() + "触发setOnViewAvailable...");

                sendOnCreateListener();
            }
        }
    }

    private class TouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Delegates to an overridable hook; by default it returns true, consuming every touch
            // on the preview.
            return onTextureViewTouchEvent(motionEvent);
        }
    }
}
