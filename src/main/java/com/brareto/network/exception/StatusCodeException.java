package com.brareto.network.exception;

/** The server answered with a status other than success; the message is the server's. */
public class StatusCodeException extends NetworkException {
    private final String code;

    public StatusCodeException(String code, String message) {
        super(message == null ? "Status " + code : message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
