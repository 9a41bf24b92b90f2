/*
 * A generic progress callback that takes a time in microseconds and a percentage.
 */
package com.brarilio.segment.box;

public interface OnProgressListener {
	public abstract void onProgress(long currentTimeUs, int progressPercent);

}
