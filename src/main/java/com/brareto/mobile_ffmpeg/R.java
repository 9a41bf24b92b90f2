package com.brareto.mobile_ffmpeg;

public final class R {
    private R() {
    }
}
