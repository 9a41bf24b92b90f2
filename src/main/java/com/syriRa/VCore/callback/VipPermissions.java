/*
 * Answers VIP permission questions from a UservipInfoResult and builds upgrade hints. Each can*
 * check first runs isAuthorityInvalid, so a null result, missing info or authority description, or
 * an expired description yields false before any authority flag is read. showUpgradeHint and
 * fetchPhotoLimit are asynchronous: they subscribe to UserSession requests and report through the
 * callback interfaces declared here, so their results arrive in onResult rather than as return
 * values.
 */
package com.syriRa.VCore.callback;

import android.text.TextUtils;

import com.syriRa.VCore.entity.AuthorityBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.brareto.route.bean.PayType;

public class VipPermissions {
    /**
     * Two-value callback; fetchPhotoLimit uses it to pass the photo limit together with the
     * fetched VIP result.
     */
    public interface BiCallback<T,K> {
        void call(T t, K k);
    }

    /**
     * Single-value callback; showUpgradeHint delivers its hint text through it.
     */
    public interface Callback2<T> {
        void call(T t);
    }

    public interface IndexedCallback<T> {
        void call(T t);

        void onIndex(int i);
    }

    public static boolean canDownloadVideo(UservipInfoResult info) {
        if (isAuthorityInvalid(info)) {
            return false;
        }
        return info.getInfo().authorityDesc.authority.isDownloadVideo;
    }

    public static boolean canSaveToAlbum(UservipInfoResult info) {
        if (isAuthorityInvalid(info)) {
            return false;
        }
        return info.getInfo().authorityDesc.authority.isAblumStorage;
    }

    public static boolean canDeleteWatermark(UservipInfoResult info) {
        if (isAuthorityInvalid(info)) {
            return false;
        }
        return info.getInfo().authorityDesc.authority.isDeleteWatermark;
    }

    /**
     * Guard shared by every check here: true when info, its info object or authorityDesc is null,
     * or when authorityDesc is marked expired. It does not test authority itself, so callers read
     * authority fields assuming a non-null authority once this returns false.
     */
    public static boolean isAuthorityInvalid(UservipInfoResult info) {
        return info == null || info.getInfo() == null || info.getInfo().authorityDesc == null || info.getInfo().getAuthorityDesc().isExpired;
    }

    public static boolean canCustomWatermark(UservipInfoResult info) {
        if (isAuthorityInvalid(info)) {
            return false;
        }
        return info.getInfo().authorityDesc.authority.isEnaCustomWatermark;
    }

    public static boolean canUsePrivateCloud(UservipInfoResult info) {
        if (isAuthorityInvalid(info)) {
            return false;
        }
        return info.getInfo().authorityDesc.authority.isPrivateICloud;
    }

    public static boolean supportsFiveTimes(UservipInfoResult info) {
        if (isAuthorityInvalid(info)) {
            return false;
        }
        return info.getInfo().authorityDesc.authority.isSupportFiveTime;
    }
    /**
     * Requires valid authority and a userLevel above 0, so an expired member returns false
     * whatever its level.
     */
    public static boolean isVipMember(UservipInfoResult info){
        if (isAuthorityInvalid(info)){
            return false;
        }
        return info.getInfo().userLevel > 0;
    }

