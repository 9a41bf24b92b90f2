package com.meicam.sdk;

public class NvsTrackVideoFx {
}
