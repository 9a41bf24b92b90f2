package com.meicam.sdk;

public class NvsTimelineCaption {
}
