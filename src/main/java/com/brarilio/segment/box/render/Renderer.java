/*
 * Pairs a filter with fixed full-rectangle geometry, so a texture is drawn by passing only the MVP
 * matrix, texture id and texture matrix.
 */
package com.brarilio.segment.box.render;

public final class Renderer {

    private final ShapeGeometry geometry;
    /**
     * Exposed by getFilter so callers can adjust it between draws, such as setting a MixFilter's
     * mask.
     */
    private GlFilter filter;

    public Renderer(GlFilter filter) {
        this.geometry = new ShapeGeometry(ShapeType.FULL_RECTANGLE);
        this.filter = filter;
    }

    public final GlFilter getFilter() {
        return filter;
    }

    /**
     * Vertex and texture-coordinate buffers, counts and strides all come from the one geometry, so
     * they match each other.
     */
    public final void draw(float[] mvpMatrix, int texId, float[] texMatrix) {
        filter.draw(
                mvpMatrix,
                geometry.getVertexArray(),
                geometry.getVertexCount(),
                geometry.getCoordsPerVertex(),
                geometry.getVertexStride(),
                texMatrix,
                geometry.getTexCoordArray(),
                texId,
                geometry.getTexCoordStride());
    }

}
