/*
 * Animates each word of a subtitle with a turning, glowing word and moving light shapes. prepare
 * must run first: it sets the pixel sizes and sprite bounds, and it maps each word index to a
 * WordState linked to the previous word on the same line. drawAnimated starts a word's state on
 * that word's first animated frame, which creates random glows, streaks and feathers, and then
 * draws them and the word by frame number. onDrawWord draws a cycling bitmap sprite, turned 90
 * degrees, that travels down past the word. Glow and wing drawing share the field paint; the wing
 * helpers reset it, and glow drawing only sets shader and alpha.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.effect.BurstParticle;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Times are frame counts: startTime, endTime, fadeLength and the durations passed in as percentage
 * or baseScale are compared directly with progress.
 */
public class BirdWordScene extends WordEffect {

    /**
     * Keyed by OneWord.wordIndex and filled by prepare; both draw methods look words up here
     * without a null check.
     */
    SparseArray<WordState> wordStates = new SparseArray<WordState>();
    /**
     * Holds the glows of every started word; drawGlows walks the whole list on each call, and
     * nothing here removes entries.
     */
    List<Glow> glows = new ArrayList<Glow>();
    /**
     * In frames: the word turn ends 2*fadeLength = 42 frames before its window, and glows appear
     * fadeLength frames early and fade over 1.5*fadeLength.
     */
    float fadeLength = 21;
    float flyerMinSize;
    float flyerMaxSize;

    float glowSize;
    /**
     * Frames per full cycle through the sprite bitmaps in onDrawWord.
     */
    float frameDuration = 60.0f;
    private FixDrawTxtParam textParam;

    /**
     * Sprite frames in cycle order; prepare reads bitmaps[0] for the aspect ratio, so the first
     * one must load.
     */
    Bitmap[] bitmaps;

    Paint bitmapPaint = new Paint();
    /**
     * Shared by glow and wing drawing; inside drawAnimated the name paint refers to the TextPaint
     * parameter instead.
     */
    Paint paint;
    /**
     * Dim ends and a brighter middle; used as the gradient along each bar of the wing shapes.
     */
    private int[] glowColors;
    /**
     * Four stops to match the four colours that every Glow carries, since RadialGradient needs
     * colours and positions of equal length.
     */
    float[] gradientStops = new float[]{0.1f, 0.35f, 0.65f, 1.0f};
    Random random = new Random();
    /**
     * Sprite size placed at the origin; onDrawWord copies it and offsets the copy each frame.
     */
    RectF bounds;
    /**
     * Streak lifetime in frames; fadeIn and fadeOut below are its fade spans, also in frames.
     */
    private float streakLength = 48;
    private float fadeIn = 9;
    private float fadeOut = 12;

    LinearInterpolator interpolator = new LinearInterpolator();

