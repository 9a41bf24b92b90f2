package com.brarilio.segment.anim.layer;

public class AnimationData {
}
