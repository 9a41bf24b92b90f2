/*
 * Draws a bitmap as a layer whose pixels pass through a SegmentFilter before display. The
 * constructor only prepares the bitmap and its sizes. The first clearTasks call runs
 * ensureRenderer, which uploads the texture, sets an orthographic projection, fits the bitmap into
 * the view and creates the offscreen batch and the filter. After that, each clearTasks runs the
 * filter on the bitmap texture and hands the output to processTexture. drawContent then renders
 * getCurrentTexture through the layer transform. release, refreshLayer and applyPendingFilters
 * first call the base class and then act on the offscreen batch.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.util.ArrayList;

/**
 * 将输入的位图按视图大小缩放后作为图层绘制，并经过分割滤镜处理。
 */
public final class BitmapSegmentFilter extends LayerBase {
    private final QuadBuffers vertexHolder = new QuadBuffers(FlipMode.DEFAULT);
    private final Object frameLock = new Object();
    private float[] matrix = new float[16];
    private int textureId = -1;
    private Bitmap bitmap = null;
    private boolean dirty = false;
    private volatile boolean ready = false;
    private boolean recycle = true;
    private LayerBatch offscreen;
    private Object bitmapLock = new Object();
    private float scaleX4 = 1.0F, scaleY4 = 1.0F;
    private ArrayList<Bitmap> frames = null;
    private long frameInterval = 40000000L;
    private boolean loop = true;
    private int frameIndex = 0;
    private long lastFrameTime = -1L;
    private int bitmapWidth, bitmapHeight;
    private SegmentFilter filterPass;
    private boolean started = false;


    /**
     * 构造一个新实例。
     */
    public BitmapSegmentFilter(Bitmap image, int defWidth, int defHeight, int defLayerIndex) {
        super(defWidth, defHeight, defLayerIndex);
        // The bitmap is replaced by whatever alignToSixteen returns, so every size recorded below
        // comes from that bitmap and not from the argument.
        bitmap = ThreadUtils2.alignToSixteen(image);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // textureIndex and framebufferIndex hold the bitmap's width and height; clearTasks passes
        // them to filterPass.processTexture as the size of the input texture.
        textureIndex = bitmapWidth;
        framebufferIndex = bitmapHeight;
        dirty = false;
        layerHandle = new LayerTransform(vertexHolder);

    }


    @Override
    public final void setOffset(float scaleX, float scaleY) {
        scaleX4 = scaleX;
        scaleY4 = scaleY;
        if (layerHandle != null) {
            layerHandle.setScale(sourceWidth * scaleX4, sourceHeight * scaleY4);
        }
    }

    @Override
    protected final int ensureRenderer() {
        super.ensureRenderer();
        if (bitmap != null) {
            // Uploads the bitmap here, so the upload in clearTasks only happens when this one left
            // textureId at -1.
            textureId = GlUtil.loadTexture(bitmap, -1, false);
        }
        if (width > 0 && height > 0) {
            // The projection maps view pixels 0..width and 0..height to clip space, so layer
            // translations are in view pixels; the default translation centres the layer.
            Matrix.orthoM(matrix, 0, 0.0F, width, 0.0F, height, -1.0F, 1.0F);
            layerHandle.setTranslationIfUnset(width / 2.0F, height / 2.0F);
            float layerWidth = bitmapWidth;
            float layerHeight = bitmapHeight;
            // 位图大于视图时按长边缩放到视图大小
            if (bitmapWidth * bitmapHeight > width * height) {
                float target, scaled;
                // The test compares areas, not sides. On a 1080 by 1920 view, a 4000 by 2000
                // bitmap (8,000,000 > 2,073,600) is wider than tall, so it becomes 1080 wide and
                // 2000*1080/4000 = 540 high. A 2000 by 1000 bitmap (2,000,000 in area) keeps its
                // size.
                if (layerWidth > layerHeight) {
                    target = width;
                    scaled = layerHeight * target / layerWidth;
                    layerHeight = scaled;
                    layerWidth = target;

                } else {
                    target = height;
                    scaled = layerWidth * target / layerHeight;
                    layerWidth = scaled;
                    layerHeight = target;
                }
            }
            // Truncating to int gives the fitted size that setOffset scales and that the offscreen
            // batch uses as its view size.
            sourceWidth = (int) layerWidth;
            sourceHeight = (int) layerHeight;
            if (layerHandle != null) {
                layerHandle.setScale(layerWidth * scaleX4, layerHeight * scaleY4);
            }

            applyLayout();
        }
        // This runs outside the size check, so the batch is also created when width or height is
        // zero, with sourceWidth and sourceHeight as left by the base class.
        offscreen = new LayerBatch(this.width, height);
        offscreen.setViewSize(sourceWidth, sourceHeight);
        applyLayout();
        setFilterSize(bitmapWidth, bitmapHeight);
        filterPass = new SegmentFilter();
        started = true;
        // ready is set under frameLock, and notify wakes one thread waiting on that lock, if any.
        synchronized (frameLock) {
            ready = true;
            frameLock.notify();
        }
        return 0;
    }

    /**
     * 创建并初始化组件
     */
    @Override
    protected final void clearTasks() {
        // Builds the renderer on first use, and the bitmap is uploaded only while textureId is -1.
        // The filter output is then drawn, leaving textureId as the source bitmap.
        if (!started) ensureRenderer();
        synchronized (bitmapLock) {
            if (textureId == -1 && bitmap != null) {
                textureId = GlUtil.loadTexture(bitmap, -1, false);
            }
        }
        super.clearTasks();
        // When filterPass is null, before setup or after release, the unfiltered bitmap texture
        // goes straight to processTexture.
        int outputTexture = textureId;
        if (filterPass != null) {
            outputTexture = filterPass.processTexture(textureId, textureIndex,
                    framebufferIndex);
        }
        processTexture(outputTexture);
    }

    /**
     * 绘制组件
     */
    @Override
    protected final void drawContent() {
        // Nothing is drawn until the base class reports the current texture as completed.
        if (!isCompleted()) return;
        layerHandle.renderTextureWithMatrix(renderer, matrix, getCurrentTexture());
    }

    /**
     * Release the filter resources.
     */
    @Override
    protected final void release() {
        super.release();
        // Nulling both fields makes refreshLayer and applyPendingFilters skip the offscreen batch
        // after release.
        if (offscreen != null) {
            offscreen.releaseQueued();
            offscreen = null;
        }
        if (filterPass != null) {
            filterPass.release();
            filterPass = null;
        }
    }

    @Override
    protected final void refreshLayer() {
        super.refreshLayer();
        if (offscreen != null) {
            offscreen.updateAll();
        }
    }

    @Override
    protected final void applyPendingFilters() {
        super.applyPendingFilters();
        if (offscreen != null) {
            offscreen.applyPending();
        }
    }
}
