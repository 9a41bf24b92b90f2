/*
 * Sweeps an animated wing bitmap across each word in turn while a left-to-right clip wipes the
 * word away, so a word is whole before its window and gone after it. The constructor loads wing
 * frames through the style's shared bitmap cache. prepare sizes the wing and links per-word
 * WordState records by wordIndex, and drawWord draws from that state each frame. After the last
 * word's window the wing keeps flying right in a fading tail. prepare must run before drawWord
 * because it alone sets wingBounds and yOffset.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

/**
 * 翅膀逐字划过，文字被裁剪擦除
 */

public class ClipWingTxtEffect extends TextEffect {
    // 翅膀图
    Bitmap[] wingFrames;

    /**
     * Per-word state keyed by wordIndex, built in prepare and lazily in drawWord for any word
     * prepare missed.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();

    public ClipWingTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
        new CycleInterpolator(1);

        // Wing frames are cached in bmpCacheHm for reuse by other effects on this style: built-in
        // ones under "car_subtitle_" + index, uploaded ones under "car_subtitle_path_" + path.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            // Uploaded wing paths win over built-ins, and a cached key for the first path is taken
            // as the whole set being cached.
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
            // Sized 14, so only car_01 to car_14 of the table below are loaded; key index 1 marks
            // the built-in set as cached.
            wingFrames = new Bitmap[14];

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

    Paint paint = new Paint();

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        scene.getRealWidth(60);
        // The wing's bottom sits yOffset below the word's drawY. Its height is fixed and its width
        // follows the first frame's aspect ratio, so a 200x100 frame gives width twice the height.
        yOffset = scene.getRealWidth(25);
        Bitmap frame = wingFrames[0];
        style.isSupportKaDian(txtInfo);
        float destWingH = scene.getRealWidth(100);
        float destWingW = destWingH * frame.getWidth() / frame.getHeight();
        wingBounds = new RectF(0, 0, destWingW, destWingH);

        // Builds the next chain in reading order: each word records its line and becomes next of
        // the word at wordIndex-1, if that word is registered.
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
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int wordShouldFrame, float factor, int frame, float span) {
        // A state created here has no next link, so its wing ends at the word's own right edge.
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
            state.delay = travelLength;
        }

        //入场前
        if (frame < wordShouldFrame) {
            scene.drawWordPlain(canvas, paint, word, scene.style4);
        }
        //动画范围内的字
        else if (frame >= wordShouldFrame && frame < wordShouldFrame + span) {
            float deltaFactor = interpolator.getInterpolation(factor);
            //裁剪
            canvas.save();
            // The clip's left edge crosses the word linearly with factor, while top, right and
            // bottom get a 5-unit margin so only the left side is cut. At factor 0.5 on a 40-wide
            // word, only the right 20 units show.
            canvas.clipRect(word.getWordShowRectF().left+deltaFactor*word.getWordShowRectF().width(), word.getWordShowRectF().top - 5, word.getWordShowRectF().right + 5, word.getWordShowRectF().bottom + 5);
            // 文字
            scene.drawWordPlain(canvas, paint, word, scene.style4);
            //恢复画布
            canvas.restore();

            // Wing frames cycle every frameCycle frames independent of word timing. With 14
            // frames, frame 100 gives 14 * 10/45 ≈ 3.1, so index 3.
            int wingFrameIndex = (int) ((wingFrames.length * ((frame % frameCycle) / frameCycle))) % wingFrames.length;
            Bitmap currBmp = wingFrames[wingFrameIndex];

            float sourceWingCenterY =  state.word.drawY + yOffset;
            float sourceWingCenterX = state.word.getWordShowRectF().left;
            float targetWingCenterX;

            // Heads for the next word's left edge on the same line, otherwise this word's right
            // edge, which is also the target for the last word.
            if (state.next != null) {
                if (state.next.lineIndex == state.lineIndex) {
                    targetWingCenterX = state.next.word.getWordShowRectF().left;
                } else {
                    targetWingCenterX = state.word.getWordShowRectF().right;
                }
            } else {
                targetWingCenterX = state.word.getWordShowRectF().right;
            }
            float currWingCenterX = sourceWingCenterX + (targetWingCenterX - sourceWingCenterX) * factor;

            canvas.save();
            // Places the wing rect's right edge at currWingCenterX and its bottom at
            // sourceWingCenterY.
            canvas.translate(currWingCenterX - wingBounds.width(), sourceWingCenterY - wingBounds.bottom);
            canvas.drawBitmap(currBmp, null, wingBounds, this.paint);
            canvas.restore();
        }

        // Tail only for the last word: for tailLength frames after its span, the wing travels from
        // the word's right edge to 1.25 wing widths past it.
        if (word.wordIndex == txtInfo.totalWordCount - 1 && frame >= wordShouldFrame + span && frame < wordShouldFrame + span + tailLength) {
            int wingFrameIndex = (int) ((wingFrames.length * ((frame % frameCycle) / frameCycle))) % wingFrames.length;
            Bitmap currBmp = wingFrames[wingFrameIndex];

            float xFactor = (frame - wordShouldFrame - span) / tailLength;
            float alpha = 1;
            float threshold = fadeWidth;
            // Fully opaque until the final fadeWidth frames, then a linear fade. At 30 frames in,
            // 6 are left, alpha = 1 - (21 - 6)/21 ≈ 0.29, and the paint alpha is 72.
            if (frame - wordShouldFrame - span > tailLength - threshold) {
                alpha = 1-(threshold - (tailLength - (frame - wordShouldFrame - span))) / threshold;
            }

            float sourceWingCenterY =  state.word.drawY + yOffset;
            float sourceWingCenterX = state.word.getWordShowRectF().right ;
            float targetWingCenterX = state.word.getWordShowRectF().right +  wingBounds.width()*1.25f;

            float currWingCenterX = sourceWingCenterX + (targetWingCenterX - sourceWingCenterX) * xFactor;

            this.paint.setAlpha((int) (255 * alpha));
            canvas.save();
            canvas.translate(currWingCenterX - wingBounds.width(), sourceWingCenterY - wingBounds.bottom);
            canvas.drawBitmap(currBmp, null, wingBounds, this.paint);
            canvas.restore();
            this.paint.setAlpha(255);
        }
    }

    /**
     * Linear, so the clip edge advances at a steady rate across the window.
     */
    LinearInterpolator interpolator = new LinearInterpolator();
    RectF wingBounds;
    float yOffset;
    float frameCycle = 45;//翅膀动画周期帧数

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
     * travelLength is copied into each WordState.delay; tailLength and fadeWidth are the frame
     * counts of the last word's tail and its fade-out.
     */
    float travelLength = 39;
    float tailLength = 36;
    float fadeWidth = 21;
}
