/*
 * Draws each word as if handwritten: the word's outline is traced a little further each frame as a
 * white stroke, and that stroke masks the normally drawn word. A pen bitmap follows the tip of the
 * traced outline, and sparks launched from that tip drift upward, grow and fade. prepare sizes the
 * pen and spark motion from the canvas width, so it must run before drawWord. On the first frame
 * it draws a word, drawWord builds a Glyph for that word index and keeps it in glyphCache for
 * later frames; the Glyph holds the outline path, its total length and the spark schedule.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//手写
public class HandWriteParticleAnim extends TextEffect {
    /**
     * Set to 4.2 in prepare; frameCnt divided by it picks one of four spark-count rules in
     * drawWord.
     */
    float stepDistance;                  // 计算火花数量用的帧步长
    float particleSize;                  // 火花在屏幕上显示的大小（像素）
    float jitterX;             // X轴抖动，让火花向画面左右偏移
    float jitterY;            // Y轴抖动，让火花呈垂直云雾状扩散
    float fadeDuration;                // 消失淡出时间
    float sparkScale = 2.5f;         // 火花最大缩放倍率
    float minScale = 0.2f;               // 火花初始缩放倍率（从小到大）
    /**
     * Set to 96 in prepare; each spark lives a random 70% to 100% of it, about 67 to 96 frames.
     */
    float particleLife;             // 火花生命周期（帧数长度）
    // 🖋 笔头在图片中的锚点坐标（笔头尖端的像素坐标）
    // 笔头图片尺寸（与锚点保持同比例）
    float penAnchorX = 18f;
    /**
     * These defaults apply when the style's pen file is missing; a loaded style pen image replaces
     * the width and height with its own.
     */
    float penAnchorY = 145f;
    float penWidth = 100f;
    float penHeight = 146f;
    /**
     * Margin added on every side of the word rect for the mask bitmap (2.5% of canvas width), so
     * stroke pixels that reach past the rect still land inside the bitmap.
     */
    int glowPadding;
    private Paint particlePaint;
    private Bitmap handBitmap;
    private Bitmap particleBitmap;
    private Random random;
    private Paint strokePaint;
    /**
     * Keyed by wordIndex and never cleared here, so a word's path and spark schedule are built
     * once and reused on every later frame.
     */
    private SparseArray<Glyph> glyphCache;

    // 生成的视觉宽高（等比缩放）
    float boxWidth;
    float boxHeight;

    /**
     * Pen-tip anchor scaled from image pixels into pen-box pixels; subtracting it from the tip
     * point puts the pen's tip on the outline.
     */
    float anchorOffsetX;
    float anchorOffsetY;
    /**
     * Each bitmap is resolved in order: the style's file path, cached under that path; if the file
     * is missing or fails to decode, a built-in drawable cached under a fixed key. Only a loaded
     * style pen image sets the pen size and anchor.
     */
    public HandWriteParticleAnim(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        new DecelerateInterpolator();
        new AccelerateInterpolator();
        particlePaint = new Paint();
        // 初始化 Glyph 缓存
        glyphCache = new SparseArray<>();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);

        if (FileUtils2.isFileExists(style.handTxtPenPath)) {
            if (style.bmpCacheHm.containsKey(style.handTxtPenPath) ){
                handBitmap = style.bmpCacheHm.get(style.handTxtPenPath);
            } else {
                handBitmap = ImageUtils.getBitmap(style.handTxtPenPath);
                style.bmpCacheHm.put(style.handTxtPenPath, handBitmap);
            }

            if(handBitmap != null){
                penWidth = handBitmap.getWidth();
                penHeight = handBitmap.getHeight();

                // Anchor strings are in the pen image's pixel space; a non-numeric value makes
                // Float.parseFloat throw NumberFormatException.
                if(!TextUtils.isEmpty(style.handTxtPenAnchorX)){
                    penAnchorX = Float.parseFloat(style.handTxtPenAnchorX);
                }
                if(!TextUtils.isEmpty(style.handTxtPenAnchorY)){
                    penAnchorY = Float.parseFloat(style.handTxtPenAnchorY);
                }
            }
        }

        if (FileUtils2.isFileExists(style.handTxtParticlePath)) {
            if (style.bmpCacheHm.containsKey(style.handTxtParticlePath) ){
                particleBitmap = style.bmpCacheHm.get(style.handTxtParticlePath);
            } else {
                particleBitmap = ImageUtils.getBitmap(style.handTxtParticlePath);
                style.bmpCacheHm.put(style.handTxtParticlePath, particleBitmap);
            }
        }
        // This also catches a null that was cached for a style file that failed to decode, because
        // containsKey is true and get returns null.
        if (particleBitmap == null) {
            if (style.bmpCacheHm.containsKey("kadian_28_heart") ){
                particleBitmap = style.bmpCacheHm.get("kadian_28_heart");
            } else {
                particleBitmap = ImageUtils.getBitmap(R.drawable.txt_ani_heart);
                style.bmpCacheHm.put("kadian_28_heart", particleBitmap);
            }
        }
        if (handBitmap == null) {
            if (style.bmpCacheHm.containsKey("kadian_28_hand") ){
                handBitmap = style.bmpCacheHm.get("kadian_28_hand");
            } else {
                handBitmap = ImageUtils.getBitmap(R.drawable.txt_ani_hand);
                style.bmpCacheHm.put("kadian_28_hand", handBitmap);
            }
        }
        random = new Random();

        // ===== 参数（直接写死） =====
        fadeDuration = 21;
    }

    /**
     * All sizes are relative to canvas width. On a 1080px canvas: pen box 108px wide, glowPadding
     * 27, particleSize 32.4, jitterX 2.16 and jitterY 5.4.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        //先看宽度多少
        boxWidth = canvas.getWidth() * 0.1f;
        // Keeps the pen image's aspect ratio: with the default 100x146 pen, 108 wide gives 157.68
        // high.
        boxHeight = boxWidth * penHeight / penWidth;

        // With the default anchor (18,145) and a 108x157.68 box, the offsets are 19.44 and 156.6.
        anchorOffsetX = (boxWidth * penAnchorX) / penWidth;
        anchorOffsetY = (boxHeight * penAnchorY) / penHeight;
        glowPadding = (int) (canvas.getWidth() * 0.025f);
        stepDistance = 4.2f;
        particleLife = 96;
        jitterX = canvas.getWidth() * 0.002f;
        jitterY = canvas.getWidth() * 0.005f;

        particleSize = canvas.getWidth() * 0.03f;
    }

    /**
     * Before startFrame nothing is drawn. Inside the effect window the revealed outline masks the
     * plain word and the pen sits at the tip. After the window the plain word is drawn. Sparks
     * draw in both phases while they are alive.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneTxt, TextPaint textPaint, int startFrame,
                         float curEffectInterpolator, int curFrame,
                         float frameCnt) {
        //还没开始渲染
        if (curFrame < startFrame) {
            return;
        }

        // The startFrame and frameCnt passed on the first call fix this word's spark schedule.
        Glyph glyph = glyphCache.get(oneTxt.wordIndex);
        if (glyph == null) {
            glyph = new Glyph();
            glyph.path = buildTextPath(canvas.getWidth(), strokePaint, oneTxt, oneTxt.textStyle == null ? scene.style4 : oneTxt.textStyle);
            // getLength covers only the current contour, so each letter contour is added in turn
            // to get the full traced length.
            PathMeasure measure = new PathMeasure(glyph.path, false);
            glyph.pathLength = measure.getLength();
            while (measure.nextContour()){
                glyph.pathLength += measure.getLength();
            }
            int sparkCount;
            // frameCnt 60 gives 60/4.2≈14.3>10, so 60/8.4 → 7 sparks; frameCnt 30 gives 4 sparks;
            // frameCnt 15 gives 2; up to 12.6 frames gives 1.
            if (frameCnt/stepDistance > 10) {
                sparkCount = (int)(frameCnt/(stepDistance *2));
            } else if (frameCnt/stepDistance > 5) {
                sparkCount = (int)(frameCnt/(stepDistance *1.5f));
            } else if (frameCnt/stepDistance > 3) {
                sparkCount = (int)(frameCnt/(stepDistance *1.2f));
            } else {
                sparkCount = 1;
            }
            // Sparks are spaced evenly inside the window, excluding both ends: 7 sparks over 60
            // frames start at +7.5, +15 … +52.5.
            float interval = (1.0f * frameCnt) / (sparkCount + 1);
            for (int i = 0; i < sparkCount; i++) {
                Spark sp = new Spark();
                sp.startTime = startFrame + interval * (i + 1);
                float life = particleLife * (0.7f + random.nextFloat() * 0.3f);
                sp.duration = life;
                sp.endTime = sp.startTime + life;
                glyph.sparks.add(sp);
            }

            glyphCache.put(oneTxt.wordIndex, glyph);
        }


        //完成后渲染正常文字
        if (curFrame < startFrame || curFrame >= startFrame + frameCnt) {
            scene.drawWordPlain(canvas, textPaint, oneTxt, scene.style4);
        } else {
            // drawP is a distance along all the contours laid end to end, so it can reach into any
            // later letter contour.
            float drawP = glyph.pathLength * curEffectInterpolator;
            // 1️⃣ 叠加描边
            applyTextStyle(strokePaint, canvas.getWidth(), oneTxt.textStyle == null ? scene.style4 : oneTxt.textStyle);
            // Mask bitmap covers the word rect plus padding; the translate maps the rect's
            // top-left to (glowPadding, glowPadding).
            Bitmap dstBmp = Bitmap.createBitmap((int) oneTxt.getWordShowRectF().width() + glowPadding * 2,
                    (int) oneTxt.getWordShowRectF().height() + glowPadding * 2,
                    Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(dstBmp);
            tmpCanvas.save();
            tmpCanvas.translate(-oneTxt.getWordShowRectF().left + glowPadding,
                    -oneTxt.getWordShowRectF().top + glowPadding);

            PathMeasure pathMeasure = new PathMeasure(glyph.path, false);

            float[] pt = new float[2];
            // If drawP lies past the first contour, whole contours are drawn until the one holding
            // drawP, which is drawn only up to it. Example: contours 100 and 80 with drawP 150
            // draw all of the first and 0..50 of the second. pt ends at the tip.
            if (pathMeasure.getLength() < drawP) {
                Path segment = new Path();
                pathMeasure.getSegment(0f, pathMeasure.getLength(), segment, true);
                pathMeasure.getPosTan(pathMeasure.getLength(), pt, null);
                tmpCanvas.drawPath(segment, strokePaint);
                float lengthMeasured = pathMeasure.getLength();
                boolean moveOn = true;
                while (pathMeasure.nextContour() && moveOn) {
                    if(pathMeasure.getLength() + lengthMeasured > drawP) {
                        Path newSegment = new Path();
                        pathMeasure.getSegment(0f, drawP - lengthMeasured, newSegment, true);
                        pathMeasure.getPosTan(drawP - lengthMeasured, pt, null);
                        tmpCanvas.drawPath(newSegment, strokePaint);
                        moveOn = false;
                    } else {
                        lengthMeasured += pathMeasure.getLength();
                        Path newSegment = new Path();
                        pathMeasure.getSegment(0f, pathMeasure.getLength(), newSegment, true);
                        pathMeasure.getPosTan(pathMeasure.getLength(), pt, null);
                        tmpCanvas.drawPath(newSegment, strokePaint);
                    }

                }

            } else {
                // drawP falls inside the first contour, so only its 0..drawP part is drawn.
                Path segment = new Path();
                pathMeasure.getSegment(0f, drawP, segment, true);
                pathMeasure.getPosTan(drawP, pt, null);
                tmpCanvas.drawPath(segment, strokePaint);
            }
            tmpCanvas.restore();
            // The plain word goes into an isolated layer. The mask drawn with DST_IN keeps only
            // the word pixels under the traced stroke, and restoring the layer composites the
            // result. The xfermode is cleared so the shared paint is not left in DST_IN mode.
            int layerId = canvas.saveLayer(null, strokePaint);
            scene.drawWordPlain(canvas, textPaint, oneTxt, scene.style4);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(dstBmp, oneTxt.getWordShowRectF().left - glowPadding, oneTxt.getWordShowRectF().top - glowPadding, strokePaint);
            strokePaint.setXfermode(null);
            dstBmp.recycle();
            canvas.restoreToCount(layerId);



            // Example: a tip at (500,300) with the default offsets puts the pen box's top-left at
            // (480.56, 143.4).
            RectF handPos = new RectF();
            handPos.left = pt[0] - anchorOffsetX;
            handPos.top = pt[1] - anchorOffsetY;
            handPos.right = handPos.left + boxWidth;
            handPos.bottom = handPos.top + boxHeight;

            // 按笔尖锚点对齐绘制笔头
            canvas.drawBitmap(handBitmap, null, handPos, null);
            // Each spark whose start frame has passed is launched from the current pen tip; launch
            // ignores sparks that are already launched.
            for (Spark spark : glyph.sparks) {
                if (curFrame >= spark.startTime && curFrame < spark.endTime && !spark.launched) {
                    spark.launch(pt[0], pt[1]);
                }
            }
        }

        // ---------- 绘制火花 ----------
        for (Spark spark : glyph.sparks) {
            // Age drives everything: position moves linearly from the origin, and scale grows
            // linearly from minScale to targetScale over the spark's duration.
            if (curFrame >= spark.startTime && curFrame < spark.endTime && spark.launched) {
                float life = (curFrame - spark.startTime);
                float curX = spark.originX + spark.driftX * life;
                float curY = spark.originY + spark.driftY * life;
                float progress = life / spark.duration;
                float scale = minScale + progress * (spark.targetScale - minScale);

                // Fade example: endTime 80 starts fading after frame 59; at frame 70, fade =
                // 1-11/21 ≈ 0.476, alpha 121.
                if (curFrame > spark.endTime - fadeDuration) {

                    float fade = 1 - (curFrame - (spark.endTime - fadeDuration)) / fadeDuration;
                    particlePaint.setAlpha((int) (fade * 255));
                } else {
                    particlePaint.setAlpha(255);
                }

                canvas.save();
                // Scaling about the spark's centre grows the particleSize square in place; at a
                // 2.5 scale, 32.4px becomes about 81px.
                canvas.scale(scale, scale, curX, curY);
                float half = particleSize / 2f;
                RectF dst = new RectF(curX - half, curY - half, curX + half, curY + half);
                canvas.drawBitmap(particleBitmap, null, dst, particlePaint);
                canvas.restore();
            }
        }
    }


    /**
     * 将一个 OneWord 按左下基线转换成 Path（用于逐帧 trim）
     * paint 用于正确测量字符位置（需与实际绘制字体、style 一致）
     */
    public Path buildTextPath(int surfaceWidth, Paint paint, TxtSpiltHelper.OneWord word, ShotImageTextStyle txtStyle) {
        // The paint is styled first because getTextPath uses its typeface, size and spacing;
        // drawX/drawY place the path at the word's baseline origin, so it lines up with the plain
        // word.
        applyTextStyle(paint, surfaceWidth, txtStyle);
        Path dest = new Path();

        String txt = word.txt;

        paint.getTextPath(txt, 0, txt.length(), word.drawX, word.drawY, dest);
        return dest;
    }


    private void applyTextStyle(Paint textPaint, int surfaceWidth,  ShotImageTextStyle txtStyle){
        // The reset also clears any transfer mode or settings left from earlier use of the shared
        // paint.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setLetterSpacing(txtStyle.getLetterSpace());
        textPaint.setTextSize(TxtSpiltHelper.getRelateTxtSize(txtStyle.getSize(), surfaceWidth));
        Typeface typeFace = TxtSpiltHelper.getFontType(txtStyle.getTypeFaceFilePath());
        if (txtStyle.isTxtStyleBold() && txtStyle.isTxtStyleItalics()) {
            typeFace = Typeface.create(typeFace, Typeface.BOLD_ITALIC);
            textPaint.setTypeface(typeFace);
        } else if (txtStyle.isTxtStyleBold()) {
            typeFace = Typeface.create(typeFace, Typeface.BOLD);
            textPaint.setTypeface(typeFace);
        } else if (txtStyle.isTxtStyleItalics()) {
            typeFace = Typeface.create(typeFace, Typeface.ITALIC);
            textPaint.setTypeface(typeFace);
        } else {
            textPaint.setTypeface(typeFace);
        }
        // In the DST_IN mask only the stroke's alpha matters, so full-alpha white keeps the word's
        // own colours.
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.STROKE);

        textPaint.setStrokeWidth(3f);

        textPaint.setUnderlineText(txtStyle.isTxtStyleUnderline());
        textPaint.setStrikeThruText(txtStyle.isTxtStyleDeleteLine());
    }
    // ---------- 单粒火花（含生命周期信息） ----------
    class Spark {
        /**
         * Timing fields are set when the spark is scheduled; origin, drift and targetScale are
         * filled once, on launch.
         */
        float originX, originY;
        float driftX, driftY;         // 漂移速度
        float startTime, endTime, duration;
        float targetScale;
        boolean launched;

        public void launch(float gx, float gy) {
            if (!this.launched) {
                this.launched = true;
                originX = gx;
                originY = gy;
                // driftX starts in [-1,1) and values within 0.2 of zero are pushed out, so every
                // spark drifts sideways. driftY lies in (-1,-0.45], always upward. On a 1080px
                // canvas that is about 0.43–2.16 px/frame sideways and 2.43–5.4 px/frame up.
                driftX = (random.nextFloat() - 0.5f) * 2f;
                driftY = - random.nextFloat() * 0.55f             -0.45f;
                if(driftX >= 0 && driftX < 0.2f){
                    driftX += 0.2f;
                } else if(driftX < 0 && driftX > -0.2f){
                    driftX -= 0.2f;
                }
                driftX *= jitterX;
                driftY *= jitterY;
                // targetScale falls between 2.0 and 2.5.
                targetScale = (0.8f + random.nextFloat() * 0.2f) * sparkScale;
            }
        }
    }


    /**
     * Per-word state built once: outline path, total length over all contours, and the spark
     * schedule.
     */
    class Glyph {
        Path path;
        float pathLength;
        List<Spark> sparks = new ArrayList<>();
    }
}
