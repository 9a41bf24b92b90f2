package com.meicam.sdk;

public class NvsVideoFrameRetriever {
}
