package com.brarilio.segment.graphics.gl;

public class TextureUtils {
}
