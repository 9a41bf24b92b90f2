/*
 * Uploads a Bitmap as a GL texture and draws it through an orthographic projection sized to the
 * view, then through a LayerBatch of filters. ensureRenderer loads the texture, sets the
 * projection, centres the transform if no translation is set, shrinks the image when its area
 * exceeds the view, and creates the batch. clearTasks runs that setup on first use, re-uploads the
 * texture after setBitmap has swapped the bitmap, and hands the texture to the base class and the
 * batch. The tasks in this package drive a frame as ensureRenderer, clearTasks, refreshLayer,
 * drawContent, and finish with release.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.util.ArrayList;

/**
 * 图片图层：把 Bitmap 上传为纹理并绘制。
 */
public final class BitmapLayer2 extends LayerBase {
    /**
     * Shared with the LayerTransform created in each constructor, which draws with these quad
     * buffers.
     */
    private final QuadBuffers geometry = new QuadBuffers(FlipMode.DEFAULT);
    private final Object lock = new Object();
    private LayerBatch filter;
    private float[] projectionMatrix = new float[16];
    private int textureId = -1;
    private Bitmap bitmap = null;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean sizeFixed = false;
    private volatile boolean loaded = false;

    /**
     * setBitmap sets bitmapChanged and turns mipmap off, so every replacement texture is uploaded
     * without mipmaps.
     */
    private boolean bitmapChanged;
    private boolean mipmap = true;
    private Object bitmapLock = new Object();

    private ArrayList<Bitmap> frames = null;
    /**
     * Multipliers applied on top of the fitted source size whenever the transform scale is set; 1
     * keeps the fitted size.
     */
    private float scaleX5 = 1f;
    private float scaleY5 = 1f;
    private long frameIntervalNs = 40000000L;
    private boolean looping = true;
    private int frameIndex = 0;
    private long lastFrameTimeNs = -1L;

    /**
     * Keeps the bitmap as given and uses Defaults.renderMode; a null bitmap throws at getWidth.
     * Its width and height are also written into the inherited textureIndex and framebufferIndex.
     */
    public BitmapLayer2(Bitmap bitmap,  int viewWidth, int viewHeight) {
        super(viewWidth, viewHeight, Defaults.renderMode);
        this.bitmap = bitmap;
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        this.textureIndex = this.bitmapWidth;
        this.framebufferIndex = this.bitmapHeight;
        this.sizeFixed = false;
        this.layerHandle = new LayerTransform(geometry);
    }

    /**
     * The bitmap is first passed through alignToSixteen, so bitmapWidth and bitmapHeight describe
     * the returned bitmap, not necessarily the caller's.
     */
    public BitmapLayer2(Bitmap bitmap, int viewWidth, int viewHeight, int renderMode) {
        super(viewWidth, viewHeight, renderMode);
        this.bitmap = ThreadUtils2.alignToSixteen(bitmap);

        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();

        this.textureIndex = this.bitmapWidth;
        this.framebufferIndex = this.bitmapHeight;

        this.sizeFixed = false;

        this.layerHandle = new LayerTransform(geometry);
    }

    @Override
    public final void setOffset(float scaleX, float scaleY) {
        scaleX5 = scaleX;
        scaleY5 = scaleY;

        if (this.layerHandle != null) {
            this.layerHandle.setScale(this.sourceWidth * scaleX5, this.sourceHeight * scaleY5);
        }
    }

    /**
     * Only records the swap under bitmapLock; the texture and size are rebuilt on the GL thread in
     * the next clearTasks, which holds the same lock while reading them.
     */
    public final void setBitmap(Bitmap newBitmap) {
        synchronized (bitmapLock) {
            bitmap = newBitmap;
            bitmapChanged = true;
            mipmap = false;
        }
    }

    /**
     * Set at the end of ensureRenderer; clearTasks uses it to run setup when the caller skipped
     * ensureRenderer.
     */
    private boolean initialized = false;

