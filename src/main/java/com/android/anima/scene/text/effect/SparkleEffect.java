/*
 * Animates subtitle words with sparkles. A spark bitmap hops from word to word as each enters,
 * words squash vertically and change alpha during entry, coloured cross-shaped sparkles pop around
 * each word, and small star bitmaps drift left. Whichever of drawWord or onWordDrawn first sees a
 * word builds its particle set and stores it in wordStates, so the random layout stays fixed
 * across frames. prepare must run first to scale sizes and distances to the scene and to fill each
 * word's nextTxtWidth for getStarRect. The one paint field carries alpha, shader and mask filter
 * from call to call.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SparkleEffect extends TextEffect {
    public SparkleEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        // Global start of the effect: the word delay minus its advance-show frames. The whole-text
        // fade-in and the first word's early spark are measured from it.
        startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        appearFrames = 18;
        squashFrames = 24;
        lifeFrames = 72;
        burstFrames = 48;

        particleFadeInFrames = 9;
        particleFadeOutFrames = 12;

        sparkBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_maliao);

        starBitmaps = new Bitmap[4];
        starBitmaps[0] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_1);
        starBitmaps[1] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_2);
        starBitmaps[2] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_3);
        starBitmaps[3] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_4);

        wordStates = new SparseArray<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        new LinearInterpolator();

        int[] cYellow = new int[3];
        int[] cPurple = new int[3];
        int[] cOrange = new int[3];
        int[] cBlue = new int[3];
        int[] cGreen = new int[3];
        int[] cPink = new int[3];
        int[] cRed = new int[3];

        int yellow = Color.parseColor("#FEE910");
        int purple = Color.parseColor("#9D00F4");
        int orange = Color.parseColor("#F8A823");
        int blue = Color.parseColor("#2348F8");
        int green = Color.parseColor("#00F455");
        int pink = Color.parseColor("#FC25BB");
        int red = Color.parseColor("#FF1511");
         // Each colour becomes a three-stop gradient whose two ends get alpha argument 60 and
         // whose middle gets 160. drawSparkle spreads it over stops 0, 0.5 and 1 along each bar.
         cYellow[0] = TxtSpiltHelper.changeAlpha(yellow, 60f);
        cYellow[1] = TxtSpiltHelper.changeAlpha(yellow, 160f);
        cYellow[2] = TxtSpiltHelper.changeAlpha(yellow, 60f);

        cPurple[0] = TxtSpiltHelper.changeAlpha(purple, 60f);
        cPurple[1] = TxtSpiltHelper.changeAlpha(purple, 160f);
        cPurple[2] = TxtSpiltHelper.changeAlpha(purple, 60f);

        cOrange[0] = TxtSpiltHelper.changeAlpha(orange, 60f);
        cOrange[1] = TxtSpiltHelper.changeAlpha(orange, 160f);
        cOrange[2] = TxtSpiltHelper.changeAlpha(orange, 60f);

        cBlue[0] = TxtSpiltHelper.changeAlpha(blue, 60f);
        cBlue[1] = TxtSpiltHelper.changeAlpha(blue, 160f);
        cBlue[2] = TxtSpiltHelper.changeAlpha(blue, 60f);

        cGreen[0] = TxtSpiltHelper.changeAlpha(green, 60f);
        cGreen[1] = TxtSpiltHelper.changeAlpha(green, 160f);
        cGreen[2] = TxtSpiltHelper.changeAlpha(green, 60f);

        cPink[0] = TxtSpiltHelper.changeAlpha(pink, 60f);
        cPink[1] = TxtSpiltHelper.changeAlpha(pink, 160f);
        cPink[2] = TxtSpiltHelper.changeAlpha(pink, 60f);

        cRed[0] = TxtSpiltHelper.changeAlpha(red, 60f);
        cRed[1] = TxtSpiltHelper.changeAlpha(red, 160f);
        cRed[2] = TxtSpiltHelper.changeAlpha(red, 60f);

        // Row order is the colour index stored in spark particles. initParticles picks it with
        // nextInt(28) % 7; since 28 is a multiple of 7, all seven rows are equally likely.
        colorTable = new int[7][];
        colorTable[0] = cYellow;
        colorTable[1] = cPurple;
        colorTable[2] = cOrange;
        colorTable[3] = cBlue;
        colorTable[4] = cGreen;
        colorTable[5] = cPink;
        colorTable[6] = cRed;
    }

    private float squashRatio = 0.28f; // 入场时纵向挤压的比例
    private float startFrame;
    private float appearFrames; // 动画开始前入场帧数 进来上升时间
    private float squashFrames;
    private float lifeFrames;
    private float burstFrames;
    private float particleFadeInFrames;
    private float particleFadeOutFrames;

    private float fadeWindowFrames = 18; // 字幕可见前字幕透明度渐变的帧数

    private Bitmap sparkBitmap;
    private Bitmap[] starBitmaps;

    private SparseArray<WordSparkle> wordStates;
    private Paint paint;

    private float particleSize;
    private float burstParticleSize;
    private float starSize;

    private float riseOffset; // 进来上升的距离
    private float travelX; // 闪光飘移x
    private float travelY; // 闪光飘移y
    private Random random;
    /**
     * The word whose wordIndex equals this minus one gets the fading spark that moves straight
     * across itself.
     */
    private int totalCharCount;
    int[][] colorTable;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        particleSize = scene.getRealWidth(25f);
        burstParticleSize = scene.getRealWidth(40f);
        starSize = scene.getRealWidth(50f);
        riseOffset = scene.getRealWidth(40f);
        travelX = scene.getRealWidth(100f);
        travelY = scene.getRealHeight(60f);
        totalCharCount = scene.txtInfo.getTotalCnCount();

        // Each word's nextTxtWidth is its right neighbour's width on the same line, or its own
        // width for the last word of a line. getStarRect uses it so the spark lands on the next
        // word's centre.
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            // 用于在写字动画效果中获取长度
            for (int i = 0, total = line.words.size(); i < total; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                TxtSpiltHelper.OneWord next = null;
                if (i + 1 < total) {
                    next = line.words.get(i + 1);
                }
                if (next != null) {
                    word.nextTxtWidth = next.txtWidth;
                } else {
                    word.nextTxtWidth = word.txtWidth;
                }
            }
        }
    }

    @Override
    public void onWordDrawn(Canvas canvas,
                            TxtSpiltHelper.OneWord word,
                            TextPaint style,
                            int startFrame,
                            float rate,
                            final int currentFrameIndex,
                            float enterTime) {
        // Either draw callback may create the state first; both pass the same arguments, so the
        // result is identical.
        WordSparkle wordSparkle = wordStates.get(word.wordIndex);
        if (wordSparkle == null) {
            wordSparkle = new WordSparkle();
            wordSparkle.initParticles(word, startFrame, enterTime);

            wordStates.put(word.wordIndex, wordSparkle);
        }

        // Only the first word has started set, so only it shows the early spark during its
        // lead-in.
        if (wordSparkle.started && currentFrameIndex >= wordSparkle.startTime && currentFrameIndex < startFrame) {
            paint.setAlpha(255);
            // 字出现前闪光往上飞
            float currentTime = 1 - (currentFrameIndex - wordSparkle.startTime) / (appearFrames);
            float startX = word.getWordShowRectF().centerX() - (word.txtWidth / 2 + starSize / 2) * currentTime;
            float offset = currentTime * riseOffset;
            RectF rect = new RectF(startX - starSize / 2, word.drawY + offset, startX + starSize / 2, word.drawY + offset + starSize);
            canvas.drawBitmap(sparkBitmap, null, rect, paint);
        }

        // While the word enters, the spark follows getStarRect. The last word's spark also fades
        // from alpha 255 toward 10 as rate goes to 1.
        if (rate > 0 && currentFrameIndex <= startFrame + enterTime) {
            if (word.wordIndex == (totalCharCount - 1)) {
                paint.setAlpha((int) (255 - 245 * (rate)));
            } else {
                paint.setAlpha(255);
            }
            canvas.drawBitmap(sparkBitmap, null, getStarRect(word, rate), paint);
        }
    }

    @Override
    public void drawWord(Canvas canvas,
                         TxtSpiltHelper.OneWord word,
                         TextPaint style,
                         int startFrame,
                         float rate,
                         final int currentFrameIndex,
                         float enterTime) {
        WordSparkle wordSparkle = wordStates.get(word.wordIndex);
        if (wordSparkle == null) {
            wordSparkle = new WordSparkle();
            wordSparkle.initParticles(word, startFrame, enterTime);

            wordStates.put(word.wordIndex, wordSparkle);
        }
        // Before global start + 18 frames the whole text fades in: alpha = (frame - start) * 225 /
        // 18 + 30, which gives 30 at the start, 142 at frame 9 and 255 at frame 18.
        if (currentFrameIndex < this.startFrame + fadeWindowFrames) {
            // 字幕可见前字幕透明度渐变
            int alpha = (int) ((currentFrameIndex - this.startFrame) * 225 / fadeWindowFrames + 30);
            style.setAlpha(alpha);
        }
        // rate <= 0 means the word has not entered yet, so it is drawn plainly. When rate is
        // positive and the 24-frame squash window has ended, this method draws no text of its own,
        // only particles.
        if (rate <= 0) {
            scene.drawWordPlain(canvas, style, word, scene.style4);
        } else if (currentFrameIndex >= startFrame && currentFrameIndex < startFrame + squashFrames) {
            // 入场时字纵向挤压
            float currentRatio = (currentFrameIndex - startFrame) / squashFrames;
            float currentSquash = 1 - Math.abs(currentRatio - 0.5f) * 2;
            float scaleY = 1 - currentSquash * squashRatio;
            // In the second half, alpha falls linearly from 255 at the midpoint toward 30 at the
            // end; a ratio of 0.75 gives 142.
            if (currentRatio > 0.5f) {
                int alpha = (int) ((1 - currentRatio) * 225 * 2 + 30);
                style.setAlpha(alpha);
            }
            canvas.save();
            canvas.scale(1, scaleY, word.getWordShowRectF().centerX(), word.getWordShowRectF().top);
            scene.drawWordPlain(canvas, style, word, scene.style4);
            canvas.restore();
        }

        // Spark particles are drawn whether or not the word has entered, since their start can lie
        // up to half an enterTime before the word's start.
        for (BurstParticle particle : wordSparkle.sparkParticles) {
            if (currentFrameIndex >= particle.startFrame && currentFrameIndex < particle.endFrame) {
                float progress = (currentFrameIndex - particle.startFrame) / (particle.endFrame - particle.startFrame);
                int alpha;
                // Fade-in goes from alpha 50 toward 250 over the first 9 frames, and fade-out from
                // 255 toward 30 over the last 12; in between, alpha is 255.
                if (currentFrameIndex < particle.startFrame + particleFadeInFrames) {
                    alpha = (int) ((currentFrameIndex - particle.startFrame) * 200 / particleFadeInFrames + 50);
                } else if (currentFrameIndex >= particle.endFrame - particleFadeOutFrames) {
                    float currentOut = (currentFrameIndex - (particle.endFrame - particleFadeOutFrames)) / particleFadeOutFrames;
                    alpha = (int) ((1 - currentOut) * 225 + 30);
                } else {
                    alpha = 255;
                }
                // Spark particles have equal start and end points, so this position stays fixed.
                float px = particle.startX + (particle.endX - particle.startX) * progress;
                float py = particle.startY + (particle.endY - particle.startY) * progress;
                drawSparkle(canvas, particle.size, px, py, alpha, colorTable[particle.colorIndex]);
            }
        }
        // 字出现后向左飞出的星星
        if (rate > 0) {
            // Stars appear only after entry and slide linearly from inside the word to the left.
            // They use the same fade curve, applied through the paint's alpha.
            for (BurstParticle particle : wordSparkle.flyParticles) {
                if (currentFrameIndex >= particle.startFrame && currentFrameIndex < particle.endFrame) {
                    float progress = (currentFrameIndex - particle.startFrame) / (particle.endFrame - particle.startFrame);
                    if (currentFrameIndex < particle.startFrame + particleFadeInFrames) {
                        int alpha = (int) ((currentFrameIndex - particle.startFrame) * 200 / particleFadeInFrames + 50);
                        paint.setAlpha(alpha);
                    } else if (currentFrameIndex >= particle.endFrame - particleFadeOutFrames) {
                        float currentOut = (currentFrameIndex - (particle.endFrame - particleFadeOutFrames)) / particleFadeOutFrames;
                        int alpha = (int) ((1 - currentOut) * 225 + 30);
                        paint.setAlpha(alpha);
                    } else {
                        paint.setAlpha(255);
                    }
                    RectF rectF = new RectF();
                    float px = particle.startX + (particle.endX - particle.startX) * progress;
                    float py = particle.startY + (particle.endY - particle.startY) * progress;
                    rectF.left = px - particle.size / 2;
                    rectF.right = rectF.left + particle.size;
                    rectF.top = py - particle.size / 2;
                    rectF.bottom = rectF.top + particle.size;
                    canvas.drawBitmap(particle.bitmap, null, rectF, paint);
                }
            }
        }
    }

    /**
     * Box for the entry spark at progress rate. The last word's spark moves right by rate times
     * its width and drops linearly by up to riseOffset. Any other word's spark moves from its
     * centre to the next word's centre (half of each width) and dips by riseOffset at rate 0.5,
     * returning to zero at 0 and 1. Example: rate 0.25 gives a quarter of the way and half the
     * dip.
     */
    private RectF getStarRect(TxtSpiltHelper.OneWord word, float rate) {
        float offset;
        float width;
        if (word.wordIndex == totalCharCount - 1) {
            offset = riseOffset * rate;
            width = word.txtWidth;
        } else {
            float currentOffsetY = 1 - Math.abs(rate - 0.5f) * 2;
            offset = riseOffset * currentOffsetY;
            width = word.txtWidth / 2 + word.nextTxtWidth / 2;
        }
        float X = width * rate;
        float left = word.getWordShowRectF().centerX() + X;
        RectF rectF = new RectF(left - starSize / 2, word.drawY + offset, left + starSize / 2, word.drawY + offset + starSize);
        return rectF;
    }

    class WordSparkle {
        public float startTime;
        public List<BurstParticle> sparkParticles;
        public List<BurstParticle> flyParticles;
        public boolean started;

        public void initParticles(TxtSpiltHelper.OneWord word, int startFrame, float enterTime) {
            // Only word 0 gets the early spark, and only when its start is after the global start.
            // startTime is startFrame - 18, clamped to no earlier than the global start, so a
            // first word starting 10 frames after it gets a 10-frame lead-in.
            if (word.wordIndex == 0 && startFrame > SparkleEffect.this.startFrame) {
                // 第一个字闪光动画需要更早开始
                started = true;
                startTime = startFrame - appearFrames;
                if (startTime < SparkleEffect.this.startFrame) {
                    startTime = SparkleEffect.this.startFrame;
                }
            }
            flyParticles = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                BurstParticle particle = new BurstParticle();
                // nextInt(12) % 4 picks each of the four star images equally often, as 12 is a
                // multiple of 4.
                particle.bitmap = starBitmaps[random.nextInt(12) % starBitmaps.length];
                // Fly stars start anywhere within the word rectangle and end 0.2 to 1.0 travelX
                // left of its centre.
                particle.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * (word.getWordShowRectF().width());
                particle.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * (word.getWordShowRectF().height());
                particle.endX = word.getWordShowRectF().centerX() - (random.nextFloat() * 0.8f + 0.2f) * travelX;
                // dy starts in [-1, 1). Values beyond ±0.2 are pushed outward, so 0.5 becomes 0.6
                // and -1 stays -1; values within ±0.2 stay as they are.
                float dy = (random.nextFloat() - 0.5f) * 2;
                if (dy > 0.2f) {
                    dy = dy * 0.8f + 0.2f;
                } else if (dy < -0.2f) {
                    dy = dy * 0.8f - 0.2f;
                }
                particle.endY = word.getWordShowRectF().centerY() + dy * travelY;
                // Each star starts at a random frame within the squash window and lives 72 frames.
                // Its size is 2/3 to 1 of particleSize.
                particle.startFrame = startFrame + squashFrames * random.nextFloat();
                particle.endFrame = particle.startFrame + lifeFrames;
                particle.size = particleSize * 2 / 3 + particleSize / 3 * random.nextFloat();
                flyParticles.add(particle);
            }
            sparkParticles = new ArrayList<>();
            // Two to four sparkles, spread over twice the word's width and height around its
            // centre, so they can appear outside the word.
            int size = random.nextInt(3) + 2;
            for (int i = 0; i < size; i++) {
                BurstParticle particle = new BurstParticle();
                particle.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * 2 * (word.getWordShowRectF().width());
                particle.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * 2 * (word.getWordShowRectF().height());
                particle.endX = particle.startX;
                particle.endY = particle.startY;
                // Start frames fall within half an enterTime before or after the word's start, and
                // each sparkle lasts 48 frames.
                particle.startFrame = startFrame + (random.nextFloat() - 0.5f) * enterTime;
                particle.endFrame = particle.startFrame + burstFrames;
                particle.size = burstParticleSize * 2 / 3 + burstParticleSize / 3 * random.nextFloat();
                particle.colorIndex = random.nextInt(28) % (colorTable.length);
                sparkParticles.add(particle);
            }
        }
    }

    /**
     * Draws one sparkle of the given length. First comes a blurred white core of radius 5% of
     * size, then two gradient bars 3% thick crossed at +45 and -45 degrees, then the core again
     * with a lighter blur on top.
     */
    private void drawSparkle(Canvas canvas, float size, float cx, float cy, int alpha, int[] color) {
        float longR = size;
        float circleR = size * 0.05f;
        float scThick = size * 0.03f;
        // reset clears the shader, mask filter and alpha left by earlier calls. When this method
        // returns, the paint still holds the 1-pixel blur mask filter, and the spark and star
        // bitmap draws in this class inherit it.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(cx, cy, circleR, paint);
        float[] pos = new float[]{0, 0.5f, 1};
        // The gradient runs along the unrotated bar from its left end to its right end; CLAMP
        // keeps the end colours beyond those points.
        Shader sc = new LinearGradient(cx - longR / 2, cy - scThick / 2, cx + longR / 2, cy - scThick / 2, color, pos, Shader.TileMode.CLAMP);
        paint.setShader(sc);
        canvas.save();
        canvas.rotate(45, cx, cy);
        RectF rect = new RectF(cx - longR / 2, cy - scThick / 2, cx + longR / 2, cy + scThick / 2);
        canvas.drawRoundRect(rect, longR, scThick, paint);
        canvas.restore();
        canvas.save();
        canvas.rotate(-45, cx, cy);
        canvas.drawRoundRect(rect, longR, scThick, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.setAlpha(alpha);

        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(cx, cy, circleR, paint);
    }

    @Override
    public boolean loadStyles() {
        return true;
    }

}
