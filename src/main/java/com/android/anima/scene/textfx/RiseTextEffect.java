/*
 * Animates each word in two phases keyed by frame number. During a shared entrance window that
 * starts at startFrame and lasts durationFrames, each word fades in, slides from a per-word
 * horizontal offset to its place and un-rotates around its center; this is done as a canvas
 * transform wrapped around the ordinary draw. Once startLetterFrame is positive, the word instead
 * follows a matrix built from randomized per-word angles, drifts left and down, fades out over its
 * last fadeFrames frames and is drawn in the white glow style. Per-word random values are drawn on
 * a word's first draw and cached by word index in wordStates, so prepare must run before any word
 * is first drawn.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.Random;

public class RiseTextEffect extends WordEffect {

    // ================= 动画发生的时机配置 =================
    private float startFrame;           // 文字开始入场的帧数
    /**
     * Used only through RiseWordState.startFrame = index + letterFrame + wordDelay; for index 10
     * and letterFrame 40, the fly-out ends at frame 80.
     */
    private float wordDelay;            // 字时长结束后继续飞出的帧数
    private float durationFrames;       // 入场动画时长
    /**
     * Fading begins at state.startFrame - fadeFrames, and alpha falls linearly from 255 to 0; 9
     * frames before the end, alpha is 127.
     */
    private float fadeFrames;           // 飞出结束前淡出的帧数

    private float riseDistance;         // 水平漂移距离
    private float wordSpacing;          // 入场时相邻字的横向错开距离

    private String borderColor = "#FF755A";
    private FixDrawTxtParam glowParam;


    // ================= 内部数据结构 =================
    private SparseArray<RiseWordState> wordStates;
    /**
     * Shared by every RiseWordState; each new state takes four values from it.
     */
    private Random random;

    // ================= 插值器 =================
    private DecelerateInterpolator decelerator1;
    /**
     * With one cycle this returns sin(2π·input). The fly-out feeds it inputs from 0.25 to 0.5
     * only, so it falls from 1 to 0 along the descending quarter of the wave.
     */
    private CycleInterpolator shakeInterpolator;

    public RiseTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // ===== 动画时序参数（基于VerticalTxtDraw预留的frame） =====
        // 输入延迟帧数
        this.startFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;

        // 入场动画24帧
        this.durationFrames = 1.5f * 16;
        // 字时长结束后继续飞出30帧
        this.wordDelay = 1.5f * 20;
        // 最后18帧淡出
        this.fadeFrames = 1.2f * 15;

        // ================= 初始化 =================
        wordStates = new SparseArray<>();

        // Glow style for the fly-out phase: white text with a borderColor border, with shader path
        // and shadow turned off.
        glowParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setFixedBorderColor(borderColor)
                .setFixedBorderWidth(4)
                .setSupportUseShaderPath(false)
                .setSupportUseShadow(false)
        ;

        random = new Random();
        // 入场旋转减速
        decelerator1 = new DecelerateInterpolator();

        // 正弦插值器，cycles=1.0 → 一个完整正弦周期
        shakeInterpolator = new CycleInterpolator(1.0f);

    }

    /**
     * 按画布尺寸计算像素参数
     * @param canvas
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // 水平漂移距离
        this.riseDistance = host.getRealWidth(80);
        // 入场错开距离
        this.wordSpacing = host.getRealWidth(5);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int index, float startLetterFrame, int animationFrame, float letterFrame) {


        RiseWordState state = wordStates.get(word.wordIndex);

        if (state == null) {
            // 初始化当前字状态
            state = new RiseWordState();
            // initWord reads riseDistance, wordSpacing and txtInfo.totalWordCount at this moment,
            // and the state is never rebuilt, so later changes to them do not reach this word.
            state.initWord(word, index, letterFrame);
            wordStates.put(word.wordIndex, state);
        }

        // All words share this window of 24 frames and differ only by stagger and baseOffset. The
        // save below is matched by the restore under the identical test at the end of the method.
        if(animationFrame >= startFrame  && animationFrame < startFrame + durationFrames ){

            int alpha = 255;
            float progress = (animationFrame - startFrame) / durationFrames;
            if (progress < 0.6f) {
                // Linear ramp from alpha 30 at progress 0 to 246 at progress 0.6, then a jump to
                // 255; at progress 0.3 alpha is 138.
                alpha = (int) (225 * progress * 1.6f + 30); // 渐显
            } else {
                alpha = 255;
            }
            paint.setAlpha(alpha);

            canvas.save();
            float lastProgress;
            // Slides linearly from stagger to 0. Stagger is zero for the last word and most
            // negative for the first, so earlier words start further left.
            float startX = state.stagger*(1-progress);
            canvas.translate(startX, 0);
            lastProgress = decelerator1.getInterpolation(progress);
            // Rotation decays from baseOffset to 0 on a decelerating curve, so most of the turn
            // happens early.
            float deltaAngle = state.baseOffset * (1 - lastProgress);
            canvas.rotate(deltaAngle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
        }

        // A non-positive startLetterFrame means the word has not reached its fly-out; it is drawn
        // plainly, under the entrance transform while inside the window.
        if (startLetterFrame <= 0) {
            host.drawWord(canvas, paint, word);

        } else {
            //-------------飞出阶段--------------
            if (animationFrame < state.startFrame) {

                // 结束前 fadeFrames 帧内淡出
                if (animationFrame >= state.startFrame - fadeFrames) {
                    // After state.startFrame, the enclosing test fails and the word is not drawn
                    // at all.
                    float fadeProgress = (animationFrame - state.startFrame + fadeFrames) / fadeFrames;
                    paint.setAlpha((int) ((1 - fadeProgress) * 255));
                } else {
                    paint.setAlpha(255);
                }

                // Runs from 0 at frame index to 1 at state.startFrame, a span of letterFrame +
                // wordDelay, so index acts as the word's start frame here.
                float progress = (animationFrame - index) / (state.startFrame - index);

                // 垂直位移
                float lastGroundY = state.trailHeight * progress;
                // 水平漂移：正弦从相位0.25起步
                float sineProgress = shakeInterpolator.getInterpolation(progress / 4.0f + 0.25f);
                // sineProgress goes from 1 to 0, so the offset grows from 0 to driftX, slowly at
                // first because the sine is flat near its peak.
                float horizontal = state.driftX * (1 - sineProgress);

                // The three angles grow linearly from 0 to their cached targets, about the cached
                // bottom-center pivot.
                Matrix FlipMatrix = buildMatrix(state.rotation * progress, state.tilt * progress,
                        state.flipAngle * progress, state.centerX, state.bottomY);
                FlipMatrix.postTranslate(horizontal, lastGroundY);
                // setMatrix below replaces the whole matrix, so the current one is appended here
                // to keep the outer transform, including any entrance transform.
                FlipMatrix.postConcat(canvas.getMatrix());

                canvas.save();
                canvas.setMatrix(FlipMatrix);

                host.drawWordWithParam(canvas, paint, word, glowParam);
                canvas.restore();
            }
        }

        if (animationFrame >= startFrame &&
                animationFrame < startFrame + durationFrames) {
            // Pops the entrance save. This test must stay identical to the one that pushed it, or
            // the canvas save stack goes out of balance.
            canvas.restore();
        }
    }

    /**
     * 字状态类
     */
    class RiseWordState {
        public float stagger;       // 入场时的横向偏移
        public float baseOffset;    // 入场时的起始旋转角度
        public float startFrame;    // 飞出结束的帧
        public float trailHeight;   // 飞出时的垂直位移
        public float rotation;
        public float tilt;
        public float driftX;
        public float flipAngle;
        public float centerX;
        public float bottomY;

        /**
         * Runs once per word index, on the word's first draw.
         */
        public void initWord(TxtSpiltHelper.OneWord word, int index, float letterFrame) {
            this.startFrame = index + letterFrame + wordDelay;
            float progress = random.nextFloat();

            // On a new state centerX is still 0, so this yields the rectangle's center X.
            this.centerX = word.getWordShowRectF().centerX() + centerX * word.getWordShowRectF().width();

            this.bottomY = word.getWordShowRectF().bottom;

            // 水平漂移：向左
            this.driftX = -riseDistance * 0.8f - riseDistance * progress * 0.7f;

            // -180° 到 -360°
            this.rotation = -180.0f - random.nextFloat() * 180.0f;

            // 45° 到 135°
            this.flipAngle = 45.0f + random.nextFloat() * 90.0f;

            // -30° 到 -60°
            this.tilt = -30.0f - random.nextFloat() * 30.0f;

            // Rotation lies in (-360, -180], so the added term is between 1 and 2 and the drop is
            // close to the word height.
            this.trailHeight = word.getWordShowRectF().height() + Math.abs(rotation) / 180;

            // Word 0 starts at -125 degrees and each later word 4 degrees less; word 5 starts at
            // -105.
            this.baseOffset = word.wordIndex * 4 - 125;

            // With 4 words, word 0 starts 3 spacings to the left and word 3 starts at 0.
            this.stagger = -(txtInfo.totalWordCount - word.wordIndex - 1) * wordSpacing;

        }

    }

}
