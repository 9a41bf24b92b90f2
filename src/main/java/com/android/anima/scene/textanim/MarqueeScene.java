/*
 * Scrolls the whole text sideways as an endless band of copies, gap apart. init fixes gap, copies
 * and startX; drawWords shifts every copy by one span per repeatTime.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

public class MarqueeScene extends TxtAnimBase {

    public MarqueeScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
    }

    private float gap;
    private float startX;
    int copies;

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        gap = canvas.getWidth() * 0.15f;
        // Example: width 1080, text width 400, gap 162 and scale 1 give 1 + 2 = 3.
        copies = (int) (canvas.getWidth() / (info.getTxtShowRectF().width() + gap) / scale) + 2;
        startX = -elapsedTime;
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        float span = (info.getTxtShowRectF().width() + gap);
        // offset drops back to 0 at each multiple of repeatTime. Since copies sit one span apart,
        // the jump is seamless, and the copies at -1 and at copies cover both edges.
        float offset = span * ((elapsedTime % repeatTime) / repeatTime);

        for (int i = -1; i < copies + 1; i++) {
            drawCopy(canvas, textPaint, elapsedTime, offset, i);
        }
    }

    private void drawCopy(Canvas canvas, TextPaint textPaint, float elapsedTime, float offsetX, int index) {
        canvas.save();
        canvas.translate(startX - offsetX + index * (info.getTxtShowRectF().width() + gap), 0);
        for (Line line : info.mLineList) {
            for (OneWord oneWord : line.words) {
                drawWord(oneWord, canvas, textPaint, elapsedTime);
            }
        }
        canvas.restore();
    }
}