    public BirdWordScene(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // With custom images there is one bitmap per path, and the cache key joins the first
        // path's base name with the index, so the first file names the whole set.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            bitmaps = new Bitmap[style.wingPathList.size()];
            String key = "bird_subtitle_40_" + FileUtils2.getFileNameNoExtension(style.wingPathList.get(0));
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, key + i, -1, style.wingPathList.get(i));
            }
        } else {
            int[] ids = new int[]{
                    R.drawable.txt_bird_0,
                    R.drawable.txt_bird_1,
                    R.drawable.txt_bird_2,
                    R.drawable.txt_bird_3,
                    R.drawable.txt_bird_4,
                    R.drawable.txt_bird_5,
                    R.drawable.txt_bird_6,
                    R.drawable.txt_bird_7,
                    R.drawable.txt_bird_8,
                    R.drawable.txt_bird_9,
                    R.drawable.txt_bird_10,
                    R.drawable.txt_bird_11,
                    R.drawable.txt_bird_12,
                    R.drawable.txt_bird_13,
                    R.drawable.txt_bird_14,
                    R.drawable.txt_bird_15,
                    R.drawable.txt_bird_16,
                    R.drawable.txt_bird_17,
                    R.drawable.txt_bird_18,
                    R.drawable.txt_bird_19,
            };
            bitmaps = new Bitmap[ids.length];
            for (int i = 0; i < bitmaps.length; i++) {
                // Built-in set of 20 drawables, cached under the bare prefix plus the index.
                bitmaps[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bird_subtitle_40_" + (i), ids[i], null);
            }
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        glowColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 60), TxtSpiltHelper.changeAlpha(Color.WHITE, 160), TxtSpiltHelper.changeAlpha(Color.WHITE, 60),
        };
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Sizes go through the host so that they scale with the real output width.
        flyerMinSize = host.getRealWidth(30);
        flyerMaxSize = host.getRealWidth(40);
        glowSize = host.getRealWidth(12);
        textParam = new FixDrawTxtParam();
        //描边宽度
        textParam.setFixedBorderWidth(1f);
        //描边颜色
        textParam.setFixedBorderColor("#FFFFFF");
        textParam.setBlurRadius(1f)
                .setHasBlurMaskFilter(true)
                .setBlurTarget(1)
                .setBlurType(BlurMaskFilter.Blur.NORMAL);
        //阴影半径
        textParam.setShadowRadius(1f);
        //阴影颜色
        textParam.setShadowColor("#FFFFFF");
        bounds = new RectF();
        bounds.right = host.getRealWidth(80);
        // The height keeps the first bitmap's aspect ratio; for example, a 200x100 bitmap with
        // width W gives height W/2.
        bounds.bottom = bounds.width() * bitmaps[0].getHeight() / bitmaps[0].getWidth();


        host.getRealWidth(30);
        int lineCount = txtInfo.mLineList.size();
        for(int i = 0; i < lineCount; i ++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordCount = line.words.size();
            for(int j = 0; j < wordCount; j ++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                // Existing states are reused, so a second prepare keeps a started word's random
                // effects and only refreshes line and prev.
                WordState ws = wordStates.get(word.wordIndex);
                if(ws == null) {
                    ws = new WordState();
                    wordStates.put(word.wordIndex, ws);
                    ws.word = word;
                }
                ws.line = i;
                // only the preceding word on the same line counts as predecessor
                WordState prev = wordStates.get(word.wordIndex - 1);
                // Lines are walked in order, so word wordIndex-1 already has its state here; the
                // first word of a line gets no prev.
                if(prev != null && prev.line != i) {
                    prev = null;
                }
                ws.prev = prev;
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int textWholeProgress, float textWholePercentage, int progress, float percentage) {
        // Start happens on the first frame drawn, not in prepare, so the random effects are
        // anchored to the frame numbers passed at that moment.
        WordState ws = wordStates.get(word.wordIndex);
        if(!ws.started) {
            ws.start(textWholeProgress, percentage);
        }
        drawGlows(canvas, progress);
        for(BurstParticle streak : ws.streaks) {
            if(progress >= streak.startTime && progress < streak.endTime) {
                float l = progress - streak.startTime;
                // p runs from 0 to 1 over the streak's life and moves it in a straight line from
                // its start point to its end point.
                float p = l / (streak.endTime - streak.startTime);

                int alpha = 255;
                // Alpha rises from 50 toward 250 over the first fadeIn frames and then holds at
                // 255; in the last fadeOut frames it falls from 255 toward 30, so 6 frames before
                // the end gives l=6 and alpha 225*0.5+30 = 142.
                if(progress < streak.startTime + fadeIn) {
                    alpha = (int) (l * 200 / fadeIn + 50);
                } else if(progress >= streak.endTime - fadeOut) {
                    l = fadeOut + progress - streak.endTime;
                    alpha = (int)(225 * (1 - l / fadeOut) + 30);
                }

                drawWingOutline(canvas, streak.size, streak.startX + (streak.endX - streak.startX) * p, streak.startY + (streak.endY - streak.startY) * p, alpha, glowColors);
            }
        }
        for(Sparkle streak : ws.feathers) {
            if(progress >= streak.startTime && progress < streak.endTime) {
                float l = progress - streak.startTime;
                float p = l / (streak.endTime - streak.startTime);
                float scale = 1;
                // Outside the word's window feathers sit at alpha 102; inside it alpha peaks at
                // 255 halfway (0.25 gives 0.4+0.3 = 0.7, so alpha 178), while tilt and scale grow
                // steadily to the full angle and 1.4 at the end.
                int alpha = 255 * 2 / 5;
                int angle = 0;
                if(progress >= textWholeProgress && progress < textWholeProgress + percentage) {
                    float a;
                    if(textWholePercentage <= 0.5f) {
                        a = 0.4f + textWholePercentage * 0.6f * 2;
                    } else {
                        a = 0.4f + (1 - textWholePercentage) * 0.6f * 2;
                    }
                    alpha = (int)(255 * a);
                    angle = (int)(streak.angle * textWholePercentage);
                    scale = 1 + textWholePercentage * 0.4f;
                }
                drawWingShape(canvas, streak.size, streak.startX + (streak.endX - streak.startX) * p, streak.startY + (streak.endY - streak.startY) * p, alpha, glowColors, angle, scale);
            }
        }
        // Before its window the word is drawn turned by 180 at alpha 102 until 42 frames before,
        // eases back by 10.5 frames before, and is then drawn plainly.
        if(progress < textWholeProgress) {
            if(progress < textWholeProgress - fadeLength * 2) {
                // Here paint is the TextPaint parameter; its alpha is saved and put back so that
                // later words keep their own alpha.
                int alpha = paint.getAlpha();
                paint.setAlpha(102);
                // The matrix is built about the word's centre and then combined with the canvas's
                // current matrix, so setMatrix keeps the transforms already applied.
                Matrix matrix = buildMatrix(180, 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                matrix.postConcat(canvas.getMatrix());
                canvas.save();
                canvas.setMatrix(matrix);
                host.drawWord(canvas, paint, word);
                paint.setAlpha(alpha);
                canvas.restore();
            } else if(progress < textWholeProgress - fadeLength / 2.0f) {
                int alpha = paint.getAlpha();
                // p is 1 at 42 frames before and 0 at 10.5 frames before. The turn goes from 180
                // to 0 degrees, and alpha goes from 102 up to 255.
                float p = (textWholeProgress - fadeLength / 2.0f - progress) / (fadeLength * 1.5f);
                paint.setAlpha((int)(255 * (0.4f + (1 - p) * 0.6f)));
                Matrix matrix = buildMatrix(180 * interpolator.getInterpolation(p), 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.save();
                matrix.postConcat(canvas.getMatrix());
                canvas.setMatrix(matrix);
                host.drawWord(canvas, paint, word);
                paint.setAlpha(alpha);
                canvas.restore();
            } else {
                host.drawWord(canvas, paint, word);
            }
        } else if(progress >= textWholeProgress && progress < textWholeProgress + percentage) {
            canvas.save();
            if(textWholePercentage <= 0.5f) {
                float scale = 1 + textWholePercentage * 0.4f * 2;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.rotate(ws.rotation * textWholePercentage, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                // The added 0.1 keeps the blur radius above zero when textWholePercentage is 0.
                textParam.setShadowRadius(8 * 2 * textWholePercentage).setBlurRadius(8 * 2 * textWholePercentage + 0.1f);
            } else if(textWholePercentage < 1) {
                float p = 1 - textWholePercentage;
                float scale = 1 + p * 0.4f * 2;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                canvas.rotate(ws.rotation * p, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                textParam.setShadowRadius(8 * 2 * p).setBlurRadius(8 * 2 * p + 0.1f);
            }
            host.drawWordWithParam(canvas, paint, word, textParam);
            canvas.restore();
        } else {
            canvas.save();
            host.drawWord(canvas, paint, word);
            canvas.restore();
        }
    }

    /**
     * Draws a four-armed shape at (x, y): a solid-blurred centre dot, two crossed gradient bars
     * turned by angle, and four soft dots at the arm tips. Bar thickness is 10% of size and the
     * dots 5%. The tip dots are scaled but not rotated, so they stay on the unturned axes.
     */
    private void drawWingShape(Canvas canvas, float size, float x, float y, int alpha, int[] colors, int angle, float scale) {
        float glowSize = size * 0.05f;
        float vectorSize = size * 0.1f;

        // The reset clears the shader, alpha and mask filter left on the shared paint by the
        // previous glow or wing.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(x, y, glowSize, paint);


        // The gradient runs along the bar's length in local coordinates, so the canvas rotation
        // turns it with each bar, giving each bar a bright middle and dim ends.
        Shader shader = new LinearGradient(x - size / 2, y - vectorSize / 2, x + size / 2, y - vectorSize / 2, colors, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.save();
        canvas.scale(scale, scale, x, y);
        canvas.rotate(angle, x, y);
        canvas.drawRoundRect(new RectF(x - size / 2, y - vectorSize / 2, x + size / 2, y + vectorSize / 2), size, vectorSize, paint);
        canvas.restore();
        canvas.save();
        canvas.scale(scale, scale, x, y);
        // angle - 90 sets the second bar square to the first.
        canvas.rotate(angle - 90, x, y);
        canvas.drawRoundRect(new RectF(x - size / 2, y - vectorSize / 2, x + size / 2, y + vectorSize / 2), size, vectorSize, paint);
        canvas.restore();

        // Clearing the shader makes the tip dots plain white under a normal blur.
        paint.setColor(0xFFFFFFFF);
        paint.setShader(null);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
        canvas.save();
        canvas.scale(scale, scale, x, y);
        canvas.drawCircle(x, y - size / 2, glowSize, paint);
        canvas.drawCircle(x, y + size / 2, glowSize, paint);
        canvas.drawCircle(x - size / 2, y, glowSize, paint);
        canvas.drawCircle(x + size / 2, y, glowSize, paint);
        canvas.restore();
    }

    /**
     * Each active glow drifts by dx, dy per 60 frames and holds alpha 150 until its last 31.5
     * frames, where it fades linearly to 0; 15.75 frames before its end, alpha is 75.
     */
    private void drawGlows(Canvas canvas, int progress) {
        float fadeLength = this.fadeLength * 1.5f;
        float size = glowSize * 0.4f;
        for(Glow wordGlow : glows) {
            if(progress >= wordGlow.startTime && progress < wordGlow.endTime) {
                float l = progress - wordGlow.startTime;
                float x = wordGlow.x + wordGlow.dx * l / 60.0f;
                float y = wordGlow.y + wordGlow.dy * l / 60.0f;
                RadialGradient shader = new RadialGradient(x, y, size, wordGlow.colors, gradientStops, Shader.TileMode.CLAMP);
                // The paint is not reset here, so any mask filter left on it by earlier wing
                // drawing also applies; the shader is replaced for each glow.
                paint.setShader(shader);
                if(progress >= wordGlow.endTime - fadeLength) {
                    int alpha = (int) (150 - 150 * (progress - wordGlow.endTime + fadeLength) / fadeLength);
                    paint.setAlpha(alpha);
                } else {
                    paint.setAlpha(150);
                }
                canvas.drawCircle(x, y, size, paint);
                paint.clearShadowLayer();
            }
        }
    }

    /**
     * Draws a thinner eight-armed star at (x, y): two full-length crossed bars 3% of size thick
     * and two diagonal bars two-thirds as long, with a solid-blurred centre dot below and a soft
     * dot on top. It takes no angle or scale.
     */
    private void drawWingOutline(Canvas canvas, float size, float x, float y, int alpha, int[] colors) {
        float glowSize = size * 0.05f;
        float vectorSize = size * 0.03f;

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(x, y, glowSize, paint);


        Shader shader = new LinearGradient(x - size / 2, y - vectorSize / 2, x + size / 2, y - vectorSize / 2, colors, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.save();
        // A zero rotation leaves the first bar horizontal; the next one is turned to vertical.
        canvas.rotate(0, x, y);
        canvas.drawRoundRect(new RectF(x - size / 2, y - vectorSize / 2, x + size / 2, y + vectorSize / 2), size, vectorSize, paint);
        canvas.restore();
        canvas.save();
        canvas.rotate(-90, x, y);
        canvas.drawRoundRect(new RectF(x - size / 2, y - vectorSize / 2, x + size / 2, y + vectorSize / 2), size, vectorSize, paint);
        canvas.restore();

        // shorter diagonal bars
        canvas.save();
        canvas.rotate(45, x, y);
        canvas.drawRoundRect(new RectF(x - size / 3, y - vectorSize / 3, x + size / 3, y + vectorSize / 3), size * 2 / 3, vectorSize * 2 / 3, paint);
        canvas.restore();
        canvas.save();
        canvas.rotate(-45, x, y);
        canvas.drawRoundRect(new RectF(x - size / 3, y - vectorSize / 3, x + size / 3, y + vectorSize / 3), size * 2 / 3, vectorSize * 2 / 3, paint);
        canvas.restore();

        paint.setColor(0xFFFFFFFF);
        paint.setShader(null);
        paint.setAlpha(alpha);
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(x, y, glowSize, paint);
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float percentage, int progress, float baseScale) {

        WordState ws = wordStates.get(word.wordIndex);
        if(progress >= startFrame && progress < startFrame + baseScale) {
            // pick the wing animation frame from the current progress
            float l2 = progress % frameDuration / frameDuration;
            // The modulo keeps the index in range if rounding ever yields bitmaps.length; with 20
            // frames, progress 75 gives 15/60 = 0.25 and index 5.
            int index = (int)(bitmaps.length * l2) % bitmaps.length;
            Bitmap bmp = bitmaps[index];
            canvas.save();
            RectF rect = new RectF(bounds);
            // For the first word on a line, the sprite's bottom moves from 0.4 word heights above
            // the word's top (percentage 0) to 0.4 heights above its bottom (percentage 1).
            if(ws.prev == null) {
                float fromY = ws.word.getWordShowRectF().bottom - ws.word.getWordShowRectF().height() * (1 - percentage + 0.4f);
                rect.offset(ws.word.getWordShowRectF().centerX() - bounds.width() / 2, fromY - bounds.bottom);
            } else {
                // Otherwise the sprite travels from 0.4 heights above the previous word's bottom
                // to 0.6 heights below it, centred on this word horizontally.
                float fromY = ws.prev.word.getWordShowRectF().bottom + ws.prev.word.getWordShowRectF().height() * (percentage - 0.4f);
                rect.offset(ws.word.getWordShowRectF().centerX() - bounds.width() / 2, fromY - bounds.bottom);
            }
            // The sprite is turned 90 degrees about its own centre before it is drawn.
            canvas.rotate(90, rect.centerX(), rect.centerY());
            canvas.drawBitmap(bmp, null, rect, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    /**
     * Per-word effect state: line and prev come from prepare, and the rest comes from start, which
     * runs once on the word's first animated frame.
     */
    class WordState {
        int rotation;
        TxtSpiltHelper.OneWord word;
        WordState prev;
        int line;
        boolean started = false;
        List<BurstParticle> streaks;
        List<Sparkle> feathers;

        /**
         * startFrame is the start of the word's window and percentage is its length in frames;
         * every glow, streak and feather time is derived from them.
         */
        public void start(int startFrame, float percentage) {
            started = true;
            // Tilt lies in [-30, 29] degrees; drawAnimated applies at most half of it, at the
            // window's midpoint.
            rotation = random.nextInt(60) - 30;
            int count;
            // 6 to 9 glows, placed anywhere in the word rect, each drifting up to 14 real-width
            // units sideways and 20 vertically per 60 frames.
            count = random.nextInt(4) + 6;
            for(int i = 0; i < count; i ++) {
                Glow data = new Glow();
                data.x = word.getWordShowRectF().left + random.nextFloat() * word.getWordShowRectF().width();
                data.y = word.getWordShowRectF().top + random.nextFloat() * word.getWordShowRectF().height();
                data.dx = host.getRealWidth(14) * (random.nextFloat() * 2 - 1);
                data.dy = host.getRealWidth(20) * (random.nextFloat() * 2 - 1);


                // Glows appear fadeLength frames before the window and outlive it by 30 frames
                // plus 6 per index, so glow 3 ends 48 frames after the window.
                data.startTime = startFrame - fadeLength;
                data.endTime = startFrame + percentage + (i * 0.1f + 0.5f) * 60;
                // Alpha steps down from 100 to fully transparent at the rim, one colour per
                // gradient stop.
                data.colors = new int[]{TxtSpiltHelper.changeAlpha(Color.WHITE, 100), TxtSpiltHelper.changeAlpha(Color.WHITE, 70), TxtSpiltHelper.changeAlpha(Color.WHITE, 40), 0};
                glows.add(data);
            }

            streaks = new ArrayList<BurstParticle>();
            // 2 to 4 streaks start inside the word rect and end within twice its extent around the
            // centre; each begins within half a window of startFrame, lasts streakLength frames
            // and is sized between flyerMinSize/3 and flyerMinSize.
            count = random.nextInt(3) + 2;
            for(int i = 0; i < count; i ++) {
                BurstParticle data = new BurstParticle();
                data.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                data.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                data.endX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * 2 * word.getWordShowRectF().width();
                data.endY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * 2 * word.getWordShowRectF().height();
                data.startTime = startFrame + (random.nextFloat() - 0.5f) * percentage;
                data.endTime = data.startTime + streakLength;
                data.size = flyerMinSize / 3 + flyerMinSize * 2 / 3 * random.nextFloat();
                streaks.add(data);
            }

            // first half flies in from the left, second half from the right
            feathers = new ArrayList<Sparkle>();
            // 4 to 6 feathers per side, so 8 to 12 in all.
            count = random.nextInt(3) + 4;
            for(int i = 0; i < count * 2; i ++) {
                Sparkle data = new Sparkle();
                if(i < count) {
                    // Left ones start between one and one-half word widths left of centre and end
                    // between the centre and half a width right of it; the right ones mirror this,
                    // so every feather crosses the centre.
                    data.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 2) * word.getWordShowRectF().width() / 2;
                    data.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                    data.endX = word.getWordShowRectF().centerX() + random.nextFloat() * word.getWordShowRectF().width() / 2;
                    data.endY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                } else {
                    data.startX = word.getWordShowRectF().centerX() + (random.nextFloat() + 1) * word.getWordShowRectF().width() / 2;
                    data.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                    data.endX = word.getWordShowRectF().centerX() + (random.nextFloat() - 1) * word.getWordShowRectF().width() / 2;
                    data.endY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                }
                // Feathers run from the inherited startDelay to the end of the word's window, so
                // their speed depends on the gap between the two.
                data.startTime = startDelay;
                data.endTime = startFrame + percentage;
                // Size lies between half and all of flyerMaxSize; the angle in [-30, 29] is the
                // tilt reached at the end of the window.
                data.size = flyerMaxSize / 2 + flyerMaxSize / 2 * random.nextFloat();
                data.angle = random.nextInt(60) - 30;
                feathers.add(data);
            }
        }
    }

    /**
     * x, y is the spawn point, dx, dy the drift per 60 frames, and the times are frames; colours
     * must match gradientStops in length.
     */
    class Glow {
        float x;
        float y;
        float dx;
        float dy;
        float startTime;
        float endTime;
        int[] colors;
    }

    /**
     * A feather moving in a straight line from its start point to its end point between startTime
     * and endTime; angle is the full tilt applied in drawAnimated.
     */
    class Sparkle {
        float startX;
        float startY;
        float endX;
        float endY;
        float startTime;
        float endTime;
        float size;
        float angle;
    }
}
