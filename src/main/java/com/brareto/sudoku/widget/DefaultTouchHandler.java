/*
 * Holds the emphasised per-cell number bitmaps and free-floating rich-text bitmaps for the grid
 * view, draws them, and turns press, drag and release gestures into selection, dragging, deletion
 * and edit requests. Numbers and rich texts share one combined index: 0 to numbers.size()-1 are
 * numbers, and higher values map into richTexts offset by numbers.size(). A gesture runs onPress
 * (hit test sets selectedIndex or selectedRichIndex), then onDrag (moves the selection), then
 * onRelease (delete, mark for editing, or launch the editor). The editor's result comes back
 * through setRichText, which consumes editIndex. Number positions are percentages within their own
 * cell; rich-text positions are percentages of the whole area rect.
 */
package com.brareto.sudoku.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.route.provider.sudoku.SudokuToMainProvider;
import com.brareto.sudoku.R;
import com.brareto.sudoku.model.IndexNumber;
import com.brareto.sudoku.model.PercentLocation;
import com.brareto.sudoku.model.RichText;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultTouchHandler implements TouchHandler {

    /**
     * Row-major, one entry per grid cell; SudokuView clears and refills this same list instance
     * through getNumbers.
     */
    private final List<IndexNumber> numbers = new ArrayList<>();
    /**
     * Drawn in insertion order beneath the numbers; hit-tested from last to first.
     */
    private final List<RichText> richTexts = new ArrayList<>();
    private final Bitmap deleteBitmap;//删除富文本的图
    private final Paint outLinePaint;//自定义富文本轮廓
    private final Path outlinePath;
    public static final int outlineInset = DensityUtil.dp2px(3f);//轮廓外扩
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    public static final int touchSlop = DensityUtil.dp2px(5f);//按下到抬起之间的move容忍度
    private final RectF hitRect = new RectF();

    /**
     * Combined index of the item under the last press, or -1; onPress resets it on every down
     * event.
     */
    private int selectedIndex = -1;//numbers/richTexts数组长度范围
    /**
     * Index into richTexts only, set when a press lands on a delete icon; onRelease clears it
     * whatever the outcome.
     */
    private int selectedRichIndex = -1;//选中的rich text，即背景区域的右上角删除按钮
    /**
     * Set on a short release over a selected item; the next short release that is not on a delete
     * icon opens the editor for it.
     */
    private int tapIndex = -1;//点击后待打开编辑的index，和selectedIndex不同在于抬起是否需要唤起新页面
    /**
     * Read and cleared by setRichText, so the editor's result replaces this item instead of adding
     * a new rich text.
     */
    private int editIndex = -1;//进入编辑属性的index

    public DefaultTouchHandler(Context context) {
        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sudoku_del);
        outLinePaint = new Paint();
        outLinePaint.setColor(Color.WHITE);
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(DensityUtil.dp2px(2f));
        // Dash and gap lengths are raw pixels, not dp, with a phase of 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        outLinePaint.setPathEffect(dashPathEffect);
        outlinePath = new Path();
    }

    /**
     * Centres each number on its cell origin plus its percent location times the cell size.
     * Example: verticalLineCount 2 gives 3 columns, so i = 5 is row 1, column 2; with 300px cells
     * and xPercent 0.5, a 60px bitmap's left is rect.left + 600 + 150 - 30.
     */
    private void drawNumbers(int horizontalLineCount, int verticalLineCount, Canvas canvas, RectF rect) {
        for (int i = 0; i < numbers.size(); i++) {
            IndexNumber item = numbers.get(i);
            PercentLocation location = item.location;
            Bitmap bitmap = item.bitmap;
            // 得到他是哪一行哪一列
            int rows = i / (verticalLineCount + 1);
            int cols = i % (verticalLineCount + 1);
            float realAreaH = rect.height() * 1.0f / (horizontalLineCount + 1);
            float realAreaW = rect.width() * 1.0f / (verticalLineCount + 1);
            float left = rect.left + cols * realAreaW + location.xPercent * realAreaW - bitmap.getWidth() / 2f;
            float top = rect.top + rows * realAreaH + location.yPercent * realAreaH - bitmap.getHeight() / 2f;
            // 不超出所在格子的底部
            float maxTop = (int) (rect.top + rows * realAreaH + realAreaH - bitmap.getHeight());
            if (top > maxTop) {
                top = maxTop;
            }
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    /**
     * Rich texts are centred on a percent location of the whole area rect, unlike numbers, which
     * are relative to their cell.
     */
    private void drawRichTexts(Canvas canvas, RectF rect, boolean needOutline) {
        for (RichText richTextMarkItem : richTexts) {
            PercentLocation location = richTextMarkItem.location;
            Bitmap bitmap = richTextMarkItem.bitmap;
            float left = rect.width() * location.xPercent + rect.left - bitmap.getWidth() / 2f;
            float top = rect.height() * location.yPercent + rect.top - bitmap.getHeight() / 2f;
            canvas.drawBitmap(bitmap, left, top, null);
            if (needOutline) {
                // The path is shared between items, so it is reset first to keep one item's
                // outline from joining the next.
                outlinePath.reset();
                outlinePath.moveTo(left - outlineInset, top - outlineInset);
                outlinePath.lineTo(left + bitmap.getWidth() + outlineInset, top - outlineInset);
                outlinePath.lineTo(left + bitmap.getWidth() + outlineInset, top + bitmap.getHeight() + outlineInset);
                outlinePath.lineTo(left - outlineInset, top + bitmap.getHeight() + outlineInset);
                outlinePath.close();
                canvas.drawPath(outlinePath, outLinePaint);
                // The delete icon is centred on the outline's top-right corner; onPress and
                // onRelease rebuild this same rect to hit-test it.
                canvas.drawBitmap(deleteBitmap, left + bitmap.getWidth() - deleteBitmap.getWidth() / 2f + outlineInset, top - deleteBitmap.getHeight() / 2f - outlineInset, null);
            }
        }
    }

    /**
     * Maps a combined index to its item: with 9 numbers, index 4 updates numbers[4] and index 10
     * updates richTexts[1]. Returns false only for negative indexes; an index past both lists
     * makes List.get throw.
     */
    private boolean updateItem(int index, Bitmap itemBitmap, String richTextStyleJson) {
        if (index <= -1) {
            return false;
        } else if (index < numbers.size()) {
            IndexNumber indexNumber = numbers.get(index);
            indexNumber.bitmap = itemBitmap;
            indexNumber.textStyleJson = richTextStyleJson;
        } else {
            // 其他的是rich text
            RichText richText = richTexts.get(index - numbers.size());
            richText.bitmap = itemBitmap;
            richText.textStyle = richTextStyleJson;
        }
        return true;
    }

    @Override
    public boolean onDrag(float x, float y, CropGridHost sudokuView) {
        boolean isHandled = false;
        if (selectedIndex > -1) {
            isHandled = true;
            RectF cropRect = sudokuView.getAreaRect();
            // 更新位置
            float offsetX = x - lastX;
            float offsetY = y - lastY;
            // Dragging any number moves every number by the same fraction of a cell, keeping them
            // aligned across cells.
            if (selectedIndex < numbers.size()) {
                int rows = sudokuView.getHorizontalLineCount() + 1;
                int columns = sudokuView.getVerticalLineCount() + 1;
                float smallAreaWidth = cropRect.width() / columns;
                float smallAreaHeight = cropRect.height() / rows;
                // Pixel delta becomes a cell fraction: a 30px move in a 300px-wide cell adds 0.1
                // to xPercent.
                float transRatioX = offsetX / smallAreaWidth;
                float transRatioY = offsetY / smallAreaHeight;
                // 所有数字一起移动，位置以所在格子为准
                for (IndexNumber indexNumber : numbers) {
                    float halfWidthPercent = indexNumber.bitmap.getWidth() / 2f / smallAreaWidth;
                    float halfHeightPercent = indexNumber.bitmap.getHeight() / 2f / smallAreaHeight;
                    PercentLocation location = indexNumber.location;
                    // 进行拖拽的移动，百分比移动
                    location.xPercent += transRatioX;
                    location.yPercent += transRatioY;
                    // Keeps each bitmap inside its cell: a 60px bitmap in a 300px cell has
                    // halfWidthPercent 0.1, so xPercent stays within 0.1 to 0.9.
                    if (location.xPercent < halfWidthPercent) {
                        location.xPercent = halfWidthPercent;
                    } else if (location.xPercent > 1.0f - halfWidthPercent) {
                        location.xPercent = 1.0f - halfWidthPercent;
                    }
                    if (location.yPercent < halfHeightPercent) {
                        location.yPercent = halfHeightPercent;
                    } else if (location.yPercent > 1.0f - halfHeightPercent) {
                        location.yPercent = 1.0f - halfHeightPercent;
                    }
                }
            } else {
                // Rich texts move by fractions of the whole area rect and are not clamped, so they
                // can be dragged past its edges.
                float xPercent = offsetX / cropRect.width();
                float yPercent = offsetY / cropRect.height();
                int selectedRichIndex = selectedIndex - numbers.size();
                RichText richText = richTexts.get(selectedRichIndex);
                PercentLocation location = richText.location;
                location.xPercent += xPercent;
                location.yPercent += yPercent;
            }
        }
        lastX = x;
        lastY = y;
        // Also claims moves while a delete icon is pressed, so the grid does not take them as its
        // own gesture.
        isHandled = isHandled || selectedRichIndex > -1;
        return isHandled;
    }

    @Override
    public boolean onPress(float x, float y, CropGridHost sudokuView) {
        lastX = x;
        downX = x;
        lastY = y;
        downY = y;
        selectedIndex = -1;
        // 判断是否点中了某个强调区域
        for (int i = numbers.size() - 1; i >= 0; i--) {
            IndexNumber indexNumber = numbers.get(i);
            PercentLocation location = indexNumber.location;
            Bitmap bitmap = indexNumber.bitmap;
            RectF cropRect = sudokuView.getAreaRect();
            int rows = sudokuView.getHorizontalLineCount() + 1;
            int cols = sudokuView.getVerticalLineCount() + 1;
            int rowIndex = i / cols;
            int colIndex = i % cols;
            float smallAreaHeight = cropRect.height() * 1.0f / rows;
            float smallAreaWidth = cropRect.width() * 1.0f / cols;
            float left = cropRect.left + colIndex * smallAreaWidth + location.xPercent * smallAreaWidth - bitmap.getWidth() / 2f;
            float top = cropRect.top + rowIndex * smallAreaHeight + location.yPercent * smallAreaHeight - bitmap.getHeight() / 2f;
            hitRect.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
            if (hitRect.contains(x, y)) {
                // 选中了这里的区域
                selectedIndex = i;
            }
        }

        // 判断是否点中了富文本
        for (int i = richTexts.size() - 1; i >= 0; i--) {
            // Tested after numbers, so a rich-text hit overrides a number selection; the
            // last-added rich text is tried first and the first hit returns.
            RichText richText = richTexts.get(i);
            RectF cropRect = sudokuView.getAreaRect();
            float left = cropRect.width() * richText.location.xPercent + cropRect.left - richText.bitmap.getWidth() / 2f;
            float top = cropRect.height() * richText.location.yPercent + cropRect.top - richText.bitmap.getHeight() / 2f;
            // The delete icon is checked before the body, so a press where they overlap targets
            // deletion.
            hitRect.set(left + richText.bitmap.getWidth() - deleteBitmap.getWidth() / 2f + outlineInset, top - deleteBitmap.getWidth() / 2f - outlineInset,
                    left + richText.bitmap.getWidth() - deleteBitmap.getWidth() / 2f + outlineInset + deleteBitmap.getWidth(), top - deleteBitmap.getWidth() / 2f - outlineInset + deleteBitmap.getHeight());
            if (hitRect.contains(x, y)) {
                // 点中右上角的删除按钮
                selectedRichIndex = i;
                return true;
            }

            hitRect.set(left, top, left + richText.bitmap.getWidth(), top + richText.bitmap.getHeight());
            if (hitRect.contains(x, y)) {
                // 选中了这里的区域
                selectedIndex = i + numbers.size();
                return true;
            }
        }

        // A number hit still returns false, so SudokuView also passes this down event to the grid;
        // later moves are claimed through onDrag.
        return false;
    }

    @Override
    public boolean onRelease(float x, float y, CropGridHost sudokuView) {
        // 说明是手在滑动，下面的tap就不应该生效
        if (Math.hypot(x - downX, y - downY) >= touchSlop) {
            selectedRichIndex = -1;
            tapIndex = -1;
            selectedIndex = -1;
            editIndex = -1;
            return false;
        }
        // Deletes only if the release is still on the icon. Otherwise selectedRichIndex is cleared
        // and false is returned.
        if (selectedRichIndex != -1) {
            RichText richText = richTexts.get(selectedRichIndex);
            RectF cropRect = sudokuView.getAreaRect();
            float left = cropRect.width() * richText.location.xPercent + cropRect.left - richText.bitmap.getWidth() / 2f;
            float top = cropRect.height() * richText.location.yPercent + cropRect.top - richText.bitmap.getHeight() / 2f;
            hitRect.set(left + richText.bitmap.getWidth() - deleteBitmap.getWidth() / 2f + outlineInset, top - deleteBitmap.getWidth() / 2f - outlineInset,
                    left + richText.bitmap.getWidth() - deleteBitmap.getWidth() / 2f + outlineInset + deleteBitmap.getWidth(), top - deleteBitmap.getWidth() / 2f - outlineInset + deleteBitmap.getHeight());
            if (hitRect.contains(x, y)) {
                // 点向删除按钮的范围内了,删除数组信息
                richTexts.remove(selectedRichIndex);
                selectedRichIndex = -1;
                tapIndex = -1;
                editIndex = -1;
                return true;
            }
            selectedRichIndex = -1;
        } else if (tapIndex > -1) {
            // The editor is reached through an ARouter provider; if none is found, nothing happens
            // and tapIndex stays set.
            SudokuToMainProvider searchProvider = (SudokuToMainProvider) ARouter.getInstance().build("/main_provider/sudokuToMain").navigation();
            if (searchProvider != null) {
                String richTextStyleJson;
                boolean isVerticalText = false;
                boolean isRichText = false;
                if (tapIndex < numbers.size()) {
                    // 编辑强调数字
                    IndexNumber indexNumber = numbers.get(tapIndex);
                    richTextStyleJson = indexNumber.textStyleJson;
                } else {
                    // 编辑富文本
                    isRichText = true;
                    int selectedOnShotIndex = tapIndex - numbers.size();
                    RichText richText = richTexts.get(selectedOnShotIndex);
                    richTextStyleJson = richText.textStyle;
                    isVerticalText = richText.vertical;
                }
                // 更新后即释放
                editIndex = tapIndex;
                selectedRichIndex = -1;
                tapIndex = -1;
                selectedIndex = -1;
                final View view = sudokuView.getView();
                // Requires the host view's context to be an Activity, or the cast throws.
                searchProvider.launchSudoku((Activity) view.getContext(), richTextStyleJson, isVerticalText, isRichText, view.getWidth());
            }
        } else {
            // A first short tap on an item only marks it; the editor opens on the next short tap.
            if (selectedIndex > -1) {
                tapIndex = selectedIndex;
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, boolean isShown, CropGridHost wrapSV) {
        // The overlay is reused between frames, so it is cleared to transparent first or earlier
        // positions would remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Rich texts go first, so numbers appear above them; isShown also turns on outlines and
        // delete icons.
        drawRichTexts(canvas, rect, isShown);
        drawNumbers(wrapSV.getHorizontalLineCount(), wrapSV.getVerticalLineCount(), canvas, rect);
    }

    @Override
    public boolean setRichText(Bitmap bitmap, String textStyle, boolean isVerticalEditor) {
        int index = editIndex;
        // 用完置空
        editIndex = -1;
        if (bitmap != null && !TextUtils.isEmpty(textStyle)) {
            // 说明非编辑，直接新建
            if (index <= -1) {
                RichText richText = new RichText();
                // New rich texts start centred in the area rect.
                richText.location = new PercentLocation(0.5f, 0.5f);
                richText.bitmap = bitmap;
                richText.textStyle = textStyle;
                richText.vertical = isVerticalEditor;
                richTexts.add(richText);
                return true;
            } else {
                // 编辑中，替换对应的bitmap即可
                return updateItem(index, bitmap, textStyle);
            }
        }
        return true;
    }

    /**
     * Returns the live list; changing it changes what is drawn and hit-tested.
     */
    public List<IndexNumber> getNumbers() {
        return numbers;
    }

}
