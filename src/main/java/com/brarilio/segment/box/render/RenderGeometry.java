package com.brarilio.segment.box.render;

/** Transforms of the shapes: the full rectangle drawn over the whole view is the identity. */
public final class RenderGeometry {
    public static final float[] FULL_RECTANGLE = GlUtil.IDENTITY.clone();

    private RenderGeometry() {
    }
}
