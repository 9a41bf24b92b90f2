/*
 * Receives thumbnails streamed from the source for a VideoLayer2, crops the partial one, adds up
 * the strip width in the layer's fields and logs a mismatch when the stream completes.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

final class ThumbnailListener implements FrameListener3 {
	private VideoLayer2 videoLayer;

	ThumbnailListener(VideoLayer2 layer) {
		this.videoLayer = layer;
	}

	@Override
	public void onFramesComplete() {
		TLAPILog.d("video layer call  get thumbnailAsync ..completed..");
		videoLayer.sendComplete();
		// The expected strip is 192 wide per second of display time, so 2.5 s gives 480; a gap of
		// 9.6 (5% of 192) or more is logged.
		int totalThumbnailWidth = (int) (videoLayer.displayDurationUs / 1000000f * 192);
		float diff = Math.abs(totalThumbnailWidth - videoLayer.thumbnailWidth);
		boolean success = diff < 9.6;
		if (!success) {
			TLAPILog.e("thumbnail error:" + totalThumbnailWidth + " real Width:" + videoLayer.thumbnailWidth + " Failed!");
		}
	}

	@Override
	public void onFrame(Bitmap bitmap, long presentationTimeUs) {
		videoLayer.thumbnailCount++;
		// Only the thumbnail at thumbnailStartIndex is cut; with fractionalOffset 0.5, a 192-wide
		// bitmap becomes 96 wide.
		if (videoLayer.thumbnailCount == videoLayer.thumbnailStartIndex && videoLayer.fractionalOffset > 0) {
			bitmap = ThreadUtils2.cropBitmap(bitmap, (int) (bitmap.getWidth() * videoLayer.fractionalOffset), bitmap.getHeight());
		}
		videoLayer.thumbnailWidth += bitmap.getWidth();
		videoLayer.sendFrame(bitmap);
	}
}
