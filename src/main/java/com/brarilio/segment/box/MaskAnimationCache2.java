package com.brarilio.segment.box;

public class MaskAnimationCache2 {
}
