package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.d.i_2;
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

    private final com.chillingvan.canvasgl.c.c asyncPrinter
            = com.chillingvan.canvasgl.c.c.b.a("ASYNC");

    private DrawTextFilterBuilder.SubtitleSource subtitleStyle;

    private long frameCount;

    /**
     * setSubtitleLines replaces the contents while holding a lock on this list.
     */
    ArrayList<TextLayerInfo> subtitleLines = new ArrayList<>();

    public void setCanvasPrinter(com.chillingvan.canvasgl.c.c.a_2 printer) {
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
        asyncPrinter.c(width, height);
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DensityUtils.dp2px(15f));
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DensityUtils.dp2px(15f));
    }

    private Paint labelPaint;

    @Override
    protected void s(final com.chillingvan.canvasgl.b glCanvas, final SurfaceTexture producedSurfaceTexture, final i_2 presentAreaRect, final SurfaceTexture consumedSurfaceTexture, final com.chillingvan.canvasgl.d.a_2 texMatrix) {
        presentAreaRect.s(true);
        // With no materials or fps 0, only the texture is drawn. fps 1 adds the bitmap overlay.
        // Any other fps draws no texture here.
        if (videoEditMaterials == null || videoEditMaterials.getFps() == 0) {
            //纹理fitxy铺在画布上面
            glCanvas.f(presentAreaRect, producedSurfaceTexture, 0, 0, presentAreaRect.h(), presentAreaRect.c(), textureFilter);
        } else if (videoEditMaterials.getFps() == 1) {
            //图片视频比例
            float s = videoEditMaterials.getSpeed();
            // This is the split point for the image overlay: with speed s the bitmap gets s/(1+s)
            // of h(). For example, h()=1080 and s=0.5 gives 360. The texture is drawn starting at
            // 360, and the bitmap covers 0 to 360.
            int proportion = (int) (presentAreaRect.h() * s / (1f + s));

            glCanvas.f(presentAreaRect, producedSurfaceTexture, proportion, 0,
                    presentAreaRect.h() , presentAreaRect.c(), textureFilter);
            // This cast requires materials with fps 1 to be an ImageOverlayVideoEdit. Anything
            // else throws ClassCastException.
            glCanvas.c(((ImageOverlayVideoEdit) videoEditMaterials).getBitmap(), 0, 0,
                    proportion,
                    presentAreaRect.c());
        }

        // The frame callback runs after the video layer and before subtitles, so subtitles end up
        // on top of whatever it draws.
        if (overlayListener != null) {
            overlayListener.onFrame(glCanvas);
        }

        // With no current lines, the subtitle pass is skipped for this frame.
        if (subtitleLines.isEmpty()) {
            return;
        }
        asyncPrinter.a(new com.chillingvan.canvasgl.c.c.a_2() {
            @Override
            public void a(Canvas canvas) {
                TextRenderer.drawLayers(canvas, subtitleLines, subtitleStyle, subtitleScale);
                frameCount++;
            }
        });
        Bitmap bt = asyncPrinter.b();
        glCanvas.g(bt);
        glCanvas.b(bt, 0, 0);
    }

    private float subtitleScale = 1f;

    /**
     * The scale is stored outside the lock. A null or empty list clears the subtitles.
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
