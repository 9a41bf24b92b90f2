/*
 * Animates up to eight photos on a 3×3 grid of canvas-sized cells whose middle cell fills the
 * canvas. Each 59-frame cycle holds the current layout, shrinks the grid about the canvas centre,
 * pans one cell left, up or right while switching to the next layout, then grows back to full
 * size. The constructor loads the photos and picks fallbacks for missing ones. draw and drawCells
 * rely on the crops, cell regions and captions that updateCanvasSize builds, and onDestroy
 * recycles the bitmaps. Rows of cellOrder map grid positions to photo slots, and frameSequence
 * picks each step's pan direction.
 */
package com.android.anima.scene.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.base.SizedAniDrawable;
import com.android.anima.config.SceneTimelineBase;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.caption.PhotoDescFadeIn;
import com.android.anima.utils.AreaUtils;

/**
 * 九宫格照片动画：停留、缩小、平移切换到下一组照片、放大还原。
 */
public class NineGridAnimator extends SizedAniDrawable {

    /**
     * Also bounds the layout steps: draw clamps the step index to cellCount - 1, and the values in
     * cellOrder must stay below it.
     */
    private int cellCount = 8;  //多少块照片
    /**
     * Scale at the end of the shrink phase and the start of the grow phase, applied about the
     * canvas centre; the whole pan phase runs at this scale.
     */
    private float shrinkScale = 0.6f;   //缩小到多少
    private Rect[] cellRects;   //每张照片按画布比例居中裁剪的源矩形
    private float horizontalGap;    //图片之间的间距
    private float verticalGap;    //图片之间的间距
    /**
     * Like columnShift, this is one canvas size plus the gap, which is the spacing between
     * neighbouring cells in cellRegions, so translating by it moves the grid exactly one cell.
     */
    private float rowShift;    //纵向切换的位移
    private float columnShift;    //横向切换的位移
    /**
     * Indexed by grid position 0-8 as in the diagram below; position 4 is the canvas itself.
     */
    private RectF[] cellRegions;    //九宫格中每个格子的目标区域

    //每次切换的方向：0向左，1向上，2向右
    private int[] frameSequence = new int[]{0, 0, 1, 1, 2, 2, 1};
    /**
     * <pre>
     *  ━━━   ━━━   ━━━
     *   0     1     2
     *  ━━━   ━━━   ━━━
     *   3     4     5
     *  ━━━   ━━━   ━━━
     *   6     7     8
     *  ━━━   ━━━   ━━━
     * <pre>
     */
    private int[][] cellOrder = new int[][]{
            {4, 2, 0, 1, 0, 1, 5, 3, 0},
            {2, 0, 4, 0, 1, 2, 3, 0, 3},
            {0, 4, 0, 1, 2, 3, 0, 3, 1},

            {1, 2, 3, 0, 3, 1, 5, 4, 0},
            {0, 3, 1, 5, 4, 0, 2, 3, 1},
            {2, 0, 3, 6, 5, 4, 7, 2, 3},

            {4, 2, 0, 1, 6, 5, 0, 7, 2},
            {1, 6, 5, 0, 7, 2, 5, 3, 4}
    };
    SceneTimelineBase adapter;
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    private int holdFrames;
    private int moveFrames;
    private int scaleFrames;
    private int cycleFrames;
    private Bitmap[] cellBitmaps;
    private int[] cellImageIndices;//8个格子分别对应第几张照片（照片不足时复用前面的照片）
    /**
     * One caption per layout step, indexed like the rows of cellOrder; an entry stays null when
     * that slot's photo has no description.
     */
    private PhotoDescFadeIn[] cellDrawables;


