/*
 * Combines up to two Edge objects, one horizontal and one vertical, and forwards each touch update
 * to whichever are non-null, horizontal first; with both null, as CropWindowMoveHelper sets them,
 * this base update does nothing.
 */
package com.syriRa.VCore.view.freeCrop;

import android.graphics.RectF;

class CropWindowScaleHelper
{
	private final Edge mHorizontalEdge;
	private final Edge mVerticalEdge;

	CropWindowScaleHelper(Edge horizontalEdge, Edge verticalEdge)
	{
		mHorizontalEdge = horizontalEdge;
		mVerticalEdge = verticalEdge;
	}

	void updateCropWindow(float x, float y, RectF mAspectRatioRect, CropWindowController mCropWindowController, int cropType)
	{
		if (mHorizontalEdge != null)
			mHorizontalEdge.updateCoordinate(x, y, mAspectRatioRect, mCropWindowController, cropType);
		if (mVerticalEdge != null)
			mVerticalEdge.updateCoordinate(x, y, mAspectRatioRect, mCropWindowController, cropType);
	}
}
