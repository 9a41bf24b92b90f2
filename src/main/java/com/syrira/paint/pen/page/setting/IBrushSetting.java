/*
 * Callback the setting tabs use to report a new color int or a full brush config.
 */
package com.syrira.paint.pen.page.setting;

import com.syrira.paint.pen.page.BrushInfoConfig;

public interface IBrushSetting {
    void setColor(int currentColor);

    void selectBrush(BrushInfoConfig brushRes);
}
