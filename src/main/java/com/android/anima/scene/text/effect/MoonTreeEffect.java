/*
 * Draws each word plainly, or hopping up and back while it is active, with a tree bitmap beside
 * the first word and a moon bitmap that rolls across each active word. prepare() must run before
 * drawing because it builds treeBounds and moonBounds from the measured word rectangles. draw()
 * paints the tree once per pass. onWordDrawn() paints the moon for each word. drawWord() controls
 * the word's own alpha and vertical hop. Both bitmaps come from the shared cache in scene.style4,
 * so instances that use the same cache keys share one decoded bitmap.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

public class MoonTreeEffect extends TextEffect {

    private Bitmap moonBitmap;
    private Bitmap treeBitmap;
    
    /**
     * Both rectangles are reused on every draw call; moonBounds is moved in place with offsetTo
     * rather than reallocated.
     */
    private RectF moonBounds, treeBounds;

    /**
     * Sets the moon's diameter: at least getRealWidth(40), raised to the tallest word rectangle
     * seen in prepare().
     */
    private float maxWordHeight;

    /**
     * Separate from the TextPaint passed to the draw methods, so changing the bitmaps' alpha never
     * changes the text's alpha.
     */
    private Paint paint;

    public MoonTreeEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);

        moonBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_48_moon", R.drawable.txt_yueliang, "");
        treeBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_48_tree", R.drawable.txt_guishu, "");

        paint = new Paint();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        float treeSrcWidth = scene.getRealWidth(96);
        float treeSrcHeight = scene.getRealWidth(83);

        maxWordHeight = scene.getRealWidth(40);


        // Fallback bounds at the origin, kept when no word has wordIndex 0.
        treeBounds = new RectF(0, 0, treeSrcWidth, treeSrcHeight);

        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            int wordCount = line.words.size();
            for (int i = 0; i < wordCount; i++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(i);
                float height = oneWord.getWordShowRectF().height();
                if (maxWordHeight < height) {
                    maxWordHeight = height;
                }


                // 树贴在第一个字的左侧，按原图宽高比缩放
                if (oneWord.wordIndex == 0) {
                    // Suppose getRealWidth returns 192 and 166 for the source size. A 50-px-tall
                    // word gives a tree 80 tall and 80/166·192 ≈ 92.5 wide. The tree then overlaps
                    // the word by two thirds of its width, and 70% of its height sits above the
                    // word's center.
                    float treeBoundsHeight = oneWord.getWordShowRectF().height() * 1.6f;
                    treeBounds = new RectF(0, 0, treeBoundsHeight / treeSrcHeight * treeSrcWidth, treeBoundsHeight);
                    treeBounds.offsetTo(oneWord.getWordShowRectF().left - treeBounds.width() / 3f, oneWord.getWordShowRectF().centerY() - treeBounds.height() * 0.7f);
                }
            }
        }

        // Square so the round moon keeps its shape, with its side equal to the tallest word
        // height.
        moonBounds = new RectF(0, 0, maxWordHeight, maxWordHeight);
    }

    @Override
    public void draw(Canvas canvas, TextPaint paint, int line) {
        // The tree is drawn after super.draw, so it lands on top of whatever that call has
        // painted.
        super.draw(canvas, paint, line);

        this.paint.setAlpha(255);
        canvas.save();
        canvas.drawBitmap(treeBitmap, null, treeBounds, this.paint);
        canvas.restore();
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        super.onWordDrawn(canvas, oneWord, paint, line, lineProgress, wordIndex, wordProgress);

        // The moon shows only while the word is in progress; at exactly 0 or 1 it is drawn fully
        // transparent.
        if (lineProgress > 0 && lineProgress < 1) {
            this.paint.setAlpha(255);
        } else {
            this.paint.setAlpha(0);
        }
        canvas.save();
        // Slides the moon from the word's center by lineProgress times the word width, ending one
        // word-width to the right.
        canvas.translate(oneWord.getWordShowRectF().width() * lineProgress, 0);
        // 月亮沿字宽滚动，转角按其周长换算
        double angle = oneWord.getWordShowRectF().width() * 360 / (Math.PI * maxWordHeight);
        canvas.rotate((float) (oneWord.wordIndex * angle + lineProgress * angle), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
        moonBounds.offsetTo(oneWord.getWordShowRectF().centerX() - moonBounds.width() / 2, oneWord.getWordShowRectF().centerY() - moonBounds.height() / 2);
        canvas.drawBitmap(moonBitmap, null, moonBounds, this.paint);

        canvas.restore();

    }

    /**
     * CycleInterpolator(1) returns sin(2πt), so feeding it lineProgress/2 gives
     * sin(π·lineProgress). That curve is 0 at the start, 1 at the midpoint and 0 at the end: a
     * single hop.
     */
    CycleInterpolator cycleInterpolator = new CycleInterpolator(1);

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        // The alpha is set on the shared TextPaint before any drawing, so a negative progress
        // leaves that paint transparent for later users too.
        if (lineProgress < 0) {
            paint.setAlpha(0);
        } else {
            paint.setAlpha(255);
        }

        // A word with lineProgress of 0 or less is not drawn here at all. At lineProgress 0.5 the
        // word is lifted by its full txtHeight.
        if (lineProgress > 0 && lineProgress < 1) {
            canvas.save();
            canvas.translate(0, -oneWord.txtHeight * cycleInterpolator.getInterpolation(lineProgress / 2));
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
            canvas.restore();
        } else if (lineProgress >= 1) {
            canvas.save();
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
            canvas.restore();
        }

    }

    @Override
    public boolean loadStyles() {
        return true;
    }
}
