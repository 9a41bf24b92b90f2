/*
 * Draws one word per call with a three-part animation. Pulsing radial-gradient sparkles scatter
 * over the word, the word scales up and then fades out, and two cloud bitmaps slide along the
 * text's ends. prepare must run first: it sizes the cloud rectangles and makes one
 * WordSparkleState per word in wordStates. drawAnimated then builds each word's sparkles lazily on
 * its first draw and paints them. Only the call for the lowest word index also moves and draws the
 * clouds. onDrawWord works on its own, deriving scale and alpha from relativeProgress and the
 * frame count after the word's time ends.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Words scale in and fade out, with pulsing sparkles over each word and
 * cloud bitmaps sliding along both ends of the text.
 */

public class CloudSparkleEffect extends WordEffect {

    private RectF leftCloud;
    private RectF rightCloud;
    private Bitmap leftCloudBitmap;
    private Bitmap rightCloudBitmap;
    private Paint paint;
    /**
     * Frame window shared by every sparkle: it opens timeAdvanceShow frames before the style's
     * delay and closes timeLastShow frames after the appear span ends.
     */
    private int startFrame;
    private int endFrame;
    /**
     * Used for two things: the length of the word's scale-down-and-fade tail in onDrawWord, and
     * the frames the clouds take to slide into place.
     */
    private float sparkleDuration;
    private float fadeSpan;

    private float maxSparkleRadius;
    private float scaleStart = 1.6f;
    private float scaleEnd = 1.2f;

    /**
     * Keyed by word.wordIndex. Since SparseArray keeps keys sorted, keyAt(0) is the smallest
     * index, which drawAnimated uses to pick the one word that draws the clouds.
     */
    SparseArray<WordSparkleState> wordStates = new SparseArray<>();

    float[] gradientPositions;
    int[] gradientColors;

    private String fixedColor = String.valueOf(Color.WHITE);
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();
    private CycleInterpolator cycleInterpolator=new CycleInterpolator(1f);

    private Random random = new Random();

