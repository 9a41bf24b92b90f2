/*
 * Animates each subtitle word as a bird-led entrance. Before a word's start frame, five ghost
 * copies of it arc in from a random point. During its entry window the word pops in scale while a
 * flapping bird bitmap sweeps across it. After that the word is drawn plainly. prepare must run
 * before any draw call, because it sizes the bird box, builds the outline parameters and links
 * each word's state to the word before it on the same line.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.FileUtils2;

import java.util.Random;

public class BirdEffect extends TextEffect {
    Paint birdPaint;
    Bitmap[] birdBitmaps;
    /**
     * Per-word state keyed by wordIndex. Entries are created in prepare, so drawWord and
     * onWordDrawn rely on every drawn word already having one.
     */
    SparseArray<BirdWordState> wordStates;
    float flyInFrames;
    /**
     * Frames per full wing-flap loop; the bitmap frame comes from the current frame modulo this
     * value.
     */
    float flapCycle;
    /**
     * Bird box with left and top at zero, so offsetting it by x minus its right edge puts that
     * right edge exactly at x.
     */
    RectF birdRect;
    Paint fillPaint;

    public BirdEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        wordStates = new SparseArray<>();
        // Custom wing images take priority: one bitmap per path, cached under a key built from the
        // first path's file name plus the index. Otherwise the 20 bundled drawables are used.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            birdBitmaps = new Bitmap[style.wingPathList.size()];
            String nameOfId = "bird_subtitle_41_" + FileUtils2.getFileNameNoExtension(style.wingPathList.get(0));
            for (int i = 0; i < birdBitmaps.length; i++) {
                birdBitmaps[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, nameOfId + i, -1, style.wingPathList.get(i));
            }
        } else {
            int[] firstResId = new int[]{R.drawable.txt_bird_0, R.drawable.txt_bird_1, R.drawable.txt_bird_2, R.drawable.txt_bird_3, R.drawable.txt_bird_4, R.drawable.txt_bird_5, R.drawable.txt_bird_6, R.drawable.txt_bird_7, R.drawable.txt_bird_8, R.drawable.txt_bird_9, R.drawable.txt_bird_10, R.drawable.txt_bird_11, R.drawable.txt_bird_12, R.drawable.txt_bird_13, R.drawable.txt_bird_14, R.drawable.txt_bird_15, R.drawable.txt_bird_16, R.drawable.txt_bird_17, R.drawable.txt_bird_18, R.drawable.txt_bird_19};
            birdBitmaps = new Bitmap[20];
            for (int i = 0; i < birdBitmaps.length; i++) {
                birdBitmaps[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bird_subtitle_41_" + i, firstResId[i], null);
            }
        }
        flyInFrames = 21;
        flapCycle = 60;
        birdPaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        random = new Random();
        new LinearInterpolator();
        // A half cycle maps 0 to 0, 0.5 to 1 and 1 back to 0 (sine of pi times the input), giving
        // the ghost copies a single vertical arc.
        bounceInterpolator = new CycleInterpolator(0.5f);
    }

    Random random;
    CycleInterpolator bounceInterpolator;
    private FixDrawTxtParam params;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        params = new FixDrawTxtParam();
        params.setFixedBorderWidth(1f);
        params.setFixedBorderColor("#FFFFFF");
        // Outline parameters for drawing the word over its plain copy: a white 1-unit border, blur
        // and shadow.
        params.setBlurRadius(1f).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        params.setShadowRadius(1f);
        params.setShadowColor("#FFFFFF");
        birdRect = new RectF();
        birdRect.right = scene.getRealWidth(80f);
        // Height keeps the first bitmap's aspect ratio at a width of 80 scaled units, and that box
        // is used for every flap frame.
        birdRect.bottom = birdBitmaps[0].getHeight() * birdRect.width() / birdBitmaps[0].getWidth();
        scene.getRealWidth(30f);
        for (int i = 0, lineSize = txtInfo.mLineList.size(); i < lineSize; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            for (int j = 0, oneTxtsize = line.words.size(); j < oneTxtsize; j++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(j);
                // States survive repeated prepare calls; only lineIndex and the previous link are
                // refreshed.
                BirdWordState state = wordStates.get(oneWord.wordIndex);
                if (state == null) {
                    state = new BirdWordState();
                    wordStates.put(oneWord.wordIndex, state);
                    state.word = oneWord;
                }
                state.lineIndex = i;
                // The previous word counts only when it is on the same line. The first word of
                // each line gets null, and its bird is then placed relative to that word itself.
                BirdWordState previous = wordStates.get(oneWord.wordIndex - 1);
                if (previous != null && previous.lineIndex != i) {
                    previous = null;
                }
                state.previous = previous;
            }
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint style, int wordStartFrame, float perCharHad, final int currentFrameIndex, float perCharEnterTime) {
        BirdWordState wordState = wordStates.get(word.wordIndex);
        // Random offsets are drawn once, on first draw, so the ghost path stays fixed on later
        // frames.
        if (!wordState.initialized) {
            wordState.initialize();
        }
        if (currentFrameIndex < wordStartFrame) {
            // The ghost trail runs during the flyInFrames * 3 = 63 frames before the start;
            // earlier frames draw only the outline below.
            if (currentFrameIndex > wordStartFrame - flyInFrames * 3) {
                for (int i = 4; i >= 0; i--) {
                    // Copy i is sampled 2*i frames behind the current frame, so i = 4 is the
                    // farthest-back and smallest copy. Example: 30 frames before the start, copy 0
                    // gets progress 1 - 30/63 ≈ 0.52 and scale ≈ 0.71, and copy 4 gets ≈ 0.40 and
                    // scale ≈ 0.64.
                    float currentProgress = 1 - (wordStartFrame - (currentFrameIndex - i * 2)) / (flyInFrames * 3);
                    // Horizontal offset starts at the distance from the word centre to the random
                    // point and shrinks linearly to zero at progress 1.
                    float offsetX = (1 - currentProgress) * (wordState.offsetX - word.getWordShowRectF().centerX());
                    float offsetY = bounceInterpolator.getInterpolation(currentProgress) * wordState.offsetY;
                    float scale = 0.4f + 0.6f * currentProgress;
                    canvas.save();
                    canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    canvas.translate(offsetX, offsetY);
                    scene.drawWordPlain(canvas, style, word, scene.style4);
                    canvas.restore();
                }
            }
            // A fully transparent text colour leaves only the white border, blur and shadow, so an
            // outline of the word shows before it arrives.
            params.setFixedTxtColor("#00000000");
            scene.drawWord(canvas, style, word, scene.style4, params);
        } else if (currentFrameIndex >= wordStartFrame && currentFrameIndex < wordStartFrame + perCharEnterTime) {
            scene.drawWordPlain(canvas, style, word, scene.style4);
            canvas.save();
            // Pop: scale rises linearly from 1 to 1.4 at perCharHad 0.5 and falls back toward 1
            // after that, so 0.25 and 0.75 both give 1.2. At exactly 1 no scale is applied.
            if (perCharHad <= 0.5f) {
                float temp = 1 + perCharHad * 0.4f * 2;
                canvas.scale(temp, temp, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            } else if (perCharHad < 1) {
                float temp = 1 + (1 - perCharHad) * 0.4f * 2;
                canvas.scale(temp, temp, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }
            scene.drawWord(canvas, style, word, scene.style4, params);
            canvas.restore();
        } else {
            canvas.save();
            scene.drawWordPlain(canvas, style, word, scene.style4);
            canvas.restore();
        }
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint style, int wordStartFrame, float perCharHad, final int currentFrameIndex, float perCharEnterTime) {
        BirdWordState wordState = wordStates.get(word.wordIndex);
        if (currentFrameIndex >= wordStartFrame && currentFrameIndex < wordStartFrame + perCharEnterTime) {
            // Example with 20 bitmaps: frame 75 gives 15/60 = 0.25 and bitmap 5. The final modulo
            // keeps the index in range.
            float progress = (currentFrameIndex % flapCycle) / flapCycle;
            Bitmap bitmap = birdBitmaps[((int) (birdBitmaps.length * progress)) % birdBitmaps.length];
            RectF rectF = new RectF(birdRect);
            // First word on a line: the bird's right edge moves from 0.6 word widths left of the
            // word (perCharHad 0) to 0.4 widths inside it (perCharHad 1).
            if (wordState.previous == null) {
                rectF.offset(wordState.word.getWordShowRectF().left - wordState.word.getWordShowRectF().width() * (1 - perCharHad - 0.4f) - birdRect.right, wordState.word.getWordShowRectF().centerY() - birdRect.height() / 2);
            } else {
                // Later words: the right edge travels across the previous word, from 0.4 of its
                // width to 1.4, so the bird crosses from the previous word into this one.
                rectF.offset(wordState.previous.word.getWordShowRectF().left + wordState.previous.word.getWordShowRectF().width() * (1 * perCharHad + 0.4f) - birdRect.right, wordState.previous.word.getWordShowRectF().centerY() - birdRect.height() / 2);
            }
            canvas.drawBitmap(bitmap, null, rectF, birdPaint);
        }
    }

    class BirdWordState {
        BirdWordState previous;
        TxtSpiltHelper.OneWord word;
        int lineIndex;
        public float offsetX;
        public float offsetY;
        boolean initialized = false;

        public void initialize() {
            initialized = true;
            float width = txtInfo.getTxtShowRectF().width();
            // A random point in [0, text width). Random.nextInt needs a positive bound, so the
            // text rectangle must be at least 1 wide.
            offsetX = random.nextInt((int) width);
            // Random value in [-60, 59] scaled units: the peak height of the ghost arc, upward or
            // downward.
            offsetY = scene.getRealWidth(random.nextInt(120) - 60);
        }
    }

    @Override
    public boolean loadStyles() {
        return true;
    }
}
