/*
 * Draws a controller's rich text word by word, revealing words between the param's text start and
 * end times in microseconds and fading in the word currently appearing. prepare runs once, on the
 * first draw, to measure the text and pick a scale that fits the widest line to the picture width.
 * draw then centres the text block on the layout point and draws each revealed word.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

public class WordByWordDrawer  {

    protected TextControllerInfo info;
    protected TxtSpiltHelper.TxtInfo txtInfo;
    protected TextPaint textPaint;
    protected ShotImageTextStyle textStyle;
    protected int canvasWidth;
    protected boolean started;
    private float scale = 1f;
    private final float baseScale;
    protected TxtDrawWord wordDrawer;

    protected long startTime;
    protected long endTime;
    public WordByWordDrawer(TextControllerInfo info, float baseScale) {
        this.info = info;
        this.baseScale = baseScale;
        // The constructor needs getAnimateParam to be non-null.
        startTime = (long) (info.getAnimateParam().getTxtAniStartTime() * 1000000);
        endTime = (long) (info.getAnimateParam().getTxtAniEndTime() * 1000000);
    }

    public void draw(Canvas canvas, long now) {

        if (!started) {
            started = true;
            prepare(canvas);
        }
        if (txtInfo != null && txtInfo.totalWordCount != 0 && now >= startTime && !(txtInfo.lineMaxWidth <= 0)) {
            float maxAlpha = 1;
            int count = txtInfo.totalWordCount;
            if(now < endTime){
                // Words revealed so far, computed in long arithmetic: 10 words over 0 to 2,000,000
                // at now 700,000 give 7,000,000 / 2,000,000 = 3, with wordTime 200,000 and
                // maxAlpha 100,000 / 200,000 = 0.5.
                count = (int) (txtInfo.totalWordCount * (now - startTime)/(endTime - startTime));
                long wordTime = (endTime - startTime)/txtInfo.totalWordCount;
                maxAlpha = (float) (now - startTime - count * wordTime) * 1.0f/wordTime;
            }

            float offsetX = info.getLayoutX() * baseScale;
            float offsetY = info.getLayoutY() * baseScale;
            canvas.save();
            canvas.rotate(info.getRotateAngle(), offsetX, offsetY);
            canvas.scale(scale, scale, offsetX, offsetY);
            canvas.translate(offsetX - txtInfo.lineMaxWidth / 2.f, offsetY - txtInfo.totalHeight / 2);
            for(TxtSpiltHelper.Line mLine :txtInfo. mLineList ) {
                for(TxtSpiltHelper.OneWord word :mLine.words) {
                    // Words indexed below count are opaque; the word at count gets alpha 0xe1 *
                    // maxAlpha + 0x1e, from 30 to 255 (142 in the example above). After endTime
                    // maxAlpha stays 1.
                    if(word.wordIndex <= count) {
                        if(word.wordIndex < count){
                            textPaint.setAlpha(0xff);
                        }else {
                            textPaint.setAlpha((int) (0xe1 * maxAlpha) + 0x1e);
                        }

                        wordDrawer.drawOneCharWord(canvas,canvasWidth, textPaint,word,word.textStyle, null);
                    }else{
                        // The break ends only the current line; later lines are still walked.
                        break;
                    }
                }
            }
            canvas.restore();
        }
    }

    protected void prepare(Canvas canvas) {

        textStyle = info.getTextStyle();
        canvasWidth = info.getRichTxtCanvasWidth();

        if (textStyle == null || canvasWidth <= 0) {
            return;
        }

        textPaint = new TextPaint();
        wordDrawer = new TxtDrawWord(canvasWidth);
        txtInfo = TxtSpiltHelper.measureRichWords(textStyle, textStyle.getAlign(), canvasWidth, canvasWidth, 0);
        if (txtInfo.lineMaxWidth <= 0) {
            return;
        }
        scale = baseScale * info.getScale() * info.getPicRealWidth() / txtInfo.lineMaxWidth;
    }



}
