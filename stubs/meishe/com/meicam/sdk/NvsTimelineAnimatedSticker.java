package com.meicam.sdk;

public class NvsTimelineAnimatedSticker {
}
