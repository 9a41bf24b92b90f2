/*
 * Sticker with id, cover, and asset URL, converted from API sticker entities.
 */
package com.valtara.timeline.refactor.bean;

import com.valtara.timeline.bean.api.StickerEntity;

import java.util.ArrayList;
import java.util.List;

public class Sticker {
    public String id;
    public String cover;
    public String assetUrl;

    /**
     * A null input gives an empty list. Otherwise there is one Sticker per entity, in order, with
     * the package URL stored as assetUrl.
     */
    public static List<Sticker> transFromStickerEntity(List<StickerEntity> packageEntityList) {
        List<Sticker> stickerList = new ArrayList<>();
        if (packageEntityList != null) {
            for (int i = 0; i < packageEntityList.size(); i++) {
                StickerEntity anim = packageEntityList.get(i);
                Sticker item = new Sticker();
                item.id = anim.getStickerId();
                item.cover = anim.getCoverUrl();
                item.assetUrl = anim.getPackageUrl();
                stickerList.add(item);
            }
        }
        return stickerList;
    }

    public Sticker() {

    }

    public Sticker(String id, String cover, String assetUrl) {
        this.id = id;
        this.cover = cover;
        this.assetUrl = assetUrl;
    }
}
