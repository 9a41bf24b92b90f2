/*
 * Draws a subtitle whose words are rendered by an effect2 TextEffect, optionally wrapped by the
 * scene's animator, with a short fade-in and a linear fade-out. onLayout builds the word effect
 * and sets the fade length. drawText then runs each frame: it computes one alpha, draws the
 * background, and calls prepare, the per-word draw and endPrepare on the effect, all inside the
 * animator's startText and endText.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect2.TextEffect;

public class LooperAdapter extends LanternTextScene {
    /**
     * Fade-in length in frames, set to 18 in onLayout and 0 before that.
     */
    private float fadeFrames;

    TextEffect wordEffect;

    /**
     * Uses the same text rule as the other adapters: the description, plus the English line only
     * when English is enabled and that text is non-empty.
     */
    public LooperAdapter(AniDrawEmpty aniDrawEmpty, ShotTxtAppStyle shotTxtAppStyle, SubtitleScene callback) {
        super(aniDrawEmpty,
                shotTxtAppStyle.isEnableEnglish &&
                        !TextUtils.isEmpty(shotTxtAppStyle.englishTxt) ?
                        shotTxtAppStyle.getPhotoDesc() + "\n" + shotTxtAppStyle.englishTxt
                        : shotTxtAppStyle.getPhotoDesc(), shotTxtAppStyle, callback);
    }


    @Override
    protected void drawText(Canvas canvas, Paint paint, int frame) {
        int frameNew = frame + style4.getTimeDelayFrame() - style4.timeAdvanceShow;
        int alphaValue = 0xFF;
        // The fade-in runs only while the effect reports ready; otherwise alpha is full from the
        // first frame. E.g. frame 8 gives 9 * 255 / 18 = 127 after truncation.
        if (frame < fadeFrames && wordEffect != null) {
            if (wordEffect.isReady()) {
                alphaValue = (int) ((frame + 1) * 255 / fadeFrames);
                if (alphaValue > 0xFF) {
                    alphaValue = 0xFF;
                }
            }
        }

        //计算出场透明度
        if (frame >= rollHideFrame) {
            // The fade-out replaces any fade-in value and is linear, without the interpolator,
            // clamped at 0.
            alphaValue = (int) ((1.0f - (float) (frame - rollHideFrame + 1) / (float) rollFadeFrames) * 255);
            if (alphaValue < 0) {
                alphaValue = 0;
            }
        }
        drawBackground(canvas, paint, alphaValue);
        if (animator != null)
            animator.startText(canvas, textPaint, frame);
        if (wordEffect != null)
            wordEffect.prepare(canvas, textPaint, frameNew);
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            final int wordCount = line.words.size();
            for (int k = 0; k < wordCount; k++) {
                // Alpha is reapplied before each word, so every word starts from this frame's
                // alpha.
                textPaint.setAlpha(alphaValue);
                final TxtSpiltHelper.OneWord word = line.words.get(k);
                if (animator != null) {
                    // When an animator exists it gates each word: the effect draws and endWord
                    // runs only if startWord returns true.
                    if (animator.startWord(canvas, word, textPaint, frame)) {
                        if (wordEffect != null)
                            wordEffect.draw(canvas, word, textPaint, frameNew);
                        animator.endWord(canvas, word, textPaint, frame);
                    }
                } else {
                    if (wordEffect != null)
                        wordEffect.draw(canvas, word, textPaint, frameNew);
                }
            }
        }
        if (wordEffect != null)
            wordEffect.endPrepare(canvas, textPaint, frameNew);
        if (animator != null)
            animator.endText(canvas, textPaint, frame);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        //初始化一个个文字出现，图片蒙层效果
        wordEffect = TextEffect.create(this,txtInfo,originalDrawable.getDelayFrameCount());
        fadeFrames =  0.3f *  60;
    }
}
