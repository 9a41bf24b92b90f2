/*
 * Lists four third-party login providers; the trailing comments give each constant's ordinal, 0 to
 * 3, in declaration order.
 */
package com.syriRa.VCore.activity.login;

public enum LoginType {
        QQ,//0
        Google,//1
        Facebook,//2
        WeChat//3
}
