/*
 * Fits a source bitmap into the view, lays a SudokuGrid over it, and draws per-cell numbers and
 * rich texts through a TouchHandler onto an offscreen overlay bitmap. drawSudoku paints the
 * source, has the handler redraw the overlay, copies only the grid's crop rect of the overlay to
 * the screen, then draws the grid lines. Touch events go to the handler first and fall through to
 * the grid when it declines them. setSourceBitmap has to run once the view has a size, because it
 * builds the grid and the overlay from getWidth/getHeight.
 */
package com.brareto.sudoku.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.route.provider.sudoku.SudokuToMainProvider;
import com.brareto.sudoku.model.IndexNumber;
import com.brareto.sudoku.model.PercentLocation;
import com.brareto.sudoku.permission.SudokuWordLists;

import java.util.ArrayList;
import java.util.List;

public class SudokuView extends View implements CropGridHost {

    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private final TouchHandler touchHandler;
    // 当前强调数字的类型
    private int numberType = 1;

    private final Rect sourceRect = new Rect();
    /**
     * Where the source bitmap lands on screen; recomputed on every draw.
     */
    private final Rect destRect = new Rect();
    /**
     * Integer and float copies of the crop rect, used to copy that region of the overlay to the
     * same place on screen.
     */
    private final Rect overlayRect = new Rect();
    private final RectF overlayRectF = new RectF();

    private final SudokuGrid grid = new SudokuGrid();

