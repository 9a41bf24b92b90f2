package com.brareto.network.exception;

/** The request did not get a usable answer (no connection, a timeout, an HTTP error). */
public class HttpException extends NetworkException {
    public HttpException(Throwable cause) {
        super(cause == null ? "HTTP error" : String.valueOf(cause.getMessage()), cause);
    }
}
