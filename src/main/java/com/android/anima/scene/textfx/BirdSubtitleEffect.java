/*
 * Animates each word of a vertical subtitle when its turn comes. A looping sequence of wing
 * bitmaps is drawn rotated near the active word, and a burst of radial-gradient sparkles drifts
 * out of the word. The word itself swells and shrinks with a coloured glowing outline, then fades
 * out. The constructor loads the wing frames, prepare builds per-word state keyed by word index
 * (palette colour, line index, and the preceding word on the same line), and the two draw
 * callbacks read that state every frame. prepare must therefore run before any draw call. All
 * times are frame numbers.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BirdSubtitleEffect extends WordEffect {


    /**
     * Outline, blur and shadow settings for the active word. It is created in prepare and shared
     * by every word, and onDrawWord recolours it before each use.
     */
    private FixDrawTxtParam borderParam;

    public BirdSubtitleEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Custom wing images from the style take precedence. Their cache key is the first path's
        // file name plus the frame index, so two styles whose first images share a base name
        // resolve to the same cache entries.
        List<String> customBitmaps = style.wingPathList;
        if (customBitmaps != null && customBitmaps.size() > 0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            String prefixName = "bird_subtitle_37_" + FileUtils2.getFileNameNoExtension(style.wingPathList.get(0));
            for (int i = 0; i < wingFrames.length; i++) {
                wingFrames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm,
                        prefixName + i,
                        -1,
                        style.wingPathList.get(i));
            }
        } else {
            // Fallback to the twenty bundled frames, cached under keys with suffixes 0 through 19.
            int[] wingIds = new int[]{
                    R.drawable.txt_bird_0,
                    R.drawable.txt_bird_1,
                    R.drawable.txt_bird_2,
                    R.drawable.txt_bird_3,
                    R.drawable.txt_bird_4,
                    R.drawable.txt_bird_5,
                    R.drawable.txt_bird_6,
                    R.drawable.txt_bird_7,
                    R.drawable.txt_bird_8,
                    R.drawable.txt_bird_9,
                    R.drawable.txt_bird_10,
                    R.drawable.txt_bird_11,
                    R.drawable.txt_bird_12,
                    R.drawable.txt_bird_13,
                    R.drawable.txt_bird_14,
                    R.drawable.txt_bird_15,
                    R.drawable.txt_bird_16,
                    R.drawable.txt_bird_17,
                    R.drawable.txt_bird_18,
                    R.drawable.txt_bird_19};
            wingFrames = new Bitmap[wingIds.length];
            for (int i = 0; i < wingFrames.length; i++) {
                wingFrames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm,
                        "bird_subtitle_37_" + i,
                        wingIds[i],
                        null);
            }
        }
        // frameFadeFrames drives the text fade-in, the fade-out after the word and the sparkle
        // lead time. One wing cycle always spans wingFrameDuration frames, however many bitmaps
        // were loaded.
        frameFadeFrames = 21;
        wingFrameDuration = 60;
        framePaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // Stop positions for the four sparkle gradient colours, from the core outward.
        gradientStops = new float[]{0.1f, 0.35f, 0.65f, 1};
        random = new Random();
    }

    Bitmap[] wingFrames;
    /**
     * One sparkle. It is visible in [startTime, endTime) and moves linearly from (startX, startY)
     * by (deltaX, deltaY) every 60 frames. owner limits drawing to the word that spawned it.
     */
    class Particle {
        float startTime;
        float endTime;
        float startX;
        float startY;
        float deltaX;
        float deltaY;
        int colors[];
        WordState owner;
    }

    /**
     * Sparkles of all words share this list and are filtered by owner while drawing, so each draw
     * walks every word's sparkles.
     */
    List<Particle> particles = new ArrayList<>();

    /**
     * Per-word state filled in prepare. previous is the word with index one lower, but only when
     * it lies on the same line; otherwise it is null.
     */
    class WordState {
        TxtSpiltHelper.OneWord word;
        int lineIndex;
        String colorHex;
        boolean started = false;
        WordState previous;

        /**
         * Runs once per word, guarded by started. It spawns 6 to 9 sparkles at random points in
         * the word's rectangle, each drifting by up to getRealWidth(14) sideways and
         * getRealWidth(20) vertically per 60 frames. Every sparkle appears frameFadeFrames before
         * the word starts. Sparkle i lives (0.5 + 0.1i) * 60 frames past the word's end, so the
         * first ones outlast it by 30, 36, 42 frames.
         */
        public void spawnSparkles(int wordStart, float wordDur) {
            started = true;
            int sparkles = 6 + random.nextInt(4);
            for (int i = 0; i < sparkles; i++) {
                Particle sp = new Particle();
                sp.owner = this;
                sp.startX = word.getWordShowRectF().left + random.nextFloat() * word.getWordShowRectF().width();
                sp.startY = word.getWordShowRectF().top + random.nextFloat() * word.getWordShowRectF().height();
                sp.deltaX = (host.getRealWidth(14) * (random.nextFloat() * 2 - 1));
                sp.deltaY = (host.getRealWidth(20) * (random.nextFloat() * 2 - 1));
                sp.startTime = wordStart - frameFadeFrames;
                sp.endTime = (float) wordStart + wordDur + (0.5f + 0.1f * i) * 60;
                int alpha = 150;
                // Gradient runs from semi-transparent white at the centre, through the word's
                // palette colour at two lower alphas, to fully transparent at the edge.
                sp.colors = new int[]{TxtSpiltHelper.changeAlpha(Color.WHITE, alpha),
                        TxtSpiltHelper.changeAlpha(Color.parseColor(colorHex), 70f),
                        TxtSpiltHelper.changeAlpha(Color.parseColor(colorHex), 40f),
                        0};
                particles.add(sp);
            }
        }
    }

    /**
     * Palette colours cycle by word index; for example, word 7 gets palette[1].
     */
    SparseArray<WordState> wordStates = new SparseArray<>();
    String palette[] = {"#FFFF00", "#23F599", "#EEF610", "#3100F0", "#F7520A", "#F600C3"};

    Paint fillPaint;
    Paint framePaint;
    float frameFadeFrames;
    float wingFrameDuration;
    RectF wordRect;
    float sparkleRadius;
    float[] gradientStops;
    Random random;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        sparkleRadius = host.getRealWidth(12);
        borderParam = new FixDrawTxtParam();
        borderParam.setFixedBorderWidth(5);
        borderParam.setFixedBorderColor(palette[0]);
        borderParam.setBlurRadius(4).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        borderParam.setShadowRadius(8);
        borderParam.setShadowColor(palette[0]);

        // The bird box is 80 scaled units wide with the first wing frame's aspect ratio and sits
        // at the origin. drawAnimated copies it and offsets the copy each frame.
        wordRect = new RectF();
        wordRect.right = host.getRealWidth(80);
        wordRect.bottom = (wingFrames[0].getHeight() * wordRect.width() / wingFrames[0].getWidth());
        host.getRealWidth(30);
        for (int i = 0, lineCount = txtInfo.mLineList.size(); i < lineCount; i++) {
            final TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            for (int k = 0, wordCount = line.words.size(); k < wordCount; k++) {
                final TxtSpiltHelper.OneWord word = line.words.get(k);
                // If a word index appears twice, the entry keeps its first OneWord but takes the
                // later line index and colour.
                WordState wordState = wordStates.get(word.wordIndex);
                if (wordState == null) {
                    wordState = new WordState();
                    wordStates.put(word.wordIndex, wordState);
                    wordState.word = word;
                }
                wordState.lineIndex = i;
                wordState.colorHex = palette[word.wordIndex % palette.length];
                // The first word of each line gets no previous, so its bird moves relative to its
                // own rectangle rather than a word on another line.
                WordState prev = wordStates.get(word.wordIndex - 1);
                if (prev != null && prev.lineIndex != wordState.lineIndex) {
                    prev = null;
                }
                wordState.previous = prev;
            }
        }
    }


    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int wordStart, float wordProgress, int timeFrameLineJump, float wordDur) {
        // The state must already exist from prepare. Sparkles are created on the first draw call
        // for the word, even one before wordStart, while their startTime is frameFadeFrames before
        // wordStart.
        WordState state = wordStates.get(word.wordIndex);
        if (!state.started) {
            state.spawnSparkles(wordStart, wordDur);
        }
        // Sparkles fade out over their last 1.5 * frameFadeFrames frames (31.5 with 21) and are
        // drawn at 40% of sparkleRadius.
        float sparkleTrail = frameFadeFrames * 1.5f;
        float sparkleRad = sparkleRadius * 0.4f;
        for (Particle p : particles) {
            if (p.owner != state || timeFrameLineJump < p.startTime || timeFrameLineJump >= p.endTime) continue;
            // Linear drift: 30 frames after startTime, a sparkle has moved half of its delta.
            float x = p.startX + p.deltaX * (timeFrameLineJump - p.startTime) / 60f;
            float y = p.startY + p.deltaY * (timeFrameLineJump - p.startTime) / 60f;
            // A new gradient is built for each sparkle on each frame because its centre moves.
            RadialGradient gradient = new RadialGradient(x, y, sparkleRad, p.colors, gradientStops, Shader.TileMode.CLAMP);
            fillPaint.setShader(gradient);
            if (timeFrameLineJump >= p.endTime - sparkleTrail) {
                // This value is fade progress from 0 to 1 across the tail, so paint alpha falls
                // from 150 to 0; halfway through the tail it is 75.
                float alpha = (timeFrameLineJump - p.endTime + sparkleTrail) / sparkleTrail;
                fillPaint.setAlpha((int) (150 - (alpha * 150)));
            } else {
                fillPaint.setAlpha(150);
            }
            canvas.drawCircle(x, y, sparkleRad, fillPaint);
            fillPaint.clearShadowLayer();
        }
        // Before its turn, the word is drawn plainly and fades in over frameFadeFrames after
        // startDelay. With 21 fade frames, 10.5 frames in, it is drawn at alpha 127 and the
        // paint's alpha is then put back.
        if (timeFrameLineJump < wordStart) {
            if (timeFrameLineJump < startDelay + frameFadeFrames) {
                int oldAlpha = textPaint.getAlpha();
                float alpha = (timeFrameLineJump - startDelay) / (1f * frameFadeFrames);
                textPaint.setAlpha((int) (255 * alpha));
                host.drawWord(canvas, textPaint, word);
                textPaint.setAlpha(oldAlpha);    //恢复
            } else {
                host.drawWord(canvas, textPaint, word);
            }
        } else if (timeFrameLineJump >= wordStart) {
            // The bird appears only while the word is active; before and after that window this
            // method draws no bird.
            if (timeFrameLineJump < wordStart + wordDur) {
                // The wing frame comes from the position inside a wingFrameDuration cycle. With 20
                // frames, time 75 gives 15/60 = 0.25 and frame 5. The trailing modulo keeps the
                // index below the array length.
                int frame = (int) ((wingFrames.length)
                        * ((timeFrameLineJump % wingFrameDuration)
                        / (1f * wingFrameDuration))) %
                        wingFrames.length;
                Bitmap frameBitmap = wingFrames[frame];
                canvas.save();
                RectF rectF = new RectF(wordRect);

                // For a line's first word, the bird's bottom edge goes from 0.4 word heights above
                // the word's top at progress 0 down to 0.4 heights above its bottom at progress 1.
                // Otherwise it travels from 0.4 of the previous word's height above that word's
                // bottom to 0.6 below it. The bird is always centred horizontally on the current
                // word.
                if (state.previous == null) {
                    float toScreenBottom = (state.word.getWordShowRectF().bottom - state.word.getWordShowRectF().height() * (1 - wordProgress + 0.4f));
                    float screenY = toScreenBottom - wordRect.bottom;
                    float screenX = state.word.getWordShowRectF().centerX() - wordRect.width() / 2;
                    rectF.offset(screenX, screenY);
                } else {
                    float toScreenBottom = (state.previous.word.getWordShowRectF().bottom + state.previous.word.getWordShowRectF().height() * (wordProgress - 0.4f));
                    float screenY = toScreenBottom - wordRect.bottom;
                    float screenX = state.word.getWordShowRectF().centerX() - wordRect.width() / 2;
                    rectF.offset(screenX, screenY);
                }


                // The bitmap turns a quarter turn about the box's own centre. save/restore keep
                // that rotation off later drawing.
                canvas.rotate(90, rectF.centerX(), rectF.centerY());
                canvas.drawBitmap(frameBitmap, null, rectF, framePaint);
                canvas.restore();
            }
        }
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word,
                           TextPaint textPaint, int wordStart, float wordProgress,
                           int timeFrameLineJump, float wordDur) {
        WordState state = wordStates.get(word.wordIndex);
        // The shared outline parameters are recoloured to this word's palette colour before every
        // draw.
        borderParam.setFixedBorderColor(state.colorHex);
        borderParam.setShadowColor(state.colorHex);
        if (timeFrameLineJump >= wordStart && timeFrameLineJump < wordStart + wordDur) {
            canvas.save();

            //前半部分放大， 后半部分缩小
            if (wordProgress <= 0.5f) {
                float scale = 1 + 0.4f * wordProgress * 2;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            } else if (wordProgress < 1f) {
                float scale = 1 + 0.4f * (1 - wordProgress) * 2;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }
            host.drawWordWithParam(canvas, textPaint, word,borderParam);
            canvas.restore();
        } else {
            // After the word ends, the outlined word fades out while shrinking toward 70% over
            // frameFadeFrames. After that, this method draws nothing for the word.
            if (timeFrameLineJump >= wordStart + wordDur && timeFrameLineJump < wordStart + wordDur + frameFadeFrames) {
                int oldAlpha = textPaint.getAlpha();
                float alpha = (timeFrameLineJump - wordStart - wordDur) / (1f * frameFadeFrames);
                float scale = 1 - 0.3f * alpha;
                textPaint.setAlpha((int) (255 * (1 - alpha)));
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                host.drawWordWithParam(canvas, textPaint, word,borderParam);
                canvas.restore();
                textPaint.setAlpha(oldAlpha);    //恢复alpha
            }
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }
}
