package com.brareto.aiqueue.bean;

import java.io.Serializable;

/**
 * The VIP rights of the server's user info, as this module reads them (VipLevel). The module is a
 * library of the app and can't see the app's own copy, com.syriRa.VCore.entity.AuthorityBean.
 * A missing key reads false.
 */
public class AuthorityBean implements Serializable {
    public boolean isDeleteWatermark;
    public boolean isDownloadVideo;
    public boolean isEnaCustomWatermark;
    public boolean isAblumStorage;
    public boolean isPrivateICloud;
    public boolean isSupportFiveTime;
}
