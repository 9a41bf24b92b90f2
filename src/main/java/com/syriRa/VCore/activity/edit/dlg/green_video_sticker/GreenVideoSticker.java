/*
 * Serializable value holder for a green-screen video sticker: the style of a plain text sticker,
 * up to three tag sticker styles each paired with its tag text info, decoration and background
 * paths, a preview image, and a full-width flag.
 */
package com.syriRa.VCore.activity.edit.dlg.green_video_sticker;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.entity.TagTextInfoBean;

import java.io.Serializable;

public class GreenVideoSticker implements Serializable {
    public ShotImageTextStyle normalTextStickerStyle;
    public ShotImageTextStyle tagStickerStyle1;
    public TagTextInfoBean tagTextInfoBean1;
    public ShotImageTextStyle tagStickerStyle2;
    public TagTextInfoBean tagTextInfoBean2;
    public ShotImageTextStyle tagStickerStyle3;
    public TagTextInfoBean tagTextInfoBean3;
    public String decoratePath;
    public String bgPath;
    public String viewImg;
    public boolean fullWidth;
}
