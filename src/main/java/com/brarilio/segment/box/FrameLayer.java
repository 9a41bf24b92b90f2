/*
 * Shows frames of a TLAPISegmentVideo as a layer by copying each frame into a byte buffer,
 * uploading it as a GL texture and passing that texture to updateOutput. updateTransform does the
 * copy and upload at the layer's current time. setRenderEnabled chooses whether it blocks: when
 * enabled it polls until a frame arrives, otherwise it tries once. drawLayer and isOverlay share
 * frameLock: isOverlay clears ready and waits up to 1000 ms for drawLayer to set it and notify.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.List;

public final class FrameLayer extends TLAPILayer {
    private final Object frameLock = new Object();
	private TLAPISegmentVideo segmentVideo;
	private int width;
	private int height;
	private byte[] pixelBuffer;
	private int textureId = -1;
	private volatile boolean ready = false;
	private boolean unusedFlag2 = false;
	private boolean waitForFrame = false;
	private long unusedTimeUs = 0;
	private long lastFrameTimeUs = -1;
	private boolean unusedFlag = false;
	
	public FrameLayer(TLAPISegmentVideo segment) {
		super(3);
		segmentVideo = segment;
		width = segmentVideo.getWidth();
		this.height = segmentVideo.getHeight();
		// Four bytes per pixel, so a 1280x720 segment needs 3,686,400 bytes.
		pixelBuffer = new byte[(width * height) << 2];
		super.setAssetInfo(null, this.width, this.height, segment.getDurationUs());
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
	}

	@Override
	protected void setRenderEnabled(boolean enable) {
		this.waitForFrame = enable;
	}

	@Override
	protected int drawLayer() {
		super.drawLayer();
		CompositionMode imageScale = CompositionMode.ORIGINAL;
        // The frame is scaled only when it is larger than the surface in either dimension, so a
        // 1920x1080 frame on a 1280x720 surface gets VIDEO_SCALE_TYPE, while a smaller frame stays
        // at its original size.
        if (this.width > this.surfaceWidth || this.height > this.surfaceHeight) {
            imageScale = CompositionMode.VIDEO_SCALE_TYPE;
        }
		setScaleType(imageScale);
		int[] maxTextureSize = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		synchronized (frameLock) {
			ready = true;
			frameLock.notify();
        }
		return 0;
	}

	@Override
	protected boolean isOverlay() {
		synchronized (frameLock) {
			// ready is cleared before waiting so that only a drawLayer call made after this point
			// counts; a timeout leaves it false.
			ready = false;
			try {
				frameLock.wait(1000);
			} catch (Exception e) {
				TLAPILog.e(" layer wait init time out...500");
			}
        }
		return ready;
	}

	@Override
	protected void updateTransform() {
		if (waitForFrame) {
			// The wait ends either when a frame is filled in or when segmenting stops; in the
			// second case the buffer is uploaded as it stands.
			while (!segmentVideo.getFrameAtTime(pixelBuffer, this.currentTimeUs) && segmentVideo.isSegmenting()) {
    			ThreadUtils2.sleepQuietly(60);
            }
			// The previous id is passed in and replaced by the returned one, starting from -1.
			textureId = GlUtil.loadRawTexture(ByteBuffer.wrap(pixelBuffer), this.originalWidth, this.originalHeight, textureId);
		} else {
            long decodeTimeUs = this.currentTimeUs;
            if (segmentVideo.isCacheFirstFrame()) {
                decodeTimeUs = 0;
            }
			// When no frame is returned, the texture from the last success is output again.
			if (segmentVideo.getFrameAtTime(pixelBuffer, decodeTimeUs)) {
				textureId = GlUtil.loadRawTexture(ByteBuffer.wrap(pixelBuffer), this.originalWidth, this.originalHeight, textureId);
			}
			lastFrameTimeUs = this.currentTimeUs;
		}
		updateOutput(textureId);
		super.updateTransform();
	}

	@Override
	protected void onDisplayEnd() {
		super.onDisplayEnd();
	}

	@Override
	public List<Bitmap> getThumbnailListWithCount(int num) {
		return null;
	}

	@Override
	public void getThumbnailAsync(FrameConverter2 listener) {
	}
}
