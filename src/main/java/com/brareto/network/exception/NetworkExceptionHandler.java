package com.brareto.network.exception;

public interface NetworkExceptionHandler {
}
