/*
 * Animates a text layer as handwriting. On the first drawScribe call it measures the controller's
 * rich text into lines and words and works out a scale from the layer's real width. On later
 * calls, once the animation start time is reached, it hands ScribeRenderer2 callbacks that share
 * one TextPaint. The full-frame callback draws every word. The slide-in callback reveals words one
 * at a time, fading them in (type 24) or growing them (type 25). The slide-out callback traces
 * each word's outline along its glyph path. Outline paths and their total lengths are cached by
 * word index, so each word's path is built only once.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.Iterator;

public class TextScribeDrawer {
    /**
     * A 1 px stroke in the caller's colour, created in the constructor and passed to the renderer
     * on every frame.
     */
    private final Paint strokePaint;
    /**
     * 文字绘制;
     */
    protected TxtSpiltHelper.TxtInfo txtInfo;
    protected TextControllerInfo controllerInfo;
    protected TextPaint textPaint;
    protected TxtDrawWord wordDrawer;
    /**
     * Read from the controller in initText; when it is not positive, textPaint and wordDrawer are
     * never created.
     */
    protected int canvasWidth;
    private final float baseSize;
    private final float imageOffsetX;
    private final float imageOffsetY;
    private final float stampWidth;
    private final float stampHeight;
    private final Bitmap maskBitmap;
    // 边缘检测显隐动画的起始和结束时间;
    protected float animStartTime;
    protected float animEndTime;

    public void setPositionOffset(float posOffset) {
        // Passed to the renderer as its position offset on every later frame.
        this.positionOffset = posOffset;
    }

    public void setPathOffset(float pathOffset) {
        this.pathOffset = pathOffset;
    }

    /**
     * Set in initText to the layer width divided by the widest measured line. It stays 1 if
     * measuring fails, and it is used both as the renderer scale and as the stamp scale.
     */
    private float scale = 1;
    private float positionOffset = 0;
    private float pathOffset = 0;
    protected ShotImageTextStyle textStyle;

    protected boolean initialized;

    EdgePTS edgePoints;
    /**
     * Keyed by word index and never cleared, so a cached path always matches the layout measured
     * on the first frame.
     */
    SparseArray<WordPath> wordPathCache;

    private final Bitmap stampBitmap;
    private final float lineWidth;

    public TextScribeDrawer(TextControllerInfo txtInfo, EdgePTS pts, float baseSize,
                            float imageOffsetX, float imageOffsetY, Bitmap stampBitmap,
                            float stampWidth, float stampHeight, Bitmap maskBitmap, String strokeColor, float lineWidth) {
        this.controllerInfo = txtInfo;
        this.baseSize = baseSize;
        this.edgePoints = pts;
        this.animStartTime = txtInfo.getAnimateParam().getTxtAniStartTime();
        this.animEndTime = txtInfo.getAnimateParam().getTxtAniEndTime();
        this.imageOffsetX = imageOffsetX;
        this.imageOffsetY = imageOffsetY;
        this.stampBitmap = stampBitmap;
        this.stampWidth = stampWidth;
        this.stampHeight = stampHeight;
        this.maskBitmap = maskBitmap;
        this.lineWidth = lineWidth;
        this.wordPathCache = new SparseArray<>();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor(strokeColor));
        strokePaint.setStrokeWidth(1);
    }

    /**
     * Reveals part of a word's outline. The traced part is drawn into an offscreen bitmap, and
     * that bitmap is used as a DST_IN mask over the fully drawn word inside a layer, so only word
     * pixels under the traced strokes stay visible. The stamp is then drawn at the end of the
     * trace.
     */
    private void drawWordOnPath(Canvas canvas, final TxtSpiltHelper.OneWord word, float timeRatio) {
        if (this.wordPathCache == null) {
            this.wordPathCache = new SparseArray<>();
        }
        WordPath wordPath = this.wordPathCache.get(word.wordIndex);
        if (wordPath == null) {
            wordPath = new WordPath();
            wordPath.path = createWordPath(this.canvasWidth, this.textPaint, word, word.textStyle);
            // getLength covers only the current contour, so every contour of the glyph path is
            // added up. A letter such as "i", for example, has separate contours for the stem and
            // the dot.
            PathMeasure measure = new PathMeasure(wordPath.path, false);
            wordPath.length = measure.getLength();
            while (measure.nextContour()) {
                wordPath.length += measure.getLength();
            }
            this.wordPathCache.put(word.wordIndex, wordPath);
        }
        // Example: a total length of 200 at ratio 0.3 stops the trace at 60.
        float stopLength = wordPath.length * timeRatio;
        applyTextStyle(this.textPaint, this.canvasWidth, word.textStyle);
        // The mask bitmap is 10 px larger than the word's rectangle on every side, so the 3 px
        // strokes at the edges are not cut off. The translate then maps the rectangle's top-left
        // corner to (10,10).
        Bitmap clipBitmap = Bitmap.createBitmap((int) word.getWordShowRectF().width() + 10 * 2,
                (int) word.getWordShowRectF().height() + 10 * 2, Bitmap.Config.ARGB_8888);
        Canvas clipCanvas = new Canvas(clipBitmap);
        clipCanvas.save();
        clipCanvas.translate(-word.getWordShowRectF().left + 10, -word.getWordShowRectF().top + 10);
        // 第一种情况，整个路径上的长度不够;
        PathMeasure measure = new PathMeasure(wordPath.path, false);
        float[] pos = new float[2];
        // When the first contour is shorter than the stop length, it is drawn whole. Later
        // contours are added up until one crosses the stop length, and only its head is drawn.
        // Example: contours of 40, 50 and 60 with stop 70 draw all of the first and the first 30
        // of the second.
        if (measure.getLength() < stopLength) {
            Path temppath = new Path();
            measure.getSegment(0, measure.getLength(), temppath, true);
            // pos always holds the end of the last drawn segment, which becomes the stamp
            // position.
            measure.getPosTan(measure.getLength(), pos, null);
            clipCanvas.drawPath(temppath, this.textPaint);
            float currentLength = measure.getLength();
            boolean nextContour = true;
            while (measure.nextContour() && nextContour) {
                if (measure.getLength() + currentLength > stopLength) {
                    temppath = new Path();
                    measure.getSegment(0, stopLength - currentLength, temppath, true);
                    measure.getPosTan(stopLength - currentLength, pos, null);
                    clipCanvas.drawPath(temppath, this.textPaint);
                    nextContour = false;
                } else {
                    currentLength += measure.getLength();
                    temppath = new Path();
                    measure.getSegment(0, measure.getLength(), temppath, true);
                    measure.getPosTan(measure.getLength(), pos, null);
                    clipCanvas.drawPath(temppath, this.textPaint);
                }
            }
        } else {
            // The stop length falls inside the first contour, so only that contour's head is
            // drawn.
            Path temppath = new Path();
            measure.getSegment(0, stopLength, temppath, true);
            measure.getPosTan(stopLength, pos, null);
            clipCanvas.drawPath(temppath, this.textPaint);
        }
        clipCanvas.restore();
        // The word is drawn into a separate layer so that the DST_IN mask removes pixels only from
        // the word, not from what is already on the canvas. restoreToCount then composites the
        // result.
        int layerCount = canvas.saveLayer(null, this.textPaint);
        this.wordDrawer.drawOneCharWord(canvas, canvasWidth, this.textPaint, word, word.textStyle, null);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(clipBitmap, word.getWordShowRectF().left - 10, word.getWordShowRectF().top - 10, textPaint);
        // The xfermode is cleared before the shared paint is used again. Otherwise later words
        // would also be drawn with DST_IN.
        textPaint.setXfermode(null);
        // A new mask bitmap is made on every call, so each one is recycled as soon as it has been
        // drawn.
        clipBitmap.recycle();
        canvas.restoreToCount(layerCount);
        // A position of 0 on either axis counts as having no pen tip, for example when nothing was
        // traced, and then no stamp is drawn.
        if (this.stampBitmap != null && pos[0] != 0 && pos[1] != 0) {
            ScribeRenderer2.drawBitmapRotated(canvas, pos[0], pos[1],
                    this.stampBitmap, scale, imageOffsetX, imageOffsetY, this.controllerInfo.getRotateAngle());
        }
    }

    /**
     * Draws every word of every line in full; this is the full-frame state.
     */
    private void drawAllWords(Canvas canvas) {
        Iterator<TxtSpiltHelper.Line> it = txtInfo.mLineList.iterator();
        while (it.hasNext()) {
            TxtSpiltHelper.Line currentLine = it.next();
            Iterator<TxtSpiltHelper.OneWord> wordIt = currentLine.words.iterator();
            while (wordIt.hasNext()) {
                TxtSpiltHelper.OneWord word = wordIt.next();
                this.wordDrawer.drawOneCharWord(canvas, canvasWidth, this.textPaint, word, word.textStyle, null);
            }
        }
    }

    /**
     * Styles the paint first, so the outline matches the font, size and spacing used when the word
     * is drawn at drawX, drawY.
     */
    private Path createWordPath(int canvasWidth, Paint p, TxtSpiltHelper.OneWord oneword, ShotImageTextStyle textStyle) {
        applyTextStyle(p, canvasWidth, textStyle);
        Path wordPath = new Path();
        p.getTextPath(oneword.txt, 0, oneword.txt.length(), oneword.drawX, oneword.drawY, wordPath);
        return wordPath;
    }

    private void applyTextStyle(Paint textPaint, int canvasWidth, ShotImageTextStyle ts) {
        // reset clears anything left on the shared paint, such as alpha or an xfermode, before the
        // white 3 px stroke style is applied.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        float letterSpace = ts.getLetterSpace();
        textPaint.setLetterSpacing(letterSpace);
        // The text size comes from the style size relative to canvasWidth, so the path scales with
        // the layer.
        textPaint.setTextSize(TxtSpiltHelper.getRelateTxtSize(ts.getSize(), canvasWidth));
        Typeface typeface = TxtSpiltHelper.getFontType(ts.getTypeFaceFilePath());
        if (ts.isTxtStyleBold() && ts.isTxtStyleItalics()) {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
        } else if (ts.isTxtStyleBold()) {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        } else if (ts.isTxtStyleItalics()) {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
        } else {
            textPaint.setTypeface(typeface);
        }
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(3);
        textPaint.setUnderlineText(ts.isTxtStyleUnderline());
        textPaint.setStrikeThruText(ts.isTxtStyleDeleteLine());
    }

    /**
     * Initialises only once. If initText returns early, the flag stays set and txtInfo stays null,
     * so this drawer never draws anything.
     */
    public void drawScribe(final Canvas canvas, final float time) {
        if (!initialized) {
            initialized = true;
            initText(canvas);
        }
        // Nothing is drawn for empty text, before the start time, or when no line has a positive
        // width.
        if (txtInfo == null || txtInfo.totalWordCount == 0) {
            return;
        } else if (time < animStartTime) {

        } else if (txtInfo.lineMaxWidth <= 0) {
        } else {
            new ScribeRenderer2(canvas, time, edgePoints,
                    stampBitmap, maskBitmap, this.controllerInfo, textPaint, strokePaint,
                    animStartTime, animEndTime, positionOffset, lineWidth, scale, baseSize,
                    pathOffset, imageOffsetX, imageOffsetY, stampWidth, stampHeight,
                    txtInfo, new ScribeRenderer2.ScribeAnimListener() {
                @Override
                public void onFrame() {
                    drawAllWords(canvas);
                }

                @Override
                public void onSlideIn(float spanTime, float timeRatio) {
                    // onlyShowWord is the index of the word currently animating. Words with lower
                    // indices are drawn fully, and a higher index ends that line. Example: 10
                    // words at spanTime 0.35 give 3. At spanTime 1 it becomes 10, so every word
                    // with a lower index is drawn fully.
                    final int onlyShowWord;
                    if (txtInfo != null) {
                        if (spanTime == 1) {
                            onlyShowWord = txtInfo.totalWordCount;
                        } else {
                            onlyShowWord = (int) (txtInfo.totalWordCount * spanTime);
                        }
                    } else {
                        onlyShowWord = -1;
                    }
                    // Only the animation type is read from the edge points here; it selects the
                    // reveal effect for the current word.
                    int scribeType = edgePoints.getScribeAnimaType();
                    Iterator<TxtSpiltHelper.Line> it = txtInfo.mLineList.iterator();
                    while (it.hasNext()) {
                        TxtSpiltHelper.Line currentLine = it.next();
                        Iterator<TxtSpiltHelper.OneWord> wordIt = currentLine.words.iterator();
                        while (wordIt.hasNext()) {
                            TxtSpiltHelper.OneWord oneWord = wordIt.next();
                            if (oneWord.wordIndex <= onlyShowWord) {
                                if (oneWord.wordIndex < onlyShowWord) {
                                    TextScribeDrawer.this.wordDrawer.drawOneCharWord(canvas, TextScribeDrawer.this.canvasWidth, textPaint, oneWord, oneWord.textStyle, null);
                                } else {
                                    // Each word gets an equal share of the phase. Example:
                                    // timeRatio 2.0 over 10 words gives 0.2 each. With 0.7 elapsed
                                    // since the start and word 3 current, 0.1 of its 0.2 has
                                    // passed, so the ratio is 0.5.
                                    float singleWrodDuration = timeRatio / txtInfo.totalWordCount;
                                    float itemSlideIn = time - animStartTime - singleWrodDuration * onlyShowWord;
                                    float ratio = (1.0f * itemSlideIn) / (singleWrodDuration);
                                    // Type 24 fades the word in over the first half of its share;
                                    // a ratio of 0.25 gives alpha 127. Alpha is set back to 255
                                    // afterwards so the words that follow are drawn opaque.
                                    if (scribeType == 24) {
                                        if (ratio <= 0.5) {
                                            // 前半段透明度从0渐变到255;
                                            textPaint.setAlpha((int) (ratio * 2 * 255.0f));
                                        } else {
                                            textPaint.setAlpha(255);
                                        }
                                        TextScribeDrawer.this.wordDrawer.drawOneCharWord(canvas,
                                                TextScribeDrawer.this.canvasWidth, textPaint, oneWord, oneWord.textStyle, null);
                                        textPaint.setAlpha(255);
                                    } else if (scribeType == 25) {
                                        // Type 25 grows the word about its centre until the ratio
                                        // reaches 0.9; a ratio of 0.45 gives half size. save and
                                        // restore use the same condition, so the canvas stays
                                        // balanced. For any other type the current word is not
                                        // drawn.
                                        final double a = 0.9d;
                                        if (ratio <= a) {
                                            canvas.save();
                                            canvas.scale(ratio / (float) a, ratio / (float) a,
                                                    oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                                        }
                                        TextScribeDrawer.this.wordDrawer.drawOneCharWord(canvas,
                                                TextScribeDrawer.this.canvasWidth, textPaint, oneWord, oneWord.textStyle, null);
                                        if (ratio <= a) {
                                            canvas.restore();
                                        }
                                    }
                                }
                            } else {
                                // This leaves only the current line's loop; the outer loop still
                                // goes through the remaining lines.
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onSlideOut(float spanTime, float timeRatio) {
                    // 逐字出现需要一个一个绘制;
                    int onlyShowWord;
                    if (txtInfo != null) {
                        if (spanTime == 1) {
                            onlyShowWord = txtInfo.totalWordCount;
                        } else {
                            onlyShowWord = (int) (txtInfo.totalWordCount * spanTime);
                        }
                    } else {
                        onlyShowWord = -1;
                    }
                    Iterator<TxtSpiltHelper.Line> it = txtInfo.mLineList.iterator();
                    while (it.hasNext()) {
                        TxtSpiltHelper.Line currentLine = it.next();
                        Iterator<TxtSpiltHelper.OneWord> wordIt = currentLine.words.iterator();
                        while (wordIt.hasNext()) {
                            TxtSpiltHelper.OneWord oneWord = wordIt.next();
                            if (oneWord.wordIndex <= onlyShowWord) {
                                if (oneWord.wordIndex < onlyShowWord) {
                                    TextScribeDrawer.this.wordDrawer.drawOneCharWord(canvas, TextScribeDrawer.this.canvasWidth, textPaint, oneWord, oneWord.textStyle, null);
                                } else {
                                    float singleWrodDuration = timeRatio / txtInfo.totalWordCount;
                                    float itemSlideIn = time - animStartTime - singleWrodDuration * onlyShowWord;
                                    float ratio = (1.0f * itemSlideIn) / (singleWrodDuration);
                                    drawWordOnPath(canvas, oneWord, ratio);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Any early return leaves txtInfo null, which stops drawScribe at its first check.
     */
    protected void initText(Canvas canvas) {
        textStyle = controllerInfo.getTextStyle();
        canvasWidth = controllerInfo.getRichTxtCanvasWidth();
        if (textStyle == null) {
            return;
        } else if (canvasWidth <= 0) {
            return;
        } else {
            textPaint = new TextPaint();
            wordDrawer = new TxtDrawWord(canvasWidth);
            // canvasWidth is used as both width limits, and the last argument is 0.
            txtInfo = TxtSpiltHelper.measureRichWords(textStyle, textStyle.getAlign(), canvasWidth, canvasWidth, (float) 0);
            if (txtInfo.lineMaxWidth <= 0) {
                return;
            } else {
                // Example: baseSize 1, layer scale 0.5, real width 800 and a widest line of 400
                // give a scale of 1.
                this.scale = (this.baseSize * controllerInfo.getScale() * controllerInfo.getPicRealWidth()) / txtInfo.lineMaxWidth;
            }
        }
    }

    /**
     * A cached outline for one word, with the combined length of all its contours.
     */
    class WordPath {
        Path path;
        float length;
    }
}
