package com.brareto.network.template.result;

/** What every answer of the app server carries: status ("OK" on success), message and version. */
public class MainBaseResult {
    public String status;
    public String message;
    public String version;
    /** Result code of task answers ("0" when the task is done). */
    public String code;
}
