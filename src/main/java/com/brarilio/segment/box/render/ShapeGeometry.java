/*
 * Holds ready-made vertex and texture coordinate buffers for one of three flat shapes, picked once
 * in the constructor from a ShapeType and never changed. Each vertex takes two floats, and the
 * buffers are made from the static arrays by GlUtil.toFloatBuffer. The getters report the layout
 * (two coordinates, 8-byte strides) that a drawing call needs to read those buffers.
 */
package com.brarilio.segment.box.render;

import java.nio.FloatBuffer;

/** Vertex and texture coordinates (two floats each) of a triangle, a rectangle or the full view. */
public final class ShapeGeometry {
    /**
     * An equilateral triangle of side 1 centred on its centroid: the top vertex sits at 1/√3 above
     * the centre and the base at half that below, so the centroid is at the origin.
     */
    private static final float[] TRIANGLE = {0.0f, 0.577350269f, -0.5f, -0.288675135f, 0.5f, -0.288675135f};
    private static final float[] TRIANGLE_TEX = {0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, the order in which four
     * vertices form two triangles as a triangle strip.
     */
    private static final float[] RECTANGLE = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] FULL_RECTANGLE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Flipped vertically against FULL_RECTANGLE_TEX: the top corners take v = 0, so an image
     * stored top row first shows upright.
     */
    private static final float[] RECTANGLE_TEX = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private static final float[] FULL_RECTANGLE_TEX = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final int vertexCount;

    public ShapeGeometry(ShapeType shape) {
        float[] v;
        float[] t;
        switch (shape) {
            case TRIANGLE:
                v = TRIANGLE;
                t = TRIANGLE_TEX;
                break;
            case RECTANGLE:
                v = RECTANGLE;
                t = RECTANGLE_TEX;
                break;
            // Any shape other than TRIANGLE or RECTANGLE gets the quad that fills the whole view,
            // from -1 to 1.
            default:
                v = FULL_RECTANGLE;
                t = FULL_RECTANGLE_TEX;
                break;
        }
        vertices = GlUtil.toFloatBuffer(v);
        texCoords = GlUtil.toFloatBuffer(t);
        // Two floats per vertex, so the 6 triangle floats give 3 vertices and the 8 rectangle
        // floats give 4.
        vertexCount = v.length / 2;
    }

    public FloatBuffer getVertexArray() {
        return vertices;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoords;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getCoordsPerVertex() {
        return 2;
    }

    public int getVertexStride() {
        // Two floats of 4 bytes each per vertex, with nothing between vertices.
        return 8;
    }

    public int getTexCoordStride() {
        return 8;
    }
}
