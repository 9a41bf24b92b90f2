/*
 * Animates a title layer on each frame through an enter effect, a looping repeat effect and a
 * fade-out exit, all driven by an AnimateParam and timed in microseconds. A constructor turns the
 * param's seconds into the timeline fields textStartTime, enterEndTime, exitStartTime and
 * exitEndTime, along with the layer's base size, position and rotation. run compares the frame
 * time against those fields: it sets visibility, applies the exit fade, then the enter pose and
 * effect, then the repeat effect, so later steps overwrite what earlier ones set on the same
 * frame. Interpolators and the jitter table are created on first use and reused across frames.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public class TitleAnimation2  extends Animation {

    /**
     * Length of one repeat cycle in microseconds; both constructors replace this default with the
     * param's repeat time.
     */
    long repeatPeriod = 2000000;
    AnimateParam animateParam;
    CycleInterpolator cycleInterpolator;
    PingPongInterpolator pingPongInterpolator;
    AccelerateDecelerateInterpolator accelInterpolator = new AccelerateDecelerateInterpolator();
    DecelerateInterpolator decelInterpolator = new DecelerateInterpolator();

    float scaledWidth;
    float scaledHeight;
    float posX;
    float posY;
    float rotation;
    long duration;
    long enterEndTime = 0;
    long textStartTime = 0;
    /**
     * Slide and bob distances, added directly to posX and posY and signed by directionX and
     * directionY.
     */
    float slideOffsetX = .15f;
    float slideOffsetY = .08f;
    JitterTable jitterTable;
    int directionY;
    int directionX;
    long exitStartTime;
    long exitEndTime;

    /**
     * scale converts layout coordinates and sizes; dur is the total length in microseconds and
     * bounds the repeat phase.
     */
    public TitleAnimation2(TextControllerInfo value, float scale, long dur, int directionX, int directionY){

        this.directionX = directionX;
        this.directionY = directionY;

        this.duration = dur;
        // Geometry taken from the controller itself survives only when there is no AnimateParam,
        // because the return below skips the move-start values that replace it.
        scaledWidth = value.getPicRealWidth() * value.getScale() * scale;
        scaledHeight = value.getPicRealHeight() * value.getScale() * scale;
        posX = value.getLayoutX() * scale;
        posY = value.getLayoutY() * scale;
        rotation = BookVideoComposer.normalizeAngle(value.getRotateAngle());

        AnimateParam textContollerAnimate = value.getAnimateParam();

        this.animateParam = textContollerAnimate;

        if(animateParam == null)
            return;
        if(animateParam.getAniTypeEnter() != 0){
            // Example: timeEnter 0.5 gives enterEndTime 500,000; with txtAniStartTime 1.0 below,
            // textStartTime becomes 1,000,000 and enterEndTime 1,500,000.
            enterEndTime = (long) (animateParam.getTimeEnter() * 1000000);
        }

        if(animateParam.getTxtAniStartTime() > 0){
            textStartTime = (long) (animateParam.getTxtAniStartTime() * 1000000);
            enterEndTime += textStartTime;
        }
        // Order 0 places the exit after the enter plus titleDuring: titleDuring 2 and timeExit 0.5
        // with the example above give an exit from 3,500,000 to 4,000,000. For any other order the
        // exit times stay 0.
        if(value.getAnimateParam().getTitleOrder() == 0){
            exitStartTime = (long) (value.getAnimateParam().getTitleDuring() * 1000000);
            exitStartTime += enterEndTime;
            exitEndTime = (long)(exitStartTime + value.getAnimateParam().getTimeExit() * 1000000);


        }else if(value.getAnimateParam().getTitleOrder() == 2){

            // Shift the enter animation so that the title lasts titleDuring until the end
            enterEndTime = dur - (long)(value.getAnimateParam().getTitleDuring() * 1000000);
            // Example: dur 5,000,000, titleDuring 2 and timeEnter 0.5 give enterEndTime 3,000,000
            // and textStartTime 2,500,000, overriding any txtAniStartTime.
            textStartTime = enterEndTime  - (long) (animateParam.getTimeEnter() * 1000000);

            // When the title cannot fit before the end, the enter starts at 0 and lasts timeEnter,
            // so the title holds for less than titleDuring.
            if(textStartTime < 0){
                textStartTime = 0;
                enterEndTime = (long) (animateParam.getTimeEnter() * 1000000);
            }
        }

        scaledWidth = value.getPicRealWidth() * animateParam.getMoveStartScale() * scale;
        scaledHeight = value.getPicRealHeight() * animateParam.getMoveStartScale() * scale;
        posX = (int) (animateParam.getMoveStartX() * scale);
        posY = (int) (animateParam.getMoveStartY() * scale);
        rotation = BookVideoComposer.normalizeAngle(animateParam.getMoveStartRotate());

        repeatPeriod =(long) (animateParam.getTimeRepeate() * 1000000);

    }

    /**
     * Sets only the enter end, rotation and repeat period from the param; size, position, text
     * start and exit times stay 0.
     */
    public TitleAnimation2( AnimateParam value, long dur){
        this.duration = dur;
        this.animateParam = value;
        if(value == null)
            return;
        if(animateParam.getAniTypeEnter() != 0){
            enterEndTime = (int) (animateParam.getTimeEnter() * 1000000);
        }
        rotation = BookVideoComposer.normalizeAngle(animateParam.getMoveStartRotate());


        repeatPeriod =(long) (animateParam.getTimeRepeate() * 1000000);

    }

    @Override
    public void run(Layer layer, long now) {
        if(animateParam == null)
            return;
        // When no start delay applies textStartTime is 0, so the layer shows from the first frame.
        if(now < textStartTime) {
            layer.setVisibility(View.INVISIBLE);
        }else{
            layer.setVisibility(View.VISIBLE);
        }

        if(animateParam.getAniTypeExit() != 0){
            if(now >= exitStartTime && now < exitEndTime + (1000000/25)){
                // Exit fraction: for an exit from 3,500,000 to 4,000,000, now 3,750,000 gives
                // about 0.5 and so alpha about 0.5. Only type 13 has an effect.
                float percentage = (now - exitStartTime + 1) *1.0f/ (exitEndTime - exitStartTime);
                switch (animateParam.getAniTypeExit()){
                    case 13: // fade out
                        layer.setRGBAPercent(1 - percentage);
                        break;
                }
            }
        }

        if(animateParam.getAniTypeEnter() != 0
                && now >= textStartTime
                && now < enterEndTime + (1000000/25)){
            // The base pose is reset on every enter frame, so each effect below offsets from it
            // rather than from the previous frame.
            layer.setScaledValue(scaledWidth, scaledHeight);
            layer.setPosition(posX, posY);
            layer.setRotate(rotation);
            // Elapsed seconds over timeEnter: textStartTime 1,000,000, timeEnter 0.5 and now
            // 1,250,000 give 0.5.
            float percentage  = (now - textStartTime)/1000000f /animateParam.getTimeEnter();
            float scale;
            switch (animateParam.getAniTypeEnter()){
                case 2: // grow from nothing while fading in
                    // DecelerateInterpolator gives 1 - (1 - p)^2, so at p 0.5 the size is 75% of
                    // full.
                    scale = decelInterpolator.getInterpolation(percentage);
                    layer.setRGBAPercent(percentage);
                    layer.setScaledValue(scaledWidth * scale, scaledHeight * scale);
                    break;
                case 3: // shrink from 1.5x while fading in
                    // Scale falls from 1.5 at p 0 to 1 at p 1; at p 0.5 it is 1 + .5 * .25 =
                    // 1.125.
                    scale =  1 + .5f * (1 - decelInterpolator.getInterpolation(percentage));
                    layer.setScaledValue(scaledWidth * scale, scaledHeight * scale);
                    layer.setRGBAPercent(percentage);
                    break;
                case 1:
                case 12: // fade in
                    layer.setRGBAPercent(percentage);
                    break;
                case 4:
                    // Cases 4 to 7 slide in: the offset starts at the full slide distance and
                    // eases to 0 while the layer fades in.
                    layer.setPosition(posX - directionX * slideOffsetX*(1 - decelInterpolator.getInterpolation(percentage)), posY);
                    layer.setRGBAPercent(percentage);
                    break;
                case 5:
                    layer.setPosition(posX + directionX * slideOffsetX*(1 - decelInterpolator.getInterpolation(percentage)), posY);
                    layer.setRGBAPercent(percentage);
                    break;
                case 6:
                    layer.setPosition(posX, posY - directionY * slideOffsetY*(1 - decelInterpolator.getInterpolation(percentage)));
                    layer.setRGBAPercent(percentage);
                    break;
                case 7:
                    layer.setPosition(posX, posY + directionY * slideOffsetY*(1 - decelInterpolator.getInterpolation(percentage)));
                    layer.setRGBAPercent(percentage);
                    break;
                case 8: // clip reveals
                    // Cases 8 to 11 reveal by clipping: one visible-rect bound rises from 0 to 1,
                    // or the opposite bound falls from 1 to 0.
                    layer.setVisibleRect(0,  percentage, 0, 1);
                    break;
                case 9:
                    layer.setVisibleRect(1 - percentage, 1, 0, 1);
                    break;
                case 10:
                    layer.setVisibleRect(0, 1, 0, percentage);
                    break;
                case 11:
                    layer.setVisibleRect(0, 1, 1 - percentage, 1);
                    break;
            }
        }
        // The repeat phase begins when the enter ends and runs to the total duration plus one
        // frame; it keeps running during the exit.
        if(animateParam.getAniTypeRepeate() != 0
                && now >= enterEndTime
                && now < duration + (1000000/25)
                ){
            float aniTime = (now - enterEndTime) * 1.0f;
            // Position within the current cycle, in [0, 1): with a 2,000,000 period and 4,500,000
            // elapsed, 500,000 / 2,000,000 = 0.25.
            float percentage = aniTime %repeatPeriod / repeatPeriod;
            float val, yOffset, xOffset, scale;
            switch (animateParam.getAniTypeRepeate()){
                case 1: // bob up and down
                    if(pingPongInterpolator == null)
                        pingPongInterpolator = new PingPongInterpolator();
                    // The ping-pong takes the offset from 0 to full and back each cycle; the minus
                    // sign moves against directionY.
                    float offsetY = -pingPongInterpolator.getInterpolation(percentage) * directionY *slideOffsetY;
                    layer.setPosition(posX, posY + offsetY);
                    break;
                case 2: // swing
                    if(cycleInterpolator == null)
                        cycleInterpolator = new CycleInterpolator(1);
                    // CycleInterpolator(1) returns sin(2πp), so the base rotation is offset by 20
                    // times that value, passed through normalizeAngle.
                    float rot = rotation + BookVideoComposer.normalizeAngle(cycleInterpolator.getInterpolation(percentage) * 20);
                    layer.setRotate(rot);
                    break;
                case 3: // jitter
                    if(jitterTable == null) {
                        jitterTable = new JitterTable();
                    }
                    // The row index is p times (table length - 1), truncated: p 0.5 selects row 8.
                    float[] lines = jitterTable.sample(percentage);
                    // Table values lie in [-1, 1], so the jitter stays within 0.03 horizontally
                    // and 0.015 vertically.
                    float xjitter = 0.03f;
                    float yjitter = 0.015f;
                    xOffset = directionX * xjitter * lines[0];
                    yOffset = directionY * yjitter * lines[1];
                    layer.setPosition(posX + xOffset, posY + yOffset);
                    break;
                case 4: // rotate clockwise
                    // Cases 4 and 5 add or subtract 360 * p, through normalizeAngle, from the base
                    // rotation on each cycle.
                    val = BookVideoComposer.normalizeAngle(360 * percentage);
                    layer.setRotate(rotation + val);
                    break;
                case 5: // rotate counter-clockwise
                    val = BookVideoComposer.normalizeAngle(360 * percentage);
                    layer.setRotate(rotation - val);
                    break;
                case 8: // pulsate
                    if(pingPongInterpolator == null)
                        pingPongInterpolator = new PingPongInterpolator();
                    // Size swells to 1.3 times at mid-cycle and returns to normal.
                    scale = 1 + .3f * pingPongInterpolator.getInterpolation(percentage);
                    layer.setScaledValue(scaledWidth * scale, scaledHeight * scale);
                    break;
                case 9:
                    if(cycleInterpolator == null)
                        cycleInterpolator = new CycleInterpolator(1);
                    val = cycleInterpolator.getInterpolation(percentage);
                    break;
                case 10: // flash
                    // Alpha falls from 1 to 0 over the first half-cycle and rises back to 1 over
                    // the second; at p 0.25 it is 0.5.
                    if(percentage < .5f){
                        layer.setRGBAPercent(1.0f - percentage *2);
                    }else{
                        layer.setRGBAPercent((percentage - 0.5f) * 2);
                    }
                    break;
                case 11: // squash and stretch
                    if(cycleInterpolator == null)
                        cycleInterpolator = new CycleInterpolator(1);
                    if(pingPongInterpolator == null)
                        pingPongInterpolator = new PingPongInterpolator();

                    // Width follows the sine by up to 20% either way while height dips by up to
                    // 22% at mid-cycle.
                    float cycl = cycleInterpolator.getInterpolation(percentage);
                    float p = pingPongInterpolator.getInterpolation(percentage);
                    scale = .22f;
                    layer.setScaledValue(scaledWidth * (1  + .2f * cycl), scaledHeight * (1 - scale * p));
                    break;
            }
        }

    }

    /**
     * Maps [0, 0.5] through accelerate-decelerate onto 0 to 1 and (0.5, 1] back down to 0;
     * negative input gives 0. An input of 0.25 returns 0.5.
     */
    class PingPongInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if(input < 0)
                return 0;
            else if(input <= .5f){
                return accelInterpolator.getInterpolation(2 * input);
            }
            return 1 - accelInterpolator.getInterpolation(2 * (input - .5f));
        }
    }

    class JitterTable{
        float[][] points = {
                {-.8f, -.9f},
                {-.5f, -.6f},
                {.0f, .1f},
                {.6f, .8f},
                {.6f, -1f},
                {-1f, -.9f},
                {.2f, -1f},
                {.0f, .8f},
                {.2f, .0f},
                {-.5f, .8f},
                {.0f, .0f},
                {-.8f, .9f},
                {-1f, .6f},
                {.7f, 1f},
                {-1f, .0f},
                {.5f, .0f},
                {.8f, .5f},
                {.0f, .0f}
        };

        public float[] sample(float percentage){
            // p must be in [0, 1] for the index to stay inside the table.
            return points[(int) (percentage *  (points.length - 1))];
        }
    }
}
