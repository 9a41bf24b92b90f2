/*
 * Animates each word in two stages with drifting bubbles. Before the start frame, each word pops
 * in with an overshoot scale at a staggered frame set in prepare, then stays plain. From the start
 * frame, the word gets a border and a bubble bitmap behind it, both cycling through five colors
 * and images, and both drift away at a per-word speed. They fade out over the last frames of a
 * lifetime of at least holdFrames. Per-word state lives in wordStates keyed by wordIndex, so
 * prepare must run before drawWord.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.Random;

public class BubbleTwoEffect extends TextEffect {

    /**
     * First frame of the pop-in timeline, taken from style4's delay minus its early-show advance.
     */
    float startFrame;

    /**
     * Minimum length of the bubble stage; a shorter per-word duration is raised to this.
     */
    float holdFrames;
    /**
     * Frames at the end of the bubble stage over which alpha falls to 0.
     */
    float fadeFrames;

    Random random;

    /**
     * Five colors aligned with the five bubble bitmaps, so one index selects both.
     */
    String[] colors = {"#B194CB", "#D1CB73", "#FED8C7", "#AFF6FE", "#F9A287"};

    /**
     * wordSpacing is the frame stagger between word indices; riseFrames is how long the pop-in
     * lasts.
     */
    float wordSpacing;
    float riseFrames;

    /**
     * Per-word pop-in frames, drift and the lifetime fixed on first draw, keyed by wordIndex.
     */
    SparseArray<WordMotion> wordStates = new SparseArray<>();

    // Interpolators
    OvershootInterpolator overshootInterpolator;
    /**
     * Rebuilt in prepare; its colors are set again each frame in drawWord.
     */
    FixDrawTxtParam borderParam;

    // 复用画笔
    Paint bitmapPaint;

    /**
     * Shared through style.bmpCacheHm under "txt_bubble2_" keys, separate from BubbleEffect's set.
     */
    Bitmap[] bubbleBitmaps = new Bitmap[5];

    /**
     * Loads or reuses the bubble bitmaps, then sets the timing constants in frames.
     */
    public BubbleTwoEffect(TxtSceneDrawer txtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo) {
        super(txtSceneDrawer, txtInfo);

        // The presence of the index-1 key is taken to mean all five cached entries are present.
        if (style.bmpCacheHm.containsKey("txt_bubble2_" + 1)) {
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = style.bmpCacheHm.get("txt_bubble2_" + i);
            }
        } else {
            int[] resIds = {
                    R.drawable.txt_bubble2_1,
                    R.drawable.txt_bubble2_2,
                    R.drawable.txt_bubble2_3,
                    R.drawable.txt_bubble2_4,
                    R.drawable.txt_bubble2_5
            };
            // 加载 Bitmap
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = ImageUtils.getBitmap(resIds[i]);
                style.bmpCacheHm.put("txt_bubble2_" + i, bubbleBitmaps[i]);
            }
        }

