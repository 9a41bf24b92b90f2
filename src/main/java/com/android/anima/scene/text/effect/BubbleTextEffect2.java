/*
 * Draws a looping bitmap animation above the text and, for each word, a trail of glowing dots that
 * arcs from the previous word's center to this word's center while the word pops in. drawWord runs
 * once per word per frame. It fades the word in over fadeLength frames before its start frame,
 * shifts it by a random vertical offset and, during its spread, draws it enlarged with a white
 * overlay, recording the word's rect and timing in wordStates. On the first onWordDrawn call,
 * buildDotPaths turns those states into timed ArcPoint lists, and each later call draws the points
 * whose time window holds the current frame. draw picks the background image from the frame count
 * alone.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.Random;

public class BubbleTextEffect2 extends TextEffect {

    Paint fillPaint;
    Paint glowPaint;

    float verticalGap;
    float glowRadius;
    float dotSize = 20;
    float stepSize;
    boolean layoutReady = false;
    int[] gradientColors;
    float[] gradientStops;

    float arcHeight;
    float dropDistance;
    float fadeLength;

    CycleInterpolator cycleInterpolator;
    Random random;

    int totalCount;

    float cycleLength;

    Bitmap frames[];

    float startFrame;

    FixDrawTxtParam drawParam;

    public BubbleTextEffect2(TxtSceneDrawer ctx, TxtSpiltHelper.TxtInfo txtInfo) {
        super(ctx, txtInfo);

        int ids[] = new int[]{
                R.drawable.bg_subtitle_45_000,
                R.drawable.bg_subtitle_45_001,
                R.drawable.bg_subtitle_45_002,
                R.drawable.bg_subtitle_45_003,
                R.drawable.bg_subtitle_45_004,
                R.drawable.bg_subtitle_45_005,
                R.drawable.bg_subtitle_45_006,
                R.drawable.bg_subtitle_45_007,
                R.drawable.bg_subtitle_45_008,
                R.drawable.bg_subtitle_45_009,
                R.drawable.bg_subtitle_45_010,
                R.drawable.bg_subtitle_45_011,
                R.drawable.bg_subtitle_45_012,
                R.drawable.bg_subtitle_45_013,
                R.drawable.bg_subtitle_45_014,
                R.drawable.bg_subtitle_45_015,
                R.drawable.bg_subtitle_45_016,
                R.drawable.bg_subtitle_45_017,
                R.drawable.bg_subtitle_45_018,
                R.drawable.bg_subtitle_45_019,
                R.drawable.bg_subtitle_45_020,
                R.drawable.bg_subtitle_45_021,
                R.drawable.bg_subtitle_45_022,
                R.drawable.bg_subtitle_45_023,
                R.drawable.bg_subtitle_45_024,
                R.drawable.bg_subtitle_45_025,
                R.drawable.bg_subtitle_45_026,
                R.drawable.bg_subtitle_45_027,
                R.drawable.bg_subtitle_45_028,
                R.drawable.bg_subtitle_45_029};
        // Each of the 30 frame resources is loaded through SubtitleScene.loadBitmapCached into the
        // style's bitmap map, under a key built from the unpadded index, such as bg_subtitle_45_7.
        frames = new Bitmap[ids.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] =
                    SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bg_subtitle_45_" + i,
                            ids[i], null);
        }

        // Frame from which draw measures loop time: the style's delay minus its advance.
        startFrame = ctx.style4.getTimeDelayFrame() - ctx.style4.timeAdvanceShow;

        // Frames over which a word fades in before its start frame; drawWord sets startTime =
        // startFrame - 18 and endTime = startFrame.
        fadeLength = 18;


        // arcHeight is used as each dot's lifetime (endTime = startTime + 48), and dropDistance is
        // how many frames before the first word's entry its dot trail begins.
        arcHeight = 48;
        dropDistance = 48;
        // Length in frames of one pass through the 30 background images.
        cycleLength = 45;

        wordStates = new SparseArray<DotState>();

        // With one cycle, getInterpolation(t) is sin(2πt), so getInterpolation(p / 2) rises from 0
        // to 1 and back to 0 as p goes from 0 to 1, and getInterpolation(p / 2 + 0.5) does the
        // same with a negative sign; buildDotPaths uses these two halves for downward and upward
        // arcs.
        cycleInterpolator = new CycleInterpolator(1);
        random = new Random();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowPaint.reset();
        glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        glowPaint.setColor(Color.WHITE);
        glowPaint.setStrokeWidth(4);
        glowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));


        // Overlay parameters for the pop phase in drawWord: a fixed white text color with draw
        // type 1.
        drawParam = FixDrawTxtParam.builder().setFixedTxtColor("#ffffff").setDrawType(1);
    }


    /**
     * Per-word data recorded by drawWord and completed by buildDotPaths: rect, spread, entry
     * frame, line, fade window, random vertical offset, and the dot trail whose frame range
     * [pathStart, pathEnd) covers all its points.
     */
    class DotState {
        RectF wordRect;
        float spreadWidth;
        int entryFrame;
        int lineIndex;
        ArrayList<ArcPoint> points = new ArrayList<ArcPoint>();
        float pathStart;
        float pathEnd;

        float startTime;
        float endTime;

        float offsetY;
    }

    /**
     * One dot of a trail: its canvas position and the half-open frame window [startTime, endTime)
     * in which onWordDrawn draws it.
     */
    class ArcPoint {
        float posX;
        float posY;

        float startTime;
        float endTime;
    }

    /**
     * Keyed by word index; entries are created lazily in drawWord.
     */
    SparseArray<DotState> wordStates;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Upper bound on the word indices buildDotPaths processes.
        totalCount = txtInfo.getTotalCnCount();

        // Horizontal spacing in pixels between consecutive dots on a trail.
        stepSize = 2;


        // Sizes follow the canvas: a 1000-px-wide canvas gives an 18-px glow radius, and a
        // 1920-px-tall one gives a 28.8-px gap between the words and the arcs.
        glowRadius = canvas.getWidth() * .018f;
        verticalGap = canvas.getHeight() * .015f;
        dotSize = canvas.getWidth() * .02f;

        // Radial fill running from nearly opaque white at the center to almost transparent at the
        // rim, with stops at 0, 10%, 30% and 100% of glowRadius.
        gradientColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 220),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 180),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 40),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 10)
        };

        gradientStops = new float[]{
                0f,
                0.1f,
                0.3f,
                1f};

        TxtSpiltHelper.changeAlpha(Color.WHITE, 220);
        TxtSpiltHelper.changeAlpha(Color.WHITE, 30);
    }

    @Override
    public void draw(Canvas canvas, TextPaint paint, int frame) {
        super.draw(canvas, paint, frame);

        float currentTime = frame - (startFrame);

        float tLen = cycleLength;

        // Maps loop time to an image index: with currentTime 60, 60 % 45 = 15 and 15 / 45 * 30 =
        // 10, so image 10 is shown.
        float n = (currentTime % tLen) / tLen;

        n *= frames.length;

        int frameIdx = (int) n % frames.length;

        Bitmap bmp = frames[frameIdx];

        // Drawn height is always 80 * 2.4 = 192 px, and the width is doubled: a 100x50 image gives
        // scale 3.84 and a 768x192 rect.
        float scale = 80f / bmp.getHeight() * 2.4f;

        RectF rc = new RectF();

        rc.right = bmp.getWidth() * scale * 2;
        rc.bottom = bmp.getHeight() * scale;


        // Centers the rect horizontally on the text's show rect while keeping it at the canvas
        // top.
        rc.offset(txtInfo.getTxtShowRectF().centerX() - rc.width() / 2, 0);


        canvas.save();

        canvas.drawBitmap(bmp, null, rc, paint);

        canvas.restore();

    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float playPercent, int frame, float spreadWidth) {

        // Paths are built once, on the first call. buildDotPaths reads the DotState of every word
        // below totalCount, so drawWord must already have run for each of them.
        if (!layoutReady) {
            layoutReady = true;
            buildDotPaths();
        }

        DotState ds = wordStates.get(oneWord.wordIndex);


        // Skips words whose whole trail lies outside the current frame; a word with no points
        // keeps pathStart and pathEnd at 0 and gets no dots.
        if (frame < ds.pathStart || frame >= ds.pathEnd) {
            return;
        }

        // The word's current alpha, including drawWord's fade, is applied to its dots as well.
        int a = paint.getAlpha();

        for (ArcPoint dp : ds.points) {
            // Points are added in order of rising startTime, so the first point not yet started
            // ends the loop, while expired points are just skipped.
            if (frame < dp.startTime || frame >= dp.endTime)
                if (frame < dp.startTime) {
                    break;
                } else {
                    continue;
                }

            float cx = dp.posX;
            float cy = dp.posY;
            // A new gradient is made for each dot because the shader's center is fixed when it is
            // built.
            RadialGradient rg = new RadialGradient(cx, cy,
                    glowRadius, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            fillPaint.setShader(rg);

            if (a < 255)
                fillPaint.setAlpha(a);
            canvas.drawCircle(cx, cy, glowRadius, fillPaint);
            // Resets fillPaint so the next dot starts from full opacity.
            fillPaint.setAlpha(255);
        }

    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float playPercent,
                         int frame, float spreadWidth) {

        DotState ds = wordStates.get(oneWord.wordIndex);

        // The first call for a word records its layout and timing; later calls reuse the stored
        // state.
        if (ds == null) {
            ds = new DotState();
            ds.wordRect = oneWord.getWordShowRectF();
            ds.spreadWidth = spreadWidth;
            ds.entryFrame = startFrame;
            // Random vertical shift in [-25, 25) px, applied to every draw of this word.
            ds.offsetY = (random.nextFloat() - 0.5f) * 50;
            // A non-positive spread would leave the dots no time span, so it is clamped to one
            // frame.
            if (ds.spreadWidth <= 0) ds.spreadWidth = 1f;
            ds.startTime = startFrame - fadeLength;
            ds.endTime = ds.startTime + fadeLength;

            wordStates.put(oneWord.wordIndex, ds);
        }


        // Saved so the fade can be undone at the end of the call.
        int a = paint.getAlpha();


        // Before the fade window the word is invisible; inside it alpha climbs linearly, so 9
        // frames into the 18-frame window it is min(a, 127).
        if (frame < ds.startTime) {
            paint.setAlpha(0);
        } else if (frame >= ds.startTime && frame < ds.endTime) {
            paint.setAlpha(Math.min(a, (int) ((frame - ds.startTime) * 255 / fadeLength)));
        }

        // Before its start frame the word is drawn plainly, still shifted by offsetY.
        if (frame < startFrame) {

            canvas.save();
            canvas.translate(0, ds.offsetY);
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
            canvas.restore();

        } else if (frame >= startFrame && frame < startFrame + spreadWidth) {

            int a2 = paint.getAlpha();

            // Pop phase: curveValue falls from 1 to 0 as playPercent rises, so at playPercent 0.5
            // the word is scaled 1.1 about its center and the white overlay gets alpha min(a2,
            // 152).
            float curveValue = 1 - playPercent;

            float scale = 1 + 0.2f * curveValue;
            canvas.save();
            canvas.translate(0, ds.offsetY);
            canvas.scale(scale, scale, ds.wordRect.centerX(), ds.wordRect.centerY());


            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);


            paint.setAlpha(Math.min(a2, (int) (205 * curveValue) + 50));
            scene.drawWord(canvas, paint, oneWord, scene.style4, drawParam);

            canvas.restore();

            // Restores the alpha that the overlay changed.
            paint.setAlpha(a2);
        } else {

            canvas.save();
            canvas.translate(0, ds.offsetY);
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);
            canvas.restore();
        }


        // Only the fade window changed the alpha in a way that has to be undone here.
        if (frame >= ds.startTime && frame < ds.endTime) {
            paint.setAlpha(a);
        }
    }

    /**
     * Builds each word's dot trail: a link from the previous word's center to this one, or for
     * word 0 a short drop into its own center. Even-indexed words bend the trail downward and odd
     * ones upward, and dot times follow the previous word's spread.
     */
    private void buildDotPaths() {
        int lineCount = txtInfo.mLineList.size();
        for (int i = 0; i < lineCount; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);

            int wordCount = line.words.size();

            for (int m = 0; m < wordCount; m++) {

                TxtSpiltHelper.OneWord word = line.words.get(m);

                // The first word at or beyond totalCount ends this line's loop.
                if (word.wordIndex >= totalCount) {
                    break;
                }

                DotState ds = wordStates.get(word.wordIndex);

                DotState lastState = null;

                // Compared with the previous word's lineIndex to tell whether the two share a
                // line.
                ds.lineIndex = i;

                if (word.wordIndex > 0) {
                    lastState = wordStates.get(word.wordIndex - 1);
                }

                float cx = ds.wordRect.centerX();

                if (lastState != null) {

                    float lastX = lastState.wordRect.centerX();


                    // Same line: a single arc between the two centers that reaches yWave at the
                    // midpoint.
                    if (lastState.lineIndex == ds.lineIndex) {
                        //同行 上下跳跃
                        float maxHeight = Math.max(ds.wordRect.height() / 2, lastState.wordRect.height() / 2);
                        // No dots are made when this word's center lies left of the previous one.
                        for (float x = lastX; x <= cx; x += stepSize) {

                            float peakOffset = (x - lastX) / (cx - lastX);

                            float cy;

                            // Even index: yWave is maxHeight plus verticalGap below the higher
                            // center. The first half blends from the previous center toward it and
                            // the second half from this center, both scaled by sin(π·peakOffset).
                            if (word.wordIndex % 2 == 0) {
                                float yWave = Math.min(ds.wordRect.centerY(), lastState.wordRect.centerY()) +
                                        maxHeight + verticalGap;
                                if (peakOffset <= .5f)
                                    cy = lastState.wordRect.centerY() +
                                            (yWave - lastState.wordRect.centerY()) *
                                                    cycleInterpolator.getInterpolation(peakOffset / 2);
                                else
                                    cy = ds.wordRect.centerY() +
                                            (yWave - ds.wordRect.centerY()) *
                                                    cycleInterpolator.getInterpolation((peakOffset) / 2);
                            } else {
                                // Odd index: the same shape mirrored above the text, since the
                                // negative half-cycle turns (center - yWave) into an upward move.
                                float yWave = Math.min(ds.wordRect.centerY(), lastState.wordRect.centerY()) -
                                        maxHeight - verticalGap;
                                if (peakOffset <= .5f)
                                    cy = lastState.wordRect.centerY() +
                                            (lastState.wordRect.centerY() - yWave) *
                                                    cycleInterpolator.getInterpolation(peakOffset / 2 + 0.5f);

                                else
                                    cy = ds.wordRect.centerY() +
                                            (ds.wordRect.centerY() - yWave) *
                                                    cycleInterpolator.getInterpolation(peakOffset / 2 + 0.5f);
                            }

                            ArcPoint ap = new ArcPoint();

                            ap.posX = x;
                            ap.posY = cy;

                            random.nextFloat();

                            random.nextFloat();

                            // Timing follows the previous word's spread: with entryFrame 100,
                            // spreadWidth 20 and peakOffset 0.5, the dot shows from frame 110 to
                            // 158.
                            ap.startTime = lastState.entryFrame + lastState.spreadWidth * peakOffset;

                            ap.endTime = ap.startTime + arcHeight;

                            ds.points.add(ap);

                        }


                    } else {

                        //两个连续浮动点的距离
                        float totalDiffWidth = (lastState.wordRect.width() / 2 + ds.wordRect.width() / 2);

                        // Different lines: the sum of half widths, so widths 40 and 60 give 50.
                        // The trail leaves the previous center for 25 px and arrives at this
                        // center over the last 25 px.
                        float fragLastX = lastX + totalDiffWidth / 2;

                        // Largest vertical offset of the first piece, reached at its end, where
                        // anim_pct is 0.5.
                        float fragLastY = verticalGap + lastState.wordRect.height() / 2;


                        //第一个点上下浮动
                        for (float x = lastX; x <= fragLastX; x += stepSize) {

                            // anim_pct runs from 0 to 0.5 here and from 0.5 to 1 in the second
                            // piece, so both timing and the sine shape carry on across the line
                            // break.
                            float anim_pct = (x - lastX) / totalDiffWidth;

                            float cy;

                            if (word.wordIndex % 2 == 0) {

                                cy = lastState.wordRect.centerY() +
                                        (cycleInterpolator.getInterpolation((anim_pct) / 2) * fragLastY);

                            } else {
                                cy = lastState.wordRect.centerY() +
                                        (cycleInterpolator.getInterpolation((anim_pct) / 2 + 0.5f) * fragLastY);

                            }

                            ArcPoint ap = new ArcPoint();

                            ap.posX = x;
                            ap.posY = cy;

                            random.nextFloat();

                            random.nextFloat();


                            ap.startTime = lastState.entryFrame +
                                    lastState.spreadWidth * anim_pct;
                            ap.endTime = ap.startTime + arcHeight;

                            ds.points.add(ap);

                        }


                        //第二个点上下浮动
                        float fragFirstX = cx - totalDiffWidth / 2;

                        // Largest offset of the second piece, at its start; it shrinks to zero at
                        // this word's center.
                        float fragFirstY = verticalGap + ds.wordRect.height() / 2;

                        for (float x = fragFirstX; x <= cx; x += stepSize) {

                            float anim_pct = (x - fragFirstX) / totalDiffWidth + 0.5f;

                            float cy = 0;

                            if (word.wordIndex % 2 == 0) {
                                cy = ds.wordRect.centerY() +
                                        (fragFirstY * cycleInterpolator.getInterpolation((anim_pct) / 2));

                            } else {


                                cy = ds.wordRect.centerY() +
                                        (fragFirstY * cycleInterpolator.getInterpolation(anim_pct / 2 + 0.5f));
                            }

                            ArcPoint ap = new ArcPoint();

                            ap.posX = x;
                            ap.posY = cy;

                            random.nextFloat();

                            random.nextFloat();

                            ap.startTime = lastState.entryFrame + lastState.spreadWidth * anim_pct;

                            ap.endTime = ap.startTime + arcHeight;

                            ds.points.add(ap);

                        }

                    }


                } else {
                    //首个着字，下落
                    float startX = ds.wordRect.left - ds.wordRect.height() / 2;
                    // First word: the trail starts half the word's height left of its left edge
                    // and ends at its center, so a 40x40 rect at left 100 spans x 80 to 120 with
                    // 21 dots.
                    float endX = ds.wordRect.centerX();

                    // Keeps the span positive so peakOffset never divides by zero.
                    if (endX <= startX) {
                        endX = startX + 2;
                    }
                    // Lowest point of the drop, verticalGap below the word's bottom, reached at
                    // peakOffset 0.5.
                    float endY = ds.wordRect.centerY() + ds.wordRect.height() / 2 + verticalGap;

                    for (float x = startX; x <= endX; x += stepSize) {

                        float peakOffset = (x - startX) / (endX - startX);

                        float cy = ds.wordRect.centerY() + (endY - ds.wordRect.centerY()) *
                                cycleInterpolator.getInterpolation(peakOffset / 2);

                        ArcPoint ap = new ArcPoint();

                        ap.posX = x;
                        ap.posY = cy;

                        random.nextFloat();

                        random.nextFloat();

                        // Timed to end on the word's entry: the first dot starts 48 frames before
                        // entryFrame and the last starts at entryFrame.
                        ap.startTime = (ds.entryFrame - dropDistance + dropDistance * peakOffset);
                        ap.endTime = ap.startTime + arcHeight;

                        ds.points.add(ap);

                    }

                }

                // The trail's range runs from the first dot's start to the last dot's end, which
                // relies on start times rising along the list.
                if (ds.points.size() > 0) {
                    ds.pathStart = ds.points.get(0).startTime;
                    ds.pathEnd = ds.points.get(ds.points.size() - 1).endTime;
                }
            }
        }

    }


    @Override
    public boolean loadStyles() {
        // Nothing to load, so this reports success.
        return true;
    }
}
