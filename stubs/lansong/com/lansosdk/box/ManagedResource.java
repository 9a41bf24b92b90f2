package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: something the SDK hands out that is released when done with. */
public class ManagedResource {
    /** A name shown in the log when it is released. */
    protected String tag;

    public void release() {
    }
}
