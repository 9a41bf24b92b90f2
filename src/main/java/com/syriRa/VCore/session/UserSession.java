/*
 * Keeps the signed-in user's session and app preferences as static state. Server data (group info,
 * authority list, VIP info) is cached in static fields when its Observable first emits, so later
 * calls replay the cached object through Observable.just. User info, account id and the token are
 * held in memory and filled lazily from SpUtils or DataCenterEngine, and the setters write back to
 * the same stores. Most flags and modes live in the "config" preferences file, while user info,
 * pay info and account id go through SpUtils' default instance.
 */
package com.syriRa.VCore.session;

import android.content.Context;
import android.text.TextUtils;

import com.android.anima.model.AVTheme;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.AuthorityBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.QQGroupInfo;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.req.ReqThirdLoginBody;
import com.syriRa.VCore.net.ApiClient;
import com.syrira.common.utils.util.AssetUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.brareto.data_center.bean.UserDataInterface;
import com.brareto.data_center.engine.DataCenterEngine;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    /**
     * Preferences file used by most settings; user info, pay info and account id use
     * SpUtils.getInstance() with no file name, so each getter must use the same form as its
     * setter.
     */
    public static final String SP_CONF_FILE = "config";

    /**
     * These three values are written independently by their own setters, so a caller must set all
     * three for one task.
     */
    public static final String KEY_WIPE_VIDEO_AI_TASK_KEY = "wipe_video_ai_task_key";
    public static final String KEY_WIPE_VIDEO_AI_TASK_PAID = "wipe_video_ai_task_paid";
    public static final String KEY_WIPE_VIDEO_AI_TASK_VIDEO_PATH = "wipe_video_ai_task_video_path";

    public static final String KEY_ACCOUNT_INFO = "account_info";
    public final static String KEY_ACCOUNT_PAY_INFO = "account_pay_info";
    public final static String KEY3_ACCOUNT = "account";
    public final static String KEY3_ACCOUNT_ID = "account_id";
    public final static String KEY3_OAID = "OAID";
    public final static String KEY_ACCOUNT_THIRD_INFO = "account_third_info";
    public final static String KEY_LOGIN_PWD = "login_pwd";
    public static final String KEY_SHOW_SUPREME_EDU_POP_WIN = "show_supreme_edu_pop_win";
    public static final String KEY_SHOW_TXT_TAG_POP_WIN = "show_txt_tag_pop_win";
    public static final String KEY_SHOW_PK_TITLE_POP_WIN = "show_pk_title_pop_win";
    public static final String KEY_SHOW_DANCE_LIFE_POP_WIN = "show_dance_life_pop_win";
    public static final String KEY_SHOW_TXT_SIZE_TIP = "show_txt_size_tip";
    public static final String KEY_NOTIFICATION_TIME = "notification_time";
    private final static String KEY_SHOW_3D_TITLE_POP_WIN = "show_3d_title_pop_win";
    public static final String KEY_CUT_VIDEO_MODE = "cut_video_mode";
    public static final String KEY_COMPOSE_VIDEO_MODE = "COMPOSE_VIDEO_MODE";


    /**
     * Session caches stay until cleared: userInfo by setUserInfo(null), vipInfo by clearVipInfo,
     * token by setToken2. No method in this class resets authorityList once it is filled.
     */
    private static ListResult<AuthorityBean> authorityList;
    private static UserInfo userInfo;
    private static UservipInfoResult vipInfo;
    private static String token;//用户全局变量

    /**
     * 缓存有效时直接返回，否则从服务端获取并缓存
     */
    public static Observable<QQGroupInfo> getQqGroupInfo() {
        // The cache is reused only when the last response had status "OK" and non-null info.
        // Otherwise every call sends a new request, and whatever it emits, even a failed status,
        // replaces the cache.
        if (qqGroupInfo != null && "OK".equals(qqGroupInfo.status) && qqGroupInfo.getInfo() != null) {
            return Observable.just(qqGroupInfo);
        } else {
            // The cache is assigned in doOnNext, so it is filled only after a caller subscribes
            // and the request emits.
            return ApiClient.getQqGroupInfo().doOnNext(new Consumer<QQGroupInfo>() {
                @Override
                public void accept(QQGroupInfo info) throws Exception {
                    qqGroupInfo = info;
                }
            });
        }
    }

    private static QQGroupInfo qqGroupInfo;

    /**
     * Parses the AnimateEffectList array of the themes.json asset once and keeps the list. On an
     * IO, class or JSON error the stack trace is printed and null is returned, and because themes
     * is still null the next call tries again.
     */
    public static List<AVTheme> getThemes() {
        if (themes == null) {
            try {
                Context context = BaseApplication.getInstance().getApplicationContext();
                String json = AssetUtils2.readAssets2String("themes.json");
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("AnimateEffectList");
                Type tp = new TypeToken<List<AVTheme>>() {
                }.getType();
                // Passing through cloneList requires AVTheme and its fields to be Serializable; if
                // they are not, writeObject throws an IOException, it is caught, and themes stays
                // null.
                themes = cloneList((List<AVTheme>) JsonUtils.fromJson(jsonArray.toString(), tp));
            } catch (IOException | ClassNotFoundException | JSONException e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    private static List<AVTheme> themes;

    /**
     * Copies by writing the list into an in-memory Java serialization stream and reading it back,
     * which yields a new list with new element objects.
     */
    private static <T> List<T> cloneList(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        T dest = (T) in.readObject();
        return (List<T>) dest;
    }

    public static Observable<ListResult<AuthorityBean>> getAuthorityList() {
        // Unlike getQqGroupInfo, any emitted result is cached without checking its status.
        if (authorityList != null) {
            return Observable.just(authorityList);
        } else {
            return ApiClient.listAuthorities().doOnNext(new Consumer<ListResult<AuthorityBean>>() {
                @Override
                public void accept(ListResult<AuthorityBean> tListResult) throws Exception {
                    authorityList = tListResult;
                }
            });
        }
    }


    /**
     * 保存支付用的用户信息
     */
    public static void saveAccountPayInfo() {
        // Reads the field rather than getUserInfo(), so if the user has not yet been loaded from
        // preferences nothing is written and any older pay info stays.
        if (userInfo != null) {
            SpUtils.getInstance().put(KEY_ACCOUNT_PAY_INFO, new Gson().toJson(userInfo));
        }
    }

    /**
     * 获取视频合成方式
     */
    public static int getComposeVideoMode() {
        // Defaults to 0 when nothing has been saved.
        return SpUtils.getInstance(SP_CONF_FILE).getInt(KEY_COMPOSE_VIDEO_MODE, 0);
    }

    /**
     * 获取裁剪视频方式
     */
    public static int getCutVideoMode() {
        // Defaults to -1 when nothing has been saved, unlike getComposeVideoMode's 0.
        return SpUtils.getInstance(SP_CONF_FILE).getInt(KEY_CUT_VIDEO_MODE, -1);
    }

    public static String getAccount() {
        return SpUtils.getInstance(SP_CONF_FILE).getString(KEY3_ACCOUNT, "");
    }

    public static String getLoginPwd() {
        return SpUtils.getInstance(SP_CONF_FILE).getString(KEY_LOGIN_PWD, "");
    }

    /**
     * Each of these flags defaults to true, so its pop shows until the matching setter stores
     * false.
     */
    public static boolean shouldShowSupremeEduPop() {
        return SpUtils.getInstance(SP_CONF_FILE).getBoolean(KEY_SHOW_SUPREME_EDU_POP_WIN, true);
    }

    public static boolean shouldShowTxtTagPop() {
        return SpUtils.getInstance(SP_CONF_FILE).getBoolean(KEY_SHOW_TXT_TAG_POP_WIN, true);
    }

    public static boolean shouldShowPkTitlePop() {
        return SpUtils.getInstance(SP_CONF_FILE).getBoolean(KEY_SHOW_PK_TITLE_POP_WIN, true);
    }

    public static boolean shouldShowDanceLifePop() {
        return SpUtils.getInstance(SP_CONF_FILE).getBoolean(KEY_SHOW_DANCE_LIFE_POP_WIN, true);
    }

    public static boolean shouldShowTxtSizeTip() {
        return SpUtils.getInstance(SP_CONF_FILE).getBoolean(KEY_SHOW_TXT_SIZE_TIP, true);
    }

    /**
     * True once at least 86,400,000 ms (24 hours) have passed since saveNotificationTime; e.g.
     * saved at t and now at t + 90,000,000 gives true, at t + 3,600,000 gives false.
     */
    public static boolean isNotificationDue() {
        long time = TimeUtils2.getNowMills() - getNotificationTime();
        return time >= 1000 * 60 * 60 * 24;
    }

    public static String getOaid() {
        return SpUtils.getInstance(SP_CONF_FILE).getString(KEY3_OAID, "");
    }

    public static long getNotificationTime() {
        return SpUtils.getInstance(SP_CONF_FILE).getLong(KEY_NOTIFICATION_TIME);
    }

    public static UserInfo getAccountPayInfo() {
        // Reads the default store, the same one saveAccountPayInfo writes; an empty or absent
        // value returns null.
        String userInfoStr = SpUtils.getInstance().getString(KEY_ACCOUNT_PAY_INFO);
        if (!TextUtils.isEmpty(userInfoStr)) {
            return new Gson().fromJson(userInfoStr, UserInfo.class);
        }
        return null;
    }


    public static ReqThirdLoginBody getThirdLoginInfo() {
        // The empty string that saveThirdLoginInfo(null) stores reads back as null here.
        String thirdLoginInfo = SpUtils.getInstance(SP_CONF_FILE).getString(KEY_ACCOUNT_THIRD_INFO, "");
        if (!TextUtils.isEmpty(thirdLoginInfo)) {
            return new Gson().fromJson(thirdLoginInfo, ReqThirdLoginBody.class);
        }
        return null;
    }

    public static String getToken2() {
        // An empty cached token counts as unset, so it is fetched from DataCenterEngine again; a
        // null from there becomes "", so this method never returns null.
        if (TextUtils.isEmpty(token)) {
            token = DataCenterEngine.getInstance().get(UserDataInterface.class).getToken();
            if (token == null) {
                token = "";
            }
        }
        return token;
    }

    public static String getAccountId() {
        // Falls back to the loaded user's id and stores it, so later calls are answered from
        // preferences; with no user, the empty string is returned.
        String accountId = SpUtils.getInstance().getString(KEY3_ACCOUNT_ID, "");
        if (TextUtils.isEmpty(accountId) && getUserInfo() != null) {
            accountId = getUserInfo().getId();
            SpUtils.getInstance().put(KEY3_ACCOUNT_ID, accountId);
        }
        return accountId;
    }

    /**
     * 是否已登录
     */
    public static boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    public static UserInfo getUserInfo() {
        // Loads lazily: the default store first, then the "config" file, and caches the parsed
        // object. When both are empty the field stays null and both stores are read again on the
        // next call.
        if (userInfo == null) {
            String userInfoStr = SpUtils.getInstance().getString(KEY_ACCOUNT_INFO, "");
            if (TextUtils.isEmpty(userInfoStr)) {
                userInfoStr = SpUtils.getInstance(SP_CONF_FILE).getString(KEY_ACCOUNT_INFO, "");
            }
            if (!TextUtils.isEmpty(userInfoStr)) {
                userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
            }
        }
        return userInfo;
    }

    public static Observable<UservipInfoResult> getVipInfo() {
        // Cached like the authority list; clearVipInfo empties the cache so the next call fetches
        // again.
        if (vipInfo != null) {
            return Observable.just(vipInfo);
        } else {
            return ApiClient.getUservipInfo().doOnNext(new Consumer<UservipInfoResult>() {
                @Override
                public void accept(UservipInfoResult tListResult) throws Exception {
                    vipInfo = tListResult;
                }
            });
        }
    }


    public static void saveCutVideoMode(int cutVideoMode){
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_CUT_VIDEO_MODE, cutVideoMode);
    }
    /**
     * Stores under KEY_COMPOSE_VIDEO_MODE, the key getComposeVideoMode reads.
     */
    public static void saveComposeVideoMode(int cutVideoMode){
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_COMPOSE_VIDEO_MODE, cutVideoMode);
    }


    /**
     * 保存第三方登录信息，传 null 时清空
     */
    public static void saveThirdLoginInfo(ReqThirdLoginBody info) {
        // Null writes an empty string rather than removing the key, which getThirdLoginInfo treats
        // as absent.
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_ACCOUNT_THIRD_INFO, info == null ? "" : new Gson().toJson(info));
    }

    public static void saveAccount(String account) {
        // Ignores null, empty and one-character values, so the previous account stays stored; e.g.
        // "a" is skipped and "ab" is saved.
        if (!TextUtils.isEmpty(account) && account.length() > 1) {
            SpUtils.getInstance(SP_CONF_FILE).put(KEY3_ACCOUNT, account);
        }
    }

    public static void saveLoginPwd(String pwd) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_LOGIN_PWD, pwd);
    }

    public static void saveOaid(String oaid) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY3_OAID, oaid);
    }

    /**
     * Stores the current time in milliseconds, the starting point isNotificationDue measures from.
     */
    public static void saveNotificationTime() {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_NOTIFICATION_TIME, TimeUtils2.getNowMills());
    }

    public static void setShow3dTitlePopWin(boolean isShow) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_SHOW_3D_TITLE_POP_WIN, isShow);
    }

    public static void setShowSupremeEduPopWin(boolean isShow) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_SHOW_SUPREME_EDU_POP_WIN, isShow);
    }

    public static void setShowTxtTagPopWin(boolean isShow) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_SHOW_TXT_TAG_POP_WIN, isShow);
    }

    public static void setShowPkTitlePopWin(boolean isShow) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_SHOW_PK_TITLE_POP_WIN, isShow);
    }

    public static void setShowDanceLifePopWin(boolean isShow) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_SHOW_DANCE_LIFE_POP_WIN, isShow);
    }

    public static void setShowTxtSizeTip(boolean isShow) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_SHOW_TXT_SIZE_TIP, isShow);
    }

    /**
     * A non-null user also saves its email as the account (subject to saveAccount's length check)
     * and its id. A null user blanks KEY_ACCOUNT_INFO in the config file and the account id, so
     * with the write below getUserInfo finds nothing in either store.
     */
    public static void setUserInfo(UserInfo userInfo) {
        UserSession.userInfo = userInfo;
        if (userInfo != null) {
            UserSession.saveAccount(userInfo.getEmail());
            SpUtils.getInstance().put(KEY3_ACCOUNT_ID, userInfo.getId());
        } else {
            SpUtils.getInstance(SP_CONF_FILE).put(KEY_ACCOUNT_INFO, "");
            SpUtils.getInstance().put(KEY3_ACCOUNT_ID, "");
        }
        // Writes to the default store, the one getUserInfo checks first.
        SpUtils.getInstance().put(KEY_ACCOUNT_INFO, userInfo != null ? new Gson().toJson(userInfo) : "");
    }

    public static void clearVipInfo() {
        UserSession.vipInfo = null;
    }

    /**
     * 清除所有登录信息
     */
    public static void clearAll() {
        // Third-party login info is kept; clearThirdLoginInfo removes it separately.
        setToken2("");
        setUserInfo(null);
        clearVipInfo();
    }
    public static void clearThirdLoginInfo() {
        UserSession.saveThirdLoginInfo(null);
    }

    /**
     * Updates both the field and DataCenterEngine so getToken2 and the engine agree; after setting
     * "" getToken2 re-queries the engine, which now also holds "".
     */
    public static void setToken2(String token) {
        UserSession.token = token;
        DataCenterEngine.getInstance().get(UserDataInterface.class).setToken(UserSession.token);
    }

    public static void setWipeVideoAiTaskKey(String taskKey) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_WIPE_VIDEO_AI_TASK_KEY, taskKey);
    }

    public static void setWipeVideoAiTaskPaid(boolean paid) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_WIPE_VIDEO_AI_TASK_PAID, paid);
    }

    public static void setWipeVideoAiTaskVideoPath(String videoPath) {
        SpUtils.getInstance(SP_CONF_FILE).put(KEY_WIPE_VIDEO_AI_TASK_VIDEO_PATH, videoPath);
    }

    public static String getWipeVideoAiTaskKey() {
        return SpUtils.getInstance(SP_CONF_FILE).getString(KEY_WIPE_VIDEO_AI_TASK_KEY);
    }

    /**
     * Returns a boxed Boolean that defaults to false when nothing has been saved.
     */
    public static Boolean isWipeVideoAiTaskPaid() {
        return SpUtils.getInstance(SP_CONF_FILE).getBoolean(KEY_WIPE_VIDEO_AI_TASK_PAID, false);
    }

    public static String getWipeVideoAiTaskVideoPath() {
        return SpUtils.getInstance(SP_CONF_FILE).getString(KEY_WIPE_VIDEO_AI_TASK_VIDEO_PATH);
    }
}
