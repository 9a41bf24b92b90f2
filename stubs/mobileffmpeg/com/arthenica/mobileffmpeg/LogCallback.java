// Stand-in for mobile-ffmpeg's LogCallback (com.arthenica.mobileffmpeg, not served): gets each line
// ffmpeg logs while a command runs.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
