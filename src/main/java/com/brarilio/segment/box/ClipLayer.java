/*
 * Shows frames pulled from a MetaConverter as a layer texture. The constructor sizes the layer to
 * the source. Each renderFrame has the source write the sample for a time into a YUV buffer, then
 * feeds that buffer to a FrameBufferRenderer, draws, and records the resulting texture id.
 */
package com.brarilio.segment.box;

public final class ClipLayer extends TLAPILayer {
    private MetaConverter source;
    private Object frameLock = new Object();
    private volatile boolean frameReady = false;
    private int textureId = -1;
    private byte[] frameBuffer = null;
    private FrameBufferRenderer renderer3 = null;
    private int rotation3;

    public ClipLayer(MetaConverter source) {
        super(1);
        this.source = source;
        this.setAssetInfo((String)null, this.source.getSourceWidth(), this.source.getSourceHeight(), source.getDurationUs());
        this.setDisplaySize(this.source.getSourceWidth(), this.source.getSourceHeight(), this.source.getSourceWidth(), this.source.getSourceHeight());
        this.displayDurationUs = this.source.getDurationUs();
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
        this.source = null;
    }

    protected final void renderFrame(long timeUs) {
        int outWidth;
        int outHeight;
        // First call only: the renderer and buffer are created here, and the buffer holds width ×
        // height × 3/2 bytes, e.g. 1,382,400 for 1280 × 720.
        if(this.renderer3 == null) {
            outWidth = this.source.getOutWidth();
            outHeight = this.source.getOutHeight();
            this.renderer3 = new FrameBufferRenderer(this.originalWidth, this.originalHeight, outWidth, outHeight);
            this.frameBuffer = ThreadUtils2.allocateBytes(outWidth * outHeight * 3 / 2);
            this.rotation3 = this.source.getRotation();
            ThreadUtils2.fillChromaNeutral(this.frameBuffer, outWidth, outHeight);
        }

        this.source.writeSample(this.frameBuffer, timeUs);
        // The source rotation is inverted before feeding, e.g. 90 becomes 270, and 0 is passed as
        // 360.
        this.renderer3.feedFrame(this.frameBuffer, 360 - this.rotation3, true);
        this.renderer3.drawFrame();
        this.textureId = this.renderer3.getTextureId();
    }

    @Override
    protected final int drawLayer() {
        super.drawLayer();
        // The scale type is set back to FILL_COMPOSITION after every base drawLayer call.
        this.setScaleType(CompositionMode.FILL_COMPOSITION);
        return 0;
    }

    public final int getTextureId() {
        return this.textureId;
    }
}
