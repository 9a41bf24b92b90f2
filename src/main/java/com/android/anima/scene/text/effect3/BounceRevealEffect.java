/*
 * Animates a whole text block by wrapping each frame's text drawing: startText sets paint alpha
 * and canvas transforms before the text is drawn, and endText undoes them afterwards, so both must
 * be called for the same frame. During the first 24 frames the text drops in from above with a
 * bouncing fade-in. From fadeStart onward it slides down and is clipped at its original bottom
 * edge. prepare must run first so that offsetY holds the scaled drop distance.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.BounceInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class BounceRevealEffect extends TxtTransition {

    private float threshold = 24f;
    private float fadeStart;
    private float offsetY;
    private BounceInterpolator bounceInterpolator;
    RectF bounds;

    public BounceRevealEffect(TxtSceneDrawer mTxtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo, int inpoint) {
        super(mTxtSceneDrawer, txtInfo, inpoint);
        fadeStart = inpoint - threshold;
        bounceInterpolator = new BounceInterpolator();
        bounds = txtInfo.getTxtShowRectF();
    }

    @Override
    public void prepare(Canvas canvas) {
        offsetY = scene.getRealHeight(30f);
    }

    @Override
    public void startText(Canvas canvas, TextPaint paint, int curFrame) {
        super.startText(canvas, paint, curFrame);
        if (curFrame < threshold) {
            // Frame 0 gives 1/24 and frame 23 gives 1, so the drop finishes exactly on the last
            // entry frame.
            float fraction = bounceInterpolator.getInterpolation((curFrame + 1) / threshold);
            int alpha = (int) (255 * fraction);
            paint.setAlpha(alpha > 255 ? 255 : alpha);
            canvas.save();
            // At fraction 0 the text sits offsetY above its place; at fraction 1 the shift is
            // zero.
            canvas.translate(0, -offsetY * (1 - fraction));
        } else if (curFrame >= fadeStart) {
            float percent = (curFrame - fadeStart) / threshold;
            if (bounds == null) {
                bounds = new RectF();
            }
            // slide the text down while clipping it at its original bottom edge
            float fy = percent * bounds.height();
            canvas.save();
            canvas.translate(0, fy);
            // Example: height 100 and percent 0.5 give fy 50, so the clip bottom is top + 50 in
            // the shifted coordinates, which lands back on the original bottom on screen.
            canvas.clipRect(new RectF(0, bounds.top - offsetY, canvas.getWidth(), bounds.top + bounds.height() - fy));
        }
    }

    @Override
    public void endText(Canvas canvas, TextPaint paint, int curFrame) {
        super.endText(canvas, paint, curFrame);
        // The branches mirror startText, so each canvas.save there gets exactly one restore here;
        // when both ranges hold, only the first branch runs in both methods.
        if (curFrame < threshold) {
            paint.setAlpha(255);
            canvas.restore();
        } else if (curFrame >= fadeStart) {
            canvas.restore();
            paint.setAlpha(255);
        }

    }
}
