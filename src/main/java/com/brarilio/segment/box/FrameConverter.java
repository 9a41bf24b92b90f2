/*
 * Transcodes a source asset on its own thread into a temporary file, using FrameEncoder at a
 * normalised size. Each frame is drawn through TranscodeLayer, and about one frame per second of
 * output is captured into OffscreenRenderer. When the run completes, finished is set. checkFrameAt
 * can then open that file through a native handle and decode the frame nearest a requested time.
 * cancel clears active, which ends the loop and makes run delete the partial file. lastTimestamp
 * is written by the worker and read by callers.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.anim.loader.AnimationLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameConverter implements Runnable {
	private BoxAssetInfo source = null;
	private final Object lock = new Object();
	private volatile boolean running = false;
	private boolean converting = false;
	private AtomicBoolean active = new AtomicBoolean(false);
	private FrameEncoder encoder = null;
	private int width = 0;
	private int height = 0;
	private long lastTimestamp = 0;
	private String path = null;
	private TranscodeLayer filter = null;
	private AtomicBoolean finished = new AtomicBoolean(false);
	private long frameIntervalUs = 40000L;
	private long nativeHandle =0L;
	OffscreenRenderer surface = null;
	private int outWidth = 0;
	private int outHeight = 0;

	public FrameConverter(BoxAssetInfo info) {
		source = info;
		if(info.vFrameRate > 0.0F) {
			// Without a positive frame rate, the default interval of 40 000 is kept.
			frameIntervalUs = info.getFrameIntervalUs();
		}

		Vector2 size;
		// Sources in a standard aspect ratio keep their own size. Any other source is mapped to a
		// computed target size.
		if(ThreadUtils2.isStandardAspectRatio(info.getWidth(), info.getHeight())) {
			size = new Vector2(info.getWidth(), info.getHeight());
		} else {
			size = ThreadUtils2.computeTargetSize(info.getWidth(), info.getHeight());
		}

		this.width = (int)size.x;
		this.height = (int)size.y;
		this.surface = new OffscreenRenderer();
	}

	/**
	 * Wakes one thread waiting on lock. run calls it once the encoder is current, again after the
	 * loop, and in finally, so a waiter is released even when the run fails.
	 */
	private void signalReady() {
		synchronized(this.lock) {
			this.running = true;
			this.lock.notify();
		}
	}

	/**
	 * Marks the shared busy state and resets finished, then runs run() on a new thread. Cancelling
	 * is left to cancel().
	 */
	public final void start() {
		ThreadUtils2.setBusy(true);
		this.finished.set(false);
		(new Thread(this)).start();
	}

	public final boolean checkFrameAt(byte[] buffer, long timeUs) {
		synchronized(this) {
			// The requested time is clamped into 0..lastTimestamp. For example, with lastTimestamp
			// 5 000 000, a request for 6 000 000 becomes 5 000 000, and -10 becomes 0.
			timeUs = Math.min(timeUs, lastTimestamp);
			timeUs = Math.max((long)0, timeUs);

			if (finished.get() && path != null) {
				// The native handle is opened lazily on the first query and reused until
				// stopAndRelease closes it.
				if (nativeHandle == 0L) nativeHandle = LayerShader.fox1(path);

				long handle = nativeHandle;
				long r = AnimationLoader.decodeFrame(handle, timeUs, buffer);

				// keep reading frames until one lands near the requested time
				for (int attempt = 0; !LayerShader.fox4(handle) && attempt < 15; ++attempt) {
					// -1 reads the next frame in sequence. Up to 15 extra reads are made, stopping
					// early when a frame lands within 40 000 µs of the target or when fox4 reports
					// true.
					r = AnimationLoader.decodeFrame(handle, -1L, buffer);
					if (r >= 0L && ThreadUtils2.abs(r - timeUs) < 40000L) {
						break;
					}
				}

				// The result is accepted within 2.3 frame intervals. With the default 40 000 µs
				// interval that is anything closer than 92 000 µs.
				return ThreadUtils2.abs(r - timeUs) < frameIntervalUs * 2.3f;
			} else {
				return false;
			}
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final boolean isReady() {
		return finished.get() && FileUtils2.fileExists(path);
	}

	public final long getLastTimestamp() {
		return lastTimestamp;
	}

	public final void cancel() {
		active.set(false);
	}

	/**
	 * The output file is deleted only when the worker is no longer active. A file that is still
	 * being written is kept, but its native handle is closed.
	 */
	public final void stopAndRelease() {
		if (!active.get()) {
			FileUtils2.deleteFile(path);
		}

		if (nativeHandle != 0L) {
			LayerShader.fox3(nativeHandle);
			nativeHandle = 0L;
		}

		active.set(false);
	}

	@Override
	public final void run() {
		try {
			encoder = new FrameEncoder();
			encoder.init();
			path = FileUtils2.newTempPath();
			LayerShader.prepareLayers();
			// If prepare fails, the whole pipeline is skipped and run goes straight to the final
			// signalReady.
			converting = encoder.prepare(width, height, (int) source.vFrameRate, path);
			if (converting) {
				encoder.makeCurrent();
				active.set(true);
				converting = true;
				signalReady();

				LayerShader.gxo2(width, height);
				GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
				GlCompat.clearBuffers(16384);
				LayerShader.prepareLayers();
				encoder.start();
				filter = new TranscodeLayer(source);
				filter.setDisplaySize(width, height, width, height);
				filter.drawLayer();
				filter.setScaledValue(width, height);
				surface.allocate();
				Vector2 outSize = ThreadUtils2.fitSizeExact(width, height, surface.getWidth(), surface.getHeight());
				outWidth = (int) outSize.x;
				outHeight = (int) outSize.y;
				long frameTime = 0L;
				long nextCapture = 0L;
				boolean first = true;

				// Each pass either draws a frame, when seek succeeds, or just records the current
				// pts and sleeps 5 ms. The loop ends when hasNextFrame returns true or active is
				// cleared.
				while (active.get() && !filter.hasNextFrame()) {
					if (filter.seek(first)) {
						LayerShader.gxo2(width, height);
						LayerShader.layersOk(0.0f, 0.0f, 0.0f, 0.0f, 6);
						filter.updateTransform();

						LayerShader.gxo2(width, height);
						LayerShader.gxo1();

						GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
						GlCompat.clearBuffers(16384);

						filter.rebuildRenderer();
						LayerShader.clear();
						encoder.setPresentationTime(frameTime);

						long pts = filter.getCurrentPts();
						if (pts >= 0L) {
							lastTimestamp = pts;
							frameTime = pts;
						}

						// capture one frame per second of output
						if (frameTime >= nextCapture) {
							surface.clearBuffer();
							filter.setupRenderer(outWidth, outHeight);
							surface.captureFrame();
							// One capture is made per second of pts. At frameTime 0 a frame is
							// captured and nextCapture becomes 1 000 000. A frame at 1 040 000 is
							// captured next, and nextCapture becomes 2 000 000.
							nextCapture += 1000000L;
							filter.endRender();
						}

						encoder.swapBuffers();
						first = false;
					} else {
						long pts = filter.getCurrentPts();
						if (pts >= 0L) {
							lastTimestamp = pts;
							frameTime = pts;
						}

						ThreadUtils2.sleepQuietly(5);
					}
				}

				// Only a run that was not cancelled captures a last frame. In that case the
				// encoder's stop time, if positive, becomes lastTimestamp, and finished is set so
				// checkFrameAt can read the file.
				if (active.get()) {
					filter.getCurrentPts();
					if (surface != null) {
						GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
						GlCompat.clearBuffers(16384);
						filter.updateTransform();
						surface.clearBuffer();
						filter.beginRender();
						filter.rebuildRenderer();
						surface.captureFrame();
						filter.endRender();
					}

					LayerShader.release();
					long endTime = encoder.stop();
					if (endTime > 0L) {
						lastTimestamp = endTime;
					}

					filter.release();
					if (surface != null) {
						surface.release();
						surface.onFrameReady();
					}

					if (encoder != null) {
						encoder.release();
						encoder = null;
					}

					finished.set(true);
				} else {
					// After a cancel, the resources are torn down and the partial output file is
					// deleted.
					LayerShader.release();
					encoder.stop();
					filter.release();
					filter = null;
					surface.release();
					encoder.release();
					encoder = null;
					FileUtils2.deleteFile(path);
				}

				active.set(false);
				ThreadUtils2.setBusy(false);
			}

			signalReady();
		} catch (Exception e) {
			TLAPILog.e("convert frame run is error!!!", e);
			e.printStackTrace();

			// The catch releases only what was created before the failure and discards the output
			// file.
			try {
				if (encoder != null) {
					encoder.release();
					encoder = null;
				}
				if (filter != null) {
					filter.release();
					filter = null;
				}
				if (surface != null) {
					surface.release();
				}
			} catch (Exception inner) {
				inner.printStackTrace();
			}

			LayerShader.release();
			FileUtils2.deleteFile(path);
			ThreadUtils2.sleepQuietly(20);
		} finally {
			// These run on every exit path, so busy, active and converting are always reset and
			// any waiter is woken.
			ThreadUtils2.setBusy(false);
			active.set(false);
			converting = false;
			signalReady();
		}
	}

}
