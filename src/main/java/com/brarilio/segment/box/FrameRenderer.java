/*
 * Renders one video source into a texture held by its own framebuffer object. initialize opens the
 * VideoSource2 decoder and sets up the framebuffer, the draw target, an orthographic matrix and
 * two layer transforms sized to the display. For each timestamp, loadFrame takes a cached frame
 * from the source or a decoded one and records which in frameState. updateFrame latches the
 * decoded image, draw renders whichever result applies into the framebuffer, and getTextureId
 * returns its texture. destroy releases the framebuffer and the decoder.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class FrameRenderer {
    private VideoSource source;
    private FilterRenderer3 drawTarget;
    private Object lock = new Object();
    private final QuadBuffers transformA;
    private final QuadBuffers transformB;
    private VideoSource2 videoSource = null;
    private float[] mvpMatrix = new float[16];
    private volatile boolean released = false;
    private boolean dirty = false;
    private LayerTransform passA = null;
    private LayerTransform passB = null;
    private FrameBufferObject frameBuffer = null;
    private FrameData currentFrame = null;
    private FrameThrottle frameCache = new FrameThrottle();
    /**
     * 0 means no frame for the last request, 1 means a cached frame in currentFrame, and 2 means a
     * frame decoded by videoSource.
     */
    private int frameState = 0;
    private int textureId = -1;
    private Compositor compositor = null;
    private int width;
    private int height;

    public FrameRenderer(VideoSource src) {
        transformA = new QuadBuffers(FlipMode.NONE);
        transformB = new QuadBuffers(FlipMode.NONE);
        source = src;
        width = source.getDisplayWidth();
        height = source.getDisplayHeight();
        passA = new LayerTransform(transformA);
        passB = new LayerTransform(transformB);
        videoSource = new VideoSource2(source.getPath());
    }

    /**
     * 准备视频元数据加载
     */
    public final void prepare() {
        source.startMetadataLoad();
    }

    /**
     * 加载指定时间戳的视频帧
     * 先尝试从帧缓存获取，缓存未命中时从视频源解码
     */
    protected final void loadFrame(long timestampUs, boolean seekMode) {
        // With seekMode false, the cache is bypassed and videoSource reads the frame. With
        // seekMode true, an exact cached frame is tried first, then the nearest one if
        // frameCache.shouldSkip allows it, and only then a decode.
        frameState = 0;  // 复位帧状态
        if (!seekMode) {
            // 非寻址模式直接解码下一帧
        } else if ((currentFrame = source.getFrameAt(timestampUs)) != null) {
            frameState = 1;  // 帧缓存命中
            return;
        } else if (frameCache.shouldSkip(timestampUs) && (currentFrame = source.getNearestFrame(timestampUs)) != null) {
            frameState = 1;
            return;
        }
        // Cleared so that draw does not reuse the previous cached frame when this request falls
        // through to decoding.
        currentFrame = null;  // 需要从视频源加载
        // If readFrame fails, frameState stays 0 and draw renders nothing for this timestamp.
        if (videoSource.readFrame(timestampUs, seekMode)) {
            frameState = 2;  // 从视频流解码成功
        }
    }

    /**
     * 初始化渲染管线
     * 创建FrameBufferObject、滤镜渲染器和变换矩阵
     */
    protected final int initialize() {
        if (videoSource.open()) {
            frameBuffer = new FrameBufferObject(width, height);
            drawTarget = new FilterRenderer3();
            drawTarget.init(width, height);
            passA.resetFrame();
            passA.setTranslation(width / 2.0f, height / 2.0f);
            // The projection spans 0..width and 0..height, and each pass is centred at (width/2,
            // height/2) and scaled by the full width and height.
            Matrix.orthoM(mvpMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
            passA.setScale(width, height);
            passB.resetFrame();
            passB.setTranslation(width / 2.0f, height / 2.0f);
            passB.setScale(width, height);
        } else {
            // No framebuffer is created on this path, so draw returns at once and getTextureId
            // returns -1.
            TLAPILog.e("Video error,may be not support this format!");
        }
        dirty = false;
        return 0;
    }

    /**
     * 停止视频源
     */
    public final void stop() {
        if (videoSource != null) videoSource.stop();
    }

    /**
     * 执行渲染绘制
     * 有缓存帧时由合成器绘制，否则绘制解码出的视频纹理
     */
    public final void draw() {
        if (frameBuffer == null) return;
        if (currentFrame != null) {
            // Created once from the first cached frame's size and reused for later frames.
            if (compositor == null) {
                compositor = new Compositor(currentFrame.width, currentFrame.height, width, height);
            }
            compositor.setFrame(currentFrame);
            frameBuffer.bind();
            compositor.render();
        } else if (frameState == 2) {
            textureId = videoSource.getTextureId();
            frameBuffer.bind();
            passA.renderTextureTransformed(drawTarget, textureId, mvpMatrix, GlUtil.IDENTITY);
        }
        GlCompat.enableAttrib(0);
    }

    /**
     * 获取渲染后的纹理ID
     */
    public final int getTextureId() {
        return frameBuffer != null ? frameBuffer.getTextureId() : -1;
    }

    /**
     * 更新视频帧到纹理
     */
    protected final boolean updateFrame() {
        if (videoSource != null && frameState == 2) {
            videoSource.updateTexImage();
            return true;
        }
        return false;
    }

    /**
     * 释放GPU资源和视频源
     */
    protected final void destroy() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (videoSource != null) {
            videoSource.release();
            videoSource = null;
        }
    }
}
