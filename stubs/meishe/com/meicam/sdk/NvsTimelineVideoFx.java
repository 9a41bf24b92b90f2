package com.meicam.sdk;

public class NvsTimelineVideoFx {
}
