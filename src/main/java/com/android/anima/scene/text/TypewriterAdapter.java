/*
 * Draws a karaoke-style subtitle: each word is drawn in its plain style, then drawn again in a
 * fixed mask colour, clipped to the part that is already lit. The lit part grows in one of two
 * ways. It is either one width sweeping all timed words in reading order, driven by the appear
 * progress, or it follows per-word start and end frames from the style. onLayout must run before
 * drawing, since it picks the mode, totals the sweep width and builds the optional timer and layer
 * effects that bracket each word draw. Particles, when configured, are set up before the words and
 * drawn after them.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect.PulseScaleEffect;
import com.android.anima.scene.text.effect3.TxtAnimComposite;

public class TypewriterAdapter extends LanternTextScene {
    /**
     * Optional layer effect. Its drawWord result decides whether a word is drawn at all, and
     * endWord is called only after a true result.
     */
    private TxtAnimComposite layerEffect;//一个个文字效果
    /**
     * Created in onLayout only when the style enables timed words. It brackets each partly lit
     * word with that word's lit ratio.
     */
    private PulseScaleEffect wordTimer;//卡卡类 一个个时间

    /**
     * 卡卡类着色过渡颜色
     */
    private String maskColor = "";
    /**
     * Border colour for the mask; it stays empty when the style gives none.
     */
    private String maskBorderColor = "";
    //是否支持卡拉OK
    private boolean kaDian = false;
    //卡卡类参数
    private int kaDianWidth = 0;  //卡卡类点亮宽度
    /**
     * Built once in the constructor from the mask colours, border width and shader path, and
     * passed to every masked drawWord call.
     */
    FixDrawTxtParam fixDrawParam;

    /**
     * Uses the same text rule as the other adapters, then resolves the mask colours.
     */
    public TypewriterAdapter(AniDrawEmpty aniDrawEmpty, ShotTxtAppStyle shotTxtAppStyle, SubtitleScene callback) {
        super(aniDrawEmpty, shotTxtAppStyle.isEnableEnglish &&
                !TextUtils.isEmpty(shotTxtAppStyle.englishTxt) ?
                shotTxtAppStyle.getPhotoDesc() + "\n" + shotTxtAppStyle.englishTxt
                : shotTxtAppStyle.getPhotoDesc(), shotTxtAppStyle, callback);

        // An empty mask colour falls back to #FF0000.
        if (!TextUtils.isEmpty(shotTxtAppStyle.ktvMaskColor)) {
            maskColor = shotTxtAppStyle.ktvMaskColor;
        } else {
            maskColor = "#FF0000";
        }
        if (!TextUtils.isEmpty(shotTxtAppStyle.ktvMaskBorderColor)) {
            maskBorderColor = shotTxtAppStyle.ktvMaskBorderColor;
        }
        fixDrawParam = FixDrawTxtParam.builder().setFixedTxtColor(maskColor).setFixedBorderColor(maskBorderColor).
                setFixedBorderWidth(shotTxtAppStyle.ktvMaskBorderWidth).setFixShaderPath(style4.ktvMaskShaderPath);
    }

    /**
     * aniFrame is the scene frame. Effects and particles receive it unchanged, while the lighting
     * timing below subtracts the early-show offset.
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int aniFrame) {
        //计算出场透明度
        float alpha = 1.0f;
        // Interpolated fade-out clamped at 0. Unlike the character-by-character adapter, there is
        // no early return at alpha 0, so the effects still run.
        if (aniFrame >= rollHideFrame) {
            float disappearCurrentRate = (float) (aniFrame - rollHideFrame + 1) / (float) rollFadeFrames;
            alpha = 1.0f - interpolator2.getInterpolation(disappearCurrentRate);
            if (alpha < 0.0f) {
                alpha = 0.f;
            }
        }
        int alphaValue = (int) (alpha * 255);

        drawBackground(canvas, paint, alphaValue);
        if (layerEffect != null)
            layerEffect.drawText(canvas, textPaint, paint, aniFrame);

        // Particles are set up before any word is drawn and drawn after all of them, only when a
        // particle id is set.
        if (!TextUtils.isEmpty(style4.particleId) && maskAnimator != null) {
            maskAnimator.initOnce(canvas, textPaint, aniFrame);
        }
        int aniFrameNew = aniFrame - style4.timeAdvanceShow;

        // Clamping to -1 makes aniFrameNew + 1 zero before the show starts, so fRate begins at the
        // interpolation of 0.
        if (aniFrameNew < 0) {
            aniFrameNew = -1;
        }
        // Gives the share of the appear phase elapsed, counting the current frame. With 60 appear
        // frames, aniFrameNew 29 gives 0.5 before interpolation.
        float fRate = interpolator2.getInterpolation((aniFrameNew + 1) / (float) aniDrawable.getAppearFrameCount());
        if (style4.isZhiShiDengOpen && aniFrameNew == 0) {
            fRate = 0f;
        }
        if (!kaDian) {
            float xDeviation = 0f;//文字水平方向偏差
            // In sweep mode the lit width is a share of the total width of the timed words.
            // xDeviation adds up word widths across all lines, so the sweep finishes one line
            // before reaching the next.
            float kadianWidth = kaDianWidth * fRate;

            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                final int wordCount = line.words.size();
                for (int k = 0; k < wordCount; k++) {
                    final TxtSpiltHelper.OneWord word = line.words.get(k);
                    textPaint.setAlpha(alphaValue);
                    if (txtInfo.cnAndEnSplitIndex < 0 || word.wordIndex < txtInfo.cnAndEnSplitIndex) {
                        if (xDeviation >= kadianWidth) {//点亮宽度未到达当前文字，只绘制普通文字
                            if (layerEffect != null) {
                                // An unlit word gets only the plain draw. With fRate 0 the lit
                                // width is 0, so every timed word lands here.
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                drawWordPlain(canvas, textPaint, word, style4);
                            }

                        } else if (xDeviation + word.txtWidth <= kadianWidth) {//当前文字已全部点亮
                            // A fully lit word is drawn plain first, with the masked copy over it.
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    drawWord(canvas, textPaint, word, style4, fixDrawParam);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                drawWordPlain(canvas, textPaint, word, style4);
                                drawWord(canvas, textPaint, word, style4, fixDrawParam);
                            }
                        } else {//当前文字部分点亮
                            //已点亮部分占文字宽度的比例
                            float currentWordElapsedRatio;
                            // E.g. a word at xDeviation 100 with width 40 and lit width 120 has 20
                            // lit, ratio 0.5. A zero-width word counts as fully lit, which avoids
                            // dividing by zero.
                            float currentWordRemainder = kadianWidth - xDeviation;
                            float currentWordTotalWidth = word.txtWidth;
                            if (currentWordTotalWidth > 0) {
                                currentWordElapsedRatio = currentWordRemainder / currentWordTotalWidth;
                            } else {
                                currentWordElapsedRatio = 1.0f;
                            }

                            // The plain pass is unclipped, so the unlit right side still shows in
                            // the normal style.
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    if (wordTimer != null)
                                        wordTimer.beginWord(canvas, word, currentWordElapsedRatio);
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    if (wordTimer != null)
                                        wordTimer.endWord(canvas, word, currentWordElapsedRatio);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                if (wordTimer != null)
                                    wordTimer.beginWord(canvas, word, currentWordElapsedRatio);
                                drawWordPlain(canvas, textPaint, word, style4);
                                if (wordTimer != null)
                                    wordTimer.endWord(canvas, word, currentWordElapsedRatio);
                            }
                            // The save/restore pair confines the clip to the masked copy; without
                            // it the clip would cut every later word. The box runs from 10 px left
                            // of the word to its lit edge, and from two text heights above the
                            // bottom to one below.
                            canvas.save();
                            //clip的宽度为当前文字已点亮的宽度
                            canvas.clipRect(new RectF(word.drawX - 10, word.bottomY - 2 * word.txtHeight, word.drawX + currentWordRemainder, word.bottomY + word.txtHeight));
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    if (wordTimer != null)
                                        wordTimer.beginWord(canvas, word, currentWordElapsedRatio);
                                    drawWord(canvas, textPaint, word, style4, fixDrawParam);
                                    if (wordTimer != null)
                                        wordTimer.endWord(canvas, word, currentWordElapsedRatio);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                if (wordTimer != null)
                                    wordTimer.beginWord(canvas, word, currentWordElapsedRatio);
                                drawWord(canvas, textPaint, word, style4, fixDrawParam);
                                if (wordTimer != null)
                                    wordTimer.endWord(canvas, word, currentWordElapsedRatio);
                            }

                            canvas.restore();
                        }
                    } else {
                        //卡卡需要绘制中英文分割以下内容
                        drawWordPlain(canvas, textPaint, word, style4);
                    }
                    // Resets the shared paint to opaque after each word.
                    textPaint.setAlpha(255);
                    // Advanced for every word, timed or not.
                    xDeviation += word.txtWidth;
                }
            }
        } else {
            //以每个字为载体的卡卡类
            int fRateFrame = aniFrameNew + style4.getTimeDelayFrame();
            // Per-word mode: the show-relative frame plus the style delay is compared with each
            // timed word's start and end frames.
            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                final int wordCount = line.words.size();
                for (int k = 0; k < wordCount; k++) {
                    textPaint.setAlpha(alphaValue);
                    final TxtSpiltHelper.OneWord word = line.words.get(k);
                    if (txtInfo.cnAndEnSplitIndex < 0 || word.wordIndex < txtInfo.cnAndEnSplitIndex) {
                        // Every timed word's index must have params in the style.
                        ShotWordParams params = style4.getShotWordParams().get(word.wordIndex);
                        // Before its start frame the word is plain. After its end frame (strictly
                        // greater) it is fully masked; otherwise it is partly masked.
                        if (fRateFrame < params.getCharStartFrame()) {
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                drawWordPlain(canvas, textPaint, word, style4);
                            }
                        } else if (fRateFrame > params.getCharEndFrame()) {
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    drawWord(canvas, textPaint, word, style4, fixDrawParam);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                drawWordPlain(canvas, textPaint, word, style4);
                                drawWord(canvas, textPaint, word, style4, fixDrawParam);
                            }
                        } else {
                            float charPlayRate;
                            if (params.getCharEndFrame() != params.getCharStartFrame()) {
                                // The rate counts the current frame: start 10, end 20, frame 14
                                // gives (14 - 10 + 1) / 10 = 0.5. Equal start and end give 1, with
                                // no zero divide.
                                charPlayRate = (float) (fRateFrame - params.getCharStartFrame() + 1) / (float) (params.getCharEndFrame() - params.getCharStartFrame());
                            } else {
                                charPlayRate = 1.0f;
                            }
                            // The clip edge follows the same ratio of the word's width.
                            float textValue = word.txtWidth * charPlayRate;
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    if (wordTimer != null)
                                        wordTimer.beginWord(canvas, word, charPlayRate);
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    if (wordTimer != null)
                                        wordTimer.endWord(canvas, word, charPlayRate);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                if (wordTimer != null)
                                    wordTimer.beginWord(canvas, word, charPlayRate);
                                drawWordPlain(canvas, textPaint, word, style4);
                                if (wordTimer != null)
                                    wordTimer.endWord(canvas, word, charPlayRate);
                            }

                            // Uses the same clip box as sweep mode, with the lit width taken from
                            // charPlayRate.
                            canvas.save();
                            canvas.clipRect(new RectF(word.drawX - 10, word.bottomY - 2 * word.txtHeight,
                                    word.drawX + textValue,
                                    word.bottomY + word.txtHeight));
                            if (layerEffect != null) {
                                if (layerEffect.drawWord(canvas, word, textPaint, aniFrame)) {
                                    if (wordTimer != null)
                                        wordTimer.beginWord(canvas, word, charPlayRate);
                                    drawWord(canvas, textPaint, word, style4, fixDrawParam);
                                    if (wordTimer != null)
                                        wordTimer.endWord(canvas, word, charPlayRate);
                                    layerEffect.endWord(canvas, word, textPaint, aniFrame);
                                }
                            } else {
                                if (wordTimer != null)
                                    wordTimer.beginWord(canvas, word, charPlayRate);
                                drawWord(canvas, textPaint, word, style4, fixDrawParam);
                                if (wordTimer != null)
                                    wordTimer.endWord(canvas, word, charPlayRate);
                            }
                            canvas.restore();
                        }
                    } else {
                        // Words past the split are always drawn plain.
                        drawWordPlain(canvas, textPaint, word, style4);
                    }
                    textPaint.setAlpha(255);
                }
            }
        }

        // Closes the layer effect after all words, pairing with its drawText call before them.
        if (layerEffect != null)
            layerEffect.endText(canvas, textPaint, paint, aniFrame);

        if (!TextUtils.isEmpty(style4.particleId) && maskAnimator != null) {
            maskAnimator.drawParticles(canvas, textPaint, aniFrame);
        }
    }

    /**
     * Decides the mode, totals the sweep width and creates the timer and layer effects. drawText
     * relies on all three being set first.
     */
    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        //支持点亮
        kaDian = style4.isSupportKaDian(txtInfo);
        // With a split, only words before it count toward the sweep width. The inner break stops
        // at the first untimed word in a line, but later lines are still scanned; e.g. timed words
        // of widths 30 and 50 give 80. Without a split, the whole text width is used.
        if (txtInfo.cnAndEnSplitIndex >= 0) {
            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    if (word.wordIndex < txtInfo.cnAndEnSplitIndex) {
                        kaDianWidth += word.txtWidth;
                    } else {
                        break;
                    }
                }
            }

        } else {
            kaDianWidth = txtInfo.totalWidth;
        }

        //初始化卡卡类时间效果
        if (style4.ktvTimeWordShot) {
            // When this is absent, every beginWord and endWord call in drawText is skipped.
            wordTimer = new PulseScaleEffect(txtInfo);
        }
        //初始化一个个文字出现，图片蒙层效果
        layerEffect = TxtAnimComposite.create(this, txtInfo, style4, originalDrawable.getDelayFrameCount(), animator);
    }
}
