/*
 * Draws each word with a meteor trail whose head flies in from the text block's vertical center
 * and reaches the word's center at its appear frame. Meanwhile the word sways before its
 * animation, pulses in scale with a white overlay during it, and is drawn plainly afterwards.
 * Per-word trail timing, colours and sway phase live in sparkleStates, keyed by wordIndex and
 * built on the word's first drawAnimated call. prepare must run first, because it sets the sizes,
 * trail path, baseY and fixed-colour parameter that those calls read.
 */
package com.android.anima.scene.textfx;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.Random;

public class SparkleTxt extends WordEffect {
    /**
     * Number of trail points: index 0 is the head shape and the rest are gradient dots; each
     * SparkleState array has this length.
     */
    private int trailCount = 20;
    /** 流星宽度 */
    private float trailWidth;
    /** 流星高度 */
    private float trailHeight;
    /** 文字摆动幅度 */
    private float swayAmplitude = 10.0F;
    /** 流星提前出发的帧数 */
    private float delayFrames = 120.0F;
    /** 渐显出现花费的帧数 */
    private float fadeFrames = 18.0F;
    /** 文字摆动的周期 */
    private float cycleFrames = 72.0F;
    /**
     * Frames between consecutive trail points' end times, and the default gap between their start
     * times.
     */
    private float spreadFactor = 2.3999999F;
    /**
     * The word's scale rises from scaleStart to scaleEnd over the first 40% of progress, then
     * falls to 1.
     */
    private float scaleStart = 1.2F;
    private float scaleEnd = 1.3F;
    /** 光点渐变中心半径 */
    private float strokeA;
    /** 光点基础半径 */
    private float strokeB;
    /**
     * Radius increase per trail position, so dots nearer the head are larger.
     */
    private float strokeStep;
    /** 流星水平偏移幅度 */
    private float travelDistance;
    /** y坐标 */
    private float baseY;
    /**
     * Frame the effect begins; the word fade-in is measured from it, and it is the earliest a
     * trail start is normally clamped to.
     */
    private float startFrame;
    private Paint fillPaint;
    private Paint glowPaint;
    /** 流星sprite */
    private Path trailPath;
    /** 颜色的组合，每组四种颜色 */
    private int[][] palette;
    private Random random;
    private SparseArray<SparkleState> sparkleStates = new SparseArray<>();
    private CycleInterpolator swayInterpolator;
    private FixDrawTxtParam fixedParam;

