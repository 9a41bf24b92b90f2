/*
 * Renders one frame of a text or bitmap item's scribe animation onto a Canvas at time sec. It
 * first splits the item's time span into intro, emphasis, middle and exit phases. It then stacks
 * exit and lens-out transforms, then either an emphasis effect or the intro effect, then the
 * item's own rotation and scale, and finally moves the origin to the content's top-left. The
 * content itself is drawn by ScribeAnimListener callbacks, so the clips, transforms and paint
 * alphas set up beforehand shape what they draw. Hand bitmaps are drawn afterwards through
 * drawBitmapRotated, and ScribeInterpolator supplies the short bounce used after edge entries.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.various_book.BookVideoComposer;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

/**
 * Each new instance renders one frame, or nothing once the item's time is over, from its
 * constructor; the fields only hold interpolators used during that call.
 */
public class ScribeRenderer2 {

    /**
     * Shapes the repeating up-and-back bounce applied once the edge entries of types 12 to 15 have
     * finished.
     */
    private ScribeInterpolator interpolator = new ScribeInterpolator();
    /**
     * Created on first use by emphasis types 2 to 4 with one cycle, so its output follows
     * sin(2π·offset) and the swing is back at zero at both ends of the emphasis window.
     */
    private CycleInterpolator cycleInterpolator;

