package com.brarilio.segment.box;

import android.opengl.Matrix;

/**
 * Draws an input texture through a BaseFilter and LayerDrawer2 into a width-by-height RenderTarget
 * and returns that target's texture, with position, offset and scale given in pixels.
 */
public final class RenderPipeline {
    private float[] projectionMatrix;
    private int width;
    private int height;
    private BaseFilter baseFilter;
    private LayerDrawer2 textureFilter;
    private RenderTarget framebuffer;

    public RenderPipeline(int w, int h) {
        this.projectionMatrix = new float[16];
        this.baseFilter = null;
        this.textureFilter = null;
        this.framebuffer = null;
        this.width = w;
        this.height = h;

        // Maps x from 0 to w and y from 0 to h onto clip space, so filter coordinates are pixels.
        Matrix.orthoM(this.projectionMatrix, 0, 0.0f, w, 0.0f, h, -1.0f, 1.0f);

        this.baseFilter = new BaseFilter();
        this.textureFilter = new LayerDrawer2();
        textureFilter.initProgram();

        // Centres the drawing, e.g. 1280×720 gives 640, 360.
        this.baseFilter.setCenter(w / 2.0f, h / 2.0f);
        this.baseFilter.setOffset(w, h);
        this.framebuffer = new RenderTarget(w, h, (byte) 0);
        this.baseFilter.init();
    }

    protected int renderFrame(int texture) {
        // Each frame starts from opaque black.
        framebuffer.setClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        framebuffer.begin();
        baseFilter.draw(textureFilter, projectionMatrix, texture);
        GlCompat.enableAttrib(0);

        return framebuffer.getTextureId();
    }

    /**
     * After this renderFrame can no longer be used, as its framebuffer and drawer are gone.
     */
    public void release() {
        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
        if (textureFilter != null) {
            textureFilter.release();
            textureFilter = null;
        }
    }

    public void setOffset(float x, float y) {
        baseFilter.setOffset(x, y);
    }

    public void setScale(float x, float y) {
        baseFilter.setScale(x, y);
    }
}
