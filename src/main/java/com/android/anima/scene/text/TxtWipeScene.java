/*
 * Reveals a subtitle like a wipe. The Chinese part is uncovered left to right by width as the
 * appear frames advance, and an English tail from cnAndEnSplitIndex on is drawn normally. onLayout
 * measures the width to reveal and builds the word decorator. drawText fades with the scene, turns
 * frame progress into a revealed width, and walks the words in order, adding up their widths to
 * find the word that straddles the edge. A mask animator, when present, is initialised before the
 * words and drawn after them.
 */
package com.android.anima.scene.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect3.TxtAnimComposite;

/**
 * 文字擦子
 */
public class TxtWipeScene extends LanternTextScene {
    /**
     * The width treated as the full reveal, set in onLayout.
     */
    private int cnWidth = 0;
    private TxtAnimComposite wordDecorator;// 逐字渐显中描绘描绘器 可以绘制单字的任意叠加效果以及全部单字绘制完成效果

    public TxtWipeScene(AniDrawEmpty emptyAniDrawable, ShotTxtAppStyle style, SubtitleScene scene) {
        super(emptyAniDrawable, (style.isEnableEnglish && !TextUtils.isEmpty(style.englishTxt))
                ? style.getPhotoDesc() + "\n" + style.englishTxt : style.getPhotoDesc(), style, scene);
    }


    @Override
    protected void drawText(Canvas canvas, Paint drawPaint, int frameIndex) {
        float alphaValue = 1.0f;//透明度
        if (frameIndex >= rollHideFrame) {//为了有画面跟隐藏的过渡
            // Fade-out over rollFadeFrames from rollHideFrame, clamped at 0; this one alpha is
            // used for the background and every word.
            alphaValue = 1.0f - interpolator2.getInterpolation((float) (frameIndex - rollHideFrame + 1) / (float) rollFadeFrames);//从刚开始消失到全部消失所花的时间
            if (alphaValue < 0) {
                alphaValue = 0;
            }
        }
        int alpha = (int) (255 * alphaValue);
        drawBackground(canvas, drawPaint, alpha);
        if (wordDecorator != null) {
            wordDecorator.drawText(canvas, textPaint, drawPaint, frameIndex);
        }
        if (maskAnimator != null) maskAnimator.initOnce(canvas, textPaint, frameIndex);//初始化粒子
        float progress;//文字渐显进度
        int currentTimestamp = frameIndex - style4.timeAdvanceShow;//时间戳
        if (currentTimestamp < 0) { //适配开始时显示
            currentTimestamp = -1;
        }
        // progress is (timestamp + 1) / appearFrameCount. Before timeAdvanceShow it is 0, because
        // the timestamp is pinned to -1.
        progress = interpolator2.getInterpolation((float) (currentTimestamp + 1) / (float) (aniDrawable.getAppearFrameCount()));
        if (style4.isZhiShiDengOpen && currentTimestamp == 0) { // 知识灯开启时的首帧
            progress = 0;
        }
        // For example, cnWidth 300 at progress 0.5 gives 150. With 60-wide words, the first two
        // fit wholly, the third straddles with rectWidth 30, and the fourth starts at 180, past
        // the edge.
        float showEndWidth = cnWidth * progress;//需要显示的宽度
        float curWidth = 0;  //当前绘制宽度
        // curWidth keeps adding across lines, so the reveal runs through every line in order.
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (int i = 0, size = line.words.size(); i < size; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                textPaint.setAlpha(alpha);
                if (txtInfo.cnAndEnSplitIndex >= 0 && word.wordIndex >= txtInfo.cnAndEnSplitIndex) {//纯英文部分正常渐显
                    drawWordPlain(canvas, textPaint, word, style4);
                } else {
                    if (curWidth >= showEndWidth) {//如果已经超过最大绘制宽度
                        if (wordDecorator != null) {
                            // The decorator's drawWord return decides whether the plain word is
                            // drawn and endWord is called.
                            if (wordDecorator.drawWord(canvas, word, textPaint, frameIndex)) {//在没有任何绘制的文本页面看来 不可见文本应该绘制一个具有透明度的自身文本
                                drawWordPlain(canvas, textPaint, word, style4);
                                wordDecorator.endWord(canvas, word, textPaint, frameIndex);
                            }
                        } else {
                            drawWordPlain(canvas, textPaint, word, style4);
                        }
                    } else {
                        if (word.txtWidth + curWidth <= showEndWidth) {//如果完全不超过 则显示
                            if (wordDecorator != null) {
                                if (wordDecorator.drawWord(canvas, word, textPaint, frameIndex)) {//在没有任何绘制的文本页面看来 不可见文本应该绘制一个具有透明度的自身文本
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    wordDecorator.endWord(canvas, word, textPaint, frameIndex);
                                }
                            } else {
                                drawWordPlain(canvas, textPaint, word, style4);
                            }
                        } else {//如果超过了部分宽度 需要绘制
                            // The part of this word's width that falls inside the revealed width.
                            float rectWidth = showEndWidth - curWidth;
                            if (wordDecorator != null) {
                                if (wordDecorator.drawWord(canvas, word, textPaint, frameIndex)) {//在没有任何绘制的文本页面看来 不可见文本应该绘制一个具有透明度的自身文本
                                    drawWordPlain(canvas, textPaint, word, style4);
                                    wordDecorator.endWord(canvas, word, textPaint, frameIndex);
                                }
                            } else {
                                drawWordPlain(canvas, textPaint, word, style4);
                            }
                            canvas.save();
                            // The clip runs from 10 left of the word to the reveal edge, and from
                            // two text heights above bottomY to one below it. The decorator's
                            // second drawWord therefore paints only the revealed slice.
                            RectF rect = new RectF(word.drawX - 10, word.bottomY - 2 * word.txtHeight, word.drawX + rectWidth, word.bottomY + word.txtHeight);
                            canvas.clipRect(rect);
                            if (wordDecorator != null) {
                                if (wordDecorator.drawWord(canvas, word, textPaint, frameIndex)) {//自己决定是否绘制剪出部分的
                                    wordDecorator.endWord(canvas, word, textPaint, frameIndex);
                                }
                            }
                            canvas.restore();

                        }
                    }
                }
                // Resets the shared paint so the next word and later drawing start from full
                // alpha.
                textPaint.setAlpha(255);
                curWidth += word.txtWidth;
            }
        }
        if (wordDecorator != null) {
            wordDecorator.endText(canvas, textPaint, drawPaint, frameIndex);
        }
        if (maskAnimator != null) maskAnimator.drawParticles(canvas, textPaint, frameIndex);//绘制粒子
    }


    @Override
    public void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        // In mixed mode only words before cnAndEnSplitIndex count. break stops scanning the
        // current line at its first English word, but the next line is still scanned.
        if (txtInfo.cnAndEnSplitIndex >= 0) {//中英混合模式
            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    if (word.wordIndex < txtInfo.cnAndEnSplitIndex) {//中文前缀
                        cnWidth += word.txtWidth;
                    } else {
                        break;
                    }
                }
            }
        } else {
            cnWidth = txtInfo.totalWidth;
        }
        // The decorator is built after layout so it sees the measured txtInfo. Until then it is
        // null, and drawText skips it.
        wordDecorator = TxtAnimComposite.create(this, txtInfo, style4, originalDrawable.getDelayFrameCount(), animator);
    }

}
