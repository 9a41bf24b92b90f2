/*
 * Handle behavior that drags the whole window so its center follows the touch point at unchanged
 * size, then shifts it back inside the bounds rect. It extends CropWindowScaleHelper with no
 * edges, so only this override does work.
 */
package com.syriRa.VCore.view.freeCrop;

import android.graphics.RectF;

class CropWindowMoveHelper extends CropWindowScaleHelper
{
	CropWindowMoveHelper()
	{
		super(null, null);
	}

	/**
	 * E.g. a 100x100 window at (0,0) with the touch at (300,80) is moved to (250,30)-(350,130);
	 * with the bounds' right side at 320 it is then shifted left by 30 to (220,30)-(320,130). Left
	 * is checked before right and top before bottom, so a window larger than the bounds ends flush
	 * with the left or top side.
	 */
	@Override
	void updateCropWindow(float x, float y, RectF mAspectRatioRect, CropWindowController mCropWindowController, int p2)
	{
		final float left = mCropWindowController.left;
		final float top = mCropWindowController.top;
		final float right = mCropWindowController.right;
		final float bottom = mCropWindowController.bottom;

		// Get the center x, y.
		final float centerX = (left + right) / 2f;
		final float centerY = (top + bottom) / 2f;

		// Determine the offset to move the window.
		final float offsetX = x - centerX;
		final float offsetY = y - centerY;

		mCropWindowController.offsetLeft(offsetX);
		mCropWindowController.offsetTop(offsetY);
		mCropWindowController.offsetRight(offsetX);
		mCropWindowController.offsetBottom(offsetY);

		// Shift the crop window back within the image bounds if it exceeds the edges.
		if (mCropWindowController.isOutsideMarginLeft(mAspectRatioRect))
		{
			final float previousLeft = mCropWindowController.left;
			mCropWindowController.left = mAspectRatioRect.left;
			mCropWindowController.offsetRight(mCropWindowController.left - previousLeft);
		}
		else if (mCropWindowController.isOutsideMarginRight(mAspectRatioRect))
		{
			final float previousRight = mCropWindowController.right;
			mCropWindowController.right = mAspectRatioRect.right;
			mCropWindowController.offsetLeft(mCropWindowController.right - previousRight);
		}

		if (mCropWindowController.isOutsideMarginTop(mAspectRatioRect))
		{
			final float previousTop = mCropWindowController.top;
			mCropWindowController.top = mAspectRatioRect.top;
			mCropWindowController.offsetBottom(mCropWindowController.top - previousTop);
		}
		else if (mCropWindowController.isOutsideMarginBottom(mAspectRatioRect))
		{
			final float previousBottom = mCropWindowController.bottom;
			mCropWindowController.bottom = mAspectRatioRect.bottom;
			mCropWindowController.offsetTop(mCropWindowController.bottom - previousBottom);
		}
	}
}
