/*
 * Renders a subtitle that lights up character by character, either on an even per-character
 * schedule or on per-word start and end frames taken from the style. onMeasured2 must run before
 * drawing, because it picks the timing mode, derives the frame interval and builds the TextEffect
 * that drawText drives on every frame. drawText works out a fade-out alpha and the current
 * character's progress. drawWords then hands each word's start frame and progress to the effect,
 * with a second masked pass when the effect asks for one.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect.TextEffect;

public class KadianAdapter extends LanternTextScene {
    protected TextEffect charEffect;
    protected float frameInterval;//每个字符平均的帧数
    /**
     * True when the style carries per-word timing. Set in onMeasured2, it decides which timing
     * drawWords uses; the progress and charIndex passed from drawText are ignored in that mode.
     */
    protected boolean kaDian = false;

    /**
     * The shown text is the photo description, with the English text appended on a new line only
     * when English is enabled and that text is non-empty.
     */
    public KadianAdapter(AniDrawEmpty aniDrawEmpty, ShotTxtAppStyle shotTxtAppStyle,
                         SubtitleScene callback) {
        super(aniDrawEmpty, shotTxtAppStyle.isEnableEnglish &&
                !TextUtils.isEmpty(shotTxtAppStyle.englishTxt) ?
                shotTxtAppStyle.getPhotoDesc() + "\n" + shotTxtAppStyle.englishTxt
                : shotTxtAppStyle.getPhotoDesc(), shotTxtAppStyle, callback);
    }

    @Override
    protected void drawText(Canvas canvas, Paint picPaint, int frame) {
        float alpha = 1.0f;
        // frameNew adds the style delay and removes the early-show offset, and is the clock handed
        // to the effect. aniFrameNew only removes the offset and drives the even schedule, so
        // frameNew minus the delay always equals aniFrameNew.
        int frameNew = frame + style4.getTimeDelayFrame() - style4.timeAdvanceShow;
        int aniFrameNew = frame - style4.timeAdvanceShow;
        if (frame >= rollHideFrame) {
            // Fade-out example: with rollFadeFrames 10, frame rollHideFrame + 4 gives rate 0.5
            // before interpolation. The clamp keeps alpha from going negative.
            float disappearCurrentRate = (float) (frame - rollHideFrame + 1) / (float) rollFadeFrames;
            alpha = 1.0f - interpolator2.getInterpolation(disappearCurrentRate);
            if (alpha < 0.0f) {
                alpha = 0.f;
            }
        }
        // Once fully faded, nothing is drawn, not even the background.
        if (alpha == 0.0f) {
            return;
        }
        int alphaValue = (int) (alpha * 255);
        drawBackground(canvas, picPaint, alphaValue);
        if (charEffect != null) {
            charEffect.draw(canvas, textPaint, frameNew);
        }
        float progress = 0;
        int charIndex = 0;
        if (!kaDian) {
            int shouldHighlightIndex = -1;
            if (aniFrameNew >= 0) {
                // Truncating division picks the character whose slot holds the frame. With
                // frameInterval 4 and aniFrameNew 10 the index is 2; before the show starts it
                // stays -1.
                shouldHighlightIndex = (int) (aniFrameNew / frameInterval);
            }
            if (style4.isZhiShiDengOpen && frame == 0) {
                shouldHighlightIndex = -1;
            }
            charIndex = shouldHighlightIndex;
            // The result is the fraction of the current slot already elapsed, e.g. (10 - 2 * 4) /
            // 4 = 0.5 before interpolation; negative results are clamped to 0.
            progress = interpolator2.getInterpolation((aniFrameNew - charIndex * frameInterval) / frameInterval);
            if (progress < 0f) {
                progress = 0f;
            }
        }
        drawWords(canvas, alpha, frameNew, progress, charIndex, false);

        //第二遍逐字绘制
        if (charEffect != null && charEffect.loadStyles()) {
            // The masked pass reruns the same words through onWordDrawn, and only when loadStyles
            // returns true.
            drawWords(canvas, alpha, frameNew, progress, charIndex, true);
        }
        if (charEffect != null) {
            charEffect.drawTail(canvas, textPaint, frameNew);
        }
    }

    /**
     * Words from cnAndEnSplitIndex on get no timing and are drawn plain, in the first pass only; a
     * negative index means every word is timed. Alpha is applied per word and reset to 255
     * afterwards, so the shared paint is left opaque.
     */
    private void drawWords(Canvas canvas, float alpha, int frame, float progress, int charIndex, boolean masked) {
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            final int wordCount = line.words.size();
            for (int j = 0; j < wordCount; j++) {
                final TxtSpiltHelper.OneWord word = line.words.get(j);
                textPaint.setAlpha((int) (255 * alpha));
                if (txtInfo.cnAndEnSplitIndex < 0 || word.wordIndex < txtInfo.cnAndEnSplitIndex) {
                    int charStartFrame;
                    float charDoFrame;
                    float wordProgress = 0.f;
                    if (kaDian) {
                        ShotWordParams params = style4.getShotWordParams().get(word.wordIndex);
                        // Per-word timing is 0 before the start frame, linear inside the window
                        // and 1 after it; e.g. start 10, end 20, frame 15 gives 0.5. When start
                        // equals end the inner test fails, so the word jumps straight to 1 with no
                        // zero divide.
                        if (frame >= params.getCharStartFrame()) {
                            if (frame >= params.getCharStartFrame() && frame < params.getCharEndFrame()) {
                                wordProgress = (float) (frame - params.getCharStartFrame()) / (float) (params.getCharEndFrame() - params.getCharStartFrame());
                            } else {
                                wordProgress = 1.0f;
                            }
                        }
                        charStartFrame = params.getCharStartFrame();
                        charDoFrame = params.getCharEndFrame() - params.getCharStartFrame();
                    } else {
                        // In the even schedule, start frames are spaced frameInterval apart from
                        // the style delay, on the same clock as frameNew. The current character
                        // takes the interpolated progress. A character that has already started
                        // shows 1 / frameInterval on its first frame and 1 afterwards, and later
                        // ones stay at 0.
                        charStartFrame = (int) (frameInterval * word.wordIndex) + style4.getTimeDelayFrame();
                        charDoFrame = frameInterval;
                        if (charIndex == word.wordIndex) {
                            wordProgress = progress;
                        } else if (frame >= charStartFrame) {
                            if (frame == charStartFrame) {
                                wordProgress = 1.0f / frameInterval;
                            } else {
                                wordProgress = 1.0f;
                            }
                        }
                    }
                    if (charEffect != null) {
                        if (!masked) {
                            charEffect.drawWord(canvas, word, textPaint, charStartFrame, wordProgress, frame, charDoFrame);
                        } else {
                            charEffect.onWordDrawn(canvas, word, textPaint, charStartFrame, wordProgress, frame, charDoFrame);
                        }
                    }
                } else {
                    if (!masked && charEffect != null) {
                        charEffect.drawPlainWord(canvas, word, textPaint, frame);

                    }
                }
                textPaint.setAlpha(255);
            }
        }
    }

    /**
     * Returns a uniform integer in [min, max], inclusive: the random fraction is scaled by the
     * span plus one and truncated, so 120..166 yields 47 possible values.
     */
    public static int randomInt(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }

    private int pickRandomStyle() {
        // Draws again until the value is outside 145..151 and is not 162.
        int style = randomInt(120, 166);
        while ((style >= 145 && style <= 151) || style == 162) {
            style = randomInt(120, 166);
        }
        return style;
    }

    @Override
    protected void onMeasured2(Canvas canvas) {
        super.onMeasured2(canvas);
        //支持点亮
        kaDian = style4.isSupportKaDian(txtInfo);
        // Spreads the appear phase over the character count; the extra 0.1 keeps the divisor
        // nonzero for empty text. E.g. 60 frames and 10 characters give about 5.94 frames each.
        frameInterval = aniDrawable.getAppearFrameCount() / ((float) txtInfo.getTotalCnCount() + 0.1f);//每个字符时间
        //样式为119时随机出一款卡卡动画效果
        if (style4.txtAniStyle == 119) {
            // Writing the pick back into the style lets TextEffect.create below see it. A later
            // measure won't pick again, since the value is no longer 119.
            style4.txtAniStyle = pickRandomStyle();
        }
        charEffect = TextEffect.create(this, style4, txtInfo);


    }
}
