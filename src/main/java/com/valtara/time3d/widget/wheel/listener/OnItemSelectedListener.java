package com.valtara.time3d.widget.wheel.listener;

/**
 * Receives the index of the wheel item that has just been selected.
 */
public interface OnItemSelectedListener {
    /**
     * 选中某一项时回调
     *
     * @param index the item index
     */
    void onItemSelected(int index);
}
