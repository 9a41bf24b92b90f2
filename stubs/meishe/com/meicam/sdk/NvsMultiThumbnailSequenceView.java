package com.meicam.sdk;

public class NvsMultiThumbnailSequenceView {
}
