package com.lansosdk.box;

public class PlaybackClock {
}
