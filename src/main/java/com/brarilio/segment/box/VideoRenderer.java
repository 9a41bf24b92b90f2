/*
 * Wraps a VideoDecoder2 and redraws each decoded frame into its own FrameBufferObject through a
 * LayerTransform using an orthographic projection over the output size. Callers open it, then on
 * each frame call getFrameTime to drive decoding, waitForFrame and drawFrame. advanceDecoder
 * copies the decoder's end-of-stream state, and after that getFrameTime returns -1. release frees
 * only the decoder.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class VideoRenderer {

	private final QuadBuffers transformFilter = new QuadBuffers(FlipMode.NONE);
	private FilterRenderer3 frameBuffer;
	private int width, height;
	private Object lock = new Object();
	private float[] mvpMatrix = new float[16];
	private volatile boolean released = false;
	private VideoDecoder2 decoder = null;
	private BoxAssetInfo source = null;
	private boolean endOfStream = false;
	private LayerTransform drawer = null;
	private FrameBufferObject output = null;

	public VideoRenderer(BoxAssetInfo as, int w, int h) {
		width = w;
		height = h;
		drawer = new LayerTransform(transformFilter);
		source = as;
		decoder = new VideoDecoder2(as, w, h);
	}

	public final void setTranslation(float x, float y) {
		drawer.setScale(x, y);
	}

	/**
	 * Returns 0 even when prepare fails; in that case output and frameBuffer stay null.
	 */
	protected int open() {
		if (decoder.prepare()) {
			decoder.start();
			output = new FrameBufferObject(width, height);
			frameBuffer = new FilterRenderer3();
			frameBuffer.setSize(width, height);
			drawer.resetFrame();
			// The quad is centred on the output and scaled to its full size, so for 1280x720 the
			// centre is (640, 360).
			drawer.setTranslation(width / 2f, height / 2f);
			// orthographic projection over the output size
			Matrix.orthoM(mvpMatrix, 0, 0f, width, 0f, height, -1f, 1f);
			drawer.setScale(width, height);
		} else {
			TLAPILog.e("Video error,may be not support this format!");
		}
		endOfStream = false;
		return 0;
	}

	protected boolean waitForFrame(boolean firstFrame) {
		if (this.decoder != null) {
			return this.decoder.waitForFrame(firstFrame);
		}
		return false;
	}

	protected boolean advanceDecoder() {
		if (this.decoder != null) {
			endOfStream = decoder.isEndOfStream();
			return endOfStream;
		}
		return false;
	}

	protected long getFrameTime() {
		// endOfStream changes only in advanceDecoder, so frame times keep coming from the decoder
		// until that has been called.
		if (endOfStream) {
			return -1;
		}
		if (this.decoder != null) {
			return this.decoder.readNextFrameTime();
		}
		return -1;
	}

	protected int drawFrame() {
		// The decoder's framebuffer texture is drawn again into this renderer's output buffer, and
		// that buffer's texture is returned.
		int texid = decoder.drawFrame();
		output.bind();
		drawer.renderTextureTransformed(frameBuffer, texid, mvpMatrix, GlUtil.IDENTITY);
		GlCompat.enableAttrib(0);
		return output.getTextureId();
	}

	protected void release() {
		if (this.decoder != null) {
			this.decoder.release();
			// With the decoder nulled, the wrapper methods return false or -1 instead of calling
			// it.
			this.decoder = null;
		}
	}

}
