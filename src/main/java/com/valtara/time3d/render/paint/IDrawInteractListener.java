/*
 * Callback contract between the paint interaction code and its host. The host sets the current
 * operation with one of the OPT_ constants and supplies the pen and color-choice listeners. In
 * return it is told about element bounds with crop size and scale, a 3D center point, and changes
 * to the selected elements.
 */
package com.valtara.time3d.render.paint;

import com.valtara.time3d.base.IPenOptListener;
import com.valtara.time3d.bean.BaseElement;

import java.util.List;

public interface IDrawInteractListener {

    // 0 无操作
    int OPT_NONE = 0;

    // 设置颜色
    int OPT_PIECE_COLOR = 1;

    /**
     * Expects one of the OPT_ constants declared above.
     */
    void setOptType(int type);

    IPenOptListener getPenOptListener();

    void setOnColorSelectedListener(DrawPieceColor.IChooseColorListener listener);

    /**
     * 收到图元的边界
     *
     * @param pieceWidth  裁切宽度
     * @param pieceHeight 裁切高度
     * @param scaleX      缩放比例
     * @param scaleY      缩放比例
     */
    void onBoundCallBack(int optType,
                         float left,
                         float top,
                         float right,
                         float bottom,
                         float pieceWidth,
                         float pieceHeight,
                         float scaleX,
                         float scaleY);

    /**
     * 收到中心点
     */
    void onReceiveCenterPosi(int optype, float x, float y, float z);


    /**
     * 收到当前选中的图元数据
     */
    void onGroupSelectedEleChanged(List<BaseElement> elements);

    /**
     * 选中图元变化
     */
    void onSelectEleChanged();

}
