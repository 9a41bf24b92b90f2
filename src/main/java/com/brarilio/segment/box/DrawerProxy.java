/*
 * Layer with no content of its own that renders the texture id held in textureId. It draws only
 * when the layer handle exists and isCompleted returns true. clearTasks passes textureId to
 * processTexture before the base work. refreshLayer resets the layer frame without calling the
 * base, and setScale scales relative to sourceWidth and sourceHeight.
 */
package com.brarilio.segment.box;

public final class DrawerProxy extends LayerBase {

    int textureId;

    public DrawerProxy() {

    }

    protected final LayerTransform getLayerWidth() { return layerHandle; } //获取图层变换

    /**
     * 设置放大
     */
    @Override
    public final void setScale(float scaleX, float scaleY) {
        if (layerHandle != null)
            layerHandle.setScale(sourceWidth * scaleX, sourceHeight * scaleY);
    }

    @Override
    protected final int ensureRenderer() {
        return super.ensureRenderer();
    }

    @Override
    protected final void clearTasks() {
        processTexture(textureId);//设置纹理
        super.clearTasks();
    }

    @Override
    protected final void drawContent() {
        if ( layerHandle != null && isCompleted()) {
            LayerTransform b2 = layerHandle;
            b2.renderTexture(renderer, getCurrentTexture());
        }
    }

    @Override
    protected final void release() {
        super.release();
    }

    @Override
    protected final void refreshLayer() {
        if (layerHandle != null)
            layerHandle.resetFrame();
    }

    @Override
    protected final void applyPendingFilters() {
        super.applyPendingFilters();
    }
}
