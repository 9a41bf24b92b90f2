/*
 * Draws a moon that rolls down each animating word and a tree beside the first word. prepare sizes
 * the tree and a square moon from the word rects, applyFadeIn paints the tree, drawAnimated shows
 * and sways each word, and onDrawWord rolls the moon. treeRect, moonRect and maxWordHeight are set
 * in prepare, so prepare must run before the draw methods.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;

public class MoonTreeEffect extends WordEffect {
    private RectF treeRect;
    private RectF moonRect;
    private Bitmap moonBitmap;
    private Bitmap treeBitmap;
    private float maxWordHeight;
    /**
     * One cycle gives sin(2πt); fed wordPre/2, the output rises from 0 to 1 and falls back as
     * wordPre goes from 0 to 1.
     */
    CycleInterpolator pulse = new CycleInterpolator(1);
    private Paint moonPaint;

    public MoonTreeEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        moonPaint = new Paint();
        moonBitmap = SubtitleScene.loadBitmapCached(host.style6.bmpCacheHm, "TxtKadian_48_moon", R.drawable.txt_yueliang, "");
        treeBitmap = SubtitleScene.loadBitmapCached(host.style6.bmpCacheHm, "TxtKadian_48_tree", R.drawable.txt_guishu, "");
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        maxWordHeight = host.getRealWidth(40);
        float treeWidth = host.getRealWidth(96);
        float treeHeight = host.getRealWidth(83);
        treeRect = new RectF(0, 0, treeWidth, treeHeight);
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (int i = 0, size = line.words.size(); i < size; i++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(i);
                float wordHeight = oneWord.getWordShowRectF().height();
                // The moon's diameter becomes the tallest word height, never below 40 scaled
                // units.
                if (maxWordHeight < wordHeight) {
                    maxWordHeight = wordHeight;
                }
                // A word with index 0 anchors the tree, and the last such word wins: the tree is
                // 1.6 times that word's height, keeps the 96:83 ratio, shifts left by a third of
                // its width and sits so the word's center is 70% of the way down it.
                if (oneWord.wordIndex == 0) {
                    float height = oneWord.getWordShowRectF().height() * 1.6f;
                    treeRect = new RectF(0, 0, height / treeHeight * treeWidth, height);
                    treeRect.offsetTo(oneWord.getWordShowRectF().left - treeRect.width() / 3, oneWord.getWordShowRectF().centerY() - treeRect.height() * 0.7f);
                }
            }
        }

        moonRect = new RectF(0, 0, maxWordHeight, maxWordHeight);
    }

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint textPaint, int frame) {
        super.applyFadeIn(canvas, textPaint, frame);
        moonPaint.setAlpha(255);
        canvas.save();
        canvas.drawBitmap(treeBitmap, null, treeRect, moonPaint);
        canvas.restore();
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        // Unstarted words are hidden; at exactly wordPre 0 the alpha is set but nothing is drawn.
        if (wordPre < 0) {
            textPaint.setAlpha(0);
        } else {
            textPaint.setAlpha(255);
        }
        if (wordPre > 0 && wordPre < 1f) {
            canvas.save();
            // Sideways sway of sin(π·wordPre) times the word width, so wordPre 0.5 shifts the word
            // by its full txtWidth.
            canvas.translate(pulse.getInterpolation(wordPre / 2) * oneWord.txtWidth, 0);
            host.drawWord(canvas, textPaint, oneWord);
            canvas.restore();
        } else if (wordPre >= 1) {
            canvas.save();
            host.drawWord(canvas, textPaint, oneWord);
            canvas.restore();
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        super.onDrawWord(canvas, oneWord, paint, frame, wordPre, oneWordFrame, oneWordDuration);
        if (wordPre > 0 && wordPre < 1) {
            moonPaint.setAlpha(255);
        } else {
            moonPaint.setAlpha(0);
        }
        canvas.save();
        canvas.translate(0, oneWord.getWordShowRectF().height() * wordPre);
        // Degrees that a circle of diameter maxWordHeight turns when rolling one word height,
        // since one turn covers π times the diameter: a word as tall as maxWordHeight gives 360/π,
        // about 114.6°.
        double angle = 360 * oneWord.getWordShowRectF().height() / (maxWordHeight * Math.PI);

        // Adding wordIndex·angle continues the spin from the earlier words; this is exact when all
        // words have the same height.
        canvas.rotate((float) (oneWord.wordIndex * angle + angle * wordPre), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
        moonRect.offsetTo(oneWord.getWordShowRectF().centerX() - moonRect.width() / 2, oneWord.getWordShowRectF().centerY() - moonRect.height() / 2);
        canvas.drawBitmap(moonBitmap, null, moonRect, moonPaint);
        canvas.restore();
    }
}
