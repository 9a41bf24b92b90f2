package com.brareto.network.exception;

/** Handles a request's failure; true means it was dealt with and goes no further. */
public interface NetworkExceptionHandler {
    boolean handleException(NetworkException e);
}
