/*
 * Draws each word rising into place with a fade-in while an animated wing bitmap sweeps from that
 * word toward the next, then lets the word settle back down. The constructor loads wing frames
 * through the style's shared bitmap cache. prepare sizes the wing and links per-word WordState
 * records in reading order, and drawWord follows those links each frame to choose the wing's path.
 * The last word also gets a tail in which the wing flies off right and fades. prepare must run
 * before drawWord because it sets wingBounds, riseOffset and yOffset.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

/**
 * 文字上飞，翅膀逐字划过
 */

public class CarWingTxtEffect extends TextEffect {
    // 翅膀图
    Bitmap[] wingFrames;

    /**
     * Per-word state keyed by OneWord.wordIndex, filled by prepare and, for any word it missed,
     * lazily by drawWord.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();
    boolean multiLine = false;

    /**
     * Wing frames are cached in bmpCacheHm, built-in ones under "car_subtitle_" + index and
     * uploaded ones under "car_subtitle_path_" + path, so another effect sharing this style reuses
     * the bitmaps instead of decoding them again.
     */
    public CarWingTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
        new CycleInterpolator(1);

        // Uploaded wing paths take priority. If the first path's key is cached, every frame is
        // read from the cache by key without decoding.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            String key = "car_subtitle_path_" + style.wingPathList.get(0);
            if (style.bmpCacheHm.containsKey(key)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("car_subtitle_path_" + style.wingPathList.get(i));
                }
            } else {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("car_subtitle_path_" + style.wingPathList.get(i), wingFrames[i]);
                }
            }
        } else {
            // Only car_01 to car_14 of the built-in table are loaded, because the loop below is
            // bounded by this array's length.
            wingFrames = new Bitmap[14];

            // The presence of key index 1 is taken to mean the whole built-in set was cached
            // earlier.
            String key = "car_subtitle_" + 1;
            if (style.bmpCacheHm.containsKey(key)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("car_subtitle_" + i);
                }
            } else {
                int[] wings = new int[]{
                        R.drawable.car_01, R.drawable.car_02, R.drawable.car_03, R.drawable.car_04, R.drawable.car_05,
                        R.drawable.car_06, R.drawable.car_07, R.drawable.car_08, R.drawable.car_09, R.drawable.car_10,
                        R.drawable.car_11, R.drawable.car_12, R.drawable.car_13, R.drawable.car_14, R.drawable.car_15,
                        R.drawable.car_16, R.drawable.car_17, R.drawable.car_18, R.drawable.car_19, R.drawable.car_20,
                        R.drawable.car_21, R.drawable.car_22, R.drawable.car_23, R.drawable.car_24, R.drawable.car_25,
                        R.drawable.car_26, R.drawable.car_27, R.drawable.car_28, R.drawable.car_29, R.drawable.car_30,
                        R.drawable.car_31, R.drawable.car_32, R.drawable.car_33, R.drawable.car_34, R.drawable.car_35,
                        R.drawable.car_36, R.drawable.car_37, R.drawable.car_38,
                };
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(wings[i]);
                    style.bmpCacheHm.put("car_subtitle_" + i, wingFrames[i]);
                }
            }
        }
    }

    /**
     * Used only for the wing bitmaps; drawWord's paint parameter shadows it and draws the text.
     */
    Paint paint = new Paint();

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // riseOffset is how far a word rises, and yOffset puts the wing's bottom edge this far
        // below the word's drawY.
        riseOffset = scene.getRealWidth(60);
        yOffset = scene.getRealWidth(35);
        Bitmap frame = wingFrames[0];
        style.isSupportKaDian(txtInfo);
        float destWingH = scene.getRealWidth(100);
        // Wing height is fixed and width keeps the first frame's aspect ratio, so a 200x100 frame
        // gives a wing twice as wide as high; wingFrames[0] must therefore be loaded.
        float destWingW = destWingH * frame.getWidth() / frame.getHeight();
        wingBounds = new RectF(0, 0, destWingW, destWingH);

        // Walks lines in order, records each word's line and points the state at wordIndex-1 to
        // this one, building the next chain that drawWord uses to aim the wing. A previous word
        // not yet registered gets no link.
        for (int i = 0; i < txtInfo.mLineList.size(); i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            for (int j = 0; j < line.words.size(); j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordState state = wordStates.get(word.wordIndex);
                if (state == null) {
                    state =new WordState();
                    wordStates.put(word.wordIndex, state);
                    state.word = word;
                }
                state.lineIndex = i;
                WordState prevState = wordStates.get(word.wordIndex - 1);
                if (prevState != null) {
                    prevState.next = state;
                }
            }
        }

        if (style.showLineMode == 2 || style.rollLineNum > 1) {
            multiLine = true;
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int wordShouldFrame, float factor, int frame, float span) {
        // A state created here has no next link and lineIndex 0, so its wing ends at its own right
        // edge, or half a wing width past it in single-line mode.
        WordState state = wordStates.get(word.wordIndex);
        if (state == null) {
            state = new WordState();
            state.word = word;
            wordStates.put(word.wordIndex, state);
        }
        if (!state.started) {
            state.started = true;
            state.startY = wordShouldFrame;
            state.span = span;
            state.delay = exitDelay;
        }

        //动画范围内的字
        if (frame >= wordShouldFrame && frame < wordShouldFrame + span) {
            // 往上飞
            float deltaFactor = interpolator.getInterpolation(factor);
            // 文字
            float threshold = fadeWidth;
            // The fade-in lasts fadeWidth frames, and a span shorter than that fades over the span
            // itself via factor. With span 30 and 7 frames in, 7/21 ≈ 0.33 gives alpha 245*0.33+10
            // = 91.
            if (span < threshold) {
                threshold = factor;
            } else {
                threshold = (frame - wordShouldFrame) / threshold;
            }
            threshold = threshold > 1 ? 1 : threshold;
            // Alpha runs from 10 to 255, so the word is never fully transparent, and it is put
            // back to 255 once the word is drawn.
            paint.setAlpha((int) (245 * threshold + 10));
            canvas.save();
            // The lift is eased by the accelerate-decelerate curve and reaches the full riseOffset
            // at the end of the span, where the falling phase takes over.
            canvas.translate(0, -riseOffset * deltaFactor);
            scene.drawWordPlain(canvas, paint, word, scene.style4);
            canvas.restore();
            paint.setAlpha(255);

            // The wing frame cycles every frameCycle frames regardless of word timing. With 14
            // frames, frame 100 gives 100 % 45 = 10 and 14*10/45 ≈ 3.1, so index 3.
            int wingFrameIndex = (int) ((wingFrames.length * ((frame % frameCycle) / frameCycle))) % wingFrames.length;
            Bitmap currBmp = wingFrames[wingFrameIndex];

            float sourceWingCenterY = state.word.drawY + yOffset;
            float sourceWingCenterX = state.word.getWordShowRectF().left;
            float targetWingCenterX;

            // The wing targets the next word's left edge when it shares this line, otherwise this
            // word's right edge. For the last word it is the right edge in multi-line mode, or
            // half a wing width beyond it.
            if (state.next != null) {
                if (state.next.lineIndex == state.lineIndex) {
                    targetWingCenterX = state.next.word.getWordShowRectF().left;
                } else {
                    targetWingCenterX = state.word.getWordShowRectF().right;
                }
            } else {
                if (multiLine) {
                    targetWingCenterX = state.word.getWordShowRectF().right;
                } else {
                    targetWingCenterX = state.word.getWordShowRectF().right + wingBounds.width() / 2;
                }
            }
            float currWingCenterX = sourceWingCenterX + (targetWingCenterX - sourceWingCenterX) * factor;

            canvas.save();
            // Offsets the wing rect so its right edge sits at currWingCenterX and its bottom at
            // sourceWingCenterY; x moves linearly with factor, unlike the eased text lift.
            canvas.translate(currWingCenterX - wingBounds.width(), sourceWingCenterY - wingBounds.bottom);
            if (currBmp != null) {
                canvas.drawBitmap(currBmp, null, wingBounds, this.paint);
            }
            canvas.restore();
        } else if (frame >= wordShouldFrame && frame < wordShouldFrame + span + state.delay) {
            // 往下飞
            float startDeltaY = riseOffset;
            // Falls linearly from riseOffset to 0 over state.delay frames. With delay 39, 13
            // frames after the span the word is still 2/3 of riseOffset up.
            float deltaY = startDeltaY * (1 - (frame - wordShouldFrame - span) / state.delay);

            canvas.save();
            canvas.translate(0, -deltaY);
            scene.drawWordPlain(canvas, paint, word, scene.style4);
            canvas.restore();
        } else if (frame >= wordShouldFrame) {
            // Past both phases the word stays at rest; before wordShouldFrame nothing is drawn for
            // it.
            scene.drawWordPlain(canvas, paint, word, scene.style4);
        }

        // The tail runs only for the last word, for tailLength frames after its span, independent
        // of which text phase is active.
        if (word.wordIndex == txtInfo.totalWordCount - 1 && frame >= wordShouldFrame + span && frame < wordShouldFrame + span + tailLength) {
            int wingFrameIndex = (int) ((wingFrames.length * ((frame % frameCycle) / frameCycle))) % wingFrames.length;
            Bitmap currBmp = wingFrames[wingFrameIndex];

            float xFactor = (frame - wordShouldFrame - span) / tailLength;
            float alpha = 1;
            float threshold = fadeWidth;
            // Opacity stays 1 until the final fadeWidth frames of the tail, then drops linearly.
            // At 25 frames in, 11 are left, alpha = 1 - (21 - 11)/21 ≈ 0.52, and the paint alpha
            // is 133.
            if (frame - wordShouldFrame - span > tailLength - threshold) {
                alpha = 1-(threshold - (tailLength - (frame - wordShouldFrame - span))) / threshold;
            }

            float sourceWingCenterY = state.word.drawY + yOffset;
            float sourceWingCenterX;
            // Starts where the last word's sweep ended, so the wing continues without a jump, and
            // travels to 1.25 wing widths past the word's right edge.
            if (multiLine) {
                sourceWingCenterX = state.word.getWordShowRectF().right;
            } else {
                sourceWingCenterX = state.word.getWordShowRectF().right + wingBounds.width() / 2;
            }
            float targetWingCenterX = state.word.getWordShowRectF().right + wingBounds.width() * 1.25f;
            float currWingCenterX = sourceWingCenterX + (targetWingCenterX - sourceWingCenterX) * xFactor;

            this.paint.setAlpha((int) (255 * alpha));
            canvas.save();
            canvas.translate(currWingCenterX - wingBounds.width(), sourceWingCenterY - wingBounds.bottom);
            if (currBmp != null) {
                canvas.drawBitmap(currBmp, null, wingBounds, this.paint);
            }
            canvas.restore();
            this.paint.setAlpha(255);
        }
    }

    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    RectF wingBounds;
    float riseOffset;
    float yOffset;
    float frameCycle = 45;//翅膀动画周期帧数

    /**
     * lineIndex and next are set in prepare; the timing fields are set once, on the first drawWord
     * call for the word.
     */
    class WordState {
        float startY; // 出场帧数
        float span; // 入场时间
        float delay; // 出场时间
        TxtSpiltHelper.OneWord word;
        WordState next;
        int lineIndex; // 行号
        boolean started = false;
    }

    /**
     * Frame counts for the falling phase, the last word's tail, and the fade window shared by the
     * text fade-in and the tail fade-out.
     */
    float exitDelay = 39;
    float tailLength = 36;
    float fadeWidth = 21;
}
