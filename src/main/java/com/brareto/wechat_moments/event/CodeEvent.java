/*
 * Concrete event type posted and subscribed to by the editor fragments; it adds nothing to
 * BaseEvent.
 */
package com.brareto.wechat_moments.event;

public class CodeEvent extends BaseEvent {

    public CodeEvent(int code) {
        super(code);
    }
}
