/*
 * Renders the SurfaceTexture that the GL view produces, stretched over the whole view and passed
 * through a replaceable texture filter.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLSurfaceTextureProducerView;

import java.util.List;

public class MediaPlayerTextureView extends GLSurfaceTextureProducerView {

    /**
     * Shared with subclasses, which pass it to their own draw calls; setTextureFilter swaps it for
     * later frames.
     */
    protected com.chillingvan.canvasgl.textureFilter.TextureFilter textureFilter = new com.chillingvan.canvasgl.textureFilter.BasicTextureFilter();

    public MediaPlayerTextureView(Context context) {
        super(context);
    }

    public MediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void onGLDraw(com.chillingvan.canvasgl.ICanvasGL glCanvas, SurfaceTexture producedSurfaceTexture, RawTexture presentAreaRect, SurfaceTexture consumedSurfaceTexture, com.chillingvan.canvasgl.glcanvas.BasicTexture texMatrix) {
        presentAreaRect.setIsFlippedVertically(true);
        // The frame is drawn from 0,0 to the full view width and height, so the aspect ratio is
        // not kept here; MovieEditPlayer.onMeasure keeps it by sizing the view.
        glCanvas.drawSurfaceTexture(presentAreaRect, producedSurfaceTexture, 0, 0, presentAreaRect.getWidth(), presentAreaRect.getHeight(), textureFilter);
    }

    @Override
    public void setOnSurfaceTextureSet(final GLSurfaceTextureProducerView.OnSurfaceTextureSet listener) {
        // Adapts the multi-texture creation callback to the single-texture listener. Only the
        // first created texture is forwarded, and a null or empty list means the listener is not
        // called. MovieEditPlayer builds its Surface from this.
        setSurfaceTextureCreatedListener(new GLMultiTexProducerView.SurfaceTextureCreatedListener() {
            @Override
            public void onCreated(List<com.chillingvan.canvasgl.glview.texture.GLTexture> surfaceHolder) {
                if (surfaceHolder == null || surfaceHolder.isEmpty())
                    return;

                com.chillingvan.canvasgl.glview.texture.GLTexture holder = surfaceHolder.get(0);
                listener.onSet(holder.getSurfaceTexture(), holder.getRawTexture());
            }
        });
    }

    public void setTextureFilter(com.chillingvan.canvasgl.textureFilter.TextureFilter textureFilter) {
        this.textureFilter = textureFilter;
    }
}
