/*
 * Declares login-related values kept in the "config" preference store. Each method pairs @Getter
 * or @Setter with @StoreKey, and the proxy from ProxyFactory turns each call into a
 * content-provider query or insert on that key. Values pass through Gson, so strings are stored as
 * quoted JSON and ReqThirdLoginBody and UserInfo are stored as JSON text.
 */
package com.brareto.data_center.bean;

import com.brareto.data_center.engine.Setter;
import com.brareto.data_center.engine.Getter;
import com.brareto.data_center.engine.StoreKey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** * 用于存储登录接口数据 */
public interface LoginDataInterface {

    /**
     * Key for the last login method; the stored value is meant to be one of the three
     * TYPE_LAST_LOGIN constants below.
     */
    String SP_KEY_LAST_LOGIN_TYPE = "login_last_method";//最后一次登录方式
    String TYPE_LAST_LOGIN_MAIL = "0";
    String TYPE_LAST_LOGIN_QQ = "1";
    String TYPE_LAST_LOGIN_WECHAT = "2";

    /**
     * Source retention only: the marker documents which strings are expected and is gone at
     * runtime, so nothing checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @interface LastLoginType {
    }

    //region 保存
    String SP_KEY_ACCOUNT = "account";
    String SP_KEY_PWD = "login_pwd";
    String SP_KEY_OAID = "OAID";
    String SP_KEY_THIRD_INFO = "account_third_info";
    String SP_KEY_PAY_ORDER_USER_INFO = "account_pay_info";
    //endregion

    @Getter
    @StoreKey(name = "config", key = SP_KEY_OAID)
    String getOaid();

    @Setter
    @StoreKey(name = "config", key = SP_KEY_OAID)
    void setOaid(String value);


    /**
     * Uses key "account" in "config", the same entry that UserDataInterface.getLoginAccount reads,
     * so both interfaces share one stored value.
     */
    @Getter
    @StoreKey(name = "config", key = SP_KEY_ACCOUNT)
    String getLoginAccount();

    @Setter
    @StoreKey(name = "config", key = SP_KEY_ACCOUNT)
    void setLoginAccount(String value);

    @Getter
    @StoreKey(name = "config", key = SP_KEY_PWD)
    String getLoginPwd();

    @Setter
    @StoreKey(name = "config", key = SP_KEY_PWD)
    void setLoginPwd(String value);

    @Getter
    @StoreKey(name = "config", key = SP_KEY_THIRD_INFO)
    ReqThirdLoginBody getReqThirdLoginBody();

    @Setter
    @StoreKey(name = "config", key = SP_KEY_THIRD_INFO)
    void setReqThirdLoginBody(ReqThirdLoginBody bean);

    @Getter
    @StoreKey(name = "config", key = SP_KEY_PAY_ORDER_USER_INFO)
    UserInfo getPayOrderUserInfo();

    @Setter
    @StoreKey(name = "config", key = SP_KEY_PAY_ORDER_USER_INFO)
    void setPayOrderUserInfo(UserInfo bean);


    /**
     * Returns null when nothing is stored, since the provider then returns a null string and Gson
     * decodes null to null.
     */
    @Getter
    @LastLoginType
    @StoreKey(name = "config", key = SP_KEY_LAST_LOGIN_TYPE)
    String getLastLoginType();

    @Setter
    @StoreKey(name = "config", key = SP_KEY_LAST_LOGIN_TYPE)
    void setLastLoginType(@LastLoginType String type);
}
