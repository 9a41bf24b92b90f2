/*
 * Moves an animated car sprite down vertical subtitle text while each word slides sideways and
 * fades in, then eases back to its resting place. The constructor loads the car frames once and
 * shares them through the style's bitmap cache. prepare must run before drawAnimated: it sizes the
 * sprite rectangle and links each word's slot to the slot of the next word index, recording each
 * word's line. drawAnimated uses those links to decide where the car ends its leg for each word.
 * For the last word it adds a tail in which the car drives below the text and fades out.
 */
package com.android.anima.scene.textfx;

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
import com.syrira.common.utils.util.ImageUtils;

/**
 * 车轮前进
 **/
public class CarSubtitleScene extends WordEffect {
    /**
     * Horizontal offset, in scaled pixels, that a word reaches at the end of its own animation
     * window; set in prepare.
     */
    float slideDistance;
    /**
     * Amount the car sprite is shifted left of a word's drawX.
     */
    float wingOffsetX;
    /**
     * Car sprite bounds at the origin; height is fixed and width follows the first frame's aspect
     * ratio.
     */
    RectF wingRect;
    /**
     * Frames the car keeps moving and fading after the last word's window ends.
     */
    float tailDuration;
    /**
     * True when more than one vertical line fits on screen; the car then stops at a word's bottom
     * instead of half a sprite width below it.
     */
    boolean multiLine = false;
    /**
     * Frames a word takes to slide back from slideDistance to rest after its window; copied into
     * each WordSlot.
     */
    float slideLength;

    /**
     * Frames per full run through the sprite frames.
     */
    float frameCycle;
    Bitmap[] frames;
    Paint framePaint;
    /**
     * Frames over which a word's alpha rises and over which the tail car fades out, 21 in all.
     */
    float fadeInDistance;
    /**
     * Per-word state keyed by wordIndex.
     */
    SparseArray<WordSlot> slotCache;
    AccelerateDecelerateInterpolator slideInterpolator;

