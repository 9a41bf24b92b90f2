/*
 * Holds a version and configuration reply: update description, an app URL, bitrate and canvas
 * settings, and several feature switches stored as text. Most switches become booleans by
 * comparing with "1", so null or any other value means off. Numeric fields are parsed on read with
 * Integer.parseInt. Null or empty text gives a fallback, while non-numeric text throws
 * NumberFormatException. isForceUpdate compares the force threshold with the installed version
 * code from AppUtils.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

import com.syriRa.VCore.net.Result;
import com.syrira.common.utils.util.AppUtils;

public class UpdateVersionResult extends Result {

    /**
     * desc 更新描述
     */
    public String desc;
    /**
     * showTimeLine 是否显示时间轴入口
     */
    public String showTimeLine;
    /**
     * FiveMinutesMakeVideo 5分钟制作视频入口,1打开
     */
    private String FiveMinutesMakeVideo;

    /**
     * Never returns null, so callers can show the text directly; a null desc becomes an empty
     * string.
     */
    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * isForcedUpdate : 0 应用市场更新，1强制更新
     */
    private String versionCode;
    public String versionName;
    private String forceVersionCode;

    private String appURL;
    private String compBitRate;
    private String videoBitRate;
    private String CropVideoMode; //裁剪视频方式
    private String videoBitRate2;
    private String ShortPublishCompress;
    private String minCompCanvasSize;
    private String minLowCanvasSize;
    private String ShortSearchMusic;
    private String DirectVIP;
    private String HDPublishFreeCount;
    private String isEnableGIPHY;
    private String isForcedUpdate;
    private String RealtimeRecognition;
    private String IsOpenTextAniAddVideo;
    private String SpeechProtruding;
    private String ImgCutWithBaidu; //自动抠图 1 调百度

    private String tsererVNO;

    private String newSearchMusic;

    public String getNewSearchMusic() {
        return newSearchMusic;
    }

    public boolean isFiveMinutesMakeVideo()
    {
        return "1".equals(FiveMinutesMakeVideo);
    }

    public String getIsOpenTextAniAddVideo() {
        return IsOpenTextAniAddVideo;
    }

    public String getIsEnableGIPHY() {
        return isEnableGIPHY;
    }

    /**
     * Returns -1 when the value is null or empty, which keeps "not sent" apart from a real count
     * of 0. "3" returns 3.
     */
    public int getHDPublishFreeCount() {
        if (!TextUtils.isEmpty(HDPublishFreeCount))
            return Integer.parseInt(HDPublishFreeCount);
        else return -1;
    }

    /**
     * Same rule as getHDPublishFreeCount: empty gives -1 and "2" gives 2.
     */
    public int getDirectVIP() {
        if (!TextUtils.isEmpty(DirectVIP))
            return Integer.parseInt(DirectVIP);
        else return -1;
    }

    public String getMinLowCanvasSize() {
        return minLowCanvasSize;
    }

    public String getShortPublishCompress() {
        return ShortPublishCompress;
    }

    public String getMinCompCanvasSize() {
        return minCompCanvasSize;
    }

    /**
     * When empty, fills in "4" and stores it back in the field, so later reads return the same
     * default without checking again.
     */
    public String getVideoBitRate2() {
        if (TextUtils.isEmpty(videoBitRate2))
            videoBitRate2 = "4";
        return videoBitRate2;
    }


    /**
     * Defaults to "2" when empty and writes it back into the field, like getVideoBitRate2.
     */
    public String getCompBitRate() {
        if (TextUtils.isEmpty(compBitRate))
            compBitRate = "2";
        return compBitRate;
    }

    /**
     * Defaults to "0" when empty and writes it back into the field.
     */
    public String getCropVideoMode() {
        if (TextUtils.isEmpty(CropVideoMode))
            CropVideoMode = "0";
        return CropVideoMode;
    }

    /**
     * Has no default, unlike getVideoBitRate2, and may return null.
     */
    public String getVideoBitRate() {
        return videoBitRate;
    }


    public String getUrl() {
        return appURL;
    }

    /**
     * Returns 0 when versionCode is empty, so an absent value compares lower than any real
     * version. "57" gives 57.
     */
    public int getVersionCode() {
        int version = 0;
        if (!TextUtils.isEmpty(versionCode)) {
            version = Integer.parseInt(versionCode);
        }
        return version;
    }

    public String getForceVersionCode() {
        return forceVersionCode;
    }

    public void setForceVersionCode(String forceVersionCode) {
        this.forceVersionCode = forceVersionCode;
    }

    /**
     * True only when forceVersionCode is present and greater than the installed version code. With
     * forceVersionCode "120" and an installed 118 this returns true; equal values return false.
     */
    public boolean isForceUpdate() {
        int versionCode = AppUtils.getAppVersionCode();
        return !TextUtils.isEmpty(forceVersionCode) && Integer.parseInt(forceVersionCode) > versionCode;
    }

    public boolean isShowTimeline() {
        return  "1".equals(showTimeLine);
    }

    /**
     * True unless isForcedUpdate is exactly "1", so a missing value selects the market path.
     */
    public boolean IsMarketUpdateWay() {
        return !"1".equals(isForcedUpdate);
    }

    public boolean getSpeechProtruding() {
        return "1".equals(SpeechProtruding);
    }

    public String getRealtimeRecognition() {
        return RealtimeRecognition;
    }

    public String getSubtitleRealtimeRe() {
        return SubtitleRealtimeRe;
    }

    private String SubtitleRealtimeRe; //实时字幕准度

    /**
     * 自动抠图 百度
     */
    public boolean isImgCutWithBaiDu()
    {
        return "1".equals(ImgCutWithBaidu);
    }

    public String getShortSearchMusic() {
        return ShortSearchMusic;
    }

    /**
     * 是否展示新会员的支付页
     */
    public boolean isNeedShowNewVip() {
        // Only "20001" returns true. "20000", any other value and null all return false.
        if (tsererVNO != null) {
            if ("20001".equals(tsererVNO)) {
                return true;
            } else if ("20000".equals(tsererVNO)) {
                return false;
            }else {
                return false;
            }
        }
        return false;
    }
}