    public SparkleTxt(VerticalTxtDraw adapter, TxtSpiltHelper.TxtInfo info) {
        super(adapter, info);
        //刚开始过渡时间
        this.startFrame = (float)adapter.style6.getTimeDelayFrame() - adapter.style6.timeAdvanceShow;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; colour -1 is opaque white.
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(-1);
        this.fillPaint.setStrokeWidth(4.0F);
        this.glowPaint = new Paint(1);
        this.glowPaint.setStyle(Paint.Style.FILL);
        this.random = new Random();
        this.swayInterpolator = new CycleInterpolator(1.0F);
        int red = Color.parseColor("#FF1511");
        int purple = Color.parseColor("#9D00F4");
        int orange = Color.parseColor("#F8A823");
        int blue = Color.parseColor("#2348F8");
        int green = Color.parseColor("#00F455");
        int pink = Color.parseColor("#FC25BB");
        int yellow = Color.parseColor("#FEE910");
        // Seven groups of four colours, one per gradient stop of a trail dot: two entries built
        // from white, then one hue with two alpha arguments.
        this.palette = new int[][]{
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(red, 150.0F), TxtSpiltHelper.changeAlpha(red, 30.0F)},
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(purple, 200.0F), TxtSpiltHelper.changeAlpha(purple, 60.0F)},
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(orange, 200.0F), TxtSpiltHelper.changeAlpha(orange, 60.0F)},
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(blue, 200.0F), TxtSpiltHelper.changeAlpha(blue, 100.0F)},
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(green, 160.0F), TxtSpiltHelper.changeAlpha(green, 50.0F)},
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(pink, 200.0F), TxtSpiltHelper.changeAlpha(pink, 50.0F)},
                {TxtSpiltHelper.changeAlpha(-1, 220.0F), TxtSpiltHelper.changeAlpha(-1, 180.0F), TxtSpiltHelper.changeAlpha(yellow, 200.0F), TxtSpiltHelper.changeAlpha(yellow, 50.0F)},
        };
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        this.strokeA = this.host.getRealWidth(1.8F);
        this.strokeB = this.host.getRealWidth(2.2F);
        this.strokeStep = this.host.getRealWidth(0.14F);
        this.trailWidth = this.host.getRealWidth(30.0F);
        this.trailHeight = this.host.getRealWidth(45.0F);
        // Head shape sized trailWidth by trailHeight, built once per prepare and reused on every
        // frame.
        this.trailPath = WordEffect.createWingPath(this.trailWidth, this.trailHeight);
        this.travelDistance = this.host.getRealWidth(180.0F);
        TxtSpiltHelper.TxtInfo info = this.txtInfo;
        // Every trail starts at this height, the vertical center of the whole text block, and ends
        // at its word's center.
        this.baseY = info.getTxtShowRectF().centerY();
        // Parameters for the overlay draw during the scale pulse, with the text colour fixed to
        // white.
        this.fixedParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setDrawType(1);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int appearFrame, float progress, int frame, float animFrames) {
        // State is created lazily on the first frame a word is drawn and then reused, so the
        // random phase stays fixed.
        SparkleState state = sparkleStates.get(word.wordIndex);
        if (state == null) {
            state = new SparkleState();
            state.init(word, appearFrame, animFrames);
            sparkleStates.put(word.wordIndex, state);
        }

        float current = (float)frame;
        // Fades in from alpha 30 to 255 over fadeFrames frames after startFrame; 9 frames in gives
        // 9 * 225 / 18 + 30 = 142.
        if (current < this.startFrame + this.fadeFrames) {
            paint.setAlpha((int)((current - this.startFrame) * 225.0F / this.fadeFrames + 30.0F));
        }

        // Before its animation, the word rocks by up to ±swayAmplitude degrees as sin(2π·t) over a
        // period of cycleFrames, offset by its random phase so words do not rock in step.
        if (progress <= 0.0F) {
            float elapsed = current - state.phase;
            float cycle = this.cycleFrames;
            canvas.save();
            canvas.rotate(this.swayAmplitude * this.swayInterpolator.getInterpolation(elapsed % cycle / cycle), word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            this.host.drawWord(canvas, paint, word);
            canvas.restore();
        } else if (progress < 1.0F) {
            float scale;
            int alpha;
            // Progress 0.2 gives a scale of 1.25 at full alpha; progress 0.7 gives a shrink of
            // 0.3, a scale of 1.15 and an overlay alpha of 155.
            if (progress < 0.4F) {
                alpha = 255;
                float start = this.scaleStart;
                scale = start + (this.scaleEnd - start) * progress / 0.4F;
            } else {
                float end = this.scaleEnd;
                float shrink = progress - 0.4F;
                scale = end - (end - 1.0F) * shrink / 0.6F;
                alpha = (int)((1.0F - shrink / 0.6F) * 200.0F + 55.0F);
            }

            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            // The plain word is drawn first, then the white overlay on top at the computed alpha,
            // both inside the same scale.
            this.host.drawWord(canvas, paint, word);
            paint.setAlpha(alpha);
            this.host.drawWordWithParam(canvas, paint, word, this.fixedParam);
            canvas.restore();
        } else {
            this.host.drawWord(canvas, paint, word);
        }

        if (current >= state.startFrame && current < state.endFrame) {
            // Runs from the tail down to index 0, so the head is drawn last and sits on top of the
            // dots.
            for (int index = this.trailCount - 1; index >= 0; index--) {
                float[] trailStarts = state.trailStarts;
                if (current >= trailStarts[index]) {
                    float[] trailEnds = state.trailEnds;
                    if (current < trailEnds[index]) {
                        // The radius grows toward the head: index 19 gets strokeB, and index 1
                        // gets strokeB + 18 * strokeStep.
                        float radius = this.strokeB + (float)(this.trailCount - 1 - index) * this.strokeStep;
                        float fraction = (current - trailStarts[index]) / (trailEnds[index] - trailStarts[index]);
                        // y moves linearly from baseY to the word center; x follows
                        // sin(π·fraction), so the trail bows out by up to travelDistance at
                        // fraction 0.5 and sits on centerX at both ends.
                        float y = this.baseY + (state.centerY - this.baseY) * fraction;
                        float x = state.centerX + this.swayInterpolator.getInterpolation(fraction / 2.0F) * this.travelDistance;
                        // 第一个为流星头，其余为渐变光点
                        if (index == 0) {
                            // reset drops any earlier settings before fill, white and alpha 220
                            // are applied again.
                            this.fillPaint.reset();
                            this.fillPaint.setAntiAlias(true);
                            this.fillPaint.setStyle(Paint.Style.FILL);
                            this.fillPaint.setColor(-1);
                            this.fillPaint.setAlpha(220);
                            canvas.save();
                            // Centers the head's trailWidth by trailHeight box on (x, y), then
                            // turns it 90 degrees about the box center.
                            canvas.translate(x - this.trailWidth / 2.0F, y - this.trailHeight * 0.5F);
                            canvas.rotate(90.0F, this.trailWidth / 2.0F, this.trailHeight / 2.0F);
                            canvas.drawPath(this.trailPath, this.fillPaint);
                            canvas.restore();
                        } else {
                            // Puts the four state colours at the center, at half of strokeA, at
                            // strokeA and at the edge, as fractions of this dot's radius;
                            // RadialGradient needs as many colours as stops, so colors must hold
                            // four entries.
                            float[] stops = new float[]{0.0F, this.strokeA / radius / 2.0F, this.strokeA / radius, 1.0F};
                            RadialGradient gradient = new RadialGradient(x, y, radius, state.colors, stops, Shader.TileMode.CLAMP);
                            this.glowPaint.setShader(gradient);
                            this.glowPaint.setMaskFilter(new BlurMaskFilter(3.0F, BlurMaskFilter.Blur.NORMAL));
                            canvas.drawCircle(x, y, radius, this.glowPaint);
                        }
                    }
                }
            }
        }

    }

    /**
     * Per-word trail schedule, colour group and sway phase; init must run before any other use.
     */
    class SparkleState {
        public int[] colors;
        public float[] trailEnds;
        public float[] trailStarts;
        public float phase;
        public float startFrame;
        public float centerX;
        public float centerY;
        public float endFrame;

        public void init(TxtSpiltHelper.OneWord word, int appearFrame, float animFrames) {
            // The colour group cycles with wordIndex; word 9 uses group 9 % 7 = 2.
            this.colors = SparkleTxt.this.palette[word.wordIndex % SparkleTxt.this.palette.length];
            this.centerY = word.getWordShowRectF().centerY();
            this.centerX = word.getWordShowRectF().centerX();
            float appear = (float)appearFrame;
            // The head normally starts delayFrames (120) before the appear frame.
            this.startFrame = appear - SparkleTxt.this.delayFrames;
            float step = SparkleTxt.this.spreadFactor;
            // If that is earlier than the effect's start, the start is clamped to it but kept at
            // least delayFrames / 3 (40) frames before appear. The start gap then becomes
            // spreadFactor * flight / delayFrames, so 60 frames of flight gives 2.4 * 60 / 120 =
            // 1.2.
            if (this.startFrame < SparkleTxt.this.startFrame) {
                this.startFrame = SparkleTxt.this.startFrame;
                if (appear - this.startFrame < SparkleTxt.this.delayFrames / 3.0F) {
                    this.startFrame = appear - SparkleTxt.this.delayFrames / 3.0F;
                }
                step = SparkleTxt.this.spreadFactor * SparkleTxt.this.trailCount / SparkleTxt.this.delayFrames * (appear - this.startFrame) / SparkleTxt.this.trailCount;
            }
            // The trail window closes 48 frames after appear, after the last point ends at appear
            // + 45.6.
            this.endFrame = (float)SparkleTxt.this.trailCount * SparkleTxt.this.spreadFactor + appear;
            this.trailEnds = new float[SparkleTxt.this.trailCount];
            this.trailStarts = new float[SparkleTxt.this.trailCount];
            for(int index = 0; index < SparkleTxt.this.trailCount; ++index) {
                float position = (float)index;
                // Point i ends i * spreadFactor after appear and starts i * step after startFrame,
                // so the head reaches the word center exactly at the appear frame; with the
                // default step, every point flies for appear - startFrame frames.
                this.trailEnds[index] = SparkleTxt.this.spreadFactor * position + appear;
                this.trailStarts[index] = this.startFrame + position * step;
            }
            // Random sway phase in [0, cycleFrames).
            this.phase = SparkleTxt.this.cycleFrames * SparkleTxt.this.random.nextFloat();
        }
    }
}
