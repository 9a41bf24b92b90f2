/*
 * Lays a half-transparent white sheet over the whole canvas on the first two frames of a layer,
 * after the layer draws; beforeDraw does nothing.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

public class WhiteMaskAdapter extends AniDecorateAdapter {
    private Paint maskPaint;

    public WhiteMaskAdapter(AnimationStep aniDrawable) {
        super(aniDrawable);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        // An alpha of 127.5 is half of 255, so the white is about half opaque.
        maskPaint.setColor(BitmapEffects.withAlpha(Color.WHITE, 127.5f));
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {

        // The sheet is painted only on frames 0 and 1, over the whole clip, and only after the
        // layer has drawn.
        if (currentFrame < 2) {
            canvas.drawPaint(maskPaint);
        }

    }
}
