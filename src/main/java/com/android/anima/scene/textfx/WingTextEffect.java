/*
 * Animates each word with a flapping wing. Before its start frame, shrunken copies of the word fly
 * in while a hollow outline marks its place. During its charDuration window the word gets a
 * pulsing glow outline, and onDrawWord draws a cycling wing frame that moves down as
 * firstFocusAlpha grows. After that the word is drawn plainly. prepare must run first: it sizes
 * the wing and builds one WingState per word, linked to the previous word on the same line.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.syrira.common.utils.util.FileUtils2;

import java.util.Random;

public class WingTextEffect extends WordEffect{
    SparseArray<WingState> wingStates = new SparseArray<>();
    float wingRange;
    float wingPeriod;
    Bitmap[] wingFrames;
    Paint wingPaint;
    Paint fillPaint;
    Random random;
    RectF wingRect;
    private FixDrawTxtParam fixParam;
    CycleInterpolator flapInterpolator;

    public WingTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);

        // Wing frames come from the style's paths when present, cached under a key of the first
        // path's file name plus the frame index; otherwise 20 bundled drawables are used.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            String token = "bird_subtitle_41_" + FileUtils2.getFileNameNoExtension(style.wingPathList.get(0));
            for (int v = 0; v < wingFrames.length; v++) {
                wingFrames[v] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, token + v, -1, style.wingPathList.get(v));
            }
        }else{
            int[] resIds = {
                    R.drawable.txt_bird_0, R.drawable.txt_bird_1, R.drawable.txt_bird_2,
                    R.drawable.txt_bird_3, R.drawable.txt_bird_4, R.drawable.txt_bird_5,
                    R.drawable.txt_bird_6, R.drawable.txt_bird_7, R.drawable.txt_bird_8,
                    R.drawable.txt_bird_9, R.drawable.txt_bird_10, R.drawable.txt_bird_11,
                    R.drawable.txt_bird_12, R.drawable.txt_bird_13, R.drawable.txt_bird_14,
                    R.drawable.txt_bird_15, R.drawable.txt_bird_16, R.drawable.txt_bird_17,
                    R.drawable.txt_bird_18, R.drawable.txt_bird_19
            };
            wingFrames = new Bitmap[20];
            for (int v = 0; v < wingFrames.length; v++) {
                wingFrames[v] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bird_subtitle_41_" + v, resIds[v], null);
            }
        }


        wingRange = 21;
        // wingRange sets a fly-in lead of 3 × 21 = 63 frames before the start; wingPeriod is the
        // number of frames per full wing cycle.
        wingPeriod = 60;
        wingPaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        random = new Random();
        new LinearInterpolator();
        // CycleInterpolator(0.5) returns sin(π t), which rises from 0 to 1 at t = 0.5 and falls
        // back to 0 at t = 1, so the fly-in bows sideways and ends on the word.
        flapInterpolator = new CycleInterpolator(0.5f);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        fixParam = new FixDrawTxtParam();
        fixParam.setFixedBorderWidth(1f);
        fixParam.setFixedBorderColor("#FFFFFF");
        fixParam.setBlurRadius(1f)
                .setHasBlurMaskFilter(true)
                .setBlurTarget(1)
                .setBlurType(BlurMaskFilter.Blur.NORMAL);
        fixParam.setShadowRadius(1f);
        fixParam.setShadowColor("#FFFFFF");
        wingRect = new RectF();
        wingRect.right = host.getRealWidth(80f);
        // The wing is a scaled 80 wide, with height kept to the first frame's aspect ratio; the
        // rect sits at the origin and is offset on each draw.
        wingRect.bottom = wingRect.width() * wingFrames[0].getHeight() / wingFrames[0].getWidth();
        host.getRealWidth(30f);
        int listSize = txtInfo.mLineList.size();
        for (int v = 0; v < listSize; v++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(v);
            int wordCount = line.words.size();
            for (int w = 0; w < wordCount; w++) {
                TxtSpiltHelper.OneWord current = line.words.get(w);
                WingState state = wingStates.get(current.wordIndex);
                if (state == null) {
                    state = new WingState();
                    wingStates.put(current.wordIndex, state);
                    state.word = current;
                }
                state.lineIndex = v;
                // The state for wordIndex - 1 exists only if that word was visited earlier in this
                // loop or an earlier call. It is kept only on the same line, so each line's first
                // word has no prevState.
                WingState prev = wingStates.get(current.wordIndex - 1);
                if (prev != null && prev.lineIndex != v) prev = null;
                state.prevState = prev;
            }
        }
    }



    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float firstFocusAlpha, int currentFrame, float charDuration) {
        int progress = currentFrame;
        WingState wingState = wingStates.get(word.wordIndex);
        if (!wingState.initialized) {
            wingState.init();
        }

        // Before the start frame: trails fly in, then the outline is drawn
        if (progress < startFrame) {
            final int numTrails = 5;
            if (progress > startFrame - wingRange * 3) {
                // Draw character trails converging onto the word
                for (int e = numTrails - 1; e >= 0; e--) {
                    int trail = e;
                    // Each trail lags 2 frames behind the one before. E.g. 21 frames before the
                    // start, trail 0 has t = 1 - 21/63 ≈ 0.67 and trail 4 has 1 - 29/63 ≈ 0.54.
                    // Scale grows toward 1 and the vertical offset reaches 0 at t = 1; trail 0 is
                    // drawn last, on top.
                    float t = 1 - (startFrame - (progress - trail * 2)) / (wingRange * 3);
                    float translateY = (1 - t) * (wingState.offsetY - word.getWordShowRectF().centerY());
                    float translateX = flapInterpolator.getInterpolation(t) * wingState.offsetX;
                    float scale = 0.6f * t + 0.4f;

                    canvas.save();
                    canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    canvas.translate(translateX, translateY);
                    host.drawWord(canvas, paint, word);
                    canvas.restore();
                }
            }
            // Draw outline with transparent fill
            fixParam.setFixedTxtColor("#00000000");
            host.drawWordWithParam(canvas, paint, word, fixParam);
        } else if (progress >= startFrame && progress < startFrame + charDuration) {
            host.drawWord(canvas, paint, word);
            canvas.save();
            // Scale effect in and out
            if (firstFocusAlpha <= 0.5f) {
                float s = 1f + 0.4f * (firstFocusAlpha / 0.5f);
                canvas.scale(s, s, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            } else if (firstFocusAlpha < 1f) {
                float s = 1f + 0.4f * ((1f - firstFocusAlpha) / 0.5f);
                canvas.scale(s, s, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }
            host.drawWordWithParam(canvas, paint, word, fixParam);
            canvas.restore();
        } else {
            canvas.save();
            host.drawWord(canvas, paint, word);
            canvas.restore();
        }
    }



    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float firstFocusAlpha, int currentFrame, float charDuration) {
        int progress = currentFrame;
        WingState wingState = wingStates.get(word.wordIndex);
        if (progress < startFrame || progress >= (startFrame + charDuration)) {
            return;
        }
        // The image depends on the absolute frame, so all words flap in step; with 20 images,
        // frame 75 gives 15 / 60 = 0.25 and image 5.
        float normT = (progress % wingPeriod) / wingPeriod;
        int index = (int) (wingFrames.length * normT) % wingFrames.length;
        Bitmap currentWing = wingFrames[index];
        canvas.save();
        RectF wingDest = new RectF(wingRect);
        if (wingState.prevState == null) {
            // For a line's first word, the wing bottom moves from 0.4 word heights above the
            // word's top to 0.4 heights above its bottom as firstFocusAlpha goes from 0 to 1.
            float startY = wingState.word.getWordShowRectF().bottom - wingState.word.getWordShowRectF().height() * (1f - firstFocusAlpha + 0.4f);
            wingDest.offset(wingState.word.getWordShowRectF().centerX() - wingRect.width() / 2, startY - wingRect.bottom);
        } else {
            // Otherwise it moves from 0.4 heights above the previous word's bottom to 0.6 heights
            // below it, still centred on the current word.
            float prevBottom = wingState.prevState.word.getWordShowRectF().bottom + wingState.prevState.word.getWordShowRectF().height() * (firstFocusAlpha - 0.4f);
            wingDest.offset(wingState.word.getWordShowRectF().centerX() - wingRect.width() / 2, prevBottom - wingRect.bottom);
        }
        canvas.rotate(90, wingDest.centerX(), wingDest.centerY());
        if (currentWing != null) {
            canvas.drawBitmap(currentWing, null, wingDest, wingPaint);
        }
        canvas.restore();
    }

    class WingState {
        boolean initialized = false;
        WingState prevState;
        public float offsetX;
        public float offsetY;
        TxtSpiltHelper.OneWord word;
        int lineIndex;

        WingState() {
        }

        public void init() {
            initialized = true;
            float range = txtInfo.getTxtShowRectF().height();
            // offsetY is a whole number in [0, text height) and offsetX is a scaled whole number
            // in [-60, 59]; a text height under 1 casts to 0, which nextInt rejects.
            offsetY = random.nextInt((int) range);
            offsetX = host.getRealWidth(random.nextInt(120) - 60);
        }
    }
}
