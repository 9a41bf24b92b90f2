/*
 * Holds a half-unit quad and vertically mirrored texture coordinates, uploaded into texBuffer on
 * construction. flipVertical mirrors V back, so {0,1,1,1,0,0,1,0} becomes {0,0,1,0,0,1,1,1}. The
 * source array never changes, so repeated calls give the same result.
 */
package com.brarilio.segment.box;

import java.nio.FloatBuffer;

public final class VerticalFlipCoords
{
    private static final float[] VERTEX_COORDS = { -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f
    };

    private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f
    };

    FloatBuffer texBuffer;

    private static final FloatBuffer VERTEX_BUFFER = GlUtil.toFloatBuffer(VERTEX_COORDS);

    private float[] texCoords = TEX_COORDS;

    private float[] flippedTexCoords = texCoords;

    private static float flipCoord(float old)
    {
        return old == 0 ? 1f:0f;
    }

    public static FloatBuffer getVertexBuffer()
    {
        return VERTEX_BUFFER;
    }

    public static int getVertexCount()
    {
        return 4;
    }

    protected final void flipVertical()
    {
        flippedTexCoords = new float[] { texCoords[0], flipCoord(texCoords[1]), texCoords[2],
                                         flipCoord(texCoords[3]), texCoords[4],
                                         flipCoord(texCoords[5]), texCoords[6], flipCoord(texCoords[7])
        };
        texBuffer = GlUtil.toFloatBuffer(flippedTexCoords);
    }

    public VerticalFlipCoords()
    {
        super();
        this.texBuffer = GlUtil.toFloatBuffer(texCoords);
    }
}