    /**
     * Draws the item as it looks at sec inside its span time..endTime. lenOutStartTime and
     * lenOutEndTime bound the lens exit, and density converts layout units to pixels. scale and
     * the rotation from textControllerInfo are applied about the layout point. txtInfo, when
     * non-null, supplies the content size and offset instead of the source bitmap. The paints are
     * the caller's, and any alpha set here stays on them after the call.
     */
    public ScribeRenderer2(Canvas canvas, float sec, EdgePTS edgePTS, Bitmap handCurrentBitmap, Bitmap handNextBitmap,
                           TextControllerInfo textControllerInfo,
                           Paint paintGraySrc, Paint paintEnlargeBorder, float time, float endTime,
                           float lenOutStartTime, float lenOutEndTime, float scale, float density,
                           float outLineWidth, float handCurrentOffsetX, float handCurrentOffsetY,
                           float handNextOffsetX, float handNextOffsetY, TxtSpiltHelper.TxtInfo txtInfo, ScribeAnimListener scribeAnimListener) {
        // Both types select branches below; an emphasis type of -1 turns the emphasis phase off
        // completely.
        int scribeAnimaType = edgePTS.getScribeAnimaType();
        int scribeEmphasizeAnimType = edgePTS.getScribeEmphasizeAnimType();

        //强调占多少比例
        float emphasizePercent = 0f;
        // With emphasis off the percentage stays 0, so no time is taken out of the intro below.
        if(scribeEmphasizeAnimType != -1) {
            emphasizePercent = textControllerInfo.getAnimateParam().getEmphasizeRatio();
        }

        // These five entry types may take up to 3 s to enter; every other type is capped at 1 s.
        final boolean introVideo = scribeAnimaType == 25 || scribeAnimaType ==24 || scribeAnimaType == 2 || scribeAnimaType == 3 || scribeAnimaType == 26;

        // Phase budget traced for time 0, endTime 5, type 3 and emphasis ratio 0.2: intro =
        // min(3.5, 3) = 3, emphasis = 0.6, intro becomes 2.4, middle = 5 - 2.4 - 0.6 = 2.0, exit =
        // min(1.4, 3) = 1.4.
        final float allStepTime = endTime - time;
        //入场多少时间
        float introVideoTime = Math.min(allStepTime * 0.7f, introVideo ? 3.0f : 1.0f);
        //强调动画的时间
        float emphasizeTime = introVideoTime * emphasizePercent;
        //已经减去了强调动画的时间
        if(emphasizePercent != 0) {
            // The emphasis is carved out of the intro's budget, so intro plus emphasis stays equal
            // to the original intro length.
            introVideoTime -= emphasizeTime;
        }

        //中间的渐变持续时间
        float animVideoTime = allStepTime - introVideoTime - emphasizeTime;

        //退场动画多少时间
        float outVideoTime = Math.min(animVideoTime * 0.7f, 3.0f);


        // When a linked follow-up text animation exists, the exit length is worked out from the
        // gap between endTime and that animation's start instead of from this item's middle phase.
        if (edgePTS.getMainRelateParam() != null ) {
            float interval = edgePTS.getMainRelateParam().getTxtAniStartTime() - endTime;
            // A gap under 0.1 s means the next animation starts almost at endTime, so the exit has
            // to fit inside this item's own span.
            if(interval < 0.1f) {
                // With a middle phase over 1 s the default 70% rule stays. Otherwise intro and
                // exit are each capped at 40% of the span: a 2 s span with a 1 s-capped type gives
                // intro = min(0.8, 1) = 0.8 and exit 0.8, and the emphasis is again carved out of
                // that intro.
                if(animVideoTime > 1.0f) {
                    outVideoTime = Math.min(animVideoTime * 0.7f, 3.0f);
                }else {
                    //如果加起来中间的时间小于出版的动画时间，那么按照动画的比例重新分配时间
                    float emAllTime = allStepTime * 0.4f;
                    //计算入场时间
                    introVideoTime = Math.min(emAllTime, introVideo ? 3.0f : 1.0f);
                    //计算出场时间
                    outVideoTime = Math.min(emAllTime, 3.0f);

                    //强调动画的时间
                    emphasizeTime = introVideoTime * emphasizePercent;
                    // Same carve-out as above, applied to the shortened intro.
                    if(emphasizePercent != 0) {
                        introVideoTime -= emphasizeTime;
                    }
                }
            }else {
                // A real gap lets the exit use 70% of it, capped at 3 s; a 2 s gap gives a 1.4 s
                // exit.
                outVideoTime = Math.min(interval * 0.7f, 3.0f);
            }
        }

        // Moment the intro phase ends; the intro progress and the emphasis window are both
        // measured from it.
        float inroStartTime = time + introVideoTime;

        //重新计算强调时间
        float enlargeStartTime ;
        // Long emphasis phases are clamped to 1 s and shorter ones trimmed to 80%; either way the
        // effect starts when the intro ends. With the 0.6 s emphasis traced above it becomes 0.48
        // s and runs from 2.4 s to 2.88 s.
        if(emphasizeTime > 1.25f) {
            emphasizeTime = 1.0f;
            enlargeStartTime = inroStartTime;
        }else {
            emphasizeTime = emphasizeTime * 0.8f;
            enlargeStartTime = inroStartTime;
        }

        //上下左右进入的动画提前0.3秒结束
        float endRatio = inroStartTime - 0.3f;

        // ratio is intro progress from 0 to 1 and stays 1 once the intro is over; every intro
        // effect below interpolates on it.
        float ratio = 1f;

        // Edge entries finish 0.3 s early so the bounce can play before the intro ends. With time
        // 0 and an intro end of 1 s, endRatio is 0.7, and sec 0.35 gives ratio 0.5.
        if (scribeAnimaType == 12 || scribeAnimaType == 13 || scribeAnimaType == 14 || scribeAnimaType == 15) {//从左 -->右，从右-->左，必须执行完才能进入自由的缩放，旋转等
            if (sec < endRatio) {
                ratio = (sec - time) * 1.0f / (endRatio - time);
            }
        } else { //其他的自由基本上爱怎么弄就怎么弄
            // Other types run across the whole intro: time 0, intro end 2.4 and sec 1.2 give ratio
            // 0.5.
            if (sec < inroStartTime) {
                ratio = (sec - time) * 1.0f / (inroStartTime - time);
            }
        }

        // Layout position in pixels. It is the pivot for the scales and rotations below and the
        // point the content box is centered on.
        float layoutX = textControllerInfo.getLayoutX() * density;
        float layoutY = textControllerInfo.getLayoutY() * density;
        // Type 26 pivots on its move start point instead, unless either start coordinate equals
        // the fixed value compared here.
        if (scribeAnimaType == 26 && textControllerInfo.getAnimateParam() != null &&
                textControllerInfo.getAnimateParam().getMoveStartX() != -2.14748365E9f &&
                textControllerInfo.getAnimateParam().getMoveStartY() != -2.14748365E9f) {
            layoutX = textControllerInfo.getAnimateParam().getMoveStartX() * density;
            layoutY = textControllerInfo.getAnimateParam().getMoveStartY() * density;
        }


        float rad = 0;
        // This save is paired with the restores below, so the transforms and clips of this frame
        // stay local to it.
        canvas.save();

        if (edgePTS.getMainRelateParam() != null) {
            // Once the linked animation has started the item is gone, and nothing is drawn.
            if (sec >= edgePTS.getMainRelateParam().getTxtAniStartTime()) {//出框的时间
                canvas.restore();
                return;
            }
            // Exit phase: outRatio rises from 0 to 1 over the last outVideoTime seconds before the
            // linked start. A start of 10, an exit of 1.4 and sec 9.3 give 0.5 and alpha 127.
            if (sec >= edgePTS.getMainRelateParam().getTxtAniStartTime() - outVideoTime ) {//如果持续时间小于指定的
                float outRatio = (sec - edgePTS.getMainRelateParam().getTxtAniStartTime() + outVideoTime) / outVideoTime;
                int alpha = (int) ((1 - outRatio) * 255);
                // Exit types here change the canvas transform or the alpha of both paints; types 2
                // and 7 to 10 are handled later by clipping in content space.
                switch (edgePTS.getAnimateParam().getOutAniType()) {
                    case 0:
                        // Slides left until the layout rect's right edge reaches x 0 at outRatio
                        // 1.
                        canvas.translate(-outRatio * (edgePTS.getLayRect().left + edgePTS.getLayRect().width()), 0);
                        break;
                    case 1:
                        // Slides right until the rect's left edge reaches the canvas's right edge.
                        canvas.translate(outRatio * (canvas.getWidth() - edgePTS.getLayRect().left), 0);
                        break;
                    case 4:
                        // Shrinks from 1 to 0.5 about the layout point while fading.
                        canvas.scale((1 - outRatio) * 0.5f + 0.5f, (1 - outRatio) * 0.5f + 0.5f, layoutX, layoutY);
                        paintGraySrc.setAlpha(alpha);
                        paintEnlargeBorder.setAlpha(alpha);
                        break;
                    case 5:
                        // Grows from 1 to 2 while fading.
                        canvas.scale(outRatio + 1, outRatio + 1, layoutX, layoutY);
                        paintGraySrc.setAlpha(alpha);
                        paintEnlargeBorder.setAlpha(alpha);
                        break;
                    case 6:
                        paintGraySrc.setAlpha(alpha);
                        paintEnlargeBorder.setAlpha(alpha);
                        break;
                    case 11:
                        // Doubles in size while making one full clockwise turn, with no fade.
                        canvas.scale(1 + outRatio, 1 + outRatio, layoutX, layoutY);
                        rad = outRatio * 360;
                        canvas.rotate(rad, layoutX, layoutY);
                        break;
                    case 12:
                        // Halves in size while making one turn.
                        canvas.scale((1 - outRatio) * 0.5f + 0.5f, (1 - outRatio) * 0.5f + 0.5f, layoutX, layoutY);
                        rad = outRatio * 360;
                        canvas.rotate(rad, layoutX, layoutY);
                        break;
                    case 13:
                        paintGraySrc.setAlpha(alpha);
                        paintEnlargeBorder.setAlpha(alpha);
                        rad = outRatio * 360.0f;
                        canvas.rotate(rad, layoutX, layoutY);
                        break;
                    case 14:
                        paintGraySrc.setAlpha(alpha);
                        paintEnlargeBorder.setAlpha(alpha);
                        // Same fade as type 13, but turning the other way.
                        rad = -(outRatio * 360.0f);
                        canvas.rotate(rad, layoutX, layoutY);
                        break;
                    case 15:
                        // Moves left by 40% of the rect's center x; types 16 to 18 do the same to
                        // the right, up and down.
                        float offset = edgePTS.getLayRect().centerX() * 0.4f;
                        canvas.translate(offset * -outRatio, 0);
                        break;
                    case 16:
                        canvas.translate(edgePTS.getLayRect().centerX() * 0.4f * outRatio, 0);
                        break;
                    case 17:
                        canvas.translate(0, edgePTS.getLayRect().centerY() * 0.4f * -outRatio);

                        break;
                    case 18:
                        canvas.translate(0, edgePTS.getLayRect().centerY() * 0.4f * outRatio);

                        break;
                }
            }
        }

        // The lens exit applies only when its type is nonzero, and nothing is drawn once its
        // window has ended.
        if (edgePTS.getLensOutAniType() != 0) {
            if (sec >= lenOutEndTime) {//退场的时间
                canvas.restore();
                return;
            }
            if (sec >= lenOutStartTime) {//如果持续时间小于指定的
                // Only positive lens types animate; a negative type only gets the early return at
                // the window end.
                if (edgePTS.getLensOutAniType() > 0) {
                    // lensRatio falls from 1 to 0 across the lens window, so alpha fades from 255
                    // to 0; the halfway point gives 0.5 and alpha 127.
                    float lensRatio = 1 - (sec - lenOutStartTime) / (lenOutEndTime - lenOutStartTime);
                    int alpha = (int) (lensRatio * 255.0f);
                    switch (edgePTS.getLensOutAniType()) {
                        case 1: //由右向左出框
                            // Moves left until the rect has left the canvas at lensRatio 0; cases
                            // 2 to 4 push it out to the right, the top and the bottom.
                            canvas.translate((edgePTS.getLayRect().left + edgePTS.getLayRect().width()) * (lensRatio - 1), 0);
                            break;
                        case 2: //由左到右
                            canvas.translate((canvas.getWidth() - edgePTS.getLayRect().left) * (1 - lensRatio), 0);
                            break;
                        case 3: //由下到上 top
                            canvas.translate(0, (edgePTS.getLayRect().top + edgePTS.getLayRect().height()) * (lensRatio - 1));
                            break;
                        case 4: //由上到下 bottom
                            canvas.translate(0, (canvas.getHeight() - edgePTS.getLayRect().top) * (1 - lensRatio));
                            break;
                        case 5://放大消失
                            // Scales about the canvas center from 1 up to 2 as lensRatio drops.
                            canvas.scale(1 - lensRatio + 1, 1 - lensRatio + 1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                            paintGraySrc.setAlpha(alpha);
                            paintEnlargeBorder.setAlpha(alpha);
                            break;
                        case 6://缩小消失
                            // Scales about the canvas center from 1 down to 0.5.
                            canvas.scale(1 - (1 - lensRatio) / 2, 1 - (1 - lensRatio) / 2, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                            paintGraySrc.setAlpha(alpha);
                            paintEnlargeBorder.setAlpha(alpha);
                            break;
                        default: //渐变消失
                            paintGraySrc.setAlpha(alpha);
                            paintEnlargeBorder.setAlpha(alpha);
                            break;
                    }
                }
            }
        }

        // The emphasis window takes priority: while it is open, the intro effects in the else-if
        // chain below are skipped for this frame.
        if (scribeEmphasizeAnimType != -1 && sec >= enlargeStartTime && sec <= enlargeStartTime + emphasizeTime) {
            // Progress through the emphasis window from 0 to 1, because enlargeStartTime equals
            // time plus introVideoTime.
            float offset = (sec - time - introVideoTime) * 1.0f / emphasizeTime;

            switch (scribeEmphasizeAnimType) {
                case 0: //移动强调 平移
                    if (textControllerInfo.getAnimateParam() != null &&
                            textControllerInfo.getAnimateParam().checkMoveEmphasizeXYValid()) {
                        // Moves by the difference between the end and start points times offset,
                        // with pixel values truncated to int; the start point itself is not added.
                        int startX = (int) (textControllerInfo.getAnimateParam().getMoveEmphasizeStartX() * density);
                        int startY = (int) (textControllerInfo.getAnimateParam().getMoveEmphasizeStartY() * density);
                        int endX = (int) (textControllerInfo.getAnimateParam().getMoveEmphasizeEndX() * density);
                        int endY = (int) (textControllerInfo.getAnimateParam().getMoveEmphasizeEndY() * density);
                        //计算x y 方向上的offset
                        float xOffset = (endX - startX) * offset;
                        float yOffset = (endY - startY) * offset;
                        Log.e("1111111111111111111", xOffset + " startInfo: " + yOffset);
                        canvas.translate(xOffset, yOffset);
                    }

                    if (textControllerInfo.getAnimateParam() != null &&
                            textControllerInfo.getAnimateParam().checkMoveEmphasizeScaleValid()) {
                        // Interpolates from the start scale to the end scale, both multiplied by
                        // density; without valid scale values only type 26 falls back to the
                        // item's fixed scale.
                        float scaleStart = textControllerInfo.getAnimateParam().getMoveEmphasizeStartScale();
                        float scaleEnd = textControllerInfo.getAnimateParam().getMoveEmphasizeEndScale();
                        float scaleOffset = (scaleEnd - scaleStart) * offset;
                        float emphasizeScale = scaleStart * density + scaleOffset * density;
                        canvas.scale(emphasizeScale, emphasizeScale, layoutX, layoutY);
                    } else if (scribeAnimaType == 26) {
                        canvas.scale(scale, scale, layoutX, layoutY);
                    }

                    if (textControllerInfo.getAnimateParam() != null &&
                            textControllerInfo.getAnimateParam().checkMoveEmphasizeRotateValid()) {
                        // Rotates by the change from the start angle to the end angle times
                        // offset; type 26 without valid rotate values uses the item's own angle.
                        float rotateStart = textControllerInfo.getAnimateParam().getMoveEmphasizeStartRotate();
                        float rotateEnd = textControllerInfo.getAnimateParam().getMoveEmphasizeEndRotate();
                        canvas.rotate((rotateEnd - rotateStart) * offset, layoutX, layoutY);
                    } else if (scribeAnimaType == 26) {
                        canvas.rotate(textControllerInfo.getRotateAngle(), layoutX, layoutY);
                    }

                    break;

                case 1: //缩放
                    float scaleX = 0.0f;
                    float scaleY = 0.0f;
                    // Squash and stretch: offset 0.5 gives 1.5 wide by 0.75 tall, and offset 1
                    // returns to 1 by 1.
                    if (offset <= 0.5) {
                        scaleX = 1 + offset;
                        scaleY = 1 - offset / 2;
                    } else {
                        scaleX = 1.5f - offset + 0.5f;
                        scaleY = 0.75f + (offset - 0.5f) / 2;
                    }
                    canvas.scale(scaleX, scaleY, layoutX, layoutY);
                    break;

                case 2: //摇摆幅度小，中心点为文字中心
                    if (cycleInterpolator == null) {
                        cycleInterpolator = new CycleInterpolator(1f);
                    }
                    float initDegress = 0.0f;
                    float resDegress = BookVideoComposer.normalizeAngle(initDegress);
                    // The sine cycle tilts the item to +20 degrees at a quarter of the window, to
                    // -20 at three quarters and back to 0 at the end, pivoting on the layout
                    // point.
                    float randomDegress = cycleInterpolator.getInterpolation(offset) * 20.0f;

                    canvas.rotate(resDegress + BookVideoComposer.normalizeAngle(randomDegress), layoutX, layoutY);
                    break;
                case 3: //摇摆，中心点为顶边中间
                    if (cycleInterpolator == null) {
                        cycleInterpolator = new CycleInterpolator(1f);
                    }
                    float initDegress1 = 0.0f;
                    float resDegress1 = BookVideoComposer.normalizeAngle(initDegress1);
                    float randomDegress1 = cycleInterpolator.getInterpolation(offset) * 20.0f;

                    // Same swing, pivoting at the layout x on y 0.
                    canvas.rotate(resDegress1 + BookVideoComposer.normalizeAngle(randomDegress1), layoutX, 0);
                    break;
                case 4: //底边中间旋转
                    if (cycleInterpolator == null) {
                        cycleInterpolator = new CycleInterpolator(1f);
                    }
                    float initDegress2 = 0.0f;
                    float resDegress2 = BookVideoComposer.normalizeAngle(initDegress2);
                    float randomDegress2 = cycleInterpolator.getInterpolation(offset) * 20.0f;

                    // Same swing, pivoting at twice the layout y.
                    canvas.rotate(resDegress2 + BookVideoComposer.normalizeAngle(randomDegress2), layoutX, layoutY * 2);
                    break;
                case 5: //跳动
                    float res = 0;
                    // Pulse from 1 up to 1.5 at the midpoint and back to 1.
                    if (offset <= 0.5f) {
                        res = 1 + offset;
                    } else {
                        res = 1.5f - offset + 0.5f;
                    }
                    canvas.scale(res, res, layoutX, layoutY);
                    break;
                case 6: //先缩小再恢复
                    // Values up to 0.5 are mirrored, so the scale goes from 1 down to 0.5 and then
                    // follows offset back up to 1.
                    if (offset <= 0.5f) {
                        offset = 1 - offset;
                    }
                    canvas.scale(offset, offset, layoutX, layoutY);
                    break;
                case 7: //放大缩小
                    float zoomScale;
                    // Piecewise zoom over segments of 40, 35, 13 and 12 percent: the first grows
                    // from 1 to 1.4, and the second comes down to 0.95 at offset 0.75.
                    if (offset <= 0.4f) { //占比40%，这里缩放都是整个句子
                        zoomScale = 1 + offset;
                    } else if (offset > 0.4f && offset <= 0.75f) {//占比35%
                        zoomScale = 1.4f - offset * 0.6f;
                    } else if (offset > 0.75f && offset <= 0.88f) {//占比13%
                        zoomScale = 0.3f + offset;
                    } else {//占比12%
                        zoomScale = offset * 0.12f;
                    }
                    canvas.scale(zoomScale, zoomScale, layoutX, layoutY);
                    break;

                case 8: //缩小
                    float shrinkScale;
                    // Four segments split the window 40, 35, 13 and 12 percent; the first shrinks
                    // from 1 to 0.6.
                    if (offset <= 0.4f) { //占比40%
                        shrinkScale = 1 - offset;
                    } else if (offset > 0.4f && offset <= 0.75f) { //占比35%
                        shrinkScale = 0.5f + offset * 3f / 5f;
                    } else if (offset > 0.75f && offset <= 0.88f) { //占比13%
                        shrinkScale = 1.1f - offset / 4;
                    } else {//占比12%
                        shrinkScale = offset * 1.05f;
                    }
                    canvas.scale(shrinkScale, shrinkScale, layoutX, layoutY);
                    break;

                case 9: //抖动
                    float offsetY;
                    // Vertical shake scaled by layoutY, with negative values moving up: at offset
                    // 0.25 the item is up by a quarter of layoutY. The final else is reached only
                    // for offsets above 1.
                    if (offset <= 0.25f) {
                        offsetY = -(offset * layoutY);
                    } else if (offset > 0.25f && offset <= 0.5f) {
                        offsetY = (offset * layoutY) / 2;
                    } else if (offset > 0.5f && offset <= 0.75f) {
                        offsetY = (offset - 0.5f) * layoutY;
                    } else if (offset > 0.75f && offset <= 1f) {
                        offsetY = 0 - ((offset - 0.75f) * layoutY);
                    } else {
                        offsetY = 0.0f;
                    }
                    canvas.translate(0, offsetY);
                    break;
                case 10: //闪烁
                    int alpha;
                    // Blink: alpha is computed straight from offset and falls during the first and
                    // third quarters; offset 0.1 gives 229.
                    if (offset <= 0.25f || (offset > 0.5f && offset <= 0.75f)) {
                        alpha = (int) ((1 - offset) * 255);
                    } else {
                        alpha = (int) (offset * 255);
                    }
                    paintEnlargeBorder.setAlpha(alpha);
                    paintGraySrc.setAlpha(alpha);
                    canvas.scale(1, 1, layoutX, layoutY);
                    break;
                case 11:  //水平翻转动画
                    // Horizontal flip: the x scale goes from 1 to 0 at offset 0.25, to -1
                    // (mirrored) at 0.5, and back through 0 to 1 at offset 1.
                    if (offset <= 0.5f) {
                        canvas.scale(1 - offset * 4, 1, layoutX, layoutY);
                    } else {
                        canvas.scale(-1 + (offset - 0.5f) * 4, 1, layoutX, layoutY);
                    }
                    break;
                case 12://竖直翻转动画
                    // Same flip along the y axis.
                    if (offset <= 0.5f) {
                        canvas.scale(1, 1 - offset * 4, layoutX, layoutY);
                    } else {
                        canvas.scale(1, -1 + (offset - 0.5f) * 4, layoutX, layoutY);
                    }
                    break;
            }

        } else if (scribeAnimaType == 0&&ratio < 1) { //由左向右
            // Enters from the right: at ratio 0 it is shifted by the distance from the rect's left
            // edge to the canvas's right edge, and it reaches its place at 1.
            canvas.translate((canvas.getWidth() - edgePTS.getLayRect().left) * (1 - ratio), 0);
        } else if (scribeAnimaType == 1&&ratio < 1) { //由右向左
            // Enters from the left, starting with the rect's right edge at x 0.
            canvas.translate((edgePTS.getLayRect().left + edgePTS.getLayRect().width()) * (ratio - 1), 0);
        } else if (scribeAnimaType == 5) {
            // Starts at twice the size and shrinks to 1; the fade for this type is set later, next
            // to its listener call.
            canvas.scale(2 - ratio, 2 - ratio, layoutX, layoutY);
        } else if (scribeAnimaType == 6) {
            // Grows from 0.5 to 1.
            canvas.scale(ratio / 2 + 0.5f, ratio / 2 + 0.5f, layoutX, layoutY);
        } else if (scribeAnimaType == 12 || scribeAnimaType == 13 || scribeAnimaType == 14 || scribeAnimaType == 15) {//顶部、底部、左侧、右侧进入
            // The bounce amplitude is 2% of the canvas height for vertical entries and 2% of its
            // width for horizontal ones.
            float px = canvas.getHeight() * 0.02f;
            if (scribeAnimaType == 14 || scribeAnimaType == 15) {
                px = canvas.getWidth() * 0.02f;
            }
            // After the entry finishes and until the intro ends, the item bounces. relaRadio
            // repeats every 0.15 s, so the 0.3 s between endRatio and enlargeStartTime holds two
            // bounces, each rising to px and back through ScribeInterpolator.
            if (ratio >= 1.0f) {//入场动画执行完了
                if (interpolator == null) {
                    interpolator = new ScribeInterpolator();
                }
                if (sec < enlargeStartTime) { //如果没有到强调开始的时间，这就是抖动
                    float relaRadio = ((sec - endRatio) % 0.15f) / 0.15f;
                    float showRadio = interpolator.getInterpolation(relaRadio);
                    if (scribeAnimaType == 14 || scribeAnimaType == 15) {
                        canvas.translate(px * showRadio, 0);
                    } else {
                        canvas.translate(0, px * showRadio);
                    }
                }
            } else {
                // During the entry the item slides in from beyond the top edge; types 13 to 15 use
                // the bottom, left and right edges.
                if (scribeAnimaType == 12) { //顶部进入
                    canvas.translate(0, (edgePTS.getLayRect().top + edgePTS.getLayRect().height()) * (ratio - 1));
                } else if (scribeAnimaType == 13) {//底部进入
                    canvas.translate(0, (canvas.getHeight() - edgePTS.getLayRect().top) * (1 - ratio));
                } else if (scribeAnimaType == 14) {//左侧进入
                    canvas.translate((edgePTS.getLayRect().left + edgePTS.getLayRect().width()) * (ratio - 1), 0);
                } else { //右侧进入
                    canvas.translate((canvas.getWidth() - edgePTS.getLayRect().left) * (1 - ratio), 0);
                }
            }
        } else if (scribeAnimaType == 16) { //顺时针旋转并放大
            // One full clockwise turn while growing from 0.5 to 1.
            rad = ratio * 360;
            canvas.rotate(rad, layoutX, layoutY);
            canvas.scale(ratio / 2 + 0.5f, ratio / 2 + 0.5f, layoutX, layoutY);
        } else if (scribeAnimaType == 17) { //顺时针旋转并缩小
            rad = ratio * 360;
            canvas.rotate(rad, layoutX, layoutY);
            // One full turn while shrinking from 2 to 1.
            canvas.scale(2-ratio, 2-ratio, layoutX, layoutY);
        } else if (scribeAnimaType == 18) { //顺时针旋转
            rad = ratio *  360;
            canvas.rotate(rad, layoutX, layoutY);
        } else if (scribeAnimaType == 19) {
            // One full counterclockwise turn.
            rad = -(ratio * 360);
            canvas.rotate(rad, layoutX, layoutY);
        } else if (scribeAnimaType == 20) {//向左生长
            // Shifted by 40% of the rect's center coordinate, decaying to 0; types 20 and 22 start
            // to the left or above, and 21 and 23 to the right or below.
            float offset = edgePTS.getLayRect().centerX() * 0.4f;
            canvas.translate(offset * (ratio - 1), 0);
        } else if (scribeAnimaType == 21) {//向右生长
            float offset = edgePTS.getLayRect().centerX() * 0.4f;
            canvas.translate(offset * (1 - ratio), 0);
        } else if (scribeAnimaType == 22) {//向上生长
            float offset = edgePTS.getLayRect().centerY() * 0.4f;
            canvas.translate(0, offset * (ratio - 1));
        } else if (scribeAnimaType == 23) {//向下生长
            float offset = edgePTS.getLayRect().centerY() * 0.4f;
            canvas.translate(0, offset * (1 - ratio));
        } else if (scribeAnimaType == 26) {
            // Type 26 moves by (end - start) × ratio in pixels, while the pivot was set to the
            // move start point above when one was given.
            if (textControllerInfo.getAnimateParam() != null &&
                    textControllerInfo.getAnimateParam().checkMoveXYValid()) {
                int startX = (int) (textControllerInfo.getAnimateParam().getMoveStartX() * density);
                int startY = (int) (textControllerInfo.getAnimateParam().getMoveStartY() * density);
                int endX = (int) (textControllerInfo.getAnimateParam().getMoveEndX() * density);
                int endY = (int) (textControllerInfo.getAnimateParam().getMoveEndY() * density);
                //计算x y 方向上的offset
                float xOffset = (endX - startX) * ratio;
                float yOffset = (endY - startY) * ratio;
                canvas.translate(xOffset, yOffset);
            }
            if (textControllerInfo.getAnimateParam() != null &&
                    textControllerInfo.getAnimateParam().checkMoveScaleValid()) {
                // Interpolates from the start scale to the end scale, both multiplied by density;
                // without valid values the item's fixed scale is used.
                float scaleStart = textControllerInfo.getAnimateParam().getMoveStartScale();
                float scaleEnd = textControllerInfo.getAnimateParam().getMoveEndScale();
                float scaleOffset = (scaleEnd - scaleStart) * ratio;
                float scale1 = scaleStart * density + scaleOffset * density;
                canvas.scale(scale1, scale1, layoutX, layoutY);
            } else {
                canvas.scale(scale, scale, layoutX, layoutY);
            }

            if (textControllerInfo.getAnimateParam() != null &&
                    textControllerInfo.getAnimateParam().checkMoveRotateValid()) {
                // Rotates by the angle change times ratio; the start angle is added after this
                // chain, so the total is start + (end - start) × ratio.
                float rotateStart = textControllerInfo.getAnimateParam().getMoveStartRotate();
                float rotateEnd = textControllerInfo.getAnimateParam().getMoveEndRotate();
                canvas.rotate((rotateEnd - rotateStart) * ratio, layoutX, layoutY);
            } else {
                canvas.rotate(textControllerInfo.getRotateAngle(), layoutX, layoutY);
            }
        }

        float right = 0, left = 0, top = 0, bottom = 0;
        float slideInRatio = ratio;
        float outSlideInRatio = ratio;
        Path currentPath = null;


        // Non-26 types get the item's own rotation and scale here, inside all the effects above.
        // Type 26 has already applied its scale and rotation, and only adds its start angle when
        // the rotation is interpolated.
        if(scribeAnimaType != 26) {
            canvas.rotate(textControllerInfo.getRotateAngle(), layoutX, layoutY);
            canvas.scale(scale, scale, layoutX, layoutY);
        }else {
            if (textControllerInfo.getAnimateParam() != null &&
                    textControllerInfo.getAnimateParam().checkMoveRotateValid()) {
                //写字动画直接先复原
                float rotateStart = textControllerInfo.getAnimateParam().getMoveStartRotate();
                canvas.rotate(rotateStart, layoutX, layoutY);
            }
        }

        if (txtInfo != null) {//需要平移画布
            // Moves the origin so the content box, sized by the split text lines or else by the
            // source bitmap, is centered on the layout point. From here on coordinates are local
            // to the content, with (0,0) at its top-left.
            canvas.translate(layoutX - txtInfo.lineMaxWidth / 2.0f, layoutY - txtInfo.totalHeight / 2.0f);
        }else {
            canvas.translate(layoutX - edgePTS.getSrcBitmap().getWidth() / 2.0f, layoutY - edgePTS.getSrcBitmap().getHeight() / 2.0f);
        }

        if (edgePTS.getMainRelateParam() != null) {
            if (sec >= edgePTS.getMainRelateParam().getTxtAniStartTime()) {//出框的时间
                canvas.restore();
                return;
            }

            // Second pass of the exit: the types handled here clip in content space, using the
            // same 0 to 1 progress as the first pass.
            if (sec >= edgePTS.getMainRelateParam().getTxtAniStartTime() - outVideoTime) {//出框
                outSlideInRatio = (sec - edgePTS.getMainRelateParam().getTxtAniStartTime() + outVideoTime) / outVideoTime;
                switch (edgePTS.getAnimateParam().getOutAniType()) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    // Diagonal erase: the region where x + y ≤ outSlideInRatio × (width + height)
                    // is cut away, so the content disappears starting at the top-left corner. The
                    // save taken here is undone just before the hand is drawn further down.
                    case 2://向左擦除式
                        if (outSlideInRatio < 1.0f) {
                            canvas.save();
                            //需要根据切分后的行信息进行计算
                            float emRight, emTop, emBottom, emLeft;
                            if (txtInfo != null) {//需要根据切分信息确实实际的宽高
                                emRight = txtInfo.getTxtShowRectF().width();
                                emBottom = txtInfo.getTxtShowRectF().height();
                            }else {
                                emRight = edgePTS.getSrcBitmap().getWidth();
                                emBottom = edgePTS.getSrcBitmap().getHeight();
                            }
                            emLeft = 0;
                            emTop = 0;
                            currentPath = new Path();
                            currentPath.moveTo(0, 0);
                            float maxRatio;
                            // Wide box traced with width 200 and height 100: progress 0.5 gives
                            // maxRatio 150, which is past the height but within the width, so the
                            // polygon is (0,0), (150,0), (50,100), (0,100). The em values become
                            // the endpoints of the moving edge, (emRight, emTop) and (emLeft,
                            // emBottom).
                            if (emRight > emBottom) {
                                maxRatio = outSlideInRatio * (emBottom + emRight);
                                if (maxRatio <= emBottom) {
                                    currentPath.lineTo(maxRatio, 0);
                                    currentPath.lineTo(0, maxRatio);
                                    emBottom = maxRatio;
                                    emRight = maxRatio;
                                } else if (maxRatio <= emRight) {
                                    emLeft = maxRatio - emBottom;
                                    currentPath.lineTo(maxRatio, 0);
                                    currentPath.lineTo(emLeft, emBottom);
                                    currentPath.lineTo(0, emBottom);
                                    emRight = maxRatio;
                                } else {
                                    // The edge has passed the top-right corner: progress 0.9 gives
                                    // maxRatio 270, emTop 70 and emLeft 170, and the corners
                                    // (200,70) and (170,100) both lie on x + y = 270.
                                    emTop = maxRatio - emRight;
                                    emLeft = emRight - emBottom + maxRatio - emRight;
                                    currentPath.lineTo(emRight, 0);
                                    currentPath.lineTo(emRight, emTop);
                                    currentPath.lineTo(emLeft, emBottom);
                                    currentPath.lineTo(0, emBottom);
                                }
                            } else {
                                // Tall or square box: the same sweep, except that in the middle
                                // case the edge runs from the right side down to the left side.
                                maxRatio = outSlideInRatio * (emBottom + emRight);

                                if (maxRatio <= emRight) {
                                    currentPath.lineTo(maxRatio, 0);
                                    currentPath.lineTo(0, maxRatio);
                                    emBottom = maxRatio;
                                    emRight = maxRatio;
                                } else if (maxRatio <= emBottom) {
                                    emTop = maxRatio - emRight;
                                    currentPath.lineTo(emRight, 0);
                                    currentPath.lineTo(emRight, emTop);
                                    currentPath.lineTo(0, maxRatio);
                                    emBottom = maxRatio;
                                } else {
                                    emTop = emBottom - emRight + maxRatio - emBottom;
                                    emLeft = maxRatio - emBottom;
                                    currentPath.lineTo(emRight, 0);
                                    currentPath.lineTo(emRight, emTop);
                                    currentPath.lineTo(emLeft, emBottom);
                                    currentPath.lineTo(0, emBottom);
                                }
                            }

                            currentPath.lineTo(0, 0);
                            // DIFFERENCE removes the swept polygon from the clip, so only the part
                            // not yet erased gets drawn.
                            canvas.clipPath(currentPath, Region.Op.DIFFERENCE);
                            // The edge endpoints are kept so the hand can follow the erasing edge
                            // later.
                            left = emLeft;
                            top = emTop;
                            right = emRight;
                            bottom = emBottom;
                        }
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        //需要根据切分后的行信息进行计算
                        if (outSlideInRatio < 1.0f) {
                            // Exit types 7 to 10 cut away a strip of the source bitmap growing
                            // from its left, right, top or bottom edge. No save is taken here, so
                            // the clip lasts until the final restore.
                            RectF outSlideR = new RectF();
                            switch (edgePTS.getAnimateParam().getOutAniType()) {
                                case 7:
                                    outSlideR.left = 0;
                                    outSlideR.right = edgePTS.getSrcBitmap().getWidth() * outSlideInRatio;
                                    outSlideR.top = 0;
                                    outSlideR.bottom = edgePTS.getSrcBitmap().getHeight();
                                    break;
                                case 8:
                                    outSlideR.left = (1 - outSlideInRatio) * edgePTS.getSrcBitmap().getWidth();
                                    outSlideR.right = edgePTS.getSrcBitmap().getWidth();
                                    outSlideR.top = 0;
                                    outSlideR.bottom = edgePTS.getSrcBitmap().getHeight();
                                    break;
                                case 9:
                                    outSlideR.left = 0;
                                    outSlideR.right = edgePTS.getSrcBitmap().getWidth();
                                    outSlideR.top = 0;
                                    outSlideR.bottom = edgePTS.getSrcBitmap().getHeight() * outSlideInRatio;
                                    break;
                                case 10:
                                    outSlideR.left = 0;
                                    outSlideR.right = edgePTS.getSrcBitmap().getWidth();
                                    outSlideR.top = (1 - outSlideInRatio) * edgePTS.getSrcBitmap().getHeight();
                                    outSlideR.bottom = edgePTS.getSrcBitmap().getHeight();
                                    break;
                            }
                            canvas.clipRect(outSlideR, Region.Op.DIFFERENCE);
                        }
                        break;
                }
            }
        }



        //画笔画字
        if (scribeAnimaType == 2) {
            // Types 2, 24 and 25 leave drawing to the listener, passing intro progress and intro
            // length. Every other type from 0 to 26 calls onFrame, and any type outside that range
            // gets no callback.
            scribeAnimListener.onSlideOut(slideInRatio, introVideoTime);
        }else if(scribeAnimaType == 24) {
            scribeAnimListener.onSlideIn(slideInRatio, introVideoTime);
        }else if(scribeAnimaType == 25) {
            scribeAnimListener.onSlideIn(slideInRatio, introVideoTime);
        } else if (scribeAnimaType == 0 || scribeAnimaType == 1) {
            // Types 0 and 1 draw the content, and while it is still entering they place the hand
            // at the content center so it moves with the slide.
            scribeAnimListener.onFrame();
            //写字笔遍历文字,在写字笔还没到达文字终点前
            if (ratio < 1.0f && handCurrentBitmap != null) {
                if (txtInfo != null) {
                    drawBitmapRotated(canvas, txtInfo.getTxtShowRectF().centerX(),
                            txtInfo.getTxtShowRectF().centerY(),
                            handCurrentBitmap, scale, handCurrentOffsetX, handCurrentOffsetY, textControllerInfo.getRotateAngle());
                }else {
                    drawBitmapRotated(canvas, edgePTS.getSrcBitmap().getWidth() / 2f, edgePTS.getSrcBitmap().getHeight() / 2f,
                            handCurrentBitmap, scale, handCurrentOffsetX, handCurrentOffsetY, textControllerInfo.getRotateAngle());
                }
            }
        } else if (scribeAnimaType == 3) {
            //由左上到右下
            Path scribePath = null;
            // Type 3 reveals the content along the same diagonal sweep as the erase exit, but
            // clips to the swept polygon itself, so the visible area grows from the top-left
            // corner.
            float emRight = 0, emTop = 0, emBottom = 0, emLeft = 0;
            if (ratio < 1.0f) {
                //需要根据切分后的行信息进行计算
                canvas.save();
                if (txtInfo != null) {//需要根据切分信息确实实际的宽高
                    emRight = txtInfo.getTxtShowRectF().width();
                    emBottom = txtInfo.getTxtShowRectF().height();
                }else {
                    emRight = edgePTS.getSrcBitmap().getWidth();
                    emBottom = edgePTS.getSrcBitmap().getHeight();
                }

                scribePath = new Path();
                scribePath.moveTo(0, 0);
                float maxRatio;
                if (emRight > emBottom) {
                    maxRatio = ratio * (emBottom + emRight);
                    if (maxRatio <= emBottom) {
                        scribePath.lineTo(maxRatio, 0);
                        scribePath.lineTo(0, maxRatio);
                        emBottom = maxRatio;
                        emRight = maxRatio;
                    } else if (maxRatio <= emRight) {
                        emLeft = maxRatio - emBottom;
                        scribePath.lineTo(maxRatio, 0);
                        scribePath.lineTo(emLeft, emBottom);
                        scribePath.lineTo(0, emBottom);
                        emRight = maxRatio;
                    } else {
                        emTop = maxRatio - emRight;
                        emLeft = emRight - emBottom + maxRatio - emRight;
                        scribePath.lineTo(emRight, 0);
                        scribePath.lineTo(emRight, emTop);
                        scribePath.lineTo(emLeft, emBottom);
                        scribePath.lineTo(0, emBottom);
                    }
                } else {
                    maxRatio = ratio * (emBottom + emRight);
                    if (maxRatio <= emRight) {
                        scribePath.lineTo(maxRatio, 0);
                        scribePath.lineTo(0, maxRatio);
                        emBottom = maxRatio;
                        emRight = maxRatio;
                    } else if (maxRatio <= emBottom) {
                        emTop = maxRatio - emRight;
                        scribePath.lineTo(emRight, 0);
                        scribePath.lineTo(emRight, emTop);
                        scribePath.lineTo(0, maxRatio);
                        emBottom = maxRatio;
                    } else {
                        emTop = emBottom - emRight + maxRatio - emBottom;
                        emLeft = maxRatio - emBottom;
                        scribePath.lineTo(emRight, 0);
                        scribePath.lineTo(emRight, emTop);
                        scribePath.lineTo(emLeft, emBottom);
                        scribePath.lineTo(0, emBottom);
                    }
                }

                scribePath.lineTo(0, 0);
                // Intersecting clip: only the swept part is visible while onFrame draws.
                canvas.clipPath(scribePath);
            }

            scribeAnimListener.onFrame();
            if(ratio < 1.0f) {
                // Restoring before the hand is drawn keeps the hand outside the clip.
                canvas.restore();
                if (scribePath != null && handCurrentBitmap != null) {
                    // sec × 30 modulo 8 gives a phase that repeats every 8/30 s, moving the hand
                    // along the edge from (emRight, emTop) to (emLeft, emBottom). With edge
                    // (150,0) to (50,100) and phase 0.25 it sits at (125, 25), which lies on x + y
                    // = 150.
                    float mTime = sec * 30.0f;
                    float remainder = mTime % 8;
                    float percent = remainder / 8;
                    float reverseRemainder = 1 - percent;

                    float toX = emRight - emLeft;
                    float deltaRight = toX * reverseRemainder + emLeft;
                    float toY = emBottom - emTop;
                    float deltaRight2 = emTop + toY * percent;

                    drawBitmapRotated(canvas, deltaRight, deltaRight2, handCurrentBitmap, scale, handCurrentOffsetX, handCurrentOffsetY, textControllerInfo.getRotateAngle());
                }
            }
        } else if (scribeAnimaType == 4) {
            scribeAnimListener.onFrame();
        } else if (scribeAnimaType == 5) { //渐变出现
            // Fade-in tied to intro progress, so ratio 0.5 gives alpha 127. This replaces any
            // alpha that the exit or lens branches above set on paintGraySrc.
            paintGraySrc.setAlpha((int) (ratio * 255));
            scribeAnimListener.onFrame();
        } else if (scribeAnimaType == 6) {
            paintGraySrc.setAlpha((int) (ratio * 255));
            scribeAnimListener.onFrame();
        } else if (scribeAnimaType == 7) {
            paintGraySrc.setAlpha((int) (ratio * 255));
            scribeAnimListener.onFrame();
        } else if (scribeAnimaType == 8 || scribeAnimaType == 9 || scribeAnimaType == 10 || scribeAnimaType == 11) {
            // Types 8 to 11 reveal a strip growing from the left, right, top or bottom edge of the
            // source bitmap; width 300 and ratio 0.4 under type 9 shows x 180 to 300.
            if (ratio < 1.0f) {
                //需要根据切分后的行信息进行计算
                canvas.save();
                RectF outSlideR = new RectF();
                switch (scribeAnimaType) {
                    case 8:
                        outSlideR.left = 0;
                        outSlideR.right = edgePTS.getSrcBitmap().getWidth() * ratio;
                        outSlideR.top = 0;
                        outSlideR.bottom = edgePTS.getSrcBitmap().getHeight();
                        break;
                    case 9:
                        outSlideR.left = (1 - ratio) * edgePTS.getSrcBitmap().getWidth();
                        outSlideR.right = edgePTS.getSrcBitmap().getWidth();
                        outSlideR.top = 0;
                        outSlideR.bottom = edgePTS.getSrcBitmap().getHeight();
                        break;
                    case 10:
                        outSlideR.left = 0;
                        outSlideR.right = edgePTS.getSrcBitmap().getWidth();
                        outSlideR.top = 0;
                        outSlideR.bottom = edgePTS.getSrcBitmap().getHeight() * ratio;
                        break;
                    case 11:
                        outSlideR.left = 0;
                        outSlideR.right = edgePTS.getSrcBitmap().getWidth();
                        outSlideR.top = (1 - ratio) * edgePTS.getSrcBitmap().getHeight();
                        outSlideR.bottom = edgePTS.getSrcBitmap().getHeight();
                        break;
                }

                canvas.clipRect(outSlideR);
            }
            scribeAnimListener.onFrame();
            // Drops the reveal clip once the listener has drawn.
            if (ratio < 1.0f) {
                canvas.restore();
            }
        }else if (scribeAnimaType == 12 || scribeAnimaType == 13 || scribeAnimaType == 14 || scribeAnimaType == 15 ||
                scribeAnimaType == 16 || scribeAnimaType == 17 ||
                scribeAnimaType == 26) {
            scribeAnimListener.onFrame();
        }else if(scribeAnimaType == 18 || scribeAnimaType == 19 ||
                scribeAnimaType == 20 || scribeAnimaType == 21 || scribeAnimaType == 22 || scribeAnimaType == 23) {
            paintGraySrc.setAlpha((int) (ratio * 255));
            scribeAnimListener.onFrame();
        }
        // After the content has been drawn, the exit pass draws the next hand bitmap over it.
        if (edgePTS.getMainRelateParam() != null) {
            if (sec >= edgePTS.getMainRelateParam().getTxtAniStartTime()) {//出框的时间
                return;
            }

            if (sec >= edgePTS.getMainRelateParam().getTxtAniStartTime() - outVideoTime) {//出框
                switch (edgePTS.getAnimateParam().getOutAniType()) {
                    case 0:
                    // For exit types 0 and 1 the hand stays at the content center while the
                    // content slides away.
                    case 1://由右到左出框
                        if (txtInfo != null) {//需要根据切分信息确实实际的宽高
                            drawBitmapRotated(canvas, txtInfo.getTxtShowRectF().centerX(),
                                    txtInfo.getTxtShowRectF().centerY(),
                                    handNextBitmap, scale, handNextOffsetX, handNextOffsetY, textControllerInfo.getRotateAngle());
                        }else {
                            drawBitmapRotated(canvas, edgePTS.getSrcBitmap().getWidth() / 2f, edgePTS.getSrcBitmap().getHeight() / 2f,
                                    handNextBitmap, scale, handNextOffsetX, handNextOffsetY, textControllerInfo.getRotateAngle());
                        }
                        break;
                    case 2://向左擦除式
                        // For the diagonal erase, the clip saved above is dropped first so the
                        // hand is not cut off. The hand then follows the erasing edge with the
                        // same 8/30 s phase as the type 3 reveal.
                        if (currentPath != null) {
                            if (outSlideInRatio < 1.0f) {
                                canvas.restore();
                            }

                            float mTime = sec * 30.0f;
                            float remainder = mTime % 8;
                            float percent = remainder / 8;
                            float reverseRemainder = 1 - percent;

                            float toX = right - left;
                            float deltaRight = toX * reverseRemainder + left;
                            float toY = bottom - top;
                            float deltaRight2 = (top + toY * percent);

                            drawBitmapRotated(canvas, deltaRight, deltaRight2, handNextBitmap, scale, handNextOffsetX, handNextOffsetY, textControllerInfo.getRotateAngle());
                        }
                        break;
                }
            }
        }

        // Pops this frame's save so its transforms and clips do not carry over to the caller's
        // later drawing.
        canvas.restore();
    }


    /**
     * Draws a hand bitmap at (x, y), undoing the given scale and rotation about that point so the
     * hand stays upright and at its own pixel size while following the transformed content. (px,
     * py) is the point inside the bitmap that lands on (x, y). A null, recycled or empty bitmap
     * draws nothing, and scale must be nonzero.
     */
    public static void drawBitmapRotated(Canvas canvas, float x, float y, Bitmap bitmap, float scale, float px, float py, float rotate) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;
        canvas.save();
        float tempScale = 1f / scale;
        canvas.scale(tempScale, tempScale, x, y);
        // Both inverse steps pivot on (x, y), so the anchor point stays fixed on screen.
        canvas.rotate(-rotate, x, y);
        canvas.drawBitmap(bitmap, x - px, y - py, null);
        canvas.restore();
    }

