/*
 * Animates each word of a text block in two phases with a magenta glow. Before the word's appear
 * frame it slides in from a random offset while fading up, then rests in place. From the appear
 * frame it drifts away at a fixed per-frame velocity, with a swinging heart bitmap at its corner,
 * and fades out. prepare builds one WordState per word, keyed by wordIndex. drawAnimated calls
 * WordState.init lazily on a word's first draw, which fixes its drift and spawns its particles, so
 * prepare must run before any drawAnimated call.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.scene.text.SubtitleScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartTxtScene extends WordEffect {
    /**
     * First frame of the slide-in, computed as the style's delay minus its advance-show frames;
     * word n spawns 6n frames later, and every glint starts here.
     */
    float startFrame;
    /**
     * Frames of the slide-in fade-up and of the drift fade-out (18); glints fade over 1.5 times
     * this.
     */
    float fadeFrames;
    /**
     * Frames by which the converging spots start before a word's appear frame.
     */
    float startOffset;
    /**
     * maxSpread and minSpread bound how many frames the converging spots take; the first word gets
     * nearly maxSpread and the last exactly minSpread.
     */
    float maxSpread;
    float minSpread;
    /**
     * Length in frames of the drift phase, from the appear frame to floatEnd.
     */
    float fallOffset;
    FixDrawTxtParam drawParam;
    /**
     * With one cycle this yields sin(2π·t); it drives the heart's swing.
     */
    CycleInterpolator bounce = new CycleInterpolator(1f);
    LinearInterpolator linear = new LinearInterpolator();
    Bitmap bitmap;
    float particleSize;
    /**
     * Filled in prepare and initialised lazily in drawAnimated.
     */
    SparseArray<WordState> states = new SparseArray<>();
    /**
     * Drawn radius of the converging spots; glints use 0.6 of it.
     */
    float radius;

    class WordState {
        OneWord word;
        /**
         * settleFrame is fallDuration after this, when the word reaches its rest position.
         */
        float spawnFrame;
        float settleFrame;
        /**
         * Slide-in start offset; it shrinks linearly to zero by settleFrame.
         */
        float offsetX;
        float offsetY;
        /**
         * The drift window is [floatStart, floatEnd) in frames.
         */
        float floatStart;
        float floatEnd;
        boolean initialized = false;
        // 飘动时每帧的位移
        float floatEndY;
        /**
         * floatEndX and floatEndY are added once per elapsed frame, so they act as velocities from
         * this start point.
         */
        float floatStartX;
        float floatEndX;
        List<Particle> sparkles = new ArrayList<>();  // 光斑粒子列表


        /**
         * floatEnd must be set before the glints, because their endTime is derived from it.
         */
        public void init(int appear_frame, float fps) {
            this.initialized = true;

            this.floatStart = appear_frame;
            // With an appear frame of 100, the drift covers frames 100 to 135.
            this.floatEnd = fallOffset + floatStart;

            // 起始位置
            floatStartY = -word.getWordShowRectF().height() * 0.75f;      // 向上偏移
            floatStartX = 0;

            // Earlier words move faster: with 10 words, word 0 gets floatEndY =
            // w(0.6)+w(0.4)·10/10 and word 5 gets w(0.6)+w(0.4)·5/10, where w is
            // host.getRealWidth.
            if (host.txtInfo.getTotalCnCount() > 0) {
                // 向下移动速度：越靠前的字越快
                floatEndY = host.getRealWidth(0.6f) + host.getRealWidth(0.4f) *
                        (host.txtInfo.getTotalCnCount() - word.wordIndex) / host.txtInfo.getTotalCnCount();

                // 左右移动方向随机
                if (random.nextInt(2) == 0) {
                    floatEndX = host.getRealWidth(0.5f) + host.getRealWidth(0.5f) *
                            (host.txtInfo.getTotalCnCount() - word.wordIndex) / host.txtInfo.getTotalCnCount();
                } else {
                    floatEndX = -host.getRealWidth(0.3f) - host.getRealWidth(0.3f) *
                            (host.txtInfo.getTotalCnCount() - word.wordIndex) / host.txtInfo.getTotalCnCount();
                }
            } else {
                // Without a positive count, both speeds are random, between 0.2 and 1.0 of their
                // scale.
                floatEndY = host.getRealWidth(1.4f)*(0.2f+ 0.8f*random.nextFloat());
                // 左右偏移增加随机性
                if (random.nextInt(2) == 0) {
                    floatEndX = host.getRealWidth(1.4f)*(0.2f+ 0.8f*random.nextFloat());  // 右移
                } else {
                    floatEndX = -host.getRealWidth(0.8f)*(0.2f+ 0.8f*random.nextFloat());  // 左移
                }
            }



            // 创建6-8个光斑粒子，从四周向文字中心聚集
            int numParticles = 6 + random.nextInt(3);  // 6-8个粒子
            // Each spot gets its own angular sector; with 6 spots the step is 60°, so spot 2
            // starts between 120° and 180°.
            float angleStep = 360f / numParticles;

            // 生成从外到内的扩散时间序列
            float timeSpread = host.txtInfo.getTotalCnCount() <= 0 ? minSpread : minSpread +
                    (maxSpread - minSpread) *
                            (host.txtInfo.getTotalCnCount() - word.wordIndex - 1) /
                            host.txtInfo.getTotalCnCount();

            // Earlier words converge longer: with 10 words, word 0 takes 15+12·9/10 = 25.8 frames
            // and word 9 takes 15.
            for (int i = 0; i < numParticles; i++) {
                Particle particle = new Particle();

                particle.endX = word.getWordShowRectF().centerX();
                particle.endY = word.getWordShowRectF().centerY();

                // 计算半径 - 创建大小分层的光斑
                float baseRadius;

                // The first three spots start closer (multiplier 2 to 6); the rest start 5 to 8
                // units out.
                if (i < 3) {
                    // 内层小光斑
                    baseRadius = 2.0f + random.nextFloat() * 4.0f;  // 2-6倍
                } else {
                    // 外层较大光斑
                    baseRadius = 5.0f + random.nextFloat() * 3.0f;  // 5-8倍
                }

                // This local shadows the field radius; it sets only the start distance, not the
                // drawn size.
                float radius = baseRadius * particleScale;  // 使用比例缩放

                // 设置随机角度
                float angle = i * angleStep + (random.nextFloat() * angleStep);

                // 设置初始位置 - 围绕文字
                float startX = (float) (particle.endX + radius * Math.cos(Math.toRadians(angle)));
                float startY = (float) (particle.endY + radius * Math.sin(Math.toRadians(angle)));

                particle.startX = startX;
                particle.startY = startY;

                // 设置时间 - 从外到内快速聚集
                particle.startTime = floatStart - startOffset ;
                // All spots of a word share these start and end times.
                particle.endTime = particle.startTime + (timeSpread);

                sparkles.add(particle);
            }

            // 添加1-2个闪光点
            int numSparkles = 1 + random.nextInt(2);
            // Glints start at random points inside the word rect and go into the scene-wide
            // particles list, not the word's own list.
            for (int i = 0; i < numSparkles; i++) {
                Particle sparkle = new Particle();

                // 光斑从文字中随机一点出
                sparkle.startX = word.getWordShowRectF().left + random.nextFloat() * word.getWordShowRectF().width();
                sparkle.startY = word.getWordShowRectF().top + random.nextFloat() * word.getWordShowRectF().height();

                // 随机漂移方向
                sparkle.driftX = host.getRealWidth(20.0f) * (random.nextFloat() * 2.0f - 1.0f);
                // Displacement per 60 frames, within ±w(20) horizontally and ±w(30) vertically.
                sparkle.driftY = host.getRealWidth(30.0f) * (random.nextFloat() * 2.0f - 1.0f);

                // 开始时间为整体起始帧
                sparkle.startTime = startFrame;


                // Glint i outlives the drift by 60·(0.5+0.1i) frames: 30 for the first, 36 for the
                // second.
                float transitionRatio = 0.5f + 0.1f * i;
                float transitionDuration = 60f * transitionRatio;

                // 持续到文字飘动结束后一段时间
                sparkle.endTime = floatEnd + transitionDuration;

                particles.add(sparkle);
            }

        }

        /**
         * Drift start sits 0.75 of the word height above rest.
         */
        float floatStartY;


    }

    /**
     * Pixel sizes wait for prepare; only frame constants, paints and colour ramps are set here.
     */
    public HeartTxtScene(VerticalTxtDraw host, TxtInfo txtInfo) {
        super(host, txtInfo);
        bitmap = SubtitleScene.loadBitmapCached(host.style6.bmpCacheHm, "TxtKadian_35_heart", R.drawable.txt_ani_love_1, "");
        startFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        random = new Random();
        fadeFrames=18;
        startOffset=6;
        maxSpread=27;
        minSpread=15;
        fallOffset = 36;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint2 = new Paint();
        fillPaint2.setStyle(Paint.Style.FILL);
        // Spot ramp: opaque white core, magenta by 25% of the radius, transparent at the rim.
        alphaStops= new float[]{0.0f, 0.15f, 0.25f, 0.8f, 1.0f};
        alphaPointColors=new int[]{TxtSpiltHelper.changeAlpha(0xFFffffff,255), TxtSpiltHelper.changeAlpha(0xFFffffff,160),TxtSpiltHelper.changeAlpha(0xFFE93BE0,255),TxtSpiltHelper.changeAlpha(0xFFE93BE0,60),0};

        // 设置光斑颜色渐变 - 中心白色，外圈紫色
        alphaStops2= new float[]{0.0f, 0.25f, 0.35f,  1.0f};
        alphaPointColors2=new int[]{TxtSpiltHelper.changeAlpha(0xFFffffff,150), TxtSpiltHelper.changeAlpha(0xFFffffff,70),
                TxtSpiltHelper.changeAlpha(0xFFE93BE0,20),
                0}; // 轻微紫色光晕


    }

    Paint fillPaint;
    Paint fillPaint2;
    /**
     * Frames the slide-in takes.
     */
    float fallDuration;
    float[]  alphaStops;
    int[]  alphaPointColors;
    float[]  alphaStops2;
    int[]  alphaPointColors2;
    /**
     * Unit for the spots' start distance, w(16).
     */
    float particleScale;
    Random random;

    /**
     * Sets the word style (magenta border, blur and shadow) and fixes each word's random slide-in
     * offsets once for the scene.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        radius=host.getRealWidth(12);
        particleSize = host.getRealWidth(30);
        drawParam=new FixDrawTxtParam();
        drawParam.setFixedBorderWidth(5f);
        drawParam.setFixedBorderColor("#E93BE0");
        drawParam.setBlurRadius(4f).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        drawParam.setShadowRadius(8);
        drawParam.setShadowColor("#E93BE0");
        BlurMaskFilter blurMaskFilter=new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        // Blurs the heart bitmap's edges.
        fillPaint2.setMaskFilter(blurMaskFilter);
        particleScale=host.getRealWidth(16f);
        fallDuration= 30f;
        float maxMoveDistance =host.getRealWidth( 60f);
        float maxRandomRange =host.getRealWidth( 60f);

        // 初始化每个字的状态
        int lineCount = txtInfo.mLineList.size();
        for (int line = 0; line < lineCount; line++) {
            Line lineItem = txtInfo.mLineList.get(line);
            int wordCount = lineItem.words.size();
            for (int wordIdx = 0; wordIdx < wordCount; wordIdx++) {
                OneWord word = lineItem.words.get(wordIdx);
                WordState state = new WordState();
                states.put(word.wordIndex, state);
                state.word=word;
                // Word 3 starts its slide 18 frames after startFrame and settles 30 frames after
                // that.
                state.spawnFrame = startFrame+word.wordIndex *6;
                state.settleFrame = state.spawnFrame + fallDuration;

                // 生成随机偏移（场景开始时一次性定好）
                // 纵向偏移方向随机，横向偏移始终向左
                if(random.nextInt(2)==0){
                    // Magnitude runs from 0.5 to 1.0 of maxMoveDistance; a random value of 0.4
                    // gives 0.7·w(60).
                    state.offsetY = ((0.5f + random.nextFloat() / 2) *maxMoveDistance);
                }else{
                    state.offsetY = -((0.5f + random.nextFloat() / 2) *maxMoveDistance);
                }
                state.offsetX = -((0.5f + random.nextFloat() / 2) * maxRandomRange);
            }
        }
    }

    /**
     * Draws the scene-wide glints, then this word's converging spots, then the word in its
     * slide-in or drift phase.
     */
    @Override
    public void drawAnimated(Canvas canvas, OneWord word, TextPaint paint, int word_appear_frame, float word_p, int frameIndex, float fps) {
        WordState state = states.get(word.wordIndex);
        if (!state.initialized) {state.init(word_appear_frame, fps);}
        float particleFadeFrame;
        float particleLifeTime;
        particleFadeFrame = fadeFrames * 1.5f;  // 粒子消失时长稍长一些
        particleLifeTime = 60f;  // 漂移速度按60帧计算

        // 绘制移动的光斑粒子
        for (Particle particle : particles) {
            // 只在开始时间和结束时间之间显示
            if (frameIndex < particle.startTime || frameIndex >= particle.endTime) {
                continue;
            }

            // Glints move linearly; 30 frames in, they have covered half of driftX and driftY.
            float elapsedTime = frameIndex - particle.startTime;

            // 计算移动后的位置
            float particleX=particle.startX + particle.driftX*elapsedTime/particleLifeTime;
            float particleY=particle.startY + particle.driftY*elapsedTime/particleLifeTime;

            // 绘制粒子 - 使用径向渐变
            RadialGradient gradientShader = new RadialGradient(
                    particleX, particleY, radius * 0.6f, alphaPointColors2, alphaStops2, Shader.TileMode.CLAMP);

            fillPaint.setShader(gradientShader);

            // 淡出效果
            if (frameIndex >= particle.endTime - particleFadeFrame) {
                // Alpha falls from 150 over the last 27 frames; 9 frames into the fade,
                // 150·(1−1/3) = 100.
                float fadeProgress = (frameIndex - (particle.endTime - particleFadeFrame)) / particleFadeFrame;
                fillPaint.setAlpha((int)(150 * (1 - fadeProgress)));
            } else {
                fillPaint.setAlpha(150);
            }

            canvas.drawCircle(particleX, particleY, radius * 0.6f, fillPaint);
            fillPaint.clearShadowLayer();
        }

        // 绘制向文字中心聚集的光斑
        for (Particle sparkle : state.sparkles) {
            // A word's spots share start and end times, so leaving here skips all of them.
            if (frameIndex < sparkle.startTime) break;
            if (frameIndex >= sparkle.endTime) break;

            // 使用线性插值计算进度
            float timeProgress = linear.getInterpolation(
                    (frameIndex - sparkle.startTime) / (sparkle.endTime - sparkle.startTime)
            );

            // 计算当前位置
            float sparkleX = sparkle.startX + (sparkle.endX - sparkle.startX) * timeProgress;
            // Progress 0 puts the spot on its ring point; progress 1 puts it at the word centre.
            float sparkleY = sparkle.startY + (sparkle.endY - sparkle.startY) * timeProgress;

            float sparkleRadius = radius;
            // Undoes any glint fade, since the same fillPaint is reused.
            fillPaint.setAlpha( 255);


            // 绘制光斑
            RadialGradient sparkleGradient = new RadialGradient(
                    sparkleX, sparkleY, sparkleRadius, alphaPointColors, alphaStops, Shader.TileMode.CLAMP);
            fillPaint.setShader(sparkleGradient);
            canvas.drawCircle(sparkleX, sparkleY, sparkleRadius, fillPaint);
            fillPaint.clearShadowLayer();


        }

        // 绘制文字本身
        if (frameIndex < word_appear_frame ) {
            // Before the appear frame the word slides in and then rests; from then on it is drawn
            // only inside the drift window.
            if(frameIndex >= state.settleFrame){
                host.drawWordWithParam(canvas, paint, word,drawParam);
            } else if(frameIndex >= state.spawnFrame){
                int originalAlpha = paint.getAlpha();
                // 15 frames after spawn, moveProgress is 0.5, so an offsetX of −40 becomes −20.
                float moveProgress = (frameIndex - state.spawnFrame) / fallDuration;
                float remainingProgress = 1 - moveProgress;
                float currentOffsetX = state.offsetX * remainingProgress;
                float currentOffsetY = state.offsetY * remainingProgress;
                if (frameIndex < state.spawnFrame + fadeFrames ) {
                    // 9 frames after spawn, alpha is 9·255/18 = 127.
                    paint.setAlpha( (int)((frameIndex - state.spawnFrame) * 255 / fadeFrames));
                }

                canvas.save();
                canvas.translate(currentOffsetX, currentOffsetY);
                host.drawWordWithParam(canvas, paint, word,drawParam);
                canvas.restore();
                // Restores the caller's alpha on the passed-in paint.
                paint.setAlpha(originalAlpha);
            }
        } else {
            if(frameIndex >= state.floatStart&&frameIndex < state.floatEnd){
                // 计算飘动进度
                float floatProgress = (frameIndex - state.floatStart) / (state.floatEnd - state.floatStart);
                // Inputs 0 to 0.75 swing the heart to −45° a third of the way in, back to 0 at two
                // thirds, then toward +45°.
                float bounceProgress = bounce.getInterpolation(floatProgress*0.75f);

                int originalAlpha = paint.getAlpha();
                fillPaint2.setAlpha(originalAlpha);
                // The last fadeFrames of the window fade the text and the heart together; 9 frames
                // before floatEnd, alpha is 127.
                if (state.floatEnd - frameIndex < fadeFrames) {
                    paint.setAlpha( (int)((state.floatEnd - frameIndex) * 255 / fadeFrames));
                    fillPaint2.setAlpha( (int)((state.floatEnd - frameIndex) * 255 / fadeFrames));
                }
                // Square of side particleSize at the word rect's top-left, rotated about its
                // bottom centre.
                RectF src_r=new RectF( word.getWordShowRectF().left, word.getWordShowRectF().top, word.getWordShowRectF().left +particleSize, word.getWordShowRectF().top +particleSize);
                canvas.save();
                canvas.rotate(bounceProgress * (-45),src_r.centerX(),src_r.bottom);
                canvas.drawBitmap(bitmap, null, src_r, fillPaint2);
                canvas.restore();
                // 文字按每帧位移飘动并淡出
                canvas.save();
                float elapsedFrames = frameIndex - state.floatStart;
                // Offset grows one velocity step per frame; with floatEndY at 20 px, 10 frames in
                // puts the word 200 px below its start.
                float currentOffsetY = state.floatStartY + elapsedFrames * state.floatEndY;
                float currentOffsetX = state.floatStartX + state.floatEndX * elapsedFrames;
                canvas.translate(currentOffsetX, currentOffsetY);
                host.drawWordWithParam(canvas, paint, word,drawParam);
                canvas.restore();
                paint.setAlpha(originalAlpha);
            }
        }
    }



    // 粒子结构
    class Particle {
        // 基本信息
        float startTime, endTime;
        float startX, startY;
        /**
         * Only glints use driftX and driftY (per 60 frames); only converging spots use endX and
         * endY.
         */
        float driftX, driftY;  // 移动速度
        float endX, endY;
    }

    /**
     * Glints of every word, drawn on each drawAnimated call.
     */
    List<Particle> particles = new ArrayList<>();
}
