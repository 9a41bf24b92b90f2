/*
 * Animates subtitle words with a bird, sparkles and glowing crosses and petals. Before its turn
 * each word is drawn upside down and faint, then flips upright. During its own time span it pulses
 * in scale, tilt and glow, and after that it is drawn plain. prepare must run before any drawing,
 * because both draw hooks look words up in wordStates and use the bounds and radii it sets.
 * drawWord calls WordState.start on a word's first draw, which fixes that word's random layout,
 * and it marks the word in particleOwner so that drawParticles paints only that word's sparks.
 * onWordDrawn overlays a flapping wing bitmap that slides across the word, or across the previous
 * word on the same line, while the word is active.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BirdTextEffect extends TextEffect {

    /**
     * Flap-cycle frames, all drawn into the same bounds; onWordDrawn picks one from the current
     * time.
     */
    Bitmap[] wingFrames;
    /**
     * Bird rectangle at the origin, sized in prepare; each draw copies and offsets it.
     */
    RectF bounds;
    LinearInterpolator interpolator;
    /**
     * 21 time units; sets when sparks start, when the upside-down word begins (ts - 42) and ends
     * (ts - 10.5) its flip, and the 31.5-unit spark fade.
     */
    float flapLength;
    /**
     * Time for one full pass through wingFrames.
     */
    float frameInterval;
    Paint bitmapPaint;
    Paint shapePaint;
    float[] gradientStops;//渐变停靠点：增加过渡平滑度
    Random random;
    /**
     * Sparks are drawn with a radius of 0.4 times this width.
     */
    float gapWidth;

    private float radiusMin;
    private float radiusMax;
    /**
     * Sparks of every word in one list; each spark records its owner so it can be filtered per
     * word.
     */
    List<Spark> particles;
    /**
     * Keyed by OneWord.wordIndex, which also links each word to index - 1 as its predecessor.
     */
    SparseArray<WordState> wordStates;
    /**
     * One text parameter object shared by all words; drawWord rewrites its shadow and blur radii
     * on every active frame.
     */
    private FixDrawTxtParam txtParam;
    /**
     * Lifetime of each glowing cross.
     */
    private float trailLength;
    private float fadeInLength;
    private float fadeOutLength;
    /**
     * Faint, bright, faint white across each bar, placed at gradient stops 0, 0.5 and 1.
     */
    private int[] glowColors;
    /**
     * The word whose sparks drawParticles will paint; drawWord sets it just before the call.
     */
    private WordState particleOwner;

    /**
     * Loads the wing frames and fixes the timing constants; sizes that depend on the scene are set
     * in prepare.
     */
    public BirdTextEffect(TxtSceneDrawer drawer, TxtSpiltHelper.TxtInfo spiltTxtInfo) {
        super(drawer, spiltTxtInfo);

        int[] ids = new int[]{R.drawable.txt_bird_0, R.drawable.txt_bird_1,
                R.drawable.txt_bird_2, R.drawable.txt_bird_3, R.drawable.txt_bird_4,
                R.drawable.txt_bird_5, R.drawable.txt_bird_6, R.drawable.txt_bird_7,
                R.drawable.txt_bird_8, R.drawable.txt_bird_9, R.drawable.txt_bird_10,
                R.drawable.txt_bird_11, R.drawable.txt_bird_12, R.drawable.txt_bird_13,
                R.drawable.txt_bird_14, R.drawable.txt_bird_15, R.drawable.txt_bird_16,
                R.drawable.txt_bird_17, R.drawable.txt_bird_18, R.drawable.txt_bird_19};
        // Custom frame paths win when the list is non-empty; their cache keys combine the first
        // path's file name with the frame index.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            String prefix = "bird_subtitle_" + 40 + "_" + FileUtils2.getFileNameNoExtension(style.wingPathList.get(0));
            for (int i = 0; i < wingFrames.length; i++) {
                wingFrames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, prefix + i, -1, style.wingPathList.get(i));
            }
        } else {
            // Otherwise the built-in drawables are used, one per array entry, cached under keys
            // made from the index.
            wingFrames = new Bitmap[ids.length];
            for (int i = 0; i < wingFrames.length; i++) {
                wingFrames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bird_subtitle_" + 40 + "_" + i, ids[i], null);
            }
        }

        flapLength = 21;
        frameInterval = 60;
        wordStates = new SparseArray<>();
        particles = new ArrayList<>();
        bitmapPaint = new Paint();
        shapePaint = new Paint();
        shapePaint.setStyle(Paint.Style.FILL);
        gradientStops = new float[]{0.1f, 0.35f, 0.65f, 1.0f};
        random = new Random();
        trailLength = 48;
        fadeInLength = 9;
        fadeOutLength = 12;
        // Used by drawGlowCross and drawGlowPetal to make each bar bright in the middle and faint
        // at both ends.
        glowColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 60),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 160),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 60)
        };
        interpolator = new LinearInterpolator();
    }


    /**
     * Nothing to load; the constructor and prepare set everything up.
     */
    @Override
    public boolean loadStyles() {
        return true;
    }

    /**
     * Converts the design sizes to scene pixels, sets up the fixed white border, blur and shadow
     * of the text, and builds one WordState per word with its same-line predecessor.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        radiusMin = scene.getRealWidth(30);
        radiusMax = scene.getRealWidth(40);
        gapWidth = scene.getRealWidth(12);
        txtParam = new FixDrawTxtParam();
        txtParam.setFixedBorderWidth(1f);
        txtParam.setFixedBorderColor("#FFFFFF");
        txtParam.setBlurRadius(1f).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        txtParam.setShadowRadius(1f);
        txtParam.setShadowColor("#FFFFFF");
        bounds = new RectF();
        bounds.right = scene.getRealWidth(80);
        // Keeps the aspect ratio of the first frame: a frame 100 wide and 50 high gives a bird
        // half as tall as it is wide. This needs wingFrames[0] to be loaded.
        bounds.bottom = bounds.width() * wingFrames[0].getHeight() / wingFrames[0].getWidth();
        scene.getRealWidth(30);
        // A word met again on a later pass keeps its existing state and only gets a new line index
        // and predecessor.
        for (int l = 0, size = txtInfo.mLineList.size(); l < size; l++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(l);
            for (int i = 0, s = line.words.size(); i < s; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                WordState wordState = wordStates.get(word.wordIndex);
                if (wordState == null) {
                    wordStates.put(word.wordIndex, wordState = new WordState());
                    wordState.word = word;
                }
                wordState.lineIndex = l;
                // The predecessor counts only when it is on the same line, so the first word of
                // each line has prev null and its bird flies in from the word's own left side.
                WordState wordState1 = wordStates.get(word.wordIndex - 1);
                if (wordState1 != null && wordState1.lineIndex != l) {
                    wordState1 = null;
                }
                wordState.prev = wordState1;
            }
        }
    }


    /**
     * A spark that drifts by dx, dy every 60 time units from its start point and is drawn by
     * drawParticles.
     */
    class Spark {
        float x, y, dx, dy;
        int[] colors;
        float startTime, endTime;
        WordState owner;
    }

    /**
     * A petal moving in a straight line from start to end between startTime and endTime; spin is
     * the largest angle it turns to.
     */
    class Streak {
        float size;
        float startX, startY, endX, endY;
        float startTime, endTime;
        float spin;
    }

    /**
     * Per-word animation state; rotation is the largest tilt of the text, applied halfway through
     * the word's span.
     */
    class WordState {
        WordState prev;
        int rotation;
        int lineIndex;
        List<BurstParticle> streaks;
        List<Streak> petals;
        TxtSpiltHelper.OneWord word;
        boolean started = false;

        /**
         * Builds the random sparks, crosses and petals of the word from its show rectangle, using
         * ts as the word's start time and timeSpanLen as the length of its span. The started flag
         * keeps this from running twice.
         */
        public void start(int ts, float timeSpanLen) {
            started = true;
            // Tilt in degrees, from -30 to 29.
            rotation = random.nextInt(60) - 30;
            // Six to nine sparks.
            final int sparkCount = 6 + random.nextInt(4);
            for (int j = 0; j < sparkCount; j++) {
                Spark spark = new Spark();
                spark.x = word.getWordShowRectF().left + random.nextFloat() * word.getWordShowRectF().width();
                spark.y = word.getWordShowRectF().top + random.nextFloat() * word.getWordShowRectF().height();
                spark.dx = scene.getRealWidth(14) * (random.nextFloat() * 2 - 1);
                spark.dy = scene.getRealWidth(20) * (random.nextFloat() * 2 - 1);
                // Sparks appear flapLength (21) units before the word's own start.
                spark.startTime = ts - flapLength;
                // Each later spark lives 6 units longer past the span: j = 0 ends 30 units after
                // it, j = 3 ends 48 units after it.
                spark.endTime = ts + timeSpanLen + (0.5f + 0.1f * j) * 60;
                spark.colors = new int[]{
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 100),
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 70),
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 40),
                        0
                };
                spark.owner = this;
                particles.add(spark);
            }

            streaks = new ArrayList<>();
            // Two to four crosses, each with a random size from radiusMin / 3 up to radiusMin.
            int streakCount = random.nextInt(3) + 2;
            for (int j = 0; j < streakCount; j++) {
                BurstParticle streak = new BurstParticle();
                // Start points lie inside the word rectangle; end points may reach a full width or
                // height from the centre, so the crosses drift outward.
                streak.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                streak.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                streak.endX = word.getWordShowRectF().centerX() + ((random.nextFloat() - 0.5f) * 2) * word.getWordShowRectF().width();
                streak.endY = word.getWordShowRectF().centerY() + ((random.nextFloat() - 0.5f) * 2) * word.getWordShowRectF().height();

                // Start time falls anywhere within half a span before or after ts, so some crosses
                // show before the word does.
                streak.startTime = ts + (random.nextFloat() - 0.5f) * timeSpanLen;
                streak.endTime = streak.startTime + trailLength;

                streak.size = radiusMin / 3 + radiusMin * 2 / 3 * random.nextFloat();

                streaks.add(streak);
            }

            petals = new ArrayList<>();
            // Four to six petals in each of two groups, so the loop makes 8 to 12 petals.
            int radialCount = random.nextInt(3) + 4;
            for (int j = 0; j < radialCount * 2; j++) {
                Streak groove = new Streak();
                // First group: starts between one and one half word-heights above the centre and
                // ends between the centre and the bottom edge, so it drifts downward.
                if (j < radialCount) {
                    groove.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                    groove.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 2) * word.getWordShowRectF().height() / 2;

                    groove.endX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                    groove.endY = word.getWordShowRectF().centerY() + random.nextFloat() * word.getWordShowRectF().height() / 2;

                } else {
                    // Second group: starts between the bottom edge and half a height below it and
                    // ends between the top edge and the centre, so it drifts upward across the
                    // first group.
                    groove.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                    groove.startY = word.getWordShowRectF().centerY() + (random.nextFloat() + 1) * word.getWordShowRectF().height() / 2;

                    groove.endX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                    groove.endY = word.getWordShowRectF().centerY() + (random.nextFloat() - 1) * word.getWordShowRectF().height() / 2;

                }
                // Petals appear from the effect's delayOffset and stay until the word's span ends.
                groove.startTime = delayOffset;
                groove.endTime = ts + timeSpanLen;

                // Size runs from radiusMax / 2 up to radiusMax.
                groove.size = radiusMax / 2 + radiusMax / 2 * random.nextFloat();
                //每个花瓣的旋转角度
                groove.spin = random.nextInt(60) - 30;
                petals.add(groove);
            }
        }
    }

    /**
     * Draws a four-bar glowing star: a centre dot, two crossed gradient bars turned by spin, and
     * blurred dots at the four ends, all scaled about the centre. The bars are 10 percent of size
     * thick and the dots have a radius of 5 percent of size.
     */
    private void drawGlowPetal(Canvas cvs, float size, float cx, float cy, int alpha, int[] colors, int spin, float scale) {
        float radius = size * 0.05f;
        float strokeWidth = size * 0.1f;
        shapePaint.reset();
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(Color.WHITE);
        // setColor also resets alpha to opaque, so the alpha has to be set after it.
        shapePaint.setAlpha(alpha);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID);
        shapePaint.setMaskFilter(blurMaskFilter);
        cvs.drawCircle(cx, cy, radius, shapePaint);
        //渐变四瓣花
        Shader rgCross = new LinearGradient(cx - size / 2, cy - strokeWidth / 2, cx + size / 2, cy - strokeWidth / 2, colors, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        shapePaint.setShader(rgCross);
        cvs.save();
        // Scaling is applied before rotation, both about the centre, so both bars grow from the
        // same point.
        cvs.scale(scale, scale, cx, cy);
        cvs.rotate(spin, cx, cy);
        cvs.drawRoundRect(new RectF(cx - size / 2, cy - strokeWidth / 2, cx + size / 2, cy + strokeWidth / 2), size, strokeWidth, shapePaint);
        cvs.restore();
        cvs.save();
        cvs.scale(scale, scale, cx, cy);
        cvs.rotate(spin - 90, cx, cy);
        cvs.drawRoundRect(new RectF(cx - size / 2, cy - strokeWidth / 2, cx + size / 2, cy + strokeWidth / 2), size, strokeWidth, shapePaint);
        cvs.restore();

        // Clears the shader so the end dots take the plain white colour with a softer blur.
        shapePaint.setColor(Color.WHITE);
        shapePaint.setShader(null);
        shapePaint.setAlpha(alpha);
        BlurMaskFilter blur = new BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL);
        shapePaint.setMaskFilter(blur);
        cvs.save();
        cvs.scale(scale, scale, cx, cy);
        //四个顶点上的圆弧
        cvs.drawCircle(cx, cy - size / 2, radius, shapePaint);
        cvs.drawCircle(cx, cy + size / 2, radius, shapePaint);
        cvs.drawCircle(cx - size / 2, cy, radius, shapePaint);
        cvs.drawCircle(cx + size / 2, cy, radius, shapePaint);
        cvs.restore();
    }

    /**
     * Draws the sparks of the word being drawn, so each spark is painted once. Each spark moves dx, dy
     * per 60 time units and fades out over its last 1.5 * flapLength = 31.5 units.
     */
    private void drawParticles(Canvas canvas, int videoProgress) {
        // Fade length, 31.5 units.
        float dur = flapLength * 1.5f;
        float radius = gapWidth * 0.4f;
        for (Spark p : particles) {
            // A spark is drawn only for its own word, and only from its start time up to, but not
            // including, its end time.
            if (p.owner == particleOwner && videoProgress >= p.startTime && videoProgress < p.endTime) {
                float dt = videoProgress - p.startTime;
                float cx = p.x + p.dx * dt / 60;
                float cy = p.y + p.dy * dt / 60;
                Shader shader = new RadialGradient(cx, cy, radius, p.colors, gradientStops, Shader.TileMode.CLAMP);
                shapePaint.setShader(shader);
                // Fading from 150 to 0: halfway through the fade (15.75 units before the end) the
                // alpha is 150 - 15.75 * 150 / 31.5 = 75.
                if (videoProgress >= p.endTime - dur) {
                    float alpha2 = 150 - (videoProgress - p.endTime + dur) * 150 / dur;
                    shapePaint.setAlpha((int) alpha2);
                } else {
                    shapePaint.setAlpha(150);
                }
                canvas.drawCircle(cx, cy, radius, shapePaint);
                shapePaint.clearShadowLayer();
            }
        }
    }


    //即圆心和射线,射线作为辅助绘制的线段组成部分之一
    private void drawGlowCross(Canvas cvs, float size, float cx, float cy, int alpha, int[] colors) {
        // Bars are 3 percent of size thick; the centre dot has a radius of 5 percent of size.
        float radius = size * 0.05f;
        float strokeWidth = size * 0.03f;
        shapePaint.reset();
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(Color.WHITE);
        shapePaint.setAlpha(alpha);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID);
        shapePaint.setMaskFilter(blurMaskFilter);
        cvs.drawCircle(cx, cy, radius, shapePaint);
        //渐变十字射线
        Shader rgCross = new LinearGradient(cx - size / 2, cy - strokeWidth / 2, cx + size / 2, cy - strokeWidth / 2, colors, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        shapePaint.setShader(rgCross);
        cvs.save();
        cvs.rotate(0, cx, cy);
        cvs.drawRoundRect(new RectF(cx - size / 2, cy - strokeWidth / 2, cx + size / 2, cy + strokeWidth / 2), size, strokeWidth, shapePaint);
        cvs.restore();
        cvs.save();
        cvs.rotate(-90, cx, cy);
        cvs.drawRoundRect(new RectF(cx - size / 2, cy - strokeWidth / 2, cx + size / 2, cy + strokeWidth / 2), size, strokeWidth, shapePaint);
        cvs.restore();

        // The diagonal bars are two thirds as long and as thick as the main bars, which makes an
        // eight-ray sparkle.
        cvs.save();
        cvs.rotate(45, cx, cy);
        //较短的对角射线
        cvs.drawRoundRect(new RectF(cx - size / 3, cy - strokeWidth / 3, cx + size / 3, cy + strokeWidth / 3),
                size * 2 / 3, strokeWidth * 2 / 3, shapePaint);
        cvs.restore();

        cvs.save();
        cvs.rotate(-45, cx, cy);
        cvs.drawRoundRect(new RectF(cx - size / 3, cy - strokeWidth / 3, cx + size / 3, cy + strokeWidth / 3),
                size * 2 / 3, strokeWidth * 2 / 3, shapePaint);
        cvs.restore();
        // Draws the centre dot again, with a wider blur and no shader, as a soft halo.
        shapePaint.setColor(Color.WHITE);
        shapePaint.setShader(null);
        shapePaint.setAlpha(alpha);
        //光晕
        BlurMaskFilter blur = new BlurMaskFilter(4f, BlurMaskFilter.Blur.NORMAL);
        shapePaint.setMaskFilter(blur);
        cvs.drawCircle(cx, cy, radius, shapePaint);
    }

    /**
     * While the word is active, draws one wing frame in a rectangle that slides across the word,
     * or across the previous word when there is one. It needs the WordState that prepare put in
     * place.
     */
    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int ts, float percent, int videoProgress, float timeSpanLen) {
        final WordState wordState = wordStates.get(word.wordIndex);

        // Drawn only inside the word's own span [ts, ts + timeSpanLen).
        if (videoProgress >= ts && videoProgress < ts + timeSpanLen) {
            float periodMs = frameInterval;
            // Phase within the current flap cycle: with 20 frames and a progress of 135, 135 % 60
            // = 15, dt = 0.25 and frame 5 is shown.
            float dt = (videoProgress % periodMs) / periodMs;
            int frameIdx = (int) (wingFrames.length * dt) % wingFrames.length;
            Bitmap frame = wingFrames[frameIdx];

            // Copies bounds so the shared template is never moved.
            final RectF rect = new RectF(bounds);
            // The right edge of the bird runs from 0.6 word-widths left of the word at percent 0
            // to 0.4 widths inside it at percent 1, and the bird is centred on the word
            // vertically.
            if (wordState.prev == null) {
                rect.offset(wordState.word.getWordShowRectF().left - wordState.word.getWordShowRectF().width() * (1 - percent - 0.4f) - bounds.right, wordState.word.getWordShowRectF().centerY() - bounds.height() / 2);

            } else {
                // The right edge runs from 0.4 to 1.4 widths of the previous word, measured from
                // its left edge, so the bird crosses that word's right end toward the current one.
                rect.offset(wordState.prev.word.getWordShowRectF().left + wordState.prev.word.getWordShowRectF().width() * (percent + 0.4f) - bounds.right, wordState.prev.word.getWordShowRectF().centerY() - bounds.height() / 2);
            }
            if (frame != null) {
                canvas.drawBitmap(frame, null, rect, bitmapPaint);
            }
        }
    }

    /**
     * Draws the word's sparks, crosses and petals, then the text itself, in one of five phases:
     * upside down, flipping, plain before the start, pulsing during the span, and plain after it.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int ts, float percent, int videoProgress, float timeSpanLen) {
        final WordState wordState = wordStates.get(word.wordIndex);
        // The random layout is fixed on the first draw, with the ts and timeSpanLen of that call.
        if (!wordState.started) {
            wordState.start(ts, timeSpanLen);
        }

        // Marks the owner so drawParticles paints only this word's sparks.
        particleOwner = wordState;
        drawParticles(canvas, videoProgress);

        for (BurstParticle streak : wordState.streaks) {
            if (videoProgress < streak.startTime || videoProgress >= streak.endTime) {
                continue;
            }
            float percent1 = (videoProgress - streak.startTime) / (streak.endTime - streak.startTime);
            final int alpha;
            // The alpha rises from 50 to 250 over 9 units; 4.5 units in it is 4.5 * 200 / 9 + 50 =
            // 150.
            if (videoProgress < streak.startTime + fadeInLength) {
                alpha = (int) ((videoProgress - streak.startTime) * 200 / fadeInLength + 50);
            } else if (videoProgress >= streak.endTime - fadeOutLength) {
                // The alpha falls from 255 to 30 over the last 12 units; 6 units before the end it
                // is 0.5 * 225 + 30 = 142.
                alpha = (int) ((1 - (videoProgress - (streak.endTime - fadeOutLength)) / fadeOutLength) * 225 + 30);
            } else {
                alpha = 255;
            }
            float x = streak.startX + (streak.endX - streak.startX) * percent1;
            float y = streak.startY + (streak.endY - streak.startY) * percent1;

            drawGlowCross(canvas, streak.size, x, y, alpha, glowColors);
        }

        // Petals share the same linear motion, but their alpha, spin and scale follow the word's
        // own progress.
        for (Streak streak : wordState.petals) {
            if (videoProgress < streak.startTime || videoProgress >= streak.endTime) {
                continue;
            }
            float percent1 = (videoProgress - streak.startTime) / (streak.endTime - streak.startTime);// 百分比
            final int alpha;
            final int spin;
            final float scale;
            if (videoProgress >= ts && videoProgress < ts + timeSpanLen) {
                // The alpha goes 102 → 255 → 102 across the span; at percent 0.25 it is 255 * 0.7
                // = 178. Spin and scale grow the whole way, to the full spin and to 1.4.
                if (percent <= 0.5f) {
                    alpha = (int) (255f * (0.4f + 0.6f * percent * 2));
                } else {
                    alpha = (int) (255f * (0.4f + 0.6f * (1 - percent) * 2));
                }
                spin = (int) (streak.spin * percent);// 旋转角度
                scale = 1 + 0.4f * percent;
            } else {
                // Before the word starts, petals stay faint (alpha 102), unturned and at their
                // normal size.
                alpha = (int) (255 * 0.4f);
                spin = 0;
                scale = 1;
            }
            float x = streak.startX + (streak.endX - streak.startX) * percent1;// 实时坐标
            float y = streak.startY + (streak.endY - streak.startY) * percent1;// 实时坐标
            drawGlowPetal(canvas, streak.size, x, y, alpha, glowColors, spin, scale);
        }
        if (videoProgress < ts) {
            if (videoProgress < ts - flapLength * 2) {//出现之前：文字倒置并半透明
                // Saves the caller's alpha so it can be put back after this word.
                int oldColor = paint.getAlpha();
                paint.setAlpha((int) (255f * 0.4f));
                // Rotates 180 degrees about the word's centre; postConcat puts the canvas's
                // current transform after it, so setMatrix keeps the scene's own transform.
                Matrix matrix = buildMatrix(180, 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                matrix.postConcat(canvas.getMatrix());
                canvas.save();
                canvas.setMatrix(matrix);
                scene.drawWordPlain(canvas, paint, word, scene.style4);
                paint.setAlpha(oldColor);
                canvas.restore();
            } else if (videoProgress < ts - flapLength / 2) {//文字逐渐翻转回正
                int oldColor = paint.getAlpha();
                // Runs from 1 at ts - 42 to 0 at ts - 10.5, so the word turns from 180 degrees to
                // 0 while its alpha goes from 102 to 255. The last 10.5 units before ts are drawn
                // plain.
                float percent1 = (ts - flapLength / 2 - videoProgress) / (flapLength * 1.5f);
                paint.setAlpha((int) (255f * (0.4f + 0.6f * (1 - percent1))));
                Matrix matrix = buildMatrix(180 * interpolator.getInterpolation(percent1), 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.save();
                matrix.postConcat(canvas.getMatrix());
                canvas.setMatrix(matrix);
                scene.drawWordPlain(canvas, paint, word, scene.style4);
                paint.setAlpha(oldColor);
                canvas.restore();
            } else {
                // In the last 10.5 units before ts the word is drawn upright and plain.
                scene.drawWordPlain(canvas, paint, word, scene.style4);
            }
        } else if (videoProgress >= ts && videoProgress < ts + timeSpanLen) {//这个是特文特效样式
            canvas.save();
            // First half: scale goes from 1 to 1.4, tilt to half of rotation, and shadow and blur
            // radii to about 8; at percent 0.25 the scale is 1.2.
            if (percent <= 0.5f) {
                float scale = 1 + 0.4f * percent * 2;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.rotate(wordState.rotation * percent, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                txtParam.setShadowRadius(8 * percent * 2).setBlurRadius(0.1f + 8 * percent * 2);
            } else if (percent < 1) {   //慢慢消逝
                float percent1 = 1 - percent;
                float scale = 1 + 0.4f * percent1 * 2;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.rotate(wordState.rotation * percent1, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                txtParam.setShadowRadius(8 * percent1 * 2).setBlurRadius(0.1f + 8 * percent1 * 2);
            }
            // Drawn with the shared txtParam, whose radii were just set for this frame.
            scene.drawWord(canvas, paint, word, scene.style4, txtParam);
            canvas.restore();
        } else {
            canvas.save();
            scene.drawWordPlain(canvas, paint, word, scene.style4);
            canvas.restore();
        }
    }
}
