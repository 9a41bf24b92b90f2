package com.meicam.sdk;

public class NvsAudioClip {
}
