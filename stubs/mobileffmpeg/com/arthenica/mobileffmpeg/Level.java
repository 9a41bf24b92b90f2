// Stand-in for mobile-ffmpeg's Level (com.arthenica.mobileffmpeg, not served): ffmpeg's log levels.
package com.arthenica.mobileffmpeg;

public enum Level {
    AV_LOG_PANIC,
    AV_LOG_FATAL,
    AV_LOG_ERROR,
    AV_LOG_WARNING,
    AV_LOG_INFO,
    AV_LOG_VERBOSE,
    AV_LOG_DEBUG,
    AV_LOG_TRACE;

    /** The level of ffmpeg's "[name]" line prefix (-loglevel level+...), INFO for an unknown one. */
    static Level ofPrefix(String name) {
        switch (name) {
            case "panic":
                return AV_LOG_PANIC;
            case "fatal":
                return AV_LOG_FATAL;
            case "error":
                return AV_LOG_ERROR;
            case "warning":
                return AV_LOG_WARNING;
            case "verbose":
                return AV_LOG_VERBOSE;
            case "debug":
                return AV_LOG_DEBUG;
            case "trace":
                return AV_LOG_TRACE;
            default:
                return AV_LOG_INFO;
        }
    }
}
