/*
 * Draws a translucent red bar over a text decoration's box that fades in and, from frame 3, rocks
 * back and forth about its centre on a 60-frame loop. onDrawOverlay works out the swing angle,
 * pushes a canvas save with that rotation and draws the bar. onDrawContent pops that save, so both
 * methods must use the same startFrame test or the canvas save stack goes out of balance. Before
 * frame 3 the bar is drawn unrotated.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.ColorPresets;

public class RotatingBarScene extends AniTextDecorate {

    private Paint fillPaint;

    private Paint alphaPaint;

    private int startFrame;

    private int fadeFrames;

    private int cycleFrames;

    private float swingAngle;

    /**
     * Frame offsets within one cycle where each quarter of the swing ends; the last equals
     * cycleFrames, so the four branches cover every value the modulo can give.
     */
    private int rotateKeys[];

    private LinearInterpolator linearInterpolator;

    private AccelerateInterpolator accelerateInterpolator;

    private DecelerateInterpolator decelerateInterpolator;

    public RotatingBarScene(AnimationStep light, String text, ShotImageTextStyle style) {
        super(light, text, style);

        BitmapEffects.withAlpha(Color.parseColor("#f29c9f"), 76.5f);
        BitmapEffects.withAlpha(Color.parseColor("#f39700"), 76.5f);
        BitmapEffects.withAlpha(Color.parseColor("#84ccc9"), 76.5f);
        ColorPresets.transparentColor();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(BitmapEffects.withAlpha(Color.RED, 76.5f));


        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setStyle(Paint.Style.FILL);
        alphaPaint.setColor(Color.RED);

        setDelayFrames(9);

        setHorizontalPadding(120);
        setBottomMargin(50);
        setHorizontalExtra(18);
        setVerticalExtra(18);

        fadeFrames = 8;

        startFrame = 3;

        cycleFrames = 60;

        rotateKeys = new int[]{15, 30, 45, 60};

        // Peak tilt in degrees: -4 at cycle frame 14 and +4 at cycle frame 44.
        swingAngle = 4;


        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        adjustBottomMargin(true);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);

        // Pops the rotated save pushed by onDrawOverlay; the condition is the same as there, so
        // each save gets exactly one restore.
        if (currentFrame >= startFrame) {

            canvas.restore();
        }

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        super.afterDraw(canvas, paint, currentFrame);


    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);

        if (currentFrame >= startFrame) {

            // Frame within the current swing cycle, 0..59; for example frame 65 gives (65 - 3) %
            // 60 = 2.
            int rotateFrames = (currentFrame - startFrame) % cycleFrames;

            float rotateAngle = 0;

            // The four branches ease out to -4, ease in back to 0, ease out to +4, then ease in
            // back to 0. The +1 makes each segment's last frame hit its end value exactly. For
            // example rotateFrames 0 gives t = 1/15, DecelerateInterpolator's 1 - (1 - t)^2 is
            // about 0.129, so the angle is about -0.52 degrees.
            if (rotateFrames < rotateKeys[0]) {

                rotateAngle = -swingAngle * decelerateInterpolator.getInterpolation(
                        ((float) (rotateFrames + 1) / rotateKeys[0]));


            } else if (rotateFrames < rotateKeys[1]) {
                rotateAngle = -swingAngle + swingAngle * accelerateInterpolator.getInterpolation(
                        (float) (rotateFrames - rotateKeys[0] + 1) / (rotateKeys[1] - rotateKeys[0]));

            } else if (rotateFrames < rotateKeys[2]) {
                rotateAngle = (swingAngle * decelerateInterpolator.getInterpolation(
                        (float) (rotateFrames - rotateKeys[1] + 1) / (rotateKeys[2] - rotateKeys[1])));

            } else {

                rotateAngle = swingAngle - swingAngle * accelerateInterpolator.getInterpolation(
                        (float) (rotateFrames - rotateKeys[2] + 1) / (rotateKeys[3] - rotateKeys[2]));

            }


            // Not restored here; onDrawContent does the matching restore.
            canvas.save();

            // Pivot is the centre of the bar's box, so the bar tilts in place instead of swinging
            // around the canvas origin.
            canvas.rotate(rotateAngle, (leftX + rightX) / 2f, (topY + bottomY) / 2f);

        }


        // Alpha ramps linearly over frames 0..7 from 12 (102 / 8 = 12.75, truncated) up to 102,
        // then holds at 102, about 40% of 255.
        if (currentFrame < fadeFrames) {
            float newAlpha = 102f * linearInterpolator.getInterpolation((currentFrame + 1) / (float) fadeFrames);
            alphaPaint.setAlpha((int) newAlpha);

        } else {
            alphaPaint.setAlpha(102);
        }
        // Drawn after the rotation above, so from startFrame on the bar is tilted.
        canvas.drawRect(leftX, topY, rightX, bottomY, alphaPaint);

    }


}
