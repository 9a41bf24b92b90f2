/*
 * A hook that takes a texture id and its size and returns a texture id.
 */
package com.brarilio.segment.box;

public interface OnLayerTextureOutListener {
    public int textureProcessOnGPU(int textureId, int width, int height);
}
