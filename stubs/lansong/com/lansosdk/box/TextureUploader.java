package com.lansosdk.box;

import java.nio.ByteBuffer;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: puts pixels into a GL texture; with no GL the texture id stays as it was. */
public class TextureUploader {
    public static int upload(ByteBuffer pixels, int width, int height, int textureId) {
        return textureId;
    }
}
