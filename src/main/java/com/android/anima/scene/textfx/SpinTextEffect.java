/*
 * Spins each word one full turn around its vertical axis with camera perspective during a per-word
 * frame window, and draws it flat outside that window. drawAnimated only records each word's
 * window in wordStates. onDrawWord draws from those windows and needs at least one recorded before
 * its first call.
 */
package com.android.anima.scene.textfx;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class SpinTextEffect extends WordEffect {

    /**
     * Windows recorded after the first onDrawWord call skip this correction.
     */
    private boolean started = false;  //首次绘制时校正各字的结束时间


    /**
     * A word spins only while the frame is strictly between startTime and endTime.
     */
    class SpinTimeState {
        float startTime;
        float endTime;
    }

    SparseArray<SpinTimeState> wordStates;

    public SpinTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        new AccelerateInterpolator();
        this.wordStates = new SparseArray<>();
    }


    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int ms, float percent, int currentFrame, float segmentOffset) {
        if (!started) {
            started = true;
            // SparseArray keeps its keys sorted, so the last entry is the highest word index; with
            // no entries, valueAt(-1) fails. After ends are clamped, a window left empty or
            // inverted is given one frame.
            int size = wordStates.size();
            SpinTimeState last = wordStates.valueAt(size - 1);
            for (int j = 0; j < wordStates.size(); j++) {
                SpinTimeState valueAt = wordStates.valueAt(j);
                if (valueAt.endTime > last.endTime) {  //结束时间不晚于最后一个字
                    valueAt.endTime = last.endTime;
                }
                if (valueAt.startTime >= valueAt.endTime) {
                    valueAt.endTime = valueAt.startTime + 1;
                }
            }
        }
        SpinTimeState spinTimeState = wordStates.get(oneWord.wordIndex);
        if (currentFrame > spinTimeState.startTime && currentFrame < spinTimeState.endTime) {
            canvas.save();
            // A window from 10 to 30 at frame 20 gives 0.5, a 180° turn about the word center.
            float spinPercent = (currentFrame - spinTimeState.startTime) / (spinTimeState.endTime - spinTimeState.startTime);
            Matrix matrix = buildSpinMatrix(0, spinPercent * 360, 0,
                    oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            host.drawWord(canvas, textPaint, oneWord);
            canvas.restore();
        } else {  //不做动画段，直接绘制
            host.drawWord(canvas, textPaint, oneWord);
        }
    }

    /**
     * Draws nothing; it records the word's window once, from ms to ms + 2 * segmentOffset, and
     * never updates it.
     */
    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int ms, float percent, int currentFrame, float segmentOffset) {
        SpinTimeState spinTimeState = wordStates.get(oneWord.wordIndex);
        if (spinTimeState == null) {
            spinTimeState = new SpinTimeState();
            spinTimeState.startTime = ms;
            spinTimeState.endTime = spinTimeState.startTime + segmentOffset * 2;
            wordStates.put(oneWord.wordIndex, spinTimeState);
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    /**
     * Camera save and restore keep rotations from piling up across calls, and the pre and post
     * translations make the pivot the rotation center.
     */
    private Matrix buildSpinMatrix(float angleX, float angleY, float angleZ,
                                   float pivotX, float pivotY) {
        Matrix matrix = new Matrix();
        if (this.camera == null) {
            this.camera = new Camera();
        }
        this.camera.save();
        // A camera at z = -1.5 instead of Android's default -8 gives a stronger perspective.
        this.camera.setLocation(0, 0, -1.5f);
        if (angleX != 0) {
            this.camera.rotateX(angleX);
        }
        if (angleY != 0) {
            this.camera.rotateY(angleY);
        }
        if (angleZ != 0) {
            this.camera.rotateZ(angleZ);
        }
        this.camera.getMatrix(matrix);
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        this.camera.restore();
        return matrix;
    }
}
