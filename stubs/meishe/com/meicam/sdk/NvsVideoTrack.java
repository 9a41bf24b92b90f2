package com.meicam.sdk;

public class NvsVideoTrack {
}
