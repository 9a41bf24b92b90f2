/*
 * Shows each word inside a lantern image that grows in, then drifts upward, shrinks and fades,
 * while a second changer image slides across the word. drawWord keeps a random upward drift per
 * word in wordStates. It runs an 18-frame ramp and then a decay lasting until spreadWidth + 60
 * frames after the word's start, and draws the changer on every call once the word has begun.
 * prepare must run before drawWord, because it creates the two rects that drawWord sizes the
 * images from.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

/**
 * 灯笼内那些字
 */

public class LanternTextEffect extends TextEffect {

    private Bitmap lanternBitmap;
    private Bitmap changerBitmap;
    private final Paint bitmapPaint;
    private RectF changerRect;
    private RectF lanternRect;

    /**
     * Text scale peaks at maxScale at the end of the ramp and falls to minScale by the end of the
     * decay; the lantern is drawn at two thirds of that scale.
     */
    private float maxScale = 1.36f;
    private float minScale = 0.92f;
    /**
     * totalSpan is how many frames after the word's spread the lantern lasts; rampLength is the
     * length of the grow-in phase.
     */
    private float totalSpan = 60;
    private float rampLength = 18;

    private Random random = new Random();
    private SparseArray<WordState> wordStates = new SparseArray<>();

    public LanternTextEffect(TxtSceneDrawer ctx, TxtSpiltHelper.TxtInfo txtInfo) {
        super(ctx, txtInfo);

        changerBitmap =
                SubtitleScene.loadBitmapCached(ctx.style4.bmpCacheHm, "TxtKadian_46_changer",
                        R.drawable.txt_changer, "");

        lanternBitmap = SubtitleScene.loadBitmapCached(ctx.style4.bmpCacheHm,
                "TxtKadian_46_lantern", R.drawable.txt_denglong, "");

        bitmapPaint = new Paint();

    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame,
                         float playPercent, int frame, float spreadWidth) {
        // Nothing is drawn before the word starts.
        if (playPercent <= 0) {
            return;
        }
        WordState wordState = wordStates.get(oneWord.wordIndex);
        if (wordState == null) {
            wordState = new WordState();
            wordState.initOffset(oneWord, startFrame, spreadWidth);
            wordStates.put(oneWord.wordIndex, wordState);
        }

        float cx = oneWord.getWordShowRectF().centerX();
        float cy = oneWord.getWordShowRectF().centerY();
        // After startFrame + spreadWidth + 60, only the changer is drawn.
        if (playPercent > 0 && frame < startFrame + spreadWidth + totalSpan) {
            if (frame < startFrame + rampLength) {

                // The +1 makes the first frame visible already: at frame == startFrame, anim_pct
                // is 1/18, the text scale is about 1.02 and alpha is 58.
                float anim_pct = (frame - startFrame + 1) / rampLength;
                float scale = 1 + (maxScale - 1) * anim_pct;
                canvas.save();
                canvas.scale(anim_pct * 2 / 3, anim_pct * 2 / 3, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                bitmapPaint.setAlpha((int) ((50 + anim_pct * 155)));

                RectF dstRect = new RectF(cx - lanternRect.width() / 2, cy - lanternRect.height() / 2,
                        cx + lanternRect.width() / 2, cy + (lanternRect.height() / 2));
                canvas.drawBitmap(lanternBitmap, null, dstRect, bitmapPaint);
                canvas.restore();

                canvas.save();
                canvas.scale(scale, scale, cx, cy);
                paint.setAlpha((int) ((50 + anim_pct * 155)));
                scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
                canvas.restore();
            } else {
                // Decay: anim_pct goes from 0 to 1 over the remaining spreadWidth + 42 frames, so
                // with spreadWidth 30, 36 frames in gives 0.5, text scale 1.14 and alpha 127.
                float anim_pct = (frame - startFrame - rampLength) / (spreadWidth + totalSpan - rampLength);
                float scale = maxScale + (minScale - maxScale) * anim_pct;
                canvas.save();
                canvas.scale(scale * 2 / 3, scale * 2 / 3, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                bitmapPaint.setAlpha((int) (255 * (1 - anim_pct)));
                // startOffset is negative, so the lantern rises as anim_pct grows.
                float top = wordState.startOffset * anim_pct;

                RectF dstRect = new RectF(cx - lanternRect.width() / 2, cy - lanternRect.height() / 2 + top,
                        cx + lanternRect.width() / 2, cy + (lanternRect.height() / 2) + top);

                canvas.drawBitmap(lanternBitmap, null, dstRect, bitmapPaint);
                canvas.restore();

                canvas.save();
                canvas.scale(scale, scale, cx, cy);
                paint.setAlpha((int) (255 * (1 - anim_pct)));
                scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
                canvas.restore();
            }
        }
        // The changer is hidden once the word has finished playing.
        if (playPercent == 1) {
            bitmapPaint.setAlpha(0);
        } else {
            bitmapPaint.setAlpha(255);
        }
        float dTop;
        // Even words move the changer down by 14 scaled units as they play; odd ones start 14
        // units down and rise back.
        if (oneWord.wordIndex % 2 == 0) {
            dTop = scene.getRealWidth(14) * playPercent;
        } else {
            dTop = scene.getRealWidth(14) * (1 - playPercent);
        }
        canvas.save();
        // The changer slides right by the word's width over the play.
        canvas.translate(oneWord.getWordShowRectF().width() * playPercent, dTop);
        // Three quarters of the changer sit above the word's center; the shared rect is moved on
        // every call.
        changerRect.offsetTo(cx - changerRect.width() / 2, cy - (changerRect.height() * 3 / 4));
        canvas.drawBitmap(changerBitmap, null, changerRect, bitmapPaint);
        canvas.restore();

    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        changerRect = new RectF(0, 0, scene.getRealWidth(71), scene.getRealWidth(56));
        lanternRect = new RectF(0, 0, scene.getRealWidth(68), scene.getRealWidth(72));
    }

    class WordState {
        public float startOffset;

        public void initOffset(TxtSpiltHelper.OneWord oneWord, int startFrame, float spreadWidth) {
            // Random drift between -getRealWidth(100) and -getRealWidth(100) - getRealWidth(200),
            // fixed once the word's state exists.
            startOffset = -scene.getRealWidth(100) - scene.getRealWidth(200) * random.nextFloat();
        }
    }
}
