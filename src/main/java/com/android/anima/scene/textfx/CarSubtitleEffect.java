/*
 * Draws each word with an animated car that drives down past it while the word is wiped away from
 * the top, then sends the car on below the last word as it fades out. prepare sizes the car
 * rectangle from the first frame. It also links each word's state to its line and to the next
 * word's state, so drawAnimated can aim the car at the next word's top on the same line, or at the
 * current word's bottom otherwise. Per-word state is kept in a SparseArray keyed by word index,
 * and timeFrame picks the bitmap shown on each frame.
 */
package com.android.anima.scene.textfx;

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
import com.syrira.common.utils.util.ImageUtils;

public class CarSubtitleEffect extends WordEffect {

    /**
     * Copied into each WordState on that word's first draw.
     */
    float wordDuration;
    /**
     * Length of the exit run after the last word's window, in frames.
     */
    float tailDuration;
    /**
     * Frames needed for one full pass through the car bitmaps.
     */
    float cycleLength;
    /**
     * Closing part of the exit run during which the car fades out.
     */
    float fadeWindow;

    /**
     * Leftward shift of the car from a word's drawX, set in prepare.
     */
    float wingOffset;

    LinearInterpolator linearInterp;
    /**
     * Per-word line, link and timing records, keyed by wordIndex.
     */
    SparseArray<WordState> wordStates;
    /**
     * Car bounds anchored at the origin and sized in prepare; drawing translates the canvas
     * instead of moving this rect.
     */
    RectF wingRect;
    /**
     * Animation frames, cycled by timeFrame.
     */
    Bitmap[] frames;
    /**
     * Paint for the car bitmaps; its alpha is lowered only during the exit run and is reset to 255
     * afterwards.
     */
    Paint paint;

