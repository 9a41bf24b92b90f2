/*
 * A callback that receives the Bitmap of a picture that was taken.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

public interface OnTakePictureListener {
	public void onTakePicture(Bitmap bitmap);
}
