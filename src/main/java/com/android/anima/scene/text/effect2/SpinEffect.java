/*
 * Swings each word back and forth. For each word it combines a shift, a rotation about the word's
 * centre and a scale about that same centre, all driven by one eased curve. Each word's petal is
 * created on first use, with an offset time based on its index, so neighbouring words move out of
 * step. Even and odd cycles flip the sign of the rotation and of the horizontal shift, so a word
 * tilts and drifts one way, then the other. setup scales spread and lift before the first petal
 * copies them.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

/**
 * 旋转飞出效果
 */
public class SpinEffect extends TextEffect {
    private float period = 120f;
    private float spread;
    private float lift;

    private SparseArray<Petal> particles = new SparseArray<>();
    private Random random = new Random();

    public SpinEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        super(owner, info, startTime);
    }

    @Override
    public void setup(Canvas canvas) {
        // spread sets the size of each petal's vertical shift, and lift is used directly as its
        // horizontal shift.
        this.spread = owner.getRealWidth(15f);
        this.lift = owner.getRealWidth(3f);

    }

    @Override
    public boolean beforeWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.beforeWord(canvas, word, paint, currentTime);
        Petal petal = particles.get(word.wordIndex);
        if(petal == null) {
            petal = new Petal();
            petal.init(word);
            particles.put(word.wordIndex,petal);
        }

        // For example, wordIndex 1 gives an offsetTime of 1·0.28·2·120 = 67.2; 60 units after
        // start, movement is 127.2, so the cycle is 1 (odd), the phase is 7.2 and the factor is
        // 0.06.
        float movement = (currentTime - startTime + petal.offsetTime);
        float phase = movement % period;
        float factor = phase / period;
        // split is 0 at the start and end of a cycle and 1 at its middle.
        float split = easing.getInterpolation(factor);
        float rotate;

        int petalCycle = (int) (movement / period);
        if(petalCycle % 2 == 0) {
            //开
            rotate = petal.angle * split; //峰值旋转角度

        } else {
            //关
            rotate = -petal.angle * split;
        }

        // The scale falls from speed when split is 0 to span when split is 1; for example, with
        // speed 1.0 and split 0.5 it gives 0.8.
        float shrink = petal.speed - (petal.speed - petal.span) * split; //缩放比例

        canvas.save();
        float scale;
        // A linear triangle from 0 to 1 and back to 0; it drives the shift, while split drives the
        // rotation and scale.
        if(factor <= 0.5f) {
            scale = factor * 2f;
        }else {
            scale = (1 - factor) * 2f;
        }

        // The shift is set first and the rotation and scale are then pivoted on the word's centre,
        // so the word turns and shrinks about its own centre and is then moved.
        if(petalCycle % 2 == 0) {
            //开
            canvas.translate(petal.shiftX*scale,petal.shiftY*scale);
        }else {
            //关
            canvas.translate(-petal.shiftX*scale,petal.shiftY*scale);
        }


       canvas.rotate(rotate,word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

        if(petalCycle % 2 == 0) {
            //开
            canvas.scale(shrink,shrink,word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
        } else {
            //关
            canvas.scale(shrink,shrink,word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
        }
        return true;
    }



    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.endWord(canvas, word, paint, currentTime);
        // One restore undoes the shift, rotation and scale, because they all follow a single save.
        canvas.restore();
    }

    /**
     * Folds the input into a triangle 0→1→0 and squares it through the default
     * AccelerateInterpolator.
     */
    class BounceInterpolator2 implements Interpolator {
        AccelerateInterpolator accelerator = new AccelerateInterpolator();

        CycleInterpolator cycleInterpolator = new CycleInterpolator(1.0f);
        @Override
        public float getInterpolation(float input) {
            if(input < 0.5f) {
                return accelerator.getInterpolation(2 * input);
            }else {
                return accelerator.getInterpolation(2 - 2 * input);
            }

        }
    }

    private BounceInterpolator2 easing = new BounceInterpolator2();


    class Petal {
        public float angle;
        public float offsetTime;
        public float shiftX;
        public float shiftY;
        public float span;
        public float speed;

        public void init(TxtSpiltHelper.OneWord word) {
            // nextInt(20) gives 0 to 19, so speed runs from 0.7 to 1.365 in steps of 0.035.
            this.speed = random.nextInt(20) * 0.035f + 0.7f;
            this.span = speed * 0.6f;
            this.angle = 45f;
            // Each word starts 0.56 of a period ahead of the word before it.
            offsetTime = word.wordIndex * 0.28f * 2f * period;
            shiftX = lift;
            // The vertical shift is 0.5 to 1.5 times spread.
            float yFactor = random.nextFloat() + 0.5f;
            shiftY = spread * yFactor;
        }
    }
}
