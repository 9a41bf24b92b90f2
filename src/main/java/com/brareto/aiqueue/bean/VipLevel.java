/*
 * Defines integer member levels and static checks that read rights from a UservipInfoResult. Every
 * check first calls checkIsEmptyOrExpired and returns false when the result, its info or its
 * authorityDesc is missing, or when it is marked expired. Only after that does a check test the
 * level or return one boolean flag from authorityDesc.authority. getVipLevelStr turns a level into
 * a display label, and getVipPrice turns a type label into a level constant.
 */
package com.brareto.aiqueue.bean;

import android.text.TextUtils;

/**
 * @description 用户超级会员等级定义
 */
public class VipLevel {
    /**
     * The levels are not contiguous (0 to 3, then 10, 11 and 20), so a level cannot serve as an
     * index; checkIsVip only tests for a value above 0.
     */
    public static final int LEVEL_NORML = 0;  //非会员
    public static final int LEVEL_GOLD = 1;  //大众会员
    public static final int LEVEL_PLATINUM = 2; //高级会员
    public static final int LEVEL_DIAMOND = 3; //银钻会员
    public static final int LEVEL_COMPANY = 10;  //金钻会员
    public static final int LEVEL_BLACK = 11;  //黑钻会员
    public static final int LEVEL_SUPREME = 20;  //至尊会员


    /**
     * Single-method callbacks: CallBack carries one value and CallBack2 carries two.
     */
    public interface CallBack<T> {
        void call(T mT);
    }

    public interface CallBack2<T, K> {
        void call(T mT, K k);
    }


    /**
     * 判断是否超级会员
     */
    public static boolean checkIsVip(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }

        // Any positive level counts, so LEVEL_GOLD (1) is a member and LEVEL_NORML (0) is not.
        return mInfo.getInfo().userLevel > 0;
    }

    /**
     * 是否无水印
     */
    public static boolean checkIsDeleteWaterMark(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }
        // authority itself is not null-checked, so a result that is present and not expired must
        // carry an authority object or this throws NullPointerException; the same holds for the
        // other flag checks.
        return mInfo.getInfo().authorityDesc.authority.isDeleteWatermark;
    }

    /**
     * 是否私有云
     */
    public static boolean checkIsPrivateICloud(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }
        return mInfo.getInfo().authorityDesc.authority.isPrivateICloud;
    }

    /**
     * 是否拥有 SupportFiveTime 权益
     */
    public static boolean checkIsSupportFiveTime(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }
        return mInfo.getInfo().authorityDesc.authority.isSupportFiveTime;
    }

    /**
     * ai定制水印
     */
    public static boolean checkIsEnableCustomWatermark(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }
        return mInfo.getInfo().authorityDesc.authority.isEnaCustomWatermark;
    }

    /**
     * (视频)保存到相册
     */
    public static boolean checkIsAblumStorage(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }
        return mInfo.getInfo().authorityDesc.authority.isAblumStorage;
    }

    /**
     * 是否可下载视频
     */
    public static boolean checkDownLoad(UservipInfoResult mInfo) {
        if (checkIsEmptyOrExpired(mInfo)) {
            return false;
        }
        return mInfo.getInfo().authorityDesc.authority.isDownloadVideo;
    }

    /**
     * 权益信息为空或已过期
     */
    public static boolean checkIsEmptyOrExpired(UservipInfoResult mInfo) {
        // The || chain stops at the first true test, so each dereference runs only after the parts
        // before it were found non-null.
        return mInfo == null || mInfo.getInfo() == null || mInfo.getInfo().authorityDesc == null || mInfo.getInfo().getAuthorityDesc().isExpired;
    }


    public static String getVipLevelStr(int vipLevel, String flow) {
        // An unknown level falls to the default shared with LEVEL_NORML, so a level such as 5 gets
        // the ordinary-user label; flow is read only in the LEVEL_BLACK case.
        switch (vipLevel) {
            case LEVEL_NORML:
            default:
                return "普通用户";
            case LEVEL_GOLD:
                return "大众会员";
            case LEVEL_PLATINUM:
                return "高级会员";
            case LEVEL_DIAMOND:
                return "银钻会员";
            case LEVEL_COMPANY:
                return "金钻会员";
            case LEVEL_BLACK:
                if (TextUtils.isEmpty(flow) || Integer.parseInt(flow) <= 40150
                        && Integer.parseInt(flow) <= 3650
                ) {
                    return "黑钻会员";
                } else {
                    return "至尊黑钻";
                }
            case LEVEL_SUPREME:
                return "至尊会员";
        }
    }

    public static int getVipPrice(String type) {
        // A switch on a String throws NullPointerException when type is null. "金钻" gives 10, "银钻"
        // gives 3 and "至尊黑钻" gives 20, and any label not listed gives LEVEL_BLACK (11).
        switch (type) {
            case "金钻":
                return LEVEL_COMPANY;
            case "至尊黑钻":
                return LEVEL_SUPREME;
            case "银钻":
                return LEVEL_DIAMOND;
            default:
                return LEVEL_BLACK;
        }
    }


}