//        单词无气泡参数初始化
        startFrame = txtSceneDrawer.style4.getTimeDelayFrame() - txtSceneDrawer.style4.timeAdvanceShow;
        // The bubble stage runs at least 51 frames, and its last 21 frames fade.
        holdFrames = 51;
        fadeFrames = 21;
        random = new Random();
        // Word i appears i * 3.6 frames after startFrame and settles 14.4 frames later.
        wordSpacing = 3.6f;
        riseFrames = 14.4f;

        txtSceneDrawer.getRealWidth(50);
        txtSceneDrawer.getRealWidth(50);

        new BounceInterpolator();
        new LinearInterpolator();
        // A tension of 4 makes the pop-in overshoot noticeably past full size before settling.
        overshootInterpolator = new OvershootInterpolator(4.0f);
        bitmapPaint = new Paint();
    }

    /**
     * Sets up the border settings and gives every word a random drift speed and staggered pop-in
     * frames.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // A fresh instance on each prepare, so earlier border colors do not carry over.
        borderParam = new FixDrawTxtParam();
        borderParam.setFixedBorderWidth(DensityUtils.dp2px(1.5f));
        borderParam.setFixedTxtColor("#ffffff");
        borderParam.setShadowRadius(16);

//        initialize motionState
        float biasRange = scene.getRealWidth(2);
        // Every word on every line gets a state; a repeated wordIndex would replace the earlier
        // one.
        for (int l = 0; l < txtInfo.mLineList.size(); l++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(l);
            for (int i = 0; i < line.words.size(); i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);

                WordMotion wordState = new WordMotion();
                wordStates.put(word.wordIndex, wordState);

                // Raw drift in [-1, 1) on each axis, later scaled to pixels per frame.
                wordState.driftX = (random.nextFloat() - 0.5f) * 2;
                wordState.driftY = (random.nextFloat() - 0.5f) * 2;
                // Pushes driftY away from zero by 0.2 so every bubble visibly rises or sinks, e.g.
                // -0.05 becomes -0.25 and 0.1 becomes 0.3.
                if (wordState.driftY <= 0 && wordState.driftY > -0.2f) {
                    wordState.driftY -= 0.2f;
                }
                if (wordState.driftY > 0 && wordState.driftY < 0.2f) {
                    wordState.driftY += 0.2f;
                }
                // biasRange is 2 scene-width units, so drift is at most about two such units per
                // frame.
                wordState.driftX *= biasRange;
                wordState.driftY *= biasRange;

                // Example: word 5 appears at startFrame + 18 and settles at startFrame + 32.4.
                wordState.appearFrame = startFrame + word.wordIndex * wordSpacing;
                wordState.settleFrame = wordState.appearFrame + riseFrames;
            }
        }

    }

    /**
     * Before startFrame, runs the pop-in; from startFrame, draws the drifting bordered word and
     * its bubble until the word's lifetime ends.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float transitionProgress, int currentFrame, float duration) {

        // Relies on prepare having stored a state for this wordIndex.
        WordMotion wordState = wordStates.get(word.wordIndex);
        // The lifetime is fixed on the first call, so later changes to duration do not affect it.
        if (!wordState.started) { // 第一次显示这个词了
            wordState.started = true;
            // Example: a 30-frame duration is raised to 51; a 70-frame one is kept.
            wordState.duration = Math.max(holdFrames, duration);
        }

        // The parameter startFrame hides the field of the same name; here it is the word's own
        // start.
        if (currentFrame < startFrame) {
            // Before appearFrame nothing is drawn.
            if (currentFrame >= wordState.settleFrame) {
                scene.drawWordPlain(canvas, paint, word, scene.style4);
            } else if (currentFrame >= wordState.appearFrame) {
                // Progress 0..1 over riseFrames; the overshoot curve lets scale pass 1 before it
                // returns to exactly 1 at the end.
                float progress = (currentFrame - wordState.appearFrame) / (wordState.settleFrame - wordState.appearFrame);
                float scale = 0.1f + 0.9f * overshootInterpolator.getInterpolation(progress);
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                scene.drawWordPlain(canvas, paint, word, scene.style4);
                canvas.restore();
            }
        } else if (currentFrame >= startFrame && currentFrame < startFrame + wordState.duration) {
            // Frames since the word's start, which drive fade, color and drift.
            float localFrame = (currentFrame - startFrame);
            int oldAlpha = paint.getAlpha();

            int alpha = 255;
            // Example: a duration of 51 at localFrame 40 leaves 11 frames, under 21, so alpha =
            // 255 * 11 / 21 = 133.
            if ((wordState.duration - localFrame) < fadeFrames) {
                alpha = (int) (255 * (wordState.duration - localFrame) / fadeFrames);
            }

            // Color and bubble change every 6 frames, cycling through the 5 entries, e.g.
            // localFrame 13 gives index 2.
            int index = (int) (localFrame / 6f) % colors.length;

            // Word and bubble share one alpha, so they fade together.
            bitmapPaint.setAlpha(alpha);
            borderParam.setFixedBorderColor(colors[index]);
            borderParam.setShadowColor(colors[index]);
            paint.setAlpha(alpha);

            canvas.save();

            // Drift grows linearly with localFrame, moving the word in a straight line.
            canvas.translate(wordState.driftX * localFrame, wordState.driftY * localFrame);

            scene.drawWord(canvas, paint, word, scene.style4, borderParam);

            canvas.restore();

            Bitmap targetNode = bubbleBitmaps[index];
            float scaleWd = word.getWordShowRectF().width() / targetNode.getWidth();
            float scaleHi = word.getWordShowRectF().height() / targetNode.getHeight();
            // Scales the bubble until its width or height (whichever ratio is larger) is 1.6 times
            // the word's, about the word's center.
            float resultScale = 1.6f * Math.max(scaleHi, scaleWd);

            float drawCy = word.getWordShowRectF().centerY();

            canvas.save();
            // Uses the same translation as the word above, so the bubble stays centered on the
            // drifting word.
            canvas.translate(wordState.driftX * localFrame, localFrame * wordState.driftY);
            canvas.scale(resultScale, resultScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            canvas.drawBitmap(targetNode, word.getWordShowRectF().centerX() - targetNode.getWidth() / 2, drawCy - targetNode.getHeight() / 2, bitmapPaint);
            canvas.restore();
            // Restores the shared paint alpha changed above for this word.
            paint.setAlpha(oldAlpha);
        }

    }


    /**
     * Mutable per-word timing and motion for the two stages.
     */
    class WordMotion {
        boolean started = false;

        float duration;

        float appearFrame;
        float settleFrame;

        //        气泡参数
        float driftX, driftY; // 漂浮
    }

}