    public CarSubtitleEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo info) {
        super(host, info);
        new CycleInterpolator(1);
        wordStates = new SparseArray<>();
        // Frames come from wingPathList when it has entries, otherwise from bundled drawables.
        // Both are cached in style.bmpCacheHm, built-in ones under "car_subtitle_" + index and
        // uploaded ones under "car_subtitle_path_" + path, so instances sharing a style reuse the
        // bitmaps.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            frames = new Bitmap[style.wingPathList.size()];
            // A hit on the first path's key is taken to mean that every path is cached, since the
            // loop below stores them all together.
            if (style.bmpCacheHm.containsKey("car_subtitle_path_" + style.wingPathList.get(0))) {
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = style.bmpCacheHm.get("car_subtitle_path_" + style.wingPathList.get(i));
                }
            } else {
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("car_subtitle_path_" + style.wingPathList.get(i), frames[i]);
                }
            }
        } else {
            // The loop below fills one slot per frame, so it loads the first 14 entries of
            // carImages.
            frames = new Bitmap[14];
            // Key 1 is the marker checked to tell that the built-in set is already in the shared
            // cache.
            if (style.bmpCacheHm.containsKey("car_subtitle_" + 1)) {
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = style.bmpCacheHm.get("car_subtitle_" + i);
                }
            } else {
                int[] carImages = {
                        R.drawable.car_01,
                        R.drawable.car_02,
                        R.drawable.car_03,
                        R.drawable.car_04,
                        R.drawable.car_05,
                        R.drawable.car_06,
                        R.drawable.car_07,
                        R.drawable.car_08,
                        R.drawable.car_09,
                        R.drawable.car_10,
                        R.drawable.car_11,
                        R.drawable.car_12,
                        R.drawable.car_13,
                        R.drawable.car_14,
                        R.drawable.car_15,
                        R.drawable.car_16,
                        R.drawable.car_17,
                        R.drawable.car_18,
                        R.drawable.car_19,
                        R.drawable.car_20,
                        R.drawable.car_21,
                        R.drawable.car_22,
                        R.drawable.car_23,
                        R.drawable.car_24,
                        R.drawable.car_25,
                        R.drawable.car_26,
                        R.drawable.car_27,
                        R.drawable.car_28,
                        R.drawable.car_29,
                        R.drawable.car_30,
                        R.drawable.car_31,
                        R.drawable.car_32,
                        R.drawable.car_33,
                        R.drawable.car_34,
                        R.drawable.car_35,
                        R.drawable.car_36,
                        R.drawable.car_37,
                        R.drawable.car_38
                };
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = ImageUtils.getBitmap(carImages[i]);
                    style.bmpCacheHm.put("car_subtitle_" + i, frames[i]);
                }
            }
        }
        paint = new Paint();
        linearInterp = new LinearInterpolator();
        // After the 1.5 factor, the values are 39, 36, 45 and 21 frames.
        wordDuration = 26 * 1.5f;
        tailDuration = 24 * 1.5f;
        cycleLength = 30 * 1.5f;
        fadeWindow = 14 * 1.5f;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        float arrowSize = host.getRealWidth(60);
        wingOffset = host.getRealWidth(25);
        Bitmap firstFrame = frames[0];
        boolean kadian = style.isSupportKaDian(txtInfo);
        float height = host.getRealWidth(100);
        // Width keeps the first frame's aspect ratio: a 200x100 frame at a height of 150 gives a
        // width of 300. frames must be non-empty at this point.
        float width = (firstFrame.getWidth() * height) / firstFrame.getHeight();
        wingRect = new RectF(0, 0, width, height);
        // 记录每个字所在的行以及下一个字，用于计算车的移动终点
        int lineCount = txtInfo.mLineList.size();
        for (int i = 0; i < lineCount; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordCount = line.words.size();
            for (int j = 0; j < wordCount; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                // An existing state is reused, so a word met twice keeps one entry, and the later
                // line overwrites its line index.
                WordState state = wordStates.get(word.wordIndex);
                if (state == null) {
                    state = new WordState();
                    wordStates.put(word.wordIndex, state);
                    state.word = word;
                }
                state.line = i;
                // Links the state for wordIndex - 1 to this one when that state already exists; a
                // word whose successor never appears keeps next null, and its car ends at its own
                // bottom.
                WordState prevState = wordStates.get(word.wordIndex - 1);
                if (prevState != null) {
                    prevState.next = state;
                }
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frameCount, float progressRatio, int timeFrame, float startTimeFrame) {
        WordState state = wordStates.get(word.wordIndex);
        // A word that prepare did not register gets a state here with no next, so its car stops at
        // the word's own bottom.
        if (state == null) {
            state = new WordState();
            state.word = word;
            wordStates.put(word.wordIndex, state);
        }
        // Timing is captured once, on the first frame this word is drawn, and is not overwritten
        // later.
        if (!state.initialized) {
            state.initialized = true;
            state.startFrame = frameCount;
            state.startDelay = startTimeFrame;
            state.duration = wordDuration;
        }
        // Before frameCount the word is drawn whole; for the startTimeFrame frames after that it
        // is wiped; past that window it is not drawn here at all.
        if (timeFrame < frameCount) {
            host.drawWord(canvas, paint, word);
        } else if (timeFrame < frameCount + startTimeFrame) {
            // The clip's top edge moves from the word's top to its bottom as p goes from 0 to 1,
            // so the word disappears from the top down; the clip reaches 5 pixels past each side.
            float p = linearInterp.getInterpolation(progressRatio);
            canvas.save();
            canvas.clipRect(
                    word.getWordShowRectF().left - 5,
                    word.getWordShowRectF().top + (p * word.getWordShowRectF().height()),
                    word.getWordShowRectF().right + 5,
                    word.getWordShowRectF().bottom);
            host.drawWord(canvas, paint, word);
            canvas.restore();
            // 按周期循环选取车的帧
            float frame = timeFrame % cycleLength;
            TxtSpiltHelper.OneWord head;
            float startX;
            float startY;
            float endY;
            // With 14 frames, timeFrame 100 gives 100 % 45 = 10, and 14 * 10 / 45 = 3.1, so frame
            // 3 is shown; the final modulo keeps the index in range.
            Bitmap bitmap = frames[((int) (frames.length * (frame / cycleLength))) % frames.length];
            head = state.word;
            startX = head.drawX - wingOffset;
            // The car heads for the next word's top only when that word shares this line;
            // otherwise it stops at this word's bottom, so it never jumps across lines.
            if (state.next != null) {
                if (state.next.line == state.line) {
                    startY = head.getWordShowRectF().top;
                    endY = state.next.word.getWordShowRectF().top;
                } else {
                    startY = head.getWordShowRectF().top;
                    endY = state.word.getWordShowRectF().bottom;
                }
            } else {
                startY = head.getWordShowRectF().top;
                endY = state.word.getWordShowRectF().bottom;
            }
            canvas.save();
            // Subtracting the rect height puts the car's bottom at the interpolated y, and the
            // quarter turn is taken about the rect's own centre.
            canvas.translate(startX - wingRect.left, (startY + (progressRatio * (endY - startY))) - wingRect.height());
            canvas.rotate(90, wingRect.centerX(), wingRect.centerY());
            canvas.drawBitmap(bitmap, null, wingRect, this.paint);
            canvas.restore();
        }

        // Only the word with the last index goes on to draw the exit run.
        int lastIndex = txtInfo.totalWordCount - 1;
        if (word.wordIndex != lastIndex) {
            return;
        }
        // 最后一个字结束后，车继续向下驶出并逐渐淡出
        if (timeFrame >= frameCount + startTimeFrame && timeFrame < ((frameCount + startTimeFrame) + tailDuration)) {
            float frame = timeFrame % cycleLength;
            Bitmap bitmap = frames[((int) (frames.length * (frame / cycleLength))) % frames.length];
            float elapsed = (timeFrame - frameCount) - startTimeFrame;
            float moveRatio = elapsed / tailDuration;
            float alphaRatio;
            // Alpha stays at 1 until the last fadeWindow frames and then falls linearly: with 36
            // and 21, elapsed 15 gives 1, elapsed 25.5 gives 0.5, and elapsed 36 would give 0.
            if (elapsed > tailDuration - fadeWindow) {
                alphaRatio = 1 - ((fadeWindow - (tailDuration - elapsed)) / fadeWindow);
            } else {
                alphaRatio = 1;
            }
            TxtSpiltHelper.OneWord head = state.word;
            float startX = head.drawX - this.wingOffset;
            float startY2 = head.getWordShowRectF().bottom;
            // The car runs from the word's bottom to 1.25 car widths below it; after the quarter
            // turn, the rect's width is its vertical extent.
            float endY2 = state.word.getWordShowRectF().bottom + (1.25f * wingRect.width());
            this.paint.setAlpha((int) (alphaRatio * 255));
            canvas.save();
            canvas.translate(startX - wingRect.left, (startY2 + (moveRatio * (endY2 - startY2))) - wingRect.height());
            canvas.rotate(90, wingRect.centerX(), wingRect.centerY());
            canvas.drawBitmap(bitmap, null, wingRect, this.paint);
            canvas.restore();
            // Resets alpha so that the next in-window car draw is opaque.
            this.paint.setAlpha(255);
        }
    }

    /**
     * Per-word record holding the word, the state of the following word, its line index and the
     * timing captured on first draw.
     */
    class WordState {
        TxtSpiltHelper.OneWord word;
        WordState next;
        float startDelay;
        float startFrame;
        float duration;
        int line;
        boolean initialized = false;
    }
}
