/*
 * Draws each word of a subtitle with a looping bubble sprite and a heart image behind it, in timed
 * phases chosen from timeIntoAnimation. drawAnimated creates a WordState with random offset, spin
 * and drift the first time a word index is seen. onDrawWord reads that state, so drawAnimated must
 * run for a word first. onDrawWord picks one of five branches by comparing the time against
 * wordCount, wordCount minus one or two fadeDuration spans, and wordCount plus textWidth, and
 * temporarily changes the alpha of both the text paint and its own paint.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.syrira.common.utils.util.ImageUtils;

import java.util.Random;

public class BubbleWordAnimation extends WordEffect {

    Paint paint;
    Random random;
    /**
     * Keyed by word.wordIndex; entries are created lazily and never removed, so a word keeps the
     * same random motion for the life of this object.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();

    class WordState {
        TxtSpiltHelper.OneWord word;
        float offsetX;
        float offsetY;
        float spinSpeed;
        float velocityX;
        float velocityY;
        float startDeltaX;
        float startDeltaY;
        float endDeltaX;
        float endDeltaY;

        /**
         * Entry paths come from the word's visible rectangle: the heart starts two widths right
         * and two heights up, the bubble two widths left and two heights down, both relative to
         * the word.
         */
        public void setup(int wordCount, float wordGap) {
            RectF wordShowRectF = word.getWordShowRectF();
            startDeltaX = wordShowRectF.width() * 2;
            startDeltaY = -2 * wordShowRectF.height();
            endDeltaX = -2 * wordShowRectF.width();
            endDeltaY = 2 * wordShowRectF.height();
            offsetX = (0.5f - random.nextFloat()) * wordShowRectF.width() / 2;
            if (word.wordIndex % 2 == 1) {
                offsetY = -random.nextFloat() * wordShowRectF.height();
            } else {
                offsetY = random.nextFloat() * wordShowRectF.height();
            }
            // The values kept after setup come from these last assignments: offsetY lies within a
            // quarter of the height either side, and offsetX is up to one full width, leftward for
            // odd word indices and rightward for even ones.
            offsetY = (0.5f - random.nextFloat()) * wordShowRectF.height() / 2;
            if (word.wordIndex % 2 == 1) {
                offsetX = -random.nextFloat() * wordShowRectF.width();
            } else {
                offsetX = random.nextFloat() * wordShowRectF.width();
            }
            // Spin stays within ±10 degrees, horizontal drift within ±5 and vertical within ±8
            // canvas units; onDrawWord scales these by the oscillating interpolation.
            spinSpeed = (0.5f - random.nextFloat()) * 20;
            velocityX = (0.5f - random.nextFloat()) * 10;
            velocityY = (0.5f - random.nextFloat()) * 16;
        }
    }

    Bitmap[] frames = new Bitmap[31];

    Bitmap heartBitmap;

    /**
     * With 0.5 cycles getInterpolation(t) equals sin(πt), so it swings between -1 and 1 with a
     * period of two fade spans (60 ticks).
     */
    CycleInterpolator pulseInterpolator;

    /**
     * Both use the units of timeIntoAnimation: fadeDuration is the length of each fade, rotate-in
     * and fly-in ramp, and cycleLength is how long one pass through the 31 frames takes.
     */
    float fadeDuration;
    float cycleLength;
    float maxRotation = 180;

    public BubbleWordAnimation(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);

        // Only the key of frame 1 is checked; when present every frame is read from the cache,
        // otherwise all are decoded from resources and stored under the same keys so a later
        // construction with this cache skips decoding.
        if (style.bmpCacheHm.containsKey("txt_bubble3_" + 1)) {
            for (int i = 0; i < frames.length; i++) {
                frames[i] = style.bmpCacheHm.get("txt_bubble3_" + i);
            }
        } else {
            int[] encodeList = new int[]{
                    R.drawable.txt_bubble3_000,
                    R.drawable.txt_bubble3_001,
                    R.drawable.txt_bubble3_002,
                    R.drawable.txt_bubble3_003,
                    R.drawable.txt_bubble3_004,
                    R.drawable.txt_bubble3_005,
                    R.drawable.txt_bubble3_006,
                    R.drawable.txt_bubble3_007,
                    R.drawable.txt_bubble3_008,
                    R.drawable.txt_bubble3_009,
                    R.drawable.txt_bubble3_010,
                    R.drawable.txt_bubble3_011,
                    R.drawable.txt_bubble3_012,
                    R.drawable.txt_bubble3_013,
                    R.drawable.txt_bubble3_014,
                    R.drawable.txt_bubble3_015,
                    R.drawable.txt_bubble3_016,
                    R.drawable.txt_bubble3_017,
                    R.drawable.txt_bubble3_018,
                    R.drawable.txt_bubble3_019,
                    R.drawable.txt_bubble3_020,
                    R.drawable.txt_bubble3_021,
                    R.drawable.txt_bubble3_022,
                    R.drawable.txt_bubble3_023,
                    R.drawable.txt_bubble3_024,
                    R.drawable.txt_bubble3_025,
                    R.drawable.txt_bubble3_026,
                    R.drawable.txt_bubble3_027,
                    R.drawable.txt_bubble3_028,
                    R.drawable.txt_bubble3_029,
                    R.drawable.txt_bubble3_030
            };

            for (int i = 0; i < frames.length; i++) {
                frames[i] = ImageUtils.getBitmap(encodeList[i]);
                style.bmpCacheHm.put("txt_bubble3_" + i, frames[i]);
            }
        }

        heartBitmap = SubtitleScene.loadBitmapCached(host.style6.bmpCacheHm, "TxtKadian_43_heart", R.drawable.txt_ani_love_3, "");

        random = new Random();

        fadeDuration = 30;
        cycleLength = 60;
        pulseInterpolator = new CycleInterpolator(0.5F);
        paint = new Paint();
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        host.getRealWidth(60f);
        host.getRealWidth(60f);
    }

    /**
     * Only ensures a WordState exists for this word index; all drawing happens in onDrawWord.
     */
    @Override
    public void drawAnimated(final Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int wordCount, float wordGap, int timeIntoAnimation, float textWidth) {
        WordState wordState = wordStates.get(word.wordIndex);
        if (wordState == null) {
            wordState = new WordState();
            wordState.word = word;
            wordState.setup(wordCount, textWidth);
            wordStates.put(word.wordIndex, wordState);
        }
    }

    @Override
    public void onDrawWord(final Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int wordCount, float wordGap, int timeIntoAnimation, float textWidth) {
        int alpha = paint.getAlpha();
        // wordGap acts as a 0–1 progress in the bubble phase, so values above 1 are clamped to
        // keep the offset from overshooting and the word scale from dropping below 1.
        if (wordGap > 1.0f) {
            wordGap = 1.0f;
        }
        // tValue counts fade spans since startDelay, e.g. 15 ticks after the delay gives 0.5; it
        // drives both the fade-in and the spin and drift oscillation.
        float tValue = (timeIntoAnimation - startDelay) / fadeDuration;
        float fadeIn = timeIntoAnimation - startDelay;

        //fade in
        if (timeIntoAnimation >= startDelay && timeIntoAnimation < startDelay + fadeDuration) {
            // Linear ramp over the fade span: 15 ticks in gives 15 * 255 / 30 = 127.
            int newAlpha = (int) (fadeIn * 255 / fadeDuration);
            paint.setAlpha(newAlpha);
            this.paint.setAlpha(newAlpha);
        }

        // No null check here: drawAnimated must already have stored a state for this index.
        WordState state = wordStates.get(word.wordIndex);
        // At tValue 0.5 this is sin(π/2) = 1, turning the word by its full spinSpeed; at 1 it is
        // back to 0 and at 1.5 it reaches -spinSpeed.
        float interpolation = pulseInterpolator.getInterpolation(tValue);
        float rotation = state.spinSpeed * interpolation;
        // Phase limits count back from wordCount: the rotate-in runs from wordCount − 60 to
        // wordCount − 30 and the fly-in from wordCount − 30 to wordCount.
        float longDuration = wordCount - fadeDuration * 2;

        RectF showRectF = word.getWordShowRectF();
        float centerX = showRectF.centerX();
        float centerY = showRectF.centerY();
        float flyInStart = wordCount - fadeDuration;
        // One loop of the 31 frames per cycleLength: at tick 45, 45 % 60 / 60 = 0.75 and 31 * 0.75
        // = 23.25 selects frame 23.
        float elapsedTime = (timeIntoAnimation % cycleLength) / cycleLength;
        int bitmapIndex = ((int) (frames.length * elapsedTime)) % frames.length;
        Bitmap bitmap = frames[bitmapIndex];

        // The larger ratio makes the bitmap cover the word in both directions; a 120×40 word over
        // a 200×200 frame gives max(0.6, 0.2) = 0.6, and 1.6 × 0.6 makes the bubble 192 wide.
        float textWidthRatio = word.getWordShowRectF().width() / bitmap.getWidth();
        float textHeightRatio = word.getWordShowRectF().height() / bitmap.getHeight();


        // Floating phase: bubble, heart and word share one translation, the saved offset plus the
        // sine factor times the drift speeds, and only the word rotates.
        if (timeIntoAnimation > wordCount + textWidth) {
            tValue = interpolation;
            float ratio = Math.max(textHeightRatio, textWidthRatio);
            float scale = 1.6f * ratio;
            canvas.save();
            canvas.translate(state.offsetX + interpolation * state.velocityX, state.offsetY + tValue * state.velocityY);
            canvas.scale(scale, scale, centerX, centerY);
            // Bitmaps are centred on the word centre, which is also the scale pivot, so scaling
            // grows them in place.
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, this.paint);
            canvas.drawBitmap(heartBitmap, centerX - heartBitmap.getWidth() / 2f, centerY - heartBitmap.getHeight() / 2f, this.paint);
            canvas.restore();
            canvas.save();
            canvas.translate(state.offsetX + interpolation * state.velocityX, state.offsetY + tValue * state.velocityY);

            canvas.rotate(rotation, centerX, centerY);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else if (timeIntoAnimation >= wordCount && timeIntoAnimation <= wordCount + textWidth) {
            float ratio = Math.max(textHeightRatio, textWidthRatio);
            float scale = 1.6f * ratio;
            canvas.save();

            canvas.translate(wordGap * state.offsetX, wordGap * state.offsetY);
            canvas.scale(scale, scale, centerX, centerY);
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, this.paint);
            canvas.drawBitmap(heartBitmap, centerX - heartBitmap.getWidth() / 2f, centerY - heartBitmap.getHeight() / 2f, this.paint);
            canvas.restore();
            scale = 1 + (1 - wordGap) * 0.4f;
            canvas.save();
            canvas.translate(wordGap * state.offsetX, wordGap * state.offsetY);
            canvas.scale(scale,scale,centerX,centerY);
            canvas.rotate(rotation, centerX, centerY);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else if (timeIntoAnimation > flyInStart && timeIntoAnimation < wordCount){
            float endDuration = (timeIntoAnimation - flyInStart) / fadeDuration;
            float ratio = Math.max(textHeightRatio, textWidthRatio);
            float scale = ratio * (1 + 0.6f * endDuration);
            canvas.save();
            canvas.translate(state.endDeltaX * (1 - endDuration), state.endDeltaY * (1 - endDuration));
            canvas.scale(scale, scale, centerX, centerY);
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, this.paint);
            canvas.restore();
            canvas.save();
            canvas.translate(state.startDeltaX * (1 - endDuration), state.startDeltaY * (1 - endDuration));
            canvas.scale(scale, scale, centerX, centerY);
            canvas.drawBitmap(heartBitmap, centerX - heartBitmap.getWidth() / 2f, centerY - heartBitmap.getHeight() / 2f, this.paint);
            canvas.restore();
            scale = 1 + endDuration * 0.4f;
            canvas.save();
            canvas.scale(scale,scale,centerX,centerY);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else if (timeIntoAnimation > longDuration && timeIntoAnimation < flyInStart){
            float alphaValue = timeIntoAnimation - longDuration;
            int newAlpha = (int) (alphaValue * 255 / fadeDuration);
            paint.setAlpha(newAlpha);
            canvas.save();
            float degree = maxRotation * (alphaValue / fadeDuration - 1);
            canvas.rotate(degree, centerX, centerY);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else {
            canvas.save();
            paint.setAlpha(0);
            canvas.rotate(-maxRotation, centerX, centerY);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        }

        // The alpha saved at entry is restored only inside the fade-in window, the same window in
        // which it was changed above.
        if (timeIntoAnimation >= startDelay && timeIntoAnimation < startDelay + fadeDuration) {
            paint.setAlpha(alpha);
            this.paint.setAlpha(alpha);
        }
    }
}
