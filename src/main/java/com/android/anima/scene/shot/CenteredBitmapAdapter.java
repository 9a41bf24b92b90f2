/*
 * Draws the bitmap's centred crop stretched over the full canvas, after the superclass draw. The
 * crop is recomputed from the canvas aspect ratio whenever the canvas size updates. The caller's
 * paint is used, so alpha set by adapters applies.
 */
package com.android.anima.scene.shot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;

/**
 * Draws the centre crop of the bitmap over the whole canvas.
 */

public class CenteredBitmapAdapter extends BitmapAniDrawable
{
    private Rect centerRect;
    /**
     * Defaults to -1; this class only stores and returns it.
     */
    private int selectedIndex = -1;

    public CenteredBitmapAdapter(Bitmap bitmap, int startFrame, int endFrame, int length, int posX)
    {
        super(bitmap, startFrame, endFrame, length, posX);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame)
    {
        super.draw(canvas, paint, frame);
        canvas.drawBitmap(bitmap, centerRect, new RectF(0.0F, 0.0F, canvasWidth, canvasHeight), paint);
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void updateCanvasSize(Canvas canvas)
    {
        super.updateCanvasSize(canvas);
        // draw relies on this having run first, since centerRect is null until then.
        centerRect = AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
    }
}
