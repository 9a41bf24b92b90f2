/*
 * Reveals each word along its glyph outline with a pen bitmap that follows the stroke. On the
 * first frame a word is drawn, its outline path, total contour length and timed heart particles
 * are built and cached by wordIndex. Within the word's window, the outline prefix matching
 * progress is stroked into an off-screen mask, and the word is drawn in a layer and cut down to
 * that mask. The pen is placed with its nib at the end of that prefix, and particles that are due
 * launch from there. Active particles then drift, rise, grow and fade on every later frame until
 * their own life ends. prepare must run first, since it sets the pen size, padding and particle
 * scales from the canvas width.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.R;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 手写动画效果类
 * 实现笔触书写文字的动态效果，包括：
 * 1. 笔触沿字体路径书写
 * 2. 爱心粒子飘散效果
 * 3. 文字逐笔显示效果
 */
public class HandWriteScene extends WordEffect {
    // Configuration (constants and tunable parameters)
    float particleMaxScale = 2.5f;
    /**
     * Scale a particle starts at before growing toward its targetScale.
     */
    float minScale = 0.2f;
    /**
     * Per-frame horizontal speed factor, 0.2% of canvas width.
     */
    float driftScale;
    /**
     * Per-frame upward speed factor, 0.5% of canvas width.
     */
    float riseScale;
    /**
     * Frames at the end of a particle's life over which it fades out.
     */
    float fadeDuration;

    /** 粒子总存活时间（帧数），越大飘得越久 */
    float particleLife;
    /**
     * Margin in pixels around the word's rect inside the mask bitmap.
     */
    int wordPadding;
    /** 粒子发射间隔参考帧数：单字时长与其比值决定每字粒子数量 */
    float strokeSpeed;
    /**
     * Pen image size in its own pixels; the defaults apply to the built-in pen and are replaced by
     * a loaded custom pen's size.
     */
    float penImgHeight = 146f;
    float penImgWidth = 100f;
    float rectWidth;
    float rectHeight;
    float particleSize;
    /**
     * Nib position inside the pen image, in the image's own pixels.
     */
    float penAnchorY = 145f;
    float penAnchorX = 18f;
    /**
     * Nib position scaled to the drawn pen size, subtracted from the path point to place the pen.
     */
    float penOffsetY;
    float penOffsetX;
    Paint particlePaint;
    Bitmap heartBitmap;
    Bitmap penBitmap;
    Paint strokePaint;
    Random random;
    /**
     * Per-word outline, length and particles keyed by wordIndex, built once and reused on later
     * frames.
     */
    SparseArray<WordPath> wordCache;

    /**
     * 构造函数，初始化手写动画所需的资源
     * 
     * @param drawTxt 文字绘制对象
     * @param txtInfo 文字分割信息
     */
    public HandWriteScene(VerticalTxtDraw drawTxt, TxtSpiltHelper.TxtInfo txtInfo) {
        super(drawTxt, txtInfo);

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        this.particlePaint = new Paint();
        wordCache = new SparseArray<>();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);

        // 载入笔触样式
        if (FileUtils2.isFileExists(style.handTxtPenPath)) {
            if(style.bmpCacheHm.containsKey(style.handTxtPenPath)){
                penBitmap = style.bmpCacheHm.get(style.handTxtPenPath);
            }else {
                penBitmap = ImageUtils.getBitmap(style.handTxtPenPath);
                style.bmpCacheHm.put(style.handTxtPenPath,penBitmap);
            }

            if(penBitmap!=null){
                penImgWidth = penBitmap.getWidth();
                penImgHeight = penBitmap.getHeight();
                if (!TextUtils.isEmpty(style.handTxtPenAnchorX)) {
                    penAnchorX = Float.parseFloat(style.handTxtPenAnchorX);
                }
                if (!TextUtils.isEmpty(style.handTxtPenAnchorY)) {
                    penAnchorY = Float.parseFloat(style.handTxtPenAnchorY);
                }
            }
        }
        // 获取爱心粒子样式
        if (FileUtils2.isFileExists(style.handTxtParticlePath)) {
            if(style.bmpCacheHm.containsKey(style.handTxtParticlePath)){
                heartBitmap = style.bmpCacheHm.get(style.handTxtParticlePath);
            }else {
                heartBitmap = ImageUtils.getBitmap(style.handTxtParticlePath);
                style.bmpCacheHm.put(style.handTxtParticlePath,heartBitmap);
            }

        }
        // 获取爱心粒子默认图
        if(heartBitmap==null){
            if(style.bmpCacheHm.containsKey("kadian_28_"+"heart")){
                heartBitmap = style.bmpCacheHm.get("kadian_28_"+"heart");
            }else {
                heartBitmap = ImageUtils.getBitmap(R.drawable.txt_ani_heart);
                style.bmpCacheHm.put("kadian_28_"+"heart",heartBitmap);
            }

        }

