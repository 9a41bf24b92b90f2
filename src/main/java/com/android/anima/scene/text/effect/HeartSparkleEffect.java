/*
 * Animates each word of a caption. On entrance the word fades in over 21 frames while it flips
 * about its horizontal axis and slides left into place. During emphasis it shrinks from 1.3x back
 * to normal size. Once the word is drawn, a heart image flies up and away from it, and five
 * glowing sparks brighten on it and then drift outward. shouldDrawWord saves the canvas and sets
 * the entrance or emphasis transform, and drawWordOverlay restores it under the same conditions.
 * onWordDrawn builds one Particle per word index on first use and reuses it on later frames, so
 * the random paths stay the same from frame to frame.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartSparkleEffect extends TextEffect {

    private Camera camera2;  // 给文字做变换的镜头
    /**
     * Scale at the start of emphasis; it falls linearly to 1 as wordEffectTime goes from 0 to 1,
     * e.g. t = 0.5 gives 1.15.
     */
    private float peakScale = 1.3f;

    private float startFrame; // 字符开始的帧
    private float endFrame;  // 字符结束的帧
    private float charSpacing; // 字间距
    private LinearInterpolator interpolator;

    /**
     * White text, border and glow style used only when the word is redrawn during emphasis.
     */
    private FixDrawTxtParam outlineStyle;
    /**
     * Shared by the heart and spark draws; its alpha and shader are set before each draw, and the
     * shader is cleared after each one.
     */
    private Paint paint;

    private Bitmap heartBitmap;

    /**
     * Scene-scaled sizes, set in prepare, that bound the heart's flight and the sparks' drift.
     */
    private float spreadWidth;
    private float spreadHeight;
    private float heartSize;
    private float sparkRadius;
    private float sparkRangeX;
    private float sparkRangeY;

    private float particleLifetime; // 心形水滴寿命
    /**
     * Frame counts for the spark drift, for the fade-out that closes the heart and drift phases,
     * and for the heart's rotate-in.
     */
    private float sparkDuration;
    private float rotateDuration;
    private float fadeSpan;
    /**
     * One Particle per word index; the entry is kept so each word's random motion is built only
     * once.
     */
    private SparseArray<Particle> particlesByIndex;


    public HeartSparkleEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        heartBitmap  = ImageUtils.getBitmap(R.drawable.kadian_heart);
        int timeDelay = scene.style4.getTimeDelayFrame();
        startFrame = timeDelay - scene.style4.timeAdvanceShow;
        timeDelay = scene.style4.getTimeDelayFrame();
        int timeAppear = scene.style4.getTimeAppearFrame();
        int timeNotShow = scene.style4.timeLastShow;
        endFrame = startFrame + 21;
        interpolator = new LinearInterpolator();

        particlesByIndex = new SparseArray<>();
        camera2 = new Camera();

        sparkDuration = 48;
        fadeSpan = 18;
        rotateDuration = 24;
        particleLifetime = 60;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        spreadWidth = scene.getRealWidth(50);
        spreadHeight = scene.getRealHeight(90);
        heartSize = scene.getRealWidth(40);
        sparkRadius = scene.getRealWidth(10);
        sparkRangeX = scene.getRealWidth(40);
        sparkRangeY = scene.getRealHeight(40);
        outlineStyle = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setFixedBorderColor("#FFFFFF")
                .setFixedBorderWidth(5)
                .setShadowColor("#FFFFFF")
                .setShadowDx(0f)
                .setShadowDy(0f)
                .setShadowRadius(8f);
        charSpacing = scene.getRealWidth(5);
    }

    @Override
    public boolean loadStyles() {
        return true;
    }

    @Override
    public boolean shouldDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint defaultPaint,
                                  int currentFrame, float wordEffectTime, int localFrames, float wordEffectDuration) {
        // 文字渐进出现
        if (localFrames < endFrame) {
            // Linear fade-in: at localFrames = startFrame the alpha is 255*1/21 ≈ 12, and at
            // startFrame + 20 it is 255.
            defaultPaint.setAlpha((int) (255f * (localFrames - startFrame + 1) / (endFrame - startFrame)));
        }

        if (wordEffectTime == 0) {  // 入场  把整个文字翻转
            // With startFrame 0, currentFrame 10 and localFrames 6, progress is 6/12 = 0.5, which
            // gives a 180° flip and half of the horizontal offset.
            float progress = interpolator.getInterpolation((localFrames - startFrame) / (currentFrame - startFrame + 2));
            Matrix m = buildWordMatrix(progress * 360, word);
            // Word n starts n*charSpacing to the right, and the offset shrinks to 0 as progress
            // reaches 1.
            m.postTranslate(word.wordIndex * charSpacing * (1 - progress), 0); // 字之间向中心靠齐
            // Putting the canvas's current matrix after the flip applies the flip in the word's
            // own coordinates first; setMatrix then replaces the canvas matrix until
            // drawWordOverlay restores it.
            m.postConcat(canvas.getMatrix()); // 前乘翻转的矩阵
            canvas.save();
            canvas.setMatrix(m);
        } else if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调 放大；
            float scale = peakScale - (peakScale - 1f) * wordEffectTime;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
        }
        return true;
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint defaultPaint,
                            int currentFrame, float wordEffectTime, int localFrames, float wordEffectDuration) {
        // The effect runs from the word's start frame until the word effect and the particle
        // lifetime have both elapsed; outside that window nothing is drawn.
        if (localFrames < currentFrame || localFrames >= currentFrame + wordEffectDuration + particleLifetime) {
            return;
        }

        Particle target = particlesByIndex.get(word.wordIndex);
        if (null == target) {
            target = new Particle();
            target.spawn(word, currentFrame, wordEffectDuration);
            particlesByIndex.put(word.wordIndex, target);
        }
        // 文字强调：放大，滤镜
        if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调 放大,闪烁；
            float scale = peakScale - (peakScale - 1f) * wordEffectTime;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            // In the second half of emphasis the alpha is 255*(1.5 - t), e.g. t = 0.75 gives 191,
            // and it never rises above the paint's current alpha.
            if (wordEffectTime > 0.5f) {
                int alpha = (int) (255 * (1 - wordEffectTime + 0.5f));
                defaultPaint.setAlpha(alpha > defaultPaint.getAlpha() ? defaultPaint.getAlpha() : alpha);
            }
            scene.drawWord(canvas, defaultPaint, word, scene.style4, outlineStyle);
            canvas.restore();
        }

        // Taken after any emphasis fade, so the hearts and sparks never draw more opaque than the
        // text.
        int textAlpha = defaultPaint.getAlpha();

        // 文字闪耀光点
        if (target != null) {
            if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调 放大；
                float scale = peakScale - (peakScale - 1f) * wordEffectTime;
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }
            if (localFrames >= target.startFrame && localFrames < target.endFrame) {  //画撒出去的小心形

                // 最后的fadeSpan帧淡出
                if (localFrames >= target.endFrame - fadeSpan) {
                    // Over the last 18 frames the alpha falls to 0: with endFrame 60, frame 42
                    // gives 255 - 255/18 ≈ 241, and frame 59 gives 0.
                    int alpha = 255 - (int) (255 * (localFrames - target.endFrame + fadeSpan + 1) / (fadeSpan));
                    paint.setAlpha(alpha > textAlpha ? textAlpha : alpha);
                } else {
                    paint.setAlpha(textAlpha);
                }
                float angle = target.angle;
                // Fraction of the heart's lifetime elapsed; the heart moves in a straight line
                // from the word centre to the target.
                float slope = (localFrames - target.startFrame) / (target.endFrame - target.startFrame);
                float x = target.centerX + (target.targetX - target.centerX) * slope;
                float y = target.centerY + (target.targetY - target.centerY) * slope;

                canvas.save();
                float degree = 0f; // 根据时间获得当前旋转角
                if (localFrames < target.startFrame + rotateDuration) {
                    // The tilt ramps up over rotateDuration frames, e.g. angle 40 at 12 frames
                    // gives 20°, and then holds.
                    degree = angle * (localFrames - target.startFrame) / rotateDuration;
                } else {
                    degree = angle;
                }
                canvas.rotate(degree, x, y); // 旋转
                // A square of side heartSize centred on the current point; the bitmap is stretched
                // to fill it.
                RectF dstRectF = new RectF(x - heartSize / 2f, y - heartSize / 2f, x + heartSize / 2f, y + heartSize / 2f);
                canvas.drawBitmap(heartBitmap, null, dstRectF, paint);
                canvas.restore();
            }

            //画闪光
            for (Spark spark : target.sparks) {
                // First phase: the spark glows in place, with a radius of a quarter of the word
                // height.
                if (localFrames >= spark.startFrame && localFrames < spark.endFrame) {  //发光

                    //画光源对应的高辉区

                    RadialGradient rg = new RadialGradient(spark.startX, spark.startY,
                            word.getWordShowRectF().height() / 4,
                            new int[]{TxtSpiltHelper.changeAlpha(Color.parseColor("#F6A623"), 100), 0},
                            new float[]{0f, 1f}, Shader.TileMode.CLAMP);

                    int alpha;
                    if (spark.endFrame == spark.startFrame) {
                        alpha = textAlpha;
                    } else {
                        // Alpha ramps from 0 to 255 across the glow phase, e.g. 15 frames into a
                        // 30-frame phase gives 127, capped at textAlpha.
                        alpha = (int) (255 * (localFrames - spark.startFrame) / (spark.endFrame - spark.startFrame));
                        alpha = alpha > textAlpha ? textAlpha : alpha;
                    }
                    paint.setAlpha(alpha);
                    paint.setShader(rg);
                    canvas.drawCircle(spark.startX, spark.startY, word.getWordShowRectF().height() / 4, paint);
                    // The shader is cleared so the next heart bitmap draw is not tinted by the
                    // gradient.
                    paint.setShader(null);
                } else if (localFrames >= spark.startFrame && localFrames >= spark.endFrame
                        && localFrames < spark.endFrame + sparkDuration) {//让光点向四周扩散
                    // 最后的fadeSpan帧淡出
                    if (localFrames - spark.endFrame < sparkDuration - fadeSpan) {
                        paint.setAlpha(textAlpha);// 发光光点的透明度与文字一致
                    } else {
                        // With d = localFrames - spark.endFrame: d = 30 gives 255, d = 39 gives
                        // 127, and d = 47 gives about 14.
                        int alpha = (int) (255 * (1 - (localFrames - spark.endFrame - sparkDuration + fadeSpan) / fadeSpan));
                        paint.setAlpha(alpha > textAlpha ? textAlpha : alpha);
                    }
                    // The +1 makes the first drift frame already move 1/48 of the way toward the
                    // end point.
                    float slope = (localFrames - spark.endFrame + 1) / sparkDuration;
                    float x = spark.startX + (spark.endX - spark.startX) * slope;
                    float y = spark.startY + (spark.endY - spark.startY) * slope;

                    RadialGradient rg = new RadialGradient(x, y, sparkRadius,
                            new int[]{TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 112),
                                    TxtSpiltHelper.changeAlpha(Color.parseColor("#F6A623"), 112), 0}, //合并的效果
                            new float[]{0f, 0.25f, 1f}, Shader.TileMode.CLAMP);
                    paint.setShader(rg);
                    canvas.drawCircle(x, y, sparkRadius, paint);
                    paint.setShader(null);
                }
            }
            if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调 放大；
                canvas.restore();
            }
        }
    }

    @Override
    public void drawWordOverlay(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint defaultPaint,
                            int currentFrame, float wordEffectTime, int localFrames, float wordEffectDuration) {
        super.drawWordOverlay(canvas, word, defaultPaint, currentFrame, wordEffectTime, localFrames, wordEffectDuration);
        if (wordEffectTime == 0) {  // 入场
            canvas.restore(); // 为了与入场配对, 恢复之前的翻转
        } else if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调
            canvas.restore(); // 为了与强调配对, 恢复
        }
        if (localFrames < endFrame) {
            defaultPaint.setAlpha(255);
        }
    }

    /**
     * Rotates the camera about the X axis and moves the pivot to the word's centre (drawX +
     * txtWidth/2, bottomY - txtHeight/2) with a pre and post translation. camera2 is saved and
     * restored, so its rotation does not build up from one call to the next.
     */
    private Matrix buildWordMatrix(float degrees, TxtSpiltHelper.OneWord word) {
        Matrix matrix = new Matrix();
        camera2.save();
        camera2.rotateX(degrees); // 将镜头绕X轴旋转
        camera2.getMatrix(matrix);
        matrix.preTranslate(-(word.drawX + word.txtWidth / 2f), -(word.bottomY - word.txtHeight / 2f));
        matrix.postTranslate(word.drawX + word.txtWidth / 2f, word.bottomY - word.txtHeight / 2f);
        camera2.restore();
        return matrix;
    }

    /** 每个字撒出的心形水滴及其点光源 */
    class Particle {
        public float centerX;
        public float centerY;
        public float angle;
        public float targetX;
        public float targetY;
        public float startFrame;
        public float endFrame;
        public List<Spark> sparks = new ArrayList<>();

        /**
         * Fills the heart's flight and five sparks from the word's on-screen rect; all timings are
         * anchored at currentFrame.
         */
        public void spawn(TxtSpiltHelper.OneWord word, int currentFrame, float wordEffectDuration) {
            Random random = new Random();
            RectF wordRect = word.getWordShowRectF();
            startFrame = currentFrame;
            centerX = wordRect.centerX();
            centerY = wordRect.centerY();

            // angle range : [-60, 60]度 指向正上方， 左右各50%机会
            // 初始角度: 50% angle range -60 to 0
            if (random.nextInt(2) == 0) {
                angle = -60f * random.nextFloat();
            } else {
                angle = 60f * random.nextFloat();
            }

            // 最终坐标的范围：以字的中心点为原点，x range: [-spreadWidth, spreadWidth];  y range:[-spreadHeight, -spreadHeight/3]
            if (random.nextInt(2) == 0) {
                targetX = centerX - spreadWidth * random.nextFloat();
            } else {
                targetX = centerX + spreadWidth * random.nextFloat();
            }
            // Screen y grows downward, so the target lies between spreadHeight/3 and spreadHeight
            // above the word centre.
            targetY = centerY - spreadHeight/3 - spreadHeight * 2f/3 * random.nextFloat() ;

            // 获得水滴生命时间
            endFrame = startFrame + particleLifetime;

            // 点光源属性： 初始坐标为字的四个四分点和一个随机点
            for(int i=0; i<5; ++i) {
                Spark spark = new Spark();
                // Indexes 0 to 3 take the four quarter points of the rect: top-left, top-right,
                // bottom-left, bottom-right.
                if (i == 0 || i == 2) { // 左侧四分点
                    spark.startX = wordRect.left + wordRect.width()/4f;
                } else if (i == 1 || i == 3) { // 右侧四分点
                    spark.startX = wordRect.left + wordRect.width()*3f/4f;
                }
                if (i == 0 || i == 1) { // 上侧四分点
                    spark.startY = wordRect.top + wordRect.height()/4f;
                } else if (i == 2  || i == 3){ // 下侧四分点
                    spark.startY = wordRect.top + wordRect.height()*3f/4f;
                }
                else {
                    spark.startX = wordRect.left + random.nextFloat() * wordRect.width();
                    spark.startY = wordRect.top + random.nextFloat() * wordRect.height();
                }
                // Each spark drifts away from the rect's middle by sparkRangeX/10 plus up to 3/4
                // of sparkRangeX, e.g. 4 to 34 for a range of 40.
                if (spark.startX - wordRect.left < wordRect.width() / 2f) {
                    spark.endX = spark.startX - sparkRangeX/10 - random.nextFloat() * sparkRangeX * 3f/4f;
                } else {
                    spark.endX = spark.startX + sparkRangeX/10 + random.nextFloat() * sparkRangeX * 3f/4f;
                }
                if (spark.startY - wordRect.top < wordRect.height() / 2f) {
                    spark.endY = spark.startY - sparkRangeY/10 - random.nextFloat() * sparkRangeY * 3f/4f;
                } else {
                    spark.endY = spark.startY + sparkRangeY/10 + random.nextFloat() * sparkRangeY * 3f/4f;
                }

                // 点光源动画开始时间：开始： currentFrame
                spark.startFrame = currentFrame;
                // 持续时间：字效时长的3/4
                spark.endFrame = spark.startFrame + wordEffectDuration * 3/4f;
                sparks.add(spark);
            }
        }
    }

    class Spark {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public float startFrame;
        public float endFrame;
    }
}
