/*
 * Draws a photo caption that, when a moving direction is given, changes from a first text to a
 * second by sliding it across screens; with direction -1 it draws the first text in place.
 * drawText picks a phase from how far the frame index is past the step's appear frame count. The
 * phases are: the first text still, a five-frame nudge against the travel, a 54-frame eased slide
 * over six screen lengths, then the second text still. switchText swaps text and style only when
 * the wanted text differs from the current one. initOnce sizes the nudge from the canvas.
 */
package com.android.anima.scene.transition2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.CubicBezierInterpolator;

public class PhotoTextTransition extends AniTextDecorate {

    /**
     * Value 0 nudges left and then slides right, and 1 is its mirror. Value 2 nudges down and then
     * slides up, and 3 is the reverse. Any other value except -1 still runs the phases but applies
     * no translation.
     */
    private int direction = -1;//0、1 水平移动，2、3 垂直移动，-1不动
    /**
     * Nudge fractions for the five frames right after the appear phase, so the array length also
     * sets that phase's length. Each is multiplied by textSize * 0.8: with a textSize of 50 px the
     * second frame moves 0.85 * 50 * 0.8 = 34 px. The final 0 puts the text back at rest before
     * the slide.
     */
    private float[] offsets = new float[]{0.6f, 0.85f, 1.0f, 0.8f, 0.0f};
    /**
     * Nudge unit set in initOnce; it stays 0 for direction -1, where no nudge is drawn.
     */
    private float textSize;
    private ShotImageTextStyle firstStyle;
    private ShotImageTextStyle secondStyle;
    private String firstText;
    private String secondText;
    /**
     * Starts true because the base constructor was already given firstText and its style, so no
     * swap is needed on the first frame.
     */
    private boolean showingFirst;
    /**
     * 30 * 1.8f = 54 frames for the slide phase.
     */
    private int holdFrames;
    private CubicBezierInterpolator interpolator;

    public PhotoTextTransition(AnimationStep drawable, String text, ShotImageTextStyle style, String text2, ShotImageTextStyle style2, int direction) {
        super(drawable, text, style);
        this.firstText = text;
        this.secondText = text2;
        // Null captions are replaced so switchText never assigns null to text.
        if (TextUtils.isEmpty(text)) {
            this.firstText = "";
        }
        if (TextUtils.isEmpty(text2)) {
            this.secondText = "";
        }
        this.firstStyle = style;
        this.secondStyle = style2;
        showingFirst = true;
        this.direction = direction;
        this.setAlignment(2);
        this.setBottomMargin(20);
        this.setHorizontalPadding(40);
        holdFrames = (int) (30 * 1.8f);
    }

    /**
     * Works only on a real change, so calling it every frame costs little. If the target style is
     * null the text changes but the previous style and size stay applied. layoutText must follow
     * the style change so the layout uses the new size.
     */
    private void switchText(Canvas canvas, boolean showText1) {
        if (showText1 != showingFirst) {
            showingFirst = showText1;
            if (showText1) {
                this.text = firstText;
                if (firstStyle!=null) {
                    applyStyle(firstStyle);
                    setScaledTextSize(firstStyle.getSize());
                }
            } else {
                this.text = secondText;
                if (secondStyle!=null) {
                    applyStyle(secondStyle);
                    setScaledTextSize(secondStyle.getSize());
                }
            }
            layoutText(canvas);
        }

    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        if (direction == -1) {
            super.drawText(canvas, paint, frameIndex);
        } else {
            // Appear phase. switchText(true) here also brings back the first text if an earlier
            // frame is drawn again after the swap.
            if (frameIndex < aniDrawable.getAppearFrameCount()) {
                switchText(canvas, true);
                super.drawText(canvas, paint, frameIndex);
            } else if (frameIndex - aniDrawable.getAppearFrameCount() < offsets.length) {
                // The index runs 0..4 into offsets; for example, the third frame after appear uses
                // 1.0 * textSize * 0.8, the largest nudge.
                float offset = offsets[frameIndex - aniDrawable.getAppearFrameCount()] * textSize * 0.8f;
                canvas.save();
                switch (direction) {
                    case 0:
                        canvas.translate(-offset, 0);
                        break;
                    case 1:
                        canvas.translate(offset, 0);
                        break;
                    case 2:
                        canvas.translate(0, offset);
                        break;
                    case 3:
                        canvas.translate(0, -offset);
                        break;
                }

                switchText(canvas, true);
                super.drawText(canvas, paint, frameIndex);
                canvas.restore();
            } else if (frameIndex - aniDrawable.getAppearFrameCount() < offsets.length + holdFrames) {
                // Slide phase: the input runs from 1/54 on its first frame to 54/54 = 1 on its
                // last. If the curve returns 1 at 1, the last slide frame lands on screen 6 with
                // dis 0, which is the rest position.
                interpolator = new CubicBezierInterpolator(0.49f, 0.12f, 0.47f, 1.21f);
                float value = interpolator.getInterpolation((frameIndex - aniDrawable.getAppearFrameCount() - offsets.length + 1) / (float) holdFrames);
                float allDistance;
                if (direction == 2 || direction == 3) {
                    allDistance = 6 * canvasHeight;
                } else {
                    allDistance = 6 * canvasWidth;
                }
                float cur_distance = value * allDistance;
                // Six screen lengths are split into a screen index and a remainder. With a
                // 1080-px-wide canvas and value 0.9, cur_distance is 5832, screenIndex 5 and dis
                // 432.
                int screenIndex = (int) (cur_distance / (direction == 2 || direction == 3 ? canvasHeight : canvasWidth));//在第几个屏幕上
                float dis = cur_distance % (direction == 2 || direction == 3 ? canvasHeight : canvasWidth);//相对当前屏幕移动了多少
                canvas.save();
                // Screen 0 carries the first text away by dis, and screen 6 draws the second text
                // dis past its rest position. Screens 1 to 4 draw nothing, so the text is off the
                // canvas for most of the slide.
                if (screenIndex == 0 || screenIndex == 6) {
                    switch (direction) {
                        case 0:
                            canvas.translate(dis, 0);
                            break;
                        case 1:
                            canvas.translate(-dis, 0);
                            break;
                        case 2:
                            canvas.translate(0, -dis);
                            break;
                        case 3:
                            canvas.translate(0, dis);
                            break;
                    }
                    if (screenIndex == 0) {
                        switchText(canvas, true);
                    } else {
                        switchText(canvas, false);
                    }
                    super.drawText(canvas, paint, frameIndex);
                } else if (screenIndex == 5) {
                    switch (direction) {
                        case 0:
                            canvas.translate(dis - canvasWidth, 0);
                            break;
                        case 1:
                            canvas.translate(-dis + canvasWidth, 0);
                            break;
                        case 2:
                            canvas.translate(0, -dis + canvasHeight);
                            break;
                        case 3:
                            canvas.translate(0, dis - canvasHeight);
                            break;
                    }

                    switchText(canvas, false);
                    super.drawText(canvas, paint, frameIndex);
                }
                canvas.restore();
            } else {
                switchText(canvas, false);
                super.drawText(canvas, paint, frameIndex);
            }
        }

    }

    @Override
    protected void initOnce(Canvas canvas) {
        // Horizontal directions base the nudge unit on width and vertical ones on height; for -1
        // no case matches and textSize stays 0.
        super.initOnce(canvas);
        switch (direction) {
            case 0:
                textSize = getRealWidth(20);
                break;
            case 1:
                textSize = getRealWidth(20);
                break;
            case 2:
                textSize = getRealHeight(20);
                break;
            case 3:
                textSize = getRealHeight(20);
                break;
        }
    }
}
