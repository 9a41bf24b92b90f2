/*
 * Draws each word with a scale-up and fade-out, puts twinkling radial-gradient sparkles over every
 * word, and draws two cloud bitmaps that slide outward from the text edges. prepare must run
 * first: it sizes the cloud rects and puts one empty WordSparkles holder per word into
 * sparklesByWord, keyed by word index. drawWord fills a word's holder the first time it draws that
 * word. onWordDrawn scales the glyphs up to scaleMax while percent is below 1, then shrinks them
 * toward scaleEnd and fades them over fadeFrames. Both clouds are drawn only on the call for the
 * lowest word index, so they appear once per frame.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CloudSparkleEffect extends TextEffect {
    /**
     * Holds the sparkles of one word; started stops spawnSparkles from running a second time once
     * the word's first drawWord call has filled the list.
     */
    class WordSparkles{

        OneWord word;

        boolean started = false;

        List<Sparkle> sparkles = new ArrayList<>();
        /**
         * Adds 6 to 11 sparkles, since nextInt(6) gives 0 to 5, each at a random point inside the
         * word's show rectangle with a radius in [0, maxSparkleRadius) and a period in [1, 3).
         * Every sparkle copies the effect-wide startFrame and endFrame, so all words share one
         * active window. Even indexes get growing set, and drawWord starts those at full radius.
         */
        public void spawnSparkles(int startFrame,float period) {
            started = true;

            float duration = fadeFrames;
            int count = 6 + random.nextInt(6);
            for(int i = 0;i<count;i++){
                Sparkle sp = new Sparkle();
                sp.centerX = word.getWordShowRectF().left+ random.nextFloat()*word.getWordShowRectF().width();
                sp.centerY = word.getWordShowRectF().top + random.nextFloat()*word.getWordShowRectF().height();
                sp.maxRadius = maxSparkleRadius * (random.nextFloat());
                sp.period = 1 + random.nextFloat()*2;
                sp.startFrame = CloudSparkleEffect.this.startFrame;
                sp.endFrame = CloudSparkleEffect.this.endFrame;
                sp.growing = i%2 == 0;
                sparkles.add(sp);
            }
        }
    }

    /**
     * Plain data for one sparkle, in canvas coordinates; drawWord multiplies period by 60 frames
     * to get its cycle length.
     */
    class Sparkle{
        float startFrame;
        float endFrame;

        float maxRadius;
        float centerX;
        float centerY;
        float period;
        public boolean growing = false;
    }

    /**
     * scaleMax is the scale reached when percent hits 1; scaleEnd is the scale fadeFrames after
     * that.
     */
    private float scaleMax = 1.6f;
    private float scaleEnd = 1.2f;

    /**
     * The window for the whole effect, from style4 timing: for example a delay of 30 with 10
     * advance frames starts at 20, and 40 appear frames plus 15 last-show frames end it at 85.
     */
    private int startFrame;
    private int endFrame;
    private float maxSparkleRadius;
    private RectF leftCloudRect;
    private RectF rightCloudRect;
    /**
     * SparseArray keeps its keys sorted, so keyAt(0) in drawWord is the lowest word index.
     */
    SparseArray<WordSparkles> sparklesByWord = new SparseArray<>();

    private String colorText = String.valueOf(Color.WHITE);

    private DecelerateInterpolator decelerator = new DecelerateInterpolator();
    private CycleInterpolator cycleInterpolator = new CycleInterpolator(1f);
    /**
     * fadeFrames is 20 × 1.08 = 21.6 frames. fadeRadius is used only to derive the sparkle fade
     * time in drawWord: 18 × 0.5 × 3 = 27 frames.
     */
    private float fadeFrames;
    private float fadeRadius;

    private Paint paint;
    /**
     * Paired arrays for RadialGradient, which needs one stop per color. The last color is 0 (fully
     * transparent), so each sparkle fades to nothing at its rim.
     */
    float[] gradientStops;
    int[] gradientColors;

    public CloudSparkleEffect(TxtSceneDrawer base, TxtSpiltHelper.TxtInfo txtInfo) {
        super(base,txtInfo);

        startFrame = base.style4.getTimeDelayFrame() - base.style4.timeAdvanceShow;
        endFrame = base.style4.getTimeDelayFrame() + base.style4.getTimeAppearFrame() + base.style4.timeLastShow;

        fadeFrames = 20.0f * 1.08f;
        fadeRadius = 18f;

        FixDrawTxtParam.builder()
                .setDrawType(1)
                .setFixedTxtColor(colorText);


        paint = new Paint();
        paint.setStyle( Paint.Style.FILL );

        gradientStops = new float[]{ 0, .25f, 0.35f, 1 };
        gradientColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE,255),
                TxtSpiltHelper.changeAlpha(Color.WHITE,220),
                TxtSpiltHelper.changeAlpha(0xffffc601,255),
                0,
        };

        String cacheKy = "TxtKadian_"+49;

        // Both cloud bitmaps go through style4's shared bitmap cache under keys built from
        // cacheKy, so effects that use the same keys share the loaded images.
        cloudLeftBmp = SubtitleScene.loadBitmapCached(
                base.style4.bmpCacheHm,cacheKy+"_cloud_left", R.drawable.txt_xiangyun_left,"");
        cloudRightBmp = SubtitleScene.loadBitmapCached(
                base.style4.bmpCacheHm,cacheKy+"_cloud_right", R.drawable.txt_xiangyun_right,"");

    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Computed here rather than in the constructor because it depends on the scene's
        // real-width scaling.
        maxSparkleRadius = scene.getRealWidth(10);

        // Cloud height is 70% of the text block height. scale = cloudHeight / cloudRightWidth, so
        // each rect's height, cloudRightWidth × scale, equals cloudHeight. With real widths of 109
        // and 53 and a text height of 100, scale ≈ 1.32 and each rect is about 144 × 70.
        float cloudHeight = 0.7f * txtInfo.getTxtShowRectF().height();

        float cloudLeftWidth = scene.getRealWidth(109);
        float cloudRightWidth = scene.getRealWidth(53);
        float scale = cloudHeight/ cloudRightWidth;

        // Only the size is set here; drawWord moves both rects each frame with offsetTo.
        leftCloudRect = new RectF(0,0,
                cloudLeftWidth *scale, cloudRightWidth * scale);
        rightCloudRect = new RectF(0,0,
                cloudLeftWidth *scale,cloudRightWidth * scale);

        // Covers every word on every line; if two words share a wordIndex, the later holder
        // replaces the earlier one.
        int lineCount = txtInfo.mLineList.size();
        for(int lineIdx = 0; lineIdx<lineCount; lineIdx++){
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(lineIdx);
            int wcount = line.words.size();
            for(int wIdx=0;wIdx<wcount;wIdx++){
                OneWord wd = line.words.get(wIdx);
                WordSparkles sp = new WordSparkles();
                sparklesByWord.put(wd.wordIndex,sp);
                sp.word = wd;
            }
        }

    }

    @Override
    public boolean loadStyles() {
        return true;
    }

    private Bitmap cloudLeftBmp;
    private Bitmap cloudRightBmp;
    Random random  = new Random();

    @Override
    public void onWordDrawn(Canvas canvas, OneWord word, TextPaint paint, int frameOffset, float percent, int curFrame, float allTimes) {
        // There are three cases. While the word appears or within fadeFrames after frameOffset +
        // allTimes, it is drawn scaled and faded. With percent ≤ 0 it is drawn plain. Otherwise it
        // is not drawn.
        if(percent >0 &&  curFrame < frameOffset + allTimes+fadeFrames){
            int fadeAlpha = 255;
            int alpha = paint.getAlpha();
            float aPer = 1;
            float scale = 1;
            if(percent < 1){
                // DecelerateInterpolator with its default factor gives 1 − (1 − p)²: at percent
                // 0.5 this is 0.75, so scale = 0.6 × 0.75 + 1 = 1.45.
                scale = (scaleMax - 1)*decelerator.getInterpolation(percent)+1;
            }else{
                // leftTime counts frames past the end of the appearance. At leftTime 10.8, aPer =
                // 0.5, alpha = 127 and scale = 1.6 − 0.4 × 0.5 = 1.4.
                float leftTime = curFrame - frameOffset - allTimes;

                aPer = 1 -(leftTime)/ fadeFrames;
                fadeAlpha = (int)(255*aPer);
                scale = scaleMax - (scaleMax - scaleEnd)*(leftTime)/fadeFrames;
                if(fadeAlpha < 0){
                    fadeAlpha = 0;
                }

            }

            // Takes the lower of the fade alpha and the paint's current alpha, so a caller's
            // translucency is kept. The original alpha is put back after drawing so the next word
            // starts unchanged.
            paint.setAlpha(fadeAlpha>alpha?alpha:fadeAlpha);

            canvas.save();
            // Pivots on the word's centre: half its width right of drawX and half its height above
            // bottomY.
            canvas.scale(scale,scale,word.drawX + word.txtWidth/2f, word.bottomY - word.txtHeight/2f);

            scene.drawWordPlain(canvas,paint,word, scene.style4);
            canvas.restore();
            paint.setAlpha(alpha);
        }else if(percent <= 0){
            canvas.save();
            scene.drawWordPlain(canvas,paint,word, scene.style4);
            canvas.restore();
        }
    }

    @Override
    public void drawWord(Canvas canvas, OneWord word, TextPaint paint, int frameOffset, float percent, int curFrame, float times) {
        // Relies on prepare having put a holder for this wordIndex; get returns null for any other
        // index.
        WordSparkles sparkles = sparklesByWord.get(word.wordIndex);

        if(!sparkles.started){
            sparkles.spawnSparkles(frameOffset,times);
        }

        // fadeInTime is 27 frames, the length of the sparkle fade-out before endFrame.
        float fadeInTime = fadeRadius * 0.5f*3;
        for(Sparkle sp:sparkles.sparkles){
            if(curFrame < sp.startFrame || curFrame >= sp.endFrame){
                continue;
            }

            // timeAdd counts cycle units of period × 60 frames. CycleInterpolator(1) gives
            // sin(2πt), and its absolute value makes two pulses per unit.
            float timeAdd = (curFrame - sp.startFrame)/(sp.period * 60f);

            float per;

            if(sp.growing){
                // At timeAdd 0 the sine is 0, so growing sparkles start at full radius and shrink,
                // while the others start at zero and grow.
                per = 1-Math.abs(cycleInterpolator.getInterpolation(timeAdd));
            }else{
                per = Math.abs(cycleInterpolator.getInterpolation(timeAdd));
            }

            float radius = per * sp.maxRadius;
            // Skips zero radii, since RadialGradient rejects a non-positive radius.
            if(radius <= 0){
                continue;
            }
            // A new gradient is built for every sparkle on every frame because both centre and
            // radius change.
            RadialGradient gradient = new RadialGradient( sp.centerX, sp.centerY, radius,
                    gradientColors, gradientStops, Shader.TileMode.CLAMP);
            this.paint.setShader( gradient );

            // sparkles fade out shortly before the effect ends
            if(curFrame>=sp.endFrame - fadeInTime){
                // With endFrame 85, the fade starts at frame 58. At frame 71.5, left = 13.5 and
                // alpha = 255 − 13.5 × 255 / 27 ≈ 127.
                float left = (curFrame - sp.endFrame + fadeInTime);
                this.paint.setAlpha((int)(255 - left*255/fadeInTime));
            }else{
                this.paint.setAlpha(255);
            }

            canvas.drawCircle(sp.centerX, sp.centerY, radius, this.paint);

        }


        // leftTime runs from 0 to 1 over the first fadeFrames after startFrame; before and after
        // that window it stays 1, the fully spread position.
        float leftTime = 1;
        if(curFrame >= startFrame && curFrame <= startFrame + fadeFrames ){
            leftTime = (curFrame - startFrame)/fadeFrames;
        }


        // the clouds slide in from the text edges during the first fadeFrames
        leftCloudRect.offsetTo(txtInfo.getTxtShowRectF().left - leftCloudRect.width()*3/4 * leftTime,txtInfo.getTxtShowRectF().bottom - leftCloudRect.height());
        // Both clouds sit on the text's bottom edge. At leftTime 0 the left cloud starts at the
        // text's left edge and the right cloud is pulled 3/4 of a cloud width inside the right
        // edge. At leftTime 1 the left cloud hangs 3/4 of its width outside the text and the right
        // cloud only 1/4 inside. Both positions use leftCloudRect's size.
        rightCloudRect.offsetTo(txtInfo.getTxtShowRectF().right - leftCloudRect.width()*(1+2*(1-leftTime))/4,txtInfo.getTxtShowRectF().bottom - leftCloudRect.height());


        // Drawn only on the call for the lowest word index, so both clouds appear once per frame
        // no matter how many words there are.
        if(word.wordIndex == sparklesByWord.keyAt(0)){
            canvas.drawBitmap(cloudLeftBmp,null,leftCloudRect,this.paint);
            canvas.drawBitmap(cloudRightBmp,null,rightCloudRect,this.paint);
        }
    }
}
