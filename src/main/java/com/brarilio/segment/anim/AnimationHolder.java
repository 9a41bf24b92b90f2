package com.brarilio.segment.anim;

public class AnimationHolder {
}
