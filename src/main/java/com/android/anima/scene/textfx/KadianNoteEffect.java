/*
 * Animates each subtitle word with musical-note decorations. When its turn comes, a word shrinks
 * from an enlarged scale back to normal, and two note bitmaps fly outward from random points
 * inside it. For every word but the last, a spinning note also travels down toward the next word's
 * centre, swinging out sideways and back. The constructor fixes timing and decodes both images,
 * and prepare computes scaled sizes and records each word's following word height. drawAnimated
 * lazily creates the flying notes per word index, and onDrawWord places the travelling note
 * through computeNotePosition. Times are frame numbers, and wordProgress starts at 0 at wordStart.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.Random;

public class KadianNoteEffect extends WordEffect {

    /**
     * Scale at the start of a word's turn, interpolated linearly down to 1 by drawAnimated.
     */
    private float startScale = 1.36f;
    private float startFrame;
    private float bubbleHeight;
    private float bubbleWidth;
    private float glyphWidth;
    private float glyphHeight;
    private float fadeFrames;
    private float delayFrames;
    private SparseArray<WordPetals> wordPetals;
    private Paint paint;
    private Random random;
    private float spreadX;
    private float spreadY;
    private float riseDistance;
    private int totalWords;
    private AccelerateDecelerateInterpolator accelerate;
    private DecelerateInterpolator decelerate;
    private Bitmap noteBitmap1;
    private Bitmap noteBitmap2;

    class Petal {
        public float startTime;
        public float endTime;
        public float startX;
        public float startY;
        public float endX;
        public float endY;
    }

    public KadianNoteEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Frame at which the global text fade-in begins: the style's delay minus its advance-show
        // frames.
        startFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        fadeFrames = 18;
        delayFrames = 30;
        wordPetals = new SparseArray<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        accelerate = new AccelerateDecelerateInterpolator();
        decelerate = new DecelerateInterpolator();

        noteBitmap1 = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_note_1);
        noteBitmap2 = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_note_2);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        spreadX = host.getRealWidth(150);
        spreadY = host.getRealWidth(150);
        riseDistance = host.getRealWidth(50);
        // The word whose index equals totalWords - 1 is treated as the last word and gets no
        // travelling note.
        totalWords = host.txtInfo.getTotalCnCount();
        bubbleHeight = bubbleWidth = host.getRealWidth(30);
        glyphHeight = glyphWidth = host.getRealWidth(20);
        // nextTxtWidth receives the txtHeight of the following word on the same line, or the
        // word's own txtHeight at the end of a line. computeNotePosition uses it to reach the next
        // word's centre.
        for (final TxtSpiltHelper.Line line : txtInfo.mLineList) {
           for (int i = 0, wordCount = line.words.size(); i < wordCount; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                TxtSpiltHelper.OneWord next = null;
                // next word in the same line
                if (i + 1 < wordCount) {
                    next = line.words.get(i + 1);
                }
                if (next != null) {
                    word.nextTxtWidth = next.txtHeight;
                } else {
                    word.nextTxtWidth = word.txtHeight;
                }
            }
        }
    }

    /**
     * Returns the square note box for a given progress. Vertically, it moves from the word's
     * centre by half its own height plus half the next word's height, scaled by progress; two
     * 40-pixel words at progress 0.5 give a shift of 20. For non-last words, the sideways shift
     * follows the accelerate-decelerate curve: it goes from 0 to riseDistance at the midpoint and
     * back to 0. For the last word, it decelerates toward 1.2 * riseDistance.
     */
    private RectF computeNotePosition(TxtSpiltHelper.OneWord word, float wordProgress){
        float WordFrameJumpOf = accelerate.getInterpolation(wordProgress);
        float horizontalOffVer;
        // last word: decelerating offset in one direction
        if (word.wordIndex == totalWords - 1) {
            horizontalOffVer = (-riseDistance) * decelerate.getInterpolation(wordProgress) * 1.2f;
        } else {
            if (WordFrameJumpOf <= 0.5f) {
                horizontalOffVer = accelerate.getInterpolation(wordProgress + 0.5f);
                horizontalOffVer = (horizontalOffVer - 0.5f) * 2f;
            } else {
                horizontalOffVer = accelerate.getInterpolation(wordProgress - 0.5f);
                horizontalOffVer = 1 - horizontalOffVer * 2f;
            }
            horizontalOffVer *= (-riseDistance);
        }
        float centerY;
        if (word.wordIndex == totalWords - 1) {
            centerY = word.getWordShowRectF().centerY() + (word.txtHeight / 2 + word.txtHeight / 3) * wordProgress;
        } else {
            centerY = word.getWordShowRectF().centerY() + (word.txtHeight / 2 + word.nextTxtWidth / 2) * wordProgress;
        }
        float top = centerY - bubbleHeight / 2;
        float bottom = top + bubbleHeight;
        float centerX = word.getWordShowRectF().centerX() - horizontalOffVer;
        float right = centerX + bubbleWidth / 2;
        RectF bubbleRect = new RectF(right - bubbleWidth, top, right, bottom);
        return bubbleRect;
    }

    /**
     * Holds the two flying notes of one word, created on the word's first draw call.
     */
    class WordPetals {
        public ArrayList<Petal> petals;

        /**
         * Both notes start at random points inside the word's rectangle at wordStart and last
         * delayFrames. Each moves sideways away from the centre by 20% to 100% of spreadX, on the
         * side where it started. The first moves down and the second moves up, by 50% to 100% of
         * spreadY.
         */
        public void spawnPetals(TxtSpiltHelper.OneWord word, int wordStart, float wordDuration) {
            petals = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Petal petal = new Petal();
                petal.startTime = wordStart;
                petal.endTime = wordStart + delayFrames;
                petal.startX = word.getWordShowRectF().centerX()
                        + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                petal.startY = word.getWordShowRectF().centerY()
                        + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                if (petal.startX > word.getWordShowRectF().centerX()) {
                    petal.endX = petal.startX
                            + (0.2f + (random.nextFloat() * 0.8f)) * spreadX;
                } else {
                    petal.endX = petal.startX
                            - (0.2f + (random.nextFloat() * 0.8f)) * spreadX;
                }
                if (i == 0) {
                    petal.endY = petal.startY + (0.5f + (random.nextFloat() * 0.5f)) * spreadY;
                } else {
                    petal.endY = petal.startY - (0.5f + (random.nextFloat() * 0.5f)) * spreadY;
                }
                petals.add(petal);
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int wordStart, float wordProgress, int timeFrameLineJump, float wordDur) {
        // Global fade-in: text alpha goes from 30 to 255 over fadeFrames after startFrame; 9
        // frames in, it is 142.
        if (timeFrameLineJump < startFrame + fadeFrames) {
            float alpha = (timeFrameLineJump - startFrame) / fadeFrames;
            textPaint.setAlpha((int) (30 + 225 * alpha));
        }
        WordPetals petals = wordPetals.get(word.wordIndex);
        if (petals == null) {
            petals = new WordPetals();
            petals.spawnPetals(word, wordStart, wordDur);
            wordPetals.put(word.wordIndex, petals);
        }
        // Before its turn, the word is drawn plainly. During the turn, the scale goes from 1.36 to
        // 1, reaching 1.18 at progress 0.5. Past wordStart + wordDur, no text is drawn here.
        if (wordProgress <= 0) {
            host.drawWord(canvas, textPaint, word);
        } else if (timeFrameLineJump <= wordStart + wordDur) {
            float scale = startScale + (1f - startScale) * wordProgress;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            host.drawWord(canvas, textPaint, word);
            canvas.restore();
        }
        // Flying notes are drawn only once progress is positive and until their endTime. In the
        // last quarter of their flight, alpha drops from 255 toward 35; at progress 0.875 it is
        // 145.
        if (wordProgress > 0) {
            for (Petal petal : petals.petals) {
                if (timeFrameLineJump < petal.endTime) {
                    float petalProgress = (timeFrameLineJump - petal.startTime)
                            / (petal.endTime - petal.startTime);
                    float x = petal.startX + (petal.endX - petal.startX) * petalProgress;
                    float y = petal.startY + (petal.endY - petal.startY) * petalProgress;
                    if (petalProgress > 0.75f) {
                        float alpha = 255 - (petalProgress - 0.75f) * 4f * 220f;
                        paint.setAlpha((int) alpha);
                    } else {
                        paint.setAlpha(255);
                    }
                    RectF petalRect = new RectF(
                            x - glyphWidth / 2, y - glyphHeight / 2,
                            x + glyphWidth / 2, y + glyphHeight / 2);

                    canvas.drawBitmap(noteBitmap2, null, petalRect, paint);
                }
            }
        }
    }

    @Override
    public void onDrawWord(Canvas canvas,
                           TxtSpiltHelper.OneWord word,
                           TextPaint textPaint,
                           int wordStart,
                           float wordProgress,
                           int timeFrameLineJump,
                           float wordDur) {
        // The travelling note makes one full turn over the word's duration. Its alpha is reset
        // because the paint is shared with the fading flying notes.
        if (wordProgress > 0 && timeFrameLineJump <= wordStart + wordDur) {
            if (word.wordIndex < totalWords - 1) {
                paint.setAlpha(255);
                RectF bubbleRect = computeNotePosition(word, wordProgress);
                canvas.save();
                canvas.rotate(360 * wordProgress, bubbleRect.centerX(), bubbleRect.centerY());
                canvas.drawBitmap(noteBitmap1, null, bubbleRect, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }
}
