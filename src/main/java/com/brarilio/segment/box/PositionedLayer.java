/*
 * Computes two matrices for drawing an enlarged part of a texture in a small box. mvp places and
 * sizes the box in clip space, and texMatrix picks the window of the source. Each setter stores
 * its value and then rebuilds both matrices, which does nothing until setSize has given a surface
 * size. refresh sets up the drawer for that size and rebuilds, and applyFilter draws the texture
 * from setFilterId, skipping the draw while none is set.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

/**
 * The zoom window of a layer: a part of the layer's picture around a centre, enlarged by a
 * factor and shown in a box of its own size at a corner (or other fixed place) of the view.
 */
final class PositionedLayer {
    FrameBufferObject filterBuffer;
    private final int sourceWidth;
    private final int sourceHeight;
    private final int boxWidth;
    private final int boxHeight;
    private final FilterRenderer3 drawer = new FilterRenderer3();
    private final QuadBuffers quad = new QuadBuffers(FlipMode.NONE);
    private final float[] mvp = new float[16];
    private final float[] texMatrix = new float[16];
    private int surfaceWidth;
    private int surfaceHeight;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float zoom = 2f;
    private TLAPILayerPosition position = TLAPILayerPosition.RIGHT_BOTTOM;
    private int filterId = -1;

    PositionedLayer(int sourceWidth, int sourceHeight, int boxWidth, int boxHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    /**
     * Only stores the size; the matrices follow on the next refresh or setter call.
     */
    void setSize(int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    void refresh() {
        drawer.init(surfaceWidth, surfaceHeight);
        buildPipeline();
    }

    void setPosition(TLAPILayerPosition position) {
        this.position = position;
        buildPipeline();
    }

    /** Enlargement, at least 1. */
    void setScale(float zoom) {
        this.zoom = Math.max(1f, zoom);
        buildPipeline();
    }

    /** The zoom centre, in source pixels. */
    void setOffset(float x, float y) {
        // A zero source size leaves the old centre in place. For a source 1920 wide, x 480 gives
        // centerX 0.25.
        if (sourceWidth > 0 && sourceHeight > 0) {
            centerX = x / sourceWidth;
            centerY = y / sourceHeight;
        }
        buildPipeline();
    }

    void setFilterId(int textureId) {
        this.filterId = textureId;
    }

    /** Places the box in clip space and the zoomed part in texture space. */
    void buildPipeline() {
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        // w and h are the box's size as a fraction of the surface. Each corner case puts the box
        // centre w and h in from the edges; RIGHT_BOTTOM with w 0.25 puts x at 0.75.
        float w = (float) boxWidth / surfaceWidth;
        float h = (float) boxHeight / surfaceHeight;
        float x;
        float y;
        // A null position is treated like the default RIGHT_BOTTOM.
        switch (position == null ? TLAPILayerPosition.RIGHT_BOTTOM : position) {
            case LEFT_TOP:
                x = -1f + w;
                y = 1f - h;
                break;
            case RIGHT_TOP:
                x = 1f - w;
                y = 1f - h;
                break;
            case LEFT_BOTTOM:
                x = -1f + w;
                y = -1f + h;
                break;
            case CENTER:
                x = 0f;
                y = 0f;
                break;
            default:
                x = 1f - w;
                y = -1f + h;
                break;
        }
        // Translating before scaling means the scale acts on the quad first, so the offset itself
        // is not scaled.
        Matrix.setIdentityM(mvp, 0);
        Matrix.translateM(mvp, 0, x, y, 0f);
        Matrix.scaleM(mvp, 0, w, h, 1f);
        Matrix.setIdentityM(texMatrix, 0);
        // The window is 1/zoom of the texture on each side, and clamping the centre keeps it
        // inside 0..1. With zoom 2, half is 0.25, so a centre of 0.9 becomes 0.75 and the window
        // spans 0.5 to 1.
        float half = 0.5f / zoom;
        float cx = Math.max(half, Math.min(1f - half, centerX));
        float cy = Math.max(half, Math.min(1f - half, centerY));
        Matrix.translateM(texMatrix, 0, cx - half, cy - half, 0f);
        Matrix.scaleM(texMatrix, 0, 1f / zoom, 1f / zoom, 1f);
    }

    void applyFilter() {
        if (filterId == -1) {
            return;
        }
        drawer.draw(mvp, quad.getDefaultVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), texMatrix, quad.getTexBuffer(), filterId, quad.getArrayLength());
    }
}
