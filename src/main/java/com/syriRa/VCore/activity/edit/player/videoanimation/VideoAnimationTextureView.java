/*
 * A GL texture view that supplies one SurfaceTexture for video frames and redraws continuously.
 * Each frame, it draws the video center-cropped to the view, then lets an OverlayDrawer paint on
 * an ordinary Android Canvas whose bitmap is uploaded and drawn over the video. The player sets
 * the video's width-to-height ratio and the overlay; until a ratio is set, the video is stretched
 * to fill the view.
 */
package com.syriRa.VCore.activity.edit.player.videoanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;

import java.util.List;

public class VideoAnimationTextureView extends GLMultiTexProducerView {
    /**
     * Supplies the Android Canvas and bitmap for the overlay; it is sized in onSurfaceChanged.
     */
    private final IAndroidCanvasHelper frameSync = IAndroidCanvasHelper.Factory.createAndroidCanvasHelper("SYNC");
    private OverlayDrawer overlayDrawable;
    /**
     * Width divided by height; 0 means unknown, and the crop is skipped.
     */
    private float videoRatio = 0;

    public VideoAnimationTextureView(Context context) {
        super(context);
    }

    @Override
    protected int getInitialTexCount() {
        // One producer texture, which the player wraps into its playback Surface.
        return 1;
    }

    @Override
    protected int getRenderMode() {
        // Continuous rendering redraws every frame, so the overlay follows the playback position
        // without explicit redraw requests.
        return GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        // The overlay bitmap matches the view's size, so it can be drawn at 0,0 over the whole
        // frame.
        frameSync.init(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        // When no shared EGL context was supplied, the library's no-context wrapper is set.
        if (mSharedEglContext == null) {
            setSharedEglContext(com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper.EGL_NO_CONTEXT_WRAPPER);
        }
    }

    @Override
    protected void onGLDraw(com.chillingvan.canvasgl.ICanvasGL glCanvas, List<GLTexture> list, List<GLTexture> reusedTextures) {
        GLTexture texture = list.get(0);
        RawTexture texDrawable = texture.getRawTexture();
        texDrawable.setIsFlippedVertically(true);
        float drawX = 0;
        float drawY = 0;
        float drawW = glCanvas.getWidth();
        float drawH = glCanvas.getHeight();
        // Center-crop the video to fill the canvas while keeping its aspect ratio
        if (this.videoRatio > 0) {
            // Example for a 1080x1920 canvas and a 16:9 video: 1.78 > 0.56, so the scaled width is
            // 1920 × 1.78 ≈ 3413, the left edge is -(3413 - 1080) / 2 ≈ -1166, and drawW becomes
            // 1080 + 1166 = 2246, the right edge passed to drawSurfaceTexture. Narrower videos
            // take the else branch and are cropped at top and bottom the same way.
            if (videoRatio > (glCanvas.getWidth() * 1f / glCanvas.getHeight())) {
                drawW = glCanvas.getHeight() * videoRatio;
                drawX = -(drawW - glCanvas.getWidth()) / 2;
                drawW = glCanvas.getWidth() + (drawW - glCanvas.getWidth()) / 2;
            } else {
                drawH = glCanvas.getWidth() / videoRatio;
                drawY = -(drawH - glCanvas.getHeight()) / 2;
                drawH = glCanvas.getHeight() + (drawH - glCanvas.getHeight()) / 2;
            }
        }

        glCanvas.drawSurfaceTexture(texDrawable, texture.getSurfaceTexture(), (int)drawX, (int)drawY, (int)drawW, (int)drawH);

        frameSync.draw(new IAndroidCanvasHelper.CanvasPainter() {
            @Override
            public void draw(Canvas canvas) {
                if (overlayDrawable != null) {
                    overlayDrawable.draw(canvas);
                }
            }
        });

        Bitmap drawBitmap = frameSync.getOutputBitmap();
        // Marks the bitmap as changed, so its new contents are uploaded instead of a cached
        // texture being drawn.
        glCanvas.invalidateTextureContent(drawBitmap);
        glCanvas.drawBitmap(drawBitmap, 0, 0);
    }

    public void setOverlayDrawable(OverlayDrawer overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
    }

    public void setVideoWHRatio(float videoRatio) {
        this.videoRatio = videoRatio;
    }

    /**
     * Called from onGLDraw on every frame with the overlay canvas.
     */
    public interface OverlayDrawer {
        void draw(Canvas canvas);
    }

    public VideoAnimationTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public VideoAnimationTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
