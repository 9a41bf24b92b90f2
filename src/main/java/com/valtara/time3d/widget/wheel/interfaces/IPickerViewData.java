package com.valtara.time3d.widget.wheel.interfaces;

/**
 * Lets any item object supply the display string for its picker row.
 */
public interface IPickerViewData {
    /**
     * 实现 IPickerViewData 接口，即可获得 PickerView 的数据源
     *
     * @return PickerView 的数据源
     */
    String getPickerViewText();
}
