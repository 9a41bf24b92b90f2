package com.chillingvan.canvasgl.glview.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.BasicTexture;
import com.chillingvan.canvasgl.glcanvas.RawTexture;

import java.util.List;

/**
 * Stand-in for CanvasGL's GLSurfaceTextureProducerView (com.chillingvan.canvasgl, not served): a
 * GLMultiTexProducerView with one SurfaceTexture, handed out through OnSurfaceTextureSet and
 * drawn by the subclass's onGLDraw with that SurfaceTexture and its texture.
 */
public abstract class GLSurfaceTextureProducerView extends GLMultiTexProducerView {

    public GLSurfaceTextureProducerView(Context context) {
        super(context);
    }

    public GLSurfaceTextureProducerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLSurfaceTextureProducerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final int getInitialTexCount() {
        return 1;
    }

    public void setOnSurfaceTextureSet(final OnSurfaceTextureSet onSurfaceTextureSet) {
        setSurfaceTextureCreatedListener(list -> {
            if (!list.isEmpty()) {
                onSurfaceTextureSet.onSet(list.get(0).getSurfaceTexture(), list.get(0).getRawTexture());
            }
        });
    }

    @Override
    protected final void onGLDraw(ICanvasGL canvas, List<GLTexture> producedTextures, List<GLTexture> consumedTextures) {
        if (producedTextures.isEmpty()) {
            return;
        }
        GLTexture produced = producedTextures.get(0);
        GLTexture consumed = consumedTextures.isEmpty() ? null : consumedTextures.get(0);
        onGLDraw(canvas, produced.getSurfaceTexture(), produced.getRawTexture(),
                consumed == null ? null : consumed.getSurfaceTexture(), consumed == null ? null : consumed.getRawTexture());
    }

    protected abstract void onGLDraw(ICanvasGL canvas, SurfaceTexture producedSurfaceTexture, RawTexture producedRawTexture,
                                     SurfaceTexture outsideSurfaceTexture, BasicTexture outsideTexture);

    public interface OnSurfaceTextureSet {
        void onSet(SurfaceTexture surfaceTexture, RawTexture surfaceTextureRelatedTexture);
    }
}
