/*
 * Draws each word in a bluish zoom effect, then adds a ring, rising dots and falling streaks. As
 * inSpeed goes from 0 to 1, the word grows to 1.3x. During the last waveSpan frames of that
 * window, three tilted gradient streaks fall toward the word's base. After the window, the word
 * shrinks back, then fades while moving up. Meanwhile a blurred ring grows under it and fades out,
 * and eight dots spread out from the ring's center. Streak and dot layouts are built randomly on
 * first use and cached per wordIndex, so they stay fixed across frames.
 */
package com.android.anima.scene.text.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.Random;

public class RippleTextEffect extends TextEffect {
    

    /**
     * Reused for both shapes: dots use start and target coordinates, while streaks use target,
     * driftX, riseHeight and tilt.
     */
    class Dot {
        public float startX, startY, targetX, targetY, driftX, riseHeight, tilt;
    }

    /**
     * Peak zoom, reached at the end of the zoom window and then undone during holdDelay.
     */
    private float scaleStart = 1.3f;
    // holdDelay: 放大结束后字缩回原大小的帧数，之后开始淡出
    // fadeDuration: 字从完全不透明到完全透明的淡出时间（仅字本体透明度）
    // waveSpan: 放大阶段结束前绘制下落线条的帧数
    private float holdDelay    = 18f;
    /**
     * Word fade length, starting after holdDelay; the ring keeps full alpha until this fade ends.
     */
    private float fadeDuration = 30f;
    /**
     * Frames over which the ring and dots fade after the word has vanished, making the after-phase
     * 18 + 30 + 21.6 = 69.6 frames.
     */
    private float fadeSpan     = 21.6f;
    private float waveSpan     = 48;

    /**
     * Ring and streak sizes are set in prepare() from the scene's scaled width, so they are zero
     * until prepare() runs.
     */
    private float ringHeight;
    private float ringWidth;
    private float rippleWidth;
    private float rippleHeight;

