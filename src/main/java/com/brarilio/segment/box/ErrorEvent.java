package com.brarilio.segment.box;

/** An export failure handed to the listener: its code and message. */
public final class ErrorEvent {
    public final int code;
    public final String message;

    public ErrorEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
