/*
 * Holds a music template's theme as plain fields. The constructor copies them from a TransVideo,
 * reading its original-URL getters and parsing the material width and offsets into doubles.
 * getTransVideo does the reverse: it builds a new TransVideo, formats those numbers back into
 * text, and calls saveOriUrl last.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.syriRa.VCore.entity.TransVideo;

import java.io.Serializable;

public class MusicEffectTheme implements Serializable {

    public boolean isShowTheme;
    public String tagName;
    public String tag;
    public String textColor;
    public String firstMoveUrl;
    public String grayVideoUrl;
    public String colorVideoUrl;
    public String bgImageUrl;
    public double exMaterialWidth;
    public double exMaterialX;
    public double exMaterialY;
    public String reserved;
    public String orderNum;
    public String markTiudge;
    public String videoUrl;
    public String themeId;
    public String coverImage;

    /**
     * video must not be null; missing or non-numeric ex_material values become 0.
     */
    public MusicEffectTheme(boolean isShowTheme, TransVideo video) {
        this.isShowTheme = isShowTheme;
        this.textColor = video.getText_color();
        this.firstMoveUrl = video.getOri_first_move_url();
        this.grayVideoUrl = video.getOri_gray_video_url();
        this.colorVideoUrl = video.getOri_color_video_url();
        this.bgImageUrl = video.getOri_bg_image_url();
        this.exMaterialWidth = safeToDouble(video.getEx_material_w(), 0);
        this.exMaterialX = safeToDouble(video.getEx_material_x(), 0);
        this.exMaterialY = safeToDouble(video.getEx_material_y(), 0);
        this.reserved = video.getReserved();
        this.orderNum = video.getOrder_num();
        this.markTiudge = video.getMark_tiudge();
        this.videoUrl = video.getVideo_url();
        this.tagName = video.getTag_name();
        this.tag = video.getTag();
        this.themeId = video.getId();
        this.coverImage = video.getCover_image();
    }

    public TransVideo getTransVideo() {
        TransVideo video = new TransVideo();
        video.setText_color(textColor);
        video.setFirst_move_url(firstMoveUrl);
        video.setGray_video_url(grayVideoUrl);
        video.setColor_video_url(colorVideoUrl);
        video.setBg_image_url(bgImageUrl);
        // Double.toString turns a stored 0 into "0.0" and 12 into "12.0", so the rebuilt text can
        // differ from the string originally read.
        video.setEx_material_w(Double.toString(exMaterialWidth));
        video.setEx_material_x(Double.toString(exMaterialX));
        video.setEx_material_y(Double.toString(exMaterialY));
        video.setReserved(reserved);
        video.setMark_tiudge(markTiudge);
        video.setVideo_url(videoUrl);
        video.setTag_name(tagName);
        video.setTag(tag);
        video.setId(themeId);
        video.setCover_image(coverImage);
        // Runs after every setter, so it sees the final field values.
        video.saveOriUrl();
        return video;
    }

    /**
     * Returns defaultValue for null or for text that Double.parseDouble rejects, such as "abc".
     */
    private double safeToDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value != null) {
                return Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            //ignore
        }
        return defaultValue;
    }
}