    /**
     * A missing info or authorityDesc reports a retry error at once, and a member above level 0
     * with expired authority gets a renewal hint at once; only otherwise is the authority list
     * fetched, with the hint arriving later in onResult. callback is called without a null check,
     * so it must be non-null.
     */
    public static void showUpgradeHint(UservipInfoResult vipResult, PayType type, final Callback2<String> callback) {
        if (vipResult == null || vipResult.getInfo() == null || vipResult.getInfo().authorityDesc == null) {
            callback.call("操作失败，请退出界面重试");
        } else if (vipResult.getInfo().userLevel > 0 && vipResult.getInfo().authorityDesc.isExpired) {
            callback.call("会员已过期，请续费充值");
        } else {
            // Copied into a final local so the anonymous observer can read it.
            final PayType payType = type;
            UserSession.getAuthorityList().subscribe(new ResultObserver<ListResult<AuthorityBean>>() {
                @Override
                public void onResult(ListResult<AuthorityBean> authorityBeanListResult) {
                    super.onResult(authorityBeanListResult);
                    // When the response or its list is null, callback is never called.
                    if (authorityBeanListResult != null && authorityBeanListResult.list != null) {
                        boolean needsUpgrade = false;
                        // Scans authority entries until one sets needsUpgrade; TYPE_OPEN_VIP and
                        // TYPE_ADD_PIC_NUM set it on the first entry, the other types only on an
                        // entry whose checked flag is true. An empty list skips the loop.
                        for (int i = 0; i < authorityBeanListResult.list.size(); i++) {
                            switch (payType) {
                                case TYPE_OPEN_VIP:
                                    needsUpgrade = true;
                                    break;
                                case TYPE_DOWNLOAD:
                                    if (authorityBeanListResult.list.get(i).isDownloadVideo) {
                                        needsUpgrade = true;
                                        break;
                                    }
                                    break;
                                case TYPE_PRIVATE_CLOUD:
                                    if (authorityBeanListResult.list.get(i).isPrivateICloud) {
                                        needsUpgrade = true;
                                        break;
                                    }
                                    break;
                                case TYPE_DELETE_WATER_MARK:
                                    if (authorityBeanListResult.list.get(i).isAblumStorage) {
                                        needsUpgrade = true;
                                        break;
                                    }
                                    break;
                                case TYPE_ADD_PIC_NUM:
                                    int userLevel = vipResult.getInfo().userLevel;
                                    needsUpgrade = true;
                                    break;
                                case TYPE_SAVE_LOCAL:
                                    if (authorityBeanListResult.list.get(i).isAblumStorage) {
                                        needsUpgrade = true;
                                        break;
                                    }
                                    break;
                            }
                            // Ends the scan at the first match, since the break inside the switch
                            // only leaves the switch.
                            if (needsUpgrade) {
                                break;
                            }
                        }
                        // The hint depends only on userLevel and payType: level 0 gets the opening
                        // wording, level 1 keeps the default unless the type is
                        // TYPE_PRIVATE_CLOUD, level 2 keeps the default, and any other level, for
                        // example 3, gets the retry error.
                        String hint = "亲~你使用的功能需要银钻会员权限，是否进行了解升级？";
                        if (vipResult.getInfo().userLevel == 0) {
                            hint = "亲~你使用的功能需要银钻会员权限，是否进行了解开通？";
                        } else if (vipResult.getInfo().userLevel == 1) {
                            if (payType == PayType.TYPE_PRIVATE_CLOUD) {
                                hint = "亲，您当前是普通会员，开启私密云存储服务需要升级为银钻会员以上的会员等级才能使用";
                            }
                        } else if (vipResult.getInfo().userLevel != 2) {
                            hint = "操作失败，请退出界面重试";
                        }
                        callback.call(hint);
                    }
                }
            });
        }
    }

    public static void fetchPhotoLimit(final BiCallback<Integer, UservipInfoResult> biCallback) {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult uservipInfoResult) {
                super.onResult(uservipInfoResult);
                // Falls back to a limit of 20 when authority is invalid; the callback still
                // receives the raw result, which may then be null.
                int isSuportPhotoNum = VipPermissions.isAuthorityInvalid(uservipInfoResult) ? 20 : uservipInfoResult.info.authorityDesc.authority.isSuportPhotoNum;
                if (biCallback != null) {
                    biCallback.call(Integer.valueOf(isSuportPhotoNum), uservipInfoResult);
                }
            }
        });
    }

    /**
     * Levels other than 0, 1, 2, 3, 10, 11 and 20 fall back to the level 0 name; vipExpiryTime is
     * read only for level 11.
     */
    public static String getUserLevelName(int userLevel, String vipExpiryTime) {
        if (userLevel == 0) {
            return "普通用户";
        }
        if (userLevel == 1) {
            return "大众会员";
        }
        if (userLevel == 2) {
            return "高级会员";
        }
        if (userLevel == 3) {
            return "银钻会员";
        }
        if (userLevel == 10) {
            return "金钻会员";
        }
        if (userLevel != 11) {
            if (userLevel != 20) {
                return "普通用户";
            }
            return "至尊会员";
        } else if (TextUtils.isEmpty(vipExpiryTime) || (Integer.parseInt(vipExpiryTime) <= 40150 && Integer.parseInt(vipExpiryTime) <= 3650)) {
            return "黑钻会员";
        } else {
            return "至尊黑钻";
        }
    }
}
