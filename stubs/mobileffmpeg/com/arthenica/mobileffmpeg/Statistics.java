// Stand-in for mobile-ffmpeg's Statistics (com.arthenica.mobileffmpeg, not served): how far a running
// ffmpeg command has got, read from its progress line.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** The position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
