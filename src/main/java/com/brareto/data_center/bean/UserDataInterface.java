/*
 * Declares user session values read and written through the data-center proxy. Most map to
 * "config", the account ID to "spUtils", and UserInfo to both, all stored as Gson JSON.
 */
package com.brareto.data_center.bean;

import com.brareto.data_center.engine.Setter;
import com.brareto.data_center.engine.Getter;
import com.brareto.data_center.engine.StoreKey;

/** * 用于存储用户接口数据 */
public interface UserDataInterface {

    //region SharedPreferences
    String SP_USER_TOKEN = "user_token";
    /**
     * Same "account" entry in "config" as LoginDataInterface.SP_KEY_ACCOUNT.
     */
    String SP_ACCOUNT = "account";
    String SP_ACCOUNT_ID2 = "account_id";
    String SP_ACCOUNT_INTO = "account_info";
    //endregion


    @Getter
    @StoreKey(name = "config", key = SP_USER_TOKEN)
    String getToken();

    @Setter
    @StoreKey(name = "config", key = SP_USER_TOKEN)
    void setToken(String value);

    @Getter
    @StoreKey(name = "config", key = SP_ACCOUNT)
    String getLoginAccount();

    @Setter
    @StoreKey(name = "config", key = SP_ACCOUNT)
    void setLoginAccount(String value);


    @Getter
    @StoreKey(name = "spUtils", key = SP_ACCOUNT_ID2)
    String getAccountId();

    @Setter
    @StoreKey(name = "spUtils", key = SP_ACCOUNT_ID2)
    void setAccountId(String value);

    /**
     * Reads try "spUtils" first, then "config", and return the first non-null entry; the setter
     * writes only to "spUtils", the first name.
     */
    @Getter
    @StoreKey(name = {"spUtils", "config"}, key = SP_ACCOUNT_INTO)
    UserInfo getUserInfo();

    @Setter
    @StoreKey(name = {"spUtils", "config"}, key = SP_ACCOUNT_INTO)
    void setUserInfo(UserInfo value);
}
