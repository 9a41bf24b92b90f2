/*
 * Reveals words one at a time, like typing, with a blinking cursor image after the word being
 * typed. prepare builds one WordState per word index and links each to the next, so onWordDrawn
 * can place the cursor at the following word or, without one, after the current word. drawWord
 * draws a word plainly only once its animPct is above zero, and on a word's first draw it runs the
 * state's one-time initialize.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.FileUtils2;

import java.util.Random;

public class TypingLineEffect extends TextEffect {

    private FixDrawTxtParam textParam;
    Bitmap longLineBitmap, shortLineBitmap;
    SparseArray<WordState> statesByWord = new SparseArray<>();

    float blinkPeriod;
    Paint bitmapPaint, fillPaint;
    Random random;

    public TypingLineEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
        // Custom cursor images are used only if both files exist; otherwise the bundled long and
        // short drawables load. Both paths go through the style's bitmap cache under prefixed
        // keys.
        if (FileUtils2.isFileExists(style.typingLineLongPath) && FileUtils2.isFileExists(style.typingLineShortPath)){
            String longKey = "line_subtitle_42_" + FileUtils2.getFileNameNoExtension(style.typingLineLongPath);
            String shortKey = "line_subtitle_42_" + FileUtils2.getFileNameNoExtension(style.typingLineShortPath);
            longLineBitmap = SubtitleScene.loadBitmapCached(style.bmpCacheHm,longKey,-1,style.typingLineLongPath);
            shortLineBitmap = SubtitleScene.loadBitmapCached(style.bmpCacheHm,shortKey,-1,style.typingLineShortPath);
        }else{
            longLineBitmap =SubtitleScene. loadBitmapCached(style.bmpCacheHm, "line_subtitle_42_" + "long", R.drawable.kadian_line_long, null);
            shortLineBitmap = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "line_subtitle_42_" + "short", R.drawable.kadian_line_short, null);
        }
        // The cursor shows during the first half of each 30-frame cycle.
        blinkPeriod = 30;
        bitmapPaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        random = new Random();
        Interpolator teleportInterpolator = new LinearInterpolator();
        Interpolator materializeInterpolator = new CycleInterpolator(0.5f);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        textParam = new FixDrawTxtParam();
        textParam.setFixedBorderWidth(1f);
        textParam.setFixedBorderColor("#FFFFFF");
        textParam.setBlurRadius(1f).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        textParam.setShadowRadius(1f);
        textParam.setShadowColor("#FFFFFF");
        RectF padding = new RectF();
        int lines = txtInfo.mLineList.size();
        // States persist across calls, so prepare fetches an existing state before creating one
        // and only refreshes its line index and link.
        for (int l = 0; l < lines; l++) {
            TxtSpiltHelper.Line line =txtInfo. mLineList.get(l);
            int words = line.words.size();
            for (int w = 0; w < words; w++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(w);
                WordState state = statesByWord.get(oneWord.wordIndex);
                if (state == null) {
                    state = new WordState();
                    statesByWord.put(oneWord.wordIndex, state);
                    state.word = oneWord;
                }
                state.lineIndex = l;
                // On this pass the next word's state may not exist yet, so the link can be null.
                state.next = statesByWord.get(oneWord.wordIndex + 1);
            }

            // Re-links once the whole line has states. On the first call, each line's last word
            // keeps a null next, because the following line's states are created later.
            int words2 = line.words.size();
            for (int w = 0; w < words2; w++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(w);
                WordState state = statesByWord.get(oneWord.wordIndex);
                state.next = statesByWord.get(oneWord.wordIndex + 1);
            }
        }
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float animPct, int frame, float duration) {
        WordState state = statesByWord.get(word.wordIndex);
        // At frame 40, 10/30 is 0.33, so the cursor shows; at frame 50, 20/30 is 0.67, so it is
        // hidden.
        if (frame >= startFrame && frame < startFrame + duration) {
            if ((frame % blinkPeriod) / blinkPeriod < 0.5f) {
                RectF bounds = word.getWordShowRectF();
                //闪烁光标
                float blinkHeight = bounds.height();
                // The long line is scaled to the word's height, keeping its aspect ratio.
                float ratio = blinkHeight / longLineBitmap.getHeight();
                float blinkWidth = longLineBitmap.getWidth() * ratio;
                RectF dstRect = null;
                if (state.next != null) {
                    RectF next = state.next.word.getWordShowRectF();
                    // A following space gets the short line, stretched to the space's width and
                    // aligned to its bottom. Any other following word gets the long line at its
                    // left edge.
                    if (" ".equals(state.next.word.txt)) {//空格
                        //短线要上移对齐baseline
                        float ratio2 = (next.width() / shortLineBitmap.getWidth());
                        float blinkHeight2 = shortLineBitmap.getHeight() * ratio2;
                        dstRect = new RectF(next.left, next.bottom - blinkHeight2, next.right, next.bottom);
                    } else {
                        dstRect = new RectF(next.left, next.top, next.left + blinkWidth, next.bottom);
                    }
                } else {
                    // Without a next word, the cursor sits just past this word's right edge.
                    dstRect = new RectF(bounds.left + bounds.width(), bounds.top, bounds.left + bounds.width() + blinkWidth, bounds.bottom);
                }

                if (state.next != null && " ".equals(state.next.word.txt)) {
                    canvas.drawBitmap(shortLineBitmap, null, dstRect, bitmapPaint);
                } else {
                    canvas.drawBitmap(longLineBitmap, null, dstRect, bitmapPaint);
                }
            }
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float animPct, int frame, float duration) {
        WordState state = statesByWord.get(oneWord.wordIndex);

        // The flag makes initialize run once per state.
        if (!state.initialized) {
            state.initialize();
        }
        // A word appears all at once on the first frame its progress is positive, with no partial
        // reveal.
        if (animPct > 0) {
            canvas.save();//匹配restore()
            scene.drawWordPlain(canvas,paint,oneWord,scene.style4);
            canvas.restore();
        }
    }


    @Override
    public boolean loadStyles() {
        return true;
    }

    class WordState {

        WordState next;
        TxtSpiltHelper.OneWord word;
        int lineIndex;
        boolean initialized = false;


        public void initialize() {
            initialized = true;
            float lineLength = txtInfo.getTxtShowRectF().width();

            // nextInt needs a positive bound, so the text width must be at least 1px after
            // truncation, or it throws.
            int teleportFrom = random.nextInt((int) lineLength);

            // Yields a whole number from -60 to 59.
            int rotateStart = -60 + random.nextInt(120);
            float scaleRotated = scene.getRealWidth(rotateStart);

        }
    }

}
