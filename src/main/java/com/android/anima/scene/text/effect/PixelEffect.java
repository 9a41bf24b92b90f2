/*
 * Dissolves each word into single-pixel particles once its transition starts. On the first
 * transition frame the word is rendered offscreen, and every non-transparent pixel becomes a
 * Particle. Columns are released left to right across the duration, and a ScatterPlacer places
 * each particle. Particle lists are cached per wordIndex and dropped once the window after start +
 * duration + extraRange has passed. The word itself is drawn normally only while its transition
 * has not begun.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;

public class PixelEffect extends TextEffect {

    /**
     * Particle lists keyed by wordIndex, built lazily and removed after the effect window closes.
     */
    private SparseArray<ArrayList<Particle>> pixelGroups = new SparseArray<>();
    /**
     * Extra frames past start + duration during which particles keep drawing; buildPixels replaces
     * it with the placer's getMaxSize.
     */
    private float extraRange = 30;

    public PixelEffect(TxtSceneDrawer txtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo) {
        super(txtSceneDrawer, txtInfo);
    }

    /**
     * Draws the particles during the transition window and returns whether the normal word drawing
     * should happen.
     */
    @Override
    public boolean shouldDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int startFrame, float transitionProgress, int currentFrame, float duration) {
        // Active while the transition has begun and the frame is still before start + duration +
        // extraRange.
        if (transitionProgress > 0
                && currentFrame < startFrame + duration + extraRange
        ) {
            // Built on the first active frame; a zero-sized word produces no list, so the build is
            // retried on each active frame and nothing is drawn.
            ArrayList<Particle> list = pixelGroups.get(oneWord.wordIndex);
            if (list == null) {
                buildPixels(oneWord, textPaint, startFrame, duration);
                list = pixelGroups.get(oneWord.wordIndex);
            }
            // Particle draws may change the shared paint alpha, so the original is put back
            // afterwards.
            int oldAlpha = textPaint.getAlpha();
            if (list != null) {
                for (Particle p : list) {
                    p.draw(canvas, textPaint, currentFrame, oldAlpha);
                }
            }
            textPaint.setAlpha(oldAlpha);
        } else if (transitionProgress > 0) {
            // Past the window the list is dropped to free memory; a later active frame in the
            // window would rebuild it.
            pixelGroups.remove(oneWord.wordIndex);
        }

        // True only before the transition begins, so the plain word disappears once particles take
        // over.
        return transitionProgress <= 0;
    }

    /**
     * Renders the word into an ARGB bitmap of its rounded size and turns each non-zero pixel into
     * a Particle timed by its column.
     */
    private void buildPixels(TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int startFrame, float duration) {
        int oldAlpha = textPaint.getAlpha();
        // Full alpha during the offscreen render, so pixel colors do not depend on the current
        // fade.
        textPaint.setAlpha(255);

        // Adding 0.5 before the int cast rounds the measured size to the nearest pixel.
        int bitmapW = (int)(oneWord.txtWidth + 0.5f);
        int bitmapH = (int)(oneWord.txtHeight + 0.5f);
        if (bitmapW > 0 && bitmapH > 0) {
            Bitmap bm = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            Canvas cc = new Canvas(bm);
            cc.save();

            // Maps the word's top-left (drawX, bottomY - txtHeight) to the bitmap origin.
            cc.translate(-oneWord.drawX, -oneWord.bottomY + oneWord.txtHeight);
            scene.drawWordPlain(cc,textPaint, oneWord, scene.style4);

            cc.restore();
            textPaint.setAlpha(oldAlpha);

            ArrayList<Particle> list = new ArrayList<>();
            pixelGroups.put(oneWord.wordIndex, list);

            float lastFrame = startFrame;
            ScatterPlacer scatterPlacer = new ScatterPlacer(lastFrame);
            // Widens the draw window in shouldDrawWord by the placer's reported size.
            extraRange = scatterPlacer.getMaxSize();
            for (int j = 0; j < bitmapW; j++) {
                // 遍历整个图片
                float thisFrame = lastFrame + duration * (1 + j) / bitmapW;
                // Example: width 100 and duration 20 release column 0 at start + 0.2 and column 99
                // at start + 20, all rows in a column sharing that frame.
                for (int k = 0; k < bitmapH; k++) {
                    int pixel = bm.getPixel(j, k);
                    // A pixel value of 0 is fully transparent and yields no particle.
                    if (pixel != 0) {
                        // Maps the pixel back to scene coordinates and passes its column, row and
                        // release frame to the particle.
                        Particle particle = new Particle(pixel, oneWord.drawX + j + 1, oneWord.bottomY - oneWord.txtHeight + k, oneWord.txtWidth, oneWord.txtHeight, j, k, thisFrame);
                        scatterPlacer.scatter(particle);
                        list.add(particle);
                    }

                }
            }

            // Frees the offscreen bitmap once all pixels are sampled.
            bm.recycle();
        }
    }

    /**
     * Draws nothing as the overlay for this effect.
     */
    @Override
    public void drawWordOverlay(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int startFrame, float transitionProgress, int currentFrame, float duration) {

    }
}
