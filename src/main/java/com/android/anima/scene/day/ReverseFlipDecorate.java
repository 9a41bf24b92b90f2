/*
 * Wraps an animation step in an optional enlargement by reverseScaleBig and, when config.isReverse
 * is set, a horizontal mirror, both about the canvas centre. beforeDraw saves the canvas exactly
 * when isReverse is set or reverseScaleBig is not 1, and afterDraw restores under the same
 * conditions, so the config must not change between the two calls.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.SceneDayUpConfig;

public class ReverseFlipDecorate extends AniDecorateAdapter {
    DayLayoutConfig sceneLayout;
    private SceneDayUpConfig config;

    public ReverseFlipDecorate(AnimationStep aniDrawable, SceneDayUpConfig config,DayLayoutConfig sceneLayout) {
        super(aniDrawable);
        this.config = config;
        this.sceneLayout = sceneLayout;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float marginLeft = getRealHeight(sceneLayout.iconHeight);
        float marginTop = getRealHeight(sceneLayout.iconWidth);
        float initHeight = canvasHeight - marginLeft - marginTop;
        float bitmapWidth = sceneLayout.contentWidth * initHeight / sceneLayout.contentHeight;
        new RectF(canvasWidth / 2f - bitmapWidth / 2, marginLeft, canvasWidth / 2f + bitmapWidth / 2,
                marginLeft + initHeight);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {
        if (config.isReverse) {
            // The matrix is reset to identity first; the restore below then brings back the matrix
            // saved in beforeDraw.
            canvas.setMatrix(null);
            canvas.restore();
        } else {
            // An exact float comparison: any value other than 1, even 1.0001, takes the
            // saved-and-scaled path.
            if (config.reverseScaleBig != 1) {
                canvas.restore();
            }
        }
    }

    // Mirrors the content horizontally when reversed, optionally enlarged first.
    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {
        if (config.isReverse) {
            canvas.save();
            if (config.reverseScaleBig != 1) {
                canvas.scale(config.reverseScaleBig, config.reverseScaleBig, canvasWidth / 2f, canvasHeight / 2f);
            }
            // Example: reverseScaleBig 1.2 yields a net x scale of -1.2 and a y scale of 1.2 about
            // the centre.
            canvas.scale(-1, 1, canvasWidth / 2f, canvasHeight / 2f);
        } else {
            if (config.reverseScaleBig != 1) {
                canvas.save();
                canvas.scale(config.reverseScaleBig, config.reverseScaleBig, canvasWidth / 2f, canvasHeight / 2f);
            }
        }
    }

}
