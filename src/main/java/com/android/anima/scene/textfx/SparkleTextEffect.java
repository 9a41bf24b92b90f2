/*
 * Draws each word in two phases. While startLetterFrame is not positive, the word fades in and
 * unwinds from a per-word angle; during the preGlowFrames before frame index, a stroked path with
 * a colored shadow slides from the right of the word to its center. Afterwards the word is redrawn
 * in the glow style with a fixed random rotation, an overshooting then shrinking scale and a
 * drift, fading out over postFlashFrames, while four sparkles move and pulse around it. Random
 * values are cached per word index in a SparkleWordState, so prepare must run before any word's
 * first draw.
 */
package com.android.anima.scene.textfx;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 闪光文字特效
 * 文字依次旋转入场，入场前有光效从字右侧滑向字中心；
 * 之后文字以发光样式缩放漂移并淡出，同时伴随闪烁的星光
 */
public class SparkleTextEffect extends WordEffect {

    // ===== 配置参数 =====

    private float delayFrames;          // 文字开始入场的延迟帧数
    /**
     * Each spark is visible for 48 frames from its own start, so sparks can still be drawn up to
     * 15.6 frames after the glowing word has fully faded.
     */
    private float trailDuration;        // 每个星光的持续帧数
    /**
     * The slide runs from index - preGlowFrames up to frame index.
     */
    private float preGlowFrames;        // 字出现前滑行光效的持续帧数
    private float postFlashFrames;      // 字时长结束后发光字淡出的帧数
    /**
     * Word n finishes its entrance rotation at delayFrames + fadeFrames + n * 1.2; word 10
     * finishes 12 frames after word 0.
     */
    private float wordStagger;          // 相邻两个字入场结束的间隔帧数
    /**
     * Also the denominator for the entrance alpha, which holds at 255 once this many frames have
     * passed since delayFrames.
     */
    private float fadeFrames;           // 入场渐显的帧数

    String borderColor = "#CFCE34"; // 描边/阴影颜色
    int[] palette;

    // ===== 光效尺寸相关 =====
    private float sparkleSize;          // 滑行光效路径的尺寸
    private float sparkleHalfSize;
    private float wordGap;              // 滑行光效起点距字右边的距离
    /**
     * Also used as the rotation pivot Y for the slide path.
     */
    private float sparkleOffsetY;       // 滑行光效的垂直偏移量
    private float sparkleScale;         // 星光的基础尺寸
    float driftRangeX;                  // 发光字的水平漂移范围
    float driftRangeY;                  // 发光字的垂直漂移范围

    /**
     * Built from sparkleSize in prepare, so it follows the canvas size only through prepare.
     */
    private Path sparklePath;           // 复用的滑行光效路径

    // ===== 内部状态 =====
    private Paint strokePaint;          // 光效画笔，复用减少内存分配
    private SparseArray<SparkleWordState> wordStates; // 每个字的动画状态缓存

    // ===== 随机数生成器 =====
    private Random random;

    // ===== 插值器 =====
    DecelerateInterpolator decelerator;  // 入场旋转：先快后慢
    /**
     * Shapes the glow scale on its way from peakScale toward endScale.
     */
    WobbleInterpolator wobbleInterpolator;
    PingPongInterpolator sparkleInterpolator;
    FixDrawTxtParam glowParam;
    /**
     * Color stops for the horizontal and vertical sparkle bars, spread along each bar's length;
     * starColorsAccent serves the diagonal bars.
     */
    int[] starColorsMain;
    int[] starColorsAccent;

