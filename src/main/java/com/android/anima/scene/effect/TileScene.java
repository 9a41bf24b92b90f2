/*
 * Draws one photo into a fixed rectangle through a fade-in BitmapFadeDecorate, but only while
 * frameIndex is below the sum of its appear, keep and disappear counts. index records which photo
 * it shows, so the container can tell whether a bitmap is still in use.
 */
package com.android.anima.scene.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.scene.effects.BitmapFadeDecorate;

public class TileScene extends BitmapAniDrawable {

    private int index;

    private RectF rect;
    public TileScene(int index, Bitmap mBitmap, int mStartFrame, int mAppearFrameCount, int mKeepFrameCount, int mDisappearFrameCount, RectF area) {
        super(mBitmap, mStartFrame, mAppearFrameCount,mKeepFrameCount,
                mDisappearFrameCount);
        this.bitmap = mBitmap;
        this.index = index;
        this.rect = area;

    }

    public int getIndex() {
        return index;

    }

    private BitmapFadeDecorate effect;
    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {

        if (frameIndex < mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount) {
            // Built on the first draw inside the window and reused afterwards.
            if (effect == null) {
                effect = BitmapFadeDecorate.fadeIn(this,bitmap,rect);
            }

            effect.afterDraw(canvas, paint, frameIndex);
        }

    }


}
