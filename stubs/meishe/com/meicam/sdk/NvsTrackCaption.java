package com.meicam.sdk;

public class NvsTrackCaption {
}
