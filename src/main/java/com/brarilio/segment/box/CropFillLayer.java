/*
 * Shows a BitmapAsset as a crop-fill layer. The constructor reports the asset's size with a fixed
 * duration of 3000000. process uploads the bitmap to a texture on its first call, frees the
 * asset's bitmap and binds that texture on every call.
 */
package com.brarilio.segment.box;

public final class CropFillLayer extends LayerRenderStage {
    public BitmapAsset source;
    private final Object lock = new Object();
    private int textureId = -1;
    private volatile boolean ready = false;
    private int width;
    private int height;

    public CropFillLayer(BitmapAsset asset) {
        super(3);
        this.source = asset;
        this.width = asset.getWidth();
        this.height = this.source.getHeight();
        super.setAssetInfo(null, this.width, this.height, 3000000L);
        init();
    }

    @Override
    protected final int prepare() {
        super.prepare();
        // Applied after super.prepare has run; the method returns 0 whatever that call returned.
        setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
        return 0;
    }

    @Override
    protected final void process() {
        if (this.textureId == -1) {
            this.textureId = GlUtil.loadTexture(this.source.getBitmap(), -1, false);
            this.source.releaseBitmap();
        }
        bindTexture(this.textureId);
        super.process();
    }

    @Override
    protected final void cleanup() {
        super.cleanup();
    }
}
