package com.brarilio.segment.TLFilter;

public class OpenGLUtils {
}
