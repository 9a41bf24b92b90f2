/*
 * Animates a title caption over a photo. First a translucent diagonal wedge wipes across the
 * screen during the opening frames. Then a four-segment colour bar slides in under the text, eases
 * into its resting offset, holds, slides back and collapses to two bands. After a fixed delay, the
 * caption opens outward from its centre through an eraser clip. Every duration is computed in the
 * constructor from the shot's time ratio, and the bar's widths are computed in onLayout from the
 * laid-out box width.
 */
package com.android.anima.scene.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

/**
 * Title caption animation.
 * A translucent wedge wipe closes in from the screen corners, a four-coloured
 * bar slides in under the caption, holds, slides back and collapses to a
 * two-coloured band, then the caption text opens from its centre through a
 * {@code PathEraser} clip.
 * Durations are scaled by the photo's time ratio (capped at 1).
 */
public class TextStripeDecorate extends AniTextDecorate {
    /**
     * These strings are parsed in the constructor, so changing them affects only instances built
     * afterwards.
     */
    public static String primaryColorHex = "#00b7f2";
    public static int orangeColor = Color.rgb(255, 127, 0);     // #FF7F00
    public static String cyanColorHex = "#00ffff";


    private float minFirstBandWidth;
    private float bandWidth;
    private float secondBandWidth;

    /**
     * Widths added per frame while the bar steps on screen; the array is allocated only in
     * onLayout.
     */
    private float[] segmentWidths;
    private float thirdBandWidth;
    private float fourthBandWidth;
    private float scaledY;
    private float scaledRightPadding;

    private int wedgeColor;
    private int trackColor;
    private int primaryBandColor;
    private int orangeBandColor;
    private int cyanBandColor;
    private Paint bandPaint;
    private PathEraser eraser;
    private float triangleFrames;
    /**
     * Eight shrinking corner-cut ratios, indexed by the wedge's expansion step.
     */
    private float[] triangleRatios;

    private Interpolator decelerateInterpolator;
    private Interpolator accelerateInterpolator; //accelerateDecelerateInterpolator

    /** Builds band paints and colours, scales the durations and sets margins and paddings. */
    public TextStripeDecorate(AnimationStep _ap, ShotImage _shotImage, ShotImageTextStyle _style) {
        super(_ap,_shotImage.getPhotoDesc(), _style);
        if (_shotImage.getTimeRadio()<1) {
            timeRatio = _shotImage.getTimeRadio();
        } else {
            timeRatio = 1f;
        }
        // At a time ratio of 1 these give 8.4, 9, 28, 19, 13.2, 19.2 and 22 frames; at 0.5,
        // triangleFrames is 4 and wipeFrames is 11.
        slideOutFrames = 8.4f * timeRatio;
        triangleFrames = (int) (9.599999f * timeRatio);
        spanFrames = (int) (28.8f * timeRatio);
        startFrame = (int) (19.199999f * timeRatio);
        rampFrames = 13.2f * timeRatio;
        fadeDuration = 19.199999f * timeRatio;
        wipeFrames = (int) (22.8f * timeRatio);

        setDelayFrames((int) (15 * 0.8f * timeRatio));
        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bandPaint.setStyle(Paint.Style.FILL);

        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        // The same blue at 30% alpha for the wedge and 85% alpha for the first bar segment.
        wedgeColor = BitmapEffects.withAlpha(Color.parseColor(primaryColorHex), 255 * 0.3f);
        trackColor = BitmapEffects.withAlpha(Color.parseColor(primaryColorHex), 255 * 0.85f);
        primaryBandColor = Color.parseColor(primaryColorHex);
        orangeBandColor = orangeColor;
        cyanBandColor = Color.parseColor(cyanColorHex);

        setLeftPadding(20);
        setRightPadding(60);
        setBottomMargin(50);
        setVerticalExtra(25);
        setHorizontalExtra(30);
        eraser = new PathEraser();
        // This replaces the value set from the time ratio above, so the bar starts two frames
        // before the wedge wipe ends (frame 20 at ratio 1).
        startFrame = wipeFrames-2;

        triangleRatios = new float[] {
                0.85f, 0.75f, 0.65f, 0.55f,
                0.45f, 0.35f, 0.25f, 0.15f
        };
    }

