package com.meicam.sdk;

public class NvsTrackAnimatedSticker {
}
