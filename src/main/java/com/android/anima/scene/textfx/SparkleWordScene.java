/*
 * Renders an animated sparkle effect on text, one word at a time: each word fades in, is squeezed
 * horizontally during a stretch window, and then has a glow streak and two kinds of particles
 * drawn around it. prepare scales the pixel sizes and registers one WordState per word, keyed by
 * wordIndex. drawAnimated builds each word's particles once, on first draw, through initSparks,
 * then draws the word and its live particles. onDrawWord draws the moving glow bitmap using the
 * same states, with computeStarRect giving its path to the next word. All timing is in frames, and
 * stretchStart, riseProgress and gradientWidth come from the caller.
 */
package com.android.anima.scene.textfx;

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
import com.android.anima.scene.text.effect.BurstParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SparkleWordScene extends WordEffect {

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    private float spreadX; // 向左散开的范围
    private float spreadY; // 上下散开的范围

    private int totalWordCount; //总CN字数

    /**
     * Animation state for one word; initialized ensures particles are generated only once, while
     * started and startTime are set only for the word with index 0.
     */
    class WordState {
        public TxtSpiltHelper.OneWord word;
        int lineIndex;
        public float startTime;
        public boolean started;
        public List<BurstParticle> upSparks;      // 飞溅的星星粒子
        public List<BurstParticle> burstSparks; // 爆散型火星粒子
        public boolean initialized = false;

        /**
         * For the first word only, and only if its stretch begins after startFrame, the glow start
         * is backed off by riseFrames and clamped to startFrame. For example, with startFrame 10
         * and stretchStart 20, it becomes 20 - 18 = 2 and is then clamped to 10. Reads spreadX,
         * spreadY and the spark sizes, so prepare must already have set them, otherwise they are
         * still 0.
         */
        public void initSparks(TxtSpiltHelper.OneWord word, int stretchStart, float gradientWidth) {
            this.initialized = true;
            if (word.wordIndex == 0 && stretchStart > startFrame) {
                // 第一个字的起始时间
                started = true;
                startTime = stretchStart - riseFrames;
                if (startTime < startFrame) {
                    startTime = startFrame;
                }
            }
            // 飞溅的星星粒子
            upSparks = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                BurstParticle p = new BurstParticle();
                // nextInt(12) % 4 yields indices 0 to 3 with equal odds, because 12 is a multiple
                // of the four bitmaps.
                p.bitmap = starBitmaps[random.nextInt(12) % starBitmaps.length];// 随机选一张星星图片
                p.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                p.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                p.endX = word.getWordShowRectF().centerX() - (0.2f + 0.8f * random.nextFloat()) * spreadX; //向字符左侧
                // endYBase starts in [-1, 1). Values inside ±0.2 stay as they are. Larger
                // magnitudes are remapped to 0.36 to 1, so for example 0.5 becomes 0.6. Sparks
                // therefore land either near the center line or clearly above or below it.
                float endYBase = ((random.nextFloat() - 0.5f) * 2f); // 上下随机
                if (endYBase > 0.2f) {
                    endYBase = 0.8f * endYBase + 0.2f; //上下最少偏移20%
                } else if (endYBase < -0.2f) {
                    endYBase = 0.8f * endYBase - 0.2f;
                }
                p.endY = word.getWordShowRectF().centerY() + endYBase * spreadY;
                //开始时间和结束时间随机错开
                p.startTime = stretchStart + stretchFrames * random.nextFloat();
                // Start times are spread across the squeeze window. With stretchStart 100 and
                // stretchFrames 24, a spark starts in [100, 124) and lives 72 frames.
                p.endTime = p.startTime + upSparkLife;//固定粒子生命长度
                // Size ranges from two thirds of sparkSizeSmall up to the full value.
                p.size = sparkSizeSmall * 2 / 3 + sparkSizeSmall / 3 * random.nextFloat();
                upSparks.add(p);
            }

            burstSparks = new ArrayList<>();
            // nextInt(3) is 0 to 2, so each word gets 2 to 4 burst sparks.
            int count = 2 + random.nextInt(3);  // 2 ~ 4 个burst粒子
            for (int i = 0; i < count; i++) {
                BurstParticle p = new BurstParticle();
                // Offsets reach up to a full word width or height on either side of the center, a
                // box twice the word's size.
                p.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * 2 * word.getWordShowRectF().width();
                p.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * 2 * word.getWordShowRectF().height();
                // Burst sparks stay in place; the end point equals the start point, so the
                // interpolation in drawAnimated leaves them fixed.
                p.endX = p.startX;
                p.endY = p.startY;
                //开始时间和结束时间随机错开
                p.startTime = stretchStart + gradientWidth * (random.nextFloat() - 0.5f);
                // Start times jitter within half a gradientWidth either side of stretchStart, so
                // some bursts may begin before the squeeze.
                p.endTime = p.startTime + burstSparkLife;//固定粒子生命长度
                p.size = sparkSizeLarge * 2 / 3 + sparkSizeLarge / 3 * random.nextFloat();
                // nextInt(28) % 7 gives rows 0 to 6 with equal odds, matching the seven rows of
                // gradientColors.
                p.colorIndex = random.nextInt(28) % gradientColors.length;
                burstSparks.add(p);
            }
        }

    }


    /**
     * Replaced in prepare. onDrawWord also looks up wordIndex + 1 here to find the next word.
     */
    private SparseArray<WordState> wordStates; // 缓存每个word的state

    /**
     * At the middle of the squeeze the word's width is scaled to 1 - 0.28 = 0.72.
     */
    private float squashRatio = 0.28f;

    private float riseFrames;   // 上移动画帧数
    private float fadeInFrames = 18;   // 字出现时由暗变亮
    private float startFrame; // 第一个字开始时间

    private float sparkSizeSmall; // 飞溅粒子大小
    private float sparkSizeLarge; // 爆散粒子大小
    private float starSize; // 移动星星大小
    private float starTrailOffset; // 移动星星相对字左侧的偏移

    private float stretchFrames;  // 横向挤压持续帧数
    private float upSparkLife; // 飞溅的星光粒子持续时间
    private float burstSparkLife;// 爆散粒子持续时间
    private float sparkFadeInFrames;//星光粒子的渐亮时间
    private float sparkFadeOutFrames;//星光粒子的渐隐时间

    /**
     * Decoded once in the constructor. The glow bitmap is always drawn rotated 90 degrees about
     * its own center.
     */
    private Bitmap[] starBitmaps;
    private Bitmap glowBitmap;

    private Paint paint;
    private Random random;
    private LinearInterpolator interpolator;

    /**
     * Sets the frame constants, decodes the bitmaps through the global application context, and
     * builds the sparkle color rows. Pixel sizes are left for prepare.
     */
    public SparkleWordScene(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);

        // The first word's glow may not start earlier than the host style's delay minus its
        // advance-show frames.
        startFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        this.riseFrames = 18;
        this.stretchFrames = 24;
        this.upSparkLife = 72;
        this.burstSparkLife = 48;
        this.sparkFadeInFrames = 9;
        this.sparkFadeOutFrames = 12;

        this.glowBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_maliao);
        this.starBitmaps = new Bitmap[4];
        this.starBitmaps[0] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_1);
        this.starBitmaps[1] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_2);
        this.starBitmaps[2] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_3);
        this.starBitmaps[3] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_star_4);

        this.wordStates = new SparseArray<>();

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.random = new Random();
        this.interpolator = new LinearInterpolator();

        // 渐变颜色，两端透明度相同
        int yellow = Color.parseColor("#FEE910");
        int deepPurple = Color.parseColor("#9D00F4");
        int deepOrange = Color.parseColor("#F8A823");
        int deepBlue = Color.parseColor("#2348F8");
        int deepGreen = Color.parseColor("#00F455");
        int deepPink = Color.parseColor("#FC25BB");
        int deepRed = Color.parseColor("#FF1511");
        // Seven rows of three stops each. drawSparkle pairs every row with the positions 0, 0.5
        // and 1, so each row must keep exactly three entries.
        this.gradientColors = new int[7][];
        this.gradientColors[0] = new int[]{TxtSpiltHelper.changeAlpha(yellow, 60f), TxtSpiltHelper.changeAlpha(yellow, 160f), TxtSpiltHelper.changeAlpha(yellow, 60f),};
        this.gradientColors[1] = new int[]{TxtSpiltHelper.changeAlpha(deepPurple, 60f), TxtSpiltHelper.changeAlpha(deepPurple, 160f), TxtSpiltHelper.changeAlpha(deepPurple, 60f),};
        this.gradientColors[2] = new int[]{TxtSpiltHelper.changeAlpha(deepOrange, 60f), TxtSpiltHelper.changeAlpha(deepOrange, 160f), TxtSpiltHelper.changeAlpha(deepOrange, 60f),};
        this.gradientColors[3] = new int[]{TxtSpiltHelper.changeAlpha(deepBlue, 60f), TxtSpiltHelper.changeAlpha(deepBlue, 160f), TxtSpiltHelper.changeAlpha(deepBlue, 60f),};
        this.gradientColors[4] = new int[]{TxtSpiltHelper.changeAlpha(deepGreen, 60f), TxtSpiltHelper.changeAlpha(deepGreen, 160f), TxtSpiltHelper.changeAlpha(deepGreen, 60f),};
        this.gradientColors[5] = new int[]{TxtSpiltHelper.changeAlpha(deepPink, 60f), TxtSpiltHelper.changeAlpha(deepPink, 160f), TxtSpiltHelper.changeAlpha(deepPink, 60f),};
        this.gradientColors[6] = new int[]{TxtSpiltHelper.changeAlpha(deepRed, 60f), TxtSpiltHelper.changeAlpha(deepRed, 160f), TxtSpiltHelper.changeAlpha(deepRed, 60f),};

    }

    int[][] gradientColors;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        this.sparkSizeSmall = host.getRealWidth(25f);
        this.sparkSizeLarge = host.getRealWidth(40f);
        this.starSize = host.getRealWidth(50f);
        this.starTrailOffset = host.getRealWidth(40f);
        this.spreadX = host.getRealWidth(100f);
        this.spreadY = host.getRealHeight(60f);

        this.totalWordCount = host.txtInfo.getTotalCnCount();

        // A fresh map discards any particles generated earlier, so drawAnimated regenerates them
        // on its next call.
        wordStates = new SparseArray<>();
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            int size = line.words.size();
            for (int i = 0; i < size; i++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(i);
                WordState state = new WordState();
                state.word = oneWord;
                state.lineIndex = line.lineIndex;
                // Words sharing a wordIndex overwrite each other, and the last one wins.
                wordStates.put(oneWord.wordIndex, state);
            }
        }
    }

    /**
     * Draws the glow in two phases. First, only for a started state, from startTime until
     * stretchStart, the glow drops into place beside the word. Then, while riseProgress is
     * non-negative and the frame is before stretchStart + gradientWidth, it travels toward the
     * next word.
     */
    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int stretchStart, float riseProgress, int currentFrame, float gradientWidth) {
        WordState state = wordStates.get(word.wordIndex);

        if (state.started && currentFrame >= state.startTime && currentFrame < stretchStart) {
            // 上移阶段：仅绘制麦粒移动的星光
            paint.setAlpha(255);
            // With startTime 10 and frame 19 this gives 0.5: the glow is half of moveRange above
            // the word's center and half of starTrailOffset left of its left edge.
            float riseProgress2 = (currentFrame - state.startTime) / riseFrames;

            float moveRange = starSize / 2 + word.txtHeight / 2; // 星星长度 + 字母高度一半
            float centerY = word.getWordShowRectF().centerY() - moveRange * (1 - riseProgress2);
            float centerX = word.getWordShowRectF().left - starTrailOffset * (1 - riseProgress2);
            // The square's right edge sits at centerX and its vertical middle at centerY.
            RectF rectF = new RectF(centerX - starSize, centerY - starSize / 2, centerX, centerY + starSize / 2);
            canvas.save();
            canvas.rotate(90, rectF.centerX(), rectF.centerY());
            canvas.drawBitmap(glowBitmap, null, rectF, paint);
            canvas.restore();
        }

        if (riseProgress >= 0 && currentFrame < stretchStart + gradientWidth) {
            // 星星移向下一个字
            if (word.wordIndex == totalWordCount - 1) {
                // 最后一个CN字，透明度随进度衰减
                paint.setAlpha((int) (255 - 245 * riseProgress));
            } else {
                paint.setAlpha(255);
            }

            // A null result, when no state has index wordIndex + 1, sends computeStarRect to its
            // last-word branch.
            WordState nextWord = wordStates.get(word.wordIndex + 1);
            RectF rectF = computeStarRect(word, riseProgress, state, nextWord);
            canvas.save();
            canvas.rotate(90, rectF.centerX(), rectF.centerY());
            canvas.drawBitmap(glowBitmap, null, rectF, paint);
            canvas.restore();
        }
    }

    /**
     * LinearInterpolator returns its input, so both halves are straight linear moves. In the
     * same-line case, y slides down by half of each word's height. x goes to a hold point in the
     * first half and then to the next word's left. Example: both lefts at 100 and starTrailOffset
     * 40 give a hold at 60, so progress 0.25 and progress 0.75 both map to x = 80.
     */
    private RectF computeStarRect(TxtSpiltHelper.OneWord word, float riseProgress, WordState state, WordState nextWord) {
        float centerX, centerY;
        if (nextWord != null) {
            float txtHeight2 = nextWord.word.getWordShowRectF().height(); // 下一个字的高度
            if (state.lineIndex == nextWord.lineIndex) {
                centerY = word.getWordShowRectF().centerY() + (word.getWordShowRectF().height() / 2 + txtHeight2 / 2) * riseProgress;
                centerX = nextWord.word.getWordShowRectF().left - starTrailOffset; // 麦粒左侧多留点距离
                // Keeps the hold point at least a third of starTrailOffset left of the current
                // word.
                if (centerX > word.getWordShowRectF().left - starTrailOffset / 3) {
                    // 停留点不超过当前字左侧 starTrailOffset / 3
                    centerX = word.getWordShowRectF().left - starTrailOffset / 3;
                }
                if (riseProgress <= 0.5f) {
                    // 前半段向右移动
                    centerX = word.getWordShowRectF().left + (centerX - word.getWordShowRectF().left) * interpolator.getInterpolation(riseProgress * 2);
                } else {
                    // 后半段重hold点移动到下一个字
                    centerX = centerX + (nextWord.word.getWordShowRectF().left - centerX) * interpolator.getInterpolation((riseProgress - 0.5f) * 2);
                }
            } else {
                // When the next word is on another line, the first half moves down half the
                // current word's height. The second half restarts at the next word's top.
                if (riseProgress <= 0.5f) {
                    centerY = word.getWordShowRectF().centerY() + word.getWordShowRectF().height() * riseProgress;
                } else {
                    centerY = nextWord.word.getWordShowRectF().top + nextWord.word.getWordShowRectF().height() * (riseProgress - 0.5f);
                }
                centerX = state.word.getWordShowRectF().left - starTrailOffset; // 麦粒左侧多留点距离
                if (riseProgress <= 0.5f) {
                    // 前半段向右移动
                    centerX = word.getWordShowRectF().left + (centerX - word.getWordShowRectF().left) * interpolator.getInterpolation(riseProgress * 2);
                } else {
                    // 后半段重新hold点移动到下一个字头部
                    float holdX = nextWord.word.getWordShowRectF().left - starTrailOffset;
                    // The second half runs from starTrailOffset left of the next word to its left
                    // edge.
                    centerX = holdX + (nextWord.word.getWordShowRectF().left - holdX) * interpolator.getInterpolation((riseProgress - 0.5f) * 2);
                }
            }
        } else {
            // 最后一个字
            float txtHeight2 = word.getWordShowRectF().height();
            // With no next word, the own height is used twice, so y drops a full word height.
            // Meanwhile x drifts left by starTrailOffset across the whole progress.
            centerY = word.getWordShowRectF().centerY() + (word.getWordShowRectF().height() / 2 + txtHeight2 / 2) * riseProgress;
            centerX = word.getWordShowRectF().left - starTrailOffset;
            centerX = word.getWordShowRectF().left + (centerX - word.getWordShowRectF().left) * interpolator.getInterpolation(riseProgress);
        }
        RectF rectF = new RectF(centerX - starSize, centerY - starSize / 2, centerX, centerY + starSize / 2);
        return rectF;
    }




    /**
     * Draws a four-pointed sparkle: a blurred white dot, two gradient bars crossed at ±45 degrees,
     * and a tighter white dot on top. It resets the shared paint first and leaves it white with a
     * 1px solid blur mask filter. Later drawBitmap calls in this class that reuse paint inherit
     * that filter.
     */
    private void drawSparkle(Canvas canvas, float size, float centerX, float centerY, int alpha, int[] colors) {
        // For size 40, the dot radius is 2 and the bar thickness is 1.2.
        float diffuseSize = size * 0.05f;//光晕扩散半径
        float lineWidth = size * 0.03f;//四支线宽
        int sparkleColor = Color.WHITE;
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sparkleColor);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(centerX, centerY, diffuseSize, paint);

        float[] posList = new float[]{0f, 0.5f, 1f};
        // The gradient runs along the bar's length, so the color peaks at the bar's middle and
        // fades toward both tips.
        LinearGradient shader = new LinearGradient(centerX - size / 2, centerY - lineWidth / 2, centerX + size / 2, centerY - lineWidth / 2, colors, posList, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        canvas.save();
        // Rotating the canvas about the center before each bar, and restoring it afterwards,
        // produces the X shape without changing the bar rectangle.
        canvas.rotate(45, centerX, centerY);
        canvas.drawRoundRect(new RectF(centerX - size / 2, centerY - lineWidth / 2, centerX + size / 2, centerY + lineWidth / 2), size, lineWidth, paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(-45, centerX, centerY);
        canvas.drawRoundRect(new RectF(centerX - size / 2, centerY - lineWidth / 2, centerX + size / 2, centerY + lineWidth / 2), size, lineWidth, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        paint.setShader(null);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(centerX, centerY, diffuseSize, paint);

    }

    /**
     * Generates the word's particles on first use. While the frame is before startFrame +
     * fadeInFrames, bmP alpha rises linearly from 30, reaching 30 + 9 × 225 / 18 = 142 at frame
     * startFrame + 9. It then draws the word, the burst sparks, and, once the rise has begun, the
     * flying star sparks.
     */
    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint bmP, int stretchStart, float riseProgress, int currentFrame, float gradientWidth) {
        // 闪耀  字
        WordState state = wordStates.get(word.wordIndex);
        // A state missing from the map is created here, so drawing still works for words that
        // prepare did not register.
        if (state == null || !state.initialized) {
            // 尚未生成粒子时初始化
            if (state == null)
                state = new WordState();
            state.initSparks(word, stretchStart, gradientWidth);

            wordStates.put(word.wordIndex, state);
        }

        // 出现时由暗变亮 效果
        if (currentFrame < startFrame + fadeInFrames) {
            // 透明度从30渐变到255
            bmP.setAlpha((int) (30 + (currentFrame - startFrame) * (255 - 30) / fadeInFrames));
        }

        // Before the rise the word is drawn normally. After it, the word is drawn only inside the
        // squeeze window and not at all outside it.
        if (riseProgress < 0) {
            host.drawWord(canvas, bmP, word);
        } else {
            if (currentFrame >= stretchStart && currentFrame < stretchStart + stretchFrames) {
                float squashProgress = (currentFrame - stretchStart) / stretchFrames;
                // Scale is 1 at the window's edges and 0.72 at its middle; for example, progress
                // 0.25 gives 1 - 0.28 × 0.5 = 0.86.
                float scale = 1 - squashRatio * (1 - Math.abs(squashProgress - 0.5f) * 2);
                if (squashProgress > 0.5f) {
                    // In the second half the word fades out: progress 0.75 gives 30 + 225 × 0.5 =
                    // 142, dropping toward 30 at the end.
                    bmP.setAlpha((int) (30 + (255 - 30) * (1 - squashProgress) * 2));
                }
                canvas.save();
                // Pivoting at the right-center keeps the right edge fixed while the left edge
                // moves in.
                canvas.scale(scale, 1, word.getWordShowRectF().right, word.getWordShowRectF().centerY());//以字的右中心缩放
                host.drawWord(canvas, bmP, word);
                canvas.restore();
            }
        }


        // Burst sparks are drawn during their lifetime whatever the rise state. Alpha is passed to
        // drawSparkle instead of being set on paint, because drawSparkle resets the paint.
        for (BurstParticle p : state.burstSparks) {
            if (currentFrame >= p.startTime && currentFrame < p.endTime) {
                float elabsed = currentFrame - p.startTime;
                float totalFrames = p.endTime - p.startTime;
                float progress = elabsed / totalFrames; // 0 -> 1
                float alpha = 1;
                int bestAlpha = 255;
                // Fade-in runs from 50 up toward 250 over sparkFadeInFrames. Fade-out runs from
                // 255 down toward 30 over the last sparkFadeOutFrames.
                if (currentFrame < p.startTime + sparkFadeInFrames) {
                    alpha = elabsed / sparkFadeInFrames; // 0 -> 1
                    bestAlpha = (int) (50 + 200 * alpha);
                } else if (currentFrame >= p.endTime - sparkFadeOutFrames) {
                    // Frames already spent in the fade-out window. For example, with endTime 148
                    // and frame 142, 12 - 6 = 6 gives alpha 0.5 and a final alpha of 142.
                    elabsed = sparkFadeOutFrames - (p.endTime - currentFrame);
                    alpha = 1 - (elabsed / sparkFadeOutFrames);
                    bestAlpha = (int) (30 + (255 - 30) * alpha);
                }

                float x = p.startX + (p.endX - p.startX) * progress;
                float y = p.startY + (p.endY - p.startY) * progress;

                drawSparkle(canvas, p.size, x, y, bestAlpha, gradientColors[p.colorIndex]);
            }
        }

        // Star sparks appear only after the rise has started. Each frame sets paint's alpha in one
        // of three branches, so earlier alpha values do not carry over.
        if (riseProgress > 0) {
            // 飞溅的星光粒子
            for (BurstParticle p : state.upSparks) {
                if (currentFrame >= p.startTime && currentFrame < p.endTime) {
                    float elabsed = currentFrame - p.startTime;
                    float totalFrames = p.endTime - p.startTime;
                    float progress = elabsed / totalFrames; // 0 -> 1
                    float alpha = 1;
                    if (currentFrame < p.startTime + sparkFadeInFrames) {
                        alpha = elabsed / sparkFadeInFrames; // 0 -> 1
                        paint.setAlpha((int) (50 + 200 * alpha));
                    } else if (currentFrame >= p.endTime - sparkFadeOutFrames) {
                        elabsed = sparkFadeOutFrames - (p.endTime - currentFrame);
                        alpha = 1 - (elabsed / sparkFadeOutFrames);
                        paint.setAlpha((int) (30 + (255 - 30) * alpha));
                    } else {
                        paint.setAlpha(255);
                    }
                    RectF rectF = new RectF();
                    // The bitmap is drawn in a p.size square centered on the point interpolated
                    // from start to end.
                    rectF.left = (p.startX + (p.endX - p.startX) * progress) - p.size / 2;
                    rectF.right = rectF.left + p.size;
                    rectF.top = (p.startY + (p.endY - p.startY) * progress) - p.size / 2;
                    rectF.bottom = rectF.top + p.size;
                    canvas.drawBitmap(p.bitmap, null, rectF, paint);
                }
            }
        }
    }
}
