/*
 * Animates each word as a staggered pop-in followed by a drifting bubble exit. The constructor
 * loads five bubble bitmaps and timing constants, prepare gives every word a BubbleState with a
 * random drift and its own appear window, and drawAnimated reads that state each frame. Before
 * startFrameInt a word scales up with an overshoot inside its window and is then drawn plainly.
 * From startFrameInt on it gets a cycling coloured border and shadow, sits inside a bubble bitmap,
 * moves along its drift and fades out at the end. prepare must run before drawAnimated, because
 * drawAnimated looks up state that only prepare creates.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.Random;

/**
 * 字出现消失弹动-8 气泡
 * <p>
 * 1、依次出现，出现效果：缩放动画（原来小，飙到大，再回弹到原来的）
 * 2、出现停留一会之后，逐渐消失，消失的时候带着气泡向随机方向移动，边框颜色轮换，最后变透明
 */

public class BubbleTextEffect2 extends WordEffect {

    public BubbleTextEffect2(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Bitmaps are shared through the style's bitmap cache, so later instances reuse the loaded images.
        if (style.bmpCacheHm.containsKey("txt_bubble2_" + 1)) {
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = style.bmpCacheHm.get("txt_bubble2_" + i);
            }
        } else {
            // Drawable order sets the pairing: bitmap i is shown together with bubbleColors[i]
            // during the exit.
            final int[] res = new int[]{R.drawable.txt_bubble2_1, R.drawable.txt_bubble2_2, R.drawable.txt_bubble2_3, R.drawable.txt_bubble2_4, R.drawable.txt_bubble2_5};
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = ImageUtils.getBitmap(res[i]);
                style.bmpCacheHm.put("txt_bubble2_" + i, bubbleBitmaps[i]);
            }
        }
        // Global frame at which the first word starts to appear; prepare offsets each word's own
        // window from it.
        startFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;

        random = new Random();

        spacing = 3.6f;// 相邻两个字开始出现的间隔帧数
        baseOffset = 14.4f;// 依次出现一个持续的时间
        minDuration = 51;// 消失动画的最小时长
        // Length of the closing alpha ramp of each exit; with the minimum duration of 51, a word
        // stays fully opaque through exit frame 30.
        fadeFrames = 21;

        host.getRealWidth(50);
        host.getRealWidth(50);

        new BounceInterpolator();
        new LinearInterpolator();
        // A tension of 4 makes the interpolation pass above 1 before it settles, so the pop-in
        // scale briefly exceeds the word's normal size.
        overshootInterpolator = new OvershootInterpolator(1 / 0.25f);
        paint = new Paint();
    }


    /**
     * Border and shadow colours cycled during the exit; the same index also picks bubbleBitmaps,
     * so both arrays must keep the same length.
     */
    String[] bubbleColors = new String[]{"#B194CB", "#D1CB73", "#FED8C7", "#AFF6FE", "#F9A287"};
    /**
     * Per-word animation state keyed by OneWord.wordIndex, filled in prepare and read in
     * drawAnimated.
     */
    SparseArray<BubbleState> bubbleStates = new SparseArray<>();
    Bitmap[] bubbleBitmaps = new Bitmap[5];
    float startFrame;
    float baseOffset;
    float spacing;
    float minDuration;
    float fadeFrames;

    Random random;

    Paint paint;

    OvershootInterpolator overshootInterpolator;

    FixDrawTxtParam bubbleTextParam;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        bubbleTextParam = new FixDrawTxtParam();
        // Exit style with a 1.5dp border and white text; drawAnimated sets the border and shadow
        // colours again on each frame.
        bubbleTextParam.setFixedBorderWidth(DensityUtils.dp2px(1.5f));
        bubbleTextParam.setFixedTxtColor("#ffffff");
        bubbleTextParam.setShadowRadius(16f);
        // Drift scale in pixels per frame: a drift factor of 1 moves the word this far on each
        // exit frame.
        float strength = host.getRealWidth(2);

        for (int lineIndex = 0, lineCount = this.txtInfo.mLineList.size(); lineIndex < lineCount; lineIndex++) {
            TxtSpiltHelper.Line line = this.txtInfo.mLineList.get(lineIndex);
            for (int wordIndex = 0, size = line.words.size(); wordIndex < size; wordIndex++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIndex);
                BubbleState state = new BubbleState();
                bubbleStates.put(oneWord.wordIndex, state);
                // Both drift factors start in the range [-1, 1).
                state.driftX = 2.0f * (random.nextFloat() - 0.5f);
                state.driftY = 2.0f * (random.nextFloat() - 0.5f);

                // Small horizontal drifts are pushed away from zero: (-0.2, 0] becomes (-0.35,
                // -0.15] and (0, 0.2) becomes (0.15, 0.35). Every bubble therefore moves sideways
                // by at least 0.15 strength per frame, while vertical drift has no such floor.
                if (state.driftX <= 0 && state.driftX > -0.2f) {
                    state.driftX += -0.15f;
                }

                if (state.driftX > 0 && state.driftX < 0.2f) {
                    state.driftX += 0.15f;
                }

                state.driftX *= strength;
                state.driftY *= strength;
                // Words appear in wordIndex order, 3.6 frames apart, each over 14.4 frames; for
                // example, wordIndex 2 appears from startFrame+7.2 to startFrame+21.6.
                state.startFrame = startFrame + oneWord.wordIndex * spacing;
                state.endFrame = state.startFrame + baseOffset;
            }
        }
    }


    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int startFrameInt, float interpolatedTime, int nowFrame, float backDuration) {
        BubbleState bubbleState = bubbleStates.get(word.wordIndex);

        // The exit length is fixed on the first call for each word and is at least 51 frames;
        // later changes to backDuration do not alter it.
        if (!bubbleState.started) {
            bubbleState.started = true;
            bubbleState.duration = Math.max(minDuration, backDuration);
        }

        // Frames before a word's own startFrame draw nothing, so the word stays hidden until its
        // turn.
        if (nowFrame < startFrameInt) {//消失开始之前，绘制依次出现的动画
            if (nowFrame >= bubbleState.endFrame) {//出现后绘制原来的字颜色及位置
                host.drawWord(canvas, textPaint, word);
            } else if (nowFrame >= bubbleState.startFrame) { // 正在出现，用OvershootInterpolator缩放
                // Progress runs from 0 to 1 across the window, so the scale starts at 0.1,
                // overshoots past 1 and lands exactly on 1 at endFrame.
                float scale = 0.1f + 0.9f * overshootInterpolator.getInterpolation((nowFrame - bubbleState.startFrame) / (bubbleState.endFrame - bubbleState.startFrame));
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                host.drawWord(canvas, textPaint, word);
                canvas.restore();
            }
        } else {//出现后，显示片刻后开始消失动画

            float frameInDelay = nowFrame - startFrameInt;
            // Once frameInDelay reaches duration nothing is drawn, and the word stays gone.
            if (nowFrame >= startFrameInt && nowFrame < bubbleState.duration + startFrameInt) {
                int alpha = 255;
                int textAlpha = textPaint.getAlpha();

                // 绘制开始消失的动画
                float fadeProcess = (bubbleState.duration - frameInDelay);
                // Alpha drops linearly over the last fadeFrames frames; with duration 51 and
                // frameInDelay 40, 11 frames remain and alpha is 11*255/21 = 133.
                if (fadeProcess < fadeFrames) {
                    alpha = (int) ((fadeProcess * 255F) / fadeFrames);
                }
                // The colour and the bubble change every 6 frames and repeat after 30; for
                // example, frameInDelay 13 gives index 2.
                int colorIndex = (int) (frameInDelay / 6f) % bubbleColors.length;
                paint.setAlpha(alpha);
                bubbleTextParam.setFixedBorderColor(bubbleColors[colorIndex]);
                bubbleTextParam.setShadowColor(bubbleColors[colorIndex]);
                // The text alpha saved above is put back after drawing, so later users of
                // textPaint see it unchanged.
                textPaint.setAlpha(alpha);
                canvas.save();
                float moveProcess = frameInDelay;
                // The offset grows linearly with frames since the exit began, so the word moves in
                // a straight line at constant speed.
                canvas.translate((bubbleState.driftX) * moveProcess, bubbleState.driftY * moveProcess);
                host.drawWordWithParam(canvas, textPaint, word, bubbleTextParam);
                canvas.restore();

                Bitmap bubBitmap = this.bubbleBitmaps[colorIndex];
                // The bitmap is scaled to cover 1.6 times the word box along the side that needs
                // more; a 40x40 box on a 100x100 bitmap gives 1.6*0.4 = 0.64.
                float bubbleScale = 1.6f * Math.max(word.getWordShowRectF().width() / bubBitmap.getWidth(), word.getWordShowRectF().height() / bubBitmap.getHeight());
                float translateY = word.getWordShowRectF().centerY();
                canvas.save();
                // The same translation as the text is applied before the scale, so the bubble
                // stays centred on the moving word.
                canvas.translate((bubbleState.driftX) * moveProcess, (bubbleState.driftY) * moveProcess);
                canvas.scale(bubbleScale, bubbleScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.drawBitmap(bubBitmap, word.getWordShowRectF().centerX() - bubBitmap.getWidth() / 2, translateY - bubBitmap.getHeight() / 2, paint);
                canvas.restore();
                textPaint.setAlpha(textAlpha);
            }
        }
    }


    /**
     * Per-word timing and drift: driftX and driftY are pixels per exit frame, startFrame and
     * endFrame bound the pop-in, and duration is set once on the first draw.
     */
    class BubbleState {
        float driftX;
        float driftY;
        float startFrame;
        float endFrame;
        boolean started = false;
        float duration;
    }
}
