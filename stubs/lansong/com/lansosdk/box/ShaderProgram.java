package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a GL program; none is compiled. */
public class ShaderProgram {
    final String source;

    public ShaderProgram(String source) {
        this.source = source;
    }
}
