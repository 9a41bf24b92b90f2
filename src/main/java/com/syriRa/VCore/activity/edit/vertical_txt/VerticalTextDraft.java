/*
 * Serializable holder for a vertical-text project: animation data, background video or picture,
 * three text styles with their rectangles, a transform matrix, volumes and music.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.graphics.Rect;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.entity.ShortMusic;

import java.io.Serializable;

public class VerticalTextDraft implements Serializable {
    public int max_col_num = 4;

    public AV av;
    public VideoInfo bgVideo;
    public String bgPicPath;
    public ShotImageTextStyle textStyle_title;
    public ShotImageTextStyle textStyle_desc;
    public ShotTxtAppStyle textStyle_content;
    public float[] matrix;
    public Rect rect_title;
    public Rect rect_desc;
    public Rect rect_content;
    public int orgVolume;
    public int musicVolume;
    public ShortMusic music;

    public VerticalTextDraft() {
        max_col_num = 4;
        // Nine floats, the size of a 3x3 matrix's values; the three Rects start empty so none is
        // null in a fresh draft.
        matrix = new float[9];
        rect_title = new Rect();
        rect_desc = new Rect();
        rect_content = new Rect();
    }
}
