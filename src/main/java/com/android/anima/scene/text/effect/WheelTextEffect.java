/*
 * Spins text around a vertical wheel drawn through a camera projection. Each word rides a cylinder
 * of radius 0.55 × canvas width for one six-second turn and passes the front at its own start
 * frame, while draw adds coloured tick lines on the same cylinder at the base line. The
 * constructor widens the style's lead-in and tail to at least half a turn and sets the scene delay
 * to the resulting start frame. prepare then fixes the radius, pivot and axis from the text bounds
 * and creates the camera that draw and drawWord both use, so it must run first. Frames are
 * converted to seconds at 60 per second.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 旋转
 */
public class WheelTextEffect extends TextEffect {

    SparseArray<WordState> wordStates = new SparseArray<>();
    float cycleSeconds = 6;//一圈时间
    int[] colors = new int[]{0xffffff00,0xff23f599,0xffeef610,0xff3100f0,0xfff7520a,0xfff600c3};//画笔颜色
    Paint paint;
    Matrix matrix = new Matrix();
    /**
     * Fade length in seconds at both ends of a word's or tick's visible window.
     */
    float fadeRatio = 0.35f;
    float radius;
    float lineY;
    float centerX;
    float offsetY;
    float baseY;
    CycleInterpolator interpolator;
    float startFrame;
    float endFrame;

