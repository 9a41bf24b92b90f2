/*
 * Shows an LSOPhotoAlbumAsset's frames as a layer. The constructor starts the asset's decoder and
 * allocates a pixel buffer of four bytes per pixel. uploadFrame fills that buffer from the asset
 * for the layer's time and uploads it into a texture, and renderFrame draws that texture across
 * the whole pad. setupProjection and awaitFrame hand off through frameLock, and upload and draw
 * are both skipped outside the range set by setTimeRange.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

import java.nio.ByteBuffer;

/**
 * 显示{@link LSOPhotoAlbumAsset}画面的图层.
 */
public class LSOPhotoAlbumLayer extends Layer {

    private final ShaderProgram shaderProgram = new ShaderProgram(ShaderSource.DEFAULT);
    private final Object frameLock = new Object();
    /**
     * Reused for every frame; it keeps the previous pixels whenever a read fails.
     */
    private byte[] pixelBuffer;

    private float[] projectionMatrix =  new float [16];
    /**
     * Set only by setupProjection and cleared at the start of awaitFrame; volatile because
     * awaitFrame reads it after leaving the lock.
     */
    private volatile boolean frameReady = false;
    private LSOPhotoAlbumAsset asset = null;
    /**
     * Starts at -1 and is passed back to TextureUploader on each upload, with its returned id
     * stored.
     */
    private int textureId = -1;
    /**
     * Inclusive window in layer time; by default from 0 with no upper bound.
     */
    private long startUs = 0, endUs = Long.MAX_VALUE;

    public LSOPhotoAlbumLayer(LSOPhotoAlbumAsset asset, int viewWidth, int viewHeight)
    {
        super(viewWidth, viewHeight , null ,DrawPadUpdateMode.AUTO_FLUSH);
        // Starts the asset's decoder before any frame is requested; a null asset throws here.
        asset.startRendering();
        this.asset = asset;
        final int width = asset.getWidth();
        final int height = asset.getHeight();
        // Four bytes per pixel: 720 by 1280 gives 3,686,400 bytes.
        pixelBuffer = new byte[(width * height)<<2];

        this.textureDrawer = new TextureDrawer(shaderProgram);
        this.layerWidth = width;
        this.layerHeight = height;
    }

    private boolean isWithinRange(){
        return  this.layerTimeUs >= startUs  && this.layerTimeUs <= endUs;
    }

    protected final void setTimeRange(long startUs , long endUs){
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    protected final boolean isTimeless() {
        return true;
    }

    @Override
    protected final boolean isContentReady(){
        return true;
    }

    @Override
    protected final void onStart(){

    }

    @Override
    protected final void onDestroyLayer() {
        super.onDestroyLayer();
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
    }

    @Override
    protected final void onDetach() {
        super.onDetach();
    }

    @Override
    protected final void release() {
        super.release();
        asset = null;
    }

    @Override
    protected final int setupProjection() {
        super.setupProjection();
        // Pad-space projection with the drawer centered and sized to the pad, so the frame
        // stretches to fill the pad whatever its own aspect.
        Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
        this.textureDrawer.setPosition( padWidth/2.0f, padHeight/2.0f);
        this.textureDrawer.setSize( padWidth, padHeight);
        markSetupDone();
        // Marks the frame ready and wakes one thread waiting in awaitFrame.
        synchronized (frameLock){
            frameReady = true;
            frameLock.notify();
        }
        return 0;
    }

    @Override
    protected final boolean awaitFrame() {
        synchronized (frameLock) {
            // Clears the flag and waits up to 500 ms; the result is true only if setupProjection
            // ran during the wait, false on timeout, and any exception from the wait is swallowed.
            frameReady = false;
            try {
                frameLock.wait(500);
            } catch (Exception e) {
            }
        }
        return frameReady;
    }

    @Override
    protected final void uploadFrame() {
        if (!isWithinRange()) {
            return;
        }
        // Asset time is measured from the range start: startUs 2,000,000 and layerTimeUs 2,500,000
        // read the frame at 500,000.
        final long getUs = this.layerTimeUs - startUs;

        if (asset != null)  {
        	// The result of readFrame is ignored, so after a failed read or after release the
        	// previous pixels are uploaded again.
        	asset.readFrame(pixelBuffer, getUs);
        }
        textureId = TextureUploader.upload(ByteBuffer.wrap(pixelBuffer),layerWidth,layerHeight, textureId);
		setTextureId(textureId);
        super.uploadFrame();
    }

    @Override
    protected final  void renderFrame() {
        if (!isWithinRange()) {
            return;
        }
        if (isDrawEnabled()) {
            this.textureDrawer.draw( layerTextureId , projectionMatrix , getDrawOptions());
        }
    }

}
