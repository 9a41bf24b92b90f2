/*
 * Draws the player's video frame on a GL canvas, then anything a FrameCallback adds, then the
 * current subtitle layers on top. When the attached edit materials report an fps of 1, the frame
 * is split between a still bitmap on the left and the video on the right. Subtitles are painted
 * with an ordinary Android Canvas into the async helper's bitmap, which is then drawn as a
 * texture. setSubtitleLines replaces the layers that every following frame paints.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.syriRa.VCore.activity.edit.videoedit.BaseVideoEdit;
import com.syriRa.VCore.activity.edit.videoedit.DrawTextFilterBuilder;
import com.syriRa.VCore.activity.edit.videoedit.ImageOverlayVideoEdit;
import com.syriRa.VCore.activity.edit.videoedit.TextLayerInfo;
import com.syriRa.VCore.activity.edit.videoedit.TextRenderer;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

/**
 * 支持画面叠加的纹理， 画面会在纹理上，文字会调用画布的async printer 层叠加上去
 *
 */
public class GlOverlayMediaPlayerTextureView extends MediaPlayerTextureView {

    /**
     * Offscreen Android-canvas helper; onSurfaceChanged must size it with init before onGLDraw
     * uses its bitmap.
     */
    private final com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper asyncPrinter
            = com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper.Factory.createAndroidCanvasHelper("ASYNC");

    private DrawTextFilterBuilder.SubtitleSource subtitleStyle;

    private long frameCount;

    /**
     * Layers painted on each frame, filled only by setSubtitleLines, which writes under a lock on
     * this list.
     */
    ArrayList<TextLayerInfo> subtitleLines = new ArrayList<>();

    public void setCanvasPrinter(com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper.CanvasPainter printer) {
    }

    public GlOverlayMediaPlayerTextureView(Context context) {
        super(context);
    }

    public GlOverlayMediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlOverlayMediaPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private FrameCallback overlayListener;

    private BaseVideoEdit videoEditMaterials;
    private Paint shadowPaint;

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        asyncPrinter.init(width, height);
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DensityUtils.dp2px(15f));
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DensityUtils.dp2px(15f));
    }

    private Paint labelPaint;

    @Override
    protected void onGLDraw(final com.chillingvan.canvasgl.ICanvasGL glCanvas, final SurfaceTexture producedSurfaceTexture, final RawTexture presentAreaRect, final SurfaceTexture consumedSurfaceTexture, final com.chillingvan.canvasgl.glcanvas.BasicTexture texMatrix) {
        presentAreaRect.setIsFlippedVertically(true);
        // No materials, or an fps of 0, means a plain stretch of the video over the whole view.
        if (videoEditMaterials == null || videoEditMaterials.getFps() == 0) {
            //纹理fitxy铺在画布上面
            glCanvas.drawSurfaceTexture(presentAreaRect, producedSurfaceTexture, 0, 0, presentAreaRect.getWidth(), presentAreaRect.getHeight(), textureFilter);
        } else if (videoEditMaterials.getFps() == 1) {
            //图片视频比例
            float s = videoEditMaterials.getSpeed();
            // Speed is used as the bitmap-to-video width ratio, so the bitmap gets s/(1+s) of the
            // width. For width 1000 and s 3, proportion is 750: the bitmap covers x 0 to 750 and
            // the video starts at 750. The cast below means fps 1 must only come from an
            // ImageOverlayVideoEdit.
            int proportion = (int) (presentAreaRect.getWidth() * s / (1f + s));

            glCanvas.drawSurfaceTexture(presentAreaRect, producedSurfaceTexture, proportion, 0,
                    presentAreaRect.getWidth() , presentAreaRect.getHeight(), textureFilter);
            glCanvas.drawBitmap(((ImageOverlayVideoEdit) videoEditMaterials).getBitmap(), 0, 0,
                    proportion,
                    presentAreaRect.getHeight());
        }

        if (overlayListener != null) {
            overlayListener.onFrame(glCanvas);
        }

        // With no active layers the helper is not drawn at all, and frameCount stays unchanged.
        if (subtitleLines.isEmpty()) {
            return;
        }
        asyncPrinter.draw(new com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper.CanvasPainter() {
            @Override
            public void draw(Canvas canvas) {
                TextRenderer.drawLayers(canvas, subtitleLines, subtitleStyle, subtitleScale);
                frameCount++;
            }
        });
        Bitmap bt = asyncPrinter.getOutputBitmap();
        // The helper keeps reusing one bitmap, so the canvas is told its pixels changed; otherwise
        // the texture already uploaded for it could be drawn again with old text.
        glCanvas.invalidateTextureContent(bt);
        glCanvas.drawBitmap(bt, 0, 0);
    }

    private float subtitleScale = 1f;

    /**
     * Copies the entries of list into the view's own list, so later changes to the caller's list
     * do not show. A null or empty list clears it, and the next frame then skips the overlay.
     * scale goes to TextRenderer for every layer.
     */
    public void setSubtitleLines(ArrayList<TextLayerInfo> list, float scale, DrawTextFilterBuilder.SubtitleSource subtitleSource) {
        subtitleScale = scale;
        synchronized (subtitleLines) {
            subtitleLines.clear();
            if (list != null && !list.isEmpty()) {
                subtitleLines.addAll(list);
            }
        }
    }

    public void setVideoEditMaterials(BaseVideoEdit videoEditMaterials) {
        this.videoEditMaterials = videoEditMaterials;
    }

    public void setmListener(FrameCallback mListener) {
        this.overlayListener = mListener;
    }
}