    public NineGridAnimator(SceneTimelineBase s, int x, int y, int width, int height) {
        super(x, y, width, height);

        this.adapter = s;
        moveFrames = 9;
        scaleFrames = 22;
        holdFrames = 19;
        // The phases run hold, shrink (moveFrames), pan (scaleFrames), grow (moveFrames), so a
        // cycle lasts 19 + 9 + 22 + 9 = 59 frames.
        cycleFrames = holdFrames + moveFrames + scaleFrames + moveFrames;
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

        cellBitmaps = new Bitmap[cellCount];
        cellImageIndices = new int[cellCount];
        int imageCount = adapter.getPhotoCount();
        Bitmap defaultBitmap = adapter.loadBitmapDefault(0);
        // Slot i gets photo i when the source has more than i photos. Otherwise slots 1-4 fall
        // back to photo 0 and slots 5-7 copy slots 1-3, so one Bitmap can fill several slots. With
        // 3 photos the indices become 0,1,2,0,0,1,2,0.
        Bitmap b1 = defaultBitmap, b2 = defaultBitmap, b3 = defaultBitmap, b4 = defaultBitmap;
        cellImageIndices[0] = 0;
        if (imageCount >= 2) {
            cellImageIndices[1] = 1;
            b1 = adapter.loadBitmapDefault(1);
        } else {
            cellImageIndices[1] = 0;
        }
        if (imageCount >= 3) {
            cellImageIndices[2] = 2;
            b2 = adapter.loadBitmapDefault(2);
        } else {
            cellImageIndices[2] = 0;
        }
        if (imageCount >= 4) {
            cellImageIndices[3] = 3;
            b3 = adapter.loadBitmapDefault(3);
        } else {
            cellImageIndices[3] = 0;
        }
        if (imageCount >= 5) {
            cellImageIndices[4] = 4;
            b4 = adapter.loadBitmapDefault(4);
        } else {
            cellImageIndices[4] = 0;
        }

        if (imageCount >= 6) {
            cellImageIndices[5] = 5;
            cellBitmaps[5] = adapter.loadBitmapDefault(5);
        } else {
            cellBitmaps[5] = b1;
            cellImageIndices[5] = cellImageIndices[1];
        }
        if (imageCount >= 7) {
            cellImageIndices[6] = 6;
            cellBitmaps[6] = adapter.loadBitmapDefault(6);
        } else {
            cellBitmaps[6] = b2;
            cellImageIndices[6] = cellImageIndices[2];
        }
        if (imageCount >= 8) {
            cellImageIndices[7] = 7;
            cellBitmaps[7] = adapter.loadBitmapDefault(7);
        } else {
            cellBitmaps[7] = b3;
            cellImageIndices[7] = cellImageIndices[3];
        }
        // Slots 0-4 are filled last from the locals, each of which already holds either its own
        // photo or photo 0.
        cellBitmaps[0] = defaultBitmap;
        cellBitmaps[1] = b1;
        cellBitmaps[2] = b2;
        cellBitmaps[3] = b3;
        cellBitmaps[4] = b4;
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);

        cellDrawables = new PhotoDescFadeIn[cellCount];
        for (int i = 0; i < cellCount; i++) {
            // Shot images and text styles are looked up by photo index plus one.
            ShotImage shotImage = adapter.getShotImage(cellImageIndices[i] + 1);
            ShotImageTextStyle textStyle = adapter.getTextStyle(cellImageIndices[i] + 1);
            // Photos without a description leave a null entry, which every draw path checks before
            // drawing a caption.
            if (!TextUtils.isEmpty(shotImage.getPhotoDesc())) {
                cellDrawables[i] = new PhotoDescFadeIn(new AniDrawEmpty(0, 0, getKeepFrameCount(), 0, null), shotImage.getPhotoDesc(), textStyle);
            }
        }

        cellRects = new Rect[cellCount];
        horizontalGap = scaleByWidth(24);
        verticalGap = scaleByHeight(24);
        rowShift = canvasHeight + verticalGap;
        columnShift = canvasWidth + horizontalGap;
        float canvRatio = canvasWidth * 1f / canvasHeight;
        // Each source rect is cut from its bitmap at the canvas aspect ratio, which every cell
        // region shares, so drawBitmap fills a cell without distortion.
        for (int i = 0; i < cellCount; i++)
            cellRects[i] = AreaUtils.getInCenter(cellBitmaps[i], canvRatio);

