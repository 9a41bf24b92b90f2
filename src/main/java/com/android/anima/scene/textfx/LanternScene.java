/*
 * Draws each word with a lantern image that pops in behind it, then shrinks, fades and drifts
 * diagonally away, plus a smaller image that moves along with the word's progress. prepare must
 * run first, because it sizes both destination rects from the host's scale. Each word's random
 * drift is chosen once and kept in offsets by wordIndex.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;

import java.util.Random;

public class LanternScene extends WordEffect {

    /**
     * Word scale peaks at startScale when the entry ends and shrinks toward endScale; range is how
     * many frames past the word's duration the lantern stays.
     */
    private float startScale = 1 + 0.36f;
    private float endScale = 0.92f;
    private float range = 60;
    private float window = 18; // 入场阶段的帧数

    private final Paint paint;

    private Random random = new Random();

    Bitmap changerBitmap;

    Bitmap lanternBitmap;

    public LanternScene(VerticalTxtDraw vtDraw, TxtSpiltHelper.TxtInfo txtBean) {
        super(vtDraw, txtBean);
        changerBitmap = SubtitleScene.loadBitmapCached(vtDraw.style6.bmpCacheHm, "TxtKadian_46_changer", R.drawable.txt_changer, "");
        lanternBitmap = SubtitleScene.loadBitmapCached(vtDraw.style6.bmpCacheHm, "TxtKadian_46_lantern", R.drawable.txt_denglong, "");

        paint = new Paint();
    }

    SparseArray<WordOffset> offsets = new SparseArray<>();
    class WordOffset {
        public float offsetX;

        public void init(TxtSpiltHelper.OneWord word, int baseFrame, float duration) {
            // Negative drift between 100 and 300 host-scaled units, used for both x and y, so the
            // lantern moves up and to the left.
            this.offsetX = -host.getRealWidth(100f) - host.getRealWidth(200) * random.nextFloat();
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint drawWordPaint, int baseFrame, float scaleProgress, final int placeholder, float wordDuration) {


        // Nothing is drawn before the word's progress starts, not even the second image.
        if (scaleProgress <= 0) {
            return;
        } else {

            WordOffset wordOffset = offsets.get(word.wordIndex);
            if (wordOffset == null) {
                wordOffset = new WordOffset();
                wordOffset.init(word, baseFrame, wordDuration);
                offsets.put(word.wordIndex, wordOffset);
            }
            if (scaleProgress > 0
                    && placeholder < baseFrame + wordDuration + range
            ) {
                if (placeholder < baseFrame + window) {
                    // At baseFrame, alphaP is 1/18; at baseFrame + 8 it is 0.5, which gives word
                    // scale 1.18, lantern scale 1/3 and alpha 127.
                    float alphaP = (placeholder - baseFrame + 1) / window; // 起始瞬间就直接出现
                    float scale = startScale;
                    scale = alphaP *(scale - 1) + 1;
                    canvas.save();
                    // The lantern grows toward two thirds size around the word centre, while the
                    // translate below centres the unscaled lanternRect on the word.
                    float s = alphaP * 2 / 3;
                    canvas.scale(s, s, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    int alpha = (int) (50 + 155 * alphaP);
                    paint.setAlpha(alpha);
                    canvas.translate(word.getWordShowRectF().centerX() - lanternRect.width() / 2
                            , word.getWordShowRectF().centerY() - lanternRect.height() / 2);

                    canvas.drawBitmap(lanternBitmap, null, lanternRect, paint);
                    canvas.restore();

                    canvas.save();
                    canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    drawWordPaint.setAlpha(alpha);
                    host.drawWord(canvas, drawWordPaint, word);
                    canvas.restore();
                } else {
                    // alphaP runs 0 to 1 over the rest of the duration plus range: with duration
                    // 42 that is 42 + 60 − 18 = 84 frames, so 42 frames in gives 0.5, word scale
                    // 1.14 and alpha 127.
                    float alphaP = (placeholder - baseFrame - window) / (wordDuration + range - window);
                    float scale = startScale;
                    float heightAdd = endScale;
                    scale += (heightAdd - startScale) * alphaP;
                    canvas.save();
                    float s = scale * 2 / 3;
                    canvas.scale(s, s, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    int alpha = (int) (255 * (1 - alphaP));
                    paint.setAlpha(alpha);
                    // The drift is applied after the scale, so on screen it is shrunk by s as
                    // well.
                    canvas.translate(word.getWordShowRectF().centerX() - lanternRect.width() / 2 + wordOffset.offsetX * alphaP
                            , word.getWordShowRectF().centerY() - lanternRect.height() / 2 + wordOffset.offsetX * alphaP);

                    canvas.drawBitmap(lanternBitmap, null, lanternRect, paint);
                    canvas.restore();

                    canvas.save();
                    canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    drawWordPaint.setAlpha(alpha);
                    host.drawWord(canvas, drawWordPaint, word);
                    canvas.restore();
                }
            }
        }
        // The shared paint is reset so that the lantern's alpha does not carry into the second
        // image, which is hidden once the word's duration ends.
        if (placeholder < baseFrame + wordDuration) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(0);
        }
        // Even words slide right as progress grows, while odd words start shifted and slide back;
        // both move down by the word height times progress.
        float translateOffset =
                (word.wordIndex % 2 == 0 ? host.getRealWidth(14) * scaleProgress : host.getRealWidth(14) * (1 - scaleProgress));
        canvas.save();
        canvas.translate(translateOffset, word.getWordShowRectF().height() * scaleProgress);
        // A quarter of the image's width extends past the word centre, and the image is vertically
        // centred; offsetTo sets an absolute position, so earlier calls leave no trace.
        changerRect.offsetTo(word.getWordShowRectF().centerX() - changerRect.width() * 3 / 4,
                word.getWordShowRectF().centerY() - changerRect.height() / 2);
        canvas.drawBitmap(changerBitmap, null, changerRect, paint);
        canvas.restore();
    }

    private RectF changerRect;
    private RectF lanternRect;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        changerRect = new RectF(0, 0, host.getRealWidth(71f), host.getRealWidth(56f));
        lanternRect = new RectF(0, 0, host.getRealWidth(68f), host.getRealWidth(72f));

    }


}
