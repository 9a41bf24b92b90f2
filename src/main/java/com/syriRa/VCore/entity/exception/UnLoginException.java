/*
 * Checked exception that adds no state of its own: each of the four constructors passes its
 * message and cause straight to Exception.
 */
package com.syriRa.VCore.entity.exception;

/**
 *  功能描述：未登录异常
 */
public class UnLoginException extends Exception{
    public UnLoginException() {
        super();
    }

    public UnLoginException(String message) {
        super(message);
    }

    public UnLoginException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnLoginException(Throwable cause) {
        super(cause);
    }
}