    public CloudSparkleEffect(VerticalTxtDraw vd, TxtSpiltHelper.TxtInfo ti) {
        super(vd, ti);
        startFrame = vd.style6.getTimeDelayFrame() - vd.style6.timeAdvanceShow;
        endFrame = vd.style6.getTimeDelayFrame() + vd.style6.getTimeAppearFrame() + vd.style6.timeLastShow;

        sparkleDuration = 21.6f;
        fadeSpan = 18f;


        FixDrawTxtParam.builder().setDrawType(1).setFixedTxtColor(fixedColor);


        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // Stops at 0, 0.25, 0.35 and 1 give an opaque white core, a slightly translucent white
        // ring, an opaque coloured band and a transparent rim.
        gradientPositions = new float[]{0, 0.25f, 0.35f, 1f};
        gradientColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 255),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 220),
                TxtSpiltHelper.changeAlpha(0xFFFFC601, 255),
                Color.TRANSPARENT

        };

        // Both clouds go through the style's shared bitmap cache under fixed keys, so every effect
        // instance reuses the same decoded bitmaps.
        leftCloudBitmap = SubtitleScene.loadBitmapCached(vd.style6.bmpCacheHm, "TxtKadian_49_cloud_left", R.drawable.txt_xiangyun_left, "");
        rightCloudBitmap = SubtitleScene.loadBitmapCached(vd.style6.bmpCacheHm, "TxtKadian_49_cloud_right", R.drawable.txt_xiangyun_right, "");

    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        maxSparkleRadius= host.getRealWidth(10);

        // The cloud's height in design units is 53, so ratio scales it until its height equals 70%
        // of the text's width. Example: text 200 px wide gives a height of 140 px, with the width
        // kept at 109:53 of that.
        float w=txtInfo.getTxtShowRectF().width()*0.7f;
        float ratio=w/host.getRealWidth(53);

        leftCloud=new RectF(0,0,host.getRealWidth(109)*ratio,host.getRealWidth(53)*ratio);
        rightCloud=new RectF(0,0,host.getRealWidth(109)*ratio,host.getRealWidth(53)*ratio);

        // Every word of every line gets an empty state, so the lookup in drawAnimated finds one
        // for any word of this text.
        for (int i = 0; i < txtInfo.mLineList.size(); i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            for (int j = 0; j < line.words.size(); j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordSparkleState state = new WordSparkleState();
                wordStates.put(word.wordIndex, state);
                state.word = word;
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int frameInset, float relativeProgress, int frameIndex, float summaryCost) {

        WordSparkleState state = wordStates.get(word.wordIndex);
        // Sparkles are generated on the first draw of each word, taking their positions from the
        // word's show rect as it is at that moment.
        if (!state.initialized)
            state.initSparkles(frameInset, summaryCost);
        // Sparkles fade over the last 27 frames (1.5 × 18) of the shared window.
        float fadeSpan0=1.5f*fadeSpan;
        for (Sparkle sk : state.sparkles) {
            if (frameIndex >= sk.startFrame && frameIndex < sk.endFrame) {
                // one pulse cycle lasts speed * 60 frames
                float validProgress = (frameIndex - sk.startFrame) /( sk.speed*60f);
                // The absolute sine gives two bumps per cycle. Example: speed 2 makes a 120-frame
                // cycle; after 30 frames progress is 0.25, so a plain sparkle is at full radius
                // and a mirrored one is at 0 and is skipped. Mirrored sparkles therefore peak when
                // plain ones vanish.
                float r;
                if (sk.mirrored)
                    r =1-Math.abs(cycleInterpolator.getInterpolation(validProgress));
                else
                    r = Math.abs(cycleInterpolator.getInterpolation(validProgress));

                float radius = sk.radius * r;
                if (radius > 0) {
                    // A fresh gradient is built each frame because both the radius and the centre
                    // feed the shader.
                    RadialGradient radialGradient = new RadialGradient(sk.centerX, sk.centerY, radius, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                    paint.setShader(radialGradient);

                // Linear fade. Example: at endFrame − 27 alpha is 255; at endFrame − 1, fix is 26
                // and alpha is int(255 − 245.6) = 9.
                if (frameIndex >= sk.endFrame - fadeSpan0) {//结束慢慢消失

                        float fix=frameIndex-sk.endFrame+fadeSpan0;
                        paint.setAlpha((int) (255-255*fix/fadeSpan0 ));
                    } else {
                        paint.setAlpha(255);
                    }

                    canvas.drawCircle(sk.centerX, sk.centerY, radius, paint);
                }

            } else {
                paint.setAlpha(0);
            }
        }
        // The clouds are text-wide, so only the first word's call draws them.
        if (word.wordIndex != wordStates.keyAt(0))
            return;
        // The slide lasts sparkleDuration frames after startFrame. Outside that span, before it as
        // well as after, ratio stays 1, the resting position.
        float ratio=1;
        if (frameIndex>=startFrame&&frameIndex<=startFrame+sparkleDuration)
            ratio=(frameIndex-startFrame)/sparkleDuration;

        // The left cloud's top slides up from the text's top edge to three quarters of its width
        // above it.
        leftCloud.offsetTo(txtInfo.getTxtShowRectF().left-leftCloud.height()/2,txtInfo.getTxtShowRectF().top-leftCloud.width()*3/4f *ratio);
        // The right cloud starts three quarters of its width above the text's bottom and slides
        // down to rest at the bottom edge.
        rightCloud.offsetTo(txtInfo.getTxtShowRectF().left-rightCloud.height()/2,txtInfo.getTxtShowRectF().bottom-rightCloud.width()*((1-ratio)*3)/4f);


        canvas.save();

        // Each cloud is rotated 90° about its own centre, so its long side runs vertically. That
        // is why x is offset by half the height, not half the width.
        canvas.rotate(90,leftCloud.centerX(),leftCloud.centerY());
        // The clouds use the same paint as the sparkles, so they take the alpha left by the last
        // sparkle handled in this call.
        canvas.drawBitmap(leftCloudBitmap,null,leftCloud,paint);

        canvas.restore();
        canvas.save();
        canvas.rotate(90,rightCloud.centerX(),rightCloud.centerY());
        canvas.drawBitmap(rightCloudBitmap,null,rightCloud,paint);
        canvas.restore();

    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int frameInset, float relativeProgress, int frameIndex, float summaryCost) {

        // The word is drawn animated from when progress starts until sparkleDuration frames after
        // its own time (frameInset + summaryCost) ends. After that it is not drawn at all.
        if (relativeProgress > 0 && frameIndex < frameInset + summaryCost + sparkleDuration) {
            int alpha = 255;
            int originAlpha = textPaint.getAlpha();
            float scaleRatio;
            if (relativeProgress < 1) {
                // While the word is being reached, it grows from 1× to scaleStart (1.6×) along a
                // decelerating curve.
                scaleRatio = (scaleStart - 1) * decelerator.getInterpolation(relativeProgress) + 1;
            } else {
                // f counts frames after the word's time. Example: f = 10.8 of 21.6 gives alpha
                // int(127.5) = 127 and a scale of 1.6 − 0.4 × 0.5 = 1.4.
                float f = frameIndex - frameInset - summaryCost;
                alpha = (int) ((1 - f / sparkleDuration) * 255);
                scaleRatio = scaleStart - (scaleStart - scaleEnd) * f / sparkleDuration;
                if (alpha < 0) alpha = 0;
            }

            // The computed alpha only lowers the paint's own alpha, and the original is put back
            // after drawing.
            textPaint.setAlpha(alpha > originAlpha ? originAlpha : alpha);

            canvas.save();
            canvas.scale(scaleRatio, scaleRatio, word.drawX + word.txtWidth / 2, word.bottomY - word.txtHeight / 2);
            host.drawWord(canvas, textPaint, word);
            canvas.restore();

            textPaint.setAlpha(originAlpha);
        } else
        if(relativeProgress<=0){
            canvas.save();
            host.drawWord(canvas, textPaint, word);
            canvas.restore();
        }

    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    class Sparkle {
        float centerX;
        float centerY;

        float radius;
        float startFrame;
        float endFrame;
        float speed;//s

        //镜像
        public boolean mirrored = false;
    }

    class WordSparkleState {
        TxtSpiltHelper.OneWord word;

        boolean initialized = false;

        List<Sparkle> sparkles = new ArrayList<>();

        public void initSparkles(int frameInset, float summaryCost) {
            initialized = true;
            float d = sparkleDuration;

            sparkles.addAll(generateFrameSparkles());
        }

        private List<Sparkle> generateFrameSparkles() {
            List<Sparkle> sparkles = new ArrayList<>();

            // Each word gets 6 to 11 sparkles at random points inside its show rect, with radii
            // from 0 up to maxSparkleRadius.
            int sparkleCount = random.nextInt(6) + 6;
            for (int i = 0; i < sparkleCount; i++) {
                Sparkle sk = new Sparkle();
                sk.centerX = word.getWordShowRectF().left + random.nextFloat() * word.getWordShowRectF().width();
                sk.centerY = word.getWordShowRectF().top + random.nextFloat() * word.getWordShowRectF().height();

                sk.radius = maxSparkleRadius * random.nextFloat();
                // speed runs from 1 to 3. drawAnimated turns it into a pulse cycle of speed × 60
                // frames, so 60 to 180 frames.
                sk.speed = 1+random.nextFloat()*2;


                sk.startFrame = startFrame;
                sk.endFrame = endFrame;

                // Even-numbered sparkles run in opposite phase to odd ones, so the word never goes
                // fully dark or fully lit at once.
                sk.mirrored = i % 2 == 0;
                sparkles.add(sk);

            }

            return sparkles;
        }
    }

}
