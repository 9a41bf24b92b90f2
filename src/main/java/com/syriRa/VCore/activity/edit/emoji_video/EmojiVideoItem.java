/*
 * Serializable entry that pairs a background image with text and gif controller info and a start
 * time in seconds.
 */
package com.syriRa.VCore.activity.edit.emoji_video;

import android.graphics.Matrix;

import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class EmojiVideoItem implements Serializable {
    public String backgroundImg = "";
    public ArrayList<TextControllerInfo> textInfos;
    /**
     * Transient, so Java serialization skips it and it is null after the item is read back.
     */
    public transient Matrix backgroundImgMatrix;
    public float beginTimeS;

    public TextControllerInfo gifInfo;
}
