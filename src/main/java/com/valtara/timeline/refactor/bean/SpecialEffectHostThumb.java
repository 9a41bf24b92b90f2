/*
 * Pairs a thumbnail bitmap with a video fx id. The one-argument constructor leaves the id at 0.
 */
package com.valtara.timeline.refactor.bean;

import android.graphics.Bitmap;

/**
 * Desc: 主视图选中某个特效时，改变缩略图
 */
public class SpecialEffectHostThumb {
    public long videoFxId;
    public Bitmap bitmap;

    public SpecialEffectHostThumb(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public SpecialEffectHostThumb(Bitmap bitmap, long videoFxId) {
        this.videoFxId = videoFxId;
        this.bitmap = bitmap;
    }
}
