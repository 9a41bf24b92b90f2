package com.brareto.magic_common.config.event;

/** The event type that the subscribers receive; all of it comes from BaseEvent. */
public class CodeEvent extends BaseEvent {
    public CodeEvent(int code) {
        super(code);
    }
}
