package com.meicam.sdk;

public class NvsVideoClip {
}
