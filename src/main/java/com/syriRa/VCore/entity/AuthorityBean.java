/*
 * Serializable set of public permission fields, mostly booleans; cloudStoragetNum and
 * isSuportPhotoNum are ints despite their names.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class AuthorityBean implements Serializable {

    public boolean isDeleteWatermark;
    public boolean isDownloadVideo;
    public boolean isEnaCustomWatermark;
    public boolean isAblumStorage;
    public int cloudStoragetNum;
    public boolean isPrivateICloud;
    /**
     * Int, so it defaults to 0 when unset.
     */
    public int isSuportPhotoNum;
    public boolean isSuportMake1080P;
    public boolean isEnableFullAnimate;
    public boolean isShowIdentityIcon;
    public boolean isLosslessCompress;
    public boolean isSupportFiveTime;
}
