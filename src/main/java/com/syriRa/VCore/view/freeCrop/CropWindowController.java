/*
 * Mutable rectangle in view pixels for one window over the image, plus flags read by
 * CropImageView: islock marks the selected window, canDelete enables the delete handle and isCrop
 * picks the crop styling. The offset methods shift one side, and the margin checks tell whether
 * that side lies past the same side of a bounds rect.
 */
package com.syriRa.VCore.view.freeCrop;

import android.graphics.RectF;

public class CropWindowController
{
    public float left;
    public float top;
    public float right;
    public float bottom;
    public boolean islock = false;
    public boolean canDelete = true;
    public boolean isCrop = false;
    public float getWidth()
    {
        return right - left;
    }

    public float getHeight()
    {
        return bottom - top;
    }

    public boolean isOutsideMarginRight(RectF mAspectRatioRect)
    {
        return  mAspectRatioRect.right - right < 0;
    }

    public void offsetRight(float distance)
    {
        right += distance;
    }

    public void offsetLeft(float distance)
    {
        left += distance;
    }

    public void offsetTop(float distance)
    {
        top += distance;
    }


    public void offsetBottom(float distance)
    {
        bottom += distance;
    }
    public boolean isOutsideMarginBottom(RectF mAspectRatioRect)
    {
        return  mAspectRatioRect.bottom - bottom < 0;
    }

    public boolean isOutsideMarginLeft(RectF mAspectRatioRect)
    {
        return  left - mAspectRatioRect.left < 0;
    }

    public boolean isOutsideMarginTop(RectF mAspectRatioRect)
    {
        return  top - mAspectRatioRect.top < 0;
    }
}
