/*
 * Owns one GL texture sized to the layer's source and draws the current texture through a
 * TextureRenderer with an orthographic projection over the layer's width and height. getLayerWidth
 * allocates the texture on first call and re-specifies it afterwards. clearTasks hands that
 * texture id to processTexture. ensureRenderer builds the renderer and then sets ready under the
 * lock and notifies.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class MvTextureLayer extends LayerBase {
    private Object lock = new Object();
    private int textureId = -1;
    private final float[] projectionMatrix = new float[16];
    private TextureRenderer shaderLayer;
    private volatile boolean ready;

    // Creates the RGBA texture on first use, otherwise re-specifies its contents
    protected final long getLayerWidth() {
        int layerWidth = this.sourceWidth;
        int layerHeight = this.sourceHeight;
        int texture = this.textureId;
        int[] savedTexture = new int[1];
        // -1 means no texture yet: a new one is generated into savedTexture[0], given its
        // filtering and wrap settings and allocated with no pixel data. In the other branch
        // savedTexture[0] is set to the existing id, so the next assignment stores the right id
        // either way. The method always returns 0.
        if (texture == -1) {
            GlCompat.genTextures(1, savedTexture, 0);
            GlCompat.setViewport(3553, savedTexture[0]);
            GlCompat.texParameterf(3553, 10240, 9729.0F);
            GlCompat.texParameterf(3553, 10241, 9729.0F);
            GlCompat.texParameterf(3553, 10242, 33071.0F);
            GlCompat.texParameterf(3553, 10243, 33071.0F);
            GlCompat.texImage2D(6408, layerWidth, layerHeight, 6408, 5121, null);
        } else {
            GlCompat.setViewport(3553, texture);
            GlCompat.texSubImage2D(layerWidth, layerHeight, 5121, null);
            savedTexture[0] = texture;
        }

        this.textureId = savedTexture[0];
        return 0L;
    }

    @Override
    protected final int ensureRenderer() {
        super.ensureRenderer();
        // With a zero source size no renderer or projection is built and shaderLayer stays null,
        // but layout and the ready signal still happen.
        if (this.sourceWidth > 0 && this.sourceHeight > 0) {
            this.shaderLayer = new TextureRenderer();
            Matrix.orthoM(this.projectionMatrix, 0, 0.0F, this.width, 0.0F, this.height, -1.0F, 1.0F);
            this.layerHandle.setScale(this.width, this.height);
            // The transform spans the whole layer and is centred on it: a 1080×1920 layer is
            // scaled to 1080×1920 and moved to (540, 960).
            this.layerHandle.setTranslation(this.width / 2.0F, this.height / 2.0F);
        }

        this.applyLayout();
        synchronized (this.lock) {
            this.ready = true;
            this.lock.notify();
            return 0;
        }
    }

    @Override
    protected final void clearTasks() {
        super.clearTasks();
        this.processTexture(this.textureId);
    }

    @Override
    protected final void drawContent() {
        // Drawing needs a current texture; without one only the error is logged, showing the
        // layer's own texture id.
        if (this.getCurrentTexture() != -1) {
            this.layerHandle.renderTextureWithMatrix(this.shaderLayer, this.projectionMatrix, this.getCurrentTexture());
        } else {
            TLAPILog.e("mvlayer  draw error. id:" + this.textureId);
        }
    }

    @Override
    protected final void release() {
        super.release();
        if (this.shaderLayer != null) {
            this.shaderLayer.release();
            // Nulling the renderer makes a second release skip it.
            this.shaderLayer = null;
        }
    }

    @Override
    protected final void applyPendingFilters() {
        super.applyPendingFilters();
    }
}