    public SudokuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new DefaultTouchHandler(context);
    }

    /**
     * 计算bitmap显示区域的rect
     *
     * @param vW 显示区的宽
     * @param vH 显示区的高
     * @param bW bitmap宽
     * @param bH bitmap高
     * @param r  计算后的矩形
     */
    private void computeFitRect(int vW, int vH, int bW, int bH, Rect r) {
        // Fits the bitmap inside the view at its own aspect ratio and centres it on the other
        // axis. Example: a 1000x1000 view with a 2000x1000 bitmap gives width scale 0.5 < height
        // scale 1, so the height becomes 500 and the rect spans top 250 to bottom 750.
        boolean isNeedFitHeight = vW * 1.0f / sourceBitmap.getWidth() < vH * 1.0f / sourceBitmap.getHeight();
        // 自适应
        if (isNeedFitHeight) {
            int realHeight = (int) (bH * (getWidth() * 1.0f / bW));
            r.top = (getHeight() - realHeight) / 2;
            r.bottom = (getHeight() - realHeight) / 2 + realHeight;
            r.left = 0;
            r.right = getWidth();
        } else {
            int realWidth = (int) (bW * (getHeight() * 1.0f / bH));
            r.left = (getWidth() - realWidth) / 2;
            r.right = (getWidth() - realWidth) / 2 + realWidth;
            r.top = 0;
            r.bottom = getHeight();
        }
    }

    /**
     * Any type other than 2, 3 or 4 yields null, which setNumberType treats as nothing to do.
     */
    private List<String> getWordList(int numberType) {
        List<String> words = null;
        switch (numberType) {
            case 4:
                words = SudokuWordLists.getType4Words();
                break;
            case 3:
                words = SudokuWordLists.getType3Words();
                break;
            case 2:
                words = SudokuWordLists.getType2Words();
                break;
        }
        return words;
    }

    public void drawSudoku(Canvas canvas, boolean needOutline) {
        // Until a source bitmap is set, the overlay does not exist and nothing is drawn.
        if (sourceBitmap == null) {
            return;
        }

        // 绘制原图
        computeFitRect(getWidth(), getHeight(), sourceBitmap.getWidth(), sourceBitmap.getHeight(), destRect);
        canvas.drawBitmap(sourceBitmap, sourceRect, destRect, null);

        // 绘制文字和线条
        RectF grid = this.grid.getCropRect();
        // The handler draws in screen coordinates into the full-size overlay.
        touchHandler.draw(overlayCanvas, grid, needOutline, this);
        // Only the crop rect is copied, so numbers or rich texts dragged outside it are clipped.
        overlayRect.set((int) grid.left, (int) grid.top, (int) grid.right, (int) grid.bottom);
        overlayRectF.set(grid);
        canvas.drawBitmap(overlayBitmap, overlayRect, overlayRectF, null);
        // 绘制点线框
        this.grid.draw(canvas, destRect, needOutline);
    }

    public List<RectF> getAreaList() {
        return grid.getCellRects();
    }

    @Override
    public RectF getAreaRect() {
        return grid.getCropRect();
    }

    /**
     * Host and grid swap the axis names. DefaultTouchHandler uses getVerticalLineCount()+1 as its
     * column count, which matches colsCount in setNumberType.
     */
    @Override
    public int getHorizontalLineCount() {
        return grid.getVerticalLineCount();
    }

    /**
     * Returns the live rect filled by the last drawSudoku, not a copy.
     */
    public Rect getSourceDestRect() {
        return destRect;
    }

    @Override
    public int getVerticalLineCount() {
        return grid.getHorizontalLineCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSudoku(canvas, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so extra-finger pointer events match none of
        // these branches and go straight to the grid.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchHandler.onPress(event.getX(), event.getY(), this)) {
                invalidate();
                return true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchHandler.onDrag(event.getX(), event.getY(), this)) {
                invalidate();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchHandler.onRelease(event.getX(), event.getY(), this)) {
                invalidate();
                return true;
            }
        }

        // Events the handler declines, plus every other action, go to the grid; returning true
        // keeps this view receiving the rest of the gesture.
        grid.handleTouch(event);
        invalidate();
        return true;
    }

    /**
     * 设置行列数,自动重置比例
     *
     * @param horizontalLineCount 线条数
     * @param verticalLineCount   线条数
     */
    public void setInsetLineCount(int horizontalLineCount, int verticalLineCount) {
        grid.setHorizontalLineCount(horizontalLineCount);
        grid.setVerticalLineCount(verticalLineCount);
        // Re-applies the current aspect mode once the counts change, then rebuilds the numbers for
        // the new cell count.
        grid.setAspectMode(grid.getAspectMode());
        // 重置数字
        setNumberType(numberType);
        invalidate();
    }

    /**
     * 设置强调数字
     *
     * @param numberType 1: 无数字，其他类型取对应的文字列表
     */
    public void setNumberType(int numberType) {
        this.numberType = numberType;
        DefaultTouchHandler defaultTouchHandler = ((DefaultTouchHandler) touchHandler);
        List<IndexNumber> indexNumbers = defaultTouchHandler.getNumbers();
        // Type 1 empties the handler's list in place.
        if (numberType == 1) {
            indexNumbers.clear();
        } else {
            SudokuToMainProvider searchProvider = (SudokuToMainProvider) ARouter.getInstance().build("/main_provider/sudokuToMain").navigation();
            List<String> words = getWordList(numberType);
            // Unknown types leave the numbers unchanged and skip invalidate, although numberType
            // is already stored.
            if (words == null) {
                return;
            }
            // Cells are row-major: 2 horizontal and 2 vertical lines give 3x3 cells, and row 1,
            // column 2 is index 5. The word list needs at least that many entries or words.get
            // throws.
            int colsCount = grid.getHorizontalLineCount() + 1;
            int rowCount = grid.getVerticalLineCount() + 1;
            List<IndexNumber> newIndexNumberList = new ArrayList<>();
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < colsCount; col++) {
                    int index = row * colsCount + col;
                    // An existing entry at the same index is reused so its position and style
                    // survive a type or count change; old entries beyond the new count are
                    // dropped.
                    IndexNumber indexNumber = indexNumbers.size() <= index ? new IndexNumber() : indexNumbers.get(index);
                    // 没有位置的数字沿用第一个数字的位置
                    if (indexNumber.location == null) {
                        if (index > 0) {
                            PercentLocation pl = newIndexNumberList.get(0).location;
                            indexNumber.location = new PercentLocation(pl.xPercent, pl.yPercent);
                        } else {
                            // The first number defaults to horizontally centred and 90% down its
                            // cell.
                            float defaultP = 0.9f;
                            indexNumber.location = new PercentLocation(0.5f, defaultP);
                        }
                    }

                    final String word = words.get(index);
                    // New numbers get a style from the word alone; existing ones pass their
                    // current style along with the new word.
                    if (TextUtils.isEmpty(indexNumber.textStyleJson)) {
                        indexNumber.textStyleJson = searchProvider.recognize(word);
                    } else {
                        indexNumber.textStyleJson = searchProvider.solve(word, indexNumber.textStyleJson);
                    }
                    // Needs an Activity context; the bitmap is rendered against the view's current
                    // width.
                    indexNumber.bitmap = searchProvider.captureBitmap((Activity) getContext(), indexNumber.textStyleJson, this.getWidth());
                    newIndexNumberList.add(indexNumber);
                }
            }
            // 重置数字
            indexNumbers.clear();
            indexNumbers.addAll(newIndexNumberList);
        }
        invalidate();
    }


    /**
     * 设置比例
     *
     * @param ratio 比例
     */
    public void setRatio(int ratio) {
        // Only the grid's aspect mode changes; the numbers are not rebuilt.
        grid.setAspectMode(ratio);
        invalidate();
    }

    /**
     * 设置rich text
     *
     * @param bitmap       富文本截图
     * @param textStyle    富文本的样式信息，为后续修改提供条件
     * @param verticalText 是否是竖文本编辑模式，用作下次修改图片的回显
     */
    public void setRichTextBitmap(Bitmap bitmap, String textStyle, boolean verticalText) {
        // Redraws only when the handler reports a change.
        if (touchHandler.setRichText(bitmap, textStyle, verticalText)) {
            invalidate();
        }
    }


    /**
     * 设置原图
     *
     * @param bitmap 原图
     */
    public void setSourceBitmap(Bitmap bitmap) {
        // A null bitmap just drops the source; drawSudoku then draws nothing.
        sourceBitmap = bitmap;
        if (bitmap != null) {
            sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect r = new Rect();
            computeFitRect(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight(), r);
            grid.initBitmap(getWidth(), getHeight(), r);
            // A new full-view overlay is made for each source bitmap; Bitmap.createBitmap throws
            // if the view has no size yet.
            overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
            overlayRectF.set(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

}
