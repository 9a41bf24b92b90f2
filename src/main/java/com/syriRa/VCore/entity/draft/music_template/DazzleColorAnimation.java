/*
 * Plain holder for one dynamic colour block animation; the constructor sets id, type and the image
 * list, leaving localContentImgArray null.
 */
package com.syriRa.VCore.entity.draft.music_template;

import java.util.List;

/**
 * desc : 动感色块动画
 */
public class DazzleColorAnimation {

    public String id;           // 唯一id
    public int type;            // 类型
    public List<String> contentImgArray;
    public List<String> localContentImgArray;

    public DazzleColorAnimation(String id, int type, List<String> contentImgs) {
        this.id = id;
        this.type = type;
        this.contentImgArray = contentImgs;
    }
}
