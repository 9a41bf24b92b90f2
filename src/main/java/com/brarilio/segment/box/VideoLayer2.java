/*
 * Plays a VideoSource through a MediaClip schedule as a composition layer, with cropping, a cut
 * range, speed, reversing and a thumbnail strip. On each frame updateTimeUs stores the time, and
 * updateTransform renders the clip at the time relative to the layer's start, runs the result
 * through an optional crop pipeline and hands it to updateOutput. drawLayer and isOverlay pair up
 * through frameLock, with isOverlay waiting for a drawLayer. A reverse request is recorded by
 * setVideoReverseAsync and carried out later in onLayerChanged, which has an EglCore. Thumbnails
 * are either built from the source's cached bitmaps or streamed through ThumbnailListener, which
 * updates the package-private fields.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoLayer2 extends TLAPILayer {
	private List<Bitmap> thumbnails = new ArrayList<>();
	private boolean reverseRequested = false;
	private VideoSource source;
	/**
	 * 0 means idle, 1 means a reverse change is requested, and 2 means a reverse compute is
	 * running; ReverseProgressListener cancels the compute once the value leaves 2.
	 */
	AtomicInteger pendingState = new AtomicInteger(0);
	private MediaClip schedule;
	private boolean paused = false;
	private Object frameLock = new Object();
	private volatile boolean ready = false;
	private long lastThumbnailTimeUs = 0;
	private long currentTimeUs2;
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;
	private boolean cropChanged = false;
	/**
	 * These four fields are written here and in ThumbnailListener while thumbnails stream in.
	 */
	float fractionalOffset = 0;
	int thumbnailStartIndex = 0;
	int thumbnailCount = 0;
	int thumbnailWidth = 0;
	private FrameListener3 thumbnailListener = null;
	private RenderPipeline cropTransform = null;
	/**
	 * Holds the last id that schedule.render returned other than -1, so a failed render reuses the
	 * previous frame.
	 */
	private int frameIndex = -1;
	private int frameIndexOut = -1;
	private long lastFrameTimeUs = -1;
	/**
	 * false forces a render even when the time hasn't changed; it is cleared after the playback
	 * direction changes.
	 */
	private boolean frameDrawn = false;

	public VideoLayer2(VideoSource vf, int layerType) {
		super(layerType);
		source = vf;

		int width = source.getDisplayWidth();
		int height = source.getDisplayHeight();
		schedule = new MediaClip(source);
		super.setAssetInfo(source.getPath(), width, height, source.getDurationUs());
		displayDurationUs = source.getDurationUs();
		cropWidth = width;
		cropHeight = height;
	}

	/**
	 * Rebuilds the cached list only when needsRedraw is set or the duration it uses has changed
	 * since the last build. It makes one thumbnail per whole second and, when the leftover
	 * fraction is over 0.05, a final thumbnail cropped to that fraction of its width.
	 */
	private List<Bitmap> ensureColorFilter() {
		long curTimeUs = this.displayDurationUs;
		if (this.isConcatLayer()) {
			curTimeUs = this.thumbnailDurationUs;
		}
		if (this.needsRedraw.get() || this.lastThumbnailTimeUs != curTimeUs) {
			thumbnails.clear();
			try {
				if (schedule != null) {
					thumbnails.clear();
					long inPointTimeUs = schedule.getStartOffset();
					long outPointTimeUs = schedule.getEndOffset();

					// The in point is moved forward by the part of the display duration that the
					// thumbnail duration doesn't cover.
					long startTimeUs = inPointTimeUs + (this.displayDurationUs - this.thumbnailDurationUs);
					List<Bitmap> bitmapList = null;
					float thumbnailSize = curTimeUs / 1000000F;
					int numThumbnail = (int) thumbnailSize;
					// The fraction is taken in hundredths: 2.5 s gives 250 % 100 = 50, so fpart is
					// 0.5 and three thumbnails are requested, the last cut to half width; 2.03 s
					// gives 0.03, so two uncropped thumbnails.
					float fpart = ((int) (thumbnailSize * 100) % 100) / 100F;
					if (fpart > 0.05F) {
						numThumbnail += 1;
					}

					List<Bitmap> sourceList = source.copyBitmaps();
					if (isVideoReverse()) {
						bitmapList = ThreadUtils2.sampleFramesReversed(sourceList, startTimeUs, outPointTimeUs, numThumbnail);
					} else {
						bitmapList = ThreadUtils2.sampleFramesInRange(sourceList, startTimeUs, outPointTimeUs, numThumbnail);
					}
					// the last thumbnail is cropped to the fractional second of the duration
					if (bitmapList != null) {
						Bitmap cropBmp;
						// When the sampler returns a single bitmap, that bitmap takes the
						// fractional crop itself.
						if (bitmapList.size() == 1) {
							Bitmap oneBmp = bitmapList.get(0);

							if (!(fpart > 0.05F)) {
								thumbnails.add(oneBmp);
							} else {
								cropBmp = ThreadUtils2.cropBitmap(oneBmp, (int) (oneBmp.getWidth() * (fpart)),
										oneBmp.getHeight());
								thumbnails.add(cropBmp);
							}
						} else if (!(fpart > 0.05F)) {
							for (int element = 0; element < bitmapList.size(); element++) {
								thumbnails.add(bitmapList.get(element));
							}
						} else {
							for (int element = 0; element < bitmapList.size() - 1; element++) {
								thumbnails.add(bitmapList.get(element));
							}
							Bitmap cropLastBmp = bitmapList.get(bitmapList.size() - 1);
							cropBmp = ThreadUtils2.cropBitmap(cropLastBmp, (int) (cropLastBmp.getWidth() * (fpart)),
									cropLastBmp.getHeight());
							thumbnails.add(cropBmp);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TLAPILog.e(" get display thumbnail list error.", e);
			}
			// The list is marked fresh even after an exception, so a failed build isn't retried
			// until needsRedraw is set or the duration changes.
			this.needsRedraw.set(false);
			this.lastThumbnailTimeUs = curTimeUs;
		}
		return thumbnails;
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// schedule is nulled here, so later calls that check it do nothing.
		if (cropTransform != null) {
			cropTransform.release();
			cropTransform = null;
		}
		if (source != null) {
			source.release();
		}

		if (schedule != null) {
			schedule.release();
			schedule = null;
		}
	}

	/**
	 * Handles a pending reverse request with the EglCore passed in. If the source is already
	 * transcoding, only the schedule's direction changes. Otherwise a reverse request sets state
	 * 2, pauses the worker queue and compresses synchronously, resuming the queue whether it
	 * succeeds or fails. If the state is still 2 afterwards, the frames are handed to the source,
	 * transcoding starts and the schedule is reversed.
	 */
	@Override
	protected void onLayerChanged(EglCore eglCore) {
		if (pendingState.get() == 1) {
			if (source.isTranscoding()) {
				setLooping2(true);
				if (schedule != null) {
					schedule.setReverse(reverseRequested);
				}
				frameDrawn = false;
			} else if (reverseRequested) {
				pendingState.set(2);
				WorkerQueue.getInstance().pauseAll();
				HwCompressor compressHelper = new HwCompressor(source.info);
				compressHelper.setProgressCallback(new ReverseProgressListener(this));
				try {
					compressHelper.compress(eglCore);
					WorkerQueue.getInstance().resumeAll();
					setLooping2(pendingState.get() == 2);
					if (pendingState.get() == 2) {
						List<FrameData> frames = new ArrayList<>();
						for (Bitmap b : compressHelper.getBitmaps()) {
							frames.add(new FrameData(b, 0));
						}
						source.setFrames(frames);
						source.startTranscode(compressHelper);
						if (schedule != null) {
							schedule.setReverse(true);
						}
						frameDrawn = false;
					}
				} catch (Exception e) {
					WorkerQueue.getInstance().resumeAll();
					TLAPILog.e(" reverse event is error." + e);
				}
				// A request queued during the compute keeps the state at 1 and runs next time.
				pendingState.compareAndSet(2, 0);
				return;
			}
			// Reached when the source is transcoding or when the request was to turn reverse off
			// without a transcode.
			pendingState.set(0);
		}
	}

	@Override
	protected void setRenderEnabled(boolean enable) {
		if (schedule != null) {
			schedule.setAudioMuted(enable);
		}
	}

	@Override
	protected boolean updateTimeUs(long timeUs) {
		boolean isPlaying = super.updateTimeUs(timeUs);
		this.currentTimeUs = timeUs;
		// updateTransform reads currentTimeUs2, so both copies are kept in step.
		this.currentTimeUs2 = timeUs;
		if (schedule != null) {
			schedule.setVisible(paused);
		}
		return isPlaying;
	}

	@Override
	protected int drawLayer() {
		super.drawLayer();

		setScaleType(CompositionMode.VIDEO_SCALE_TYPE);

		schedule.flushPendingLogs();

		// Wakes a thread blocked in isOverlay.
		synchronized (frameLock) {
			ready = true;
			frameLock.notify();
        }

		return 0;
	}

	@Override
	protected boolean isOverlay() {
		// blocks until drawLayer() has run
		synchronized (frameLock) {
			// Clearing first means only a drawLayer after this point ends the wait; the loop keeps
			// waiting in 500 ms steps and ignores interrupts, so the method never returns false.
			ready = false;
			while (!ready) {
				try {
					frameLock.wait(500);
				} catch (InterruptedException ie) {
				}
			}
		}

		return ready;
	}

	@Override
	protected void updateTransform() {
		if (schedule != null) {

			long currentTimeUs3 = currentTimeUs2;
			// Renders only when the time has moved or frameDrawn was cleared; a time of 5,000,000
			// µs with a layer start of 2,000,000 renders the clip at 3,000,000.
			if (lastFrameTimeUs != currentTimeUs3 || !frameDrawn) {
				long compositionTimeUs = currentTimeUs3 - getStartTimeOfComp();
				int renderedFrameId = schedule.render(compositionTimeUs);
				// if render success, save the id
				if (renderedFrameId != -1) {
					frameIndex = renderedFrameId;
				}
			}
			lastFrameTimeUs = currentTimeUs2;
			// The crop pipeline is rebuilt when the crop size differs from the asset size or the
			// crop rect was set. setAssetSize then makes them equal, so the rebuild happens once
			// per change.
			if (this.assetWidth != cropWidth || this.assetHeight != cropHeight || cropChanged) {
				cropChanged = false;
				if (cropTransform != null) {
					cropTransform.release();
					cropTransform = null;
				}
				// A pipeline is built only when the crop differs from the full display frame;
				// otherwise the frame id passes straight through.
				if (cropX != 0 || cropY != 0 || cropWidth != source.getDisplayWidth()
						|| cropHeight != source.getDisplayHeight()) {

					int w = source.getDisplayWidth();
					int h = source.getDisplayHeight();

					cropTransform = new RenderPipeline(cropWidth,cropHeight);
					cropTransform.setOffset(w, h);
					// For a 1920x1080 display with the crop at (100, 50), the values passed are
					// 860 and 490.
					cropTransform.setScale(w / 2.0F - cropX, h / 2.0F - cropY);
				}
				this.setAssetSize(cropWidth,cropHeight);
			}

			if (cropTransform != null) {
				frameIndexOut = cropTransform.renderFrame(frameIndex);
			} else {
				frameIndexOut = frameIndex;
			}
			updateOutput(frameIndexOut);


			super.updateTransform();
			frameDrawn = true;
		}
	}

	@Override
	protected void onDisplayEnd() {
		super.onDisplayEnd();
	}

	/**
	 * Pauses the schedule and marks the layer paused; onRelease reverses both.
	 */
	@Override
	protected void onFrame() {
		paused = true;
		if (schedule != null) {
			schedule.onPause();
		}
	}

	@Override
	public float getAudioVolume() {
		if (schedule != null) {
			return schedule.getVolume();
		}

		TLAPILog.e(" get audio volume error. return 1.0f; schedule is null");
		// After release the schedule is gone and 1.0 is returned.
		return 1.0F;
	}

	@Override
	public TLAPIRect getCropRect() {
		return new TLAPIRect(cropX, cropY, cropWidth, cropHeight);
	}

	@Override
	public void getThumbnailAsync(FrameConverter2 listener) {
		if (source != null) {
			if (!source.isFramesReady()) {
				float thumbnailSize = thumbnailDurationUs / 1000000F;
				thumbnailStartIndex = (int) thumbnailSize;
				fractionalOffset = ((int) (thumbnailSize * 100) % 100) / 100F;
				if (fractionalOffset > 0.05F) {
					thumbnailStartIndex += 1;
				} else {
					fractionalOffset = 0;
				}
				this.setProgressListener(listener);
				if (thumbnailListener == null) {
					TLAPILog.d("thumbnailAsync .. send listener..");
					thumbnailListener = new ThumbnailListener(this);
				}
				source.addListener(thumbnailListener);
			} else {
				List<Bitmap> displayThumbnails = ensureColorFilter();
				if (displayThumbnails != null && displayThumbnails.size() > 0) {
					for (Bitmap childBmp : displayThumbnails) {

					}
					ThreadUtils2.checkThumbnailWidth(displayThumbnails, thumbnailDurationUs);
				}
			}
		}
	}

	@Override
	public List<Bitmap> getThumbnailListWithCount(int n) {
		// Returns null until the source has cached its frames, and otherwise samples n bitmaps
		// from a copy of them.
		if (!source.isFramesReady()) {
			return null;
		}

		return ThreadUtils2.sampleFrames(source.copyBitmaps(), n);
	}

	@Override
	public float getVideoSpeed() {
		if (schedule != null) {
			return schedule.speed;
		}
		return super.getVideoSpeed();
	}

	@Override
	protected void onRelease() {
		paused = false;
		if (schedule != null) {
			schedule.onResume();
		}
	}

	@Override
	protected String getTransitionPath() {
		if (schedule != null) {
			return schedule.getAudioPath();
		}
		return null;
	}

	@Override
	public boolean isVideoReverse() {
		// Reports false once the schedule has been released.
		return schedule != null && schedule.reversed.get();
	}

	@Override
	public void onAttach() {
		if (schedule != null) {
			schedule.resetSource();
		}
	}

	@Override
	public void setAudioVolume(float audioVolume) {
		// Values above 5.0 are logged but still passed to the schedule.
		if (audioVolume > 5.0f) {
			TLAPILog.e("setAudioVolume error. audio volume max value is 5.0f");
		}

		if (schedule != null) {
			schedule.setAudioVolume(audioVolume);
		}
	}

	@Override
	public void setCropRect(TLAPIRect rect) {
		super.setCropRect(rect);

		int w = (int) rect.width;
		int h = (int) rect.height;
		int x = (int) rect.x;
		int y = (int) rect.y;

		if (x + w >= source.getDisplayWidth()) {
			w = source.getDisplayWidth() - x;
		}

		if (y + h >= source.getDisplayHeight()) {
			h = source.getDisplayHeight() - y;
		}

		if (w > 0 && h > 0) {
			cropX = x;
			cropY = y;
			cropWidth = w;
			cropHeight = h;
			cropChanged = true;
		} else {
			TLAPILog.e(
					" set crop rect error. input is :" + rect.x + " x " + rect.y + " size:" + rect.width + " x " + rect.height);
		}
	}

	@Override
	public void setCropRectPercent(float x, float y, float width, float height) {
		// Takes fractions of the display; (0.25, 0, 0.5, 1) on 1920x1080 becomes the rect 480, 0,
		// 960, 1080.
		if (x < 1 && y < 1 && (x + width) <= 1 && (y + height) <= 1) {
			int w = source.getDisplayWidth();
			int h = source.getDisplayHeight();
			setCropRect(new TLAPIRect(x * w, y * h, width * w, height * h));
		} else {
			TLAPILog.e("setCropRectPercent error. input value is :" + x + " x " + y + " size:" + width + " : " + height);
		}
	}

	@Override
	public void setCropRectToOriginal() {
		// cropChanged isn't set here, so updateTransform notices this only through its size
		// comparison.
		cropX = 0;
		cropY = 0;
		cropWidth = source.getDisplayWidth();
		cropHeight = source.getDisplayHeight();
	}

	@Override
	public void setCutDurationUs(long start, long end) {
		long cutEnd = this.originalDurationUs;
		if (end <= cutEnd) {
			cutEnd = end;
        }
		if (cutEnd > start && start >= 0 ) {
			if (schedule != null) {
				super.setCutDurationUs(start, cutEnd);
				schedule.setRange(start, cutEnd);
				long offset = displayDurationUs - thumbnailDurationUs;
				displayDurationUs = schedule.getEndOffset() - schedule.getStartOffset();
				thumbnailDurationUs = displayDurationUs - offset;
				thumbnails.clear();
				needsRedraw.set(true);
			}
		} else {
			TLAPILog.e("setCutDurationUs  error  start us: " + start + " end us:" + end);
		}
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void setVideoReverseAsync(boolean reverse, FrameConverter2 listener) {
		if (!(reverse && schedule != null && schedule.reversed.get())) {
			if (reverse) {
				this.setCompleteListener(listener);
			}
			reverseRequested = reverse;
			pendingState.set(1);
        }
	}

	@Override
	public void setVideoSpeed(float speed) {
		// The display duration is the cut length divided by the speed, so a 6 s cut at 2.0 shows
		// for 3 s.
		if (speed >= 0.1f && speed <= 10f) {
			super.setVideoSpeed(speed);
			if (schedule != null) {
				schedule.setSpeed(speed);
			}
			displayDurationUs = (long) ((cutEndTimeUs - cutStartTimeUs) / (speed));
				needsRedraw.set(true);
		} else {
			TLAPILog.e("VideoLayer  set play speed error. range is 0.1---100.0f");
		}
	}
}
