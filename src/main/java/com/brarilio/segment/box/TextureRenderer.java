package com.brarilio.segment.box;

/** Draws an MV layer's frame texture; the plain 2D texture drawer. */
public final class TextureRenderer extends FilterRenderer3 {
}
