/*
 * Plain serializable record of one draft: its folder, cover and name, two float matrices, layout
 * info for a picture and a video, text entries and music. Java serialization also needs each
 * field's type to be serializable, or writing fails.
 */
package com.syriRa.VCore.activity.edit.various_book;

import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class BookThemeDraftBean implements Serializable {
    public String draftDir;
    public float[] videoMatrix;
    public float[] picMatrix;

    public PicLayoutInfo picLayoutInfo;
    public VideoLayoutInfo videoLayoutInfo;
    public ArrayList<TextControllerInfo> textControllerInfos;
    public ShortMusic shortMusic;

    public String draftName;
    public String draftCover;
}
