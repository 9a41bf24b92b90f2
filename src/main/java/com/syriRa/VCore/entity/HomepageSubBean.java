/*
 * One home-page row for a MultiItemEntity-based list adapter, holding a name, an int resource id
 * and an item type that getItemType reports.
 */
package com.syriRa.VCore.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomepageSubBean implements MultiItemEntity {

    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    private String name;
    private int ResourcesId;
    private int itemType;

    /**
     * itemType is not checked against ITEM_TYPE_1 or ITEM_TYPE_2 and has no setter, so the value
     * passed here is fixed for the object's life.
     */
    public HomepageSubBean(String name, int resourcesId, int itemType) {
        this.name = name;
        ResourcesId = resourcesId;
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public int getResourcesId() {
        return ResourcesId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourcesId(int resourcesId) {
        ResourcesId = resourcesId;
    }
}
