/*
 * Layer that draws frame data fed to it through a FrameBufferRenderer and renders that renderer's
 * texture with an orthographic projection. ensureRenderer rebuilds the projection, the layer
 * transform and the offscreen renderer for the current size. clearTasks draws the offscreen frame
 * and hands its texture to the base layer before the base work runs. feedFrame drops data until
 * the offscreen renderer exists. clearTasks needs it to exist, so ensureRenderer must first run
 * with a positive size.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class PreviewRenderer extends LayerBase {
	private final QuadBuffers vertexData;
	private final Object frameLock = new Object();
	private float[] projection;
	private volatile boolean ready;
	private FrameBufferRenderer offscreen;
	private int outWidth;
	private int outHeight;

	public PreviewRenderer(int width, int height, int layerType) {
		super(192, 192, layerType);
		vertexData = new QuadBuffers(FlipMode.DEFAULT);
		ready = false;
		projection = new float[16];
		offscreen = null;
		layerHandle = new LayerTransform(vertexData);
		sourceWidth = width;
		sourceHeight = height;
		// The output size starts equal to the source size and is passed to each new
		// FrameBufferRenderer.
		outWidth = width;
		outHeight = height;
	}

	protected final void getLayerWidth() {
		ensureRenderer();
	}

	public final void feedFrame(byte[] data, int size) {
		if (offscreen != null) {
			offscreen.feedFrame(data, size, false);
		}

	}

	@Override
	protected final int ensureRenderer() {
		super.ensureRenderer();
		// The projection spans 0..width by 0..height, and the layer is centred and scaled to the
		// full area. For example, 720x1280 gives a translation of 360, 640. Any previous offscreen
		// renderer is released before it is replaced.
		if (width > 0 && height > 0) {
			Matrix.orthoM(projection, 0, 0.0F, width, 0.0F, height, -1.0F, 1.0F);
			layerHandle.setTranslation((float) width / 2.0F, (float) height / 2.0F);
			layerHandle.setScale(width, height);
			if (offscreen != null) {
				offscreen.release();
			}
			offscreen = new FrameBufferRenderer(width, height, outWidth, outHeight);
		}

		applyLayout();
		return 0;
	}

	@Override
	protected final void clearTasks() {
		offscreen.drawFrame();
		processTexture(offscreen.getTextureId());
		super.clearTasks();
	}

	@Override
	protected final void drawContent() {
		if (isCompleted()) {
			layerHandle.renderTextureWithMatrix(renderer, projection, getCurrentTexture());
		}

	}

	@Override
	protected final void release() {
		super.release();
		if (offscreen != null) {
			offscreen.release();
			offscreen = null;
		}

	}

	@Override
	protected final void refreshLayer() {
		super.refreshLayer();
	}

	@Override
	protected final void applyPendingFilters() {
		super.applyPendingFilters();
	}
}
