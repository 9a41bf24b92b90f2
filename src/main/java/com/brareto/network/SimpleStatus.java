/*
 * Immutable BusinessStatus that keeps the code and message as given. The no-argument form leaves
 * both null, so its code never equals "OK".
 */
package com.brareto.network;

public class SimpleStatus implements BusinessStatus {
    private final String code;
    private final String message;

    /** No status given: treated as an unknown error. */
    public SimpleStatus() {
        this(null, null);
    }

    public SimpleStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
