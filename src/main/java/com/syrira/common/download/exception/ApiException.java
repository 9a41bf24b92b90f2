package com.syrira.common.download.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** A failed request with a code telling what went wrong. */
public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The error as an ApiException, its code chosen by its kind. */
    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        if (e instanceof retrofit2.HttpException) return new ApiException(e, ((retrofit2.HttpException) e).code());
        if (e instanceof JsonParseException || e instanceof JSONException) return new ApiException(e, PARSE_ERROR);
        if (e instanceof SocketTimeoutException) return new ApiException(e, TIMEOUT_ERROR);
        if (e instanceof IOException) return new ApiException(e, NETWORK_ERROR);
        return new ApiException(e, UNKNOWN);
    }
}
