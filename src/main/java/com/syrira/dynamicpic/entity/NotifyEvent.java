/*
 * Wraps a single immutable int code. The constants give codes 1 to 4, though the constructor
 * accepts any int.
 */
package com.syrira.dynamicpic.entity;

public class NotifyEvent {
    public static final int MSG_AI_COMMON_FINISH = 1;
    public static final int MSG_AI_COMMON_CANCEL = 2;
    public static final int MSG_AI_COMMON_SUCCESS = 3;
    public static final int MSG_AI_COMMON_FAILED = 4;

    private final int code;

    public NotifyEvent(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
