/*
 * Animates each word with flapping wing bitmaps plus a vertical bob, and fades the word in. The
 * constructor loads the wing frames from the style's path list if it has one, otherwise 14
 * built-in drawables. It caches them in style.bmpCacheHm under keys "wing_0", "wing_1" and so on,
 * which WingFlyEffect uses too. prepare sets the bob amplitude. drawAnimated keeps one
 * WingProgress per word, holding the frame at which its motion ends.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.ImageUtils;

/**
 * Wing frames flap behind the word while word and wings bob vertically; the word fades in.
 */

public class WingFlutterEffect extends WordEffect {

    Bitmap[] wingFrames;
    float flyDuration;
    float fadeSpan;
    float frameDuration;
    float wingWidth;
    CycleInterpolator flutter = new CycleInterpolator(1);

    SparseArray<WingProgress> wingStates = new SparseArray<>();

    public WingFlutterEffect(VerticalTxtDraw vd, TxtSpiltHelper.TxtInfo ti) {
        super(vd, ti);

        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            // The cache is checked by its first key. A hit takes every frame from the map, and a
            // miss loads every frame and stores it.
            if (style.bmpCacheHm.containsKey("wing_" + 0))
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("wing_" + i);
                }
            else
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("wing_" + i, wingFrames[i]);
                }
        } else {
            wingFrames = new Bitmap[14];
            if (style.bmpCacheHm.containsKey("wing_" + 1))
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("wing_" + i);
                }
            else {
                int[] wingIds = {
                        R.drawable.wing_01,
                        R.drawable.wing_02,
                        R.drawable.wing_03,
                        R.drawable.wing_04,
                        R.drawable.wing_05,
                        R.drawable.wing_06,
                        R.drawable.wing_07,
                        R.drawable.wing_08,
                        R.drawable.wing_09,
                        R.drawable.wing_10,
                        R.drawable.wing_11,
                        R.drawable.wing_12,
                        R.drawable.wing_13,
                        R.drawable.wing_14
                };
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(wingIds[i]);
                    style.bmpCacheHm.put("wing_" + i, wingFrames[i]);
                }
            }

        }

        flyDuration = 30f;
        frameDuration = 45f;
        fadeSpan = 21f;

    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Bob amplitude, in the host's real width for 90 design units.
        wingWidth = host.getRealWidth(90);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int frameInset, float relativeProgress, int frameIndex, float summaryCost) {

        WingProgress ws = wingStates.get(word.wordIndex);
        if (ws == null) {
            ws = new WingProgress();
            // Motion lasts the word's cost plus 30 frames after frameInset, so the word keeps
            // bobbing after its wings stop.
            ws.endTime = frameInset + summaryCost + flyDuration;
            wingStates.put(word.wordIndex, ws);
        }

        // Wings show only during the word's own time; they are painted before the word so the word
        // lies on top.
        if (frameIndex >= frameInset && frameIndex >= frameInset && frameIndex < frameInset + summaryCost) {
            Bitmap wingBitmap;
            if (summaryCost > frameDuration) {
                // Long words loop all frames every 45 frames. Example: 14 frames, 50 frames
                // elapsed: 50 % 45 = 5, and 14 × 5 / 45 = 1.55 gives frame 1. Shorter words play
                // the frames once across relativeProgress.
                int index = (int) (wingFrames.length * ((frameIndex - frameInset) % frameDuration / frameDuration));
                wingBitmap = wingFrames[index % wingFrames.length];
            } else {
                int index = (int) (wingFrames.length * relativeProgress);
                wingBitmap = wingFrames[index % wingFrames.length];

            }

            float p = (frameIndex - frameInset) * 1f / (ws.endTime - frameInset);
            // p runs 0→1 up to endTime, so the sine input runs 0.5→1. That yields a single dip:
            // the offset goes from 0 down to −wingWidth (upward) at p = 0.5, then back to 0.
            float offset = wingWidth * flutter.getInterpolation(p / 2 + .5f);


            float ratioHeight = word.getWordShowRectF().width() / wingBitmap.getWidth();
            // The wing is scaled to the larger of the two ratios that fit the word's show rect by
            // width or by height, times the style's wingScaleRatio.
            float ratioWH = Math.max(word.getWordShowRectF().height() / wingBitmap.getHeight(), ratioHeight) * style.wingScaleRatio;

            // The wing's centre sits above the word's centre by wingOffsetHRatio of the word's
            // height.
            float cy = word.getWordShowRectF().centerY() - word.getWordShowRectF().height() * style.wingOffsetHRatio;
            canvas.save();
            canvas.translate(0, offset);
            canvas.scale(ratioWH, ratioWH, word.getWordShowRectF().centerX(), cy);
            // The bitmap is placed centred on (centerX, cy) at its own pixel size. The scale
            // above, about that same point, then stretches it to the word's size.
            canvas.drawBitmap(wingBitmap, word.getWordShowRectF().centerX() - wingBitmap.getWidth() / 2, cy - wingBitmap.getHeight() / 2, null);
            canvas.restore();

        }

        if (frameIndex >= frameInset && frameIndex < ws.endTime) {
            // The word fades in linearly over its first 21 frames. Example: 10.5 frames in, alpha
            // is 127.
            if (frameIndex < frameInset + fadeSpan)
                textPaint.setAlpha((int) (255 * (frameIndex - frameInset) / fadeSpan));

            float p = (frameIndex - frameInset) * 1f / (ws.endTime - frameInset);
            // Same bob as the wings, so word and wings move together during the word's time.
            float offset = wingWidth * flutter.getInterpolation(p / 2 + .5f);
            canvas.save();
            canvas.translate(0, offset);
            host.drawWord(canvas, textPaint, word);
            canvas.restore();

        } else if (frameIndex >= frameInset) {
            host.drawWord(canvas, textPaint, word);
        }
    }

    class WingProgress {
        float endTime;
    }
}
