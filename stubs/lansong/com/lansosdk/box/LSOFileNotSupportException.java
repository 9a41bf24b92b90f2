package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a file the SDK cannot take. */
public class LSOFileNotSupportException extends Exception {
    public LSOFileNotSupportException(String message) {
        super(message);
    }
}
