/*
 * Reveals each word from top to bottom by clipping, while a looping bitmap sequence is drawn
 * turned 90 degrees beside the word and slides down as the reveal progresses. The sequence comes
 * either from the image paths in style.wingPathList or from built-in drawables, and the bitmaps
 * are shared through style.bmpCacheHm. prepare must run before drawAnimated: it sizes frameRect
 * from the first frame and links each word's state to its successor and line. After the last word
 * finishes, that word keeps drawing the sequence for tailFrames more frames, moving further down
 * and fading out.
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

import java.util.List;

/**
 * 文字自上而下逐字显现，序列帧图片随显现进度移动
 */

public class CarTrailEffect extends WordEffect {
    /**
     * Sequence bitmaps played in a loop; the draw calls skip any null entry.
     */
    Bitmap[] frames;
    Paint framePaint;
    LinearInterpolator interpolator;
    /**
     * Per-word state keyed by wordIndex, filled by prepare and, lazily, by drawAnimated, and kept
     * across frames.
     */
    SparseArray<WordState> wordStates;

    /**
     * Number of frames the last word keeps drawing the sequence after its own reveal ends.
     */
    float tailFrames;
    /**
     * Frames per full pass through the sequence, whatever the sequence length.
     */
    float frameCycle;
    float travelDistance;
    float leftInset;
    /**
     * Fraction of frameRect's width added below a word's top to set the vertical position of the
     * sequence.
     */
    float topRatio = 0.7f;
    /**
     * Last frames of the tail over which the sequence fades to transparent.
     */
    float fadeFrames;
    /**
     * Size of one drawn frame with its origin at 0,0, set in prepare from the first bitmap's
     * aspect ratio.
     */
    RectF frameRect;

