/*
 * Mutable holder carried as MainProviderParam.backgroundInfo, with a timestamp, path and state.
 */
package com.brareto.route.bean;

public class TaskInfo {
    public long timestamp;
    public String path;
    public int state;
}
