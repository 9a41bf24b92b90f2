package com.brarilio.segment.anim.model.frame;

public class MaskFrameInfo {
}