    public CarTrailEffect(VerticalTxtDraw adapter, TxtSpiltHelper.TxtInfo txtInfo) {
        super(adapter, txtInfo);
        new CycleInterpolator(1.0f);
        wordStates = new SparseArray<>();

        if(style.wingPathList != null && style.wingPathList.size() > 0){
            frames = new Bitmap[style.wingPathList.size()];
            // Only the first path's key is checked, so the cache is expected to hold the whole set
            // or none of it; keys are the path with a prefix, so another instance with the same
            // paths reuses these bitmaps.
            if (!style.bmpCacheHm.containsKey("car_subtitle_path_" + style.wingPathList.get(0))) {
                // 未缓存，加载位图同时添加到缓存
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("car_subtitle_path_" + style.wingPathList.get(i), frames[i]);
                }
            } else {
                // 已缓存，直接使用缓存位图
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = style.bmpCacheHm.get("car_subtitle_path_" + style.wingPathList.get(i));
                }
            }

        }else {
            // Fourteen frames are kept, so only the first 14 resource ids below are loaded and
            // cached under indexed keys.
            frames = new Bitmap[14];
            if (!style.bmpCacheHm.containsKey("car_subtitle_" + 1)) {
                // 未缓存，加载位图同时添加到缓存
                int[] cars=new int[]{R.drawable.car_01, R.drawable.car_02, R.drawable.car_03, R.drawable.car_04, R.drawable.car_05,
                        R.drawable.car_06, R.drawable.car_07, R.drawable.car_08, R.drawable.car_09, R.drawable.car_10,
                        R.drawable.car_11, R.drawable.car_12, R.drawable.car_13, R.drawable.car_14, R.drawable.car_15,
                        R.drawable.car_16, R.drawable.car_17, R.drawable.car_18, R.drawable.car_19, R.drawable.car_20,
                        R.drawable.car_21, R.drawable.car_22, R.drawable.car_23, R.drawable.car_24, R.drawable.car_25,
                        R.drawable.car_26, R.drawable.car_27, R.drawable.car_28, R.drawable.car_29, R.drawable.car_30,
                        R.drawable.car_31, R.drawable.car_32, R.drawable.car_33, R.drawable.car_34, R.drawable.car_35,
                        R.drawable.car_36, R.drawable.car_37, R.drawable.car_38};
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = ImageUtils.getBitmap(cars[i]);
                    style.bmpCacheHm.put("car_subtitle_" + i, frames[i]);
                }
            } else {
                // 已缓存，直接使用缓存位图
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = style.bmpCacheHm.get("car_subtitle_" + i);
                }
            }
        }

        framePaint = new Paint();
        interpolator = new LinearInterpolator();
        travelDistance = 39;
        tailFrames = 36;
        frameCycle = 45;
        fadeFrames = 21;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        float size = host.getRealWidth(60);
        // Horizontal shift of the sequence to the left of each word's drawX.
        leftInset = host.getRealWidth(25);

        Bitmap firstFrame = frames[0];
        style.isSupportKaDian(txtInfo);
        // Frame height is fixed at the scaled value of 100 and the width keeps the first bitmap's
        // proportions; a 50 by 100 bitmap with a real height of 200 gives a 100 by 200 rect.
        float realHeight = host.getRealWidth(100);
        float realWidth = firstFrame.getWidth() * realHeight / firstFrame.getHeight();
        frameRect = new RectF(0, 0, realWidth, realHeight);

        List<TxtSpiltHelper.Line> lines = txtInfo.mLineList;

        // Walking the lines in order records each word's line index and links the state at
        // wordIndex - 1 to this one; when indexes rise along the text the previous state already
        // exists, so every word gets its successor and the last word gets none.
        for (int i = 0, size1 = lines.size(); i < size1; i++) {
            TxtSpiltHelper.Line line = lines.get(i);
            for (int j = 0, count = line.words.size(); j < count; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordState state = wordStates.get(word.wordIndex);
                if (state == null) {
                    state = new WordState();
                    wordStates.put(word.wordIndex, state);
                    state.word = word;
                }
                state.lineIndex = i;

                // add next with the previous state
                WordState prevState = wordStates.get(word.wordIndex - 1);
                if (prevState != null) {
                    prevState.next = state;
                }

            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint mPaint, int baseFrame, float p, int curFrame, float totalFrames) {

        // A word that prepare did not register gets a state here, but with no successor link and
        // line index 0.
        WordState wordState = wordStates.get(oneWord.wordIndex);
        if (wordState == null) {
            wordState = new WordState();
            wordState.word = oneWord;
            wordStates.put(oneWord.wordIndex, wordState);
        }

        // Timing is captured only on the first call for a word; later calls keep it.
        if (!wordState.started) {
            wordState.started = true;
            wordState.startFrame = baseFrame;
            wordState.duration = totalFrames;
            wordState.wordTravel = travelDistance;
        }

        // Before baseFrame nothing is drawn; from baseFrame up to baseFrame + totalFrames the word
        // is partly revealed with the sequence beside it; afterwards the whole word is drawn
        // plainly.
        if (curFrame >= baseFrame) {
            if (curFrame < baseFrame + totalFrames) {

                float cp = interpolator.getInterpolation(p);
                canvas.save();
                // The clip, 5 px wider on each side, shows the top cp fraction of the word; with a
                // linear interpolator cp equals p, so at p = 0.5 the upper half is visible.
                canvas.clipRect(oneWord.getWordShowRectF().left - 5, oneWord.getWordShowRectF().top, 5 + oneWord.getWordShowRectF().right, oneWord.getWordShowRectF().top + cp * (
                        oneWord.getWordShowRectF().height()));
                host.drawWord(canvas, mPaint, oneWord);
                canvas.restore();

                float cycle = curFrame % (frameCycle);
                Bitmap bitmap;

                // The frame index follows curFrame within the 45-frame cycle: with 14 frames and
                // curFrame 100, cycle is 10 and 14 * 10 / 45 = 3.1, giving frame 3.
                bitmap = frames[(int) ((frames.length * (cycle / frameCycle))) % frames.length];


                WordState nextState = wordState.next;

                float startY, startX;
                float endY, endX;

                startX = wordState.word.drawX - leftInset;

                // With a successor on the same line the sequence slides from this word's height to
                // the next word's; at a line end or after the last word it slides down by the
                // word's own height instead.
                if (nextState != null) {
                    if (nextState.lineIndex == wordState.lineIndex) {
                        startY = wordState.word.getWordShowRectF().top + frameRect.width() * topRatio;
                        endY = wordState.next.word.getWordShowRectF().top + frameRect.width() * topRatio;
                    } else {
                        startY = wordState.word.getWordShowRectF().top + frameRect.width() * topRatio;
                        endY = startY + wordState.word.getWordShowRectF().height();
                    }
                } else {
                    startY = wordState.word.getWordShowRectF().top + frameRect.width() * topRatio;
                    endY = startY + wordState.word.getWordShowRectF().height();
                }
                float intpt = startY + (endY - startY) * p;

                canvas.save();
                // The frame's bottom edge sits at the interpolated y and its left edge at startX
                // before it is turned 90 degrees about its own centre.
                canvas.translate(startX - frameRect.left, intpt - frameRect.height());
                canvas.rotate(90, frameRect.centerX(), frameRect.centerY());
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, frameRect, framePaint);
                }
                canvas.restore();

            } else {
                host.drawWord(canvas, mPaint, oneWord);
            }
        }


        // 最后一个字之后，由它来绘制后续的图像
        if (oneWord.wordIndex == txtInfo.totalWordCount - 1 && curFrame >= baseFrame + totalFrames && curFrame < baseFrame + totalFrames + tailFrames) {
            // The state exists here because prepare or the lookup above created it for this word.
            WordState ws = wordStates.get(oneWord.wordIndex);
            float cycle = curFrame % (frameCycle);
            Bitmap bitmap = frames[(int) ((frames.length * (cycle / frameCycle))) % frames.length];

            // fp runs from 0 toward 1 across the tail frames and moves the sequence on past where
            // the last word's slide ended.
            float fp = (curFrame - baseFrame - totalFrames) / tailFrames;
            float alpha = 1.0f;
            // The fade covers the last fadeFrames of the tail: one frame before the tail ends, ats
            // is 20 and alpha is 1 - 20/21, about 0.05.
            if (curFrame - baseFrame > totalFrames + tailFrames - fadeFrames) {
                float ats = fadeFrames - ((baseFrame + totalFrames + tailFrames) - curFrame);
                alpha = 1.0f - ats / fadeFrames;
            }


            // The tail starts one word height below the last word's slide start, which is where
            // that slide ended, and travels a further 0.755 of frameRect's width.
            float startY = ws.word.getWordShowRectF().top + frameRect.width() * topRatio + ws.word.getWordShowRectF().height();
            float endY = startY + 0.755f * frameRect.width();
            float startX = ws.word.drawX - leftInset;

            float intpt = startY + (endY - startY) * fp;

            framePaint.setAlpha((int) (alpha * 255));

            canvas.save();
            canvas.translate(startX - frameRect.left, intpt - frameRect.height());
            canvas.rotate(90, frameRect.centerX(), frameRect.centerY());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, frameRect, framePaint);
            }
            canvas.restore();

            // Resets the shared paint so the next in-reveal draw is opaque again.
            framePaint.setAlpha(255);
        }
    }

    /**
     * Per-word record: successor link and line index set in prepare, timing captured on the first
     * draw.
     */
    class WordState {
        TxtSpiltHelper.OneWord word;
        WordState next;
        float duration;
        float startFrame;
        float wordTravel;
        int lineIndex;
        boolean started = false;
    }
}