    public CarSubtitleScene(VerticalTxtDraw drawTxt, TxtSpiltHelper.TxtInfo txtInfo) {
        super(drawTxt, txtInfo);
        new SparseArray<Bitmap>();
        new CycleInterpolator(1.0f);
        slotCache = new SparseArray<>();

        //载入汽车图片
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            frames = new Bitmap[style.wingPathList.size()];
            // Custom frames are cached under "car_subtitle_path_" + path, apart from the built-in
            // "car_subtitle_" keys, and one cached key is taken to mean the whole set is cached.
            if(style.bmpCacheHm.containsKey("car_subtitle_path_"+style.wingPathList.get(0))){
                for (int i = 0; i < frames.length; i++) {
                    frames[i] =style.bmpCacheHm.get("car_subtitle_path_"+style.wingPathList.get(i));
                }
            }else {
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("car_subtitle_path_"+style.wingPathList.get(i),frames[i]);
                }
            }

        } else {
            // Only the first 14 resource ids listed below are loaded into this array.
            frames = new Bitmap[14];
            if(style.bmpCacheHm.containsKey("car_subtitle_"+1)){
                for (int i = 0; i < frames.length; i++) {
                    frames[i] =style.bmpCacheHm.get("car_subtitle_"+i);
                }
            }else {
                int[] frameIds = new int[]{R.drawable.car_01, R.drawable.car_02, R.drawable.car_03, R.drawable.car_04, R.drawable.car_05, R.drawable.car_06, R.drawable.car_07, R.drawable.car_08, R.drawable.car_09, R.drawable.car_10, R.drawable.car_11, R.drawable.car_12, R.drawable.car_13, R.drawable.car_14, R.drawable.car_15, R.drawable.car_16, R.drawable.car_17, R.drawable.car_18, R.drawable.car_19, R.drawable.car_20, R.drawable.car_21, R.drawable.car_22, R.drawable.car_23, R.drawable.car_24, R.drawable.car_25, R.drawable.car_26, R.drawable.car_27, R.drawable.car_28, R.drawable.car_29, R.drawable.car_30, R.drawable.car_31, R.drawable.car_32, R.drawable.car_33, R.drawable.car_34, R.drawable.car_35, R.drawable.car_36, R.drawable.car_37, R.drawable.car_38};
                for (int i = 0; i < frames.length; i++) {
                    frames[i] =ImageUtils.getBitmap(frameIds[i]);
                    style.bmpCacheHm.put("car_subtitle_"+i,frames[i]);
                }
            }

        }

        framePaint = new Paint();
        slideInterpolator = new AccelerateDecelerateInterpolator();
        // All four durations below are counted in animation frames, the same units as absAniIndex.
        slideLength = 39f;
        tailDuration = 36f;
        frameCycle = 45f;
        fadeInDistance = 7f*3;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Scaled through host.getRealWidth, so the offsets track the output size rather than raw
        // pixels.
        slideDistance = host.getRealWidth(60);
        wingOffsetX =  host.getRealWidth(35);
        Bitmap sample = frames[0];
        float targetHeight = style.isSupportKaDian(txtInfo)?host.getRealWidth(100):host.getRealWidth(100);
        // Width follows the first frame's aspect ratio, so a 200x100 frame gives a rectangle twice
        // as wide as tall; frames[0] must be non-null here.
        float aspect = sample.getWidth() * 1f / sample.getHeight();
        float targetWidth = targetHeight * aspect;
        wingRect = new RectF(0,0,targetWidth,targetHeight);

        int maxLineCount = txtInfo.mLineList.size();
        // Walks every line and word to give each slot its line index and to link the slot of
        // wordIndex-1 to it, so the car knows whether its next stop is on the same line; slots
        // already created by drawAnimated are reused.
        for (int lineIndex = 0; lineIndex < maxLineCount; lineIndex++) {
            TxtSpiltHelper.Line singleLine = txtInfo.mLineList.get(lineIndex);
            int singleLineWordCount = singleLine.words.size();
            for (int idx = 0; idx < singleLineWordCount; idx++) {
                TxtSpiltHelper.OneWord currentWord = singleLine.words.get(idx);
                WordSlot current = slotCache.get(currentWord.wordIndex);
                if (current == null) {
                    current = new WordSlot();
                    slotCache.put(currentWord.wordIndex, current);
                    current.word = currentWord;
                }
                current.lineIndex = lineIndex;
                // Links rely on consecutive wordIndex values; a gap leaves the earlier slot's next
                // null, which drawAnimated handles like the last word.
                WordSlot previous = slotCache.get(currentWord.wordIndex - 1);
                if (previous != null) {
                    previous.next = current;
                }
            }
        }

        if(style.getMaxVerticalLinesInScreen()>1){
            multiLine= true;
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float progress, int absAniIndex, float duration) {

        WordSlot current = slotCache.get(oneWord.wordIndex);
        if (current == null) {
            current = new WordSlot();
            current.word = oneWord;
            slotCache.put(oneWord.wordIndex, current);
        }

        // Values are latched on the first call only; of them, only slideDistance is read below.
        if (!current.started) {
            current.started = true;
            current.startTime = startFrame;
            current.duration = duration;
            current.slideDistance = slideLength;
        }

        float durationTmp = duration;
        float slideProgress = progress;
        // Inside the word's own window: the word slides out and fades in while the car drives.
        if (absAniIndex >= startFrame && absAniIndex < startFrame + durationTmp) {
            float sp = slideInterpolator.getInterpolation(slideProgress);
            // Alpha ramps over fadeInDistance frames from startFrame, or over progress when the
            // window is shorter than that; 7 frames into a 40-frame window gives 7/21, alpha 10 +
            // 0.333 * 245 = 91.
            float alphaProgress = durationTmp < fadeInDistance ? slideProgress : (absAniIndex - startFrame) / fadeInDistance;
            int alpha = (int) (10 + (alphaProgress > 1 ? 1 : alphaProgress) * 245);
            paint.setAlpha(alpha);
            canvas.save();
            canvas.translate(slideDistance * sp, 0);
            host.drawWord(canvas, paint, oneWord);
            canvas.restore();
            // Reset so the fade does not carry into other draws with this paint.
            paint.setAlpha(255);

            // The frame is picked from the absolute frame number, so all words animate in phase;
            // with 14 frames, absAniIndex 100 gives 100 % 45 = 10, 10 / 45 * 14 = 3.1, frame 3.
            float localCycle = absAniIndex % frameCycle;
            int frameIndex = (int) (localCycle / frameCycle * (frames.length) % frames.length);
            Bitmap frame = frames[frameIndex];
            float wordX = current.word.drawX - wingOffsetX;
            float wordTop;
            float wordTopTmp;
            float wordTopNext;
            // The leg runs from this word's top to the next word's top on the same line, or to
            // this word's bottom when the next word starts a new line or there is none;
            // single-line text with no next word goes half a sprite width further.
            if (current.next != null) {
                if (current.next.lineIndex == current.lineIndex) {
                    //同一行
                    wordTopTmp =current.word.getWordShowRectF().top;
                    wordTopNext = current.next.word.getWordShowRectF().top;
                } else {
                    //不同行
                    wordTopTmp =current.word.getWordShowRectF().top;
                    wordTopNext = current.word.getWordShowRectF().bottom;
                }
            } else {
                wordTopTmp =current.word.getWordShowRectF().top;
                wordTopNext = multiLine?current.word.getWordShowRectF().bottom:(current.word.getWordShowRectF().bottom+wingRect.width()/2);
            }

            // Linear in raw progress, unlike the eased word slide.
            wordTop = wordTopTmp + (wordTopNext - wordTopTmp) * slideProgress;

            canvas.save();
            // Places the sprite's bottom edge at wordTop, then turns it a quarter turn about its
            // own center.
            canvas.translate(wordX-wingRect.left, wordTop-wingRect.height());
            canvas.rotate(90,wingRect.centerX(),wingRect.centerY());
            if (frame != null) {
                canvas.drawBitmap(frame, null, wingRect, framePaint);
            }
            canvas.restore();
        } else if (absAniIndex >= startFrame) {
            float slideDistanceTmp = current.slideDistance;
            if (absAniIndex < startFrame + durationTmp + slideDistanceTmp) {
                canvas.save();
                canvas.translate(slideDistance * (1 - (absAniIndex - startFrame - durationTmp) / slideDistanceTmp), 0);
                host.drawWord(canvas, paint, oneWord);
                canvas.restore();
            } else {
                host.drawWord(canvas, paint, oneWord);
            }
        }

        // Tail for the last word only, during the tailDuration frames after its window.
        if (oneWord.wordIndex == txtInfo.totalWordCount - 1 && absAniIndex >= startFrame+durationTmp && absAniIndex < startFrame+durationTmp + tailDuration) {
            float localCycle = absAniIndex % frameCycle;
            int frameIndex = (int) (localCycle / frameCycle * (frames.length) % frames.length);
            Bitmap frame = frames[frameIndex];
            float tailProgress = (absAniIndex-startFrame-durationTmp) / tailDuration;
            float alphaProgress = 1;
            // Fade-out covers the last fadeInDistance frames of the tail; alphaProgress reduces to
            // (36 - t) / 21, so t = 30 gives 0.286, alpha 72.
            if((absAniIndex-startFrame-durationTmp) > tailDuration - fadeInDistance){

                alphaProgress = 1-(fadeInDistance-(tailDuration-(absAniIndex-startFrame-durationTmp)))/fadeInDistance;
            }

            float wordX = current.word.drawX - wingOffsetX;
            float wordTop;
            // Starts where the last word's in-window leg ended, so the car does not jump.
            if(multiLine){
                wordTop = current.word.getWordShowRectF().bottom;
            }else {
                wordTop = current.word.getWordShowRectF().bottom+wingRect.width()/2;
            }

            // The tail ends 1.25 sprite widths below the word's bottom.
            float wordBottom = current.word.getWordShowRectF().bottom + (wingRect.width() * 1.25f);
            wordTop = wordTop + (wordBottom - wordTop) * tailProgress;
            // framePaint is shared with the in-window car draw, so its alpha is put back to 255
            // afterwards.
            framePaint.setAlpha((int) (alphaProgress*255));
            canvas.save();
            canvas.translate(wordX-wingRect.left, wordTop-wingRect.height());
            canvas.rotate(90,wingRect.centerX(),wingRect.centerY());


            if (frame != null) {
                canvas.drawBitmap(frame, null, wingRect, framePaint);
            }
            canvas.restore();
            framePaint.setAlpha(255);

        }
    }


    /**
     * Per-word state; next is the slot of the following wordIndex and lineIndex is this word's
     * line, both set in prepare.
     */
    class WordSlot {
        float startTime;
        float duration;
        TxtSpiltHelper.OneWord word;
        float slideDistance;
        WordSlot next;
        boolean started = false;
        int lineIndex;
    }
}
