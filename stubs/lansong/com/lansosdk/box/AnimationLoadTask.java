package com.lansosdk.box;

public class AnimationLoadTask {
}
