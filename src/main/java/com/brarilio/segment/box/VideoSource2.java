package com.brarilio.segment.box;

public class VideoSource2 {
}