    private int rippleColor = Color.parseColor("#BAD2ED");
    private FixDrawTxtParam rippleTextParam = FixDrawTxtParam.builder().setFixedTxtColor("#BAD2ED");
    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both maps fill lazily in drawWord and are never cleared, so each word keeps its first random
     * layout.
     */
    private SparseArray<ArrayList<Dot>> dotsByWord; //圆点出现的效果
    private SparseArray<ArrayList<Dot>> ringsByWord; //线条下落的效果
    private Random random;
    public RippleTextEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setColor(rippleColor);
        dotsByWord = new SparseArray<>();
        ringsByWord = new SparseArray<>();
        random = new Random();
    }

    /**
     * Builds eight dots at the ring center that fan out sideways and upward; the caller passes the
     * ring center, not the word center.
     */
    private ArrayList<Dot> createDots(TxtSpiltHelper.OneWord word, float centerX, float centerY) {
        ArrayList<Dot> dots = new ArrayList<>();
        int dotCount = 8;
        for (int i = 0; i < dotCount; i++) {
            Dot dot = new Dot();
            // Even dots start slightly left, 2 px times i, and travel right; odd dots start
            // slightly right and travel left, so the pairs cross.
            if(i % 2 == 0){
                dot.startX = centerX - i * 2;
                dot.targetX = dot.startX + (1 + random.nextFloat()) * word.getWordShowRectF().width() / 2;
            }else{
                dot.startX = centerX + i * 2;
                dot.targetX = dot.startX - (1 + random.nextFloat()) * word.getWordShowRectF().width() / 2;
            }
            dot.startY = centerY;
            // targetY = centerY - (0.6~2.0) * 字高 / 2
            dot.targetY = centerY - ((0.6f + random.nextFloat() * 1.4f) * word.getWordShowRectF().height() / 2);
            dots.add(dot);
        }
        return dots;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        rippleWidth = scene.getRealWidth(2);
        // Each streak is 13 times as tall as it is wide; the ring keeps an 18:70 height-to-width
        // ratio.
        rippleHeight = rippleWidth * 13;
        ringWidth = scene.getRealWidth(40);
        ringHeight = ringWidth * 18 / 70;
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int blockStart, float inSpeed, int nowFrame, float timeToSpeed) {
        int prev = paint.getAlpha();


        // Streaks play only in the final 48 frames of the zoom window; if timeToSpeed is under 48,
        // this begins before blockStart.
        if (nowFrame >= blockStart + timeToSpeed - waveSpan && nowFrame < blockStart + timeToSpeed) {
            // 获取预先创建的线条
            ArrayList<Dot> rings = ringsByWord.get(word.wordIndex);
            if (rings == null) {
                // 创建线条
                rings = createRings(word,  word.getWordShowRectF().centerX(), word.bottomY - ringHeight / 2);
                ringsByWord.put(word.wordIndex, rings);
            }
            // reset() clears the blur, alpha and stroke style left by the ring pass, so streaks
            // are drawn filled and unblurred.
            ripplePaint.reset();
            ripplePaint.setColor(rippleColor);
            // Runs from about -0.02 at the window's first streak frame (1 - 49/48) to 1 - 2/48 ≈
            // 0.96 on its last frame, never quite reaching 1.
            float progress = 1 - (blockStart + timeToSpeed - nowFrame + 1) / waveSpan;
            for (Dot ring : rings) {
                canvas.save();
                // Each streak starts riseHeight above its end position and drops as progress
                // grows, while its sideways offset shrinks toward the ring's center.
                canvas.translate(ring.targetX + ring.driftX * (1 - progress), ring.targetY  - rippleHeight - ring.riseHeight + ring.riseHeight * progress);
                canvas.rotate(ring.tilt, rippleWidth / 2, 0);
                // The gradient goes from fully transparent at the streak's top-left to the ripple
                // color at its bottom-right, so each streak brightens toward its lower end.
                LinearGradient gradient = new LinearGradient(0, 0, rippleWidth, rippleHeight, new int[]{0,  Color.parseColor("#BAD2ED")}, null, Shader.TileMode.CLAMP);
                ripplePaint.setShader(gradient);
                canvas.drawRoundRect(new RectF(0, 0, rippleWidth, rippleHeight), rippleWidth, rippleHeight, ripplePaint);
                canvas.restore();
            }
        }

        // inSpeed at or below 0 means before the zoom, between 0 and 1 means during it, and 1 or
        // more means after it.
        if (inSpeed <= 0) {
            // 滚动前：原样绘制
            scene.drawWordPlain(canvas, paint, word, scene.style4);
        } else if (inSpeed < 1) {
            // 滚动中：放大绘制
            float scale = 1 + (scaleStart - 1) * (inSpeed);
            // Grows linearly from 1 to 1.3; at inSpeed 0.5 it is 1.15.
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            scene.drawWord(canvas, paint, word, scene.style4, rippleTextParam);
            canvas.restore();
        } else {
            // 滚动后：缩回 + 淡出
            float frame = nowFrame - blockStart - timeToSpeed;
            // Frames counted from the end of the zoom window, clamped so that inSpeed reaching 1
            // early still starts at 0.
            if(frame < 0) frame = 0;
            if(frame < holdDelay + fadeDuration + fadeSpan){
                // 圆环出现阶段：圆环在字底部逐步放大
                float ringScale = 0;
                if(frame < holdDelay + fadeDuration){
                    // Grows over 48 frames; frame 0 gives 1/48 and frame 47 gives 1.
                    ringScale = (frame + 1) / (holdDelay + fadeDuration);
                }else{
                    ringScale = 1;
                }
                int alpha;
                if(frame < holdDelay + fadeDuration){
                    alpha = 255;
                }else{
                    // Linear fade over fadeSpan; at frame 58.8 it is 255 * (1 - 10.8 / 21.6) ≈
                    // 127.
                    alpha = (int)(255 * (1 - (frame - holdDelay - fadeDuration) / fadeSpan));
                }
                // Blur applies only to the ring stroke and is removed again before the dots are
                // drawn.
                BlurMaskFilter filter = new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL);
                ripplePaint.reset();
                ripplePaint.setColor(rippleColor);
                ripplePaint.setMaskFilter(filter);
                ripplePaint.setStyle(Paint.Style.STROKE);
                ripplePaint.setAlpha(alpha);
                float scaleW = ringWidth * ringScale;
                float scaleH = ringHeight * ringScale;
                // 计算矩形的位置
                float centerX = word.getWordShowRectF().centerX();
                float centerY = word.bottomY - ringHeight / 2;
                // 设置 strokeWidth
                ripplePaint.setStrokeWidth(ringHeight / 2.2F);
                float left = centerX - scaleW / 2;
                float top = centerY - scaleH / 2;
                float right = centerX + scaleW / 2;
                float bottom = centerY + scaleH / 2;
                // 绘制环形（圆环效果）
                canvas.drawArc(new RectF(left, top, right, bottom), 0, 360, false, ripplePaint);
                // The dots keep this alpha, so they fade together with the ring.
                ripplePaint.setMaskFilter(null);
                if(frame >= holdDelay){
                    // 获取预先创建的圆点
                    ArrayList<Dot> dots = dotsByWord.get(word.wordIndex);
                    if (dots == null) {
                        // 创建圆点
                        dots = createDots(word, centerX, centerY);
                        dotsByWord.put(word.wordIndex, dots);
                    }
                    ripplePaint.setStyle(Paint.Style.FILL);
                    // Goes from 0 at holdDelay to 1 at the end of the ring phase, so the dots
                    // reach their targets just as they vanish.
                    float dotProgress = (frame - holdDelay)/ (fadeDuration + fadeSpan);
                    // 更新每个点的位置
                    for (Dot dot : dots) {
                        float x = dot.startX + (dot.targetX - dot.startX) * dotProgress;
                        float y = dot.startY + (dot.targetY - dot.startY) * dotProgress;

                        // 绘制点
                        canvas.drawCircle(x, y, 2, ripplePaint);
                    }
                }
            }

            // The word shrinks from 1.3x back to 1x over holdDelay frames; after holdDelay +
            // fadeDuration it is no longer drawn.
            if(frame < holdDelay){
                // 缩回阶段：从放大状态缩回原大小
                float scale = scaleStart - (scaleStart - 1) * frame / holdDelay;
                // Forced opaque here; the caller's alpha is restored after drawing.
                paint.setAlpha(255);
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                scene.drawWord(canvas, paint, word, scene.style4, rippleTextParam);
                canvas.restore();
            } else if(frame < holdDelay + fadeDuration){
                // 淡出阶段：字淡出
                float fadeProgress = (frame - holdDelay) / fadeDuration;

                // 字向上位移，透明度渐变（255→0）
                float translateY = word.getWordShowRectF().height() * 0.5f * fadeProgress;
                // Alpha drops from 255 to 0 while the word rises up to half its height; at
                // fadeProgress 0.5 it is 127 and a quarter-height higher.
                paint.setAlpha((int)(255 * (1 - fadeProgress)));
                canvas.save();
                canvas.translate(0, -translateY);
                scene.drawWord(canvas, paint, word, scene.style4, rippleTextParam);
                canvas.restore();
            }
        }

        // Puts back the caller's alpha, which the shrink and fade branches change.
        paint.setAlpha(prev);
    }

    /**
     * Builds three streaks that all end at the ring center and share one tilt of 15 to 20 degrees.
     */
    private ArrayList<Dot> createRings(TxtSpiltHelper.OneWord wd, float centerX, float centerY) {
        ArrayList<Dot> dots = new ArrayList<>();
        int dotCount = 3;
        float tilt = 15 + random.nextFloat() * 5;
        for (int i = 0; i < dotCount; i++) {
            Dot dot = new Dot();
            dot.tilt = tilt;
            dot.targetX = centerX;
            dot.targetY = centerY;
            // Sideways start offset within ±20 percent of the word width; drop height is 1.2 to
            // 1.6 word heights.
            dot.driftX = wd.getWordShowRectF().width() * 0.4f * (random.nextFloat() - 0.5f);
            dot.riseHeight = wd.getWordShowRectF().height() * (1.6f - random.nextFloat() * 0.4f);
            dots.add(dot);
        }
        return dots;
    }

}
