package com.brareto.network.exception;

/** The answer could not be read as the expected data. */
public class DataParseException extends NetworkException {
    public DataParseException(Exception cause) {
        super("Data parse error: " + (cause == null ? "" : cause.getMessage()), cause);
    }
}
