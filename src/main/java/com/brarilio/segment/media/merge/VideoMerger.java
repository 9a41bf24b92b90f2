package com.brarilio.segment.media.merge;

public class VideoMerger {
}
