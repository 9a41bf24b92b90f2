package com.meicam.sdk;

public class NvsWaveformView {
}
