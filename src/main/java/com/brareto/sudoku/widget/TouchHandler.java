package com.brareto.sudoku.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Gesture and drawing callbacks for the overlay items. Returning true from onPress, onDrag or
 * onRelease consumes the event and triggers a redraw. Returning false lets the host pass the event
 * on to the grid.
 */
public interface TouchHandler {
    /**
     * 按下回调
     *
     * @param x      当前按下的x
     * @param y      当前按下的y
     * @param wrapSV 宿主view，用于获取布局信息
     * @return 是否已处理
     */
    boolean onPress(float x, float y, CropGridHost wrapSV);

    /**
     * 在画面上进行拖拽的回调
     *
     * @param x      当前按下的x
     * @param y      当前按下的y
     * @param wrapSV 宿主view
     * @return 是否已处理
     */
    boolean onDrag(float x, float y, CropGridHost wrapSV);

    /**
     * UP时的回调
     *
     * @param x      当前UP的x
     * @param y      当前UP的y
     * @param wrapSV 宿主view
     * @return 是否已处理
     */
    boolean onRelease(float x, float y, CropGridHost wrapSV);

    /**
     * 绘制强调数字和富文本
     *
     * @param canvas  画布
     * @param rect    区域矩形
     * @param isShown 是否绘制富文本轮廓
     * @param wrapSV  宿主view，用于获取布局信息
     */
    void draw(Canvas canvas, RectF rect, boolean isShown, CropGridHost wrapSV);

    /**
     * 设置富文本到view上
     *
     * @param bitmap           富文本截图
     * @param textStyle        富文本的样式信息，为后续修改提供条件
     * @param isVerticalEditor 是否是竖文本编辑模式，用作下次修改图片的回显
     */
    boolean setRichText(Bitmap bitmap, String textStyle, boolean isVerticalEditor);
}
