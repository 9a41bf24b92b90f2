package com.brarilio.segment.box;

import android.opengl.Matrix;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws a source texture through a single {@link Scene} into an offscreen
 * {@link RenderTarget} and returns the target's texture.
 *
 * @see Scene
 * @see LayerDrawer2
 * @see RenderTarget
 */
public final class SceneRenderer {
    /** Output width in pixels. */
    private int width = 0;
    /** Output height in pixels. */
    private int height = 0;

    /** Orthographic projection matrix. */
    private float[] projection = new float[16];

    private Scene scene = null;

    private LayerDrawer2 transform = null;

    /** Offscreen render target. */
    private RenderTarget framebuffer = null;

    /** When {@code false}, the scene is not drawn. */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Creates a new {@code SceneRenderer} with the given output dimensions.
     * The orthographic projection maps the full output area.
     *
     * @param width  output width in pixels
     * @param height output height in pixels
     */
    public SceneRenderer(int width, int height) {
        this.width = width;
        this.height = height;

        // Maps pixels with the origin at bottom-left; e.g. 1280x720 centres the scene at (640,
        // 360) and scales it to 1280x720.
        Matrix.orthoM(this.projection, 0, 0.0F, (float) width,
                0.0F, (float) height, -1.0F, 1.0F);
        this.scene = new Scene();
        this.transform = new LayerDrawer2();
        this.transform.initProgram();

        this.scene.setPosition((float) width / 2.0F, (float) height / 2.0F);
        this.scene.setScale((float) width, (float) height);

        this.framebuffer = new RenderTarget(width, height, (byte) 0);
        this.scene.updateTransform();
    }

    /**
     * Draws the scene with the given source texture into the offscreen
     * target.
     *
     * @param sourceTextureId texture ID of the source frame
     * @return the texture ID of the render target
     */
    protected final int renderFrame(int sourceTextureId) {
        // The target is bound and its texture returned even when drawing is disabled. Must not be
        // called after release().
        this.framebuffer.bind();
        if (this.enabled.get()) {
            this.scene.draw(this.transform, this.projection, sourceTextureId);
        }

        GlCompat.enableAttrib(0);
        return this.framebuffer.getTextureId();
    }

    /**
     * @return output width in pixels
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * @return output height in pixels
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Passes the given values to {@link Scene#setScale(float, float)}.
     *
     * @param x horizontal value
     * @param y vertical value
     */
    public final void setOffset(float x, float y) {
        this.scene.setScale(x, y);
    }

    /**
     * Applies a rotation to the scene.
     * <p>
     * Angles are normalized into the range [0, 360).
     *
     * @param degrees rotation angle in degrees
     */
    public final void setRotation(float degrees) {
        while (degrees >= 360.0F) {
            degrees -= 360.0F;
        }

        // Example: -30 becomes 330 and 725 becomes 5.
        while (degrees < 0.0F) {
            degrees += 360.0F;
        }

        // Adding 360 to a tiny negative float can round to exactly 360.0f; this maps that case to
        // 0.
        if (degrees == 360.0F) {
            degrees = 0.0F;
        }

        this.scene.setRotation(degrees);
    }

    /**
     * Enables or disables drawing of the scene in {@link #renderFrame}.
     *
     * @param enable {@code true} to draw the scene, {@code false} to skip
     */
    public final void setEnabled(boolean enable) {
        this.enabled.set(enable);
    }

    /**
     * Releases the offscreen render target and the layer drawer.
     */
    public final void release() {
        if (this.framebuffer != null) {
            this.framebuffer.release();
            // Nulling makes a second release a no-op and turns setScale into a no-op.
            this.framebuffer = null;
        }

        if (this.transform != null) {
            this.transform.release();
            this.transform = null;
        }
    }

    /**
     * Sets alpha, red, green and blue of the layer drawer to the same value.
     *
     * @param v value applied to all four channels
     */
    public final void setScale(float v) {
        if (this.transform != null) {
            this.transform.setAlpha(v);
            this.transform.setRed(v);
            this.transform.setGreen(v);
            this.transform.setBlue(v);
        }
    }
}
