package com.syrira.common.event;

/**
 * Adds no state. Events are told apart by subclass and code.
 */
public class ActionEvent extends BaseEvent{
    /**
     * 构造方法
     *
     * @param code 事件标识
     */
    public ActionEvent(int code) {
        super(code);
    }
}
