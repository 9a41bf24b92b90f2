/*
 * Camera layer that shows a BitmapAsset as a looping still. The texture is uploaded on the first
 * updateRender after creation or hiding, and onHidden deletes it so that the image is uploaded
 * again when the layer next renders.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

public final class LoopingTextureLayer extends TLAPICamLayer {
    private final Object lock2 = new Object();
    private int textureId = -1;
    private BitmapAsset source;
    private Bitmap bitmap = null;
    private int width;
    private int height;
    private boolean ready = false;
    private volatile boolean started = false;

    public LoopingTextureLayer(BitmapAsset bitmapAsset) {
        super(3);
        this.source = bitmapAsset;
        this.width = bitmapAsset.getWidth();
        this.height = this.source.getHeight();
        super.setSource(null, this.width, this.height, 3000000L);
        setLooping(true);
        this.ready = false;
    }

    @Override
    protected final int initLayer() {
        super.initLayer();
        // Crop-fill is only a default; a scale type set before initLayer is kept.
        if (this.scaleType == CompositionMode.NONE) {
            setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
        }
        return 0;
    }

    @Override
    protected final void updateRender() {
        if (this.textureId == -1 && this.source != null) {
            this.bitmap = this.source.getBitmap();
            // The bitmap reference stays in this.bitmap, while the asset's own copy is released
            // right after upload.
            this.textureId = GlUtil.loadTexture(this.bitmap, -1, false);
            this.source.releaseBitmap();
        }
        applyFilterId(this.textureId);
        super.updateRender();
    }

    @Override
    protected final void onHidden() {
        super.onHidden();
        GlUtil.deleteTexture(this.textureId);
        // Back to -1 so that updateRender reloads the texture from the asset.
        this.textureId = -1;
    }

    @Override
    protected final void release() {
        super.release();
    }
}
