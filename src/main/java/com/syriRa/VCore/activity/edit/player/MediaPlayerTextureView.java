package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.d.i_2;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLSurfaceTextureProducerView;

import java.util.List;

public class MediaPlayerTextureView extends GLSurfaceTextureProducerView {

    /**
     * This is the default filter used until setTextureFilter replaces it.
     */
    protected com.chillingvan.canvasgl.e.c textureFilter = new com.chillingvan.canvasgl.e.a_2();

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
    protected void e() {
        super.e();
    }

    @Override
    protected void s(com.chillingvan.canvasgl.b glCanvas, SurfaceTexture producedSurfaceTexture, i_2 presentAreaRect, SurfaceTexture consumedSurfaceTexture, com.chillingvan.canvasgl.d.a_2 texMatrix) {
        presentAreaRect.s(true);
        glCanvas.f(presentAreaRect, producedSurfaceTexture, 0, 0, presentAreaRect.h(), presentAreaRect.c(), textureFilter);
    }

    @Override
    public void setOnSurfaceTextureSet(final GLSurfaceTextureProducerView.b listener) {
        // Only the first holder is forwarded. A null or empty list is ignored, so the listener
        // never receives a missing surface.
        setSurfaceTextureCreatedListener(new GLMultiTexProducerView.b() {
            @Override
            public void a(List<com.chillingvan.canvasgl.glview.texture.a_2> surfaceHolder) {
                if (surfaceHolder == null || surfaceHolder.isEmpty())
                    return;

                com.chillingvan.canvasgl.glview.texture.a_2 holder = surfaceHolder.get(0);
                listener.a(holder.c(), holder.b());
            }
        });
    }

    /**
     * The draw path reads this field on every frame, so a new filter applies from the next frame.
     */
    public void setTextureFilter(com.chillingvan.canvasgl.e.c textureFilter) {
        this.textureFilter = textureFilter;
    }
}
