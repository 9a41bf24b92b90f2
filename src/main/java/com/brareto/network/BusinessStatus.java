package com.brareto.network;

/** The status part of an answer: "OK" means success. */
public interface BusinessStatus {
    String getCode();

    String getMessage();
}
