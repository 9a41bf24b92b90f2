/*
 * Flips each word about the horizontal axis from −270° to 0° with a decelerating curve. The flip
 * runs in a window that starts before the word's own frameInset. Before the window the word is not
 * drawn, and after it the word is drawn flat.
 */
package com.android.anima.scene.textfx;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

/**
 * Each word flips in around the X axis before it is reached and then stays.
 */

public class RotateXEffect extends WordEffect {

    private float rotationSpan = 8;
    private Camera camera6;
    private DecelerateInterpolator decelerator;

    public RotateXEffect(VerticalTxtDraw vd, TxtSpiltHelper.TxtInfo ti) {
        super(vd, ti);
        rotationSpan = 16.2f;

        camera6 = new Camera();
        decelerator = new DecelerateInterpolator();
    }

    /**
     * Camera rotation is applied about the word's centre by moving that point to the origin first
     * and back afterwards. save/restore keeps the rotations from piling up in camera6.
     */
    private Matrix rotationMatrix(float angleX, TxtSpiltHelper.OneWord word) {
        Matrix matrix = new Matrix();
        camera6.save();
        camera6.rotateX(angleX);
        camera6.getMatrix(matrix);
        matrix.preTranslate(-(word.drawX + word.txtWidth / 2), -(word.bottomY - word.txtHeight / 2));
        matrix.postTranslate(word.drawX + word.txtWidth / 2, word.bottomY - word.txtHeight / 2);
        camera6.restore();
        return matrix;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int frameInset, float relativeProgress, int frameIndex, float summaryCost) {
        float startFrameX;
        float endFrameX;

        // The window length depends on the word's cost. Example: cost 10 gives start = inset −
        // 12.2 and end = inset + 4. Cost 20 gives inset − 10 to inset + 10. Cost 40 uses half the
        // cost, centred at a quarter of the cost before inset: inset − 10 to inset + 10.
        if (summaryCost < rotationSpan) {
            startFrameX = frameInset - (rotationSpan - summaryCost / 2 + 1);
            endFrameX = startFrameX + rotationSpan;
        } else if (summaryCost < 2 * rotationSpan) {
            startFrameX = frameInset - summaryCost / 2;
            endFrameX = startFrameX + summaryCost;
        } else {
            startFrameX = frameInset - summaryCost / 4;
            endFrameX = startFrameX + summaryCost / 2;
        }

        if (frameIndex >= startFrameX) {
            if (frameIndex < endFrameX) {
                float progress = (frameIndex - startFrameX) / (endFrameX - startFrameX);
                if (progress > 1) progress = 1;

                float startAngle = -270f;
                float angle = startAngle + 270 * decelerator.getInterpolation(progress);//-270->0

                Matrix matrix = rotationMatrix(angle, word);
                // The canvas's current transform is appended because setMatrix below replaces it.
                // Without this the word would lose any translation or scaling already on the
                // canvas.
                matrix.postConcat(canvas.getMatrix());

                canvas.save();
                canvas.setMatrix(matrix);

                host.drawWord(canvas, textPaint, word);
                canvas.restore();

            } else {
                host.drawWord(canvas, textPaint, word);
            }

        }

    }


}
