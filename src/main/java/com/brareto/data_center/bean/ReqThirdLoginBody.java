package com.brareto.data_center.bean;

/** The profile that a third-party login hands to the app server, as the data center keeps it. */
public class ReqThirdLoginBody {
    public String password;
    public String gender;
    public String name;
    public String image;
    public String city;
    public String device_id;
    public String device_info;
    public String registrationID;
    public String androidId;
    public String imei;
    public String channel;
    public String ouId;
    public String union_id;
    public String appsflyer_id;
    public String source_id;
    public String desc;
}
