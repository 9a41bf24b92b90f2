// Stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica.mobileffmpeg, not served): gets the
// progress of a running ffmpeg command.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
