/*
 * Event type that passes one of five AI task outcome codes to BaseEvent, plus the key under which
 * a task id travels.
 */
package com.brareto.aiqueue.bean;

import com.syrira.common.event.BaseEvent;

public class NotifyEvent extends BaseEvent {
    public NotifyEvent(int code) {
        super(code);
    }

    /**
     * Each code is distinct, running from 1 to 5.
     */
    public static final int MSG_AI_COMMON_FINISH = 1;
    public static final int MSG_AI_COMMON_CANCEL = 2;
    public static final int MSG_AI_COMMON_SUCCESS = 3;
    public static final int MSG_AI_COMMON_FAILED = 4;
    public static final int MSG_AI_COMMON_PAID = 5;

    public static final String MSG_AI_COMMON_KEY_TASKID = "taskid";
}
