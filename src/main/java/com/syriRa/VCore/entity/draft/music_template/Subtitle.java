/*
 * Converts the editor's subtitle data to and from this draft form. parseSubTitle reads the current
 * AV held by AVFileEditor and pairs each text style with the shot image at the same index to get
 * its time span. It also turns per-character frame timings into Lyrics measured in seconds.
 * getShotImage and getShotWordParamsList build engine objects back from one Subtitle, using the
 * same rate of 60 frames per second.
 */
package com.syriRa.VCore.entity.draft.music_template;

import android.text.TextUtils;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotWordParams;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕数据结构
 */
public class Subtitle implements Serializable {
    public double beginTime;
    public double endTime;
    public double offsetX;
    public double offsetY;
    public TextInfo textInfo;

    public List<Lyrics> lyricsList;

    public Subtitle(double offsetX, double offsetY, double beginTime, double endTime, ShotImageTextStyle style, List<Lyrics> lyricsList) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.lyricsList = lyricsList;
        this.textInfo = new TextInfo(style);
    }

    /**
     * 通过av数据，提取字幕信息。
     *
     * @param x 字幕x偏移
     * @param y 字幕y偏移
     */
    public static List<Subtitle> parseSubTitle(double x, double y) {
        // An empty list, not null, is returned when there is no AV or no style list.
        List<Subtitle> subtitleList = new ArrayList<>();
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return subtitleList;
        }

        List<ShotImageTextStyle> shotImageTextStyleList = av.getShotImageTextStyleList();
        if (shotImageTextStyleList == null) {
            return subtitleList;
        }

        for (int i = 0; i < shotImageTextStyleList.size(); i++) {
            ShotImageTextStyle itemStyle = shotImageTextStyleList.get(i);
            List<ShotWordParams> shotWordParamsList = itemStyle.getShotWordParams();
            List<Lyrics> lyricsList = null;

            //第一个无文字内容时不处理。
            if (i == 0 && TextUtils.isEmpty(itemStyle.getPhotoDesc())) {
                continue;
            }

            // lyricsList stays null when the style has no word params, and the Subtitle keeps that
            // null.
            if (shotWordParamsList != null) {
                lyricsList = new ArrayList<>();
                for (ShotWordParams paramsItem : shotWordParamsList) {
                    // Frame numbers are divided by 60 to get seconds, so frame 90 gives 1.5.
                    double startTime = paramsItem.getCharStartFrame() * 1.0 / 60.0;
                    double endTime = paramsItem.getCharEndFrame() * 1.0 / 60.0;
                    lyricsList.add(new Lyrics(startTime, endTime, paramsItem.getSectionTxt()));
                }
            }

            //提取影像字幕的时间段
            double startTime = 0;
            double endTime = 0;
            List<ShotImage> shotImageList = av.getShotImages();
            // A style with no shot image at its index gets a time span of 0 to 0 instead of
            // failing.
            if (shotImageList.size() > i) {
                ShotImage image = shotImageList.get(i);
                startTime = image.getStartTimeS();
                endTime = image.getEndTimeS();
            }
            subtitleList.add(new Subtitle(x, y, startTime, endTime, itemStyle, lyricsList));
        }
        return subtitleList;
    }

    /**
     * 转换为字幕对应的ShotImage
     */
    public ShotImage getShotImage() {
        // Only the time span and the text are carried over; the styling in textInfo is not applied
        // here.
        ShotImage shotImage = new ShotImage();
        shotImage.setStartTimeS((float) beginTime);
        shotImage.setEndTimeS((float) endTime);
        if (textInfo != null) {
            shotImage.setPhotoDesc(textInfo.textContent);
        }
        return shotImage;
    }

    public List<ShotWordParams> getShotWordParamsList() {
        // Returns null rather than an empty list when there are no lyrics. Seconds are multiplied
        // by 60 and truncated, so 1.51 s gives frame 90.
        if (lyricsList != null && !lyricsList.isEmpty()) {
            List<ShotWordParams> shotWordParamsList = new ArrayList<>();
            for (Lyrics item : lyricsList) {
                ShotWordParams shotWordParams = new ShotWordParams();
                shotWordParams.setCharStartFrame((int) (item.beginTime * 60));
                shotWordParams.setCharEndFrame((int) (item.endTime * 60));
                shotWordParams.setSectionTxt(item.text);
                shotWordParamsList.add(shotWordParams);
            }
            return shotWordParamsList;
        }
        return null;
    }
}
