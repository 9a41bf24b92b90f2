/*
 * Renders a text layout as if it were being handwritten. Each word's outline is revealed up to a
 * progress-driven length, with a hand image at the pen tip and an optional particle effect.
 * Callers queue changes in the HandWriteConfig returned by getPending, and draw applies them at
 * its start, before measuring words and drawing. draw positions the text block with the layout's
 * rotation, scale and center, then works out each word's reveal ratio from per-word frame times or
 * from an even split by ratioPerWord. drawWord strokes that length of the glyph outline into an
 * offscreen bitmap and uses it as a DST_IN mask over the fully drawn word, then places the hand
 * and drives the effect for that word.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_scribe.ScribeRenderer2;
import com.syriRa.VCore.activity.hand_write.state.HandWriteTextLayout;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.ScribeHand;

public class HandWriteDrawer {
    /**
     * Particle effect chosen by effectType. It is null until setItem or a queued effect type
     * creates one, and null for an empty or unknown type.
     */
    ParticleEffect effect;
    /**
     * Line and word layout from measureWords; while it is null, draw returns right after applying
     * queued changes.
     */
    TxtSpiltHelper.TxtInfo info;
    int layoutWidth;
    int layoutHeight;
    /**
     * Created on the first draw with the canvas width; canvasScale is fixed at the same moment.
     */
    TxtDrawWord drawer;
    Bitmap handBitmap;
    /**
     * Canvas pixels per layout unit; e.g. a canvas width of 1080 over a layoutWidth of 540 gives
     * 2.
     */
    float canvasScale = 1.f;
    /**
     * Divides the hand's drawn scale; it is set from pending.speed.
     */
    float handScale = 1.f;
    /**
     * Hand offsets passed to drawBitmapRotated: 0 for the built-in hand, otherwise parsed from the
     * ScribeHand.
     */
    float handX, handY;
    HandWriteTextLayout item;
    /**
     * The default "1" maps to HeartEffect in setEffectType, but no effect exists until
     * setEffectType runs.
     */
    String effectType = "1";
    /**
     * One paint shared by path building, stroking, masking and shadows; applyTextStyle resets it
     * each time it is used.
     */
    TextPaint textPaint;
    HandWriteConfig pending;
    /**
     * Glyph outline and summed contour length per wordIndex, so each word's path is built and
     * measured once per template.
     */
    SparseArray<WordPath> pathCache = new SparseArray<>();

    public HandWriteDrawer(int layoutWidth, int layoutHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        textPaint = new TextPaint();
        // Loads the built-in hand image at construction.
        loadHand(null);
        pending = new HandWriteConfig();
    }

    /**
     * ratio is the word's reveal fraction; start and duration are its time window, which is passed
     * on to the effect.
     */
    private void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, float ratio, float totalProgress, float start, float duration) {
        WordPath wordPath = pathCache.get(word.wordIndex);
        if (wordPath == null) {
            wordPath = new WordPath();
            wordPath.path = buildWordPath(layoutWidth, textPaint, word, word.textStyle != null ? word.textStyle : item.style);
            PathMeasure measure = new PathMeasure(wordPath.path, false);
            // A fresh PathMeasure sits on the first contour and each nextContour moves to the next
            // glyph piece, so the sum covers every contour.
            wordPath.totalLength = measure.getLength();
            while (measure.nextContour()) {
                wordPath.totalLength += measure.getLength();
            }
            pathCache.put(word.wordIndex, wordPath);
        }

        if (effect != null) {
            // Called on every frame the word is drawn; the effects here build their per-word state
            // only on the first call.
            effect.onWordStart(canvas, word, start, duration);
        }
        // A finished word is drawn whole only when pending.visible is set. Otherwise it still goes
        // through the mask path, but gets no hand and no emission, since both need a ratio below
        // 1.
        if (ratio >= 1.f && pending.visible) {
            drawer.drawOneCharWord(canvas, layoutWidth, textPaint, word,
                    word.textStyle, null);
        } else {
            // Length of outline to reveal across all contours; e.g. a total of 300 at ratio 0.4
            // gives 120.
            float pathLength = wordPath.totalLength * ratio;
            ShotImageTextStyle style;
            if (word.textStyle != null) {
                style = word.textStyle;
            } else {
                style = item.style;
            }
            // Sets textPaint to a white stroke of width 3 in the word's font; only its alpha
            // matters for the DST_IN mask.
            applyTextStyle(textPaint, layoutWidth, style);
            boolean shadow = !TextUtils.isEmpty(style.getShadowType()) &&
                    !"0".equals(style.getShadowType()) && !TextUtils.isEmpty(style.getShadowColor());
            if (shadow) {
                applyShadow(textPaint, style, null);
            }

            // The bitmap is the word rect plus a 10 px margin on each side, so the 3 px stroke is
            // not clipped at the edges.
            Bitmap bitmap = Bitmap.createBitmap((int) word.getWordShowRectF().width() + 20, (int) word.getWordShowRectF().height() + 20,
                    Bitmap.Config.ARGB_8888);
            Canvas c1 = new Canvas(bitmap);
            c1.save();
            // Shifts the drawing so the word rect's top-left corner lands at (10, 10) in the
            // bitmap.
            c1.translate(-word.getWordShowRectF().left + 10,
                    -word.getWordShowRectF().top + 10);
            PathMeasure measure = new PathMeasure(wordPath.path, false);
            float[] pos = new float[2];
            // Walks the contours in order, drawing whole ones until the running length would pass
            // pathLength, then only the remainder of the next one. E.g. contours of 100, 50 and
            // 150 with pathLength 200 draw the first two whole and 0..50 of the third. pos ends at
            // the last point drawn, the pen tip.
            if (measure.getLength() < pathLength) {
                Path subPath = new Path();
                measure.getSegment(0, measure.getLength(), subPath, true);
                measure.getPosTan(measure.getLength(), pos, null);
                c1.drawPath(subPath, textPaint);
                boolean loop = true;
                float totalL = measure.getLength();
                while (measure.nextContour() && loop) {
                    float tl = measure.getLength() + totalL;
                    if (tl > pathLength) {
                        subPath = new Path();
                        measure.getSegment(0, pathLength - totalL, subPath, true);
                        measure.getPosTan(pathLength - totalL, pos, null);
                        c1.drawPath(subPath, textPaint);
                        loop = false;
                    } else {
                        totalL += measure.getLength();
                        subPath = new Path();
                        measure.getSegment(0, measure.getLength(), subPath, true);
                        measure.getPosTan(measure.getLength(), pos, null);
                        c1.drawPath(subPath, textPaint);
                    }
                }
            } else {
                // When the first contour alone covers pathLength, only its first pathLength is
                // drawn.
                Path subPath = new Path();
                measure.getSegment(0, pathLength, subPath, true);
                measure.getPosTan(pathLength, pos, null);
                c1.drawPath(subPath, textPaint);
            }
            c1.restore();
            // the stroked partial path masks the fully drawn word
            int c = canvas.saveLayer(null, textPaint);
            drawer.drawOneCharWord(canvas, layoutWidth,
                    textPaint, word, word.textStyle, null);
            // DST_IN keeps layer pixels only where the stroke bitmap has alpha, scaled by that
            // alpha.
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bitmap,
                    word.getWordShowRectF().left - 10,
                    word.getWordShowRectF().top - 10, textPaint);
            // Cleared so the next drawing with the shared textPaint is not masked.
            textPaint.setXfermode(null);
            // A new bitmap is allocated and recycled for every partially written word on every
            // frame.
            bitmap.recycle();
            // Restoring composites the masked layer onto the canvas.
            canvas.restoreToCount(c);

            // A tip at x 0 or y 0 counts as no position, the same test the effects use.
            if (handBitmap != null && pos[0] != 0 && pos[1] != 0) {
                if (ratio < 1.f) {
                    float scale = canvasScale * item.controllerInfo.getScale();
                    // E.g. canvasScale 2, controller scale 1, handScale 1, canvas height 1920 and
                    // a hand image 480 px tall give 2 / (1 * 4) = 0.5.
                    float handScale = canvas.getHeight() * 1.f / handBitmap.getHeight();
                    scale /= (this.handScale * handScale);
                    ScribeRenderer2.drawBitmapRotated(canvas,
                            pos[0], pos[1], handBitmap, scale,
                            handX, handY,
                            item.controllerInfo.getRotateAngle());
                }
            }
            if (effect != null && ratio < 1.f) {
                // Emits only while the word is being written, so finished words stop emitting.
                effect.emitParticles(canvas, word, totalProgress, pos);
            }
        }
        if (effect != null) {
            // Also runs for finished words, so their particles keep animating after the word
            // completes.
            effect.drawParticles(canvas, word, totalProgress);
        }
    }

    /**
     * Builds the word's glyph outline at its drawX/drawY, in the same coordinates as
     * getWordShowRectF, which the mask bitmap translation relies on.
     */
    private Path buildWordPath(int canvasWidth, Paint paint,
                               TxtSpiltHelper.OneWord word,
                               ShotImageTextStyle textStyle) {
        applyTextStyle(paint, canvasWidth, textStyle);
        Path path = new Path();
        paint.getTextPath(word.txt, 0, word.txt.length(), word.drawX,
                word.drawY, path);
        return path;
    }

    /**
     * Chooses vertical or horizontal measurement from item.vertical. Without an item, info keeps
     * its previous value.
     */
    private void measureWords(Canvas canvas) {
        if (item != null) {
            if (item.vertical) {
                info = TxtSpiltHelper.measureHandWriteVerticalRichWords(
                        item.style,
                        item.style.getVerticalAlign(),
                        layoutWidth, layoutHeight);
            } else {
                info = TxtSpiltHelper.measureRichWords(item.style,
                        item.style.getAlign(),
                        layoutWidth, layoutWidth, 0);
            }
        }
    }

    /**
     * Recycles the previous hand before loading a new one. A null hand or id "-2" loads the
     * built-in image with zero offsets. Id "-1" leaves no hand, so none is drawn, and the previous
     * offsets are kept. Any other id decodes the content image file, and Integer.parseInt throws
     * if X or Y is not an integer string.
     */
    private void loadHand(ScribeHand scribeHand) {
        if (handBitmap != null) {
            handBitmap.recycle();
            handBitmap = null;
        }
        if (scribeHand == null || "-2".equals(scribeHand.getId())) {
            handBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                    R.mipmap.ic_hand);
            handX = handY = 0;
        } else if (!"-1".equals(scribeHand.getId())) {
            handBitmap = BitmapFactory.decodeFile(scribeHand.getContent_img());
            handX = Integer.parseInt(scribeHand.getX());
            handY = Integer.parseInt(scribeHand.getY());
        }
    }

    /**
     * Releases the old effect and builds a new one, so the previous effect's particle state is
     * dropped. "4" and "5" both build WaterEffect, with arguments 0 and 1; an empty or unknown
     * type leaves no effect.
     */
    private void setEffectType(String type) {
        effectType = type;
        if (effect != null) {
            effect.release();
        }
        if (TextUtils.isEmpty(this.effectType)) {
            effect = null;
        } else {
            switch (this.effectType) {
                case "1":
                    effect = new HeartEffect();
                    break;
                case "2":
                    effect = new BubbleEffect();
                    break;
                case "3":
                    effect = new SparkEffect();
                    break;
                case "4":
                    effect = new WaterEffect(0);
                    break;
                case "5":
                    effect = new WaterEffect(1);
                    break;
                case "6":
                    effect = new SparkleEffect();
                    break;
                case "7":
                    effect = new CircleEffect();
                    break;
                default:
                    effect = null;
                    break;
            }
        }
    }

    /**
     * Clears the cached paths, which belong to the old template's words, and recreates the effect
     * so its per-word groups start empty.
     */
    private void setItem(HandWriteTextLayout item) {
        this.item = item;
        pathCache = new SparseArray<>();
        setEffectType(effectType);
    }

    /**
     * Uses the style's shadow unless fixDrawTxtParam has its own shadow set; in that case an empty
     * override color falls back to the style's text color. Color.parseColor throws on an
     * unparseable color, and drawWord calls this only when the shadow color is non-empty.
     */
    private void applyShadow(Paint paint, ShotImageTextStyle style,
                             FixDrawTxtParam fixDrawTxtParam) {
        String shadowColor = style.getShadowColor();
        float shadowAlpha = style.getShadowAlpha();
        float shadowRadius = style.getShadowRadius();
        float shadowDx = style.getShadowDx();
        float shadowDy = style.getShadowDy();
        if (fixDrawTxtParam != null && fixDrawTxtParam.hasSetShadow()) {
            shadowColor = TextUtils.isEmpty(fixDrawTxtParam.shadowColor) ? style.getColor() :
                    fixDrawTxtParam.shadowColor;
            shadowAlpha = fixDrawTxtParam.shadowAlpha;
            shadowRadius = fixDrawTxtParam.shadowRadius;
            shadowDx = fixDrawTxtParam.shadowDx;
            shadowDy = fixDrawTxtParam.shadowDy;
        }
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.parseColor(shadowColor));
    }

    /**
     * Resets the paint first, so no shadow or xfermode from a previous word carries over. Text
     * size comes from getRelateTxtSize relative to canvasWidth, and bold and italic combine into
     * one typeface style.
     */
    private void applyTextStyle(Paint paint, int canvasWidth,
                                ShotImageTextStyle textStyle) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setLetterSpacing(textStyle.getLetterSpace());
        paint.setTextSize(TxtSpiltHelper.getRelateTxtSize(textStyle.getSize(), canvasWidth));
        Typeface typeface = TxtSpiltHelper.getFontType(textStyle.getTypeFaceFilePath());
        boolean bold = textStyle.isTxtStyleBold();
        if (bold && textStyle.isTxtStyleItalics()) {
            paint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
        } else if (bold) {
            paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        } else if (textStyle.isTxtStyleItalics()) {
            paint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
        } else {
            paint.setTypeface(typeface);
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setUnderlineText(textStyle.isTxtStyleUnderline());
        paint.setStrikeThruText(textStyle.isTxtStyleDeleteLine());
    }

    public void draw(Canvas canvas, float totalProgress) {
        if (drawer == null) {
            // Done once, on the first draw, since drawer, canvasScale and the first measurement
            // all depend on the canvas width.
            canvasScale = canvas.getWidth() * 1.f / layoutWidth;
            drawer = new TxtDrawWord(canvas.getWidth());
            measureWords(canvas);
        }
        // Queued changes apply in this order: template first, since setItem rebuilds the effect
        // with the current type, then speed, hand and effect type.
        if (pending.template != null) {
            setItem(pending.template);
            measureWords(canvas);
            pending.template = null;
        }
        // -1 marks that no speed is queued.
        if (pending.speed != -1) {
            handScale = pending.speed;
            pending.speed = -1;
        }
        if (pending.scribeHand != null) {
            loadHand(pending.scribeHand);
            pending.scribeHand = null;
        }
        // pending.text carries the effect type passed to setEffectType.
        if (pending.text != null) {
            setEffectType(pending.text);
            pending.text = null;
        }

        if (info == null) {
            return;
        }
        // Per-word frame times are used only when the item's shot words are matched and its word
        // count equals the measured count.
        int wordMatchType = item.isShotWordsMatched() && item.txtInfo.totalWordCount == info.totalWordCount ? 1 : 0;

        float scale = canvasScale * item.controllerInfo.getScale();
        canvas.save();
        float centerX = item.controllerInfo.getLayoutX() * canvasScale;
        float centerY = item.controllerInfo.getLayoutY() * canvasScale;
        // Rotation and scale both pivot on the layout center, and the translate that follows puts
        // the middle of the text block on that center.
        canvas.rotate(item.controllerInfo.getRotateAngle(),
                centerX,
                centerY);
        canvas.scale(scale, scale,
                centerX,
                centerY);
        canvas.translate(centerX -
                        info.lineMaxWidth / 2.f,
                centerY -
                        info.totalHeight / 2);
        float ratio = item.ratioPerWord;
        // Even split; e.g. ratioPerWord 0.5 at progress 1.3 gives wordIndex 2 and percent (1.3 -
        // 1.0) / 0.5 = 0.6, so words 0 and 1 are drawn whole and word 2 at 0.6.
        int wordIndex = (int) (totalProgress / ratio);
        float percent = (totalProgress - wordIndex * ratio) / ratio;

        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord word : line.words) {
                // Empty words get no path, no effect group and no particles.
                if (TextUtils.isEmpty(word.txt)) {
                    continue;
                }
                boolean boundTime = false;
                if (wordMatchType == 1) {
                    boundTime = item.style.getShotWordParams() != null;
                }
                if (boundTime) {
                    ShotWordParams shotWordParams =
                            item.style.getShotWordParams().get(word.wordIndex);
                    // Frame numbers are divided by 60; e.g. frames 30 and 90 give 0.5 and 1.5, and
                    // progress 1.0 then gives ratio 0.5.
                    float start = shotWordParams.getCharStartFrame() * 1.f / 60;
                    float end = shotWordParams.getCharEndFrame() * 1.f / 60;
                    // Gives a zero-length word a 0.01 window so the ratio never divides by zero.
                    if (start == end) {
                        end = start + 0.01f;
                    }
                    if (totalProgress >= end) {
                        drawWord(canvas, word, 1.f, totalProgress, start, end - start);
                    } else if (totalProgress >= start) {
                        drawWord(canvas, word, (totalProgress - start) / (end - start),
                                totalProgress, start, end - start);
                    } else {
                        // Ends only this line's loop; each later line is still entered.
                        break;
                    }
                } else {
                    if (word.wordIndex == wordIndex) {
                        drawWord(canvas, word, percent, totalProgress, wordIndex * item.ratioPerWord,
                                item.ratioPerWord);
                    } else if (word.wordIndex < wordIndex) {
                        drawWord(canvas, word, 1.f, totalProgress,
                                word.wordIndex * item.ratioPerWord,
                                item.ratioPerWord);
                    } else {
                        break;
                    }
                }
            }
        }

        canvas.restore();
    }

    /**
     * Returns the live config, not a copy; fields set on it take effect at the next draw.
     */
    public HandWriteConfig getPending() {
        return pending;
    }

    /**
     * Cached outline of one word and its length summed over all contours.
     */
    class WordPath {
        Path path;
        float totalLength;
    }
}
