/*
 * Reveals a word from top to bottom while its animation runs, by clipping the canvas to a band
 * whose bottom edge follows the progress. Before progress 0 nothing is drawn, and after 1 the
 * whole word is drawn.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;

public class ClipWordScene extends WordEffect {

    public ClipWordScene(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int currentFrame, float animationProgress, int fixedColorFrame, float animationDuration) {
        if (animationProgress < 0) {
            return;
        }
        if (animationProgress > 1) {
            host.drawWord(canvas, textPaint, oneWord);
            return;
        }
        canvas.save();
        // The clip keeps a 10-pixel margin left, right and above, and ends progress × height below
        // the top. For example, at progress 0.5 on a 40-pixel word the clip reaches top + 20, so
        // only the upper half shows.
        canvas.clipRect(new RectF(oneWord.getWordShowRectF().left - 10, oneWord.getWordShowRectF().top - 10,
                oneWord.getWordShowRectF().right + 10, oneWord.getWordShowRectF().top + animationProgress * oneWord.getWordShowRectF().height()));
        host.drawWord(canvas, textPaint, oneWord);
        canvas.restore();
    }

}
