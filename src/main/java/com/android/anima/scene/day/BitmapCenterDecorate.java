/*
 * Draws one bitmap centred horizontally on the canvas, in a box whose height is the canvas height
 * minus two scaled margins and whose width follows the contentWidth:contentHeight ratio of the
 * layout config. updateCanvasSize computes the source and destination rects and draw uses them, so
 * both rects are null until updateCanvasSize has run.
 */
package com.android.anima.scene.day;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;

public class BitmapCenterDecorate extends BitmapAniDrawable {
    DayLayoutConfig sceneLayout;
    Rect srcRect;
    RectF dstRect;
    public BitmapCenterDecorate(DayLayoutConfig sceneLayout,Bitmap b, int canvasWidth, int canvasHeight,
                                int paddingLeft, int paddingTop) {
        super(b, canvasWidth, canvasHeight, paddingLeft, paddingTop);
        this.sceneLayout = sceneLayout;
    }
    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        float marginLeft = scaleByHeight(sceneLayout.iconHeight);
        float marginTop = scaleByHeight(sceneLayout.iconWidth);
        float initHeight = canvasHeight-marginLeft-marginTop;
        // Example: canvasHeight 1000 with scaled margins 100 and 50 gives initHeight 850; with
        // contentWidth 600 and contentHeight 1200 the box is 425 wide.
        float bitmapWidth = sceneLayout.contentWidth*initHeight/sceneLayout.contentHeight;
        dstRect = new RectF(canvasWidth/2f-bitmapWidth/2,marginLeft,canvasWidth/2f+bitmapWidth/2,
                marginLeft+initHeight);
        srcRect = AreaUtils.getInCenter(bitmap,bitmapWidth/initHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint, int frame) {
        super.draw(canvas, mPaint, frame);
        canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
    }

}
