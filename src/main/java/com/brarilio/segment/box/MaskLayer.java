package com.brarilio.segment.box;

import com.brarilio.segment.box.render.MixFilter;
import com.brarilio.segment.box.render.RenderGeometry;
import com.brarilio.segment.box.render.Renderer;

/**
 * A video layer that cuts its subject out of each decoded frame. updateTransform decodes a frame,
 * asks TLAPISegment for a mask texture and, when one comes back, mixes frame and mask through a
 * MixFilter into an offscreen TextureFramebuffer; rebuildRenderer then passes the resulting
 * texture on. drawLayer builds those GL objects and signals a thread blocked in isOverlay through
 * lock.
 */
public final class MaskLayer extends TLAPILayer {
    private VideoRenderer segmenter;
    /**
     * Guards ready; drawLayer notifies on it and isOverlay waits on it.
     */
    private Object lock;
    private Renderer segmentFilter;
    private TextureFramebuffer filter;
    private int textureId;
    private volatile boolean ready;
    private BoxAssetInfo source;

    public MaskLayer(final BoxAssetInfo reader) {
        super(7);
        this.ready = false;
        this.lock = new Object();
        this.source = reader;

        int width = source.getWidth();
        int height = source.getHeight();
        setAssetInfo(source.filePath, width, height, source.getDurationUs());
        displayDurationUs = source.getDurationUs();
        // Only constructed here; drawLayer opens it.
        segmenter = new VideoRenderer(source, width, height);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (segmenter != null) {
            segmenter.release();
            segmenter = null;
        }
        if (filter != null) {
            filter.release();
            filter = null;
        }
        // Also frees the segmentation state held on the GPU.
        TLAPISegment.releaseOnGPU();
    }

    @Override
    protected int drawLayer() {
        super.drawLayer();
        setScaleType(CompositionMode.FILL_COMPOSITION);
        segmenter.open();
        segmenter.setTranslation(source.getWidth(), source.getHeight());
        // Sized like the layer's original frame, the same size handed to segmentation.
        filter = new TextureFramebuffer(originalWidth, originalHeight);
        MixFilter mix = new MixFilter();
        segmentFilter = new Renderer(mix);
        synchronized(lock) {
            ready = true;
            // Wakes a thread waiting in isOverlay.
            lock.notify();
            return 0;
        }
    }

    public boolean requestFrame(boolean skip) {
        // Returns false once the layer has been released.
        return segmenter != null && segmenter.waitForFrame(skip);
    }

    @Override
    protected boolean isOverlay() {
        synchronized(lock) {
            // Clearing the flag first makes the caller wait for a drawLayer call made after this
            // point; the wait runs in 500 ms slices, ignores interruption, and can only return
            // true.
            ready = false;
            while (!ready) {
                try {
                    lock.wait(500L);
                }
                catch (InterruptedException ex) {

                }
            }
            return ready;
        }
    }

    @Override
    protected void updateTransform() {
        if (segmenter != null) {
            textureId = segmenter.drawFrame();
            float[] identity = GlUtil.IDENTITY;
            try {
                int maskTex = TLAPISegment.segmentTextureOnGPU(false, textureId, identity, originalWidth, originalHeight);
                // -1 means no mask, so the plain decoded frame is used.
                if (maskTex != -1) {
                    // segmentFilter was built around a MixFilter in drawLayer, so this cast holds.
                    MixFilter mask = (MixFilter) segmentFilter.getFilter();
                    mask.setMaskTexture(maskTex);
                    filter.activate();
                    if (segmentFilter != null) { segmentFilter.draw(RenderGeometry.FULL_RECTANGLE, textureId, identity); }
                    GlCompat.enableAttrib(0);
                    // From here the layer shows the mixed result instead of the decoded frame.
                    textureId = filter.getTextureId();
                }
            }
            catch(Exception ex) { ex.printStackTrace(); }
        }
    }

    @Override
    protected void onDisplayEnd() {
        super.onDisplayEnd();
    }

    public long getCurrentTimeUs() {
        if (segmenter != null) { return segmenter.getFrameTime(); }
        return 0L;
    }

    @Override
    protected void rebuildRenderer() {
        if (renderer != null) { renderer.drawLayer(textureId); }
    }

    protected boolean ensureColorFilter() {
        return segmenter != null && segmenter.advanceDecoder();
    }

    @Override
    public void setTag(String displayValue) { tag = displayValue; }

    protected void pauseOutput() { renderer.recycleRenderer(); }

    protected void resumeOutput() { renderer.unbindRenderer(); }
}
