package com.brarilio.segment.anim.loader;

public class AnimationLoader<T> {
}
