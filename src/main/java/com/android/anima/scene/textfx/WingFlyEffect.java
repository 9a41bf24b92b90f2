/*
 * Animates each word with flapping wing bitmaps, then makes word and wings rise, shrink and fade.
 * Wing frames come from the style's path list or 14 built-in drawables, shared with
 * WingFlutterEffect through the same "wing_i" keys in style.bmpCacheHm. prepare sets the rise
 * distance. drawAnimated creates one WingState per word on first sight, holding its end frame and
 * per-frame rise speed. Those two values drive every later frame of that word.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.ImageUtils;

/**
 * Wing frames flap behind the word while word and wings rise, shrink and fade out.
 */

public class WingFlyEffect extends WordEffect {
    Bitmap[] wingFrames;
    float flyDuration;
    float fadeSpan;
    float frameDuration;
    float wingWidth;
    float minScale = 0.3f;

    SparseArray<WingState> wingStates = new SparseArray<>();

    public WingFlyEffect(VerticalTxtDraw vd, TxtSpiltHelper.TxtInfo ti) {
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
        fadeSpan = 30f;

    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Total rise distance, in the host's real width for 150 design units.
        wingWidth = host.getRealWidth(150);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int frameInset, float relativeProgress, int frameIndex, float summaryCost) {

        WingState ws = wingStates.get(word.wordIndex);
        if (ws == null) {
            ws = new WingState();
            ws.endTime = frameInset + summaryCost + flyDuration;
            // The rise is negative, meaning upward, and spread over fadeSpan + cost frames.
            // Because fadeSpan equals flyDuration, the word rises exactly wingWidth by endTime.
            ws.speed = -wingWidth / (fadeSpan + summaryCost);
            wingStates.put(word.wordIndex, ws);
        }

        // Words not yet reached are drawn still and at full size.
        if (frameIndex < frameInset) {
            host.drawWord(canvas, textPaint, word);
        } else if (frameIndex >= frameInset && frameIndex < frameInset + summaryCost) {
            Bitmap wingBitmap;
            if (summaryCost > frameDuration) {
                // Long words loop all frames every 45 frames. Shorter words play the frames once
                // across relativeProgress.
                int index = (int) (wingFrames.length * ((frameIndex - frameInset) % frameDuration / frameDuration));
                wingBitmap = wingFrames[index % wingFrames.length];
            } else {
                int index = (int) (wingFrames.length * relativeProgress);
                wingBitmap = wingFrames[index % wingFrames.length];

            }

            // Scale falls linearly from 1 at frameInset to minScale (0.3) at endTime, then is
            // multiplied by the factor that fits the wing to the word.
            float ratio = minScale + (1 - minScale) * (1 - (frameIndex - frameInset) * 1f / (ws.endTime-frameInset) );
            float ratioHeight = word.getWordShowRectF().width() / wingBitmap.getWidth();
            float ratioWH = Math.max(word.getWordShowRectF().height() / wingBitmap.getHeight(), ratioHeight) * style.wingScaleRatio;
            ratio*=ratioWH;

            // The wing's centre sits above the word's centre by wingOffsetHRatio of the word's
            // height.
            float cy = word.getWordShowRectF().centerY() - word.getWordShowRectF().height() * style.wingOffsetHRatio;
            canvas.save();
            canvas.translate( 0,ws.speed*(frameIndex-frameInset));
            canvas.scale(ratio, ratio, word.getWordShowRectF().centerX(), cy);
            canvas.drawBitmap(wingBitmap, word.getWordShowRectF().centerX() - wingBitmap.getWidth() / 2, cy - wingBitmap.getHeight() / 2, null);
            canvas.restore();

        }

        if (frameIndex >= frameInset && frameIndex < ws.endTime ) {
            // The fade covers the last 30 frames before endTime, which here is the whole span
            // after the word's own time. Example: cost 30, 45 frames in: alpha is 255 − int(15 /
            // 30 × 255) = 128, scale is 0.3 + 0.7 × 0.25 = 0.475, and the rise is 0.75 ×
            // wingWidth.
            if(frameIndex>=ws.endTime -fadeSpan)
            textPaint.setAlpha(255-(int) ((frameIndex - ws.endTime + fadeSpan) /fadeSpan* 255f));
            float ratio1 = minScale + (1 - minScale) * (1 - (frameIndex - frameInset) * 1f / ( ws.endTime - frameInset ));
            canvas.save();
            canvas.translate( 0,ws.speed*(frameIndex-frameInset));
            // The word shrinks about its own centre, while the wings shrink about cy.
            canvas.scale(ratio1,ratio1,word.getWordShowRectF().centerX(),word.getWordShowRectF().centerY());

            host.drawWord(canvas, textPaint, word);

            canvas.restore();
            // Alpha goes back to 255 so later words drawn with the same paint start opaque. After
            // endTime the word is not drawn.
            if(frameIndex>=ws.endTime -fadeSpan)
                textPaint.setAlpha(255);
        }

    }

    class WingState {
        float endTime;
        float speed;
    }
}