        //获取书写笔动态图默认图
        if(penBitmap == null){
            if(style.bmpCacheHm.containsKey("kadian_28_"+"hand")){
                penBitmap = style.bmpCacheHm.get("kadian_28_"+"hand");
            }else {
                penBitmap = ImageUtils.getBitmap(R.drawable.txt_ani_hand);
                style.bmpCacheHm.put("kadian_28_"+"hand",penBitmap);
            }
        }

        this.random = new Random();
        this.fadeDuration = 21;

    }

    /**
     开始执行预备动画
     ** @param canvas 画布
     */
    @Override
    public void prepare(Canvas canvas){
        super.prepare(canvas);

        // 笔图绘制尺寸及笔尖锚点偏移
        rectWidth = canvas.getWidth() * 0.1f;
        rectHeight = rectWidth * penImgHeight / penImgWidth;
        penOffsetX = rectWidth * penAnchorX / penImgWidth;
        penOffsetY = rectHeight * penAnchorY / penImgHeight;
        wordPadding = (int) (canvas.getWidth()*0.025f);
        // strokeSpeed and particleLife are fixed frame counts, not scaled by canvas size.
        strokeSpeed = 4.2f;
        particleLife = 96f;
        // 像素比例，将固定像素值转换为相对于画布宽度的比例
        driftScale = canvas.getWidth() * 0.002f;
        riseScale = canvas.getWidth() * 0.005f;
        particleSize = canvas.getWidth() * 0.03f;
    }

    /**
     * 核心动画绘制方法，渲染手写动画效果
     * 
     * @param canvas 画布，用于绘制图形
     * @param oneWord 要绘制的单个字符对象
     * @param paint 文字画笔，包含文字样式
     * @param startFrame 动画开始帧数
     * @param progress 动画进度（0-1之间）
     * @param absAniIndex 当前动画帧索引
     * @param duration 动画持续帧数
     */
    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float progress, int absAniIndex, float duration) {
        // Nothing, particles included, is drawn before the word starts.
        if (absAniIndex < startFrame) return;

        WordPath wordCacheInst = wordCache.get(oneWord.wordIndex);
        if (wordCacheInst == null) {
            wordCacheInst = new WordPath();
            // Words without their own style fall back to host.style6.
            wordCacheInst.path = buildWordPath(canvas.getWidth(),strokePaint,oneWord,oneWord.textStyle==null?host.style6: oneWord.textStyle);

            // PathMeasure.getLength covers only the current contour, so every contour is added to
            // get the whole outline length.
            PathMeasure tempMeasure = new PathMeasure(wordCacheInst.path, false);
            wordCacheInst.length = tempMeasure.getLength();
            while (tempMeasure.nextContour()) {
                wordCacheInst.length += tempMeasure.getLength();
            }
            // The particle count comes from how many strokeSpeed units fit in duration; duration
            // 30 gives 7.1, the middle branch, 30 / 6.3 = 4 particles, and timeUnit 30 / 5 = 6
            // starts them 6, 12, 18 and 24 frames after startFrame.
            int particleCount = 1;
            if(duration / strokeSpeed > 10){
                particleCount  = (int)(duration / (strokeSpeed*2f));
            }else if(duration / strokeSpeed > 5){
                particleCount  = (int)(duration / (strokeSpeed*1.5f));
            }
            else if(duration / strokeSpeed > 3){
                particleCount  = (int)(duration / (strokeSpeed*1.2f));
            }
            float timeUnit = duration*1.0f / (particleCount+1);
            for (int i = 0; i < particleCount; i++) {
                Particle particle = new Particle();
                particle.startTime = (i+1)*timeUnit + startFrame;
                // Life is 70% to 100% of particleLife, 67.2 to 96 frames.
                particle.duration = particleLife * (0.7f + random.nextFloat() * 0.3f);
                particle.endTime = particle.startTime + particle.duration;
                wordCacheInst.particles.add(particle);
            }
            wordCache.put(oneWord.wordIndex,wordCacheInst);
        }

        if(absAniIndex>=startFrame&&absAniIndex<startFrame+duration){
            // Outline length to show at this progress, measured across all contours.
            float length = wordCacheInst.length * progress;
            applyStyle(strokePaint,canvas.getWidth(),oneWord.textStyle==null?host.style6: oneWord.textStyle);
            // A new mask is allocated each frame, sized to the word plus wordPadding on each side,
            // and recycled after compositing.
            Bitmap mask = Bitmap.createBitmap((int) oneWord.getWordShowRectF().width()+wordPadding*2, (int) oneWord.getWordShowRectF().height()+wordPadding*2, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.save();
            // Shifts coordinates so the word's top-left lands wordPadding in from the mask's
            // corner.
            maskCanvas.translate(-oneWord.getWordShowRectF().left+wordPadding, -oneWord.getWordShowRectF().top+wordPadding);
            PathMeasure pathMeasure = new PathMeasure(wordCacheInst.path, false);
            float[] pos = new float[2];
            // If the first contour is shorter than the target, it and later contours are drawn
            // whole until one would pass the target, which is drawn only up to the remainder;
            // contours of 40, 30 and 50 with target 80 draw 40, 30, then 10. pos ends at the last
            // point drawn.
            if (pathMeasure.getLength() < length) {
                Path dst = new Path();
                pathMeasure.getSegment(0, pathMeasure.getLength(), dst, true);
                pathMeasure.getPosTan(pathMeasure.getLength(), pos, null);
                maskCanvas.drawPath(dst, strokePaint);
                boolean isContinue = true;
                float sum = 0;
                sum += pathMeasure.getLength();
                while (pathMeasure.nextContour() && isContinue) {
                    if (sum + pathMeasure.getLength() > length) {
                        dst = new Path();
                        float distance = length-sum;
                        pathMeasure.getSegment(0, distance, dst, true);
                        pathMeasure.getPosTan(distance, pos, null);
                        maskCanvas.drawPath(dst, strokePaint);
                        isContinue = false;
                    } else{
                        sum += pathMeasure.getLength();
                        dst = new Path();
                        pathMeasure.getSegment(0, pathMeasure.getLength(), dst, true);
                        pathMeasure.getPosTan(pathMeasure.getLength(), pos, null);
                        maskCanvas.drawPath(dst, strokePaint);
                    }
                }
            } else {
                Path dst = new Path();
                pathMeasure.getSegment(0, length, dst, true);
                pathMeasure.getPosTan(length, pos, null);
                maskCanvas.drawPath(dst, strokePaint);
            }
            maskCanvas.restore();
            // The layer isolates the DST_IN step: the word is drawn, then the mask keeps only word
            // pixels that lie under drawn stroke pixels.
            int saveCount = canvas.saveLayer(null, strokePaint);
            host.drawWord(canvas, paint, oneWord);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, oneWord.getWordShowRectF().left-wordPadding, oneWord.getWordShowRectF().top-wordPadding, strokePaint);
            // Cleared so strokePaint is not left in DST_IN mode for its next use.
            strokePaint.setXfermode(null);
            mask.recycle();
            canvas.restoreToCount(saveCount);

            RectF dstf = new RectF();
            dstf.left = pos[0] - penOffsetX;
            dstf.top = pos[1] - penOffsetY;
            dstf.right = dstf.left + rectWidth;
            dstf.bottom = dstf.top + rectHeight;

            // The pen is offset so its nib sits on pos.
            canvas.drawBitmap(penBitmap, null, dstf, null);

            // Particles launch only while the word is being written, each from the pen position on
            // the first frame inside its time span.
            for (Particle particle : wordCacheInst.particles) {
                if(absAniIndex>=particle.startTime&&absAniIndex<particle.endTime){
                    if(!particle.active){
                        particle.launch(pos[0],pos[1]);
                    }
                }
            }
        }else{
            // After the window the word is drawn whole.
            host.drawWord(canvas,paint,oneWord);
        }

        // Runs on every frame after startFrame, so particles launched during the window keep
        // moving after the word is complete.
        for (Particle particle : wordCacheInst.particles) {
            if (absAniIndex >= particle.startTime && absAniIndex < particle.endTime) {
                if (particle.active) {
                    // Linear motion from the launch point; riseY is negative, so y decreases and
                    // the particle moves up.
                    float elapsed = absAniIndex -particle.startTime;
                    float driftedX = particle.originX + particle.driftX * elapsed;
                    float risenY = particle.originY + particle.riseY * elapsed;
                    float lifeProgress = elapsed / particle.duration;
                    // Grows linearly from minScale to targetScale over its life.
                    float currentScale = minScale + (particle.targetScale - minScale) * lifeProgress;
                    // 淡出
                    float fadeStart = particle.endTime - fadeDuration;
                    // With endTime 100, fadeStart is 79 and frame 90 gives alpha (1 - 11/21) * 255
                    // = 121.
                    if (absAniIndex > fadeStart) {
                        int alpha = (int) ((1f - (absAniIndex - fadeStart) / fadeDuration) * 255);
                        particlePaint.setAlpha(alpha);
                    } else {
                        particlePaint.setAlpha(255);
                    }

                    canvas.save();
                    // Scales about the particle's center so the particleSize square grows in
                    // place.
                    canvas.scale(currentScale, currentScale, driftedX, risenY);
                    float halfSize = particleSize / 2f;
                    canvas.drawBitmap(heartBitmap, null,
                            new RectF(driftedX - halfSize, risenY - halfSize,
                                    driftedX + halfSize, risenY + halfSize), particlePaint);
                    canvas.restore();
                }
            }
        }

    }

    /**
     * A heart particle; its times are absolute frame numbers fixed when the word's cache entry is
     * built, and launch sets its motion fields once.
     */
    class Particle {
        float originX;
        float originY;
        float driftX;
        float riseY;
        float duration;
        float startTime;
        float endTime;
        boolean active;
        float targetScale;

        void launch(float anchorX, float anchorY) {
            if (active) return;
            active = true;
            this.originX = anchorX;
            this.originY = anchorY;
            // driftX starts in [-1, 1) and riseY in (-1, -0.45]; both are then multiplied by
            // canvas-width factors.
            this.driftX = (random.nextFloat() - 0.5f) * 2f;
            this.riseY = -(0.45f + random.nextFloat() * 0.55f);
            // 避免水平速度太小（长期原地打转）
            if (this.driftX >= 0 && this.driftX < 0.2f) this.driftX += 0.2f;
            else if (this.driftX < 0 && this.driftX > -0.2f) this.driftX -= 0.2f;
            // A raw driftX of 0.1 becomes 0.3, then 0.648 pixels per frame on a 1080-wide canvas
            // where driftScale is 2.16.
            this.driftX = this.driftX*driftScale;
            this.riseY = this.riseY*riseScale;
            // Final size is 80% to 100% of particleMaxScale, 2.0 to 2.5.
            this.targetScale = (0.8f + random.nextFloat() * 0.2f) * particleMaxScale;
        }
    }

    /**
     * Cached per word: the outline path in canvas coordinates, its summed contour length and its
     * particles.
     */
    class WordPath {
        Path path;
        List<Particle> particles = new ArrayList<>();
        float length;
    }

    /**
     * The outline is taken at the word's drawX and drawY, so the path lines up with where host
     * draws the word and with the mask translation based on the word rect.
     */
    public Path buildWordPath(int canvasWidth, Paint paint, TxtSpiltHelper.OneWord oneWord,ShotImageTextStyle shotImageTextStyle){

        applyStyle(paint,canvasWidth,shotImageTextStyle);
        Path wordCacheInst = new Path();
        paint.getTextPath(oneWord.txt, 0, oneWord.txt.length(), oneWord.drawX, oneWord.drawY, wordCacheInst);

        return wordCacheInst;
    }

    private void applyStyle(Paint paint,int canvasWidth,ShotImageTextStyle shotImageTextStyle) {
        // reset clears any xfermode, alpha or other setting left from an earlier use before the
        // style is applied.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setLetterSpacing(shotImageTextStyle.getLetterSpace());
        float wordSize = TxtSpiltHelper.getRelateTxtSize(shotImageTextStyle.getSize(),canvasWidth);
        paint.setTextSize(wordSize);

        // Bold and italic are applied as Typeface styles on the loaded font.
        Typeface typeface = TxtSpiltHelper.getFontType(shotImageTextStyle.getTypeFaceFilePath());
        if(shotImageTextStyle.isTxtStyleBold()&&shotImageTextStyle.isTxtStyleItalics()){
            paint.setTypeface(Typeface.create(typeface,Typeface.BOLD_ITALIC));
        }else if(shotImageTextStyle.isTxtStyleBold()){
            paint.setTypeface(Typeface.create(typeface,Typeface.BOLD));
        }else if(shotImageTextStyle.isTxtStyleItalics()){
            paint.setTypeface(Typeface.create(typeface,Typeface.ITALIC));
        }else {
            paint.setTypeface(typeface);
        }
        // Opaque white stroke, so mask pixels have full alpha wherever the outline has been drawn.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setUnderlineText(shotImageTextStyle.isTxtStyleUnderline());
        paint.setStrikeThruText(shotImageTextStyle.isTxtStyleDeleteLine());
    }



}
