package com.brareto.network.exception;

/** A failed request: no answer, an answer that does not parse, or one that reports an error. */
public class NetworkException extends RuntimeException {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
