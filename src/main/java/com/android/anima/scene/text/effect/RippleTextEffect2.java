/*
 * Draws a circular bulge that sweeps across the text one word after another. drawWord computes,
 * once per frame, where the circle sits in each affected word's own coordinates, and stores the
 * result under the frame number. Word widths are treated as laid end to end, so a circle that
 * overhangs one word spills into its neighbours. onWordDrawn then looks up that frame's bounds for
 * each word. Words inside them are rendered to a bitmap with a grid mesh, warped by warpMesh and
 * drawn with drawBitmapMesh; any other word is drawn plainly.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class RippleTextEffect2 extends TextEffect {

    /**
     * Circle radius in pixels; set in prepare and used for every bounds and warp calculation.
     */
    private float radius;
    private float radiusSquared;

    public RippleTextEffect2(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
    }


    /**
     * Keyed by frame number, not by line; cleared before each new entry, so it holds at most the
     * most recent frame's bounds.
     */
    private SparseArray<BoundsMap> boundsByLine = new SparseArray<>();
    private SparseArray<TxtSpiltHelper.OneWord> wordsByIndex = new SparseArray<>();
    /**
     * Per-word bitmap and grid, dropped once the word leaves the bulge so it is rebuilt on its
     * next entry.
     */
    private SparseArray<MeshGrid> meshByWord = new SparseArray<>();


    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // The radius is at least the scene-scaled 65 and is raised to 1.2 times the tallest line:
        // a 60px line against a 65px base gives 60 > 54.2, so the radius becomes 72.
        radius = scene.getRealWidth(65f);
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            float lineRadius = line.lineHeight;
            if (lineRadius > radius / 1.2f) {
                radius = lineRadius * 1.2f;
            }


            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                wordsByIndex.put(oneWord.wordIndex, oneWord);
            }
        }

        this.radiusSquared = radius * radius;

    }


    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float animPct, int frame, float duration) {

        // Bounds exist only if drawWord already ran for this same frame, so drawWord must come
        // before onWordDrawn each frame.
        BoundsMap boundsMap = boundsByLine.get(frame);
        if (boundsMap == null || boundsMap.boundsByWord.get(oneWord.wordIndex) == null) {
            scene.drawWordPlain(canvas,paint,oneWord,scene.style4);
            meshByWord.remove(oneWord.wordIndex);
            return;
        }

        WordBounds bounds = boundsMap.boundsByWord.get(oneWord.wordIndex);
        MeshGrid mesh = meshByWord.get(oneWord.wordIndex);
        if (mesh == null) {
            mesh = new MeshGrid();
            meshByWord.put(oneWord.wordIndex, mesh);
        }

        // Mode 0 renders the word bitmap once and reuses it. Other modes re-render it every frame
        // but keep the grid built from the first bitmap.
        if (scene.style4.txtMaskShaderMode == 0){
            if (mesh.bitmap == null) {
                mesh.bitmap = renderWordBitmap(oneWord, paint);
                mesh.buildGrid();
            }

        }else{
            mesh.bitmap = renderWordBitmap(oneWord, paint);
            if (mesh.texCoords == null){
                mesh.buildGrid();
            }
        }


        // The warp is rebuilt from the untouched texCoords each frame, so displacement never
        // accumulates.
        warpMesh(bounds, mesh);

        canvas.save();
        // Mesh coordinates are in bitmap space, so the origin moves to the word's display
        // rectangle.
        canvas.translate(oneWord.getWordShowRectF().left, oneWord.getWordShowRectF().top);
        canvas.drawBitmapMesh(mesh.bitmap, mesh.meshCols, mesh.meshRows,
                mesh.verts, 0, null, 0, null);

        canvas.restore();

    }

    /**
     * Only one word per frame builds the bounds: the word currently animating, the last word once
     * it has started, or the first word before its start. The null check stops a later word in the
     * same frame from rebuilding them.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float animPct, int frame, float duration) {

        if (((frame >= startFrame && frame < startFrame + duration) // 处于动画期间
                || (frame >= startFrame && oneWord.wordIndex == txtInfo.getTotalCnCount() - 1) // 超过总时长的最后一个
                || (frame < startFrame && oneWord.wordIndex == 0)) // 未开始的第一个
                && boundsByLine.get(frame) == null) {
            boundsByLine.clear();
            BoundsMap boundsMap = new BoundsMap();
            float sweepPos;
            if (frame < startFrame && oneWord.wordIndex == 0) {
                // The first word gets a lead-in only during the duration frames before its start.
                if (frame < startFrame-duration){
                    return;
                }
                // 当前行未开始动画，本身属性第一个文字
                float progress =  (startFrame - frame + 0.f) / (duration + 0.00001f);
                sweepPos = -radius + (radius + oneWord.getWordShowRectF().width() / 2) * (1 - progress);

            } else if (oneWord.wordIndex == txtInfo.getTotalCnCount() - 1) {
                // 最后一个
                if (frame > startFrame+duration){
                    return;
                }
                // At animPct 1 the centre reaches width + radius, so the circle's left edge has
                // just left the last word.
                sweepPos = oneWord.getWordShowRectF().width() / 2 + animPct * (radius + oneWord.getWordShowRectF().width() / 2);
            } else {
                // For a middle word the centre travels from its own middle to the next word's
                // middle, measured in this word's coordinates.
                TxtSpiltHelper.OneWord nextWord = wordsByIndex.get(oneWord.wordIndex + 1);
                sweepPos = oneWord.getWordShowRectF().width() / 2 + animPct *
                        (oneWord.getWordShowRectF().width() / 2 + nextWord.getWordShowRectF().width() / 2);
            }

            WordBounds current = new WordBounds();
            current.centerX = sweepPos;
            current.centerY = oneWord.getWordShowRectF().height() / 2;
            current.right = current.centerX + radius;
            current.left = current.centerX - radius;
            boundsMap.boundsByWord.put(oneWord.wordIndex, current);

            // sweepN is how much of the 2*radius span lies right of the current word's left edge.
            // Earlier words are covered whole until the rest fits. With radius 72, sweepPos -26
            // and 40px words, sweepN is 46, then 86, then 126, giving centres 14 and 54. The third
            // word needs only 18px, so left is 22 and centerX is 94.
            if (current.left < 0) {
                float sweepN = sweepPos + radius;
                for (int i = oneWord.wordIndex - 1; i >= 0; i--) {
                    float words = wordsByIndex.get(i).getWordShowRectF().width();
                    float height = wordsByIndex.get(i).getWordShowRectF().height();
                    if (sweepN + words >= radius * 2) {
                        WordBounds next = new WordBounds();
                        next.centerY = height / 2;
                        float needLength = radius * 2 - sweepN;
                        next.right = words;
                        next.left = words - needLength;
                        next.centerX = next.left + radius;
                        boundsMap.boundsByWord.put(i, next);
                        break;
                    }
                    WordBounds next = new WordBounds();
                    next.centerX = sweepN + words - radius;
                    next.centerY = height / 2;
                    next.right = words;
                    next.left = 0;
                    boundsMap.boundsByWord.put(i, next);

                    sweepN = sweepN + words;

                }
            }
            // Mirror of the left spill. sweepN is the part of the span left of this word's right
            // edge, so each following word's centre lies at a negative x, before its own origin.
            if (current.right > oneWord.getWordShowRectF().width()) {

                float sweepN = oneWord.getWordShowRectF().width() - sweepPos + radius;

                for (int i = oneWord.wordIndex + 1; i < txtInfo.getTotalCnCount(); i++) {
                    float words = wordsByIndex.get(i).getWordShowRectF().width();
                    float height = wordsByIndex.get(i).getWordShowRectF().height();

                    if (sweepN + words >= radius * 2) {
                        WordBounds next = new WordBounds();
                        next.centerY = height / 2;
                        float needLength = radius * 2 - sweepN;
                        next.left = 0;
                        next.right = needLength;
                        next.centerX = next.right - radius;
                        boundsMap.boundsByWord.put(i, next);
                        break;
                    }
                    WordBounds next = new WordBounds();
                    next.centerX = radius - sweepN;
                    next.centerY = height / 2;
                    next.right = words;
                    next.left = 0;
                    boundsMap.boundsByWord.put(i, next);

                    sweepN = sweepN + words;

                }
            }

            // Stored under the frame so the check above fails for later words this frame and
            // onWordDrawn can find the entries.
            boundsByLine.put(frame, boundsMap);
        }

    }


    class WordBounds {
        public float centerX;
        public float centerY;
        public float left, right;
    }

    class BoundsMap {
        public SparseArray<WordBounds> boundsByWord = new SparseArray<>();
    }

    /**
     * A word bitmap plus two identical point grids: texCoords keeps rest positions, and verts
     * receives the warped ones.
     */
    class MeshGrid {
        public Bitmap bitmap;
        int meshRows;
        int meshCols;

        public float[] verts;
        public float[] texCoords;


        public void buildGrid() {

            int textureMapCols = 2;
            int textureMapRows = 2;

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            // Cells are about 2px, with at least one per axis. A 41x30 bitmap gives 20 by 15
            // cells, 336 points and arrays of 672 floats.
            meshCols = (int) (width / textureMapCols);
            meshRows = (int) (height / textureMapRows);

            if (meshCols == 0) {
                meshCols = 1;
            }
            if (meshRows == 0) {
                meshRows = 1;
            }

            int vertCount = (meshCols + 1) * (meshRows + 1);
            verts = new float[2 * vertCount];
            texCoords = new float[2 * vertCount];

            //make mesh
            int index = 0;
            // Points are stored row by row as x,y pairs, matching drawBitmapMesh's vertex order.
            for (int i = 0; i <= meshRows; i++) {
                float yProgress = i * height / meshRows;
                for (int j = 0; j <= meshCols; j++) {
                    float xProgress = j * width / meshCols;
                    setPoint(verts, index, xProgress, yProgress);
                    setPoint(texCoords, index, xProgress, yProgress);
                    index++;
                }
            }

        }

        private void setPoint(float[] src, int i, float xProgress, float yProgress) {
            src[i * 2 + 0] = xProgress;
            src[i * 2 + 1] = yProgress;
        }

    }

    /**
     * Points outside the horizontal bounds or the circle keep their rest position. Points inside
     * are remapped: the vertical offset becomes an angle of distanceY/radius * pi/2, and the point
     * is projected onto a sphere of that radius. The centre stays fixed, and a point radius/2
     * above it moves to about 0.71*radius above, giving a magnifying bulge.
     */
    private void warpMesh(WordBounds bounds, MeshGrid mesh) {
        float[] ori = mesh.texCoords;
        float[] dst = mesh.verts;
        float centerX = bounds.centerX;
        float centerY = bounds.centerY;
        for (int i = 0; i < mesh.meshRows + 1; i++) {
            for (int j = 0; j < mesh.meshCols + 1; j++) {
                int index = (i * (mesh.meshCols + 1) + j) * 2;
                float oriX = ori[index + 0];
                float oriY = ori[index + 1];

                float distanceX = oriX - centerX;
                float distanceY = centerY - oriY;

                if (oriX < bounds.left || oriX > bounds.right || distanceX * distanceX + distanceY * distanceY >= radiusSquared) {
                    // bounds区域以外
                    dst[index + 0] = ori[index + 0];
                    dst[index + 1] = ori[index + 1];
                } else {
                    // bounds区域内
                    double y = distanceY / radius * Math.PI / 2;
                    float dstX = (float) (radius * Math.cos(y) * Math.sin(distanceX / radius * Math.PI / 2)) + centerX;
                    float dstY = centerY - (float) (radius * Math.sin(y));
                    int vertsIndex = ((mesh.meshCols + 1) * i + j) * 2;
                    dst[vertsIndex + 0] = dstX;
                    dst[vertsIndex + 1] = dstY;
                }


            }
        }
    }

    private Bitmap renderWordBitmap(TxtSpiltHelper.OneWord word, TextPaint paint) {
        // Sized to the word's text box, rounded to the nearest pixel.
        Bitmap bitmap = Bitmap.createBitmap((int) (word.txtWidth + 0.5f), (int) (word.txtHeight + 0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        float deltaX = -word.drawX;
        // Shifts so the word's drawX lands at x 0 and its bottomY at the bitmap's bottom edge.
        float deltaY = -word.bottomY + word.txtHeight;
        canvas.translate(deltaX, deltaY);
        scene.drawWordPlain(canvas,paint,word,scene.style4);
        canvas.restore();

        return bitmap;
    }

    @Override
    public boolean loadStyles() {
        return true;
    }
}