        // Positions are row-major as in the diagram, with cell 4 at the canvas origin and each
        // neighbour offset by one canvas size plus the gap. Cells other than 4 lie outside the
        // canvas and only show once the grid is scaled down or panned.
        cellRegions = new RectF[9];
        cellRegions[4] = new RectF(0, 0, canvasWidth, canvasHeight);
        cellRegions[5] = new RectF(canvasWidth + horizontalGap, 0, canvasWidth * 2 + horizontalGap, canvasHeight);
        cellRegions[3] = new RectF(-canvasWidth - horizontalGap, 0, -horizontalGap, canvasHeight);
        cellRegions[1] = new RectF(0, -canvasHeight - verticalGap, canvasWidth, -verticalGap);
        cellRegions[2] = new RectF(canvasWidth + horizontalGap, -canvasHeight - verticalGap, canvasWidth * 2 + horizontalGap, -verticalGap);
        cellRegions[0] = new RectF(-canvasWidth - horizontalGap, -canvasHeight - verticalGap, -horizontalGap, -verticalGap);
        cellRegions[7] = new RectF(0, canvasHeight + verticalGap, canvasWidth, canvasHeight * 2 + verticalGap);
        cellRegions[6] = new RectF(-canvasWidth - horizontalGap, canvasHeight + verticalGap, -horizontalGap, canvasHeight * 2 + verticalGap);
        cellRegions[8] = new RectF(canvasWidth + horizontalGap, canvasHeight + verticalGap, canvasWidth * 2 + horizontalGap, canvasHeight * 2 + verticalGap);

    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        super.draw(canvas, paint, frame);

        // For example, frame 130 gives perCycle 12 and step 2, which falls in the hold phase.
        int perCycle = frame % cycleFrames;
        int seqIndex = frame / cycleFrames;

        int lastSeqIndex = cellCount - 1;
        // From frame 413 (7 × 59) the step stays at 7 and perCycle is forced to 1, so the last
        // layout is held. This also keeps frameSequence (7 entries) and the seqIndex + 1 reads in
        // range.
        if (seqIndex >= lastSeqIndex) {
            seqIndex = lastSeqIndex;
            perCycle = 1;

        }

        int state = -1;
        float precess = 0;
        // In time order the states are 0 hold, 1 shrink, 3 pan and 2 grow. Each moving phase
        // divides (frames into the phase + 1) by its length, so its last frame reaches precess 1;
        // for example, perCycle 27 is shrink frame 9/9.
        if (perCycle < holdFrames) {//静置：buffer
            state = 0;
            precess = 1f;
        } else if (perCycle < holdFrames + moveFrames) {//图片的拖动
            state = 1;
            precess = decelerateInterpolator.getInterpolation(((float) (perCycle - holdFrames + 1)) / moveFrames);
        } else if (perCycle < holdFrames + moveFrames + scaleFrames) {//图片的缩放
            state = 3;
            precess = accelerateDecelerateInterpolator.getInterpolation(((float) (perCycle - holdFrames - moveFrames + 1)) / scaleFrames);
        } else {//图片的拖动
            state = 2;
            precess = accelerateInterpolator.getInterpolation(((float) (perCycle - holdFrames - moveFrames - scaleFrames + 1)) / moveFrames);
        }

