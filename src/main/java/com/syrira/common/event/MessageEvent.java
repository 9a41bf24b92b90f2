package com.syrira.common.event;

/**
 * Adds no state. Events are told apart by subclass and code.
 */
public class MessageEvent extends BaseEvent{
    /**
     * 构造方法
     *
     * @param code 事件标识
     */
    public MessageEvent(int code) {
        super(code);
    }
}
