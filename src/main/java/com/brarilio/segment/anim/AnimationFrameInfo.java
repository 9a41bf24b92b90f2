package com.brarilio.segment.anim;

public class AnimationFrameInfo {
}
