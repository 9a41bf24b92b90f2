package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the GL programs the layers draw with. */
public class ShaderSource {
    public static final String DEFAULT = "default";
}
