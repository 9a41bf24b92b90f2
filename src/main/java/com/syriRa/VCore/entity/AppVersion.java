/*
 * Public-field version record; forceFlag is an int, so it defaults to 0.
 */
package com.syriRa.VCore.entity;

public class AppVersion {
    public String code;

    public String name;
    public String desc;
    public String appUrl;
    public int forceFlag;
}
