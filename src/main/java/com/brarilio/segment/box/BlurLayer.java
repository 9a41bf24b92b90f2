/*
 * Blurred background layer: prepare sets crop-fill scaling, enlarges the layer to 1.4 times its
 * size (1000x500 becomes 1400x700) and attaches the blur filter, whose factor setBlurAmount
 * updates.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.TLFilter.LanSongBlurFilter;

final class BlurLayer extends LayerRenderStage {
    private LanSongBlurFilter blurFilter = new LanSongBlurFilter();
    private float blurFactor = 0.0f;

    public BlurLayer() {
        super(9);
    }

    public final void setBlurAmount(float f) {
        this.blurFactor = f;
        this.blurFilter.setBlurFactor(f);
    }

    @Override
    protected final int prepare() {
        setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
        setScale(((float) getWidth()) * 1.4f, ((float) getHeight()) * 1.4f);
        addBlurFilter(this.blurFilter);
        return super.prepare();
    }

    public final float getBlurFactor() {
        return this.blurFactor;
    }
}
