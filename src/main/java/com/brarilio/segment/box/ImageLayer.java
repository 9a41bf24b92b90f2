/*
 * Displays a still image as a layer. On the first updateTransform, the BitmapAsset's bitmap is
 * uploaded to a GL texture, scaled down first when either side exceeds 4096 pixels, and the
 * texture is handed to updateOutput on every call. switchBitmapWithRecycle queues a replacement
 * under pendingLock for the next updateTransform to upload, and onDisplayEnd frees the texture
 * unless such a swap happened. isOverlay blocks up to a second until drawLayer signals through
 * textureLock, and the thumbnail methods build lists of square crops of the image.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageLayer extends TLAPILayer {
    private Bitmap scaledBitmap;
    private Bitmap pendingBitmap;
    private final Object textureLock = new Object();
    private int textureId = -1;
    private boolean ready = false;
    private volatile boolean initDone = false;
    private Bitmap thumbnailSource = null;
    private Object pendingLock = new Object();
    private boolean pendingMipmap = false;
    private AtomicBoolean hasPendingBitmap = new AtomicBoolean(false);
    private boolean textureSwapped = false;
    private List<Bitmap> thumbnailFrames = null;
    private long lastThumbnailTime = 0L;
    private BitmapAsset source;
    private int sourceWidth;
    private int sourceHeight;

    public ImageLayer(BitmapAsset bitmapAsset, int order) {
        super(order);
        this.source = bitmapAsset;
        this.sourceWidth = bitmapAsset.getWidth();
        this.sourceHeight = this.source.getHeight();
        super.setAssetInfo(null, this.sourceWidth, this.sourceHeight, 3000000L);
        this.ready = false;
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
        Bitmap bitmap = this.scaledBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.scaledBitmap = null;
        }
    }

    @Override
    protected final void setRenderEnabled(boolean enabled) {
    }

    @Override
    protected final int drawLayer() {
        super.drawLayer();
        CompositionMode compositionMode;
        int i = this.sourceWidth;
        int i2 = this.sourceHeight;
        // A 1920x1080 image on a 1280x720 surface exceeds it and gets VIDEO_SCALE_TYPE; an 800x600
        // one keeps ORIGINAL.
        if (i <= this.surfaceWidth && i2 <= this.surfaceHeight) {
            compositionMode = CompositionMode.ORIGINAL;
        } else {
            TLAPILog.d(" bitmap width and height  bigger than composition size ; use video scale type;");
            compositionMode = CompositionMode.VIDEO_SCALE_TYPE;
        }
        setScaleType(compositionMode);
        // 3379 is GL_MAX_TEXTURE_SIZE
        GLES20.glGetIntegerv(3379, new int[1], 0);
        synchronized (this.textureLock) {
            // Wakes a thread blocked in isOverlay.
            this.initDone = true;
            this.textureLock.notify();
        }
        return 0;
    }

    @Override
    protected final boolean isOverlay() {
        synchronized (this.textureLock) {
            // Resets the flag and waits at most 1000 ms; the result is true only if drawLayer ran
            // meanwhile, so a timeout returns false.
            this.initDone = false;
            try {
                this.textureLock.wait(1000);
            } catch (Exception unused) {
                TLAPILog.e(" layer wait init time out...500");
            }
        }
        return this.initDone;
    }

    @Override
    protected final void updateTransform() {
        Bitmap bitmap;
        Vector2 vector2;
        if (this.textureId == -1) {
            Bitmap bitmap2 = this.source.getBitmap();
            if (bitmap2.getWidth() > 4096 || bitmap2.getHeight() > 4096) {
                // Landscape images pass 1088 and 1920 in that order and others pass 1920 and 1088;
                // computeSampleSize turns these into the size of the scaled copy.
                if (bitmap2.getWidth() > bitmap2.getHeight()) {
                    vector2 = ThreadUtils2.computeSampleSize(bitmap2.getWidth(), bitmap2.getHeight(), 1088, 1920);
                } else {
                    vector2 = ThreadUtils2.computeSampleSize(bitmap2.getWidth(), bitmap2.getHeight(), 1920, 1088);
                }
                if (this.scaledBitmap != null) {
                    this.scaledBitmap.recycle();
                }
                this.scaledBitmap = Bitmap.createScaledBitmap(bitmap2, (int) vector2.x, (int) vector2.y, true);
            }
            try {
                Bitmap bitmap3 = this.scaledBitmap;
                if (bitmap3 != null) {
                    this.textureId = GlUtil.loadTexture(bitmap3, -1, false);
                } else {
                    this.textureId = GlUtil.loadTexture(this.source.getBitmap(), -1, false);
                }
            } catch (Exception e) {
                // After a failed upload textureId stays -1, so the next call enters this branch
                // again and, with scaledBitmap now set, uploads the smaller copy.
                TLAPILog.e("load texture error.", e);
                if (bitmap2.getWidth() > bitmap2.getHeight()) {
                    vector2 = ThreadUtils2.computeSampleSize(bitmap2.getWidth(), bitmap2.getHeight(), 1088, 1920);
                } else {
                    vector2 = ThreadUtils2.computeSampleSize(bitmap2.getWidth(), bitmap2.getHeight(), 1920, 1088);
                }
                this.scaledBitmap = Bitmap.createScaledBitmap(bitmap2, (int) vector2.x, (int) vector2.y, true);
            }
            this.source.releaseBitmap();
        }
        synchronized (this.pendingLock) {
            // A queued replacement is used only while it is unrecycled; the old texture is deleted
            // first, and textureSwapped keeps onDisplayEnd from deleting the new one.
            if (this.hasPendingBitmap.get() && (bitmap = this.pendingBitmap) != null && !bitmap.isRecycled()) {
                GlUtil.deleteTexture(this.textureId);
                this.textureId = GlUtil.loadTexture(this.pendingBitmap, -1, this.pendingMipmap);
                this.hasPendingBitmap.set(false);
                this.pendingBitmap = null;
                this.textureSwapped = true;
            }
        }
        updateOutput(this.textureId);
        super.updateTransform();
    }

    @Override
    protected final void onDisplayEnd() {
        super.onDisplayEnd();
        int i = this.textureId;
        // Resetting to -1 makes the next updateTransform rebuild the texture from the asset; after
        // a swap the texture is kept instead.
        if (i != -1 && !this.textureSwapped) {
            GlUtil.deleteTexture(i);
            this.textureId = -1;
        }
    }

    @Override
    public final void getThumbnailAsync(FrameConverter2 frameConverter2) {
        // Rebuilt only when a redraw was requested, no list exists yet, or thumbnailDurationUs
        // changed since the last build.
        if (this.needsRedraw.get() || this.thumbnailFrames == null || this.lastThumbnailTime != this.thumbnailDurationUs) {
            new ArrayList<Bitmap>();
            Bitmap bitmap = this.thumbnailSource;
            if (bitmap == null || bitmap.isRecycled()) {
                BitmapAsset bitmapAsset = this.source;
                if (bitmapAsset != null) {
                    this.thumbnailSource = ThreadUtils2.cropToSquareThumbnail(bitmapAsset.getBitmap());
                }
            }
            // Without a source image an existing list is kept as is and a missing one becomes
            // empty, so the code below always has a list.
            if (this.thumbnailSource == null) {
                TLAPILog.e("get  thumbnail error . input asset is null");
                if (this.thumbnailFrames == null) {
                    this.thumbnailFrames = new ArrayList<>();
                }
            }
            Bitmap bitmap2 = this.thumbnailSource;
            if (bitmap2 != null) {
                // One full square per whole second, at least one, plus a crop of the fractional
                // width when the remainder is at least 0.05 s: 2.5 s gives two full squares and a
                // half-width crop, 0.3 s gives one full square and a 0.3-width crop.
                float f = ((float) this.thumbnailDurationUs) / 1000000.0f;
                int i = (int) f;
                float fractionalPart = ThreadUtils2.fractionalPart(f);
                if (this.thumbnailFrames == null) {
                    this.thumbnailFrames = new ArrayList<>();
                }
                this.thumbnailFrames.clear();
                this.thumbnailFrames.add(bitmap2);
                for (int i2 = 1; i2 < i; i2++) {
                    this.thumbnailFrames.add(bitmap2);
                }
                if (fractionalPart >= 0.05f) {
                    this.thumbnailFrames.add(ThreadUtils2.cropBitmap(bitmap2, (int) (bitmap2.getWidth() * fractionalPart), bitmap2.getHeight()));
                }
            }
            this.lastThumbnailTime = this.thumbnailDurationUs;
            this.needsRedraw.set(false);
        }
        ThreadUtils2.checkThumbnailWidth(this.thumbnailFrames, this.thumbnailDurationUs);
        for (Bitmap thumbnail : this.thumbnailFrames) {
        }
    }

    @Override
    public final List<Bitmap> getThumbnailListWithCount(int i) {
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        Bitmap bitmap = this.thumbnailSource;
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapAsset bitmapAsset = this.source;
            if (bitmapAsset != null) {
                this.thumbnailSource = ThreadUtils2.cropToSquareThumbnail(bitmapAsset.getBitmap());
            }
        }
        if (this.thumbnailSource != null) {
            // The same square bitmap is added i times; with no source image, or i of zero or less,
            // the list is empty.
            for (int i2 = 0; i2 < i; i2++) {
                arrayList.add(this.thumbnailSource);
            }
        }
        return arrayList;
    }

    @Override
    public final void switchBitmapWithRecycle(Bitmap bitmap, boolean z) {
        synchronized (this.pendingLock) {
            // Only the latest request before the next updateTransform is uploaded, and an earlier
            // queued bitmap is replaced.
            this.pendingBitmap = bitmap;
            this.pendingMipmap = z;
            this.hasPendingBitmap.set(true);
        }
    }
}
