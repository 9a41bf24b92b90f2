package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: moves a layer's centre in a straight line over a span of time. */
public class MoveAnimation extends Animation {
    private final long startUs;
    private final long durationUs;
    private final float startX, startY, endX, endY;

    public MoveAnimation(long startUs, long durationUs, float startX, float startY, float endX, float endY) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void run(Layer layer, long currentTimeUs) {
        if (currentTimeUs < startUs) {
            return;
        }
        float f = durationUs <= 0 ? 1 : Math.min(1f, (currentTimeUs - startUs) / (float) durationUs);
        layer.setPosition(startX + (endX - startX) * f, startY + (endY - startY) * f);
    }
}
