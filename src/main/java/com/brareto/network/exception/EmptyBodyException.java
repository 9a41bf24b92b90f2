package com.brareto.network.exception;

/** The answer reported success but carried no data. */
public class EmptyBodyException extends NetworkException {
    public EmptyBodyException() {
        super("Empty body");
    }
}
