/*
 * Owns an orthographic projection, a FrameBuffer3 and a LayerFillRenderer over one QuadBuffers,
 * and draws textures through them. setupSize or resize maps 0..width and 0..height to clip space
 * and has the renderer scale the quad to width by height, centered at (width/2, height/2). The
 * draw methods do nothing until one of them has created the framebuffer.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

/**
 * 图层渲染：正交投影、帧缓冲对象与图层填充渲染器
 */
public final class LayerPipeline {

    private final QuadBuffers quad = new QuadBuffers(FlipMode.NONE);// 标准图形矩阵顶点信息
    private float[] projection = new float[16]; // 设置渲染视图的投影矩阵

    private FrameBuffer3 frameBuffer; // 渲染使用的帧缓冲对象
    private int width, height; // 视频宽，高
    private LayerFillRenderer layerRenderer = new LayerFillRenderer(quad); // 视频渲染器


    protected final void recycleRenderer() {
        layerRenderer.flushPendingLogs();
    }

    protected final void drawLayer(int textureId) {
        if (frameBuffer != null) {
            layerRenderer.drawLayer(frameBuffer, projection, textureId);
        }
    }

    protected final void unbindRenderer() {
        layerRenderer.unbindLayer();
    }

    protected final void setupSize(int width, int height) {
        // Sizes of zero or less leave the projection, the renderer and the stored width and height
        // unchanged, though a framebuffer is still created with them. Unlike resize, this records
        // width and height and does not release an earlier framebuffer.
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
            // 设置渲染视图的投影矩阵
            Matrix.orthoM(projection, 0, 0f, width, 0.0f, height, -1.0f, 1.0f); // 正交剪裁
            // 设置视频渲染器
            layerRenderer.setTranslation(width / 2f, height / 2f);
            layerRenderer.setScale(width, height);
        }

        // 创建帧缓冲对象
        frameBuffer = new FrameBuffer3();
        frameBuffer.setup(width, height);
    }


    protected final void drawLayerAt(int textureId, int scale, int x) {
        if (frameBuffer != null) {
            // The two ints become the x and y scale, and they stay in effect for later draws until
            // a size call sets new ones.
            layerRenderer.setScale(scale, x);
            layerRenderer.drawLayer(frameBuffer, projection, textureId);
        }
    }

    /**
     * 调整渲染器转换对象大小
     * 1/ 设置渲染视图的投影矩阵
     * 2/ 设置视频渲染器
     * 3/ 创建帧缓冲对象(FrameBuffer3)
     */
    public final void resize(int width, int height) {
        if (width > 0 && height > 0) {
            // 设置渲染视图的投影矩阵
            projection = new float[16];
            // Example: resize(1920, 1080) maps x 0..1920 and y 0..1080 to clip space, centers the
            // quad at (960, 540) and scales it to 1920 by 1080.
            Matrix.orthoM(projection, 0, 0f, width, 0.0f, height, -1.0f, 1.0f); // 正交剪裁
            // 设置视频渲染器
            layerRenderer.setTranslation(width / 2f, height / 2f);
            layerRenderer.setScale(width, height);
        }

        // 创建帧缓冲对象
        if (frameBuffer != null) {
            frameBuffer.release();
        }
        frameBuffer = new FrameBuffer3();
        frameBuffer.setup(width, height);
    }


    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }


    public final void release() {
        // Both members are set to null after release, so repeated calls skip them and later draws
        // find no framebuffer.
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }

        if (layerRenderer != null) {
            layerRenderer.release();
            layerRenderer = null;
        }
    }
}