    /**
     * Field initializers run before the constructor body, so these defaults are always overwritten
     * there.
     */
    private float slideOutFrames = 7f; //frames the bar takes to slide back
    private int wipeFrames = 19;//frames of the corner wedge wipe
    /** frames the colour bar animates before it rests */
    private int spanFrames = 24;
    private int startFrame = 16;
    private float rampFrames = 11f;
    private float fadeDuration = 16f;
    private float timeRatio;

    /** Fills the four segments left-to-right by their current widths. */
    private void drawSegments(Canvas canvas, Paint paint, int offsetframes, float first, float second, float third, float forth) {
        // Segments are laid end to end from leftX; zero or negative third and fourth widths are
        // skipped, so a collapsed bar draws only two rectangles.
        bandPaint.setColor(trackColor);
        canvas.drawRect(leftX, topY, leftX+first, bottomY, bandPaint);
        bandPaint.setColor(primaryBandColor);
        canvas.drawRect(leftX+first, topY, leftX+first+second, bottomY, bandPaint);
        if (third>0) {
            bandPaint.setColor(orangeBandColor);
            canvas.drawRect(leftX+first+second, topY, leftX+first+second+third, bottomY, bandPaint);
        }
        if (forth>0) {
            bandPaint.setColor(cyanBandColor);
            canvas.drawRect(leftX+first+second+third, topY, leftX+first+second+third+forth, bottomY, bandPaint);
        }
    }