        // Scale and translations are undone by the matching restore at the end.
        canvas.save();
        if (state == 3) {
            canvas.scale(shrinkScale, shrinkScale, canvasWidth / 2f, canvasHeight / 2f);

            // Translating after the scale keeps shifts in grid units, so one columnShift or
            // rowShift moves exactly one cell.
            int seq = frameSequence[seqIndex];
            switch (seq) {
                case 0:
                    // The current layout moves half a cell in the chosen direction. At precess 0.5
                    // it swaps to the next layout placed half a cell on the other side, which
                    // lands where the old neighbour stood. For example, direction 0 at precess 0.4
                    // shifts by -0.4 columnShift, and at 0.6 by +0.4 columnShift.
                    canvas.translate(precess < 0.5f ? -precess * columnShift : (1 - precess) * (columnShift), 0);
                    // Past halfway, seqIndex names the incoming layout; the caption code below
                    // depends on this to pick the neighbouring step.
                    if (precess >= 0.5f) seqIndex += 1;
                    break;
                case 1:
                    canvas.translate(0, precess < 0.5f ? -(precess) * rowShift : (1 - precess) * rowShift);
                    if (precess >= 0.5f) seqIndex += 1;
                    break;
                case 2:
                    canvas.translate(precess < 0.5f ? precess * columnShift : (1 - precess) * (-columnShift), 0);
                    if (precess >= 0.5f) seqIndex += 1;
                    break;
            }

            drawCells(canvas, paint, cellOrder[seqIndex]);
            if (cellDrawables[seqIndex] != null) cellDrawables[seqIndex].draw(canvas, paint, frame);

            // A second caption is drawn one cell away so both captions travel with their grids.
            // Before halfway, the incoming step sits one cell opposite the pan direction; after
            // halfway, the outgoing step sits one cell along it. Bounds checks skip steps outside
            // 0-7.
            switch (seq) {
                case 0:
                    if (precess < 0.5f) {
                        canvas.translate(+columnShift, 0);
                        if (seqIndex + 1 < cellCount && cellDrawables[seqIndex + 1] != null)
                            cellDrawables[seqIndex + 1].draw(canvas, paint, frame);
                    } else {
                        canvas.translate(-columnShift, 0);
                        if (seqIndex - 1 >= 0 && cellDrawables[seqIndex - 1] != null)
                            cellDrawables[seqIndex - 1].draw(canvas, paint, frame);
                    }
                    break;
                case 1:
                    if (precess < 0.5f) {
                        canvas.translate(0, rowShift);
                        if (seqIndex + 1 < cellCount && cellDrawables[seqIndex + 1] != null)
                            cellDrawables[seqIndex + 1].draw(canvas, paint, frame);
                    } else {
                        canvas.translate(0, -rowShift);
                        if (seqIndex - 1 >= 0 && cellDrawables[seqIndex - 1] != null)
                            cellDrawables[seqIndex - 1].draw(canvas, paint, frame);
                    }
                    break;
                case 2:
                    if (precess < 0.5f) {
                        canvas.translate(-columnShift, 0);
                        if (seqIndex + 1 < cellCount && cellDrawables[seqIndex + 1] != null)
                            cellDrawables[seqIndex + 1].draw(canvas, paint, frame);
                    } else {
                        canvas.translate(columnShift, 0);
                        if (seqIndex - 1 >= 0 && cellDrawables[seqIndex - 1] != null)
                            cellDrawables[seqIndex - 1].draw(canvas, paint, frame);
                    }
                    break;
            }
        } else if (state == 1) {//最大到最小

            // Scale runs from 1 at precess 0 to 0.6 at precess 1, for example 0.8 halfway.
            float scale = (shrinkScale - 1) * precess + 1;
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
            drawCells(canvas, paint, cellOrder[seqIndex]);
            if (cellDrawables[seqIndex] != null) cellDrawables[seqIndex].draw(canvas, paint, frame);
        } else if (state == 2) {//最小到最大

            // Grow already shows the layout the pan phase switched to, and scale returns from 0.6
            // to 1.
            int nextSeqIndex = seqIndex + 1;
            float scale = shrinkScale + (1 - shrinkScale) * precess;
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
            drawCells(canvas, paint, cellOrder[nextSeqIndex]);
            if (cellDrawables[nextSeqIndex] != null)
                cellDrawables[nextSeqIndex].draw(canvas, paint, frame);
        } else {
            // Hold phase: drawn unscaled, so only cell 4 covers the canvas.
            drawCells(canvas, paint, cellOrder[seqIndex]);
            if (cellDrawables[seqIndex] != null) cellDrawables[seqIndex].draw(canvas, paint, frame);
        }
        canvas.restore();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because slots can share a Bitmap, the isRecycled check skips one already recycled
        // through an earlier slot.
        for (int i = 0; i < cellBitmaps.length; i++) {
            if (cellBitmaps[i] != null && !cellBitmaps[i].isRecycled()) {
                cellBitmaps[i].recycle();
                cellBitmaps[i] = null;
            }
        }
    }

    /**
     * Each cellOrder row has nine entries, one per grid position, and each entry names a photo
     * slot 0-7, so one slot can appear at several positions.
     */
    private void drawCells(Canvas canvas, Paint paint, int cellOrder[]) {
        for (int i = 0; i < 9; i++) {
            canvas.drawBitmap(cellBitmaps[cellOrder[i]], cellRects[cellOrder[i]], cellRegions[i], paint);
        }
    }
}
