/*
 * Holds a chosen transition's type, duration and id as a plain value, all set together by the
 * constructor.
 */
package com.valtara.timeline.refactor.bean;

public class TransitionAnimInfo {
    public int type;
    public long duration;
    public String id;

    public TransitionAnimInfo(int type, long duration, String id) {
        this.type = type;
        this.duration = duration;
        this.id = id;
    }
}