    public SparkleTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);

        // ===== 动画时序参数（基于VerticalTxtDraw预留的frame） =====
        // 文字在延迟帧后开始出现
        this.delayFrames = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        // 每个星光持续48帧
        this.trailDuration = 3 * 16.0f;
        // 滑行光效持续43.2帧
        this.preGlowFrames = 2.7f * 16;
        // 发光字淡出32.4帧
        this.postFlashFrames = 2 * 16.2f;
        // 入场渐显21帧
        this.fadeFrames = 1.4f * 15;

        // 每个字比前一个晚约1.2帧完成入场
        wordStagger = 0.08f * 15;

        // ===== 画笔配置 =====
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(4);

        // ===== 初始化各容器和工具 =====
        this.wordStates = new SparseArray<>();
        // Shared by every SparkleWordState; each new state takes 33 values from it.
        this.random = new Random();
        this.wobbleInterpolator = new WobbleInterpolator();
        this.decelerator = new DecelerateInterpolator();

        glowParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setFixedBorderColor(borderColor)
                .setFixedBorderWidth(3)
                .setBlurRadius(2)
                .setHasBlurMaskFilter(true)
                .setBlurType(BlurMaskFilter.Blur.SOLID)
                .setShadowColor(borderColor)
                .setShadowDx(0)
                .setShadowDy(0)
                .setShadowRadius(8);

        // 滑行光效的阴影颜色池，按字序号循环取用
        palette = new int[]{
                Color.parseColor("#F0F407"),
                Color.parseColor("#F8442C"),
                Color.parseColor("#30F811"),

                Color.parseColor("#11ECF8"),
                Color.parseColor("#1150F8"),
                Color.parseColor("#F811F1"),
        };

        // 星光亮度：先升后降
        this.sparkleInterpolator = new PingPongInterpolator();

        // 一级星光渐变色：borderColor + 白 + borderColor
        starColorsMain = new int[]{
                TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60f),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 200f),
                TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60f)
        };
        // 二级星光渐变色：borderColor + 白 + borderColor，中心更淡
        starColorsAccent = new int[]{
                TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60f),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 160f),
                TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60f)
        };
    }

    /**
     * 按画布尺寸计算光效的像素参数
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Base sparkle size, before each spark's scale and pulse factor are applied.
        this.sparkleScale = host.getRealWidth(45);
        this.sparkleSize = host.getRealWidth(32);
        this.wordGap = host.getRealWidth(60);
        this.sparkleHalfSize = sparkleSize / 2f;
        this.sparkleOffsetY = sparkleSize * 0.28f;
        this.sparklePath = WordEffect.createWingPath(sparkleSize, sparkleSize);
        this.driftRangeX = host.getRealWidth(40);
        this.driftRangeY = host.getRealHeight(40);
    }

    /**
     * 逐字绘制：入场阶段旋转渐显并带滑行光效，之后发光缩放淡出并带星光
     */
    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
                             int index, float startLetterFrame, int frame, float letterFrame) {
        SparkleWordState state = wordStates.get(word.wordIndex);
        if (state == null) {
            state = new SparkleWordState();     // 初始化当前字状态
            // initWord reads wordGap, driftRangeX and driftRangeY from prepare, and the state is
            // never rebuilt afterwards.
            state.initWord(word, index, letterFrame);
            wordStates.put(word.wordIndex, state);
        }

        if (startLetterFrame <= 0) {
            // --------- 入场阶段：逐字旋转渐显 ----------
            if (frame < state.flashStartFrame) {
                // The denominator is fadeFrames + wordStagger * wordIndex, so word 2 unwinds over
                // 23.4 frames while its alpha is full after 21.
                float wordProgress = (frame - delayFrames) / (state.flashStartFrame - delayFrames);
                float fadeProgress = (frame - delayFrames) / fadeFrames;

                // Clamped at the top only; 10.5 frames after delayFrames, alpha is 127.
                paint.setAlpha((int) (255 * (fadeProgress > 1 ? 1 : fadeProgress)));

                canvas.save();
                float startAngle = state.baseAngle;                 // 每个字的起始旋转角度不同
                // The drawn angle is baseAngle * (1 - decelerate(p)): word 2 starts at -96
                // degrees, reaches 0 at its flashStartFrame and turns fastest at first.
                float deltaAngle = startAngle * decelerator.getInterpolation(wordProgress);
                canvas.rotate(startAngle - deltaAngle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }

            // Drawn in every entrance frame; the rotation applies only while the save above is in
            // effect.
            host.drawWord(canvas, paint, word);

            // Same test as the save, so the save stack stays balanced.
            if (frame < state.flashStartFrame) {
                canvas.restore();
            }

            // 滑行光效
            if (frame >= state.spinStartFrame && frame < state.spinEndFrame) {
                // 0 at spinStartFrame and just under 1 at spinEndFrame, because the window is
                // exactly preGlowFrames long.
                float spinProgress = (frame - state.spinStartFrame) / preGlowFrames;

                // reset clears the shader and blur left by an earlier drawSparkle call before the
                // stroke style is rebuilt.
                strokePaint.reset();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(3);
                strokePaint.setColor(Color.WHITE);
                // 内光
                strokePaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.SOLID));
                strokePaint.setShadowLayer(8, 0, 0, state.color);
                if (spinProgress <= 0.3f) {
                    // Alpha ramps from 10 to 220 over the first 30 percent, meeting the constant
                    // 220 used afterwards; at 0.15 it is 115.
                    strokePaint.setAlpha((int) (10 + spinProgress * 700));
                } else {
                    strokePaint.setAlpha(220);
                }

                float sparkleY = word.getWordShowRectF().centerY() - sparkleOffsetY;

                // 从字右侧向字中心滑行
                float pointStart = state.startX + (state.pivotX - state.startX) * spinProgress;
                float pointX = pointStart - sparkleHalfSize;
                canvas.save();
                canvas.translate(pointX, sparkleY);
                // The pivot is in translated coordinates, so on screen it lies at pointStart and
                // at the word's center Y.
                canvas.rotate(90, sparkleHalfSize, sparkleOffsetY);
                canvas.drawPath(sparklePath, strokePaint);
                canvas.restore();
            }

        } else {
            //-------------发光淡出阶段--------------
            if (frame <= index + letterFrame + postFlashFrames) {
                float elapsed;
                float totalVL;
                float maxTiltAngle;
                float maxSwayAngle;
                float staticAngle;

                // The whole phase spans letterFrame + postFlashFrames, so progress reaches 1
                // exactly when the word has faded out.
                elapsed = frame - index;
                maxTiltAngle = state.tiltAngle;
                maxSwayAngle = state.swayAngle;
                staticAngle = state.initialAngle;
                totalVL = letterFrame + postFlashFrames;

                float centerX = word.getWordShowRectF().centerX();
                float centerY = word.getWordShowRectF().centerY();
                float progress = elapsed / totalVL;

                // 1. 计算所有变换
                Matrix glowMatrix = buildMatrix(maxTiltAngle, maxSwayAngle, staticAngle, centerX, centerY);

                // The scale overshoots past peakScale, returns to it at progress 0.2, then moves
                // 80 percent of the way to endScale by 0.7 and holds there. For peak 1.3 and end
                // 0.7 this gives 1.48 at 0.1 and 0.82 from 0.7 on.
                float baseScale = state.peakScale + (state.endScale - state.peakScale) * wobbleInterpolator.getInterpolation(progress);
                glowMatrix.postScale(baseScale, baseScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

                // Drift grows linearly to the full cached driftX and driftY at progress 1.
                glowMatrix.postTranslate(
                        state.driftX * progress,
                        state.driftY * progress
                );

                // 2. 合并当前canvas矩阵
                glowMatrix.postConcat(canvas.getMatrix());

                // 字时长结束后逐渐淡出
                if (frame >= index + letterFrame) {
                    // Falls linearly from 255 at index + letterFrame to 0 at the end of the phase;
                    // 16.2 frames in, alpha is 127.
                    paint.setAlpha((int) (255 * (1 - (elapsed - letterFrame) / postFlashFrames)));
                } else {
                    paint.setAlpha(255);
                }

                canvas.save();
                // setMatrix replaces the whole matrix, which is why the canvas matrix was appended
                // above; restore brings back the previous one.
                canvas.setMatrix(glowMatrix);
                host.drawWordWithParam(canvas, paint, word, glowParam);
                canvas.restore();
            }


            // Sparks do not depend on the glow test above, so they keep animating after the
            // glowing word is gone.
            for (int j = 0; j < state.sparks.size(); j++) {
                Spark spark = state.sparks.get(j);
                if (frame >= spark.startFrame && frame < spark.endFrame) {
                    // Goes from 0 to just under 1 within the spark's trailDuration-frame window.
                    float trailProgress = (frame - spark.startFrame) / (spark.endFrame - spark.startFrame);

                    float trailX = spark.startX + (spark.endX - spark.startX) * trailProgress;
                    float trailY = spark.startY + (spark.endY - spark.startY) * trailProgress;

                    // Size and alpha follow the ping-pong curve. At trailProgress 0.25 the curve
                    // is 0.25, giving 40 percent of full size and alpha 92; both peak at 0.5.
                    float trailSize = sparkleScale * spark.scale * (0.2f + 0.8f * sparkleInterpolator.getInterpolation(trailProgress));
                    int alpha = (int) (255 * (0.15f + 0.85f * sparkleInterpolator.getInterpolation(trailProgress)));

                    drawSparkle(canvas, trailSize, trailX, trailY, alpha);
                }
            }
        }
    }

    /**
     * Draws one four-point star centered at (pivotX, pivotY) in layers on the shared strokePaint:
     * a soft core dot, horizontal and vertical gradient bars of length size, shorter diagonal
     * bars, then a sharper core dot on top. For size 40, the core radius is 2, the main bars are
     * 40 long and 0.8 wide, and the diagonals are 30 long and 0.6 wide.
     */
    private void drawSparkle(Canvas canvas, float size, float pivotX, float pivotY, int alpha) {
        // ===== 各部分尺寸相对 size 的占比 =====
        final float coreSizeRatio = 0.05f;       // 高光点半径
        final float strokeRatio = 0.02f;         // 一级星光宽度
        final float diagLenRatio = 0.75f;        // 二级星光长度
        final float diagWidthRatio = 0.015f;     // 二级星光宽度

        final float coreR = coreSizeRatio * size;
        final float strokeWidth = strokeRatio * size;
        final float diagLen = diagLenRatio * size;
        final float diagWidth = diagWidthRatio * size;

        // ==============================
        // 1) 画高光点（实心）
        // ==============================
        strokePaint.reset();
        // The reset above drops the slide effect's shadow and any earlier shader before the fill
        // style is set.
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(alpha);
        strokePaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(pivotX, pivotY, coreR, strokePaint);

        // Edge colors sit at 0 and 1 and the brighter middle color at 0.5, spread across each
        // bar's length.
        float[] positions = {0.0f, 0.5f, 1.0f};

        // ==============================
        // 2) 画 2 根一级星光（水平与竖直，Shader 渐变）
        // ==============================
        final float lenHalf = size / 2f;
        final float halfWidth = strokeWidth / 2f;
        float left = pivotX - lenHalf;
        float top = pivotY - halfWidth;
        float right = lenHalf + pivotX;
        float bottom = pivotY + halfWidth;

        // The gradient runs left to right along the bar; only x varies, so after rotation the same
        // shader colors the vertical bar.
        strokePaint.setShader(new LinearGradient(
                left, top,
                right, top,
                starColorsMain,
                positions,
                Shader.TileMode.CLAMP
        ));

        RectF hLine = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(hLine, size, strokeWidth, strokePaint);

        canvas.save();
        // Rotating about the star center turns the horizontal bar into the vertical one, gradient
        // included.
        canvas.rotate(90, pivotX, pivotY);
        canvas.drawRoundRect(hLine, size, strokeWidth, strokePaint);
        canvas.restore();

        // ==============================
        // 3) 画 2 根二级星光（斜向 ±45°）
        // ==============================
        final float lenHalf2 = diagLen / 2f;
        final float diagHalfWidth = diagWidth / 2f;
        float diagLeft = pivotX - lenHalf2;
        float diagTop = pivotY - diagHalfWidth;
        float diagRight = lenHalf2 + pivotX;

        strokePaint.setShader(new LinearGradient(
                diagLeft, diagTop,
                diagRight, diagTop,
                starColorsAccent,
                positions,
                Shader.TileMode.CLAMP
        ));

        // Same centered layout as the main bars but shorter and thinner; it is drawn twice, at +45
        // and -45 degrees about the center.
        RectF diagLine = new RectF(diagLeft, diagTop, diagRight, diagHalfWidth + pivotY);

        canvas.save();
        canvas.rotate(45, pivotX, pivotY);
        canvas.drawRoundRect(diagLine, diagLen, diagWidth, strokePaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(-45, pivotX, pivotY);
        canvas.drawRoundRect(diagLine, diagLen, diagWidth, strokePaint);
        canvas.restore();

        // ==============================
        // 4) 再画一次较清晰的高光点
        // ==============================
        strokePaint.setColor(Color.WHITE);
        // Without clearing it, the last diagonal gradient would paint the final core dot.
        strokePaint.setShader(null);
        strokePaint.setAlpha(alpha);
        // Blur radius 1 instead of 3 makes this dot sharper than the first.
        strokePaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(pivotX, pivotY, coreR, strokePaint);
    }

    /**
     * 每个字的动画状态
     * 缓存每个字的随机参数，避免重复计算
     */
    class SparkleWordState {
        public float spinStartFrame;    // 滑行光效的起始帧
        public float spinEndFrame;      // 滑行光效的终止帧
        public int color;               // 滑行光效的阴影颜色
        /**
         * Filled with four entries by initWord and only read afterwards.
         */
        public List<Spark> sparks;      // 星光
        public float startX;            // 滑行光效的起始X坐标
        public float pivotX;            // 滑行光效的结束X坐标（字中心）
        public float tiltAngle;
        public float swayAngle;
        public float initialAngle;
        public float peakScale;         // 发光字初始缩放 (1.25-1.35)
        /**
         * Only 80 percent of the way to this value is reached, because the wobble curve stops at
         * 0.8.
         */
        public float endScale;          // 发光字最终缩放
        public float driftX;
        public float driftY;
        /**
         * From this frame on, the entrance draw is no longer rotated.
         */
        public float flashStartFrame;   // 入场旋转结束的帧
        public float baseAngle;         // 入场起始旋转角度

        /**
         * 初始化每个字的动画参数
         */
        public void initWord(TxtSpiltHelper.OneWord word, int frame, float letterFrame) {
            float endPointY = word.getWordShowRectF().centerY();  // 字中心的Y坐标

            // 滑行光效从字右侧出发，滑到字中心
            this.startX = word.getWordShowRectF().right + wordGap;
            this.pivotX = word.getWordShowRectF().centerX();

            // Either 120-degree band is equally likely, so angles between 60 and 120 and between
            // 240 and 300 never occur.
            if (random.nextInt(2) == 0) {
                // -60° 到 60°
                tiltAngle = random.nextFloat() * 120f - 60f;
            } else {
                // 120° 到 240°
                tiltAngle = 120f + random.nextFloat() * 120f;
            }
            if (random.nextInt(2) == 0) {
                swayAngle = random.nextFloat() * 120f - 60f;
            } else {
                swayAngle = 120f + random.nextFloat() * 120f;
            }

            // 初始旋转角度
            initialAngle = random.nextFloat() * 360f;

            peakScale = 1.25f + random.nextFloat() * 0.1f;  // 1.25-1.35
            // 最终停留大小
            endScale = 0.8f - random.nextFloat() * 0.2f;

            // 漂移偏移（像素）
            driftX = (random.nextFloat() * 0.8f - 0.5f) * driftRangeX;
            // driftX spans -0.5 to 0.3 of driftRangeX and driftY spans -0.2 to 0.4 of driftRangeY,
            // so drift leans left and downward.
            driftY = (random.nextFloat() * 0.6f - 0.2f) * driftRangeY;

            // 根据字的索引选择颜色
            this.color = palette[word.wordIndex % palette.length];

            // The frame parameter receives the draw index; the slide ends at it and the sparks
            // start from it.
            this.spinStartFrame = frame - preGlowFrames;
            this.flashStartFrame = delayFrames + fadeFrames + wordStagger * word.wordIndex;
            this.spinEndFrame = frame;

            // Word 0 starts at -90 degrees and each later word 3 degrees further.
            this.baseAngle = -90 - word.wordIndex * 3;

            // 生成4个星光，分布在字附近，并向字中心方向移动
            this.sparks = new ArrayList<>();
            RectF wordRectF = word.getWordShowRectF();

            for (int j = 0; j < 4; j++) {
                Spark trail = new Spark();

                // Starts lie within half a width of the center horizontally and a full height
                // vertically.
                trail.startX = wordRectF.centerX() + wordRectF.width() * (random.nextFloat() - 0.5f);
                trail.startY = endPointY + (random.nextFloat() - 0.5f) * 2f * wordRectF.height();

                // A start exactly at the center takes the else branch. Starts to the right move by
                // -0.4 to 0.1 widths and the others by -0.1 to 0.4, so most head back toward the
                // center; Y follows the same rule with heights.
                if (trail.startX > wordRectF.centerX()) {
                    // 偏右的多向左移动
                    trail.endX = trail.startX + wordRectF.width() * (random.nextFloat() - 0.8f) / 2;
                } else {
                    // 偏左的多向右移动
                    trail.endX = trail.startX + wordRectF.width() * (random.nextFloat() - 0.2f) / 2;
                }
                if (trail.startY > endPointY) {
                    // 偏下的多向上移动
                    trail.endY = trail.startY + wordRectF.height() * (random.nextFloat() - 0.8f) / 2;
                } else {
                    // 偏上的多向下移动
                    trail.endY = trail.startY + wordRectF.height() * (random.nextFloat() - 0.2f) / 2;
                }

                // 多个星光稍有时间差
                float timeOffset = random.nextFloat() * letterFrame;
                // The offset is below letterFrame, so each spark begins before index +
                // letterFrame.
                trail.startFrame = frame + timeOffset;
                trail.endFrame = trail.startFrame + trailDuration;
                trail.scale = 0.7f + random.nextFloat() * 0.3f;

                sparks.add(trail);
            }
        }
    }

    /**
     * 单个星光的运动与时间参数
     */
    class Spark {
        public float startFrame;         // 开始帧
        public float endFrame;           // 结束帧
        public float startX;             // 起点X坐标
        public float startY;             // 起点Y坐标
        public float endX;               // 终点X坐标
        public float endY;               // 终点Y坐标
        public float scale;              // 大小系数

    }


    /**
     * 先升后降的插值器：0→0.5 加速升到 1，0.5→1 对称降回 0
     */
    class PingPongInterpolator implements Interpolator {

        AccelerateInterpolator accelerate;

        public PingPongInterpolator() {
            new DecelerateInterpolator();
            this.accelerate = new AccelerateInterpolator();
        }

        /**
         * The default AccelerateInterpolator squares its input, so this returns (2x)² up to 0.5
         * and (2 - 2x)² after it; both halves give 1 at 0.5, and input 0.75 gives 0.25.
         */
        @Override
        public float getInterpolation(float input) {
            if (input <= 0.5f) {
                // 前半段 0~0.5 → 0~1
                return accelerate.getInterpolation(input * 2);
            } else {
                // 后半段 0.5~1.0 → 1~0
                return accelerate.getInterpolation((1.0f - input) * 2);
            }
        }
    }

    /**
     * Piecewise linear and continuous: -0.3 at 0.1, 0 at 0.2, and 0.8 from 0.7 on; it never
     * reaches 1.
     */
    class WobbleInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // 先回缩 (0-0.1): 0 → -0.3
            if (input <= 0.1f) {
                return -input * 3.0f;
            }
            // 小反弹 (0.1-0.2): -0.3 → 0
            if (input < 0.2f) {
                float t = input - 0.1f;
                return -0.3f + t * 3.0f;
            }
            // 匀速 (0.2-0.7): 0 → 0.8
            if (input <= 0.7f) {
                float t = (input - 0.2f);
                return t * 1.6f;
            }
            // 之后保持 0.8
            return 0.8f;
        }
    }

}