    @Override
    protected final int ensureRenderer() {
        super.ensureRenderer();
        Bitmap b = bitmap;
        if (b != null) {
            this.textureId = GlUtil.loadTexture(b, -1, false);
        }
        if ((this.width > 0) && (this.height > 0)) {
            // Maps x from 0 to width and y from 0 to height, so layer coordinates are view pixels
            // with the origin at the bottom-left.
            Matrix.orthoM(this.projectionMatrix, 0, 0.0F, this.width, 0.0F, this.height, -1.0F, 1.0F);

            this.layerHandle.setTranslationIfUnset(this.width / 2.0F, this.height / 2.0F);
            float displayWidth = this.bitmapWidth;
            float displayHeight = this.bitmapHeight;
            int areaWidth = this.width;
            int areaHeight = this.height;
            // 图片面积大于显示区域时按比例缩小
            if (this.bitmapWidth * this.bitmapHeight > areaWidth * areaHeight) {
                if (this.bitmapWidth > this.bitmapHeight) {
                    displayHeight = displayHeight * areaWidth / displayWidth;
                    displayWidth = areaWidth;
                } else {
                    displayWidth = displayWidth * areaHeight / displayHeight;
                    displayHeight = areaHeight;
                }
            }
            // The fitted size is truncated to int for the base class, while the transform scale
            // below uses the unrounded float values.
            this.sourceWidth = ((int) displayWidth);
            this.sourceHeight = ((int) displayHeight);


            if (this.layerHandle != null) {
                this.layerHandle.setScale(displayWidth * scaleX5, displayHeight * scaleY5);
            }

            applyLayout();
        }

        // The batch is built even when width or height is 0; then sourceWidth and sourceHeight
        // keep the values they had.
        this.filter = new LayerBatch(this.width, this.height);
        this.filter.setViewSize(this.sourceWidth, this.sourceHeight);
        applyLayout();
        // The filters get the raw bitmap size, not the fitted display size.
        setFilterSize(this.bitmapWidth, this.bitmapHeight);


        initialized = true;
        synchronized (lock) {
            loaded = true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void clearTasks() {
        if (!initialized) {
            ensureRenderer();
        }
        synchronized (bitmapLock) {
            if ((bitmapChanged) && (bitmap != null)) {
                this.bitmapWidth = this.bitmap.getWidth();
                this.bitmapHeight = this.bitmap.getHeight();

                // The old texture is deleted before the new upload, so the id changes on each swap
                // and the new size is read first.
                GlCompat.deleteTextures(1, new int[]{textureId});
                textureId = GlUtil.loadTexture(bitmap, -1, mipmap);

                bitmapChanged = false;
            } else {
                // Covers an ensureRenderer that ran with no bitmap: the first non-null bitmap seen
                // here is uploaded.
                if (textureId == -1) {
                    Bitmap b = bitmap;
                    if (b != null) {
                        textureId = GlUtil.loadTexture(b, -1, false);
                    }
                }
            }
        }
        super.clearTasks();
        processTexture(textureId);
        if (this.filter != null) {
            this.filter.setTextureAll(textureId);
        }
    }

    @Override
    protected final void applyPendingFilters() {
        super.applyPendingFilters();
        if (this.filter != null) {
            this.filter.applyPending();
        }
    }

    @Override
    protected final void refreshLayer() {
        super.refreshLayer();
        if (this.filter != null) {
            this.filter.updateAll();
        }
    }

    @Override
    protected final void drawContent() {
        // filter is used without a null check, so this must not run after release, which sets it
        // to null.
        if (!isCompleted()) {
            return;
        }
        this.layerHandle.renderTextureWithMatrix(this.renderer, projectionMatrix, getCurrentTexture());

        this.filter.drawAll();
    }

    @Override
    protected final void release() {
        // Base resources go first, then the queued filters, and filter becomes null so later
        // refresh and apply calls skip it.
        super.release();
        if (this.filter != null) {
            this.filter.releaseQueued();
            this.filter = null;
        }
    }
}
