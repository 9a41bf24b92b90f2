package com.chillingvan.canvasgl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.glcanvas.BasicTexture;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;

/**
 * Stand-in for CanvasGL's ICanvasGL (com.chillingvan.canvasgl, not served): a canvas on a GL
 * surface, in pixels from its top-left corner, that draws a SurfaceTexture's image or a bitmap
 * into a rectangle.
 */
public interface ICanvasGL {
    int getWidth();

    int getHeight();

    void drawSurfaceTexture(BasicTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom);

    void drawSurfaceTexture(BasicTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom, TextureFilter textureFilter);

    void drawBitmap(Bitmap bitmap, int left, int top);

    void drawBitmap(Bitmap bitmap, int left, int top, int width, int height);

    /** The bitmap's pixels changed: upload them again before it is next drawn. */
    void invalidateTextureContent(Bitmap bitmap);
}