    /**
     * Callbacks through which the caller draws the content itself, on the canvas as it is
     * transformed and clipped at the moment of the call.
     */
    public interface ScribeAnimListener{

        /**
         * Called only for type 2, with intro progress and the intro length in seconds.
         */
        void onSlideOut(float slideInRatio, float txtAniTime);

        /**
         * Called for types 24 and 25 with the same arguments.
         */
        void onSlideIn(float slideInRatio, float txtAniTime);

        /**
         * Called for every other type from 0 to 26, after its clip and alpha are in place.
         */
        void onFrame();
    }

    /**
     * Bounce curve: 0 for negative input, rising from 0 to 1 with ease-in-out over the first half,
     * then falling back to 0 over the second half. Input 0.25 gives 0.5 and input 0.5 gives 1.
     */
    class ScribeInterpolator implements Interpolator {
        private AccelerateDecelerateInterpolator accelerateInterpolator;
        private DecelerateInterpolator decelerateInterpolator;
        @Override
        public float getInterpolation(float input) {
            // Both delegates are created on the first call and kept for later calls.
            if(accelerateInterpolator == null) {
                accelerateInterpolator = new AccelerateDecelerateInterpolator();
            }

            if(decelerateInterpolator == null) {
                decelerateInterpolator = new DecelerateInterpolator();
            }


            if (input < 0) {
                return 0;
            } else if (input <= 0.5f) {
                float process = input * 2;
                return accelerateInterpolator.getInterpolation(process);
            } else {
                float process = (input - 0.5f) * 2;
                return 1 - accelerateInterpolator.getInterpolation(process);
            }
        }
    }


}
