package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: scales a layer from one factor to another over a span of time. */
public class ScaleAnimation extends Animation {
    private final long startUs;
    private final long durationUs;
    private final float startScale, endScale;

    public ScaleAnimation(long startUs, long durationUs, float startScale, float endScale) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void run(Layer layer, long currentTimeUs) {
        if (currentTimeUs < startUs) {
            return;
        }
        float f = durationUs <= 0 ? 1 : Math.min(1f, (currentTimeUs - startUs) / (float) durationUs);
        layer.setScale(startScale + (endScale - startScale) * f);
    }
}
