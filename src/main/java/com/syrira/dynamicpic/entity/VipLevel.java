/*
 * Defines member level numbers and static checks on a UservipInfoResult. Each of the seven check
 * methods first calls checkIsEmptyOrExpired and returns false when the record is missing,
 * incomplete or expired; only then does it read a flag or the level. Two further methods map
 * levels to labels and labels to levels.
 */
package com.syrira.dynamicpic.entity;

import android.text.TextUtils;

import com.brareto.aiqueue.bean.UservipInfoResult;

public class VipLevel {
    public static final int LEVEL_NORML = 0; // 普通用户
    public static final int LEVEL_GOLD = 1; // 大众会员

    public static final int LEVEL_PLATINUM = 2; // 高级会员
    public static final int LEVEL_DIAMOND = 3; // 银钻会员
    /**
     * Level numbers are not contiguous: 3 is followed by 10, 11 and 20, so code must not assume
     * levels step by one.
     */
    public static final int LEVEL_COMPANY = 10; // 金钻会员

    public static final int LEVEL_BLACK = 11; // 黑钻
    public static final int LEVEL_SUPREME = 20; // 至尊会员


    /**
     * 判断是否为会员方法
     */
    public static boolean checkIsVip(UservipInfoResult result) {

        // A level of 0 or below counts as not a member, even when the record is present and
        // unexpired.
        return !checkIsEmptyOrExpired(result) && !(result.getInfo().userLevel <= 0);
    }

    public static boolean checkIsDeleteWaterMark(UservipInfoResult result){
        if (checkIsEmptyOrExpired(result)) {
            return false;
        }
        // authority itself is not null-checked. A present authorityDesc with a null authority
        // throws NullPointerException here and in the other flag checks.
        return result.getInfo().authorityDesc.authority.isDeleteWatermark;
    }

    public static boolean checkIsAblumStorage(UservipInfoResult result){
        if (checkIsEmptyOrExpired(result)) {
            return false;
        }
        return result.getInfo().authorityDesc.authority.isAblumStorage;
    }

    public static boolean checkIsSupportFiveTime(UservipInfoResult result){
        if (checkIsEmptyOrExpired(result)) {
            return false;
        }
        return result.getInfo().authorityDesc.authority.isSupportFiveTime;
    }

    public static boolean checkIsEnableCustomWatermark(UservipInfoResult result){
        if (checkIsEmptyOrExpired(result)) {
            return false;
        }
        return result.getInfo().authorityDesc.authority.isEnaCustomWatermark;
    }

    public static boolean checkIsPrivateICloud(UservipInfoResult result){
        if (checkIsEmptyOrExpired(result)) {
            return false;
        }
        return result.getInfo().authorityDesc.authority.isPrivateICloud;
    }
    public static boolean checkDownLoad(UservipInfoResult result) {
        if (checkIsEmptyOrExpired(result)) {
            return false;
        }
        return result.getInfo().authorityDesc.authority.isDownloadVideo;
    }

    /**
     * 会员信息为空或已过期
     */
    public static boolean checkIsEmptyOrExpired(UservipInfoResult result) {
        // A missing result, info or authorityDesc counts as expired, so callers get false rather
        // than an exception.
        if (result == null || result.getInfo() == null || result.getInfo().authorityDesc==null) {
            return true;
        }

        return result.getInfo().getAuthorityDesc().isExpired;
    }


    /**
     * @param userVipLevel         用户等级
     * @param overDayTime          到期时间
     */
    public static String getVipLevelStr(int userVipLevel, String overDayTime) {
        switch (userVipLevel) {
            case LEVEL_NORML:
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
                // Both bounds must hold, so 3650 is the limit that decides: empty text or 3650
                // gives 黑钻会员, 3651 gives 至尊黑钻. Non-numeric text throws NumberFormatException.
                if (TextUtils.isEmpty(overDayTime) || ((Integer.parseInt(overDayTime) <= 40150) && (Integer.parseInt(overDayTime) <= 3650))) {
                    return "黑钻会员";
                } else {
                    return "至尊黑钻";
                }
            case LEVEL_SUPREME:
                return "至尊会员";
            // Unknown levels, for example 5, fall back to the plain-user label.
            default:
                return "普通用户";
        }
    }

    public static int getVipPrice(String vipDesc) {
        // Returns a level constant: 银钻 gives 3, 金钻 gives 10, 至尊黑钻 gives 20, and anything else,
        // including 黑钻, gives 11. A null argument throws NullPointerException.
        switch (vipDesc) {
            case "银钻":
                return LEVEL_DIAMOND;
            case "金钻":
                return LEVEL_COMPANY;
            case "至尊黑钻":
                return LEVEL_SUPREME;
            default:
                return LEVEL_BLACK;
        }
    }

    /**
     * 回调
     */
    public interface CallBack<T> {
        /**
         * Generic single-value callback; nothing in this class invokes it.
         */
        void call(T t);
    }

    /**
     * Like CallBack, but passes two values.
     */
    public interface CallBack2<T, K> {
        void call(T t, K k);
    }
}
