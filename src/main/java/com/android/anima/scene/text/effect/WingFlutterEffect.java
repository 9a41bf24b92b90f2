/*
 * Makes each word fly off on a pair of animated wings. During its active window the word shows a
 * looping wing frame sequence, and both drift along a random per-word direction. The word keeps
 * drifting until spawnDelay frames after its window ends, fading out over the last fadeDuration
 * frames. The wing frames are loaded once and stored in style.bmpCacheHm under "wing_" + index, so
 * later instances read them from the cache. A WingState per wordIndex is created on the first
 * drawWord() call and reused afterwards, so the drift direction stays fixed for that word.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

import java.util.Random;

public class WingFlutterEffect extends TextEffect {
    Bitmap[] wingFrames;

    class WingState {
        float endFrame;

        float dx;
        float dy;
    }

    SparseArray<WingState> wingStates = new SparseArray<>();

    float spawnDelay;
    float frameDuration;
    float fadeDuration;

    Random random;
    float unit;

    public WingFlutterEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);

        // Without a wingPathList the 14 bundled drawables are used. Otherwise one frame is loaded
        // per path, in list order.
        if (style.wingPathList == null || style.wingPathList.size() <= 0) {
            wingFrames = new Bitmap[14];
            if (style.bmpCacheHm.containsKey("wing_" + 1)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("wing_" + i);
                }
            } else {
                int[] wingIds = new int[]{R.drawable.wing_01,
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
                        R.drawable.wing_14};
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(wingIds[i]);
                    style.bmpCacheHm.put("wing_" + i, wingFrames[i]);
                }
            }
        } else {
            wingFrames = new Bitmap[style.wingPathList.size()];
            if (style.bmpCacheHm.containsKey("wing_" + 0)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("wing_" + i);
                }
            } else {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("wing_" + i, wingFrames[i]);
                }
            }
        }

        random = new Random();

        // Frames the word keeps drifting after its wing window ends.
        spawnDelay = 21f;

        // Length, in frames, of one full cycle through the wing frames when the word's window is
        // long enough to loop.
        frameDuration = 45f;
        fadeDuration = 21f;
    }


    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Maximum drift per frame along each axis.
        unit = scene.getRealWidth(2.5f);
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        WingState wingState = wingStates.get(oneWord.wordIndex);
        if (wingState == null) {
            wingState = new WingState();
            // The word disappears spawnDelay frames after its window of line + wordProgress ends.
            wingState.endFrame = line + wordProgress + spawnDelay;

            // dx lies in (−unit, 0], so words drift left or stay put horizontally. dy lies in
            // [−unit, unit).
            wingState.dx = -random.nextFloat() * unit;
            wingState.dy = (random.nextFloat() - 0.5f) * 2 * unit;
            // Small drifts get a larger dy that keeps its sign. With unit 2.5, dx −0.5 and dy 0.3:
            // dy = (1.2 − 0.5/2.5)·2.5 = 2.5.
            if (Math.abs(wingState.dx) + Math.abs(wingState.dy) < unit * 0.8) {
                if (wingState.dy < 0) {
                    wingState.dy = -(1 - Math.abs(wingState.dx) / unit) * unit;
                } else {
                    wingState.dy = (1.2f - Math.abs(wingState.dx) / unit) * unit;
                }
            }
            wingStates.put(oneWord.wordIndex, wingState);
        }

        // Before its window starts, the word is drawn at rest with no wings.
        if (wordIndex < line) {
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
        } else if (wordIndex >= line && wordIndex < line + wordProgress) {
            Bitmap bitmap = null;
            // Long windows loop the frames every frameDuration frames. 50 frames in gives
            // 14·(5/45) ≈ 1.6, which is frame 1. Short windows play the sequence once over
            // lineProgress, and the modulo turns lineProgress 1 into frame 0.
            if (wordProgress > frameDuration) {
                int index = ((int) (wingFrames.length * ((wordIndex - line) % frameDuration / frameDuration))) % wingFrames.length;
                bitmap = wingFrames[index];
            } else {
                int index = ((int) (wingFrames.length * lineProgress)) % wingFrames.length;
                bitmap = wingFrames[index];
            }

            float hRatio = oneWord.getWordShowRectF().width() / bitmap.getWidth();
            float wRatio = oneWord.getWordShowRectF().height() / bitmap.getHeight();
            // The larger of the two width/height ratios, times the style's scale, so the wing
            // covers the word in both directions before style adjustment.
            float ratio = Math.max(wRatio, hRatio) * style.wingScaleRatio;
            float offsetH = style.wingOffsetHRatio;

            float h;
            // The wing's vertical anchor is raised above the word's center by wingOffsetHRatio
            // times the word height.
            h = oneWord.getWordShowRectF().centerY() - oneWord.getWordShowRectF().height() * offsetH;

            canvas.save();

            canvas.translate(wingState.dx * (wordIndex - line), wingState.dy * (wordIndex - line));

            // Scaling about the anchor keeps the wing centered on the same point, whatever its
            // size.
            canvas.scale(ratio, ratio, oneWord.getWordShowRectF().centerX(), h);

            canvas.drawBitmap(bitmap, oneWord.getWordShowRectF().centerX() - bitmap.getWidth() / 2, h - bitmap.getHeight() / 2, null);
            canvas.restore();
        }

        // The word uses the same translation as the wing, so the two move together. After endFrame
        // the word is no longer drawn.
        if (wordIndex >= line && wordIndex < wingState.endFrame) {
            if (wordIndex >= wingState.endFrame - fadeDuration) {
                // With endFrame 121 and the current value at 110, alpha = 255 − (10/21)·255 ≈ 134.
                paint.setAlpha(255 - (int) ((wordIndex - wingState.endFrame + fadeDuration) / fadeDuration * 255f));
            }

            canvas.save();
            canvas.translate(wingState.dx * (wordIndex - line), wingState.dy * (wordIndex - line));
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
            canvas.restore();

            // The alpha is set back to 255 because the TextPaint is shared with the words drawn
            // after this one.
            if (wordIndex >= wingState.endFrame - fadeDuration) {
                paint.setAlpha(255);
            }
        }
    }


}
