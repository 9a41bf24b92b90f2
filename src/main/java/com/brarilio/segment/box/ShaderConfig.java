package com.brarilio.segment.box;

public enum ShaderConfig {
    DEFAULT, ALT
}
