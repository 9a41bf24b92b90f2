/*
 * Animates each word with an intro, a heart sticker and glowing sparks. Before the word's own
 * animation starts, drawAnimated fades the word in over 21 frames while spinning it about the Y
 * axis and sliding it back into place from a spread-out position. While its progress runs from 0
 * to 1, the word shrinks from 1.3 times to normal size. onDrawWord adds a white glowing copy of
 * the word, then a heart that drifts and tilts away, and five particles that glow in place and
 * then fly outward. Per-word random choices live in WordSparkState objects built on a word's first
 * visible frame, and prepare must run before that because the spread and offset sizes come from
 * it.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartSparkleEffect extends WordEffect {

    /**
     * Sparkle state per word, keyed by wordIndex. It is created once so the random heart path and
     * particle directions stay the same on every frame instead of being rolled again.
     */
    private SparseArray<WordSparkState> wordStates;
    /**
     * Shared by wordRotationMatrix, which saves and restores it around each use so rotations do
     * not pile up from one call to the next.
     */
    private Camera camera5;
    private Paint paint;
    /**
     * Frames a particle takes to fly from its start point to its end point after its glow phase.
     */
    private float gradientDuration;
    /**
     * Frames at the end of the heart's life and of a particle's flight over which each fades to
     * transparent.
     */
    private float fadeLength;
    private FixDrawTxtParam highlightParam;
    /**
     * Frames over which the heart turns from 0 to its random final angle.
     */
    private float rotateDuration;
    /**
     * Frames a heart lives; onDrawWord also adds this to frameOffset to set its visible window.
     */
    private float sparkDuration;
    /**
     * The heart's end point is picked within up to spreadHeight above or below the word centre,
     * and between a third of spreadWidth and its full width to the right.
     */
    private float spreadHeight;
    private float spreadWidth;
    /**
     * Scale at progress 0 of the word's entry; both draw methods shrink it linearly to 1.
     */
    private float scaleStart = 1.3f;
    private LinearInterpolator interpolator;
    private float startFrame;
    private float endFrame;
    private float particleRadius;
    private float particleOffsetX;
    private float particleOffsetY;
    private Bitmap heartBitmap = ImageUtils.getBitmap(R.drawable.kadian_heart);
    private float heartSize;
    private float wordSpacing;

    public HeartSparkleEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host,txtInfo);
        int from = host.style6.getTimeDelayFrame();
        // The intro begins timeAdvanceShow frames before the configured delay, so the word can
        // spin and fade in before its own animation starts.
        startFrame = from - host.style6.timeAdvanceShow;
        float to = host.style6.getTimeDelayFrame() + host.style6.getTimeAppearFrame() + host.style6.timeLastShow + .5f;
        // drawAnimated fades the word in across these 21 frames.
        endFrame = startFrame + 21;

        interpolator = new LinearInterpolator();
        wordStates = new SparseArray<>();
        camera5 = new Camera();
        gradientDuration = 48f;
        fadeLength = 18;
        rotateDuration = 24;
        sparkDuration = 60f;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // WordSparkState.init and onDrawWord read these sizes, so prepare has to run before the
        // first onDrawWord call.
        spreadWidth = host.getRealWidth(110);
        spreadHeight = host.getRealWidth(50);

        heartSize = host.getRealWidth(40);
        particleRadius = host.getRealWidth(10);
        particleOffsetX = host.getRealWidth(40);
        particleOffsetY = host.getRealHeight(40);

        // White text, border and shadow glow for the highlight copy drawn over each word during
        // its entry.
        highlightParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setFixedBorderColor("#FFFFFF")
                .setFixedBorderWidth(5)
                .setShadowColor("#FFFFFF")
                .setShadowDx(0)
                .setShadowDy(0)
                .setShadowRadius(8);
        wordSpacing = host.getRealWidth(5);
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int totalFrames, float allAnimProgress, int frame, float frameOffset) {
        // Sparkles are drawn only from the frame the word's animation starts until frameOffset
        // plus sparkDuration frames later. For example, totalFrames 30 and frameOffset 8 give
        // frames 30 to 97.
        if (frame < totalFrames || frame >= totalFrames + frameOffset + sparkDuration) {
            return;
        }
        WordSparkState state = wordStates.get(word.wordIndex);
        // Built lazily on the first visible frame. Its timings come from totalFrames, so they are
        // the same whichever frame creates it.
        if (state == null) {
            state = new WordSparkState();
            // 动画刚开始时初始化
            state.init(word, totalFrames, frameOffset);
            wordStates.put(word.wordIndex, state);
        }
        if (allAnimProgress > 0 && allAnimProgress < 1) {
            //字体入场
            float scale = this.scaleStart - (this.scaleStart - 1) * allAnimProgress;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            if (allAnimProgress > 0.5f) {
                //高亮字逐渐淡出
                int alpha = (int) ((1 - allAnimProgress + .5f) * 255);
                paint.setAlpha(alpha > paint.getAlpha() ? paint.getAlpha() : alpha);
            }
            host.drawWordWithParam(canvas, paint, word, highlightParam);
            canvas.restore();
        }
        // Word paint alpha at this point, used as the ceiling for each particle's alpha.
        int originAlpha = paint.getAlpha();

        if (state != null) {
            // Same scale as the highlight, so the heart and particles grow and shrink with the
            // word. The matching restore at the end of this block must keep the same condition, or
            // save and restore stop pairing up.
            if (allAnimProgress > 0 && allAnimProgress < 1) {
                //字体入场
                float scale = this.scaleStart - (this.scaleStart - 1) * allAnimProgress;
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }

            //绘制爱心
            if (frame >= state.startFrame && frame < state.endFrame) {
                int alpha;
                // The heart is drawn at full strength until the last fadeLength frames of its
                // life.
                if (frame < state.endFrame - fadeLength) {
                    alpha = paint.getAlpha();
                } else {
                    //半透
                    alpha = 255 - (int) ((frame - state.endFrame + fadeLength + 1) * 255 / fadeLength);
                    if (alpha > paint.getAlpha()) {
                        alpha = paint.getAlpha();
                    }
                }
                this.paint.setAlpha(alpha);
                float rotateAngle = state.rotateAngle;
                // Fraction of the heart's 60-frame life that has elapsed; the heart moves in a
                // straight line from the word centre to its target.
                float progressLy = (frame - state.startFrame) / (state.endFrame - state.startFrame);
                float starX = state.centerX + progressLy * (state.targetX - state.centerX);
                float starY = state.centerY + progressLy * (state.targetY - state.centerY);
                canvas.save();
                // For the first rotateDuration frames the angle grows linearly from 0; after that
                // it stays at the full random angle.
                if (frame < state.startFrame + rotateDuration) {
                    //未旋转完成，按进度旋转角度
                    rotateAngle = state.rotateAngle * (frame - state.startFrame) / rotateDuration;
                }
                canvas.rotate(rotateAngle, starX, starY);
                // The bitmap is scaled into a heartSize square centred on the heart's current
                // position.
                RectF dstRect = new RectF(starX - heartSize / 2, starY - heartSize / 2, starX + heartSize / 2, starY + heartSize / 2);
                canvas.drawBitmap(heartBitmap, null, dstRect, this.paint);
                canvas.restore();
            }

            //绘制粒子
            for (SparkParticle particle : state.particles) {
                // Each particle lives from startTime until gradientDuration frames past endTime.
                if (frame < particle.startTime || frame >= particle.endTime + gradientDuration) {
                    continue;
                }
                // Glow phase: an orange radial glow fades in at the start point, with a radius of
                // a quarter of the word height.
                if (frame < particle.endTime) {
                    //色块滞留
                    int[] colors = {
                            TxtSpiltHelper.changeAlpha(Color.parseColor("#F6A623"), 100),
                            0x00000000
                    };
                    float[] stopPositions = {0f, 1f};
                    float radius = word.getWordShowRectF().height() / 4;
                    RadialGradient gradient = new RadialGradient(
                            particle.startX,
                            particle.startY,
                            radius,
                            colors,
                            stopPositions,
                            Shader.TileMode.CLAMP
                    );

                    // Alpha ramps from 0 at startTime toward 255 at endTime and is capped by
                    // originAlpha. The equal-times check avoids dividing by zero when frameOffset
                    // is 0.
                    int alpha = particle.endTime == particle.startTime ? 255 : (int) ((frame - particle.startTime) * 255 / (particle.endTime - particle.startTime));
                    if (alpha > originAlpha) {
                        alpha = originAlpha;
                    }
                    this.paint.setAlpha(alpha);
                    this.paint.setShader(gradient);
                    canvas.drawCircle(particle.startX, particle.startY, radius, this.paint);
                    // The shader is cleared so the next draw with the shared field paint starts
                    // without a gradient.
                    this.paint.setShader(null);
                } else if (frame >= particle.endTime && frame < particle.endTime + gradientDuration) {
                    // Flight phase: frames since the glow ended.
                    float curFrame = frame - particle.endTime;

                    int alpha;
                    // Same fade rule as the heart: full strength, then a linear fade over the last
                    // fadeLength frames of the 48-frame flight.
                    if (curFrame < gradientDuration - fadeLength) {
                        alpha = originAlpha;
                    } else {
                        //半透
                        alpha = (int) ((1 - (curFrame - gradientDuration + fadeLength) / fadeLength) * 255);
                        if (alpha > originAlpha) {
                            alpha = originAlpha;
                        }
                    }
                    this.paint.setAlpha(alpha);
                    // The +1 makes the last flight frame, endTime + 47, reach progress 1 exactly
                    // at the end point.
                    float progress = (frame - particle.endTime + 1) / gradientDuration;
                    float curX = particle.startX + progress * (particle.endX - particle.startX);
                    float curY = particle.startY + progress * (particle.endY - particle.startY);

                    int[] colors = {
                            TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 112),
                            TxtSpiltHelper.changeAlpha(Color.parseColor("#F6A623"), 112),
                            0x00000000
                    };
                    // White core out to a quarter of the radius, then orange fading to transparent
                    // at the edge.
                    float[] stopPositions = {0f, 0.25f, 1f};
                    RadialGradient gradient = new RadialGradient(
                            curX,
                            curY,
                            particleRadius,
                            colors,
                            stopPositions,
                            Shader.TileMode.CLAMP
                    );
                    this.paint.setShader(gradient);
                    canvas.drawCircle(curX, curY, particleRadius, this.paint);
                    this.paint.setShader(null);
                }
            }
            // Pairs with the conditional save at the start of this block.
            if (allAnimProgress > 0 && allAnimProgress < 1) {
                canvas.restore();
            }
        }
    }

    // ========== 动画状态管理 ==========
    class SparkParticle {
        /**
         * Start and end points of the flight, plus the frame range of the glow phase; the flight
         * then runs gradientDuration frames after endTime.
         */
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public float startTime;
        public float endTime;
    }

    /**
     * Random heart path and particle set for one word, filled once by init.
     */
    class WordSparkState {
        public float startFrame;
        public float endFrame;
        public float centerX;
        public float centerY;
        public float rotateAngle;
        public float targetX;
        public float targetY;
        public List<SparkParticle> particles;

        public WordSparkState() {
            particles = new ArrayList<>();
        }

        /**
         * Picks the heart's tilt and target and places five particles. It reads spreadWidth,
         * spreadHeight and particleOffsetX/Y from the outer effect, so prepare must already have
         * set them.
         */
        public void init(TxtSpiltHelper.OneWord word, int totalFrames, float frameOffset) {
            Random random = new Random();
            RectF targetRect = word.getWordShowRectF();
            this.startFrame = totalFrames;
            this.centerX = targetRect.centerX();
            this.centerY = targetRect.centerY();
            // A coin flip picks the sign, so the tilt lies between -60 and 60 degrees.
            if (random.nextInt(2) == 0) {
                rotateAngle = -60 * random.nextFloat();
            } else {
                rotateAngle = 60 * random.nextFloat();
            }
            if (random.nextInt(2) == 0) {
                this.targetY = this.centerY - spreadHeight * random.nextFloat();
            } else {
                this.targetY = this.centerY + spreadHeight * random.nextFloat();
            }
            // The target lies to the right of the centre, between spreadWidth/3 and spreadWidth;
            // with spreadWidth 110 that is about 36.7 to 110.
            this.targetX = this.centerX + spreadWidth /3 + spreadWidth *2/3 * random.nextFloat();
            this.endFrame = startFrame + sparkDuration;

            //粒子
            for(int i = 0; i < 5; i++){
                SparkParticle particle = new SparkParticle();
                // Particles 0 to 3 sit at the four quarter points of the word box (0 top-left, 1
                // top-right, 2 bottom-left, 3 bottom-right). Particle 4 gets a random point inside
                // the box in the else branch below.
                if(i == 0 || i == 2){
                    particle.startX = targetRect.left + targetRect.width()/4;
                }else if(i == 1 || i == 3){
                    particle.startX = targetRect.left + targetRect.width()*3/4;
                }
                if(i == 0 || i == 1){
                    particle.startY = targetRect.top + targetRect.height()/4;
                }else if(i == 2 || i == 3){
                    particle.startY = targetRect.top + targetRect.height()*3/4;
                }else{
                    particle.startX = targetRect.left + random.nextFloat() * targetRect.width();
                    particle.startY = targetRect.top + random.nextFloat() * targetRect.height();
                }

                // On each axis the end point is pushed away from the box centre by a tenth of the
                // offset plus up to three quarters of it; with offset 40 that is 4 to 34.
                if(particle.startX - targetRect.left < targetRect.width()/2){
                    particle.endX = particle.startX - particleOffsetX/10 - random.nextFloat()*particleOffsetX*3/4;
                }else{
                    particle.endX = particle.startX + particleOffsetX/10 + random.nextFloat()*particleOffsetX*3/4;
                }
                if(particle.startY - targetRect.top < targetRect.height()/2){
                    particle.endY = particle.startY - particleOffsetY/10 - random.nextFloat()*particleOffsetY*3/4;
                }else{
                    particle.endY = particle.startY + particleOffsetY/10 + random.nextFloat()*particleOffsetY*3/4;
                }
                particle.startTime = startFrame;
                // The glow lasts three quarters of frameOffset, for example 6 frames when
                // frameOffset is 8.
                particle.endTime = startFrame + 3f*frameOffset/4;

                particles.add(particle);
            }
        }

    }

    /**
     * Builds a Y-axis rotation that pivots on the word's centre. Camera rotates about the origin,
     * so the centre is shifted to the origin before the rotation and back after it.
     */
    private Matrix wordRotationMatrix(float degree, TxtSpiltHelper.OneWord word) {
        Matrix dstMatrix = new Matrix();
        camera5.save();
        camera5.rotateY(degree);
        camera5.getMatrix(dstMatrix);
        dstMatrix.preTranslate(-(word.drawX + word.txtWidth / 2), -(word.bottomY - word.txtHeight / 2));
        dstMatrix.postTranslate(word.drawX + word.txtWidth / 2, word.bottomY - word.txtHeight / 2);
        camera5.restore();
        return dstMatrix;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int totalFrames, float allAnimProgress, int frame, float frameOffset) {
        // Fade-in over the 21-frame window: frame startFrame gives alpha 12 and the last frame
        // gives 255.
        if (frame < endFrame) {
            //淡入
            paint.setAlpha((int) ((frame - startFrame + 1) * 255 / (endFrame - startFrame)));
        }
        if (allAnimProgress < 0) {
            //未开始动画前，绕Y轴旋转并向原位靠拢
            float progress = interpolator.getInterpolation((frame - startFrame) / (totalFrames - startFrame + 2f));

            Matrix matrix = wordRotationMatrix(360 * progress, word);
            // Each word starts wordIndex * wordSpacing further right and slides left into place as
            // progress nears 1.
            matrix.postTranslate(word.wordIndex * wordSpacing * (1 - progress), 0);
            // setMatrix replaces the whole canvas matrix, so the current matrix is appended to
            // keep the existing transform.
            matrix.postConcat(canvas.getMatrix());
            canvas.save();
            canvas.setMatrix(matrix);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else if (allAnimProgress > 0 && allAnimProgress < 1) {
            //动画中字体由放大状态缩回原尺寸
            float scale = this.scaleStart - (this.scaleStart - 1) * allAnimProgress;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else {
            //其余使用普通绘制
            host.drawWord(canvas, paint, word);
        }
        // Puts the shared TextPaint back to full alpha after the fade-in so later draws with it
        // are not dimmed.
        if (frame < endFrame) {
            paint.setAlpha(255);
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }
}
