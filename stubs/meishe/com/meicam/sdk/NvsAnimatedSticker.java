package com.meicam.sdk;

public class NvsAnimatedSticker {
}
