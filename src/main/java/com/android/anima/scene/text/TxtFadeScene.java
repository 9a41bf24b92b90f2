/*
 * Draws a subtitle that fades in at the start and out after rollHideFrame, with an optional
 * English line appended. On each frame it works out one alpha for the background, then draws every
 * word in line order. An optional animator runs hooks around the whole text and around each word,
 * and can skip words.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;

/**
 * 字幕淡入淡出
 */

public class TxtFadeScene extends LanternTextScene {

    public TxtFadeScene(AniDrawEmpty emptyAniDrawable, ShotTxtAppStyle style, SubtitleScene scene) {
        // When enabled and not empty, the English text goes on a new line after the description.
        super(emptyAniDrawable, (style.isEnableEnglish && !TextUtils.isEmpty(style.englishTxt))
                ? style.getPhotoDesc() + "\n" + style.englishTxt : style.getPhotoDesc(), style, scene);
    }


    @Override
    protected void drawText(Canvas canvas, Paint drawPaint, int frameIndex) {
        int alpha = 255;//透明度
        // Fade-out example: with rollFadeFrames 10, alpha is 229 at rollHideFrame and 0 nine
        // frames later, then clamped at 0.
        if (frameIndex >= rollHideFrame) {//延时结束后开始隐藏
            alpha = (int) ((1 - (float) (frameIndex - rollHideFrame + 1) / rollFadeFrames) * 255);
            if (alpha < 0) {//最后超出范围
                alpha = 0;
            }
        }
        // Fade-in example: with rollFadeFrames 10, frame 0 gives 25 and frame 9 gives 255. This
        // check runs after the fade-out one, so it wins if the two ranges overlap.
        if (frameIndex < rollFadeFrames) {//最前面出现阶段的渐显 需要将frame+1
            alpha = (int) (((float) ((frameIndex + 1) * 255) / rollFadeFrames));
            if (alpha > 255) {
                alpha = 255;
            }
        }
        //初始化paint
        drawBackground(canvas, drawPaint, alpha);
        //开始显示文字的时候
        if (animator != null) animator.startText(canvas, textPaint, frameIndex);//文字开始绘制 一些特定效果

        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (int i = 0, size = line.words.size(); i < size; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                //单字开始绘制 通过装饰器 选择是否进行绘制
                if (animator != null) {//有装饰器
                    // When startWord returns false, the word is not drawn and endWord is not
                    // called.
                    if (animator.startWord(canvas, word, textPaint, frameIndex)) {//是否绘制在绘制器中进行抉择
                        drawWordPlain(canvas, textPaint, word, style4);
                        //结束当前单字绘制 装饰器则可进行效果绘制
                        animator.endWord(canvas, word, textPaint, frameIndex);
                    }
                } else {
                    drawWordPlain(canvas, textPaint, word, style4);
                }
            }
        }
        if (animator != null) animator.endText(canvas, textPaint, frameIndex);//文字结束绘制
    }
}
