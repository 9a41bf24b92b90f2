/*
 * Holds a fixed quad centred on the origin and texture coordinates that can be mirrored.
 * flipTexCoords mirrors a copy of the base coordinates in X, Y or both and uploads it into
 * texBuffer. The base array never changes, so flips never stack. texBuffer stays null until
 * resetTexBuffer or flipTexCoords has been called.
 */
package com.brarilio.segment.box;

import java.nio.FloatBuffer;

public final class FlipCoords
{
    /**
     * Four x,y pairs, 0.5 from the centre in each direction, in the order bottom-left,
     * bottom-right, top-left, top-right.
     */
    private static final float[] VERTEX_COORDS = { -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f
    };

    private static final float[] TEX_COORDS = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
    };

    private static final FloatBuffer VERTEX_BUFFER = GlUtil.toFloatBuffer(VERTEX_COORDS);

    private float[] texCoords = TEX_COORDS;

    FloatBuffer texBuffer;

    private float[] flippedTexCoords = texCoords;

    /**
     * Maps 0 to 1 and any other value to 0, which mirrors coordinates that are exactly 0 or 1.
     */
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

    protected final void resetTexBuffer()
    {
        texBuffer = GlUtil.toFloatBuffer(texCoords);
    }

    /**
     * With flipX only, {0,0,1,0,0,1,1,1} becomes {1,0,0,0,1,1,0,1}. With both flags, the Y pass
     * runs on the X-flipped array.
     */
    protected final void flipTexCoords(boolean flipX, boolean flipY)
    {
        float[] clone = texCoords;
        if (flipX)
        {
            clone = new float[] { flipCoord(clone[0]), clone[1], flipCoord(clone[2]), clone[3],
                                  flipCoord(clone[4]), clone[5], flipCoord(clone[6]), clone[7]
            };
        }
        if (flipY)
        {
            clone = new float[] { clone[0], flipCoord(clone[1]), clone[2], flipCoord(clone[3]),
                                  clone[4], flipCoord(clone[5]), clone[6], flipCoord(clone[7])
            };
        }
        flippedTexCoords = clone;
        texBuffer = GlUtil.toFloatBuffer(flippedTexCoords);
    }
}
