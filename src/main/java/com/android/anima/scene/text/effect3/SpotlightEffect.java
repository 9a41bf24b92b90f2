/*
 * Reveals and hides the whole text through a soft circular mask centered on the widened text
 * bounds. On the first 24 frames and from endFrame on, startText opens an offscreen layer so the
 * words draw into it. endText then draws a radial-gradient circle over that layer and composites
 * it with restoreToCount; between those ranges, or when bounds is null, the text draws directly.
 * On entry a DST_OUT circle erases the center and shrinks, so text appears from the edges inward.
 * On exit a MULTIPLY circle with a transparent center grows, hiding text from the center outward.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class SpotlightEffect extends TxtTransition {

    private float threshold = 24f;
    private float endFrame;
    private RectF bounds;
    private Paint shaderPaint;
    private AccelerateDecelerateInterpolator interpolator;
    int layerId;
    int[] colors;
    float ratio = 0.4f;
    float radius;

    public SpotlightEffect(TxtSceneDrawer mTxtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo, int inpoint) {
        super(mTxtSceneDrawer, txtInfo, inpoint);
        interpolator = new AccelerateDecelerateInterpolator();
        endFrame = inpoint - threshold;
        shaderPaint = new Paint();
        shaderPaint.setStyle(Paint.Style.FILL);

        if (txtInfo.totalWordCount > 0) {
            bounds = txtInfo.getTxtShowRectF();
            if(bounds!=null) {
                // Bounds grow by 40% of the width on each side, and radius is half the widened
                // diagonal, so the full circle reaches the corners.
                float extend = ratio * bounds.width();
                bounds.left = bounds.left - extend;
                bounds.right = bounds.right + extend;
                radius = (float) Math.sqrt(bounds.width() / 2 * bounds.width() / 2 + bounds.height() / 2 * bounds.height() / 2);
            }
        }

    }

    @Override
    public void prepare(Canvas canvas) {


    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.endWord(canvas, word, paint, frame);
        if ((frame >= threshold && frame < endFrame) || (bounds == null)) {

        } else {
            paint.setAlpha(255);
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.startWord(canvas, word, paint, frame);
        return frame < duration;
    }

    @Override
    public void startText(Canvas canvas, TextPaint paint, int curFrame) {
        super.startText(canvas, paint, curFrame);
        if ((curFrame < threshold || curFrame >= endFrame) && (bounds != null)) {
            layerId = canvas.saveLayer(null, shaderPaint);

        }

    }

    @Override
    public void endText(Canvas canvas, TextPaint paint, int curFrame) {
        super.endText(canvas, paint, curFrame);
        if ((curFrame < threshold || curFrame >= endFrame) && (bounds != null)) {
            float fraction;
            float r;

            if (curFrame < threshold) {
                // Frame 0 covers with the full radius, and the radius shrinks toward zero by frame
                // 23.
                fraction = curFrame / threshold;
                fraction = interpolator.getInterpolation(fraction);
                r = radius * (1 - fraction);
                colors = new int[]{0xffffffff, 0xffffffff, 0x00000000};
            } else {
                fraction = (curFrame - endFrame + 1) / threshold;
                fraction = interpolator.getInterpolation(fraction);
                r = radius * fraction;
                colors = new int[]{0x00000000, 0x00000000, 0xffffffff};
            }
            // RadialGradient needs a positive radius, so zero is raised to one.
            if (r <= 0) {
                r = 1;
            }
            // i is the width of the soft edge; for example, a widened width of 360 gives i about
            // 51.4, and r 100 then gives stops 0, 0.486 and 1. When r is below i, the gradient
            // spans the whole radius.
            float i = ratio / (1 + ratio) * bounds.width() / 2;
            float position[];
            if (r < i) {
                position = new float[]{0, 0, 1};
            } else {
                position = new float[]{0, 1 - i / r, 1};
            }
            RadialGradient shader = new RadialGradient(bounds.centerX(), bounds.centerY(), r, colors, position, Shader.TileMode.CLAMP);
            shaderPaint.setShader(shader);
            if (curFrame < threshold) {
                shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            } else {
                shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            }
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, shaderPaint);
            // Cleared so that the next saveLayer receives shaderPaint without this frame's shader
            // or mode.
            shaderPaint.setXfermode(null);
            shaderPaint.setShader(null);
            canvas.restoreToCount(layerId);
        }
    }
}
