package com.valtara.avee.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One row of a multi-type list, known only by its item type. */
public class MultiItemBean implements MultiItemEntity {
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
