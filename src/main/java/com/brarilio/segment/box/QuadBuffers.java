/*
 * Chooses quad geometry and texture coordinates by FlipMode. FLIP_Y uses a half-unit quad with
 * vertically mirrored coordinates, and any other mode uses the full -1..1 quad with standard
 * coordinates. Instances built with the same mode hand out the same static FloatBuffer objects
 * until a flip or reset replaces an instance's buffer. The getters report layout numbers for the
 * arrays.
 */
package com.brarilio.segment.box;

import java.nio.FloatBuffer;

public final class QuadBuffers
{
    private static final float[] VERTEX_COORDS = { -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f
    };

    /**
     * Vertically mirrored version of FULL_TEX_COORDS, so V runs from 1 at the bottom to 0 at the
     * top.
     */
    private static final float[] TEX_COORDS_FLIP = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f
    };

    private static final FloatBuffer VERTEX_BUFFER = GlUtil.toFloatBuffer(VERTEX_COORDS);

    private static final FloatBuffer TEX_BUFFER = GlUtil.toFloatBuffer(TEX_COORDS_FLIP);

    private static final float[] FULL_VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f
    };

    private static final float[] FULL_TEX_COORDS = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
    };

    private static final FloatBuffer FULL_VERTEX_BUFFER = GlUtil.toFloatBuffer(FULL_VERTICES);

    private static final FloatBuffer FULL_TEX_BUFFER = GlUtil.toFloatBuffer(FULL_TEX_COORDS);

    private FloatBuffer vertexBuffer;

    private FloatBuffer texBuffer;

    private int coordsPerVertex;

    private int vertexCount;

    private int bufferSize;

    private int arrayLength;

    private float[] texCoordsSource;

    private FlipMode type = FlipMode.NONE;

    /**
     * Any mode other than FLIP_Y is stored as NONE.
     */
    public QuadBuffers(FlipMode type)
    {
        this.type = type;
        switch(type)
        {
            case FLIP_Y:
                this.type = FlipMode.FLIP_Y;
                this.vertexBuffer = VERTEX_BUFFER;
                this.texBuffer = TEX_BUFFER;
                this.texCoordsSource = TEX_COORDS_FLIP;
                break;
            default:
                this.type = FlipMode.NONE;
                this.vertexBuffer = FULL_VERTEX_BUFFER;
                this.texBuffer = FULL_TEX_BUFFER;
                this.texCoordsSource = FULL_TEX_COORDS;
                break;
        }
        coordsPerVertex = 2;
        // 8 floats divided by 2 coordinates per vertex gives 4 vertices. FULL_VERTICES has the
        // same length.
        vertexCount = VERTEX_COORDS.length / coordsPerVertex;
        // Float.SIZE is 32, and shifting right by 2 gives 8.
        bufferSize = Float.SIZE >> 2;
        arrayLength = VERTEX_COORDS.length;
    }

    public final FloatBuffer getVertexBuffer()
    {
        return vertexBuffer;
    }

    /**
     * Returns the mode's static buffer even after resetVertices has replaced the instance buffer.
     */
    public final FloatBuffer getDefaultVertexBuffer()
    {
        if(type == FlipMode.FLIP_Y)
        {
            return VERTEX_BUFFER;
        }
        return FULL_VERTEX_BUFFER;
    }

    /**
     * Builds a fresh full-screen buffer. In FLIP_Y mode this switches the geometry from the
     * half-unit quad to the full quad.
     */
    public final void resetVertices()
    {
        float[] vertices = new float[8];
        vertices[0] = FULL_VERTICES[0];
        vertices[1] = FULL_VERTICES[1];
        vertices[2] = FULL_VERTICES[2];
        vertices[3] = FULL_VERTICES[3];
        vertices[4] = FULL_VERTICES[4];
        vertices[5] = FULL_VERTICES[5];
        vertices[6] = FULL_VERTICES[6];
        vertices[7] = FULL_VERTICES[7];
        vertexBuffer = GlUtil.toFloatBuffer(vertices);
    }

    private static float flipCoord(float old)
    {
        return old == 0 ? 1f:0f;
    }

    /**
     * Without flipY the source array itself is returned, so unflipTexCoordsY has the same effect
     * as resetTexCoords.
     */
    private static float[] flipCoords(float[] src, boolean flipY)
    {
        if (flipY)
        {
            return new float[] { src[0], flipCoord(src[1]), src[2], flipCoord(src[3]), src[4],
                                 flipCoord(src[5]), src[6], flipCoord(src[7])
            };
        }
        else return src;
    }

    /**
     * Always flips the mode's source array, never the current buffer. In FLIP_Y mode
     * {0,1,1,1,0,0,1,0} becomes {0,0,1,0,0,1,1,1}.
     */
    protected final void flipTexCoordsY()
    {
        texBuffer = GlUtil.toFloatBuffer(flipCoords(texCoordsSource, true));
    }

    protected final void unflipTexCoordsY()
    {
        texBuffer = GlUtil.toFloatBuffer(flipCoords(texCoordsSource, false));
    }

    protected final void resetTexCoords()
    {
        texBuffer = GlUtil.toFloatBuffer(texCoordsSource);
    }

    public final FloatBuffer getTexBuffer()
    {
        return texBuffer;
    }

    public final int getVertexCount()
    {
        return vertexCount;
    }

    public final int getBufferSize()
    {
        return bufferSize;
    }

    public final int getArrayLength()
    {
        return arrayLength;
    }

    public final int getCoordsPerVertex()
    {
        return coordsPerVertex;
    }
}
