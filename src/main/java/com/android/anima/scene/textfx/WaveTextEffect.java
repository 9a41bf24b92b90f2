/*
 * Bends words on a bulging wave that travels down the text. prepare sets the wave radius from the
 * widest line and indexes words by wordIndex. drawAnimated is called per word, and the first
 * qualifying call of a frame builds a WordGrid. The grid gives the bulge centre and the vertical
 * band it covers, in word-local coordinates, for that word and each neighbour the band reaches.
 * onDrawWord renders each such word into a bitmap, warps a vertex mesh over it and draws it, and
 * draws words without bounds in the current grid plainly.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;

public class WaveTextEffect extends WordEffect {


    private SparseArray<WordGrid> gridCache = new SparseArray<>();
    private SparseArray<TxtSpiltHelper.OneWord> wordsByIndex = new SparseArray<>();
    private float lineWidthLimit;
    private float squaredRadius;
    private SparseArray<MeshData> meshCache = new SparseArray<>();

    public WaveTextEffect(VerticalTxtDraw verticalTxtDraw, TxtSpiltHelper.TxtInfo txtInfo) {
        super(verticalTxtDraw, txtInfo);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        lineWidthLimit = host.getRealWidth(65f);

        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            float lineWidth = line.lineWidth;
            if (lineWidth > lineWidthLimit / 1.2f) {
                lineWidthLimit = lineWidth * 1.2f;
            }
            for (TxtSpiltHelper.OneWord word : line.words) {
                wordsByIndex.put(word.wordIndex, word);
            }
        }

        squaredRadius = lineWidthLimit * lineWidthLimit;
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float firstFocusAlpha, int currentFrame, float charDuration) {
        int progress = currentFrame;
        boolean cond1, cond2, cond3;
        // A word takes part inside its own charDuration window. The last word also stays active
        // after its start, and the first word leads in before its start, so the wave can enter
        // before the text and move past its end.
        cond1 = progress >= startFrame && progress < (startFrame + charDuration);
        cond2 = progress >= startFrame && word.wordIndex == txtInfo.getTotalCnCount() - 1;
        cond3 = progress < startFrame && word.wordIndex == 0;

        if (!cond1 && !cond2 && !cond3) {
            return;
        }
// Locate or create grid for current frame
        WordGrid grid = gridCache.get(progress);
        // Only the first qualifying call for a frame builds the grid, and later words in that
        // frame return here; a new frame discards the previous frame's grid.
        if (grid == null) {
            gridCache.clear();
            grid = new WordGrid();
        } else {
            return;
        }

        float centerY;

        if (progress < startFrame && word.wordIndex == 0) {
            if (progress < startFrame - charDuration) {
                return;
            }
            // The centre rises from -lineWidthLimit, charDuration frames before the start, to half
            // the word width at the start frame.
            centerY = -lineWidthLimit + (word.getWordShowRectF().width() / 2 +
                    lineWidthLimit) * (
                    1 - (startFrame - progress) / (charDuration + 0.00001f));
        } else if (word.wordIndex == txtInfo.getTotalCnCount() - 1) {
            if (progress > startFrame + charDuration) {
                return;
            }
            // For the last word, the centre moves down from half its width by up to lineWidthLimit
            // plus half its height as firstFocusAlpha reaches 1.
            centerY = word.getWordShowRectF().width() / 2 + (
                    lineWidthLimit + word.getWordShowRectF().height() / 2) * firstFocusAlpha;
        } else {
            // Other words move the centre from their own middle to the next word's middle, e.g.
            // heights 40 and 40 at firstFocusAlpha 0.5 give 20 + 40 × 0.5 = 40.
            TxtSpiltHelper.OneWord nextWord = wordsByIndex.get(word.wordIndex + 1);
            centerY = (word.getWordShowRectF().height() / 2 + (
                    word.getWordShowRectF().height() / 2 + nextWord.getWordShowRectF().height() / 2)
                    * firstFocusAlpha);
        }

        WordBounds boundsCurrent = new WordBounds();
// Populate current word
        boundsCurrent.centerX = word.getWordShowRectF().width() / 2;
        boundsCurrent.centerY = centerY;
        boundsCurrent.maxY = centerY + lineWidthLimit;
        boundsCurrent.minY = centerY - lineWidthLimit;

        grid.bounds.put(word.wordIndex, boundsCurrent);
// Handle words above current that extend beyond top
        float accumulatedHeight;
        // accumulatedHeight is the part of the 2 × lineWidthLimit band already covered, starting
        // from this word's top down to maxY. Earlier words that lie wholly inside the band are
        // covered whole, and the word where the band ends gets only its bottom slice. E.g.
        // lineWidthLimit 50, centre 20 and heights 40 give minY -30 and accumulated 70, so the
        // previous word gets minY 10, maxY 40 and centre 60, the same point seen from that word.
        if (boundsCurrent.minY < 0) {
            accumulatedHeight = centerY + lineWidthLimit;
            int idx = word.wordIndex - 1;
            while (idx >= 0) {
                float w = wordsByIndex.get(idx).getWordShowRectF().width();
                float h = wordsByIndex.get(idx).getWordShowRectF().height();
                if (accumulatedHeight + h >= 2 * lineWidthLimit) {
                    WordBounds bi = new WordBounds();
                    bi.centerX = w / 2;
                    bi.centerY = h - (2 * lineWidthLimit - accumulatedHeight) + lineWidthLimit;
                    bi.maxY = h;
                    bi.minY = h - (2 * lineWidthLimit - accumulatedHeight);
                    grid.bounds.put(idx, bi);
                    break;
                } else {
                    WordBounds bi = new WordBounds();
                    bi.centerY = accumulatedHeight + h - lineWidthLimit;
                    bi.centerX = w / 2;
                    bi.maxY = h;
                    bi.minY = 0;
                    grid.bounds.put(idx, bi);
                    accumulatedHeight += h;
                }
                idx--;
            }
        }
// Handle words below current that extend beyond bottom
        if (boundsCurrent.maxY > word.getWordShowRectF().height()) {
            accumulatedHeight = (word.getWordShowRectF().height() - centerY) + lineWidthLimit;
            int idx = word.wordIndex + 1;
            while (idx < txtInfo.getTotalCnCount()) {
                float w = wordsByIndex.get(idx).getWordShowRectF().width();
                float h = wordsByIndex.get(idx).getWordShowRectF().height();
                if (accumulatedHeight + h >= 2 * lineWidthLimit) {
                    WordBounds bi = new WordBounds();
                    bi.centerX = w / 2;
                    bi.minY = 0;
                    bi.maxY = 2 * lineWidthLimit - accumulatedHeight;
                    bi.centerY = bi.maxY - lineWidthLimit;
                    grid.bounds.put(idx, bi);
                    break;
                } else {
                    WordBounds bi = new WordBounds();
                    bi.centerY = lineWidthLimit - accumulatedHeight;
                    bi.centerX = w / 2;
                    bi.maxY = h;
                    bi.minY = 0;
                    grid.bounds.put(idx, bi);
                    accumulatedHeight += h;
                }
                idx++;
            }
        }

        gridCache.put(progress, grid);
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float firstFocusAlpha, int currentFrame, float charDuration) {
        int frame = currentFrame;
// Locate grid for current frame
        WordGrid grid = gridCache.get(frame);
        // Without bounds for this frame, the word is drawn plainly and its mesh is dropped, so the
        // next warped draw starts from a fresh bitmap.
        if (grid == null || grid.bounds.get(word.wordIndex) == null) {
            // Fallback: draw without animation
            host.drawWord(canvas, paint, word);
            meshCache.remove(word.wordIndex);
            return;
        }
        WordBounds bounds = grid.bounds.get(word.wordIndex);
// Render word to bitmap and build mesh if needed
        MeshData meshData = meshCache.get(word.wordIndex);
        if (meshData == null) {
            meshData = new MeshData();
            meshCache.put(word.wordIndex, meshData);

        }
        // In mask shader mode 0, the bitmap and mesh are made once per word. In other modes the
        // bitmap is re-rendered on every call, while a mesh that is already built is kept.
        if (host.style6.txtMaskShaderMode == 0) {
            if (meshData.bitmap == null) {
                meshData.bitmap = renderWordBitmap(word, paint);

                meshData.buildMesh();
            }
        } else {
            meshData.bitmap = renderWordBitmap(word, paint);
            if (meshData.srcVerts == null) {
                meshData.buildMesh();
            }
        }

// Warp mesh based on bounds
        warpMesh(bounds, meshData);

// Draw warped mesh
        canvas.save();
        canvas.translate(word.getWordShowRectF().left, word.getWordShowRectF().top);
        canvas.drawBitmapMesh(meshData.bitmap, meshData.cols, meshData.rows, meshData.dstVerts, 0, null, 0, null);
        canvas.restore();
    }

    private void warpMesh(WordBounds bounds, MeshData md) {
        float[] src = md.srcVerts;
        float[] dst = md.dstVerts;
        float boundA = bounds.centerX, boundB = bounds.centerY;

        int stride = md.cols + 1;
        for (int y = 0; y < md.rows + 1; y++) {
            for (int x = 0; x < md.cols + 1; x++) {
                int idx = (y * stride + x) * 2;
                float sx = src[idx];
                float sy = src[idx + 1];
                float dx = boundA - sx;
                float dy = sy - boundB;
                // Vertices outside the band, or at or beyond lineWidthLimit from the centre, stay
                // in place. Inside, x goes through a sine that pushes points outward, e.g. dx =
                // lineWidthLimit / 2 lands at lineWidthLimit × sin(π/4) ≈ 0.71 × lineWidthLimit. y
                // gets the sine of dy damped by the cosine of the x angle, so the centre vertex
                // does not move.
                if (sy < bounds.minY || sy > bounds.maxY || dx * dx + dy * dy >= squaredRadius) {
                    dst[idx] = sx;
                    dst[idx + 1] = sy;
                } else {
                    double angleX = dx / lineWidthLimit * Math.PI / 2;
                    float wv = (float) (lineWidthLimit * Math.cos(angleX) * Math.sin(dy / lineWidthLimit * Math.PI / 2));
                    float nx = boundA - (float) (lineWidthLimit * Math.sin(angleX));
                    float ny = boundB + wv;
                    dst[idx] = nx;
                    dst[idx + 1] = ny;
                }
            }
        }
    }

    private Bitmap renderWordBitmap(TxtSpiltHelper.OneWord word, TextPaint paint) {
        // The bitmap is sized to the word's text box rounded to the nearest pixel; a width or
        // height under 0.5 gives 0, which createBitmap rejects.
        Bitmap bmp = Bitmap.createBitmap(
                (int) (word.txtWidth + 0.5f),
                (int) (word.txtHeight + 0.5f),
                Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bmp);
        tempCanvas.save();
        tempCanvas.translate(-word.drawX, -word.bottomY + word.txtHeight);
        host.drawWord(tempCanvas, paint, word);
        tempCanvas.restore();
        return bmp;
    }

    class WordGrid {
        public SparseArray<WordBounds> bounds = new SparseArray<>();
    }

    class WordBounds {
        public float centerX, centerY, minY, maxY;
    }


    class MeshData {
        public Bitmap bitmap;
        public float[] dstVerts;
        public float[] srcVerts;
        int rows, cols;
        MeshData() {

        }

        /**
         * Needs bitmap set first. Makes one cell per 2 pixels, at least 1 × 1; srcVerts keeps the
         * rest positions and dstVerts is what warpMesh overwrites. E.g. a 41 × 30 bitmap gives 20
         * × 15 cells and (21 × 16) × 2 = 672 floats per array.
         */
        public void buildMesh() {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            cols = (int) (w / 2.0f);
            rows = (int) (h / 2.0f);
            if (cols == 0) cols = 1;
            if (rows == 0) rows = 1;
            int count = (cols + 1) * (rows + 1) * 2;
            dstVerts = new float[count];
            srcVerts = new float[count];
            int idx = 0;
            for (int row = 0; row <= rows; row++) {
                float y = row * h / rows;
                for (int col = 0; col <= cols; col++) {
                    float x = col * w / cols;
                    setVertex(dstVerts, idx, x, y);
                    setVertex(srcVerts, idx, x, y);
                    idx++;
                }
            }
        }

        private void setVertex(float[] a, int vi, float x, float y) {
            a[vi * 2 + 0] = x;
            a[vi * 2 + 1] = y;
        }
    }
}