    public WheelTextEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);

        // 保证渐入渐出动画
        int frame = (int) (cycleSeconds / 2 * 60);
        ShotTxtAppStyle style = scene.style4;
        if (style.timeAdvanceShow < frame) {
            style.timeAdvanceShow = frame;
        }
        if (style.timeLastShow < frame) {
            style.timeLastShow = frame;
        }
        scene.setDelayFrames((int) (startFrame = style.getTimeDelayFrame() - scene.style4.timeAdvanceShow));
        endFrame = scene.style4.getTimeDelayFrame() + scene.style4.getTimeAppearFrame() + scene.style4.timeLastShow;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // With 0.5 cycles the interpolator yields sin(π·t), which is 0 at both ends and 1 at t =
        // 0.5.
        interpolator = new CycleInterpolator(0.5f);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        radius = canvas.getWidth()*0.55f;
        camera = new Camera();
        centerX = txtInfo.getTxtShowRectF().centerX();
        offsetY= scene.getRealWidth(50f);
        paint.setStrokeWidth(scene.getRealWidth(6f));
        float h = 0;
        // h is the tallest line's height. baseLineType 1 measures the rotation axis and tick base
        // line from the top of the text bounds, and any other value measures them from the bottom.
        for(TxtSpiltHelper.Line line : txtInfo.mLineList){
            h = Math.max(h,line.lineHeight);
        }
        if(style.baseLineType==1){
            lineY = txtInfo.getTxtShowRectF().top +  h/2f;//中轴线-上
            baseY = txtInfo.getTxtShowRectF().top +  h;
        }else{
            lineY = txtInfo.getTxtShowRectF().bottom - h/2f;//中轴线-底
            baseY = txtInfo.getTxtShowRectF().bottom ;
        }
    }

    @Override
    public void draw(Canvas canvas, TextPaint paint, int frame) {
        super.draw(canvas,paint,frame);
        if(frame<startFrame||frame>=endFrame){
            return;
        }
        // 24 ticks sit 15° apart, and one tick shows per quarter second of appear time plus one:
        // 120 appear frames → 2 s → 8 + 1 = 9 ticks.
        int lineCount = 24;
        float spaceAngle = 360f / lineCount;//每条刻度之间的角度
        float showSecond = scene.style4.getTimeAppearFrame()*1.0f/60;//已出现的时间
        int showLineCount = (int) (showSecond/cycleSeconds*lineCount)+1;//已出现的刻度数
        float sec = frame*1.0f/60;
        // The wheel turns 60° per second. For tick i, curSecond = sec − (i − startIndex)/4, and
        // its degree works out to about 60·(curSecond − startSecond) − 180. Like a word, each tick
        // therefore sweeps back–front–back over its six-second window, and startIndex's rounding
        // shifts this by under 15°.
        float sweepDegree = (sec+cycleSeconds/2)*360f/cycleSeconds;//扫描角度

        // Tick length is 2·radius·tan(7.5°) ≈ 0.263·radius, the side of a 24-sided polygon around
        // the circle, so neighbouring ticks meet.
        float widthFactor = (float) (radius*Math.tan(Math.toRadians(spaceAngle/2))*2);

        // 起始刻度序号
        float startSecond = startFrame*1.0f/60;
        // Slot of the start time shifted by half a turn; startFrame 0 → 3 s → slot 12.
        int startIndex = (int) (((startSecond+cycleSeconds/2)%cycleSeconds)/cycleSeconds*lineCount);
        float secondBase = sec+startIndex*cycleSeconds/lineCount;
        for(int i=startIndex;i<startIndex+showLineCount;i++){
            float curSecond =  secondBase-i*cycleSeconds/lineCount;//每条线显示的时间
            if(curSecond<startSecond||curSecond>startSecond+cycleSeconds){
                continue;
            }
            float degree = -180 - i * spaceAngle + sweepDegree;
            double r = Math.cos(Math.toRadians(degree));
            float tx = (float) (radius * Math.sin(Math.toRadians(degree)));
            matrix.reset();
            camera.save();
            // Moves the item sideways by radius·sin and back by radius·(1 − cos) less 8, then
            // rotates it by the same angle about the vertical axis. At 0° it is nearest, and at
            // ±180° it is farthest.
            camera.translate(-tx, -offsetY, (float) (1 - r) * radius - 8f);
            camera.rotateY(-degree);

            camera.getMatrix(matrix);
            camera.restore();
            // These translations pivot the projection at (centerX, lineY − offsetY) instead of the
            // canvas origin.
            matrix.preTranslate(-centerX, -lineY+offsetY);
            matrix.postTranslate(centerX, lineY-offsetY);
            canvas.save();
            canvas.concat(matrix);
            // Adding 4 × colors.length keeps the modulo non-negative for indices down to −24.
            this.paint.setColor(colors[(i+colors.length*4)%colors.length]);
            // Fades over fadeRatio seconds at each end of the tick's window; 0.175 s in gives
            // alpha 127.
            if(curSecond<startSecond+fadeRatio){
                this.paint.setAlpha((int) (255 * (curSecond - startSecond) / fadeRatio));
            }else if(curSecond>startSecond+cycleSeconds-fadeRatio){
                this.paint.setAlpha((int) (255 * (1 - (curSecond - startSecond - cycleSeconds + fadeRatio) / fadeRatio)));
            }
            canvas.drawLine(centerX - widthFactor / 2, baseY, centerX + widthFactor / 2, baseY, this.paint);
            canvas.restore();
            this.paint.setAlpha(255);
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int i, float progress, int frame, float frameCount) {

        // 每个字规定的时间
        WordState wordState = wordStates.get(word.wordIndex);
        if(wordState==null){
            wordState = new WordState();
            // The frame index i becomes the word's start second, and the word is visible for 3 s
            // on each side of it.
            float second = i*1.0f/60;
            wordState.startTime = second;
            wordState.appearStart = wordState.startTime-cycleSeconds/2;
            wordState.appearEnd = wordState.startTime+cycleSeconds/2;
            wordStates.put(word.wordIndex,wordState);
        }

        // 已运行时间
        float second = frame*1.0f/60;//已出现的时间

        if(second<wordState.appearStart||second>=wordState.appearEnd){
            // 不在显示区间内的字不绘制
            return;
        }
        // The word turns 60° per second, from −180° at appearStart through 0° (nearest the viewer)
        // at startTime.
        float sweepDegree = (second-wordState.appearStart)*360f/cycleSeconds;

        float baseDegree = -180;
        float curDegree = baseDegree + sweepDegree;
        double r = Math.cos(Math.toRadians(curDegree));
        float tx = (float) (radius * Math.sin(Math.toRadians(curDegree)));
        matrix.reset();
        camera.save();
        camera.translate(-tx, -offsetY, (float) (1 - r) * radius - 8f);
        camera.rotateY(-curDegree);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -lineY + offsetY);
        matrix.postTranslate(centerX, lineY-offsetY);
        canvas.save();

        canvas.concat(matrix);
        // After the wheel transform the word's centre is moved onto (centerX, lineY), so every
        // word rides the same spot and only timing separates them.
        canvas.translate(centerX-word.getWordShowRectF().centerX(),lineY-word.getWordShowRectF().centerY());
        // draw word
        int rawAlpha = paint.getAlpha();
        this.paint.setColor(colors[word.wordIndex%colors.length]);
        if(second<wordState.appearStart+fadeRatio){
            // 0.175 s after appearStart gives alpha 127, and the fade-out mirrors this over the
            // final fadeRatio seconds.
            int alpha = (int) (255 * (second-wordState.appearStart)/ fadeRatio);
            paint.setAlpha(alpha);
            this.paint.setAlpha(alpha);
        }else if(second>=wordState.appearEnd-fadeRatio){
            int alpha = (int) (255 - (second - wordState.appearEnd + fadeRatio) / fadeRatio * 255);
            paint.setAlpha(alpha);
            this.paint.setAlpha(alpha);
        }else{
            // The pulse runs from i - 0.75·frameCount to i + 0.75·frameCount. The input goes 0 to
            // 1, the peak scale 1.4 falls at frame i, and the scale returns to 1 at both ends.
            if(frame>=i-0.75f*frameCount && frame<i+0.75f*frameCount){
                // A quarter into the window the input is 0.25 and sin(π/4) ≈ 0.71, so the scale is
                // about 1.28.
                float scale = 1+0.4f*interpolator.getInterpolation((frame-i+0.75f*frameCount)/(frameCount*1.5f));
                canvas.scale(scale,scale,word.getWordShowRectF().centerX(),word.getWordShowRectF().centerY());
            }
            this.paint.setAlpha(255);
        }
        scene.drawWordPlain(canvas,paint,word,scene.style4);

        // Drops the wheel transform and pulse scale before the next word.
        canvas.restore();
        paint.setAlpha(rawAlpha);
    }

    class WordState{
        float startTime;
        float appearStart;
        float appearEnd;
    }
}
