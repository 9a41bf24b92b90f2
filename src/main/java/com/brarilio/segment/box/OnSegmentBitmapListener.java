/*
 * A callback that receives a segmented Bitmap.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

public interface OnSegmentBitmapListener {
	public void onSegmentBitmap(Bitmap bmp);
}
