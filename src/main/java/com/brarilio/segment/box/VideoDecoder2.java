/*
 * Decodes the first video track of a file with MediaCodec onto a Surface backed by a
 * SurfaceTexture, then draws that texture into an offscreen framebuffer. The expected call order
 * is prepare, start, then repeatedly readNextFrameTime, waitForFrame and drawFrame, and finally
 * release. readNextFrameTime feeds at most one input sample and drains at most one output buffer,
 * releasing it to the surface. The codec's frame callback and waitForFrame meet through frameLock
 * and frameAvailable. End of stream is detected either from the output flag or after input has
 * ended and output stays empty for more than 20 ms.
 */
package com.brarilio.segment.box;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.graphics.gl.TextureUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoDecoder2 implements SurfaceTexture.OnFrameAvailableListener {
	private Surface surface;
	private MediaExtractor extractor;
	private SurfaceTexture surfaceTexture;
	private float[] transformMatrix;
	private AtomicBoolean started;
	private AtomicBoolean released;
	private MediaCodec codec = null;
	private long durationUs = 0;
	/**
	 * Once set, feedInput stops queuing input and readNextFrameTime keeps returning the last
	 * presentation time.
	 */
	private AtomicBoolean endOfStream = new AtomicBoolean(false);
	private boolean inputEnded = false;
	/**
	 * 0 means no empty poll has been seen since input ended; otherwise it holds the wall-clock
	 * time of the first one.
	 */
	private long firstOutputTimeMs = 0;
	private long lastPresentationTimeUs = 0;
	private int width, height;
	private ClearableFramebuffer framebuffer = null;
	private LayerDrawer layerDrawer = null;
	private LayerTransform drawer;
	private final QuadBuffers quad = new QuadBuffers(FlipMode.NONE);

	private String filePath;

	private Object frameLock = new Object();
	private AtomicBoolean frameAvailable = new AtomicBoolean(false);

	private int[] textureIdHolder = new int[1];

	private int waitTimeoutMs = 40;

	public VideoDecoder2(BoxAssetInfo a, int w, int h) {
		filePath = a.filePath;
		width = w;
		height = h;
		started = new AtomicBoolean(false);
		released = new AtomicBoolean(false);
		drawer = new LayerTransform(quad);
	}

	/**
	 * Queues at most one sample per call, waiting up to 100 µs for a free input buffer; returns
	 * true only when a buffer was queued.
	 */
	private boolean feedInput() {
		synchronized (this) {
			if (endOfStream.get() || inputEnded) {
				return false;
			}

			if (!started.get()) {
				return false;
			}
			ByteBuffer[] inputBuffers = codec.getInputBuffers();

			int result = codec.dequeueInputBuffer(100);
			if (result >= 0) {
				int sampleSize = 0;
				ByteBuffer inputBuffer = inputBuffers[result];
				inputBuffer.clear();
				sampleSize = extractor.readSampleData(inputBuffer, 0);
				long presentationTimeUs = extractor.getSampleTime();
				// readSampleData gives a negative size when no samples remain, so an empty buffer
				// carrying the end-of-stream flag is queued and input is not fed again.
				if (sampleSize <= 0) {
					codec.queueInputBuffer(result, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					inputEnded = true;
				} else {
					codec.queueInputBuffer(result, 0, sampleSize, presentationTimeUs, 0);
					// The extractor advances only after a sample is queued, so an unavailable
					// input buffer leaves the same sample for the next call.
					extractor.advance();
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * updateTexImage latches the newest decoded image into the texture; the framework requires the
	 * GL context owning that texture to be current on the calling thread.
	 */
	private void updateTexture() {
		surfaceTexture.updateTexImage();
		surfaceTexture.getTransformMatrix(transformMatrix);
		frameAvailable.set(false);
	}

	public boolean prepare() {
		MediaFormat format = null;
		String mime = null;
		int trackCount = 0;
		extractor = new MediaExtractor();
		try {
			extractor.setDataSource(filePath);
			trackCount = extractor.getTrackCount();
			// The first track whose MIME type starts with video/ is chosen; format is reset on
			// other tracks, so a file without video makes prepare return false.
			for (int i = 0; i < trackCount; i++) {
				format = extractor.getTrackFormat(i);
				mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					extractor.selectTrack(i);
					durationUs = format.getLong(MediaFormat.KEY_DURATION);
					break;
				} else {
					format = null;
					mime = null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (format == null) {
			return false;
		}

		transformMatrix = new float[16];
		drawer.releaseFrame();
		textureIdHolder[0] = TextureUtils.createTexture();
		surfaceTexture = new SurfaceTexture(textureIdHolder[0]);
		surfaceTexture.setOnFrameAvailableListener(this);
		surface = new Surface(surfaceTexture);

		layerDrawer = new LayerDrawer();
		framebuffer = new ClearableFramebuffer(width, height);

		try {
			codec = MediaCodec.createDecoderByType(mime);
			// Configuring with a surface makes the codec render output buffers to the
			// SurfaceTexture instead of returning pixel bytes.
			codec.configure(format, surface, null, 0);
		} catch (IOException e) {
			TLAPILog.e("Decoder ", e);
			return false;
		}

		return true;
	}

	/**
	 * Waits at most once, for up to 40 ms, when no frame is pending and the stream hasn't ended.
	 * For the first frame a timeout returns false without touching the texture; otherwise
	 * updateTexture runs anyway and re-latches the current image, and the result is true.
	 */
	protected boolean waitForFrame(boolean firstFrame) {
		if (!frameAvailable.get() && !endOfStream.get()) {
			boolean noFrame = false;
			synchronized (frameLock) {
				if (!frameAvailable.get()) {

					try {
						frameLock.wait(waitTimeoutMs);
						noFrame = !frameAvailable.get();
						if (noFrame) {
							TLAPILog.w("wait timed out,return false. firstFrame: " + firstFrame);
						}
					} catch (InterruptedException ie) {
						TLAPILog.w("wait timed  " + ie);
					}
				}
			}

			if (firstFrame && !frameAvailable.get()) {
				return false;
			}
		}
		updateTexture();
		frameAvailable.set(false);
		return true;
	}

	public void start() {
		if (started.get()) {
			return;
		}

		// start does nothing after the first call; before starting the codec it clears the
		// input-ended flag and the drain timer.
		inputEnded = false;
		firstOutputTimeMs = 0;

		codec.start();
		started.set(true);
	}

	/**
	 * Returns the presentation time of a frame rendered during this call, -1 when nothing was
	 * rendered (not started, no output yet, format change, empty buffer), or the last time once
	 * the stream has ended.
	 */
	protected long readNextFrameTime() {
		if (endOfStream.get()) {
			return lastPresentationTimeUs;
		}
		if (!started.get()) {
			return -1;
		}

		feedInput();

		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int decoderStatus = codec.dequeueOutputBuffer(info, 100);

		if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			// After input ends, the first empty poll records the time; if a later empty poll comes
			// more than 20 ms after it, for example 25 ms later, the stream is treated as ended
			// even without the flag.
			if (inputEnded) {
				long curTimeMs = firstOutputTimeMs;
				long now = System.currentTimeMillis();
				if (curTimeMs == 0) {
					firstOutputTimeMs = now;
				} else {
					if ((now - firstOutputTimeMs) > 20) {
						endOfStream.set(true);
					}
				}
			}
		} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
		} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			codec.getOutputFormat();
		} else if (decoderStatus < 0) {
			TLAPILog.e("unexpected result dequeueOutputBuffer: " + decoderStatus);
		} else {
			// Releasing with render set to true sends the buffer to the surface, which later
			// triggers onFrameAvailable; empty buffers are dropped without rendering.
			boolean doRender = (info.size != 0);
			codec.releaseOutputBuffer(decoderStatus, doRender);
			if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				endOfStream.set(true);
			}
			if (doRender) {
				return lastPresentationTimeUs = info.presentationTimeUs;
			}
		}
		return -1;
	}

	public boolean isEndOfStream() {
		return endOfStream.get();
	}

	/**
	 * Draws the latched external texture with its transform matrix into the framebuffer and
	 * returns the framebuffer's texture id, so waitForFrame has to succeed first.
	 */
	public int drawFrame() {
		framebuffer.clearA = 1.0f;
		framebuffer.clearR = 1.0f;
		LayerShader.gxo2(width, height);
		framebuffer.activate();
		drawer.drawLayer(layerDrawer, textureIdHolder[0], transformMatrix);
		GlCompat.enableAttrib(0);
		return framebuffer.getTextureId();
	}

	/**
	 * GL objects are freed before the codec, surface and extractor. Every released field is nulled
	 * or zeroed, so a second call does nothing.
	 */
	public void release() {
		if (textureIdHolder[0] > 0) {
			GlCompat.deleteTextures(1, textureIdHolder);
			textureIdHolder[0] = 0;
		}

		if (framebuffer != null) {
			framebuffer.release();
			framebuffer = null;
		}

		if (codec != null) {
			// stop is attempted only on a started codec; an IllegalStateException is logged and
			// the rest of the teardown still runs.
			if (started.get() && !released.get()) {
				try {
					codec.stop();
				} catch (IllegalStateException e) {
					TLAPILog.e("running:" + started.get() + "released:" + released.get());
				}
				started.set(false);
			}

			if (!released.get()) {
				codec.release();
				released.set(true);
			}
			codec = null;
		}

		if (surface != null) {
			surface.release();
			surface = null;
		}

		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}

		if (extractor != null) {
			extractor.release();
			extractor = null;
		}
	}

	/**
	 * Runs on whatever thread the SurfaceTexture delivers callbacks on; notifyAll wakes any thread
	 * blocked in waitForFrame.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (frameLock) {
			frameAvailable.set(true);
			frameLock.notifyAll();
		}
	}
}
