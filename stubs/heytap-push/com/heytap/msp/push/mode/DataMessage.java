package com.heytap.msp.push.mode;

/**
 * Stand-in for OPPO (HeyTap) push's DataMessage (com.heytap.msp.push.mode): a pass-through message,
 * as the push service fills it.
 */
public class DataMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
