/*
 * Pen editing contract: binds an option view and status listener, switches between add and edit
 * point modes, toggles path closing, and reacts to selection and scrolls.
 */
package com.valtara.time3d.base;

import com.valtara.time3d.function_bar.PenPointOptView;

public interface IPenOptListener {

    void setOptView(PenPointOptView optView);

    void onSelEleChanged();

    void setClosePath(boolean isCLosePath);

    void setAddPointMode();

    /**
     * 进入编辑点模式
     */
    void setEditPointMode();

    /**
     * 画笔状态监听
     */
    void setPenStatusListener(IPenStatusListener listener);

    void onThumbScrolled();

}
