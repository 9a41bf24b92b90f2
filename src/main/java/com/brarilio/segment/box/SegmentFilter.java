/*
 * Runs GPU segmentation on an input texture and, when it yields a mask, draws the input through a
 * MixFilter with that mask into an offscreen framebuffer, returning the framebuffer's texture.
 * When disabled, when segmentation returns -1, or on any exception, the input texture id is
 * returned unchanged.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.box.render.MixFilter;
import com.brarilio.segment.box.render.Renderer;

public final class SegmentFilter {
    private boolean enabled = true;
    private Renderer filter;
    private TextureFramebuffer renderer;

    // Segments the input on the GPU and mixes the mask into an offscreen texture; falls back to the input
    protected final int processTexture(int inputTextureId, int width, int height) {
        if (!this.enabled) {
            return inputTextureId;
        }

        try {
            float[] transform = GlUtil.IDENTITY;
            int maskTextureId = TLAPISegment.segmentTextureOnGPU(false, inputTextureId, transform, width, height);
            if (maskTextureId != -1) {
                // The filter and framebuffer are made once, sized by the first call's width and
                // height; later calls reuse them whatever size they pass.
                if (this.filter == null) {
                    this.filter = new Renderer(new MixFilter());
                    this.renderer = new TextureFramebuffer(width, height);
                }

                ((MixFilter) this.filter.getFilter()).setMaskTexture(maskTextureId);
                this.renderer.activate();
                if (this.filter != null) {
                    this.filter.draw(com.brarilio.segment.box.render.GlUtil.IDENTITY, inputTextureId, transform);
                }

                GlCompat.enableAttrib(0);
                return this.renderer.getTextureId();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller falls back to the input texture.
            e.printStackTrace();
        }

        return inputTextureId;
    }

    protected final void release() {
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }

        // The framebuffer is freed together with the GPU segmentation state; the filter object is
        // kept.
        TLAPISegment.releaseOnGPU();
    }
}