    /**
     * Draws the corner wedge wipe during the first {@code wipeFrames}, then the
     * colour bar: it slides in segment by segment, eases to its resting offset,
     * slides back and finally collapses to two bands.
     */
    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int offsetframes) {
        super.onDrawOverlay(canvas, paint, offsetframes);
        // The wedge wipe has three phases: an expanding diagonal band, one transition frame, then
        // two corner triangles.
        if (offsetframes < wipeFrames) {
            float position;
            float ratio = 0.15f;
            if (offsetframes<triangleFrames) {
                //expand wedge
                int kp = (int) (offsetframes/(triangleFrames/8f));
                if (kp>7) {
                    kp = 7;
                }
                // A smaller ratio cuts smaller triangles from the top-left and bottom-right
                // corners, so the band widens from ratio 0.85 to 0.15.
                ratio = triangleRatios[kp];
                Path path  = new Path();
                path.moveTo(canvasWidth, 0);
                path.lineTo(canvasWidth, canvasHeight*(1-ratio));
                path.lineTo(canvasWidth* (1-ratio), canvasHeight);
                path.lineTo(0, canvasHeight);
                path.lineTo(0, canvasHeight*ratio);
                path.lineTo(canvasWidth*ratio,0);
                path.close();
                bandPaint.setColor(wedgeColor);
                canvas.drawPath(path, bandPaint);
            } else if (offsetframes==triangleFrames) {
                Path path  = new Path();
                path.moveTo(canvasWidth*0.1f,0);
                path.lineTo(canvasWidth, 0);
                path.lineTo(canvasWidth, canvasHeight*0.1f);
                path.lineTo(canvasWidth*0.1f, canvasHeight*1);
                path.lineTo(0, canvasHeight);
                path.lineTo(0, canvasHeight*0.1f);
                path.close();

                Path path2 = new Path();
                path2.moveTo(canvasWidth, canvasHeight * 0.9f);
                path2.lineTo(canvasWidth * 0.9f, canvasHeight);
                path2.lineTo(canvasWidth*0.15f, canvasHeight*1);
                path2.lineTo(canvasWidth, canvasHeight*0.15f);
                path2.close();

                bandPaint.setColor(wedgeColor);
                canvas.drawPath(path, bandPaint);
                canvas.drawPath(path2, bandPaint);
            } else {
                float transframes = offsetframes - timeRatio * 10.8f;
                // At ratio 1, frame 11 gives transframes 0.2 and position 0.12, so each corner
                // triangle's legs span 88% of the canvas; frame 15 gives legs of 48%.
                position = (transframes + 1f) * 0.1f;

                Path path  = new Path();
                path.moveTo(0, 0);
                path.lineTo(canvasWidth*(1-position),0);
                path.lineTo(0,canvasHeight*(1-position));
                path.close(); //left top

                Path path2  = new Path();
                if (transframes != 0) {
                    ratio = position;
                }
                path2.moveTo(canvasWidth,canvasHeight);
                path2.lineTo(canvasWidth, canvasHeight * ratio);
                path2.lineTo(canvasWidth * ratio, canvasHeight);
                path2.close();  //right bottom

                bandPaint.setColor(wedgeColor);
                canvas.drawPath(path, bandPaint);
                canvas.drawPath(path2, bandPaint);
            }
        }

        //draw overlay layer
        if (!TextUtils.isEmpty(text)) {
            float transX1 = bandWidth;
            float transX2 = secondBandWidth;
            float transX3 = thirdBandWidth;
            float transX4 = fourthBandWidth;
            // The bar appears only from startFrame on; before that just the wedge is drawn.
            if (offsetframes >= startFrame) {
                // Length of the hold at the resting offset: 2 frames at ratio 1, 1 frame at 0.5.
                int SECONDWIPE_INTERVAL = (int) (2.4 * timeRatio);
                float offsetTrans = 0;
                int localframes = offsetframes - startFrame;
                if (localframes <spanFrames) { //local frame count
                    float curX = segmentWidths[0] + segmentWidths[1] + segmentWidths[2] + segmentWidths[3];
                    float initX = -canvasWidth;
                    if (localframes < rampFrames) {
                        //translate x
                        if (localframes  < segmentWidths.length) {
                            float widthSum = 0;
                            for(int i = 0; i < (localframes + 1); i++){
                                widthSum += segmentWidths[i];
                            }
                            offsetTrans = widthSum - canvasWidth;
                        } else{
                            float transiteSteps = rampFrames - segmentWidths.length;
                            float factor = decelerateInterpolator.getInterpolation((localframes - segmentWidths.length + 1)/transiteSteps);
                            float transiteDiff = rightPadding-leftPadding;
                            // At factor 0 this equals curX - canvasWidth, matching the last
                            // step-in frame; at factor 1 it reaches rightPadding - leftPadding,
                            // the resting offset.
                            offsetTrans = initX + curX + (transiteDiff + canvasWidth - curX)*factor;
                        }
                    } else if (localframes < rampFrames + SECONDWIPE_INTERVAL) {
                        offsetTrans = rightPadding-leftPadding;
                    } else if (localframes >= rampFrames + SECONDWIPE_INTERVAL && localframes < rampFrames + slideOutFrames + SECONDWIPE_INTERVAL){
                        float transiteSteps = slideOutFrames;
                        float trasiteFrame = localframes-rampFrames-SECONDWIPE_INTERVAL;
                        float factor = 1-accelerateInterpolator.getInterpolation((trasiteFrame+ 1f)/transiteSteps);
                        offsetTrans = (rightPadding-leftPadding)*factor;
                    }

                    // At ratio 1 this is 28 - 19.2 = 8.8, so the collapse starts at local frame 9
                    // while the bar is still moving.
                    float fadeMaxFrames = spanFrames - fadeDuration;
                    if (localframes >= fadeMaxFrames) {
                        float trasiteSteps = fadeDuration;
                        float trasiteFrame = localframes - fadeMaxFrames;
                        // Third and fourth bands shrink to zero, the first eases toward
                        // minFirstBandWidth, and the second takes the remainder so the total stays
                        // boxWidth. At local frame 27, (18.2 + 1) / 19.2 = 1 gives factor 0,
                        // matching the static state drawn after spanFrames.
                        float factor = 1 - accelerateInterpolator.getInterpolation((trasiteFrame + 1f) / trasiteSteps);
                        transX4 = fourthBandWidth * factor;
                        transX3 = thirdBandWidth * factor;
                        transX1 = minFirstBandWidth + (bandWidth-minFirstBandWidth) *factor;
                        transX2 = boxWidth -transX1-transX3-transX4;
                    }
                    // Save and restore keep the translation on the bar only, so the caption text
                    // drawn later is not shifted.
                    canvas.save();
                    //head line graphic
                    canvas.translate(offsetTrans, 0);
                    drawSegments(canvas, paint, offsetframes, transX1, transX2, transX3, transX4);
                    canvas.restore();
                } else {
                    drawSegments(canvas, paint, offsetframes, minFirstBandWidth, boxWidth-minFirstBandWidth, 0, 0);
                }
            }
        }
    }

    /** After the bar settles, opens the caption text from its centre through the eraser. */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int mframe) {
        if (!TextUtils.isEmpty(text)) {
            // At ratio 1 the text starts at 28 + 7 + 20 = 55 and opens over frames 55 to 60; the 7
            // and 6 frame counts are not scaled by the time ratio.
            if (mframe >= spanFrames + 7 + startFrame) {
                if (mframe < spanFrames + 7 + 6 + startFrame) {
                    eraser.beginErase(canvas);
                    float textWidth = getLayout().getLineWidth(0);
                    float midX = (leftX + rightX) / 2;
                    float openTime = 6;
                    int mframe2 = mframe - spanFrames - startFrame - 7;
                    // Local frame 0 uses the interpolation of 1/6 and local frame 5 reaches 1, the
                    // full line width.
                    float finState = accelerateInterpolator.getInterpolation((mframe2 + 1f) / openTime);
                    float halfwid = (textWidth * finState) / 2;
                    Path path = new Path();
                    path.moveTo(midX - halfwid, topY);
                    path.lineTo(midX - halfwid, bottomY);
                    path.lineTo(leftX, bottomY);
                    path.lineTo(leftX, topY);
                    path.close();
                    Path path2 = new Path();
                    path2.moveTo(midX + halfwid, topY);
                    path2.lineTo(midX + halfwid, bottomY);
                    path2.lineTo(rightX, bottomY);
                    path2.lineTo(rightX, topY);
                    path2.close();
                    // The two erase paths cover the box outside a centred gap of textWidth *
                    // finState, so only that gap shows text.
                    eraser.addErasePath(path);
                    eraser.addErasePath(path2);
                }
                super.drawText(canvas, paint, mframe);
                // endErase uses the same condition as beginErase so every begin is paired with an
                // end.
                if (mframe < spanFrames + 7 + 6 + startFrame) {
                    eraser.endErase(canvas);
                }
            }
        }
    }

    /** Sizes the colour bar segments for the current canvas and scales paddings. */
    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        scaledY = AnimationMath.scaleHeight(scaledY, canvas.getWidth());
        scaledRightPadding = AnimationMath.scaleHeight(rightPadding, canvas.getWidth());
        // The band fractions are 0.22 + 0.38 + 0.2 + 0.2 = 1, so the full bar exactly spans
        // boxWidth.
        bandWidth = boxWidth * 0.22f;
        // Width of the first band once the bar has collapsed, scaled from 40 units by canvas
        // width.
        minFirstBandWidth = AnimationMath.scaleY(40, canvas.getWidth());
        secondBandWidth = boxWidth * 0.38f;
        thirdBandWidth = boxWidth * 0.2f;
        fourthBandWidth = thirdBandWidth;

        segmentWidths = new float[4];
        // Entry widths differ from the band widths: the first is the scaled right padding plus 10
        // units, and the rest are the fourth, third and second bands with small scaled
        // adjustments. Their sum is curX in onDrawOverlay.
        segmentWidths[0] = scaledRightPadding + AnimationMath.scaleY(10, canvas.getWidth());
        segmentWidths[1] = fourthBandWidth + AnimationMath.scaleY(5, canvas.getWidth());
        segmentWidths[2] = thirdBandWidth - AnimationMath.scaleY(10, canvas.getWidth());
        segmentWidths[3] = secondBandWidth + AnimationMath.scaleY(10, canvas.getWidth());
    }

    /** One-time initialization of the bottom margin. */
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        adjustBottomMargin(true);
    }
}
